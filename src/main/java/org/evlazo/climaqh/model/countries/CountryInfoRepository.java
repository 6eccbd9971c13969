/*
 * Loads a UTF-8 list of countries, one per semicolon-separated row, into a map from the code in
 * column 5 to a CountryData built from the remaining columns. Loading happens once in the
 * constructor; afterwards the getters only read that map. If the file is null, missing or
 * unreadable, nothing is loaded and the map stays null.
 */
package org.evlazo.climaqh.model.countries;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.evlazo.climaqh.model.enumerator.SDGIndicator;
import org.evlazo.climaqh.model.enumerator.WHORegion;
import org.evlazo.climaqh.model.enumerator.WHOSubRegion;

public class CountryInfoRepository {
	
	private Map<String, CountryData> ICDCodeToCountryData;

	private File countryListFile;

	public CountryInfoRepository(File countryListFile) {
		super();
		// Only a readable existing file creates the map; otherwise every later lookup dereferences
		// a null map.
		if (countryListFile != null && countryListFile.exists() && countryListFile.canRead()) {
			this.countryListFile = countryListFile;
			ICDCodeToCountryData = new HashMap<String, CountryData>();
			init();
		}
	}
	
	/**
	 * Loads the countries from the country list file
	 */
	private void init() {
		
		Scanner scanner = null;
		
		try {
			scanner = new Scanner(countryListFile, "UTF-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		// Opening failed, so the map is left empty rather than null.
		if (scanner == null) 
			return;
		
	    scanner.useDelimiter(";");
	    
	    // Read header line
	    scanner.nextLine().split(";");
	    
	    while (scanner.hasNextLine()) {
	    	String[] line = scanner.nextLine().split(";");
	    	Map<String, String> localeToDisplayName = new HashMap<String, String>();
	    	// Columns 0-4 hold the country names in en, ru, fr, de and es
	    	localeToDisplayName.put("en", line[0]);
	    	localeToDisplayName.put("ru", line[1]);
	    	localeToDisplayName.put("fr", line[2]);
	    	localeToDisplayName.put("de", line[3]);
	    	localeToDisplayName.put("es", line[4]);
	    	// Column 6 and column 8 must exactly match enum constant names, since valueOf throws
	    	// IllegalArgumentException and stops loading midway; a row with fewer than nine fields
	    	// throws ArrayIndexOutOfBoundsException.
	    	CountryData data = new CountryData(localeToDisplayName, WHORegion.valueOf(line[6]), WHOSubRegion.valueOfOrDefault(line[7]), SDGIndicator.valueOf(line[8]));
	    	// A code repeated in a later row replaces the earlier country.
	    	ICDCodeToCountryData.put(line[5], data);
	    }

	    
	    // The file is no longer needed once loaded
	    scanner.close();

	    countryListFile = null;
	    
	}

	public Map<String, CountryData> getICDCodeToCountryData() {
		return ICDCodeToCountryData;
	}
	
	public CountryData getCountryData(String ICDCode) {
		return ICDCodeToCountryData.get(ICDCode);
	}
	
	public String getCountryDisplayName(String ICDCode) {
		// An unknown code makes get return null, so this throws NullPointerException instead of
		// returning null.
		return ICDCodeToCountryData.get(ICDCode).getDisplayName();
	}
}
