/*
 * Holds a source Document and rebuilds the list of Page views over it in one of three ways: one
 * page for the whole source, fixed-length slices, or one page per match found by TextSplitter.
 * Each builder first records a query label and clears pages, then stops with an empty list if no
 * source is set. setSource also clears pages, so pages must be rebuilt after the source changes.
 * The builders log and rethrow failures, while getPageTitle and setSource only log them.
 */
import java.util.ArrayList;

public class PagedResults {
	public String query = "";
	public ArrayList<Page> pages = new ArrayList<Page>(); 
	protected Document source; 
	
	/**
	 * An out-of-range n throws inside the try, is logged, and the fixed fallback string is
	 * returned instead of a title.
	 */
	public String getPageTitle(int n) {
		try {
			Page p = this.pages.get(n);
			return p.title;
		} catch(Exception e) { ErrorLog.log(e); }
		return _S[0];
	}
	
	public void loadAll() throws Exception {
		try {
			this.query = _S[4];
			this.pages.clear();
			if (this.source == null) {
				return;
			}
			
			Page p;
			
			p = new Page(this);
			p.document = this.source;
			p.title = _S[3];
			this.pages.add(p);			
		} catch(Exception ee) {
			ErrorLog.log(ee);
			throw ee;
		}	
	}
	
	public void splitPages(int length) throws Exception {
		try {
			this.query = _S[2];
			this.pages.clear();
			if (this.source == null) {
				return;
			}
			
			Page p;
			// Clamps the slice length into 10..1000, so 5 becomes 10 and 5000 becomes 1000, and
			// the loop below always advances.
			length = Math.min(1000, Math.max(10, length));
			
			for (int start = 0; start < this.source.size(); start += length) {
				p = new Page(this);
				p.document = TextSplitter.extract(this.source, start, length);
				// The title joins 1-based inclusive positions taken from the actual extracted
				// size, so start 100 with 100 items gives 101 and 200, and a short last page shows
				// its true end.
				p.title = Integer.toString(start + 1) + "" + Integer.toString(start + p.document.size());
				this.pages.add(p);
			}
		} catch(Exception ee) {
			ErrorLog.log(ee);
			throw ee;
		}
	}
	
	public void queryPages(String before, String after) throws Exception {
		try {
			this.query = before + "" + after;
			this.pages.clear();
			if (this.source == null) {
				return;
			}			
			
			ArrayList<Integer> matchStarts = TextSplitter.findMatches(this.source, before, after);
			
			// With no matches the page list stays empty.
			if (matchStarts.size() >= 1) {			
				Page p;
				for(final int num : matchStarts) {
					p = new Page(this);
					// Each page keeps its match start as index, and the title formats that start
					// with the extracted size.
					p.index = num;
					p.document = TextSplitter.extractMatch(this.source, before, after, num);
					p.title = String.format(_S[1], num, p.document.size());
					
					this.pages.add(p);
				}
			}
		} catch(Exception ee) {
			ErrorLog.log(ee);
			throw ee;
		}
	}
	
	public Document getSource() {
		return this.source;
	}
	
	public void setSource(Document doc) {
		try {
			this.pages.clear();
			this.source = doc;
			
		} catch(Exception ee) { ErrorLog.log(ee); }
	}
	
	private static final String[] _S = new String[] {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	// Strings are kept XOR-masked with a repeating five-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 120;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 103;
					break;
				case 3:
					key = 106;
					break;
				default:
					key = 10;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
