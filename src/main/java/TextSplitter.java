/*
 * Treats a Document as a list of lines. findMatches finds the lines where blocks start, and
 * extractMatch uses extract to copy one block into a new Document.
 */
import java.util.ArrayList;

// Cuts parts out of a Document
public class TextSplitter
{
	// The lines from start on, length of them at most
	public static Document extract(Document source, int start, int length)
	{
		Document part = new Document();
		part.addAll(source.subList(start, Math.min(source.size(), start + length)));
		return part;
	}

	// The lines that hold before, each the start of a match
	public static ArrayList<Integer> findMatches(Document source, String before, String after)
	{
		ArrayList<Integer> matches = new ArrayList<>();
		for (int line = 0; line < source.size(); line++)
			if (source.get(line).contains(before))
				matches.add(line);
		return matches;
	}

	// The match that starts at the line start: up to the next line that holds after, or to the end
	public static Document extractMatch(Document source, String before, String after, int start)
	{
		int end = start + 1;
		while (end < source.size() && !source.get(end - 1).contains(after))
			end++;
		return extract(source, start, end - start);
	}
}
