/*
 * Builds a map from country regions to price-level ratios read from a semicolon-separated file,
 * keeping only rows whose country appears in a supplied collection. importFromCSV creates the
 * repository and runs init with that collection. The map is then read or replaced through its
 * accessor pair, and a map adapter converts it for XML.
 */
package org.evlazo.climaqh.model.defaultValues.repos;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.evlazo.climaqh.ClimaqHConfig;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.util.jaxb.CountryToDoubleMapAdapter;

@XmlRootElement
public class PriceLevelRatioRepository {
	private Map<SingleCountryRegion, Double> priceLevelRatioMap = new HashMap<SingleCountryRegion, Double>();

	public static PriceLevelRatioRepository importFromCSV(Collection<SingleCountryRegion> supportedCountries) {
		PriceLevelRatioRepository result = new PriceLevelRatioRepository();
		result.init(supportedCountries);
		return result;
	}

	/**
	 * Each row after the header becomes a region built from the trimmed code in column 0, with
	 * column 1 parsed as a double for the ratio. The region is checked against supportedCountries
	 * with that collection's contains, and rows that do not match are dropped. A missing file
	 * prints a trace and leaves the map empty.
	 */
	private void init(Collection<SingleCountryRegion> supportedCountries) {
		Scanner scanner = null;
		try {
			scanner = new Scanner(new File(ClimaqHConfig.PRICE_LEVEL_RATIOS_PATH));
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
			
			final String iso = line[0].trim();
			// The anonymous region reports its ISO code as its display name, so the map needs no
			// display-name source when it is loaded.
			SingleCountryRegion country = new SingleCountryRegion() {
				private static final long serialVersionUID = 1L;

				@Override
				public String getDisplayName() {
					return iso;
				}
			};
			country.setISOCode(iso);
			if(!supportedCountries.contains(country)) 
				continue;
			priceLevelRatioMap.put(country, Double.valueOf(line[1]));				
		}
		scanner.close();
	}

	@XmlJavaTypeAdapter(CountryToDoubleMapAdapter.class)
	public Map<SingleCountryRegion, Double> getPriceLevelRatioMap() {
		return priceLevelRatioMap;
	}

	public void setPriceLevelRatioMap(Map<SingleCountryRegion, Double> priceLevelRatioMap) {
		this.priceLevelRatioMap = priceLevelRatioMap;
	}
}
