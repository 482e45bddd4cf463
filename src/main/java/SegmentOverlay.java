/*
 * Draws a set of straight line segments as a chart overlay with a half-transparent red stroke six
 * pixels wide. addSegment and clearSegments manage the list. collectPoints returns the segment
 * ends for extent calculations, and paint turns each segment into screen pixels through the
 * context's linear scale and offset.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.util.ArrayList;

public class SegmentOverlay implements Drawable {
    public void addSegment(double x1, double y1, double x2, double y2) {
        try {
            segments.add(new LineSegment(this, x1, y1, x2, y2));
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    public void clearSegments() {
        segments.clear();
    }

    @Override
    public boolean isEditable(int seriesIndex) {
        return false;
    }

    @Override
    public int getLayer(int seriesIndex) {
        return 0;
    }

    @Override
    public void init(ValueList pointBuffer, int unused) {
    }

    /**
     * Adds two x values and two y values per segment, so both lists grow by twice the number of
     * segments. n is ignored.
     */
    @Override
    public void collectPoints(ValueList xList, ValueList yList, int n) {
        try {
            var iterator = segments.iterator();
            while (iterator.hasNext()) {
                var segment = iterator.next();
                xList.add(segment.x1);
                xList.add(segment.x2);
                yList.add(segment.y1);
                yList.add(segment.y2);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    @Override
    public void paint(PaintContext context, int seriesIndex) {
        try {
            // Draws only on pass 0, so each segment is drawn once per repaint even when several
            // passes run.
            if (context.pass != 0) {
                return;
            }
            var bounds = context.bounds;
            var graphics = context.graphics;
            graphics.setStroke(lineStroke);
            graphics.setColor(lineColor);
            double scaleX = bounds.getScaleX();
            double offsetX = bounds.getOffsetX();
            double scaleY = bounds.getScaleY();
            double offsetY = bounds.getOffsetY();
            var iterator = segments.iterator();
            while (iterator.hasNext()) {
                var segment = iterator.next();
                // Pixel = scale * value + offset, with the int cast cutting toward zero. A scale
                // of 2, an offset of 10 and x1 = 3.7 give 17.4, which becomes pixel 17.
                var pixelX = (int) (scaleX * segment.x1 + offsetX);
                var pixelY = (int) (scaleY * segment.y1 + offsetY);
                var pixelX2 = (int) (scaleX * segment.x2 + offsetX);
                var pixelY2 = (int) (scaleY * segment.y2 + offsetY);
                try {
                    graphics.drawLine(pixelX, pixelY, pixelX2, pixelY2);
                } catch (Exception e) {
                    throw e;
                }
            }
        } catch (Exception e) {
            // An error on any segment stops drawing the rest for this repaint.
            ErrorLog.log(e);
        }

    }

    protected ArrayList<LineSegment> segments = new ArrayList<>();
    /**
     * Alpha 0x80 (128 of 255) lets the data beneath show through the stroke.
     */
    public Color lineColor = new Color(255, 0, 0, 0x80);
    public BasicStroke lineStroke = new BasicStroke(6);
}
