package org.evlazo.climaqh.model.report;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.evlazo.climaqh.model.analysis.ClimaQHAnalysis;
import org.evlazo.climaqh.model.calculation.results.CalculationResult;
import org.evlazo.climaqh.model.countries.Region;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.entities.HealthEndpoint;

/**
 * Factory to create Reports from an analysis
 */
public class ReportFactory {

	/**
	 * Try to create an export {@link Report} for the input analysis
	 * 
	 * @param analysis The input analysis that shall be exported
	 * @return reports with items for export
	 * @throws IllegalArgumentException in case of not valid analysis
	 */
	public static Report createReport(ClimaQHAnalysis analysis, CalculationResult calculationResult,
			List<ReportCategory> selectedCategories) throws IllegalArgumentException {
		// Only the analysis is checked; a null calculationResult fails only when a result category
		// is selected.
		if (analysis == null)
			throw new IllegalArgumentException("The analysis for the export is NULL."); //$NON-NLS-1$
		// fix order of Countries, Regions and HEPs
		List<SingleCountryRegion> sortedCountries = analysis.getConsideredRegionsForAnalysis().getCountries();
		// The false argument is passed through to getRegions unchanged, as the method requires.
		List<Region> sortedRegions = analysis.getConsideredRegionsForAnalysis().getRegions(false);

		// Copied into a new list so sorting by view name leaves the configuration's own collection
		// unchanged.
		List<HealthEndpoint> sortedHEPs = analysis.getCalcConfig().getHeps().stream().collect(Collectors.toList());
		sortedHEPs.sort(Comparator.comparing(HealthEndpoint::getViewName));

		Report report = new Report();

		// call addToExport method from all items which should be exported
		
		analysis.addAnalysisReport(report);

		// Called after addAnalysisReport and before the loop, so ANALYSIS_INFO is already present
		// when the loop runs and its items come from addAnalysisReport alone.
		report.setCategories(selectedCategories);

		// ANALYSIS_INFO reaches the default branch and adds nothing here.
		for (ReportCategory catItem : selectedCategories) {
			switch (catItem) {
			case EMISSION_REDUCTION:
				analysis.getEmissionReductions2030().addEmissionReducionToReport(report, sortedCountries);
				analysis.getCalcConfig().addBAUTableToReport(report, sortedCountries);
				break;
			case COUNTRY_REGIONAL_PROPERTIES:
				analysis.getConsideredRegionsForAnalysis().addRegionalPropertiesToReport(report);
				break;
			case BASELINE_INCIDENCE:
				analysis.getCalcConfig().getBaselineValues().writeBaselinesToReport(report, sortedCountries, sortedHEPs);
				break;
			case CONCENTRATION_RESPONSE_FUNCTION:
				analysis.getCalcConfig().addCRFToReport(report, sortedCountries, sortedHEPs);
				break;
			case ECONOMIC_EVALUATION_PROPERTIES:
				analysis.getEconomicCalculationConfiguration().addEconomicConfigurationToReport(report, sortedCountries,
						sortedHEPs);
				break;
			case REDUCED_EXPOSURE_RESULTS:
				calculationResult.getConcentrationChanges().addContentrationChangeToReport(report, sortedCountries, analysis.getAnalysisType());
				break;
			case HEALTH_BENEFIT_RESULTS:
				calculationResult.getHealthBenefitResults().addHealthBenefitsToReport(report, sortedRegions,
						sortedHEPs);
				break;
			case ECONOMIC_BENEFIT_RESULTS:
				calculationResult.getEconomicBenefitResults().addEconomicResultsToReport(report, sortedRegions,
						sortedHEPs);
				break;
			default:
				break;
			}
		}

		return report;
	}

	public static String generateReportFileName(String type, ClimaQHAnalysis analysis) {
		StringBuilder sb = new StringBuilder();
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd"); //$NON-NLS-1$
		sb.append(sdf.format(date));
		sb.append("_"); //$NON-NLS-1$
		// The analysis type is used when no name is set; for example a name "Test" and type "csv"
		// gives 20240131_Test_csv on that date.
		sb.append(analysis.getName() != null ? analysis.getName() : analysis.getAnalysisType());
		sb.append("_"); //$NON-NLS-1$
		sb.append(type);
		return sb.toString();
	}
}
