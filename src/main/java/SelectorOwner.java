// The owner of a SelectorComboBox: the page whose settings it edits
public interface SelectorOwner
{
}
