package org.evlazo.climaqh.model.report;

/**
 * Types of headers which are used in the export of data. See
 * {@link HeaderFactory} for more information.
 *
 */
public enum HeaderType {
	/**
	 * Order here has no effect on export; HeaderFactory selects columns by name through a switch.
	 */
	EMISSION_REDUCTION, POPULATION_IN_2030, ALL_CAUSE_DEATHS_IN_2030, REGIONAL_DATA, RELATIVE_RISK_LOG, BETAS_LOG,
	ECONOMIC_EVALUATION_PROPERTIES, REDUCED_EXPOSURE_MULTIPLE_AREA_ANALYSIS, REDUCED_EXPOSURE_SINGLE_AREA_ANALYSIS,
	HEALTH_BENEFITS_RESULTS, LIFE_YEARS_GAINED_RESULTS, EXPECTED_LIFE_REMAINING;
}
