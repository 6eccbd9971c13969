/*
 * Checks the calculator's results against values derived by hand from the defaults. The cases are
 * a multiple-country analysis with emission reductions, log-linear and integrated
 * exposure-response mortality for Germany with a direct PM2.5 change, the cap on that change, a
 * life table without deaths, population sums beyond the int range, and the refusal of restricted
 * activity days of the wrong sign. Project data is initialised once, and tests that need an
 * analysis build their own. The helpers read baselines per age group from the calculation
 * configuration and absolute totals per region and endpoint at a chosen confidence.
 */
package org.evlazo.climaqh.model.calculation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.evlazo.climaqh.ProjectManager;
import org.evlazo.climaqh.model.ConsideredRegionsForAnalysis;
import org.evlazo.climaqh.model.analysis.ClimaQHAnalysis;
import org.evlazo.climaqh.model.calculation.results.CalculationResult;
import org.evlazo.climaqh.model.calculation.results.healthBenefits.HealthBenefitResults;
import org.evlazo.climaqh.model.countries.Region;
import org.evlazo.climaqh.model.countries.RegionFactory;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.entities.BetaBasedCalculationParameters;
import org.evlazo.climaqh.model.entities.ConcentrationValue;
import org.evlazo.climaqh.model.entities.HealthEndpoint;
import org.evlazo.climaqh.model.entities.demographics.DemographicValuesForRegion;
import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;
import org.evlazo.climaqh.model.enumerator.AgeCohort;
import org.evlazo.climaqh.model.enumerator.AnalysisType;
import org.evlazo.climaqh.model.enumerator.CalculationMethod;
import org.evlazo.climaqh.model.enumerator.Confidence;
import org.evlazo.climaqh.model.enumerator.PollutantConcentrationUnit;
import org.evlazo.climaqh.model.enumerator.WHORegion;
import org.evlazo.climaqh.model.helpers.ConfidenceValue;
import org.evlazo.climaqh.model.helpers.RelativeRiskValue;
import org.evlazo.climaqh.model.lifetable.LifeTable;
import org.evlazo.climaqh.model.lifetable.LifeTableCalculator;
import org.evlazo.climaqh.service.DefaultValueService;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CalculatorTest {

	private static ProjectManager projectManager;

	@BeforeAll
	static void start() throws Exception {
		projectManager = ProjectManager.getInstance();
		projectManager.initProjectData();
	}

	private static ClimaQHAnalysis germanyWithDirectChange(double microgramsPerCubicMetre) {
		ClimaQHAnalysis analysis = projectManager.createClimaqHAnalysis(AnalysisType.SINGLE_COUNTRY, List.of(DefaultValueService.getInstance().getCountry("DEU")));
		// Only a direct PM2.5 change is set, with no emission reductions; a positive value lowers
		// the concentration, as the capping and RAD tests show.
		analysis.setDirectPM25ConcentrationChange("DEU", new ConcentrationValue(microgramsPerCubicMetre, PollutantConcentrationUnit.MGM3, false));
		return analysis;
	}

	private static HealthEndpoint endpoint(ClimaQHAnalysis analysis, String name) {
		// get throws NoSuchElementException when the analysis has not selected the named endpoint.
		return analysis.getCalcConfig().getHeps().stream().filter(h -> h.getName().equals(name)).findFirst().get();
	}

	/** The baseline deaths of each age group of the endpoint in the analysis' only country */
	private static Map<QuinquennialAgeGroup, Double> baselines(ClimaQHAnalysis analysis, HealthEndpoint hep) {
		SingleCountryRegion country = analysis.getConsideredRegionsForAnalysis().getCountries().get(0);
		// Collectors.toMap throws on a repeated age group, so each age group must appear only
		// once.
		return country.getDemographics2030().getAgeGroups().stream().collect(Collectors.toMap(a -> a,
				a -> analysis.getCalcConfig().getBaselineIncidence(country, hep).getBaselineIncidence(a)));
	}

	private static double total(HealthBenefitResults results, Region region, HealthEndpoint hep, Confidence confidence) {
		// false requests absolute numbers. With true the result is per 100,000 of the endpoint's
		// affected cohort, as the multiple-country test checks.
		return results.getHealthBenefitResultsForRegionAndHealthEndpoint(region, hep, false).getConfidenceValue(confidence);
	}

	@Test
	void calculatesBenefitsOfAMultipleCountryAnalysis() throws Exception {
		ClimaQHAnalysis analysis = projectManager.createClimaqHAnalysis(AnalysisType.MULTIPLE_COUNTRY,
				DefaultValueService.getInstance().getAvailableCountriesInContinent(WHORegion.EUR));
		// With no reductions set, every country's result must be zero, which gives a baseline for
		// the later comparisons.
		CalculationResult none = Calculator.calculateResults(analysis);
		analysis.getEmissionReductions2030().setEmission("DEU", "Pollutant.NOx", 50000.0);
		analysis.getEmissionReductions2030().setEmission("POL", "Pollutant.PM2.5", 10000.0);
		CalculationResult result = Calculator.calculateResults(analysis);
		// Doubling the German NOx reduction must raise every endpoint's total over all regions.
		analysis.getEmissionReductions2030().setEmission("DEU", "Pollutant.NOx", 100000.0);
		CalculationResult larger = Calculator.calculateResults(analysis);

		List<SingleCountryRegion> countries = analysis.getConsideredRegionsForAnalysis().getCountries();
		Region all = analysis.getConsideredRegionsForAnalysis().getRegion(RegionFactory.ALL_REGIONS_ISO);
		HealthBenefitResults health = result.getHealthBenefitResults();
		for (SingleCountryRegion country : countries) {
			double national = result.getConcentrationChanges().getPM25NationalConcentrationChange(country.getISOCode()).getValueInUnit(PollutantConcentrationUnit.MGM3);
			double fromAll = result.getConcentrationChanges().getPM25ConcentrationChange(country.getISOCode()).getValueInUnit(PollutantConcentrationUnit.MGM3);
			// Each country's national change is at least zero and below its total change, so the
			// total includes contributions from the other countries' reductions.
			assertTrue(0 <= national && national < fromAll, country.getISOCode());
			assertTrue(health.getLifeYearsGained(country).getValue() > 0);
		}
		for (HealthEndpoint hep : analysis.getCalcConfig().getHeps()) {
			ConfidenceValue sum = new ConfidenceValue();
			for (SingleCountryRegion country : countries) {
				sum = ConfidenceValue.sum(sum, health.getHealthBenefitResultsForRegionAndHealthEndpoint(country, hep, false));
				double cases = total(health, country, hep, Confidence.MEAN);
				double unitCost = analysis.getEconomicCalculationConfiguration().getCalculatedUnitCost(country, hep.getUnitCostType()).getValue().doubleValue();
				// The economic benefit per country and endpoint is the number of cases times the
				// calculated unit cost of the endpoint's cost type, within one part in a million.
				assertEquals(cases * unitCost, result.getEconomicBenefitResults().getBenefitForRegionAndHealthendPoint(country, hep).getValue().doubleValue(), 1e-6 * cases * unitCost);
				assertEquals(0.0, total(none.getHealthBenefitResults(), country, hep, Confidence.MEAN));
			}
			// The all-regions result must equal the country results accumulated with
			// ConfidenceValue.sum.
			assertEquals(sum.getValue(), total(health, all, hep, Confidence.MEAN), 1e-9 * Math.abs(sum.getValue()));
			assertTrue(total(larger.getHealthBenefitResults(), all, hep, Confidence.MEAN) > total(health, all, hep, Confidence.MEAN), hep.getName());
		}
		assertEquals(countries.stream().mapToDouble(c -> health.getLifeYearsGained(c).getValue()).sum(), health.getLifeYearsGained(all).getValue(), 1e-6);
		double allBenefits = result.getEconomicBenefitResults().getTotalBenefitsForRegion(all).getValue().doubleValue();
		assertEquals(allBenefits, result.getEconomicBenefitResults().getTotalBenefit().getValue().doubleValue(), 1e-9 * allBenefits);
		HealthEndpoint mortality = endpoint(analysis, "HealthEndPoint.MortNatCaus30Plus");
		assertTrue(total(health, all, mortality, Confidence.LOW) < total(health, all, mortality, Confidence.MEAN));
		assertTrue(total(health, all, mortality, Confidence.MEAN) < total(health, all, mortality, Confidence.HIGH));
		// Worked: a mean of 50 deaths among 2,000,000 adults would give 50 × 100,000 / 2,000,000 =
		// 2.5 per 100,000.
		double adults = analysis.getConsideredRegionsForAnalysis().getPopulationForAgeCohort(RegionFactory.ALL_REGIONS_ISO, mortality.getAffectedAgeCohort());
		assertEquals(total(health, all, mortality, Confidence.MEAN) * 100000 / adults,
				health.getHealthBenefitResultsForRegionAndHealthEndpoint(all, mortality, true).getValue(), 1e-9);
	}

	@Test
	void logLinearBenefitsFollowTheRelativeRiskPerTenMicrograms() throws Exception {
		ClimaQHAnalysis analysis = germanyWithDirectChange(0.5);
		HealthEndpoint mortality = endpoint(analysis, "HealthEndPoint.MortNatCaus30Plus");

		HealthBenefitResults results = Calculator.calculateResults(analysis).getHealthBenefitResults();

		double deaths = baselines(analysis, mortality).entrySet().stream().filter(e -> e.getKey().getMinAge() >= 30)
				.mapToDouble(Map.Entry::getValue).sum();
		Region germany = analysis.getConsideredRegionsForAnalysis().getCountry("DEU");
		// Worked: 0.5 µg/m³ is 0.05 of the ten-microgram step, so the mean fraction is 1 −
		// 1.062^−0.05, about 0.30 %, and the low fraction with 1.040 is about 0.20 %. Only age
		// groups from 30 on count.
		assertEquals(deaths * (1 - Math.pow(1.062, -0.05)), total(results, germany, mortality, Confidence.MEAN), 1e-6);
		assertEquals(deaths * (1 - Math.pow(1.040, -0.05)), total(results, germany, mortality, Confidence.LOW), 1e-6);
	}

	@Test
	void integratedExposureResponseBenefitsInterpolateTheTable() throws Exception {
		ClimaQHAnalysis analysis = germanyWithDirectChange(0.5);
		projectManager.mortalityCalculationMethodChanged(analysis, CalculationMethod.GBD2020);
		HealthEndpoint heartDisease = endpoint(analysis, "HealthEndPoint.MortIHDAdults");
		HealthEndpoint infections = endpoint(analysis, "HealthEndPoint.MortALRI");
		// relative risks of ischaemic heart disease at 9 and 10 µg/m³
		Map<String, Double> rr = Files.readAllLines(Path.of("resources", "IER_GBD2020.csv")).stream()
				.map(l -> l.split(";")).filter(c -> c[0].equals("ihd") && (c[4].equals("9") || c[4].equals("10")))
				.collect(Collectors.toMap(c -> c[4], c -> Double.valueOf(c[9])));
		// Germany starts at 9.8 µg/m³ and ends at 9.3 after the 0.5 change. Both risks are
		// interpolated linearly between the rows at 9 and 10, at 0.8 and 0.3 of the gap, and the
		// prevented fraction is one minus their ratio. The toMap above throws on duplicates, so
		// the table holds one ihd row at each of the two points, and the same fraction is expected
		// for every age group.
		double paf = 1 - (rr.get("9") + 0.3 * (rr.get("10") - rr.get("9"))) / (rr.get("9") + 0.8 * (rr.get("10") - rr.get("9")));

		CalculationResult result = Calculator.calculateResults(analysis);

		Region germany = analysis.getConsideredRegionsForAnalysis().getCountry("DEU");
		Map<QuinquennialAgeGroup, Double> deaths = baselines(analysis, heartDisease);
		for (QuinquennialAgeGroup ageGroup : deaths.keySet()) {
			assertEquals(deaths.get(ageGroup) * paf, result.getHealthBenefitResults().getResultForAgeGroup(germany, heartDisease, ageGroup).getValue(), 1e-9);
			// Only the age group starting at 0 may show a benefit for the ALRI endpoint.
			assertEquals(ageGroup.getMinAge() == 0, result.getHealthBenefitResults().getResultForAgeGroup(germany, infections, ageGroup).getValue() > 0);
		}
		assertTrue(total(result.getHealthBenefitResults(), germany, heartDisease, Confidence.LOW)
				< total(result.getHealthBenefitResults(), germany, heartDisease, Confidence.HIGH));
	}

	@Test
	void concentrationChangeIsCappedAtTheBusinessAsUsualConcentration() throws Exception {
		ClimaQHAnalysis analysis = germanyWithDirectChange(100.0);

		CalculationResult result = Calculator.calculateResults(analysis);

		// A requested fall of 100 µg/m³ is cut to 9.8, the whole German BAU concentration, for
		// both the total and the national change.
		assertEquals(9.8, result.getConcentrationChanges().getPM25ConcentrationChange("DEU").getValueInUnit(PollutantConcentrationUnit.MGM3), 1e-9);
		assertEquals(9.8, result.getConcentrationChanges().getPM25NationalConcentrationChange("DEU").getValueInUnit(PollutantConcentrationUnit.MGM3), 1e-9);
		// below the cut-off of 5 µg/m³ nothing more is gained
		HealthEndpoint mortality = endpoint(analysis, "HealthEndPoint.MortNatCaus30Plus");
		double deaths = baselines(analysis, mortality).values().stream().mapToDouble(Double::doubleValue).sum();
		// Worked: from 9.8 down to the cut-off of 5, only 4.8 µg/m³ count, which is 0.48 of the
		// ten-microgram step; 1 − 1.062^−0.48 is about 2.85 % of baseline deaths.
		assertEquals(deaths * (1 - Math.pow(1.062, -0.48)),
				total(result.getHealthBenefitResults(), analysis.getConsideredRegionsForAnalysis().getCountry("DEU"), mortality, Confidence.MEAN), 1e-6);
	}

	@Test
	void lifeTableWithoutDeathsLeavesEveryoneAliveTo120() {
		List<QuinquennialAgeGroup> ageGroups = QuinquennialAgeGroup.generateAllAgesQuinquennialAgeGroups();
		ageGroups.forEach(a -> a.setPopulation(1000.0));

		// Only populations are set, so the table is expected to contain no deaths.
		LifeTable table = LifeTableCalculator.calculate(new DemographicValuesForRegion(ageGroups));
		Map<Integer, Double> remaining = table.getExpectedLifeRemaining();

		for (int age = 0; age <= 120; age++) {
			// Worked: a newborn expects 121 more years and someone aged 120 expects one, so
			// everyone lives through age 120.
			assertEquals(121.0 - age, remaining.get(age), 1e-9, "age " + age);
		}
		// as many are born each year as in the first
		assertEquals(table.getSimulatedYears().get(0).getAgeCohorts().get(0).getEntryPopulation(),
				table.getLastSimulatedYear().getAgeCohorts().get(0).getEntryPopulation());
	}

	@Test
	void populationsBeyondTheIntegerRangeAreSummedWhole() {
		ClimaQHAnalysis analysis = projectManager.createClimaqHAnalysis(AnalysisType.MULTIPLE_COUNTRY,
				DefaultValueService.getInstance().getAvailableCountriesInContinent(WHORegion.EUR));
		ConsideredRegionsForAnalysis regions = analysis.getConsideredRegionsForAnalysis();
		// Every age group in every country gets 1e8 people, so the sums pass the int maximum of
		// 2,147,483,647.
		regions.getCountries().forEach(c -> c.getDemographics2030().getAgeGroups().forEach(a -> a.setPopulation(1e8)));
		// This runs after the edit so that the aggregated all-regions figures reflect the new
		// populations before they are read.
		regions.resetAggregatedCountries();

		// fourteen age groups from 30 on in each of three countries
		assertEquals(4_200_000_000L, regions.getPopulationForAgeCohort(AgeCohort.ADULTS_30_Plus));
		// Worked: 14 × 3 × 1e8 is 4.2e9, about twice the int maximum. It is checked through the
		// cohort total and through the all-regions ISO code.
		assertEquals(4_200_000_000L, regions.getPopulationForAgeCohort(RegionFactory.ALL_REGIONS_ISO, AgeCohort.ADULTS_30_Plus));
	}

	@Test
	void restrictedActivityDaysOfTheWrongSignAreRefused() throws Exception {
		// a concentration increase, where the days counted by asthma, hospital admissions and lost
		// work days outweigh those of a weak RAD risk
		ClimaQHAnalysis analysis = germanyWithDirectChange(-5.0);
		HealthEndpoint rad = endpoint(analysis, "HealthEndPoint.RADsAllAges");
		// The calculation uses the parameters put into this map, so the weak RAD risk takes effect
		// without any other setter.
		analysis.getCalcConfig().getCalculationParametersMap().put(rad, new BetaBasedCalculationParameters(new RelativeRiskValue(1.001, 1.0005, 1.0015), 10));

		// The whole calculation is refused. The message gives the region name Germany, and
		// getInvalidRegions returns the region itself.
		RadInvalidException error = assertThrows(RadInvalidException.class, () -> Calculator.calculateResults(analysis));

		assertEquals("Germany", error.getMessage());
		assertEquals(List.of("DEU"), error.getInvalidRegions().stream().map(Region::getISOCode).collect(Collectors.toList()));
	}
}
