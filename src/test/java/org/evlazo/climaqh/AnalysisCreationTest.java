/*
 * Checks that analyses created through ProjectManager come with the expected names and region
 * lists and with a full set of default inputs, and that invalid country selections are refused
 * with IllegalArgumentException. Setup runs once per class, and the tests share the ProjectManager
 * and DefaultValueService singletons. Each created analysis goes through assertCompleteDefaults,
 * which checks every considered country against every input pollutant and every selected endpoint.
 * Expected figures such as 58.0 and the nine endpoint names depend on the defaults loaded at
 * setup.
 */
package org.evlazo.climaqh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.evlazo.climaqh.model.analysis.ClimaQHAnalysis;
import org.evlazo.climaqh.model.analysis.ClimaqHRegionalAnalysis;
import org.evlazo.climaqh.model.calculation.configuration.CalculationConfiguration;
import org.evlazo.climaqh.model.countries.Region;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.entities.HealthEndpoint;
import org.evlazo.climaqh.model.entities.Pollutant;
import org.evlazo.climaqh.model.enumerator.AnalysisType;
import org.evlazo.climaqh.model.enumerator.CalculationMethod;
import org.evlazo.climaqh.model.enumerator.EconomicCostDistributionType;
import org.evlazo.climaqh.model.enumerator.WHORegion;
import org.evlazo.climaqh.service.DefaultValueService;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AnalysisCreationTest {

	private static ProjectManager projectManager;
	private static DefaultValueService defaults;

	@BeforeAll
	static void start() throws Exception {
		projectManager = ProjectManager.getInstance();
		// Project data is initialised before DefaultValueService is first fetched, in the same
		// order as the example program.
		projectManager.initProjectData();
		defaults = DefaultValueService.getInstance();
	}

	private static SingleCountryRegion country(String iso) {
		return defaults.getCountry(iso);
	}

	/** Checks the parts every new analysis gets, for each of its countries and endpoints. */
	private static void assertCompleteDefaults(ClimaQHAnalysis analysis) {
		CalculationConfiguration config = analysis.getCalcConfig();
		assertEquals(CalculationMethod.LOG_LINEAR, config.getCalculationMethodMortality());
		assertEquals(CalculationMethod.LOG_LINEAR, config.getCalculationMethodMorbidity());
		Set<String> names = config.getHeps().stream().map(HealthEndpoint::getName).collect(Collectors.toSet());
		// Endpoints are counted by name, so two endpoints sharing a name would count once; the
		// name list serves as the failure message.
		assertEquals(9, names.size(), names.toString());
		assertTrue(names.contains("HealthEndPoint.MortNatCaus30Plus"));
		// Every selected endpoint has calculation parameters, and no parameters exist for
		// endpoints that are not selected.
		assertEquals(config.getHeps(), config.getCalculationParametersMap().keySet());
		assertEquals(EconomicCostDistributionType.TriangularDistribution,
				analysis.getEconomicCalculationConfiguration().getEconomicCostDistributionType());
		for (SingleCountryRegion country : analysis.getConsideredRegionsForAnalysis().getCountries()) {
			for (Pollutant pollutant : defaults.getInputPollutants()) {
				// getInputPollutants leaves PM10 out, so only reductions a user can enter are
				// checked to start at 0.0.
				assertEquals(0.0, analysis.getEmissionReductions2030().getEmissionReduction(country.getISOCode(), pollutant.getName()));
			}
			assertNotNull(config.getConcentrationValueForRegion(country));
			for (HealthEndpoint hep : config.getHeps()) {
				assertNotNull(config.getBaselineIncidence(country, hep), hep.getName());
				// Unit costs are looked up by the endpoint's unit cost type, so endpoints that
				// share a type check the same entry.
				assertNotNull(analysis.getEconomicCalculationConfiguration().getCalculatedUnitCost(country, hep.getUnitCostType()));
			}
			assertNotNull(analysis.getEconomicCalculationConfiguration().getPriceLevelRatioValues().get(country));
		}
	}

	@Test
	void createsSingleCountryAnalyses() {
		ClimaQHAnalysis germany = projectManager.createClimaqHAnalysis(AnalysisType.SINGLE_COUNTRY, List.of(country("DEU")));
		ClimaQHAnalysis egypt = projectManager.createClimaqHAnalysis(AnalysisType.SINGLE_COUNTRY, List.of(country("EGY")));

		assertEquals("Single-country analysis - Germany", germany.getName());
		assertEquals("Single-country analysis - Egypt", egypt.getName());
		// With false, a single-country analysis lists just its country, while the multiple-country
		// and regional analyses below also end with "AAA".
		assertEquals(List.of(country("EGY")), egypt.getConsideredRegionsForAnalysis().getRegions(false));
		// Nothing was set here, so this is the concentration the new analysis took from the
		// defaults.
		assertEquals(58.0, egypt.getCalcConfig().getConcentrationValueForRegion(country("EGY")).getValue());
		assertCompleteDefaults(germany);
		assertCompleteDefaults(egypt);
	}

	@Test
	void createsMultipleCountryAndRegionalAnalyses() {
		List<SingleCountryRegion> europe = defaults.getAvailableCountriesInContinent(WHORegion.EUR);
		ClimaQHAnalysis multiple = projectManager.createClimaqHAnalysis(AnalysisType.MULTIPLE_COUNTRY, europe);
		ClimaQHAnalysis regional = projectManager.createRegionalAnalysis(WHORegion.EUR);

		assertEquals("Multiple-country analysis", multiple.getName());
		assertEquals("Regional analysis", regional.getName());
		assertEquals(WHORegion.EUR, ((ClimaqHRegionalAnalysis) regional).getWhoRegion());
		for (ClimaQHAnalysis analysis : List.of(multiple, regional)) {
			List<String> isos = analysis.getConsideredRegionsForAnalysis().getRegions(false).stream().map(Region::getISOCode)
					.collect(Collectors.toList());
			// Both analysis types give the same order: the EUR countries as loaded, then "AAA"
			// last.
			assertEquals(List.of("FRA", "DEU", "POL", "AAA"), isos);
			assertCompleteDefaults(analysis);
		}
	}

	@Test
	void refusesBadSelections() {
		SingleCountryRegion germany = country("DEU");
		assertThrows(IllegalArgumentException.class, () -> projectManager.createClimaqHAnalysis(AnalysisType.MULTIPLE_COUNTRY, List.of()));
		assertThrows(IllegalArgumentException.class,
				() -> projectManager.createClimaqHAnalysis(AnalysisType.REGIONAL, List.of(germany, country("EGY"))));
		assertThrows(IllegalArgumentException.class,
				() -> projectManager.createClimaqHAnalysis(AnalysisType.REGIONAL, List.of(germany, country("FRA"))));
		assertThrows(IllegalArgumentException.class,
				() -> projectManager.createClimaqHAnalysis(AnalysisType.SINGLE_COUNTRY, List.of(germany, country("FRA"))));
	}
}
