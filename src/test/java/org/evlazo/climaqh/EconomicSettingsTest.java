/*
 * Checks the default economic configuration built for Germany and Egypt from the log-linear
 * mortality and morbidity endpoints. Project data, the two countries and the endpoint set are
 * prepared once for all tests. The tests that need a configuration build a new one through the
 * factory, so settings changed in one test stay in that test's object. The checks cover
 * discounting of unit costs to the target year, the shape of triangular and log-normal cost
 * intervals, the mapping from endpoints to cost types, and the bounds the interval calculator
 * refuses.
 */
package org.evlazo.climaqh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.evlazo.climaqh.model.UnitHealthCosts.UnitHealthCostType;
import org.evlazo.climaqh.model.calculation.EconomicCostConfidenceIntervalCalculator;
import org.evlazo.climaqh.model.calculation.configuration.CalculationConfigurationFactory;
import org.evlazo.climaqh.model.calculation.configuration.EconomicCalculationConfiguration;
import org.evlazo.climaqh.model.calculation.configuration.economic.CostDistributionParameters;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.entities.HealthEndpoint;
import org.evlazo.climaqh.model.enumerator.CalculationMethod;
import org.evlazo.climaqh.model.enumerator.EconomicCostDistributionType;
import org.evlazo.climaqh.model.helpers.ConfidenceBigDecimal;
import org.evlazo.climaqh.service.DefaultValueService;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EconomicSettingsTest {

	/** From the price year 2020 to the target year 2030 at 3 % */
	private static final double DISCOUNT = Math.pow(1 / 1.03, 10);

	private static ProjectManager projectManager;
	private static SingleCountryRegion germany;
	private static SingleCountryRegion egypt;
	private static Set<HealthEndpoint> heps;

	@BeforeAll
	static void start() throws Exception {
		projectManager = ProjectManager.getInstance();
		projectManager.initProjectData();
		germany = DefaultValueService.getInstance().getCountry("DEU");
		egypt = DefaultValueService.getInstance().getCountry("EGY");
		heps = DefaultValueService.getInstance().getValidDefaultAnalysisMortalityHealthEndpoints(CalculationMethod.LOG_LINEAR);
		// The set returned for mortality must accept additions, because the morbidity endpoints
		// are added to it to form one set of both kinds.
		heps.addAll(DefaultValueService.getInstance().getValidMorbidityHealthEndpoints(CalculationMethod.LOG_LINEAR));
	}

	private static EconomicCalculationConfiguration configuration(EconomicCostDistributionType type) {
		return CalculationConfigurationFactory.generateDefaultEconomicCalculationConfiguration(type, heps, List.of(germany, egypt));
	}

	@Test
	void triangularUnitCostsAreDiscountedToTheTargetYear() {
		EconomicCalculationConfiguration config = configuration(EconomicCostDistributionType.TriangularDistribution);

		// Two countries times eight cost types, matching the eight types listed in
		// costTypesOfEndpointsFollowTheirOrder.
		assertEquals(2 * 8, config.getUnitCosts().size());
		ConfidenceBigDecimal vsl = config.getCalculatedUnitCost(germany, UnitHealthCostType.VSL);
		// Worked: 1.03 to the tenth power is about 1.3439, so DISCOUNT is about 0.7441 and
		// 4,500,000 becomes about 3,348,400.
		assertEquals(4500000 * DISCOUNT, vsl.getValue().doubleValue(), 1e-3);
		// A triangular interval is expected to be symmetric, with the gap below the value equal to
		// the gap above it.
		assertEquals(vsl.getValue().doubleValue() - vsl.getConfidenceLow().doubleValue(),
				vsl.getConfidenceHigh().doubleValue() - vsl.getValue().doubleValue(), 1e-3);
		assertTrue(vsl.getConfidenceLow().doubleValue() > 0.5 * 4500000 * DISCOUNT);
		// Worked: 27 times 0.7441 is about 20.09; the smaller number allows the tighter tolerance.
		assertEquals(27 * DISCOUNT, config.getCalculatedUnitCost(egypt, UnitHealthCostType.LOST_WORK_DAY).getValue().doubleValue(), 1e-9);
		assertEquals(Map.of(germany, 0.85, egypt, 0.24), config.getPriceLevelRatioValues());
	}

	@Test
	void logNormalUnitCostsSpanTheGeometricMean() {
		EconomicCalculationConfiguration config = configuration(EconomicCostDistributionType.LogNormalDistribution);

		ConfidenceBigDecimal vsl = config.getCalculatedUnitCost(germany, UnitHealthCostType.VSL);
		// The parameters used here are half and one and a half times 4,500,000. Their geometric
		// mean is about 3,897,100, or about 2,899,800 after discounting.
		double geometricMean = Math.sqrt(2250000.0 * 6750000.0) * DISCOUNT;
		// For a log-normal interval, the low and high bounds multiply to the square of the
		// geometric mean, checked to a relative tolerance of 0.1 %. The mean of a log-normal lies
		// above its median, so the value exceeds the geometric mean.
		assertEquals(geometricMean * geometricMean, vsl.getConfidenceLow().doubleValue() * vsl.getConfidenceHigh().doubleValue(), 1e-3 * geometricMean * geometricMean);
		assertTrue(vsl.getValue().doubleValue() > geometricMean);
		assertTrue(vsl.getConfidenceHigh().doubleValue() < 6750000.0 * DISCOUNT);
	}

	@Test
	void costTypesOfEndpointsFollowTheirOrder() {
		assertEquals(List.of(UnitHealthCostType.VSL, UnitHealthCostType.CHILDREN_BRONCHITIS, UnitHealthCostType.CHILDREN_ASTHMA,
				UnitHealthCostType.CHRONIC_BRONCHITIS, UnitHealthCostType.HOSPITAL_ADMISSION_CARDIOVASCULAR,
				UnitHealthCostType.HOSPITAL_ADMISSION_RESPIRATORY, UnitHealthCostType.LOST_WORK_DAY, UnitHealthCostType.RESTRICTED_ACTIVITY_DAY),
				projectManager.getUnitHealthCostTypesForHealthEndpoints(heps));
		assertEquals(UnitHealthCostType.IHD, projectManager.getUnitHealthCostTypeForHealthEndpoint(new HealthEndpoint("HealthEndPoint.MortIHDAdults")));
		// An endpoint without a cost type mapping surfaces as a NullPointerException rather than
		// as a checked error.
		assertThrows(NullPointerException.class, () -> projectManager.getUnitHealthCostTypeForHealthEndpoint(new HealthEndpoint("unknown")));
		assertEquals(Map.of(germany, 0.85, egypt, 0.24), projectManager.getDefaultPriceValueRatiosForCountries(List.of(germany, egypt)));
	}

	@Test
	void intervalCalculatorRefusesBadBounds() {
		EconomicCalculationConfiguration triangular = configuration(EconomicCostDistributionType.TriangularDistribution);
		// Each case sets the parameters for the German VSL cost only and then asks for that one
		// interval.
		triangular.setCostDistrubutionParameters(new CostDistributionParameters(0.0, 100.0), germany, UnitHealthCostType.VSL);
		assertThrows(IllegalArgumentException.class,
				() -> EconomicCostConfidenceIntervalCalculator.calculateCostInterval(triangular, germany, UnitHealthCostType.VSL));

		EconomicCalculationConfiguration logNormal = configuration(EconomicCostDistributionType.LogNormalDistribution);
		// The constructor accepts equal lower and upper parameters, but the log-normal calculation
		// refuses them.
		logNormal.setCostDistrubutionParameters(new CostDistributionParameters(100.0, 100.0), germany, UnitHealthCostType.VSL);
		assertThrows(IllegalArgumentException.class,
				() -> EconomicCostConfidenceIntervalCalculator.calculateCostInterval(logNormal, germany, UnitHealthCostType.VSL));
		// The constructor itself refuses a lower parameter that is above the upper one.
		assertThrows(IllegalArgumentException.class, () -> new CostDistributionParameters(2.0, 1.0));
		logNormal.setCostDistrubutionParameters(new CostDistributionParameters(0.0, 100.0), germany, UnitHealthCostType.VSL);
		// A zero lower bound with a nonzero upper one is refused by the log-normal calculation
		// with this message.
		assertEquals("All values have to be positive.", assertThrows(IllegalArgumentException.class,
				() -> EconomicCostConfidenceIntervalCalculator.calculateCostInterval(logNormal, germany, UnitHealthCostType.VSL)).getMessage());

		// When both parameters are zero nothing is thrown, and the high bound comes back as zero.
		logNormal.setCostDistrubutionParameters(new CostDistributionParameters(0.0, 0.0), germany, UnitHealthCostType.VSL);
		assertEquals(0.0, EconomicCostConfidenceIntervalCalculator.calculateCostInterval(logNormal, germany, UnitHealthCostType.VSL)
				.getConfidenceHigh().doubleValue());
	}
}
