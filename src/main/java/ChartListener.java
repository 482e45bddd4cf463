// A plug-in whose documents a chart lists, each under its label
public interface ChartListener
{
	/**
	 * index picks the document; the label is what the chart shows for it.
	 */
	String getLabel(int index) throws Exception;
}
