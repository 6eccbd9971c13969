/*
 * Runs one calculation end to end through ProjectManager.getInstance and the static Calculator.
 * The analysis object gathers every input: first the country list at creation, then the reductions
 * per country, and only then does Calculator.calculateResults read it. One CalculationResult feeds
 * both the CSV export and the console lines, so both show the same calculation.
 */
package org.evlazo.climaqh.example;

import java.io.File;
import java.util.List;

import org.evlazo.climaqh.ProjectManager;
import org.evlazo.climaqh.model.analysis.ClimaQHAnalysis;
import org.evlazo.climaqh.model.calculation.Calculator;
import org.evlazo.climaqh.model.calculation.results.CalculationResult;
import org.evlazo.climaqh.model.countries.Region;
import org.evlazo.climaqh.model.countries.RegionFactory;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.entities.HealthEndpoint;
import org.evlazo.climaqh.model.enumerator.AnalysisType;
import org.evlazo.climaqh.model.enumerator.WHORegion;
import org.evlazo.climaqh.model.report.ReportCategory;
import org.evlazo.climaqh.model.report.ReportFactory;
import org.evlazo.climaqh.service.DefaultValueService;

/**
 * Walks the main path once: start, a multiple-country analysis of the European countries, emission
 * reductions, calculation and a report of every category in the temporary folder.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		ProjectManager projectManager = ProjectManager.getInstance();
		projectManager.initProjectData();

		List<SingleCountryRegion> countries = DefaultValueService.getInstance().getAvailableCountriesInContinent(WHORegion.EUR);
		ClimaQHAnalysis analysis = projectManager.createClimaqHAnalysis(AnalysisType.MULTIPLE_COUNTRY, countries);
		for (SingleCountryRegion country : countries) {
			// tonnes less in 2030
			analysis.getEmissionReductions2030().setEmission(country.getISOCode(), "Pollutant.NOx", 50000.0);
			// Reductions are keyed by ISO code and by the pollutant's message key, not its view
			// name; every country gets the same 50000 and 10000 tonnes.
			analysis.getEmissionReductions2030().setEmission(country.getISOCode(), "Pollutant.PM2.5", 10000.0);
		}

		CalculationResult result = Calculator.calculateResults(analysis);
		// ReportFactory builds the name for this analysis, ".csv" is added to it, and the file
		// goes in the folder named by java.io.tmpdir.
		File report = new File(System.getProperty("java.io.tmpdir"), ReportFactory.generateReportFileName("report", analysis) + ".csv");
		projectManager.doExport(analysis, ReportCategory.getListOfEverything(), report, result);

		System.out.println("Report: " + report.getAbsolutePath());
		// Benefits are printed for the region filed under RegionFactory.ALL_REGIONS_ISO, not for
		// each country.
		Region allCountries = analysis.getConsideredRegionsForAnalysis().getRegion(RegionFactory.ALL_REGIONS_ISO);
		for (HealthEndpoint hep : analysis.getCalcConfig().getMortalityHeps()) {
			System.out.println(hep.getViewName() + ": " + result.getHealthBenefitResults().getHealthBenefitResultsForRegionAndHealthEndpoint(allCountries, hep, false));
		}
	}
}
