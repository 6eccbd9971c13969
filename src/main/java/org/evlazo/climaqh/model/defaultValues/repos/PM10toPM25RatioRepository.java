/*
 * Loads per-country PM10-to-PM2.5 ratios from a semicolon-separated file into a PM10ToPM25Ratios
 * holder, which serves both lookup by ISO code and XML binding. importFromCSV creates a repository
 * with an empty holder and fills it through init, while the getter and setter let XML binding read
 * or replace the holder.
 */
package org.evlazo.climaqh.model.defaultValues.repos;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.evlazo.climaqh.ClimaqHConfig;
import org.evlazo.climaqh.model.ratios.PM10ToPM25Ratios;

@XmlRootElement
public class PM10toPM25RatioRepository {
	private PM10ToPM25Ratios ratios = new PM10ToPM25Ratios();

	@XmlElement
	public PM10ToPM25Ratios getRatios() {
		return ratios;
	}

	public void setRatios(PM10ToPM25Ratios ratios) {
		this.ratios = ratios;
	}

	public Double getRatioForCountry(String ISO) {
		return ratios.getRatio(ISO);
	}

	public static PM10toPM25RatioRepository importFromCSV() {
		PM10toPM25RatioRepository result = new PM10toPM25RatioRepository();
		result.init();
		return result;
	}

	/**
	 * Skips the first line, then inserts column 1 parsed as a double under the code in column 0
	 * for each row; for example, a row "DE;0.7" stores 0.7 for DE. A missing file prints a trace
	 * and leaves the holder empty, and a short or non-numeric row throws.
	 */
	private void init() {
		Scanner scanner = null;
		try {
			scanner = new Scanner(new File(ClimaqHConfig.PM10_TO_PM25_RATIOS_PATH));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (scanner == null)
			return;
		scanner.useDelimiter(";");

		// skip header line
		scanner.nextLine().split(";");
		while(scanner.hasNextLine()) {
			String[] line = scanner.nextLine().split(";");

			ratios.insertRatio(line[0], Double.valueOf(line[1]));				
		}
		scanner.close();
	}
}
