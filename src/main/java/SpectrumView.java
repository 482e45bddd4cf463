/*
 * Paints a grid's output as grey cells. It first scans for the least and greatest finite values,
 * then fills one rectangle a cell, darkest at the least. show only records the grid and record, so
 * refresh must follow to repaint, and painting failures are logged.
 */
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

// A view of a grid's output for a record: a cell a rectangle, grey by its value between the grid's least and greatest
public class SpectrumView extends JComponent
{
	public boolean modified;
	protected ValueGrid grid;
	protected int record;

	public void show(ValueGrid grid, int record)
	{
		this.grid = grid;
		this.record = record;
	}

	public void refresh()
	{
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		try
		{
			if (grid == null || grid.getRowCount() == 0)
				return;
			float[][] values = grid.getOutput();
			// Infinite and NaN cells are left out of the range and are not painted, so the
			// background shows through.
			double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
			for (float[] row : values)
				for (float value : row)
					if (Float.isFinite(value))
					{
						min = Math.min(min, value);
						max = Math.max(max, value);
					}
			// Integer division: the first index runs across, the second down, and leftover pixels
			// at the right and bottom stay unpainted.
			int w = getWidth() / values.length, h = getHeight() / values[0].length;
			for (int i = 0; i < values.length; i++)
				for (int j = 0; j < values[i].length; j++)
					if (Float.isFinite(values[i][j]))
					{
						// The floor on the span keeps a flat grid from dividing by zero and paints
						// it black; with min 0 and max 10, a value of 5 gives grey 127.
						int grey = (int) (255 * (values[i][j] - min) / Math.max(1e-9, max - min));
						g.setColor(new Color(grey, grey, grey));
						g.fillRect(i * w, j * h, w, h);
					}
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
