/*
A form that holds InputFieldGroup rows
*/

public interface ControlContainer
{
}
