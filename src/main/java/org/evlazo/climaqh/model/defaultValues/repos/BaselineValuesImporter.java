/*
 * Builds per-country baseline incidence maps for health endpoints and attaches them to
 * default-value objects. IER-file defaults get age-group-specific baselines from the age-group
 * file. Beta-based defaults get one of three things: country-specific values from the country
 * file, fixed constants applied to every known country in that file, or age-group-specific values.
 * Both files are semicolon separated, start with a header line and carry an ISO code in column 0.
 * Rows whose ISO the RegionRepository rejects are logged and skipped. Column indices come from the
 * switches at the end, and an endpoint without a column yields a null map.
 */
package org.evlazo.climaqh.model.defaultValues.repos;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.evlazo.climaqh.ClimaqHConfig;
import org.evlazo.climaqh.model.countries.RegionRepository;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.defaultValues.BetaDefaultValue;
import org.evlazo.climaqh.model.defaultValues.IERFileHealthendpointDefaultValue;
import org.evlazo.climaqh.model.entities.baselines.AgeGroupSpecificBaselineIncidence;
import org.evlazo.climaqh.model.entities.baselines.BaselineIncidence;
import org.evlazo.climaqh.model.entities.baselines.BaselineIncidenceWithPopulationAtRiskPercentage;
import org.evlazo.climaqh.model.entities.baselines.PercentageOfPopulationAtRiskBaselineIncidence;
import org.evlazo.climaqh.model.entities.baselines.SimpleBaselineIncidence;
import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;
import org.evlazo.climaqh.model.enumerator.IncidenceUnit;

public class BaselineValuesImporter {
	private static Logger logger = Logger.getLogger(BaselineValuesImporter.class.getName());

	/**
	 * Endpoints listed here are read from the country-specific file and skip the switch below.
	 * Each one needs a column in getColumnIndexOfCoutrySpecificBaseline, or its map becomes null.
	 */
	private static final List<String> HEPS_THAT_HAVE_COUNTRY_SPECIFIC_VALUES = List.of(
			"HealthEndPoint.PostNeoNatMort",
			"HealthEndPoint.HospAdmRespDisease",
			"HealthEndPoint.HospAdmCVDsPlusStrk",
			"HealthEndPoint.lostWD");

	/**
	 * These endpoint keys are compared with getHealthendpoint(); being compile-time constants lets
	 * them serve as switch case labels.
	 */
	private static final String RADS = "HealthEndPoint.RADsAllAges";
	private static final String ADULT_BRONCHITIS = "HealthEndPoint.IncChronBronch";
	private static final String CHILD_BRONCHITIS = "HealthEndPoint.PrevBronchChild";
	private static final String CHILD_ASTHMA = "HealthEndPoint.Asthma";
	private static final String MORT_NAT_CAUSES = "HealthEndPoint.MortNatCaus30Plus";
	private static final String DIABETES = "HealthEndPoint.MortDiabetes";
	private static final String LC = "HealthEndPoint.MortIncLC30Plus";
	private static final String WDL = "HealthEndPoint.lostWD";

	/**
	 * Countries listed here get a child-asthma at-risk share of 0.049; all others get 0.035.
	 */
	private static final List<String> ISOS_OF_COUNTRIES_WITH_MORE_CHILD_ASTHMA = List.of(
			"AUT",
			"BEL",
			"NLD",
			"LUX",
			"DNK",
			"FRA",
			"DEU",
			"GRC",
			"IRL",
			"ITA",
			"ISR",
			"MLT",
			"PRT",
			"ESP",
			"CHE",
			"GBR");

	/**
	 * Each entry's baseline map is replaced by age-group data, and the age-group file is reread
	 * once per entry.
	 */
	public static void generateDefaultBaselineIncidenceValues(RegionRepository regionRepository,
			List<IERFileHealthendpointDefaultValue> ierHepDefaultValues) {

		for (IERFileHealthendpointDefaultValue ierFileHealthendpointDefaultValue : ierHepDefaultValues) {
			putBaselinesForHEP(regionRepository, ierFileHealthendpointDefaultValue);
		}
	}

	/**
	 * Endpoints not matched by the list or the switch keep their existing baseline map unchanged.
	 * The fixed-value cases write into getBaselinesPerCountry(), so that map must already exist.
	 * If the country file is missing, countriesInCountryBaselineFile is empty and those loops add
	 * nothing.
	 */
	public static void generateDefaultBaselineForBetaBasedDefaults(RegionRepository regionRepository,
			List<BetaDefaultValue> betaDefaultValues) {
		// The country file is read once here and shared by all fixed-value cases in the loop.
		List<SingleCountryRegion> countriesInCountryBaselineFile = getCountriesInCountryBaselineFile(regionRepository);

		for (BetaDefaultValue betaDefaultValue : betaDefaultValues) {
			// The list is checked before the switch, so lostWD is always handled here.
			if (HEPS_THAT_HAVE_COUNTRY_SPECIFIC_VALUES.contains(betaDefaultValue.getHealthendpoint())) {
				betaDefaultValue.setBaselinesPerCountry(
						importCountrySpecificBaselinesForHEP(regionRepository, betaDefaultValue.getHealthendpoint()));
				continue;
			}

			switch (betaDefaultValue.getHealthendpoint()) {
			case RADS:
				for (SingleCountryRegion singleCountryRegion : countriesInCountryBaselineFile) {
					betaDefaultValue.getBaselinesPerCountry().put(singleCountryRegion,
							new SimpleBaselineIncidence(getIncidenceUnit(RADS), 19.0));
				}
				break;
			case ADULT_BRONCHITIS:
				for (SingleCountryRegion singleCountryRegion : countriesInCountryBaselineFile) {
					betaDefaultValue.getBaselinesPerCountry().put(singleCountryRegion,
							new SimpleBaselineIncidence(getIncidenceUnit(ADULT_BRONCHITIS), 3.9));
				}

				break;
			// For a region whose ISO is "AUT" (in the list) the share is 0.049; for "POL" (not in
			// the list) it is 0.035. The value 62 goes in as the incidence.
			case CHILD_ASTHMA:
				for (SingleCountryRegion singleCountryRegion : countriesInCountryBaselineFile) {
					betaDefaultValue.getBaselinesPerCountry().put(singleCountryRegion,
							new BaselineIncidenceWithPopulationAtRiskPercentage(getIncidenceUnit(CHILD_ASTHMA), 62,
									ISOS_OF_COUNTRIES_WITH_MORE_CHILD_ASTHMA.contains(singleCountryRegion.getISOCode())
											? 0.049
											: 0.035));
				}

				break;
			case CHILD_BRONCHITIS:
				for (SingleCountryRegion singleCountryRegion : countriesInCountryBaselineFile) {
					betaDefaultValue.getBaselinesPerCountry().put(singleCountryRegion,
							new PercentageOfPopulationAtRiskBaselineIncidence(getIncidenceUnit(CHILD_BRONCHITIS),
									0.186));
				}

				break;
			// This replaces the whole map, unlike the fixed-value cases, which add to the existing
			// one.
			case MORT_NAT_CAUSES:
				betaDefaultValue.setBaselinesPerCountry(importAgeGroupSpecificBaselinesForHEP(regionRepository,
						MORT_NAT_CAUSES));
				break;
			case LC:
				betaDefaultValue.setBaselinesPerCountry(
						importAgeGroupSpecificBaselinesForHEP(regionRepository, LC));
				break;
			}
		}

	}

	public static void putBaselinesForHEP(RegionRepository regioRepo,
			IERFileHealthendpointDefaultValue defaultValue) {
		defaultValue
				.setBaselinesPerCountry(importAgeGroupSpecificBaselinesForHEP(regioRepo,
						defaultValue.getHealthendpoint()));
	}

	/**
	 * Returns null if the endpoint has no column or the file cannot be opened. Otherwise it
	 * returns a map with one AgeGroupSpecificBaselineIncidence per known country, filled one
	 * age-group row at a time.
	 */
	private static Map<SingleCountryRegion, BaselineIncidence> importAgeGroupSpecificBaselinesForHEP(
			RegionRepository regionRepository,
			String healthEndpointName) {

		int columnNumber = BaselineValuesImporter.getColumnIndexOfAgeSpecificHEP(healthEndpointName);
		if (columnNumber < 0) {
			return null; // health endpoint not found
		}

		Map<SingleCountryRegion, BaselineIncidence> result = new HashMap<>();
		Scanner scanner = null;
		try {
			scanner = new Scanner(new File(ClimaqHConfig.BASELINE_INCIDENCE_AGE_GROUP_SPECIFIC_PATH));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (scanner == null) {
			return null;
		}
		scanner.useDelimiter(";");
		// On an empty file, nextLine throws NoSuchElementException, and nothing here catches it.
		scanner.nextLine(); // skip header line

		// The last resolved ISO is cached so that consecutive rows of one country cost a single
		// repository lookup.
		String currentCountryISO = "";
		SingleCountryRegion currentCountry = null;
		while (scanner.hasNextLine()) {
			String line[] = scanner.nextLine().split(";");
			String readCoutryIso = line[0];

			// The null check forces a lookup when nothing is cached. After a failed lookup,
			// currentCountryISO keeps the previous ISO, so each further row of the unknown ISO
			// retries the lookup and logs again.
			if (!readCoutryIso.equals(currentCountryISO) || currentCountry == null) {
				try {
					currentCountry = regionRepository.getCountry(readCoutryIso);
					currentCountryISO = readCoutryIso;
				} catch (NoSuchElementException nse) {
					currentCountry = null;
					logger.log(Level.INFO, "No baseline info found for country with ISO: " + readCoutryIso);
					continue;
				}
			}

			// Columns 1 and 2 are the lower and upper age of the row's group.
			int minAge = Integer.parseInt(line[1]);
			int maxAge = Integer.parseInt(line[2]);
			QuinquennialAgeGroup ageGroup = new QuinquennialAgeGroup(minAge, maxAge);

			// A country's first row creates its container; later rows add to it even if they are
			// not adjacent.
			result.putIfAbsent(currentCountry,
					new AgeGroupSpecificBaselineIncidence(IncidenceUnit.TotalRelativeToIndividualAgeGroups));

			((AgeGroupSpecificBaselineIncidence) result.get(currentCountry)).setBaselineForAgeGroup(
					ageGroup,
					Double.valueOf(line[columnNumber]));
		}

		scanner.close();

		return result;
	}

	/**
	 * Returns null if the endpoint has no column or the file is missing. Each known ISO maps to
	 * one baseline; a repeated ISO row overwrites the earlier entry through put.
	 */
	private static Map<SingleCountryRegion, BaselineIncidence> importCountrySpecificBaselinesForHEP(
			RegionRepository regionRepository,
			String healthEndpointName) {

		int columnIndex = BaselineValuesImporter.getColumnIndexOfCoutrySpecificBaseline(healthEndpointName);
		if (columnIndex < 0) {
			return null;
		}

		Map<SingleCountryRegion, BaselineIncidence> result = new HashMap<>();
		Scanner scanner = null;
		try {
			scanner = new Scanner(new File(ClimaqHConfig.BASELINE_INCIDENCE_COUNTRY_SPECIFIC_PATH));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (scanner == null) {
			return null;
		}
		scanner.useDelimiter(";");
		scanner.nextLine(); // skip header line

		SingleCountryRegion currentCountry = null;
		while (scanner.hasNextLine()) {
			String line[] = scanner.nextLine().split(";");
			String readCoutryIso = line[0];
			try {
				currentCountry = regionRepository.getCountry(readCoutryIso);
			} catch (NoSuchElementException nse) {
				currentCountry = null;
				logger.log(Level.INFO, "No country found for ISO: " + readCoutryIso);
				continue;
			}
			double value = Double.valueOf(line[columnIndex]);

			// Lost work days also carry an at-risk share of 0.6 next to the file value.
			if (healthEndpointName.equals("HealthEndPoint.lostWD")) {
				result.put(currentCountry, new BaselineIncidenceWithPopulationAtRiskPercentage(
						getIncidenceUnit(healthEndpointName), value, 0.6));
			} else {
				result.put(currentCountry, new SimpleBaselineIncidence(getIncidenceUnit(healthEndpointName), value));
			}
		}

		scanner.close();

		return result;
	}

	/**
	 * Keeps only ISO codes that the region repository knows, in file order. Returns an empty list
	 * if the file cannot be opened.
	 */
	private static List<SingleCountryRegion> getCountriesInCountryBaselineFile(
			RegionRepository regionRepo) {
		List<SingleCountryRegion> result = new ArrayList<>();
		Scanner scanner = null;
		try {
			scanner = new Scanner(new File(ClimaqHConfig.BASELINE_INCIDENCE_COUNTRY_SPECIFIC_PATH));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (scanner == null) {
			return result;
		}
		scanner.useDelimiter(";");
		scanner.nextLine(); // skip header line

		while (scanner.hasNextLine()) {
			String line[] = scanner.nextLine().split(";");
			String readCoutryIso = line[0];
			try {
				SingleCountryRegion country = regionRepo.getCountry(readCoutryIso);
				result.add(country);
			} catch (NoSuchElementException nse) {
				logger.log(Level.INFO, "No country found for ISO: " + readCoutryIso);
				continue;
			}
		}

		scanner.close();

		return result;
	}

	/**
	 * Gives the column of the age-group file for an endpoint. Both lung-cancer names share column
	 * 7, and -1 makes the importer return null.
	 */
	private static int getColumnIndexOfAgeSpecificHEP(String healthEndpointName) {
		switch (healthEndpointName) {
		case "HealthEndPoint.MortNCDAndALRI":
			return 3;
		case "HealthEndPoint.MortIHDAdults":
			return 4;
		case "HealthEndPoint.MortSTRKAdults":
			return 5;
		case "HealthEndPoint.MortCOPDAdults":
			return 6;
		case "HealthEndPoint.MortLCAdults":
		case "HealthEndPoint.MortIncLC30Plus":
			return 7;
		case "HealthEndPoint.MortALRI":
			return 8;
		case "HealthEndPoint.MortDiabetes":
			return 9;
		case "HealthEndPoint.MortNatCaus30Plus":
			return 10;
		default:
			return -1;
		}
	}

	/**
	 * Column 0 of the country file holds the ISO, so the value columns start at 1.
	 */
	private static int getColumnIndexOfCoutrySpecificBaseline(String healthEndPoint) {
		switch (healthEndPoint) {
		case "HealthEndPoint.HospAdmCVDsPlusStrk":
			return 1;
		case "HealthEndPoint.HospAdmRespDisease":
			return 2;
		case "HealthEndPoint.lostWD":
			return 3;
		case "HealthEndPoint.PostNeoNatMort":
			return 4;
		default:
			return -1;
		}
	}

	/**
	 * Any other endpoint throws IllegalArgumentException. Fixed-value and country-specific
	 * endpoints call this method, so a new endpoint on either path needs a case here.
	 */
	private static IncidenceUnit getIncidenceUnit(String healthEndPoint) {
		switch (healthEndPoint) {
		case "HealthEndPoint.MortIncLC30Plus":
		case "HealthEndPoint.MortNatCaus30Plus":
		case "HealthEndPoint.MortDiabetes":
			return IncidenceUnit.TotalRelativeToIndividualAgeGroups;
		case "HealthEndPoint.HospAdmCVDsPlusStrk":
		case "HealthEndPoint.HospAdmRespDisease":
			return IncidenceUnit.Per100KPopInAffectedPopulation;
		case "HealthEndPoint.lostWD":
			return IncidenceUnit.PerEmployedPerson;
		case "HealthEndPoint.PostNeoNatMort":
			return IncidenceUnit.NrOfPostneonatalDeaths;
		case "HealthEndPoint.RADsAllAges":
			return IncidenceUnit.PerPersonInAgeGroup;
		case "HealthEndPoint.IncChronBronch":
			return IncidenceUnit.Per1KPopulation;
		case "HealthEndPoint.Asthma":
			return IncidenceUnit.PerAsthmaticChild;
		case "HealthEndPoint.PrevBronchChild":
			return IncidenceUnit.PerChildWithChronicBronchitis;
		default:
			throw new IllegalArgumentException();
		}
	}
}
