/*
 * Builds the localized column header rows for the semicolon-separated data exports, one layout per
 * HeaderType. getHeader fills a list in a fixed column order from Messages lookups, and several
 * layouts splice in the twenty age-group labels from addPopulation. addHeader turns that array
 * into one text row: it adds a line separator before and after the row and puts a ";" after every
 * label. A HeaderType without its own case, such as ECONOMIC_EVALUATION_PROPERTIES, gets an empty
 * array.
 */
package org.evlazo.climaqh.model.report;

import java.util.ArrayList;
import java.util.List;

import org.evlazo.climaqh.i18n.Messages;
import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;

/**
 * Factory class to create headers for exported data as described in
 * {@link HeaderType}
 *
 */
public class HeaderFactory {

	/**
	 * Creates a header for the input {@link HeaderType}. The order of all items
	 * are important to maintain. The Strings for the returned array are also
	 * dependent on the i18n messages language.
	 * 
	 * @param type the type of header
	 * @return array with header items
	 * 
	 */
	public static String[] getHeader(HeaderType type) {
		// Labels are appended in column order, and the list only becomes an array at the very end,
		// so the switch cases can mix single adds with addAll.
		List<String> header = new ArrayList<>();
		// Switching on a null enum throws a NullPointerException before any lookup runs.
		switch (type) {
		
		case EMISSION_REDUCTION:
			header.add(Messages.getString("Export.Header.AreaName"));
			header.add(Messages.getString("Export.Header.Pollutant.PM25"));
			header.add(Messages.getString("Export.Header.Pollutant.SO2"));
			header.add(Messages.getString("Export.Header.Pollutant.NOx"));
			header.add(Messages.getString("Export.Header.Pollutant.NH3"));
			break;
			
		case POPULATION_IN_2030:
			header.add(Messages.getString("Export.Header.AreaName"));
			// This gives 22 columns: the area name, then 20 age groups, then the total.
			header.addAll(addPopulation());
			header.add(Messages.getString("Export.Header.TotalPopulation"));
			break;
			
		case ALL_CAUSE_DEATHS_IN_2030:
			header.add(Messages.getString("Export.Header.AreaName"));
			// This gives 23 columns: the area name, then 20 age groups, then the rate per 100K and
			// the total.
			header.addAll(addPopulation());
			header.add(Messages.getString("Export.Header.MortalityPer100K"));
			header.add(Messages.getString("Export.Header.TotalMortality"));
			break;
		
		case EXPECTED_LIFE_REMAINING:
			header.add(Messages.getString("Export.Header.ELR"));
			// The loop includes MAXIMUM_AGE, so it adds MAXIMUM_AGE + 1 year columns after the
			// first label. These are plain numbers and are not localized.
			for (int i = 0; i <= QuinquennialAgeGroup.MAXIMUM_AGE; i++) {
				header.add(String.valueOf(i));
			}
			break;
			
		case RELATIVE_RISK_LOG:
			header.add(Messages.getString("Export.Header.HealthEndPoint"));
			header.add(Messages.getString("Export.Header.Value.Relative.Risk"));
			header.add(Messages.getString("Export.Header.Value.Lower"));
			header.add(Messages.getString("Export.Header.Value.Upper"));
			break;
		case BETAS_LOG:
			header.add(Messages.getString("Export.Header.HealthEndPoint"));
			header.add(Messages.getString("Export.Header.Value.Beta"));
			header.add(Messages.getString("Export.Header.Value.Lower"));
			header.add(Messages.getString("Export.Header.Value.Upper"));

			break;
		
		case REGIONAL_DATA:
			header.add(Messages.getString("Export.Header.AreaName"));
			header.add(Messages.getString("Export.Header.Urban.Adjustment.Coefficient"));
			header.add(Messages.getString("Export.Header.Pm25.To.Pm10"));

			break;
		case REDUCED_EXPOSURE_MULTIPLE_AREA_ANALYSIS:
			header.add(Messages.getString("Export.Header.AreaName"));
			header.add(Messages.getString("Export.Header.NationalEmissions"));
			header.add(Messages.getString("Export.Header.AllEmissions"));

			break;
		
		case REDUCED_EXPOSURE_SINGLE_AREA_ANALYSIS:
			header.add(Messages.getString("Export.Header.AreaName"));
			header.add(Messages.getString("Export.Header.SingleAreaReducedExposure"));
			break;
			
		case HEALTH_BENEFITS_RESULTS:
			header.add(Messages.getString("Export.Header.HealthEndPoint"));
			header.add(Messages.getString("Export.Header.TotalHealthBenefit"));
			header.add(Messages.getString("Export.Header.HealthBenefitAsRate"));
			// Unlike the population layouts, the age columns come after the two benefit columns
			// here.
			header.addAll(addPopulation());
			break;
		
		case LIFE_YEARS_GAINED_RESULTS:
			header.add(Messages.getString("Export.Header.AreaName"));
			header.add(Messages.getString("Export.Header.TotalLYG"));
			header.addAll(addPopulation());
			break;
			
		// Any type not listed above ends here and returns an empty array.
		default:
			break;

		}
		return header.toArray(new String[0]);
	}

	
	/**
	 * Returns a new list on each call, so callers can addAll it without sharing state. It holds 20
	 * labels in ascending age order, and the last one covers the wider 95-120 bracket.
	 */
	private static List<String> addPopulation() {
		List<String> result = new ArrayList<>();
		result.add(Messages.getString("Export.Header.0-4"));
		result.add(Messages.getString("Export.Header.5-9"));
		result.add(Messages.getString("Export.Header.10-14"));
		result.add(Messages.getString("Export.Header.15-19"));
		result.add(Messages.getString("Export.Header.20-24"));
		result.add(Messages.getString("Export.Header.25-29"));
		result.add(Messages.getString("Export.Header.30-34"));
		result.add(Messages.getString("Export.Header.35-39"));
		result.add(Messages.getString("Export.Header.40-44"));
		result.add(Messages.getString("Export.Header.45-49"));
		result.add(Messages.getString("Export.Header.50-54"));
		result.add(Messages.getString("Export.Header.55-59"));
		result.add(Messages.getString("Export.Header.60-64"));
		result.add(Messages.getString("Export.Header.65-69"));
		result.add(Messages.getString("Export.Header.70-74"));
		result.add(Messages.getString("Export.Header.75-79"));
		result.add(Messages.getString("Export.Header.80-84"));
		result.add(Messages.getString("Export.Header.85-89"));
		result.add(Messages.getString("Export.Header.90-94"));
		result.add(Messages.getString("Export.Header.95-120"));
		return result;
	}
	

	/**
	 * Appends the corresponding header for the input {@link HeaderType} to the
	 * input {@link StringBuilder}.
	 * 
	 * @param sb   the input StringBuilder
	 * @param type the type of header
	 */
	public static void addHeader(StringBuilder sb, HeaderType type) {
		String[] header = HeaderFactory.getHeader(type);
		// The leading separator ends any partial line already in sb, so the header always starts
		// on a row of its own.
		sb.append(System.lineSeparator());
		for (String s : header) {
			// The last label also gets a trailing ";", which matches the "sep=;" delimiter that
			// Report writes. With an empty header, only the two line separators are appended.
			sb.append(s + ";"); 
		}
		sb.append(System.lineSeparator());
	}
}
