package org.evlazo.climaqh.model.report.items;

import org.evlazo.climaqh.model.report.ReportEntry;

/**
 * A table that may carry a label line above its header, e.g. the country it belongs to.
 */
public class LabeledTableReportItem<T> extends TableReportItem<T> {

	private final String label;

	public LabeledTableReportItem(ReportEntry reportEntry, String[] header, T[][] tableData) {
		this(reportEntry, null, header, tableData);
	}

	public LabeledTableReportItem(ReportEntry reportEntry, String label, String[] header, T[][] tableData) {
		super(reportEntry, header, tableData);
		this.label = label;
	}

	@Override
	protected String getValueRepresentation() {
		// Without a label the table is written exactly as a plain TableReportItem.
		if (label == null) {
			return super.getValueRepresentation();
		}
		// The label gets a line of its own, ahead of the header row.
		return System.lineSeparator() + toRow(new Object[] { label }) + super.getValueRepresentation();
	}
}
