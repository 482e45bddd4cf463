/*
 * A tree entry tied to an ObjectSelector owner and, optionally, to a Swing component. The
 * constructor places it under Element.Root with an empty caption and hint, and sets label to
 * defaultLabel, which the static block builds once. toString returns label.
 */
import javax.swing.JComponent;

/**
 * Entry bound to a Swing component; its label is what toString shows.
 */
public class TreeNode
{
	public Element parent;
	public boolean selected;
	public JComponent view;
	public String caption;
	public String label;
	public String hint;
	public ViewHost model;
	final ObjectSelector owner;
	
	private static final String defaultLabel;
	
	static
	{
		String obf;
		int len;
		obf="";
		char[] chars=obf.toCharArray();
		len=chars.length;
		// XORs each char with 0x5c, 0x4a, 0x5c, 0x38 or 0x2f, chosen by position mod 5. The result
		// is interned, so new nodes share one label instance until it is reassigned.
		for(int i=0; i<len; i++)
		{
			switch(i%5)
			{
				case 0:
				{
					chars[i]=(char) (((int) (chars[i]))^0x5c);
					break;
				}
				case 1:
				{
					chars[i]=(char) (((int) (chars[i]))^0x4a);
					break;
				}
				case 2:
				{
					chars[i]=(char) (((int) (chars[i]))^0x5c);
					break;
				}
				case 3:
				{
					chars[i]=(char) (((int) (chars[i]))^0x38);
					break;
				}
				case 4:
				{
					chars[i]=(char) (((int) (chars[i]))^0x2f);
				}
			}
		}
		defaultLabel=new String(chars).intern();
	}
	
	protected TreeNode(ObjectSelector owner)
	{
		int flag=Element.flag;
		
		this.owner=owner;
		parent=Element.Root;
		selected=false;
		view=null;
		caption="";
		label=defaultLabel;
		hint="";
		// Flips AppContext.toggled whenever Element.flag is nonzero.
		if(flag!=0)
		{
			AppContext.toggled=!AppContext.toggled;
		}
	}
	
	@Override public String toString()
	{
		return label;
	}
}
