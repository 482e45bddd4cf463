/*
 * Construction does all the work: it takes the content of the selected internal frame, prints it
 * as one page and reports any failure. If no frame is selected, or the selected one is not a
 * ContentFrame, nothing is printed. print scales the component down to fit the printable area,
 * never up, and returns NO_SUCH_PAGE for every page after the first.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

/*
Prints the page in front through the Java print service, on one sheet,
after the print dialog unless direct is set
*/

public class PrintDialog implements Printable
{
	protected JComponent page;

	public PrintDialog(boolean direct)
	{
		try
		{
			JInternalFrame frame = MainWindow.getInstance().desktop.getSelectedFrame();
			if (!(frame instanceof ContentFrame))
				return;
			page = ((ContentFrame) frame).getContent();
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setPrintable(this);
			// A cancelled print dialog returns false, so nothing is printed.
			if (direct || job.printDialog())
				job.print();
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
		}
	}

	public int print(Graphics graphics, PageFormat format, int index)
	{
		if (index > 0)
			return NO_SUCH_PAGE;
		// Example: a page of 1200 by 800 on a printable area of 600 by 700 is scaled by min(0.5,
		// 0.875) = 0.5. A page smaller than the area keeps a scale of 1.
		double scale = Math.min(1, Math.min(format.getImageableWidth() / page.getWidth(), format.getImageableHeight() / page.getHeight()));
		graphics.translate((int) format.getImageableX(), (int) format.getImageableY());
		((Graphics2D) graphics).scale(scale, scale);
		page.printAll(graphics);
		return PAGE_EXISTS;
	}
}
