/*
 * Renders a single number as one semicolon-terminated cell.
 */
package org.evlazo.climaqh.model.report.items;

import org.evlazo.climaqh.model.report.ReportEntry;

/**
 * A single number.
 */
public class NumberReportItem<T extends Number> extends ReportItem<T> {

	public NumberReportItem(ReportEntry reportEntry, T value) {
		super(reportEntry, value);
	}

	@Override
	protected String getValueRepresentation() {
		// 2.5 becomes "2.5;", and a null value gives just ";".
		return toRow(new Object[] { getValue() });
	}
}
