package org.evlazo.climaqh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.evlazo.climaqh.model.analysis.ClimaQHAnalysis;
import org.evlazo.climaqh.model.calculation.Calculator;
import org.evlazo.climaqh.model.calculation.results.CalculationResult;
import org.evlazo.climaqh.model.countries.Region;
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
		projectManager.addClimaqHAnalysis(second);
		ClimaQHAnalysis copy = projectManager.copyAnalysis(first);
		projectManager.addClimaqHAnalysis(copy);
		projectManager.changeAnalysisName("Renamed", first);
		projectManager.removeClimaqHAnalysis(second);

		assertEquals("Single-country analysis - Germany (1)", second.getName());
		assertEquals("Copy of Single-country analysis - Germany", copy.getName());
		assertNotSame(first, copy);
		assertEquals(first.getCalcConfig(), copy.getCalcConfig());
		assertEquals(List.of(first, copy), projectManager.getClimaqHAnalysisList());
		assertEquals("Renamed", projectManager.getClimaqHAnalysisList().get(0).getName());
	}

	@Test
	void savedProjectReadsBackAndCalculatesTheSame() throws Exception {
		ClimaQHAnalysis germany = single("DEU");
		germany.getEmissionReductions2030().setEmission("DEU", "Pollutant.NOx", 60000.0);
		ClimaQHAnalysis egypt = single("EGY");
		egypt.setDirectPM25ConcentrationChange("EGY", new ConcentrationValue(2.0, PollutantConcentrationUnit.MGM3, false));
		ClimaQHAnalysis europe = projectManager.createClimaqHAnalysis(AnalysisType.MULTIPLE_COUNTRY,
				DefaultValueService.getInstance().getAvailableCountriesInContinent(WHORegion.EUR));
		europe.getEmissionReductions2030().setEmission("POL", "Pollutant.SO2", 40000.0);
		projectManager.mortalityCalculationMethodChanged(europe, CalculationMethod.GBD2020);
		ClimaQHAnalysis regional = projectManager.createRegionalAnalysis(WHORegion.EUR);
		regional.getEmissionReductions2030().setEmission("FRA", "Pollutant.NH3", 30000.0);
		regional.getCalcConfig().setEconomicCalculationConfiguration(CalculationConfigurationFactory.generateDefaultEconomicCalculationConfiguration(
				EconomicCostDistributionType.LogNormalDistribution, regional.getCalcConfig().getHeps(),
				regional.getConsideredRegionsForAnalysis().getCountries()));
		List<ClimaQHAnalysis> analyses = List.of(germany, egypt, europe, regional);
		analyses.forEach(projectManager::addClimaqHAnalysis);
		List<CalculationResult> before = List.of(Calculator.calculateResults(germany), Calculator.calculateResults(egypt),
				Calculator.calculateResults(europe), Calculator.calculateResults(regional));

		projectManager.saveProjectFile();
		projectManager.initProjectData();

		List<ClimaQHAnalysis> loaded = projectManager.getClimaqHAnalysisList();
		assertEquals(4, loaded.size());
		for (int i = 0; i < analyses.size(); i++) {
			ClimaQHAnalysis saved = analyses.get(i);
			ClimaQHAnalysis reloaded = loaded.get(i);
			assertNotSame(saved, reloaded);
			assertEquals(saved.getName(), reloaded.getName());
			assertEquals(saved.getClass(), reloaded.getClass());
			assertEquals(saved.getCalcConfig().getCalculationMethodMortality(), reloaded.getCalcConfig().getCalculationMethodMortality());
			assertEquals(saved.getEconomicCalculationConfiguration().getEconomicCostDistributionType(),
					reloaded.getEconomicCalculationConfiguration().getEconomicCostDistributionType());
			assertEquals(saved.getEmissionReductions2030().getAreaEmissionReduction().keySet(),
					reloaded.getEmissionReductions2030().getAreaEmissionReduction().keySet());
			CalculationResult after = Calculator.calculateResults(reloaded);
			for (Region region : saved.getConsideredRegionsForAnalysis().getRegions(false)) {
				assertEquals(before.get(i).getEconomicBenefitResults().getTotalBenefitsForRegion(region).getValue().doubleValue(),
						after.getEconomicBenefitResults().getTotalBenefitsForRegion(region).getValue().doubleValue(), 1e-6);
				for (HealthEndpoint hep : saved.getCalcConfig().getHeps()) {
					assertEquals(before.get(i).getHealthBenefitResults().getHealthBenefitResultsForRegionAndHealthEndpoint(region, hep, false),
							after.getHealthBenefitResults().getHealthBenefitResultsForRegionAndHealthEndpoint(region, hep, false), hep.getName());
				}
			}
		}
		assertEquals(2.0, loaded.get(1).getDirectPM25ConcentrationChange("EGY").getValue());
		assertEquals(60000.0, loaded.get(0).getEmissionReductions2030().getEmissionReduction("DEU", "Pollutant.NOx"));
	}

	@Test
	void movesAnUnreadableProjectFileAside(@TempDir Path folder) throws Exception {
		File broken = folder.resolve("project.xml").toFile();
		Files.writeString(broken.toPath(), "<climaqHProject><analyses");
		Files.writeString(folder.resolve("project.xml.corrupted"), "older");

		RuntimeException error = assertThrows(RuntimeException.class, () -> projectManager.loadProjectFile(broken));

		File moved = folder.resolve("project.xml(1).corrupted").toFile();
		assertTrue(error.getMessage().endsWith(moved.getAbsolutePath()), error.getMessage());
		assertTrue(moved.isFile());
		assertFalse(broken.exists());
	}
}
