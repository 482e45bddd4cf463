/*
 * Forms the base for items that save their settings as a child element of an XML node and restore
 * them from it. A single MessageEvent holds the state, and settings and params refer to that same
 * object. writeXml puts that state under a child element. readXml clears the state, reads the
 * child element back and then calls the onLoaded hook. Subclasses decide, through accepts, which
 * progress listeners they take.
 */
import java.lang.ref.WeakReference;

import org.w3c.dom.Element;

	public abstract class PersistentItem {
		
	    /**
	     * A weak reference, so holding an item does not keep its owner from being garbage
	     * collected.
	     */
	    public WeakReference<ItemOwner> owner=null;
		
	    public boolean active=true;
	    
	    public String label=strings[1], tooltip="", category="";
	    public String iconPath="";
	    
	    public int width=128;
	    
	    public ProgressState state=ProgressState.Pending;
	    public double progress=0.0;
	    public boolean locked=false, dirty=false, visible=false, selected=false;
	    public boolean flagN=false, enabled=false;
	    
	    public MessageEvent xmlState=new MessageEvent();
	    // the task's settings under the names its callers use; the menus queue it as not interactive, with the options chosen
	    public MessageEvent settings=xmlState, params=xmlState;
	    public boolean interactive=true;
	    public int selection;
    
		
	    public abstract boolean accepts (ProgressListener t);
	
	    /**
	     * Builds the child element in the node's own document, fills it from xmlState and appends
	     * it. Any failure is logged and then rethrown to the caller.
	     */
	    public void writeXml (Element node) throws Exception {
	    try {
	    Element el=node.getOwnerDocument().createElement(strings[0]);
	    xmlState.write(el,false, false);
	    node.appendChild(el);
	    } catch (Exception e) {
	    	ErrorLog.log(e);
	    	throw e;
	    }
	    }
	    
	    public void readXml (Element node) throws Exception {
	    	try {
	    	// Clearing first means a node without the child element leaves the state empty instead
	    	// of keeping old values.
	    	xmlState.clear();
	    	Element el=XmlUtils.getChild(node, strings[0], false);
	        // When debugFlag is nonzero, the method returns after clearing, so it neither reads
	        // the state nor calls onLoaded.
	        if (debugFlag!=0)return;
	    	if (el!=null)xmlState.read(el);
	    	// onLoaded runs even when no child element was found.
	    	onLoaded();
	    	} catch (Exception e) {
	    		ErrorLog.log(e);
	    		throw e;
	    	}
	    }
	       
	    protected void onLoaded() {}
	    
	    public  String   description=""; 
	       
	    public  MeshBuilder handler;

	    private static final String[] strings;

	    static {
	        String[] encoded = { "", "" };
	        strings = new String[encoded.length];
	        for (int n = 0; n < encoded.length; n++) {
	            strings[n] = decode(encoded[n]);
	        }
	    }

	    /**
	     * XORs each character with a key selected by its index mod 5.
	     */
	    private static String decode(String s) {
	        char[] cs = s.toCharArray();
	        for (int i = 0; i < cs.length; i++) {
	            int key;
	            switch (i % 5) {
	                case 0:
	                    key = 83;
	                    break;
	                case 1:
	                    key = 83;
	                    break;
	                case 2:
	                    key = 22;
	                    break;
	                case 3:
	                    key = 29;
	                    break;
	                default:
	                    key = 33;
	                    break;
	            }
	            cs[i] = (char) (cs[i] ^ key);
	        }
	        return new String(cs).intern();
	    }

	    public static int debugFlag;
	}
