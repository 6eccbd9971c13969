/*
 * Checks three kinds of user input on an analysis. Emission reductions and direct concentration
 * changes must show up in a fresh calculation. Edits must survive a change of country selection,
 * while new countries get defaults and dropped countries lose their entries. Each ProjectManager
 * reset must put back only what it names. Setup is shared as in the creation tests, and each test
 * edits an analysis, calls the ProjectManager method under test and reads the analysis back;
 * expected figures depend on the defaults loaded at setup.
 */
package org.evlazo.climaqh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.evlazo.climaqh.model.UnitHealthCosts.UnitHealthCostType;
import org.evlazo.climaqh.model.analysis.ClimaQHAnalysis;
import org.evlazo.climaqh.model.calculation.Calculator;
import org.evlazo.climaqh.model.calculation.configuration.CalculationConfiguration;
import org.evlazo.climaqh.model.calculation.configuration.EconomicCalculationConfiguration;
import org.evlazo.climaqh.model.calculation.configuration.economic.CostDistributionParameters;
import org.evlazo.climaqh.model.countries.Region;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.entities.ConcentrationValue;
import org.evlazo.climaqh.model.entities.HealthEndpoint;
import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;
import org.evlazo.climaqh.model.enumerator.AnalysisType;
import org.evlazo.climaqh.model.enumerator.DemographicVariable;
import org.evlazo.climaqh.model.enumerator.PollutantConcentrationUnit;
import org.evlazo.climaqh.service.DefaultValueService;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AnalysisInputsTest {

	private static ProjectManager projectManager;
	private static DefaultValueService defaults;

	@BeforeAll
	static void start() throws Exception {
		projectManager = ProjectManager.getInstance();
		projectManager.initProjectData();
		defaults = DefaultValueService.getInstance();
	}

	/**
	 * Countries are resolved by ISO code through DefaultValueService, in the order given.
	 */
	private static ClimaQHAnalysis analysisOf(AnalysisType type, String... isos) {
		List<SingleCountryRegion> countries = List.of(isos).stream().map(defaults::getCountry).collect(Collectors.toList());
		return projectManager.createClimaqHAnalysis(type, countries);
	}

	/**
	 * Runs a full calculation on each call, so every check sees the inputs as they stand at that
	 * moment; the PM2.5 change is read in MGM3.
	 */
	private static double change(ClimaQHAnalysis analysis, String iso) throws Exception {
		return Calculator.calculateResults(analysis).getConcentrationChanges().getPM25ConcentrationChange(iso)
				.getValueInUnit(PollutantConcentrationUnit.MGM3);
	}

	@Test
	void reductionsAndDirectChangesReachTheCalculation() throws Exception {
		ClimaQHAnalysis germany = analysisOf(AnalysisType.SINGLE_COUNTRY, "DEU");
		// Without any reduction the change is exactly 0.0.
		assertEquals(0.0, change(germany, "DEU"));

		// Worked: 150 ng/m3 is 0.150 in MGM3, and 0.150 × 1.12 = 0.168.
		germany.getEmissionReductions2030().setEmission("DEU", "Pollutant.NOx", 105000.0);
		// 15 % of the NOx emissions: the matrix value of 150 ng/m3, times the urban coefficient 1.12
		assertEquals(0.168, change(germany, "DEU"), 1e-9);

		// The direct change replaces the emission-based one: the result is 0.5, not 0.168 + 0.5 =
		// 0.668.
		germany.setDirectPM25ConcentrationChange("DEU", new ConcentrationValue(0.5, PollutantConcentrationUnit.MGM3, false));
		assertEquals(0.5, change(germany, "DEU"), 1e-9);
	}

	@Test
	void regionSelectionChangeKeepsStayingCountriesAndDefaultsNewOnes() {
		ClimaQHAnalysis analysis = analysisOf(AnalysisType.MULTIPLE_COUNTRY, "DEU", "FRA");
		CalculationConfiguration config = analysis.getCalcConfig();
		EconomicCalculationConfiguration economics = analysis.getEconomicCalculationConfiguration();
		// Taken from the analysis's own region list, so the edits below go to the country object
		// the analysis holds.
		SingleCountryRegion germany = analysis.getConsideredRegionsForAnalysis().getCountry("DEU");
		HealthEndpoint mortality = config.getHeps().stream().filter(h -> h.getName().equals("HealthEndPoint.MortNatCaus30Plus")).findFirst().get();
		// Three user edits on DEU, one for each kind of input, that the selection change must
		// keep.
		analysis.getEmissionReductions2030().setEmission("DEU", "Pollutant.SO2", 1000.0);
		config.updateConcentrationValueForRegion(new ConcentrationValue(12.0, PollutantConcentrationUnit.MGM3, true), germany);
		economics.setCostDistrubutionParameters(new CostDistributionParameters(10.0, 20.0), germany, UnitHealthCostType.VSL);

		List<SingleCountryRegion> newSelection = List.of(germany, defaults.getCountry("POL"));
		analysis.getConsideredRegionsForAnalysis().setCountries(newSelection);
		// The new selection is set first; regionSelectionChanged then brings reductions,
		// concentrations, baselines and unit costs in line with it.
		projectManager.regionSelectionChanged(analysis);

		SingleCountryRegion poland = defaults.getCountry("POL");
		SingleCountryRegion france = defaults.getCountry("FRA");
		// "AAA" is appended after the countries again, and FRA is gone.
		assertEquals(List.of("DEU", "POL", "AAA"),
				analysis.getConsideredRegionsForAnalysis().getRegions(false).stream().map(Region::getISOCode).collect(Collectors.toList()));
		// DEU keeps its 1000.0 SO2, its 12.0 concentration and its 10.0 lower VSL cost; POL gets
		// 0.0, 17.9 and 1237500.0 from the defaults; FRA's entries become null.
		assertEquals(1000.0, analysis.getEmissionReductions2030().getEmissionReduction("DEU", "Pollutant.SO2"));
		assertEquals(0.0, analysis.getEmissionReductions2030().getEmissionReduction("POL", "Pollutant.SO2"));
		assertNull(analysis.getEmissionReductions2030().getAreaEmissionReduction("FRA"));
		assertEquals(12.0, config.getConcentrationValueForRegion(germany).getValue());
		assertEquals(17.9, config.getConcentrationValueForRegion(poland).getValue());
		assertNull(config.getConcentrationValueForRegion(france));
		assertNotNull(config.getBaselineIncidence(poland, mortality));
		assertNull(config.getBaselineIncidence(france, mortality));
		assertEquals(10.0, economics.getCostDistributionParameters(germany, UnitHealthCostType.VSL).getLowerValue());
		assertEquals(1237500.0, economics.getCostDistributionParameters(poland, UnitHealthCostType.VSL).getLowerValue());
		assertNotNull(economics.getCalculatedUnitCost(poland, UnitHealthCostType.VSL));
		assertNull(economics.getCalculatedUnitCost(france, UnitHealthCostType.VSL));

		// two countries added in one change get their own zero reductions
		analysis.getConsideredRegionsForAnalysis().setCountries(List.of(germany));
		projectManager.regionSelectionChanged(analysis);
		analysis.getConsideredRegionsForAnalysis().setCountries(List.of(germany, france, poland));
		// FRA and POL are both new in this one change, which follows the shrink to DEU alone.
		projectManager.regionSelectionChanged(analysis);
		analysis.getEmissionReductions2030().setEmission("FRA", "Pollutant.NOx", 777.0);
		// POL is still 0.0 after FRA got 777.0, so the two added countries do not share one
		// reduction entry.
		assertEquals(0.0, analysis.getEmissionReductions2030().getEmissionReduction("POL", "Pollutant.NOx"));
	}

	@Test
	void resetsPutBackTheDefaultOfWhatTheyReset() throws Exception {
		ClimaQHAnalysis analysis = analysisOf(AnalysisType.SINGLE_COUNTRY, "POL");
		SingleCountryRegion poland = analysis.getConsideredRegionsForAnalysis().getCountry("POL");
		QuinquennialAgeGroup children = poland.getDemographics2030().getAgeGroups().get(0);
		// The first age group's default population and deaths are saved before any edit.
		double population = children.getPopulation();
		double deaths = children.getAllCauseDeaths();
		CalculationConfiguration config = analysis.getCalcConfig();
		HealthEndpoint rad = config.getHeps().stream().filter(h -> h.getName().equals("HealthEndPoint.RADsAllAges")).findFirst().get();
		HealthEndpoint asthma = config.getHeps().stream().filter(h -> h.getName().equals("HealthEndPoint.Asthma")).findFirst().get();
		EconomicCalculationConfiguration economics = analysis.getEconomicCalculationConfiguration();

		// Edits to demographics, PM ratio and urban coefficient that the resets below must undo
		// one at a time.
		children.setPopulation(1.0);
		children.setAllCauseDeaths(1.0);
		poland.setPm10to25Ratio(0.1);
		poland.setUrbanAdjustmentCoefficient(3.0);
		// A new HealthEndpoint that carries only the name finds the loaded default endpoint
		// through equality.
		HealthEndpoint lungCancer = defaults.getDefaultHealthEndpoint(Set.of(new HealthEndpoint("HealthEndPoint.MortIncLC30Plus"))).iterator().next();
		projectManager.mortalityHealthEnpointSelectionChanged(analysis, Set.of(lungCancer));
		// The lung cancer endpoint's relative risk right after it is selected, kept for comparison
		// after the resets.
		double lungCancerRisk = config.getCalculationParametersMap().get(lungCancer).getRelativeRisk().getValue();

		// relative risks edited in place, as a table cell does
		config.getCalculationParametersMap().get(rad).getRelativeRisk().setValue(2.0);
		config.getCalculationParametersMap().get(asthma).getRelativeRisk().setValue(3.0);
		config.getCalculationParametersMap().get(lungCancer).getRelativeRisk().setValue(4.0);
		// A second analysis of the same country shows that the in-place edits did not change the
		// defaults a new analysis starts from.
		ClimaQHAnalysis other = analysisOf(AnalysisType.SINGLE_COUNTRY, "POL");
		projectManager.mortalityHealthEnpointSelectionChanged(other, Set.of(lungCancer));
		assertEquals(1.047, other.getCalcConfig().getCalculationParametersMap().get(rad).getRelativeRisk().getValue());
		assertEquals(lungCancerRisk, other.getCalcConfig().getCalculationParametersMap().get(lungCancer).getRelativeRisk().getValue());
		economics.setCostDistrubutionParameters(new CostDistributionParameters(1.0, 2.0), poland, UnitHealthCostType.VSL);

		// Each demographic reset touches only its own variable: after the Population reset, deaths
		// stay at the edited 1.0.
		projectManager.resetDemographicsToDefault(analysis, DemographicVariable.Population);
		assertEquals(population, children.getPopulation());
		assertEquals(1.0, children.getAllCauseDeaths());
		projectManager.resetDemographicsToDefault(analysis, DemographicVariable.AllCauseMortality);
		assertEquals(deaths, children.getAllCauseDeaths());

		// resetPMRatios restores the ratio to 0.72 but leaves the urban coefficient at 3.0, which
		// needs its own reset to return to 1.08.
		projectManager.resetPMRatios(analysis);
		assertEquals(0.72, poland.getPm10to25Ratio());
		assertEquals(3.0, poland.getUrbanAdjustmentCoefficient());
		projectManager.resetUrbanAdjustmentCoefficient(analysis);
		assertEquals(1.08, poland.getUrbanAdjustmentCoefficient());

		// Resetting one endpoint leaves asthma at its edited 3.0; the reset of all relative risks
		// then also reaches the lung cancer endpoint added by the selection change.
		projectManager.resetBetaBasedRelativeRisk(analysis, rad);
		assertEquals(1.047, config.getCalculationParametersMap().get(rad).getRelativeRisk().getValue());
		assertEquals(3.0, config.getCalculationParametersMap().get(asthma).getRelativeRisk().getValue());
		projectManager.resetBetaBasedRelativeRisks(analysis);
		assertEquals(1.028, config.getCalculationParametersMap().get(asthma).getRelativeRisk().getValue());
		assertEquals(lungCancerRisk, config.getCalculationParametersMap().get(lungCancer).getRelativeRisk().getValue());

		// The lower value returns to 1237500.0, and the calculated unit cost read afterwards is
		// above 1e6.
		projectManager.resetUnitCostParameters(analysis, poland, UnitHealthCostType.VSL);
		assertEquals(1237500.0, economics.getCostDistributionParameters(poland, UnitHealthCostType.VSL).getLowerValue());
		assertTrue(economics.getCalculatedUnitCost(poland, UnitHealthCostType.VSL).getValue().doubleValue() > 1e6);
	}
}
