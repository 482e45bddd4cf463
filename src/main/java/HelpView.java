/*
 * Reads the resource help.txt line by line into a Document and hands it to PagedResults, which
 * splits it with splitPages(20). One page at a time is shown in a read-only text area with arrow
 * buttons. showPage is the only place the page changes: it ignores numbers out of range and turns
 * off the arrow at either end.
 */
import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

// The page of the program's help text (the resource help.txt), shown page by page
public class HelpView extends JPanel
{
	protected PagedResults results = new PagedResults();
	protected JTextArea text = new JTextArea();
	protected JButton previousButton = new BasicArrowButton(SwingConstants.WEST);
	protected JButton nextButton = new BasicArrowButton(SwingConstants.EAST);
	protected int current;

	public HelpView()
	{
		super(new BorderLayout());
		try
		{
			Document document = new Document();
			// The resource is looked up relative to HelpView's package. If it is missing, the
			// reader throws; the exception is caught below and the view is left empty.
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(HelpView.class.getResourceAsStream("help.txt"), StandardCharsets.UTF_8)))
			{
				reader.lines().forEach(document::add);
			}
			results.setSource(document);
			results.splitPages(20);
			text.setEditable(false);
			JPanel buttons = new JPanel();
			buttons.add(previousButton);
			buttons.add(nextButton);
			add(text, BorderLayout.CENTER);
			add(buttons, BorderLayout.SOUTH);
			previousButton.addActionListener(e -> showPage(current - 1));
			nextButton.addActionListener(e -> showPage(current + 1));
			showPage(0);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	// Shows the page n, where there is one
	protected void showPage(int n)
	{
		if (n < 0 || n >= results.pages.size())
			return;
		current = n;
		// A page's lines are joined with newlines.
		text.setText(String.join("\n", results.pages.get(n).document));
		text.setToolTipText(results.getPageTitle(n));
		previousButton.setEnabled(n > 0);
		// With 3 pages, n = 2 turns next off and leaves previous on.
		nextButton.setEnabled(n < results.pages.size() - 1);
	}
}
