import java.util.ArrayList;

// A text, line by line
public class Document extends ArrayList<String>
{
}
