/*
 * Renders three report items as one block: each item gets a new line that starts with its label
 * cell, followed by that item's own value text.
 */
package org.evlazo.climaqh.model.report.items;

import org.evlazo.climaqh.model.enumerator.Confidence;
import org.evlazo.climaqh.model.helpers.ConfidenceObject;
import org.evlazo.climaqh.model.report.ReportEntry;

/**
 * Three items for the central value and the lower and upper bound, each written under the view
 * name of its {@link Confidence}.
 */
public class ConfidenceObjectReportItem extends ReportItem<ConfidenceObject<ReportItem<?>>> {

	private final String[] labels;

	public ConfidenceObjectReportItem(ReportEntry reportEntry, ReportItem<?> mean, ReportItem<?> low, ReportItem<?> high) {
		this(reportEntry, mean, low, high, Confidence.MEAN.getViewName(), Confidence.LOW.getViewName(),
				Confidence.HIGH.getViewName());
	}

	/**
	 * Labels are paired with items by position, in the order ConfidenceObject.getIterable yields
	 * them; fewer labels than items throws ArrayIndexOutOfBoundsException.
	 */
	protected ConfidenceObjectReportItem(ReportEntry reportEntry, ReportItem<?> mean, ReportItem<?> low, ReportItem<?> high,
			String... labels) {
		super(reportEntry, new ConfidenceObject<>(mean, low, high));
		this.labels = labels;
	}

	@Override
	protected String getValueRepresentation() {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		// Example: label L over a NumberReportItem holding 2.5 gives the line "L;2.5;".
		for (ReportItem<?> item : getValue().getIterable()) {
			sb.append(System.lineSeparator()).append(toRow(new Object[] { labels[i++] }))
					.append(item.getValueRepresentation());
		}
		return sb.toString();
	}
}
