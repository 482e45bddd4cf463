/*
 * A ProjectSettings page made of a bevelled title label, a grid of three InputRows with two column
 * headers and a label for each row, and a status label. All label text comes from encodedStrings,
 * which the static block fills when the class loads, before any constructor runs. load reads three
 * entries of one DataStore list, named by slot 7, with entry names from slots 6, 8 and 9, and
 * hands each entry to its row; clear empties the rows. Failures in the constructor, load and clear
 * are logged through ErrorLog and do not propagate.
 */
import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class EntryOffsetsPanel extends BasePanel implements Validatable, Applicable {

    protected ProjectSettings owner;
    protected JLabel statusLabel = new JLabel(" ");
    protected InputRow firstRow;
    protected InputRow secondRow;
    protected InputRow thirdRow;

    public EntryOffsetsPanel(ProjectSettings owner) {
        super(Orientation.Vertical, 3, null);
        try {

            this.owner = owner;

            DataStore ds = owner.dataStore;

            JLabel label = new JLabel(encodedStrings[3]);
            label.setBorder(BorderFactory.createRaisedBevelBorder());
            this.addComponent(label, 0);
            addGap(30);

            firstRow = new InputRow(this);
            secondRow = new InputRow(this);
            thirdRow = new InputRow(this);

            FormGridPanel gb = this.createGrid(0, 0);
            // rn is the grid row: row 0 holds the headers in columns 1 and 2, and each later row
            // holds one InputRow, with its label in column 0.
            int rn = 0;
            gb.add(new JLabel(encodedStrings[2]), rn, 1, 1.0, 8.0);
            gb.add(new JLabel(encodedStrings[4]), rn, 2, 1.0, 8.0);

            ++rn;
            gb.add(new JLabel(encodedStrings[0]), rn, 0, 1.0, 1.0);
            gb.add(firstRow.input, rn, 1, 1.0, 8.0);
            gb.add(firstRow.extra, rn, 2, 1.0, 8.0);

            ++rn;
            gb.add(new JLabel(encodedStrings[5]), rn, 0, 1.0, 1.0);
            gb.add(secondRow.input, rn, 1, 1.0, 8.0);
            gb.add(secondRow.extra, rn, 2, 1.0, 8.0);

            ++rn;
            gb.add(new JLabel(encodedStrings[1]), rn, 0, 1.0, 1.0);
            gb.add(thirdRow.input, rn, 1, 1.0, 8.0);
            gb.add(thirdRow.extra, rn, 2, 1.0, 8.0);


            this.addComponent(statusLabel, 0);
            this.setSpacing(10);


        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void refresh() {

    }

    public void onChange(Object oldValue, Object newValue) {

        try {
            this.isInputValid();

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public AppState getHelper() {
        return null;
    }

    @Override
    public boolean isInputValid() {


        return true;
    }

    @Override
    public void clear() {

        try {

            firstRow.clear();
            secondRow.clear();
            thirdRow.clear();

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void load() {

        try {

            this.isInputValid();


            DataStore ds = owner.dataStore;

            // lookup gives null when the list has no entry of that name, so setValue can receive
            // null here.
            firstRow.setValue(ds.lookup(encodedStrings[7], encodedStrings[6]));

            secondRow.setValue(ds.lookup(encodedStrings[7], encodedStrings[8]));

            thirdRow.setValue(ds.lookup(encodedStrings[7], encodedStrings[9]));

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
private static final String[] encodedStrings;
// Decodes the XOR-obfuscated string table
static
{
	String[] sa = new String[10];
	char[] ca;
	int ia;
	int ic;
	int ji;
	String ss = "";
	// si starts at -1, so the first pass falls to default and fills sa[0]; each case then fills
	// the next slot, until case 8 fills sa[9] and leaves the loop, ten passes in all.
	int si = -1;
	decode:
	for (; true; ) {
		int sj = si;
		ca = ss.toCharArray();
		ia = ca.length;
		for (ic = 0; ic < ia; ++ic) {
			ji = ca[ic];
			// Each character is XORed with one of five keys, chosen by its position modulo 5.
			switch (ic % 5) {
			case 0:
				ji ^= 21;
				break;
			case 1:
				ji ^= 98;
				break;
			case 2:
				ji ^= 86;
				break;
			case 3:
				ji ^= 120;
				break;
			default:
				ji ^= 99;
				break;
			}
			ca[ic] = (char) ji;
		}
		String s = new String(ca).intern();
		switch (sj) {
		case 0:
			sa[1] = s;
			ss = "";
			si = 1;
			break;
		case 1:
			sa[2] = s;
			ss = "";
			si = 2;
			break;
		case 2:
			sa[3] = s;
			ss = "";
			si = 3;
			break;
		case 3:
			sa[4] = s;
			ss = "";
			si = 4;
			break;
		case 4:
			sa[5] = s;
			ss = "";
			si = 5;
			break;
		case 5:
			sa[6] = s;
			ss = "";
			si = 6;
			break;
		case 6:
			sa[7] = s;
			ss = "";
			si = 7;
			break;
		case 7:
			sa[8] = s;
			ss = "";
			si = 8;
			break;
		case 8:
			sa[9] = s;
			break decode;
		default:
			sa[0] = s;
			ss = "";
			si = 0;
			break;
		}
	}
	encodedStrings = sa;
}
}
