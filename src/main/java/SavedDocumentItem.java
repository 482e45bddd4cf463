/*
 * A settings item that stores a document key in the preferences and, on load, opens a DataDocument
 * under that key. Its labels come from a string table built once, when the class loads. saveValue
 * stores the key, and load reads it back, keeps the document and asks the context's handler to
 * open it when a file is open or document pages are paused. It offers no editor and exposes the
 * loaded document as its only item.
 */
import javax.swing.JComponent;

public class SavedDocumentItem extends BaseItem {

    private static final String[] strings;

    static {
        // Every entry goes through decode when the class loads, before any constructor or method
        // reads the table.
        String[] encoded = { "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            strings[n] = decode(encoded[n]);
        }
    }

    /**
     * XORs each character with a key chosen by its position modulo 5 and interns the result.
     * Applying it twice gives back the input.
     */
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 80;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
    
    protected DataDocument documentItem = null;
    
    public SavedDocumentItem() {
        try {
            title=strings[5];
            defaultText=strings[4];
            tooltip=strings[6];
            editable= true;
            optional= false;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        }
    
    @Override
    public String getLabel() {
            return strings[3];
        }
    
    public void saveValue(String value) {
        try {
            // Stored under the same key that load reads, so the next load opens the value saved
            // here.
            AppPreferences.set(strings[0],value);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        }

    @Override
    public void loadValue() {
     
        }

    @Override
    public boolean hasEditor() {
        return false;
        }

        @Override
        public JComponent createEditor() throws Exception {
            return null;
        }

        protected void load(DataDocument d) throws Exception {
            // paused is read once, so the open and the later toggle both follow that one value
            // even if it changes in between.
            boolean fast=DocumentPage.paused; 
            try {
                documentItem=d; 
                String s=AppPreferences.get(strings[0],"");
                AppContext ac=AppContext.getInstance();
                if (fast || ac.hasFile()) {
                    ac.getServices().getHandler().open(documentItem, s);
                }
            } catch (Exception e) {
                ErrorLog.log(e);
                // A failure marks the item invalid and keeps the message instead of throwing.
                valid=false;
                errorMessage=e.getMessage();
            }
            // This runs even after a failed open, flipping flagged on every paused load.
            if (fast) {
                AppContext.flagged =!AppContext.flagged; 
            }
        }

        public int getOrder() {
            return 1;
        }

        public boolean hasItem(int type) throws Exception {
            // When paused, odd types are present. Otherwise type 0 asks whether a document is
            // held, and any other type tests bit 0 of 1<<type. Java sets that bit only when the
            // shift, taken modulo 32, is 0, so type 1 gives false and type 32 gives true.
            return DocumentPage.paused ?
                (type & 1) != 0 : ((type==0) 
            ?  documentItem!=null  :  (1 & (1<<type))  != 0); 

        }
        public String labelFor(int i) throws Exception {
            return (i==0?strings[2]:strings[1]);
        }
        
        @Override
        public DataDocument getItem(int i) throws Exception {
                // Only index 0 holds a document, and it is null until load runs.
                return (i==0?documentItem:null); 
            }
}
