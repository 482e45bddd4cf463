/*
 * Builds a panel of stacked rows, one per requested row, each a ToggleModel whose view holds a
 * ColorItem and a PageSettings. The lists items, cells and states are filled in step, so one index
 * refers to the same row in all three. The layout manager is turned off, so layoutCells places the
 * rows by hand. The constructor runs it once, and the panel runs it again on every resize and on
 * each setVisibleRows call. setAllActive changes the active flag on every row's PageSettings and
 * refreshes each view so the change is shown.
 */
import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class ColoredRowsPanel extends JPanel implements ComponentListener
{
	/**
	 * Requested number of rows to show; layoutCells clamps it into 1..cells.size() and writes the
	 * clamped value back.
	 */
	public int visibleRows = 1;
	public ArrayList<ColorItem> items = new ArrayList<ColorItem>();
	public ArrayList<ToggleModel> cells = new ArrayList<ToggleModel>();
	/**
	 * Parallel to items and cells: states.get(i) is the PageSettings added to cells.get(i)'s view.
	 */
	public ArrayList<PageSettings> states = new ArrayList<PageSettings>();
	final ReportDialog owner;

	public ColoredRowsPanel(ReportDialog owner, int rows)
	{
		super();
		this.owner = owner;
		try
		{
			setLayout(null);
			for (int i = 0; i < rows; i++)
			{
				ColorItem colorItem = new ColorItem(owner);
				colorItem.index = i;
				ToggleModel toggleModel = new ToggleModel(false);
				states.add(new PageSettings());
				toggleModel.getView().addItem(colorItem, colorItem.order);
				// Can index states by i because one PageSettings is added to states per loop pass,
				// just above.
				toggleModel.getView().addItem(states.get(i), -9999);
				Color color = Color.BLACK;
				// Only the first five rows get distinct colours (red, blue, magenta, yellow,
				// cyan); row 5 and later stay black.
				if (i == 0)
					color = Color.RED;
				else if (i == 1)
					color = Color.BLUE;
				else if (i == 2)
					color = Color.MAGENTA;
				else if (i == 3)
					color = Color.YELLOW;
				else if (i == 4)
					color = Color.CYAN;

				colorItem.color = color;
				toggleModel.setStyle(Styles.forColor(color));
				cells.add(toggleModel);
				items.add(colorItem);
				add(toggleModel);
			}
			addComponentListener(this);
			layoutCells();
		}
		catch(Exception error)
		{
			ErrorLog.log(error);
		}
	}

	public void setAllActive(boolean state)
	{
		try
		{
			for(int i = 0; i < states.size(); i++)
			{
				states.get(i).active = state;

				cells.get(i).getView().refresh();
			}

		}
		catch(Exception error)
		{
			ErrorLog.log(error);
		}
	}

	@Override
	public void componentHidden(ComponentEvent event)
	{
	}
	@Override
	public void componentMoved(ComponentEvent event)
	{
	}
	@Override
	public void componentResized(ComponentEvent event)
	{
		try
		{
			layoutCells();
		}
		catch(Exception error)
		{
			ErrorLog.log(error);
		}
	}
	@Override
	public void componentShown(ComponentEvent event)
	{
	}
	public void layoutCells()
	{
		try
		{
			int width = getSize().width;
			int height = getSize().height;
			// Example: 4 cells, visibleRows 6, height 300 gives visibleRows 4 and cellHeight 75,
			// so the rows stack at y 0, 75, 150 and 225 across the full width.
			visibleRows = Math.max(1, visibleRows);
			visibleRows = Math.min(visibleRows, cells.size());
			int cellHeight = height / visibleRows;
			int cellLeft = 0;
			int cellTop = 0;
			for (int i = 0; i < cells.size(); i++)
			{
				// Rows past the visible count are hidden rather than given zero bounds, so they
				// keep their last bounds but are not drawn.
				cells.get(i).setVisible( i < visibleRows);
			}
			for (int i = 0; i < visibleRows; i++)
			{
				cells.get(i)
					.setBounds(cellLeft, cellTop, width, cellHeight);
				cellTop = cellTop + cellHeight;
			}
		}
		catch(Exception error)
		{
			ErrorLog.log(error);
		}
	}

	public void setVisibleRows(int value)
	{
		try
		{
			// Stored unclamped; layoutCells corrects out-of-range values, so 0 becomes 1.
			visibleRows = value;
			layoutCells();
		}
		catch(Exception error)
		{
			ErrorLog.log(error);
		}
	}

}
