/*
 * Adds a project menu to the bar and answers its items. Unless DebugFlags2.enabled is set, the
 * items are made in this order: open, start and options, only when the context is editable, then
 * new and close. When the flag is set the menu stays empty. The captions come from stringTable,
 * which the static block fills when the class loads. actionPerformed prepares the main window and
 * then matches the event source against each item in turn.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ProjectMenu implements ActionListener {
	public ProjectMenu(JMenuBar menu_bar) {try{
		menu_bar.add(menu);
// The menu is already on the bar before this check, so with the flag set it appears with no items.
if(DebugFlags2.enabled)return ;
		try {
		// Open, start and options exist only when the context is editable. Otherwise those fields
		// stay null and never equal an event source.
		if( AppContext.getInstance().isEditable()) {
			openItem = createItem(menu, stringTable[11]); startItem = createItem(menu,stringTable[10]);
			menu.addSeparator();
			optionsItem = createItem(menu, stringTable[2]);
			menu.addSeparator();
								}
		} catch (Exception x) {throw x;}

		newItem = createItem(menu, stringTable[13]);

		closeItem = createItem(menu, stringTable[9]);
	}

	catch(Exception x) {
	ErrorLog.report(x);
	}
	}
	/**
	 * Adds a captioned item whose clicks go to this object's actionPerformed. On failure it
	 * reports the error and returns null, which leaves that item's field null.
	 */
	protected JMenuItem createItem(JMenu menu, String caption) {
		try{
	JMenuItem menu_item = new JMenuItem(caption);
	menu.add(menu_item);	menu_item.addActionListener(this);
	return menu_item;

	}

	catch(Exception x) {
	ErrorLog.report(x);
	return null;
	}
	}
	public void actionPerformed(ActionEvent event) {boolean debugFlag=DebugFlags2.enabled;
		try {
	// This runs before any item's action, whichever item was clicked.
	MainWindow.getInstance().prepare();
		try { Object s=event.getSource();
		if(debugFlag) {
			// with the flag set only the options item is checked
			if( s != optionsItem)
				 return ;
		} else {
			if(s == optionsItem) {
				// The dialog's title is the options caption, followed by four field labels in the
				// order getValue reads them below; stringTable[5] becomes the message line.
				ParamDialog dlg = new ParamDialog(null, stringTable[2],stringTable[1],
						stringTable[0],
																				stringTable[6],stringTable[7]);
				dlg.showDialog(stringTable[5]);
				// Cancelling or closing the window leaves the run settings untouched.
				if(!dlg.confirmed)
					return;
									RunSettings settings = new RunSettings();
				// Each value is the default where the field is blank or not a number, and is then
				// clamped. Example: 50 typed in the first field gives 200, and 15000 gives 12000.
				settings.timeSpan = dlg.getValue(0, 2000.0, 200.0, 12000.0);
settings.stepSize = dlg.getValue(1, 100.0, 25.0, 2000.0);

settings.offset = dlg.getValue(2, 0.0, 0.0, 50000.0);
settings.limit = dlg.getValue(3, 20000.0, 0.0, 50000.0);
				// Applied only once all four fields have been read.
				AppContext.getInstance().applySettings(settings);
			}
			// The source is read again before each check, and it is the same event's source every
			// time.
			s=event.getSource();

			if(s == startItem) {
				AppContext.getInstance().start();
				return ;
			}
			s=event.getSource();

			if( s == closeItem) {
				AppContext.getInstance().close();
				return ;
			}
			s=event.getSource();

			if( s == newItem) {
				// Both new and open hand a DocumentRequest to the context and process it at once;
				// new passes no second text.
				DocumentRequest dialog = new DocumentRequest(stringTable[3], null);
				AppContext.getInstance().setRequest(dialog);
																	AppContext.getInstance().processRequest();
				return;
			}
			s=event.getSource();
			if( s != openItem)
				 return ;
		}

			// Reached by the open item and, when the flag is set, by the options item.
			DocumentRequest dialog = new DocumentRequest(stringTable[4],
																		 stringTable[8]);
			AppContext.getInstance().setRequest(dialog);
			AppContext.getInstance().processRequest();
	return ;
		} catch (Exception x) {
		// Rethrown to the outer catch, which reports it.
		throw x;
}

	}
		catch(Exception x) {
		ErrorLog.report(x);
		}
	}
	/**
	 * Captioned from stringTable[12]; the static block has already run by then, because static
	 * initialisation comes before any instance exists.
	 */
	protected JMenu menu = new JMenu(stringTable[12]);
	protected JMenuItem openItem;
	protected JMenuItem startItem;
	protected JMenuItem newItem;
	protected JMenuItem closeItem;
	protected JMenuItem optionsItem;
	/**
	 * Fourteen captions, filled in index order by the static block below.
	 */
	private static final String[] stringTable = new String[14];
	static {
	String[]target=stringTable;
	int targetIndex=0;String temp="";
	int previous=-1;
	// Each pass turns temp into a string and stores it at targetIndex. The switch on previous then
	// moves on to the next index.
	do{
	final int i=previous;final String s=temp;
	char[]a=s.toCharArray();
	final int length=a.length;
	char[]b=a;
	for(int i0=0,i1=length;i1>i0;i0++){
	char[]c=b;
	int i2=i0;
	char t1=c[i2];
	int i3;
	// Each character is XORed with a key chosen by its position modulo 5, so the keys repeat every
	// five characters.
	switch(i0%5){
	default:
		i3=30;break;
	case 0:
		i3=122;break;
	case 1:
		i3=75;break;
	case 2:
		i3=72;break;
	case 3:
		i3=17;break;
	}
	c[i2]=(char)(t1^i3);
	}
	// Interned, so equal captions share one String object.
	String v=new String(b).intern();
	final int j=length;
	// previous starts at -1, which reaches the default case and fills index 0. Each case then sets
	// the next index and previous, so the passes fill indices 0 to 13, once each.
	switch(i){
	default:
		target[targetIndex]=v;
		target=stringTable;
		targetIndex=1;
		temp="";previous=0;
		continue;
	case 0:
		target[targetIndex]=v;
		target=stringTable;
		targetIndex=2;
		temp="";previous=1;
		continue;
	case 1:
		target[targetIndex]=v;
		target=stringTable;
		targetIndex=3;
		temp="";previous=2;
		continue;
	case 2:
		target[targetIndex]=v;
		target=stringTable;
		targetIndex=4;
		temp="";previous=3;
		continue;
	case 3:
		target[targetIndex]=v;
		target=stringTable;
		targetIndex=5;
		temp="";previous=4;
		continue;
	case 4:
		target[targetIndex]=v;
		target=stringTable;
		targetIndex=6;
		temp="";previous=5;
		continue;
	case 5:
		target[targetIndex]=v;
		target=stringTable;
		targetIndex=7;
		temp="";previous=6;
		continue;
	case 6:
		target[targetIndex]=v;
		target=stringTable;
		targetIndex=8;
		temp="";previous=7;
		continue;
	case 7:
		target[targetIndex]=v;
		target=stringTable;
		targetIndex=9;
		temp="";previous=8;
		continue;
	case 8:
		target[targetIndex]=v;
		target=stringTable;
		targetIndex=10;
		temp="";previous=9;
		continue;
	case 9:
		target[targetIndex]=v;
		target=stringTable;
		targetIndex=11;
		temp="";previous=10;
		continue;
	case 10:
		target[targetIndex]=v;
		target=stringTable;
		targetIndex=12;
		temp="";previous=11;
		continue;
	case 11:
		target[targetIndex]=v;
		target=stringTable;
		targetIndex=13;
		temp="";previous=12;
		continue;
	case 12:
		// The last index, 13, is filled here, and the break below ends the loop.
		target[targetIndex]=v;break;
	}
	break;
	}while(true);
	}
	}
