package org.evlazo.climaqh.model.report.items;

import org.evlazo.climaqh.model.report.ReportEntry;

/**
 * A table with a header row; each row is written on a line of its own, and a blank line closes it.
 */
public class TableReportItem<T> extends ReportItem<T[][]> {

	private final String[] header;

	public TableReportItem(ReportEntry reportEntry, String[] header, T[][] tableData) {
		super(reportEntry, tableData);
		this.header = header;
	}

	@Override
	protected String getValueRepresentation() {
		StringBuilder sb = new StringBuilder();
		// The header must not be null, since toRow iterates it.
		sb.append(System.lineSeparator()).append(toRow(header));
		for (T[] row : getValue()) {
			sb.append(System.lineSeparator()).append(toRow(row));
		}
		// The final separator ends the last row. The separator that the next item starts with then
		// leaves the empty line.
		return sb.append(System.lineSeparator()).toString();
	}
}
