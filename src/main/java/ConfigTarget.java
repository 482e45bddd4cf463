/*
A selector bound to the settings; here only its static mode switch
(0 unless set), which the filter settings read
*/

public class ConfigTarget
{
	public static int mode = 0;
}
