/*
 * Lists the sections of an exported report, each with a display name looked up through Messages
 * when the enum class first loads. The exported file uses the upper-cased name as the section
 * title. getListOfEverything returns a new, modifiable list in declaration order.
 */
package org.evlazo.climaqh.model.report;

import java.util.ArrayList;
import java.util.List;

import org.evlazo.climaqh.i18n.Messages;

/**
 * Each {@link ReportEntry} has a {@link ReportCategory} in which it belongs in
 * the export
 * 
 *
 */
public enum ReportCategory {
	/**
	 * ANALYSIS_INFO comes first, and Report.setCategories inserts it at index 0 when it is
	 * missing.
	 */
	ANALYSIS_INFO(Messages.getString("Reportcategory.AnalysisInfo")), //$NON-NLS-1$
	EMISSION_REDUCTION(Messages.getString("Reportcategory.EmissionReduction")), //$NON-NLS-1$
	COUNTRY_REGIONAL_PROPERTIES(Messages.getString("Reportcategory.CountryRegionProperties")), //$NON-NLS-1$
	CONCENTRATION_RESPONSE_FUNCTION(Messages.getString("Reportcategory.ConcentrationResponse")), //$NON-NLS-1$
	BASELINE_INCIDENCE(Messages.getString("ReportCategory.BaselineIncidence")), //$NON-NLS-1$
	ECONOMIC_EVALUATION_PROPERTIES(Messages.getString("Reportcategory.EconomicEvaluation")), //$NON-NLS-1$
	REDUCED_EXPOSURE_RESULTS(Messages.getString("Reportcategory.ReducedExposureResults")), //$NON-NLS-1$
	HEALTH_BENEFIT_RESULTS(Messages.getString("Reportcategory.HealthBenefitResults")), //$NON-NLS-1$
	ECONOMIC_BENEFIT_RESULTS(Messages.getString("Reportcategory.EconomicBenefitResults")); //$NON-NLS-1$

	private final String categoryName;

	private ReportCategory(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getExportName() {
		// toUpperCase() with no argument uses the default locale, so the section title can differ
		// between machines.
		return categoryName.toUpperCase();
	}

	/**
	 * Returns a new list each time, so callers can change it, for example when setCategories adds
	 * to it.
	 */
	public static List<ReportCategory> getListOfEverything() {
		List<ReportCategory> ret = new ArrayList<>();
		for (ReportCategory cat : ReportCategory.values()) {
			ret.add(cat);
		}
		return ret;
	}

}
