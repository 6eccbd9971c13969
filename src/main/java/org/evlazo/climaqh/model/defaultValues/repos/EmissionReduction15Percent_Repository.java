/*
 * Reads per-country emission reduction values for four pollutants from one semicolon-separated
 * file at construction. They are stored as pollutant key to ISO-to-value map. Columns 1 to 4 after
 * the ISO hold PM10, SO2, NOx and NH3 in that order.
 */
package org.evlazo.climaqh.model.defaultValues.repos;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.evlazo.climaqh.ClimaqHConfig;

public class EmissionReduction15Percent_Repository {
	private Map<String, Map<String, Double>> emissionReductionValues = new HashMap<>();


	public EmissionReduction15Percent_Repository() {
		init();
	}

	public Map<String, Double> getValuesForPollutant(String pollutant) {
		return this.emissionReductionValues.get(pollutant);
	}

	/**
	 * A pollutant key other than the four makes get return null and throws NullPointerException.
	 * An unknown ISO returns a null Double, which throws on unboxing.
	 */
	public double getValue(String pollutant, String ISO_Code) {
		return this.emissionReductionValues.get(pollutant).get(ISO_Code);
	}

	private void init()  {
		// The four maps exist before the file is opened, so their keys return empty maps rather
		// than null even if the file is missing.
		emissionReductionValues.put("Pollutant.PM10", new HashMap<>());
		emissionReductionValues.put("Pollutant.SO2", new HashMap<>());
		emissionReductionValues.put("Pollutant.NOx", new HashMap<>());
		emissionReductionValues.put("Pollutant.NH3", new HashMap<>());

		Scanner scanner = null;
		try {
			scanner = new Scanner(new File(
					ClimaqHConfig.EMISSION_REDUCTION_DEFAULTS_PATH));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (scanner == null) {
			return;
		}
		scanner.useDelimiter(";");
		scanner.nextLine(); // skip header line

		while (scanner.hasNextLine()) {
			String line[] = scanner.nextLine().split(";");

			// A repeated ISO row overwrites that country's earlier values.
			emissionReductionValues.get("Pollutant.PM10").put(line[0], Double.valueOf(line[1]));
			emissionReductionValues.get("Pollutant.SO2").put(line[0], Double.valueOf(line[2]));
			emissionReductionValues.get("Pollutant.NOx").put(line[0], Double.valueOf(line[3]));
			emissionReductionValues.get("Pollutant.NH3").put(line[0], Double.valueOf(line[4]));
		}

		scanner.close();
	}

}
