/*
 * Exports analyses built through the shared ProjectManager singleton as semicolon-separated report
 * files in a temporary folder, reads the lines back and checks their structure. Project data are
 * loaded once before all tests. A report section is found by its category's export-name title and
 * runs up to the next such title. Tests compare a full report with single-category reports, check
 * that tables keep a steady cell count, and confirm that a chosen subset of categories is
 * honoured.
 */
package org.evlazo.climaqh.model.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.evlazo.climaqh.ProjectManager;
import org.evlazo.climaqh.model.analysis.ClimaQHAnalysis;
import org.evlazo.climaqh.model.calculation.Calculator;
import org.evlazo.climaqh.model.calculation.configuration.CalculationConfigurationFactory;
import org.evlazo.climaqh.model.calculation.results.CalculationResult;
import org.evlazo.climaqh.model.entities.ConcentrationValue;
import org.evlazo.climaqh.model.enumerator.AnalysisType;
import org.evlazo.climaqh.model.enumerator.CalculationMethod;
import org.evlazo.climaqh.model.enumerator.EconomicCostDistributionType;
import org.evlazo.climaqh.model.enumerator.PollutantConcentrationUnit;
import org.evlazo.climaqh.model.enumerator.WHORegion;
import org.evlazo.climaqh.service.DefaultValueService;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReportExportTest {

	private static ProjectManager projectManager;

	@TempDir
	Path folder;

	@BeforeAll
	static void start() throws Exception {
		projectManager = ProjectManager.getInstance();
		// Runs once before any test, so every analysis below is created after the project data are
		// loaded.
		projectManager.initProjectData();
	}

	private List<String> export(ClimaQHAnalysis analysis, List<ReportCategory> categories) throws Exception {
		// Passes no precomputed calculation result to the export.
		return export(analysis, categories, null);
	}

	private List<String> export(ClimaQHAnalysis analysis, List<ReportCategory> categories, CalculationResult result) throws Exception {
		// The file name depends only on the analysis, so repeated exports of one analysis
		// overwrite the same file. Callers therefore keep the returned lines rather than the file.
		File file = folder.resolve(ReportFactory.generateReportFileName("csv", analysis)).toFile();
		projectManager.doExport(analysis, categories, file, result);
		return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
	}

	/** The lines from the category's title up to the next title. */
	private static List<String> section(List<String> lines, ReportCategory category) {
		// The title line is part of the section. With lines [sep=;, A, x, y, B] and category A,
		// start is 1 and end stops at 4, giving [A, x, y]. If the title is absent, indexOf gives
		// -1 and subList throws.
		Set<String> titles = ReportCategory.getListOfEverything().stream().map(ReportCategory::getExportName).collect(Collectors.toSet());
		int start = lines.indexOf(category.getExportName());
		int end = start + 1;
		while (end < lines.size() && !titles.contains(lines.get(end))) {
			end++;
		}
		return lines.subList(start, end);
	}

	/**
	 * This counts separators, not cells. Rows that end in ';', such as "Germany;0.0;0.0;0.0;0.0;",
	 * give one count per cell.
	 */
	private static long cells(String line) {
		return line.chars().filter(c -> c == ';').count();
	}

	/** Every category is there, and the lines of each table have as many cells as its header. */
	private static void assertWellFormed(List<String> lines, List<ReportCategory> categories) {
		assertEquals("sep=;", lines.get(0));
		for (ReportCategory category : categories) {
			assertTrue(lines.contains(category.getExportName()), category.getExportName());
		}
		for (int i = 1; i < lines.size(); i++) {
			String line = lines.get(i);
			assertFalse(line.contains("null") || line.contains("*") || line.contains("NaN"), line);
			// Only neighbouring lines that both have more than one separator are compared, so a
			// title or single-cell line starts a new table. A header with 5 separators followed by
			// a row with 4 fails.
			if (cells(line) > 1 && cells(lines.get(i - 1)) > 1) {
				assertEquals(cells(lines.get(i - 1)), cells(line), lines.get(i - 1) + System.lineSeparator() + line);
			}
		}
	}

	@Test
	void exportsEveryCategoryForEachAnalysisType() throws Exception {
		// The three analyses cover the single-country, multi-country and regional types. Each is
		// given its own inputs: a direct PM2.5 change with a log-normal economic configuration, or
		// emission reductions under different mortality and morbidity methods.
		ClimaQHAnalysis egypt = projectManager.createClimaqHAnalysis(AnalysisType.SINGLE_COUNTRY, List.of(DefaultValueService.getInstance().getCountry("EGY")));
		egypt.setDirectPM25ConcentrationChange("EGY", new ConcentrationValue(3.0, PollutantConcentrationUnit.MGM3, false));
		egypt.getCalcConfig().setEconomicCalculationConfiguration(CalculationConfigurationFactory.generateDefaultEconomicCalculationConfiguration(
				EconomicCostDistributionType.LogNormalDistribution, egypt.getCalcConfig().getHeps(), egypt.getConsideredRegionsForAnalysis().getCountries()));
		ClimaQHAnalysis europe = projectManager.createClimaqHAnalysis(AnalysisType.MULTIPLE_COUNTRY,
				DefaultValueService.getInstance().getAvailableCountriesInContinent(WHORegion.EUR));
		europe.getEmissionReductions2030().setEmission("DEU", "Pollutant.NOx", 50000.0);
		projectManager.mortalityCalculationMethodChanged(europe, CalculationMethod.GBD2020);
		ClimaQHAnalysis regional = projectManager.createRegionalAnalysis(WHORegion.EUR);
		regional.getEmissionReductions2030().setEmission("POL", "Pollutant.PM2.5", 10000.0);
		projectManager.mortalityCalculationMethodChanged(regional, CalculationMethod.GBD2015_2016);
		projectManager.morbidityCalculationMethodChanged(regional, CalculationMethod.NONE);

		for (ClimaQHAnalysis analysis : List.of(egypt, europe, regional)) {
			List<String> lines = export(analysis, ReportCategory.getListOfEverything());
			assertWellFormed(lines, ReportCategory.getListOfEverything());
		}
	}

	@Test
	void eachCategoryAloneGivesItsSectionOfTheFullReport() throws Exception {
		ClimaQHAnalysis analysis = projectManager.createClimaqHAnalysis(AnalysisType.MULTIPLE_COUNTRY,
				List.of(DefaultValueService.getInstance().getCountry("POL"), DefaultValueService.getInstance().getCountry("FRA")));
		analysis.getEmissionReductions2030().setEmission("POL", "Pollutant.SO2", 40000.0);
		// A single result is computed here and passed to every export, so the full report and each
		// single-category report draw on the same numbers.
		CalculationResult result = Calculator.calculateResults(analysis);
		List<String> full = export(analysis, ReportCategory.getListOfEverything(), result);

		for (ReportCategory category : ReportCategory.getListOfEverything()) {
			// The list must be mutable, because the export adds ANALYSIS_INFO to it (see
			// exportsASubsetOfCategories).
			List<String> alone = export(analysis, new ArrayList<>(List.of(category)), result);
			// The full report was read into memory before this loop overwrote the file.
			assertEquals(section(full, category), section(alone, category), category.name());
		}
	}

	@Test
	void exportsASubsetOfCategories() throws Exception {
		ClimaQHAnalysis germany = projectManager.createClimaqHAnalysis(AnalysisType.SINGLE_COUNTRY, List.of(DefaultValueService.getInstance().getCountry("DEU")));
		List<ReportCategory> categories = new ArrayList<>(List.of(ReportCategory.HEALTH_BENEFIT_RESULTS, ReportCategory.EMISSION_REDUCTION));

		List<String> lines = export(germany, categories);

		assertWellFormed(lines, categories);
		// doExport is expected to have put ANALYSIS_INFO at the front of the list the caller
		// passed in.
		assertEquals(List.of(ReportCategory.ANALYSIS_INFO, ReportCategory.HEALTH_BENEFIT_RESULTS, ReportCategory.EMISSION_REDUCTION), categories);
		assertFalse(lines.contains(ReportCategory.ECONOMIC_BENEFIT_RESULTS.getExportName()));
		assertTrue(lines.contains("Area;PM2.5 (t);SO2 (t);NOx (t);NH3 (t);"));
		// No reductions were set for Germany, so every pollutant cell is expected to be 0.0.
		assertTrue(lines.contains("Germany;0.0;0.0;0.0;0.0;"));
		// The expected name is an eight-digit number beginning with 20, then the analysis name,
		// then "_csv".
		assertTrue(ReportFactory.generateReportFileName("csv", germany).matches("20\\d{6}_Single-country analysis - Germany_csv"));
	}
}
