/*
 * Searches only direct children and returns the first element of that tag name; otherwise it
 * appends a new one at the end when create is set, or gives null.
 */
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlUtils
{
	// The first child element of that name; created when it is missing and create is set
	public static Element getChild(Element parent, String name, boolean create)
	{
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element && child.getNodeName().equals(name))
				return (Element) child;
		if (!create)
			return null;
		Element child = parent.getOwnerDocument().createElement(name);
		parent.appendChild(child);
		return child;
	}
}
