/*
 * Renders a single text value as one semicolon-terminated cell.
 */
package org.evlazo.climaqh.model.report.items;

import org.evlazo.climaqh.model.report.ReportEntry;

/**
 * A single text value.
 */
public class StringReportItem extends ReportItem<String> {

	public StringReportItem(ReportEntry reportEntry, String value) {
		super(reportEntry, value);
	}

	@Override
	protected String getValueRepresentation() {
		// The text is written as is, so text containing a semicolon spans two cells; null gives
		// ";".
		return toRow(new Object[] { getValue() });
	}
}
