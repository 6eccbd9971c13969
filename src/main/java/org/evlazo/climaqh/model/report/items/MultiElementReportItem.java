package org.evlazo.climaqh.model.report.items;

import java.util.ArrayList;
import java.util.List;

import org.evlazo.climaqh.model.report.ReportEntry;

/**
 * Several items under one entry, written one after the other with a blank line between them.
 */
public class MultiElementReportItem extends ReportItem<List<ReportItem<?>>> {

	public MultiElementReportItem(ReportEntry reportEntry) {
		// Starts with a mutable list so that addItem can append.
		this(reportEntry, new ArrayList<>());
	}

	public MultiElementReportItem(ReportEntry reportEntry, List<ReportItem<?>> items) {
		super(reportEntry, items);
	}

	public void addItem(ReportItem<?> item) {
		getValue().add(item);
	}

	@Override
	protected String getValueRepresentation() {
		StringBuilder sb = new StringBuilder();
		for (ReportItem<?> item : getValue()) {
			// Each item starts on a fresh line. An empty list writes nothing after the entry name.
			sb.append(System.lineSeparator()).append(item.getValueRepresentation());
		}
		return sb.toString();
	}
}
