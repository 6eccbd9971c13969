package org.evlazo.climaqh.model.report.items;

import org.evlazo.climaqh.model.enumerator.Estimate;
import org.evlazo.climaqh.model.report.ReportEntry;

/**
 * Three items for the middle, lower and upper estimate, each written under the view name of its
 * {@link Estimate}.
 */
public class EstimateObjectReportItem extends ConfidenceObjectReportItem {

	public EstimateObjectReportItem(ReportEntry reportEntry, ReportItem<?> middle, ReportItem<?> lower, ReportItem<?> upper) {
		// Same layout as the confidence item; only the three labels come from Estimate instead of
		// Confidence.
		super(reportEntry, middle, lower, upper, Estimate.MEAN.getViewName(), Estimate.LOW.getViewName(),
				Estimate.HIGH.getViewName());
	}
}
