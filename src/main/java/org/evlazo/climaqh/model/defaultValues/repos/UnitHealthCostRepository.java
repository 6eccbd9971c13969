/*
 * Reads unit health costs per region from a semicolon-separated table whose header names the cost
 * types, and keeps them in a UnitHealthCostsPerRegion exposed as an XML element. importFromCSV
 * parses the configured file through initUnitHealthCosts and stores the result. If the file is
 * missing, or parsing throws an IOException, the repository comes back with a null holder.
 */
package org.evlazo.climaqh.model.defaultValues.repos;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.xml.bind.annotation.XmlElement;

import org.evlazo.climaqh.ClimaqHConfig;
import org.evlazo.climaqh.model.UnitHealthCosts.UnitHealthCostType;
import org.evlazo.climaqh.model.UnitHealthCosts.UnitHealthCostsPerRegion;

public class UnitHealthCostRepository {
	private UnitHealthCostsPerRegion unitHealthCostsPerRegion;

	@XmlElement(name = "unitCostPerRegion")
	public UnitHealthCostsPerRegion getUnitHealthCostsPerRegion() {
		return unitHealthCostsPerRegion;
	}

	public void setUnitHealthCostsPerRegion(UnitHealthCostsPerRegion unitHealthCostsPerRegion) {
		this.unitHealthCostsPerRegion = unitHealthCostsPerRegion;
	}

	public static UnitHealthCostRepository importFromCSV() {
		UnitHealthCostRepository repo = new UnitHealthCostRepository();
		try {
			repo.unitHealthCostsPerRegion = initUnitHealthCosts(new File(ClimaqHConfig.UNIT_HEALTH_COSTS_PATH));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return repo;
	}

	/**
	 * Header columns after the first are mapped in order to UnitHealthCostType constants, so field
	 * i of a row goes to type i-1. For example, header "ISO;X;Y" with row "DE;1.5;2" adds 1.5
	 * under X and 2 under Y for DE. A header name that is not a constant throws
	 * IllegalArgumentException.
	 */
	private static UnitHealthCostsPerRegion initUnitHealthCosts(File file) throws IOException{
		UnitHealthCostsPerRegion result = new UnitHealthCostsPerRegion();
		Scanner scanner = null;
		try {
			scanner = new Scanner(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (scanner == null)
			return null;
		scanner.useDelimiter(";");

		String[] header = scanner.nextLine().split(";");

		List<UnitHealthCostType> unitHealthCostTypes = new ArrayList<UnitHealthCostType>();
		for (int i = 1; i < header.length; i++)
			unitHealthCostTypes.add(UnitHealthCostType.valueOf(header[i]));
		while (scanner.hasNextLine()) {
			String[] line = scanner.nextLine().split(";");
			// Every row must have exactly as many fields as the header; otherwise the IOException
			// ends parsing and the partially filled result is discarded.
			if(line.length != header.length)
				throw new IOException("Bad file format");
			for (int i = 1; i < line.length; i++)
				result.addValue(line[0], unitHealthCostTypes.get(i - 1), new BigDecimal(line[i]));
		}
		scanner.close();
		return result;
	}
}
