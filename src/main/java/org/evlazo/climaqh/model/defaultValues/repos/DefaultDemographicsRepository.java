/*
 * Loads default demographics from the file passed to the constructor into a DemographicValues and
 * serves them whole or per region ISO. Each row holds ISO, lower age, upper age, population and
 * all-cause deaths. Consecutive rows with the same ISO are collected and handed to
 * addDemographicRow as one group. If the file is missing, the values stay empty.
 */
package org.evlazo.climaqh.model.defaultValues.repos;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.evlazo.climaqh.model.entities.demographics.DemographicValues;
import org.evlazo.climaqh.model.entities.demographics.DemographicValuesForRegion;
import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;

public class DefaultDemographicsRepository {
	DemographicValues demoValues;

	public DefaultDemographicsRepository(File defaultDemographicsFile2030) {

		demoValues = new DemographicValues();
		initDemographicDefaults(defaultDemographicsFile2030);
	}

	public DemographicValues getDefaultDemographicValues() {
		return demoValues;
	}

	public DemographicValuesForRegion getDemographicValuesForRegion(String regionISO) {
		return demoValues.getValueForRegion(regionISO);
	}

	private void initDemographicDefaults(File file) {
		Scanner scanner = null;
		try {
			scanner = new Scanner(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (scanner == null) {
			return;
		}
		scanner.useDelimiter(";");
		scanner.nextLine(); // skip header line
		// Grouping relies on each ISO's rows being contiguous. An ISO that reappears later
		// triggers a second addDemographicRow call for it.
		String lastISO = null;
		List<QuinquennialAgeGroup> ageGroupsOfCurrentIso = new ArrayList<>();
		while (scanner.hasNextLine()) {
			String line[] = scanner.nextLine().split(";");
			// Example: rows AUT, AUT, BEL put two AUT age groups into one batch, which is flushed
			// when BEL is read; BEL is flushed after the loop.
			String readIso = line[0].trim();
			int fromAge = Integer.valueOf(line[1]);
			// the upper age bound is only parsed, not stored
			Integer.valueOf(line[2]);
			double pop = Double.valueOf(line[3]);
			double allCausesDeaths = Double.valueOf(line[4]);
			QuinquennialAgeGroup ageGroupdOfLine = new QuinquennialAgeGroup(fromAge, pop, allCausesDeaths);

			if (lastISO == null) {
				lastISO = readIso;
			}

			if (lastISO.equals(readIso)) {
				ageGroupsOfCurrentIso.add(ageGroupdOfLine);
			} else {
				demoValues.addDemographicRow(lastISO, ageGroupsOfCurrentIso);
				ageGroupsOfCurrentIso = new ArrayList<>();
				ageGroupsOfCurrentIso.add(ageGroupdOfLine);
				lastISO = readIso;
			}
		}
		// add last one
		demoValues.addDemographicRow(lastISO, new ArrayList<>(ageGroupsOfCurrentIso));

		scanner.close();

	}

}
