/*
 * Loads urban adjustment coefficients into an UrbanAdjustmentCoefficients holder, keyed by the
 * first column of a semicolon-separated file and exposed as an XML element. importFromCSV creates
 * the repository with an empty holder and fills it through init.
 */
package org.evlazo.climaqh.model.defaultValues.repos;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.evlazo.climaqh.ClimaqHConfig;
import org.evlazo.climaqh.model.multiplierFactors.UrbanAdjustmentCoefficients;

@XmlRootElement
public class UrbanAdjustmentCoefficientsRepository {
	private UrbanAdjustmentCoefficients coefficients = new UrbanAdjustmentCoefficients();

	@XmlElement
	public UrbanAdjustmentCoefficients getCoefficients() {
		return coefficients;
	}

	public void setCoefficients(UrbanAdjustmentCoefficients coefficients) {
		this.coefficients = coefficients;
	}

	public static UrbanAdjustmentCoefficientsRepository importFromCSV() {
		UrbanAdjustmentCoefficientsRepository result = new UrbanAdjustmentCoefficientsRepository();
		result.init();
		return result;
	}

	/**
	 * After skipping the header line, inserts column 1 parsed as a double under the key in column
	 * 0 for each row. A missing file prints a trace and leaves the holder empty.
	 */
	private void init() {
		Scanner scanner = null;
		try {
			scanner = new Scanner(new File(ClimaqHConfig.URBAN_ADJUSTMENT_COEFFICIENTS_PATH));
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

			coefficients.insertValue(line[0], Double.valueOf(line[1]));				
		}
		scanner.close();
	}
}
