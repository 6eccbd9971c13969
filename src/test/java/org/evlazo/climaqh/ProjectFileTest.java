/*
 * Checks the project manager's list of analyses and its project file. The tests cover naming when
 * analyses are added or copied, saving and reopening one analysis of each kind, the independence
 * of copies, and the errors reported for an unreadable file and an unwritable path. Each test
 * first deletes the default project file, so initialising the project data starts with no
 * analyses. assertSameAnalysis compares the main inputs of a reopened or copied analysis with its
 * source, then recalculates it and compares the results with those computed for the source.
 */
package org.evlazo.climaqh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.evlazo.climaqh.model.analysis.ClimaQHAnalysis;
import org.evlazo.climaqh.model.analysis.ClimaqHRegionalAnalysis;
import org.evlazo.climaqh.model.calculation.Calculator;
import org.evlazo.climaqh.model.calculation.results.CalculationResult;
import org.evlazo.climaqh.model.countries.Region;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.entities.ConcentrationValue;
import org.evlazo.climaqh.model.entities.HealthEndpoint;
import org.evlazo.climaqh.model.enumerator.AnalysisType;
import org.evlazo.climaqh.model.enumerator.CalculationMethod;
import org.evlazo.climaqh.model.enumerator.EconomicCostDistributionType;
import org.evlazo.climaqh.model.enumerator.PollutantConcentrationUnit;
import org.evlazo.climaqh.model.enumerator.WHORegion;
import org.evlazo.climaqh.model.calculation.configuration.CalculationConfigurationFactory;
import org.evlazo.climaqh.service.DefaultValueService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectFileTest {

	private ProjectManager projectManager;

	@BeforeEach
	void startWithAnEmptyProject() throws Exception {
		// The deletion matters because initialising reopens the saved project, as the list read
		// right after initProjectData in savedProjectReadsBackAndCalculatesTheSame shows.
		Files.deleteIfExists(Path.of(ClimaqHConfig.DEFAULTPROJECTFILEPATH));
		projectManager = ProjectManager.getInstance();
		projectManager.initProjectData();
	}

	private ClimaQHAnalysis single(String iso) {
		return projectManager.createClimaqHAnalysis(AnalysisType.SINGLE_COUNTRY, List.of(DefaultValueService.getInstance().getCountry(iso)));
	}

	@Test
	void keepsAnalysesInTheProject() {
		ClimaQHAnalysis first = single("DEU");
		projectManager.addClimaqHAnalysis(first);
		ClimaQHAnalysis second = single("DEU");
		// A second analysis with the same generated name gets the suffix (1) when it is added.
		projectManager.addClimaqHAnalysis(second);
		ClimaQHAnalysis copy = projectManager.copyAnalysis(first);
		projectManager.addClimaqHAnalysis(copy);
		projectManager.changeAnalysisName("Renamed", first);
		// Removing the second analysis leaves the other two in insertion order, with the renamed
		// first still at index zero.
		projectManager.removeClimaqHAnalysis(second);

		assertEquals("Single-country analysis - Germany (1)", second.getName());
		assertEquals("Copy of Single-country analysis - Germany", copy.getName());
		assertNotSame(first, copy);
		assertEquals(List.of(first, copy), projectManager.getClimaqHAnalysisList());
		assertEquals("Renamed", projectManager.getClimaqHAnalysisList().get(0).getName());
	}

	/** One analysis of each kind, with inputs of each kind. */
	private List<ClimaQHAnalysis> analysesOfEachKind() throws Exception {
		// Each analysis differs from the defaults in at least one way. Germany has an emission
		// reduction, Egypt has a confirmed direct PM2.5 change, Europe uses GBD2020 mortality, and
		// the regional analysis has a log-normal economic configuration.
		ClimaQHAnalysis germany = single("DEU");
		germany.getEmissionReductions2030().setEmission("DEU", "Pollutant.NOx", 60000.0);
		ClimaQHAnalysis egypt = single("EGY");
		egypt.setDirectPM25ConcentrationChange("EGY", new ConcentrationValue(2.0, PollutantConcentrationUnit.MGM3, false));
		egypt.setConfirmedDirectPM25SingleCountry(true);
		ClimaQHAnalysis europe = projectManager.createClimaqHAnalysis(AnalysisType.MULTIPLE_COUNTRY,
				DefaultValueService.getInstance().getAvailableCountriesInContinent(WHORegion.EUR));
		europe.getEmissionReductions2030().setEmission("POL", "Pollutant.SO2", 40000.0);
		projectManager.mortalityCalculationMethodChanged(europe, CalculationMethod.GBD2020);
		ClimaQHAnalysis regional = projectManager.createRegionalAnalysis(WHORegion.EUR);
		regional.getEmissionReductions2030().setEmission("FRA", "Pollutant.NH3", 30000.0);
		regional.getCalcConfig().setEconomicCalculationConfiguration(CalculationConfigurationFactory.generateDefaultEconomicCalculationConfiguration(
				EconomicCostDistributionType.LogNormalDistribution, regional.getCalcConfig().getHeps(),
				regional.getConsideredRegionsForAnalysis().getCountries()));
		return List.of(germany, egypt, europe, regional);
	}

	/** The analysis has the inputs of the source and calculates the source's results. */
	private void assertSameAnalysis(ClimaQHAnalysis source, CalculationResult expected, ClimaQHAnalysis analysis) throws Exception {
		// Class and analysis type are compared first, so the regional-only cast below is reached
		// only when both are regional.
		assertEquals(source.getClass(), analysis.getClass());
		assertEquals(source.getAnalysisType(), analysis.getAnalysisType());
		if (source instanceof ClimaqHRegionalAnalysis) {
			assertEquals(((ClimaqHRegionalAnalysis) source).getWhoRegion(), ((ClimaqHRegionalAnalysis) analysis).getWhoRegion());
		}
		assertEquals(source.isConfirmedDirectPM25SingleCountry(), analysis.isConfirmedDirectPM25SingleCountry());
		assertEquals(source.getCalcConfig().getCalculationMethodMortality(), analysis.getCalcConfig().getCalculationMethodMortality());
		assertEquals(source.getEconomicCalculationConfiguration().getEconomicCostDistributionType(),
				analysis.getEconomicCalculationConfiguration().getEconomicCostDistributionType());
		assertEquals(source.getConsideredRegionsForAnalysis().getRegions(false), analysis.getConsideredRegionsForAnalysis().getRegions(false));
		// The source's regions are used throughout. Economic totals are compared within 1e-6, and
		// each endpoint's health result is compared with equals.
		CalculationResult actual = Calculator.calculateResults(analysis);
		for (Region region : source.getConsideredRegionsForAnalysis().getRegions(false)) {
			assertEquals(expected.getEconomicBenefitResults().getTotalBenefitsForRegion(region).getValue().doubleValue(),
					actual.getEconomicBenefitResults().getTotalBenefitsForRegion(region).getValue().doubleValue(), 1e-6);
			for (HealthEndpoint hep : source.getCalcConfig().getHeps()) {
				assertEquals(expected.getHealthBenefitResults().getHealthBenefitResultsForRegionAndHealthEndpoint(region, hep, false),
						actual.getHealthBenefitResults().getHealthBenefitResultsForRegionAndHealthEndpoint(region, hep, false), hep.getName());
			}
		}
	}

	@Test
	void savedProjectReadsBackAndCalculatesTheSame() throws Exception {
		List<ClimaQHAnalysis> analyses = analysesOfEachKind();
		analyses.forEach(projectManager::addClimaqHAnalysis);
		List<CalculationResult> before = new ArrayList<>();
		for (ClimaQHAnalysis analysis : analyses) {
			before.add(Calculator.calculateResults(analysis));
		}
		// A positive Egyptian benefit shows that the direct change takes effect, so the later
		// comparisons are not between zero results.
		assertTrue(before.get(1).getEconomicBenefitResults().getTotalBenefitsForRegion(DefaultValueService.getInstance().getCountry("EGY"))
				.getValue().doubleValue() > 0);

		projectManager.saveProjectFile();
		// Initialising again must reopen the file just saved, because the list read right after it
		// is expected to hold the four analyses. Loading the file explicitly is then checked the
		// same way.
		projectManager.initProjectData();
		List<ClimaQHAnalysis> started = projectManager.getClimaqHAnalysisList();
		projectManager.loadProjectFile(new File(ClimaqHConfig.DEFAULTPROJECTFILEPATH));
		List<ClimaQHAnalysis> opened = projectManager.getClimaqHAnalysisList();

		for (List<ClimaQHAnalysis> loaded : List.of(started, opened)) {
			assertEquals(4, loaded.size());
			for (int i = 0; i < analyses.size(); i++) {
				// Loaded analyses are new objects, in the saved order and with the saved names.
				assertNotSame(analyses.get(i), loaded.get(i));
				assertEquals(analyses.get(i).getName(), loaded.get(i).getName());
				assertSameAnalysis(analyses.get(i), before.get(i), loaded.get(i));
			}
		}
		// The German NOx reduction also survives as a stored input, not only through the results.
		assertEquals(60000.0, opened.get(0).getEmissionReductions2030().getEmissionReduction("DEU", "Pollutant.NOx"));
	}

	@Test
	void copyCalculatesLikeItsSourceAndIsIndependent() throws Exception {
		for (ClimaQHAnalysis source : analysesOfEachKind()) {
			CalculationResult before = Calculator.calculateResults(source);
			ClimaQHAnalysis copy = projectManager.copyAnalysis(source);
			assertSameAnalysis(source, before, copy);

			// The copy is narrowed to one country and given new emissions, a direct change and
			// another mortality method. The source must still give the results calculated before,
			// so the copy shares no changeable state with it.
			SingleCountryRegion first = source.getConsideredRegionsForAnalysis().getCountries().get(0);
			String iso = first.getISOCode();
			copy.getConsideredRegionsForAnalysis().setCountries(List.of(first));
			projectManager.regionSelectionChanged(copy);
			copy.getEmissionReductions2030().setEmission(iso, "Pollutant.NOx", 99999.0);
			copy.setDirectPM25ConcentrationChange(iso, new ConcentrationValue(5.0, PollutantConcentrationUnit.MGM3, false));
			projectManager.mortalityCalculationMethodChanged(copy, CalculationMethod.GBD2015_2016);
			assertSameAnalysis(source, before, source);
		}
	}

	@Test
	void reportsProjectFilesThatCannotBeReadOrWritten(@TempDir Path folder) throws Exception {
		File broken = folder.resolve("project.xml").toFile();
		// The file holds truncated XML that cannot be parsed, and a file already exists under the
		// name a corrupted file would first get.
		Files.writeString(broken.toPath(), "<climaqHProject><analyses");
		Files.writeString(folder.resolve("project.xml.corrupted"), "older");

		// Loading fails and the broken file is moved aside under the next free name, with (1)
		// inserted before .corrupted; the message ends with the new absolute path.
		RuntimeException error = assertThrows(RuntimeException.class, () -> projectManager.loadProjectFile(broken));

		File moved = folder.resolve("project.xml(1).corrupted").toFile();
		assertTrue(error.getMessage().endsWith(moved.getAbsolutePath()), error.getMessage());
		assertTrue(moved.isFile());
		assertFalse(broken.exists());

		// a project file that has become a folder cannot be saved over
		File saved = folder.resolve("saved.xml").toFile();
		// The default project file exists because startWithAnEmptyProject initialised the project
		// data, and loading a copy makes that copy the current project file.
		Files.copy(Path.of(ClimaqHConfig.DEFAULTPROJECTFILEPATH), saved.toPath());
		projectManager.loadProjectFile(saved);
		Files.delete(saved.toPath());
		// Replacing the current file with a directory of the same name makes saving fail with the
		// message checked below.
		Files.createDirectory(saved.toPath());
		assertEquals("The Projectfile could not be saved.", assertThrows(RuntimeException.class, projectManager::saveProjectFile).getMessage());
	}
}
