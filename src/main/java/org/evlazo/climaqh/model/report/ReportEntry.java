/*
 * Defines every item a report can hold. Each constant pairs a localized name with its
 * ReportCategory and the AnalysisType values it applies to. Report.writeToFile calls
 * getEntriesForReportCategory to decide the order of items within each section, so the order of
 * declaration here is the order of output. getEntryList filters all entries by a set of categories
 * and, optionally, by an analysis type.
 */
package org.evlazo.climaqh.model.report;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.evlazo.climaqh.i18n.Messages;
import org.evlazo.climaqh.model.enumerator.AnalysisType;

/**
 * Items in the export will be added as {@link ReportEntry} to the report. All
 * entries are grouped in {@link ReportCategory}'s
 * 
 * 
 */
public enum ReportEntry {
	/**
	 * Entry names are read from Messages when the class initializes, so the language is fixed at
	 * that moment. Every constant uses the two-argument constructor, which makes each entry valid
	 * for all AnalysisType values.
	 */
	ANALYSIS_NAME(Messages.getString("ReportEntry.AnalysisName"), ReportCategory.ANALYSIS_INFO), //$NON-NLS-1$
	ANALYSIS_TYPE(Messages.getString("ReportEntry.AnalysisType"), ReportCategory.ANALYSIS_INFO), //$NON-NLS-1$
	CLIMAQH_VERSION(Messages.getString("ReportEntry.ClimaQHVersion"), ReportCategory.ANALYSIS_INFO), //$NON-NLS-1$

	PM25_BAU_CONCENTRATION(Messages.getString("ReportEntry.PM25BAUConcentration"), ReportCategory.EMISSION_REDUCTION), //$NON-NLS-1$
	EMISSION_REDUCTION(Messages.getString("ReportEntry.EmissionReduction"), ReportCategory.EMISSION_REDUCTION), //$NON-NLS-1$

	POPULATION_TABLE(Messages.getString("ReportEntry.PopulationTable"), ReportCategory.COUNTRY_REGIONAL_PROPERTIES), //$NON-NLS-1$
	ALL_CAUSE_DEATHS(Messages.getString("ReportEntry.AllCauseDeaths"), ReportCategory.COUNTRY_REGIONAL_PROPERTIES), //$NON-NLS-1$
	EXPECTED_LIFE_REMAINING(Messages.getString("ReportEntry.ExpectedLifeRemaining"), ReportCategory.COUNTRY_REGIONAL_PROPERTIES), //$NON-NLS-1$
	REGIONAL_DATA(Messages.getString("ReportEntry.RegionalData"), ReportCategory.COUNTRY_REGIONAL_PROPERTIES), //$NON-NLS-1$

	MORTALITY_CALCULATION_METHOD(Messages.getString("ReportEntry.CalculationMethod.Mortality"), ReportCategory.CONCENTRATION_RESPONSE_FUNCTION), //$NON-NLS-1$
	MORBIDITY_CALCULATION_METHOD(Messages.getString("ReportEntry.CalculationMethod.Morbidity"), ReportCategory.CONCENTRATION_RESPONSE_FUNCTION), //$NON-NLS-1$
	CUT_OFF(Messages.getString("ReportEntry.CutOff"), ReportCategory.CONCENTRATION_RESPONSE_FUNCTION), //$NON-NLS-1$
	BETA_BASED_BETAS(Messages.getString("ReportEntry.Beta"), ReportCategory.CONCENTRATION_RESPONSE_FUNCTION), //$NON-NLS-1$
	BETA_BASED_RELATIVE_RISKS(Messages.getString("ReportEntry.RelativeRisks"), //$NON-NLS-1$
			ReportCategory.CONCENTRATION_RESPONSE_FUNCTION),

	BASELINE_TABLE(Messages.getString("ReportEntry.BaselineTable"), ReportCategory.BASELINE_INCIDENCE), //$NON-NLS-1$

	DISCOUNT_RATE(Messages.getString("ReportEntry.DiscountRate"), ReportCategory.ECONOMIC_EVALUATION_PROPERTIES), //$NON-NLS-1$
	ECONOMIC_COST_DISTRIBUTION_TYPE(Messages.getString("ReportEntry.EconomicCostDistributionType"), ReportCategory.ECONOMIC_EVALUATION_PROPERTIES), //$NON-NLS-1$
	CURRENCY(Messages.getString("ReportEntry.Currency"), ReportCategory.ECONOMIC_EVALUATION_PROPERTIES), //$NON-NLS-1$
	ECONOMIC_COST_DISTRIBUTION_PRICE_VALUE_YEAR(Messages.getString("ReportEntry.CostDistribution.PriceValueYear"), ReportCategory.ECONOMIC_EVALUATION_PROPERTIES), //$NON-NLS-1$
	PRICE_LEVEL_RATIO(Messages.getString("ReportEntry.PriceLevelRatio"), ReportCategory.ECONOMIC_EVALUATION_PROPERTIES), //$NON-NLS-1$
	UNIT_COST_TRIANGULAR_DISTRIBUTION_CALCULATION_PARAMETERS(
			Messages.getString("ReportEntry.TriangDistCalcParams"), //$NON-NLS-1$
			ReportCategory.ECONOMIC_EVALUATION_PROPERTIES),
	UNIT_COST_LOG_NORMAL_DISTRIBUTION_CALCULATION_PARAMETERS(
			Messages.getString("ReportEntry.LogNormalDistCalcParams"), //$NON-NLS-1$
			ReportCategory.ECONOMIC_EVALUATION_PROPERTIES),
	CALCULATED_UNIT_COSTS_PRICE_VALUE_YEAR(
			Messages.getString("ReportEntry.UnitCost.PriceValueYear"), //$NON-NLS-1$
			ReportCategory.ECONOMIC_EVALUATION_PROPERTIES),
	CALCULATED_UNIT_COSTS(Messages.getString("ReportEntry.CalculatedUnitCost"), //$NON-NLS-1$
			ReportCategory.ECONOMIC_EVALUATION_PROPERTIES),

	PM25_CONCENTRATION_REDUCTION(Messages.getString("ReportEntry.ReducedExposureResults.Pm25ReducedExposure"), //$NON-NLS-1$
			ReportCategory.REDUCED_EXPOSURE_RESULTS),

	HEALTH_BENEFIT_TABLE(Messages.getString("ReportEntry.HealthBenefitResults.HealthBenefitsTable"), //$NON-NLS-1$
			ReportCategory.HEALTH_BENEFIT_RESULTS),
	LIFE_YEARS_GAINED_TABLE(Messages.getString("ReportEntry.HealthBenefitResults.LifeYearsGained"), //$NON-NLS-1$
			ReportCategory.HEALTH_BENEFIT_RESULTS),

	ECONOMIC_BENEFIT_TABLE(Messages.getString("ReportEntry.EconomicBenefitResults.EconomicBenefitTable"), //$NON-NLS-1$
			ReportCategory.ECONOMIC_BENEFIT_RESULTS);

	private final String entryName;
	private final ReportCategory entryCat;
	private final List<AnalysisType> validForType;

	private ReportEntry(String entryName, ReportCategory entryCat) {
		this.entryName = entryName;
		this.entryCat = entryCat;
		// Arrays.asList gives a fixed-size list, so callers of getValidAnalysisTypes cannot add or
		// remove types.
		this.validForType = Arrays.asList(AnalysisType.values());
	}

	private ReportEntry(String entryName, ReportCategory entryCat, boolean isAvailableForComparison) {
		this.entryName = entryName;
		this.entryCat = entryCat;
		this.validForType = Arrays.asList(AnalysisType.values());
	}

	/**
	 * If no types are passed, the list is empty, and getEntryList then includes the entry only
	 * when analysisType is null.
	 */
	private ReportEntry(String entryName, ReportCategory entryCat, AnalysisType... validForType) {
		this.entryName = entryName;
		this.entryCat = entryCat;
		this.validForType = Arrays.asList(validForType);
	}

	private ReportEntry(String entryName, ReportCategory entryCat, boolean isAvailableForComparison,
			AnalysisType... validForType) {
		this.entryName = entryName;
		this.entryCat = entryCat;
		this.validForType = Arrays.asList(validForType);
	}

	public String getEntryName() {
		return entryName;
	}

	public ReportCategory getEntryCat() {
		return entryCat;
	}

	/**
	 * Returns the stored list itself rather than a copy.
	 */
	public List<AnalysisType> getValidAnalysisTypes() {
		return validForType;
	}

	/**
	 * The result keeps declaration order, whatever the order of reportCats. For example, passing
	 * [HEALTH_BENEFIT_RESULTS, ANALYSIS_INFO] yields ANALYSIS_NAME, ANALYSIS_TYPE and
	 * CLIMAQH_VERSION before HEALTH_BENEFIT_TABLE and LIFE_YEARS_GAINED_TABLE. A null analysisType
	 * turns off the type filter.
	 */
	public static List<ReportEntry> getEntryList(List<ReportCategory> reportCats, AnalysisType analysisType) {
		List<ReportEntry> ret = new ArrayList<>();
		for (ReportEntry entry : values()) {
			if (reportCats.contains(entry.getEntryCat())
					&& (analysisType == null || entry.getValidAnalysisTypes().contains(analysisType))) {
				ret.add(entry);
			}
		}
		return ret;
	}

	/**
	 * Every constant has a non-null category, so a null reportCat makes equals return false each
	 * time and yields an empty list. EMISSION_REDUCTION, for example, yields
	 * PM25_BAU_CONCENTRATION and then EMISSION_REDUCTION.
	 */
	public static List<ReportEntry> getEntriesForReportCategory(ReportCategory reportCat) {
		List<ReportEntry> ret = new ArrayList<>();
		for (ReportEntry entry : values()) {
			if (entry.getEntryCat().equals(reportCat)) {
				ret.add(entry);
			}
		}
		return ret;
	}

}
