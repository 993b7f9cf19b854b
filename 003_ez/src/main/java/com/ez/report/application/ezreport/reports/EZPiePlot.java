/*
 * Replaces the legend of a JFreeChart pie. Each key that has a pattern in formatsMap gets a copied
 * legend item with a new label, the same shape, paints and stroke, and its series key and dataset
 * carried over. Other keys keep their default item.
 */
package com.ez.report.application.ezreport.reports;

import java.util.Map;

import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.LegendItem;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.PieDataset;

/**
 * A pie whose legend shows, for each key, the text given for it in the formats map (a message
 * pattern where {1} is the value and {2} the percentage), instead of the key.
 */
public class EZPiePlot extends PiePlot {

	private static final long serialVersionUID = 1L;

	private Map formatsMap;

	public EZPiePlot(PieDataset dataset) {
		super(dataset);
	}

	public void setFormatsMap(Map formatsMap) {
		this.formatsMap = formatsMap;
	}

	@Override
	public LegendItemCollection getLegendItems() {
		LegendItemCollection items = super.getLegendItems();
		// With no formats map set, the legend is exactly the superclass's.
		if (formatsMap == null) {
			return items;
		}
		LegendItemCollection result = new LegendItemCollection();
		for (int i = 0; i < items.getItemCount(); i++) {
			LegendItem item = items.get(i);
			Object format = formatsMap.get(item.getSeriesKey());
			if (format == null) {
				result.add(item);
				continue;
			}
			Number value = getDataset().getValue(item.getSeriesKey());
			// The total is summed again for each formatted item, with null counted as zero. With
			// values 1 and 3, the total is 4, so the first key shows 25% in the default locale's
			// percent format.
			double total = 0;
			for (int k = 0; k < getDataset().getItemCount(); k++) {
				Number v = getDataset().getValue(k);
				total += v == null ? 0 : v.doubleValue();
			}
			// A zero total shows 0% instead of dividing by zero.
			String percent = total == 0 ? "0%" : java.text.NumberFormat.getPercentInstance().format((value == null ? 0 : value.doubleValue()) / total);
			// In the pattern, {0} is the original label.
			String label = java.text.MessageFormat.format(format.toString(), item.getLabel(), value, percent);
			LegendItem copy = new LegendItem(label, item.getDescription(), item.getToolTipText(), item.getURLText(),
					item.getShape(), item.getFillPaint(), item.getOutlineStroke(), item.getOutlinePaint());
			copy.setSeriesKey(item.getSeriesKey());
			copy.setDataset(item.getDataset());
			result.add(copy);
		}
		return result;
	}
}
