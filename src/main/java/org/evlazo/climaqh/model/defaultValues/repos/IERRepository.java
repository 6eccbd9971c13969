/*
 * Loads an IER table from resources/<filename> at construction and groups its rows by the
 * health-endpoint name in column 0. Each group is a HealthEndpointAggregatedIERTableEntry, and
 * each group is sorted by concentration once all rows are read. getIERTableEntries returns the
 * live map itself.
 */
package org.evlazo.climaqh.model.defaultValues.repos;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.evlazo.climaqh.model.entities.demographics.AgeGroup;
import org.evlazo.climaqh.model.entities.ier.HealthEndpointAggregatedIERTableEntry;
import org.evlazo.climaqh.model.entities.ier.IERTableEntry;

public class IERRepository {

	private Map<String, HealthEndpointAggregatedIERTableEntry> aggregatedTableEntries = new HashMap<>();

	private final String filename;

	public IERRepository(String filename) {
		this.filename = filename;
		init();
	}

	public Map<String, HealthEndpointAggregatedIERTableEntry> getIERTableEntries() {
		return aggregatedTableEntries;
	}

	public HealthEndpointAggregatedIERTableEntry getEntriesByOutcome(String outcome) {
		return aggregatedTableEntries.get(outcome);
	}

	/**
	 * The map is never cleared, so calling this again rereads the file and adds every row a second
	 * time.
	 */
	public void init() {
		Scanner scanner = null;
		try {
			// The path is relative to the working directory.
			String filepath = "resources" + File.separator + filename;
			scanner = new Scanner(new File(filepath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (scanner == null) {
			return;
		}
		scanner.useDelimiter(";");
		scanner.nextLine(); // read header line

		while (scanner.hasNextLine()) {
			String cols[] = scanner.nextLine().split(";");

			// An outcome's first row creates its aggregate, and later rows add to it.
			if (!aggregatedTableEntries.containsKey(cols[0])) {
				aggregatedTableEntries.put(cols[0], new HealthEndpointAggregatedIERTableEntry());
			}

			HealthEndpointAggregatedIERTableEntry ierHealthEndpointEntries = aggregatedTableEntries
					.get(cols[0]);

			IERTableEntry ierTableEntry = new IERTableEntry();
			// Only columns 1 to 4 and 9 to 11 are used: label, age bounds, integer concentration,
			// then value and confidence bounds.
			ierTableEntry.ageGroup = cols[1];
			ierTableEntry.concentration = Integer.valueOf(cols[4]);
			ierTableEntry.value.setValue(Double.parseDouble(cols[9]));
			ierTableEntry.value.setConfidenceLow(Double.parseDouble(cols[10]));
			ierTableEntry.value.setConfidenceHigh(Double.parseDouble(cols[11]));

			ierHealthEndpointEntries.addTableEntry(
					new AgeGroup(Integer.valueOf(cols[2]), Integer.valueOf(cols[3])),
					ierTableEntry);

		}
		scanner.close();
		// Sorting happens after all rows are read, so the file's row order does not matter.
		for (String healthEndPoint : aggregatedTableEntries.keySet()) {
			aggregatedTableEntries.get(healthEndPoint).sortIEREntriesByConcentration();
		}

	}

}
