package org.evlazo.climaqh.model.report.items;

import org.evlazo.climaqh.model.report.ReportEntry;

/**
 * One value of a report, filed under its {@link ReportEntry}. Its text is written as
 * semicolon-separated cells, as the report file starts with "sep=;".
 *
 * @param <T> type of the value
 */
public abstract class ReportItem<T> {

	private final ReportEntry reportEntry;
	private final T value;

	protected ReportItem(ReportEntry reportEntry, T value) {
		this.reportEntry = reportEntry;
		this.value = value;
	}

	public ReportEntry getReportEntry() {
		return reportEntry;
	}

	public T getValue() {
		return value;
	}

	/**
	 * The entry name followed by the value.
	 */
	public String getStringRepresentation() {
		// Composed items begin with a line separator, so their entry name stands alone on its own
		// line.
		return reportEntry.getEntryName() + ";" + getValueRepresentation();
	}

	/**
	 * The value alone, as it stands behind the entry name or inside a composed item.
	 */
	protected abstract String getValueRepresentation();

	/**
	 * Writes a line of cells, each followed by a semicolon; a missing cell stays empty.
	 */
	protected static String toRow(Object[] cells) {
		StringBuilder sb = new StringBuilder();
		for (Object cell : cells) {
			// For example, {"a", null, 3} becomes "a;;3;".
			sb.append(cell == null ? "" : cell).append(";");
		}
		return sb.toString();
	}
}
