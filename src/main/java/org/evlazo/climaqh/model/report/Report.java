package org.evlazo.climaqh.model.report;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.evlazo.climaqh.model.report.items.ReportItem;

/**
 * Class to store {@link ReportItem}s and write them to a file.
 * 
 *
 */
public class Report {

	private List<ReportCategory> selectedCategories;
	/**
	 * Keyed by entry, so adding a second item with the same entry replaces the first.
	 */
	private HashMap<ReportEntry, ReportItem<?>> reportMap;

	public Report() {
		this.reportMap = new HashMap<>();
	}

	/**
	 * Add a new {@link ReportItem} to the report.
	 * 
	 * @param value the item to add
	 */
	public void addItem(ReportItem<?> value) {
		reportMap.put(value.getReportEntry(), value);
	}

	/**
	 * Sets the {@link ReportCategory}'s, which should be included in the report.
	 * 
	 * @param categories list of {@link ReportCategory}'s
	 */
	public void setCategories(List<ReportCategory> categories) {
		// The caller's list is changed in place, so it must be mutable; ANALYSIS_INFO is put first
		// so it always leads the file.
		if (!categories.contains(ReportCategory.ANALYSIS_INFO)) {
			categories.add(0, ReportCategory.ANALYSIS_INFO);
		}
		this.selectedCategories = categories;
	}

	/**
	 * Returns a list with all {@link ReportEntry}'s for the report.
	 * 
	 * @return list of {@link ReportEntry}'s
	 */
	public List<ReportEntry> getKeys() {
		// A copy in HashMap order, which is unspecified; writeToFile does not use this order.
		return new ArrayList<>(reportMap.keySet());
	}

	/**
	 * Returns the corresponding {@link ReportItem} for the input {@link ReportEntry}.
	 * 
	 * @param key ReportEntry to get the corresponding ReportItem
	 * 
	 * @return {@link ReportItem} for the ReportEntry
	 */
	public ReportItem<?> getReportItem(ReportEntry key) {
		return reportMap.get(key);
	}

	/**
	 * Writes the report to a file. Only {@link ReportCategory}'s, which
	 * have been added before to the report, will be added to the file.
	 * The order of the {@link ReportCategory}'s is defined by the order in which they were provided 
	 * via the {@link #setCategories} method
	 * @param file the file to save the report to, file ending doesn't matter.
	 * @throws IOException - if the file object is invalid
	 */
	public void writeToFile(File file) throws IOException {
		try (final BufferedWriter out = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
			// Tells spreadsheet programs to split columns on semicolons, whatever their locale's
			// separator.
			out.write("sep=;");
			out.newLine();
			// setCategories must have been called first; while selectedCategories is null this
			// loop fails.
			for (ReportCategory category : selectedCategories) {
				out.write(category.getExportName());
				out.newLine();
				out.newLine();
				// Entries are written in enum declaration order within a category, and entries
				// without an item are skipped, so a category can appear with only its title.
				for (ReportEntry entry : ReportEntry.getEntriesForReportCategory(category)) {
					if (reportMap.containsKey(entry)) {
						out.write(reportMap.get(entry).getStringRepresentation());
						out.newLine();
					}
				}
				out.newLine();
				out.newLine();
			}
		}
	}
}
