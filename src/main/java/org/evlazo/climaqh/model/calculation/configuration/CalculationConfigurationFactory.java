/*
 * Builds CalculationConfiguration objects filled with default values for a list of countries and a
 * pair of mortality and morbidity calculation methods. Both public generators follow the same
 * path. They reject a pair where both methods are NONE, merge the endpoint sets, and attach
 * baseline values and BAU PM2.5 concentrations from the default sources. Then they register
 * default beta parameters for HRAPIE-group methods and build the economic part last. The economic
 * part is built per country and unit health cost type: first as cost ranges and price level
 * ratios, then as unit cost intervals computed from that same configuration. The static methods
 * keep no state, and every default comes from the DefaultValueService and ProjectManager
 * singletons.
 */
package org.evlazo.climaqh.model.calculation.configuration;

import java.math.BigDecimal;
import java.security.InvalidAlgorithmParameterException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.evlazo.climaqh.ProjectManager;
import org.evlazo.climaqh.model.UnitHealthCosts.UnitHealthCostType;
import org.evlazo.climaqh.model.calculation.EconomicCostConfidenceIntervalCalculator;
import org.evlazo.climaqh.model.calculation.configuration.economic.CostDistributionParameters;
import org.evlazo.climaqh.model.countries.Region;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.entities.BetaBasedCalculationParameters;
import org.evlazo.climaqh.model.entities.HealthEndpoint;
import org.evlazo.climaqh.model.entities.baselines.BaselineValuesForAnalysis;
import org.evlazo.climaqh.model.enumerator.CalculationMethod;
import org.evlazo.climaqh.model.enumerator.CalculationMethod.CalculationMethodGroup;
import org.evlazo.climaqh.model.enumerator.EconomicCostDistributionType;
import org.evlazo.climaqh.model.helpers.ConfidenceBigDecimal;
import org.evlazo.climaqh.model.helpers.CountryAndUnitCostType;
import org.evlazo.climaqh.service.DefaultValueService;

/**
 * Holds only static methods, so callers use it without an instance.
 */
public class CalculationConfigurationFactory {
	private final static Logger logger = Logger.getLogger(CalculationConfigurationFactory.class.getName());

	/**
	 * Builds a full default configuration, taking the endpoints from the default service's valid
	 * sets for each method. Throws InvalidAlgorithmParameterException only when both methods are
	 * NONE. A single NONE method is allowed and contributes whatever endpoint set the service
	 * returns for NONE.
	 */
	public static CalculationConfiguration generateDefaultCalcConfig(CalculationMethod mortalityCalculationMethod,
			CalculationMethod morbidityCalculationMethod, List<SingleCountryRegion> countries)
			throws InvalidAlgorithmParameterException {

		CalculationConfiguration calcConfig = new CalculationConfiguration();

		if (mortalityCalculationMethod.equals(CalculationMethod.NONE)
				&& morbidityCalculationMethod.equals(CalculationMethod.NONE)) {
			throw new InvalidAlgorithmParameterException();
		}

		Set<HealthEndpoint> mortalityHealthEndpoints = DefaultValueService.getInstance()
				.getValidDefaultAnalysisMortalityHealthEndpoints(mortalityCalculationMethod);

		Set<HealthEndpoint> morbidityHealthEndpoints = DefaultValueService.getInstance()
				.getValidMorbidityHealthEndpoints(morbidityCalculationMethod);

		// Union of both sets, so an endpoint returned for both methods is kept once. This merged
		// set drives the baselines, the BAU lookup's companion data and the economic cost types.
		Set<HealthEndpoint> healthEndpoints = new HashSet<HealthEndpoint>();
		healthEndpoints.addAll(mortalityHealthEndpoints);
		healthEndpoints.addAll(morbidityHealthEndpoints);

		calcConfig.setHeps(healthEndpoints);

		calcConfig.setCalculationMethodMortality(mortalityCalculationMethod);
		calcConfig.setCalculationMethodMorbidity(morbidityCalculationMethod);

		// Baselines are fetched for each country and each endpoint in the merged set, so they are
		// built only after the set is complete.
		calcConfig.setBaselineValues(generateDefaultBaseLineDefaultValues(countries, healthEndpoints));

		// override default BAU
		List<Region> regions = countries.stream().map(r -> Region.class.cast(r)).collect(Collectors.toList());
		// Region.class.cast re-types each country so the list matches the List<Region> the BAU
		// lookup takes. An element that is not a Region would throw ClassCastException.
		calcConfig.setPm25BAUConcentrationValues(
				DefaultValueService.getInstance().getDefaultBAUConcentrationsForCountries(regions));

		// Beta parameters are stored only for endpoints whose method belongs to the HRAPIE group.
		// The map stays empty when neither method is HRAPIE.
		Map<HealthEndpoint, BetaBasedCalculationParameters> betaCalcParams = new HashMap<HealthEndpoint, BetaBasedCalculationParameters>();
		// register hrapie values
		if (mortalityCalculationMethod.getGroup().equals(CalculationMethodGroup.HRAPIE)) {
			for (HealthEndpoint hep : mortalityHealthEndpoints) {
				// A copy of the endpoint's default (LOG_LINEAR is the only HRAPIE method), so that
				// editing it changes this analysis alone.
				BetaBasedCalculationParameters betaDefault = DefaultValueService.getInstance().getDefaultBetaBasedCalculationParameter(hep);
				betaCalcParams.put(hep, betaDefault);
			}
		}
		// Runs after the mortality loop, so for an endpoint present in both sets the morbidity put
		// replaces the earlier entry.
		if (morbidityCalculationMethod.getGroup().equals(CalculationMethodGroup.HRAPIE)) {
			for (HealthEndpoint hep : morbidityHealthEndpoints) {
				BetaBasedCalculationParameters betaDefault = DefaultValueService.getInstance().getDefaultBetaBasedCalculationParameter(hep);
				betaCalcParams.put(hep, betaDefault);
			}
		}
		calcConfig.setCalculationParametersMap(betaCalcParams);
		// Reads the endpoints back from the config, which is the merged set. The economic part
		// always uses the triangular distribution here.
		calcConfig.setEconomicCalculationConfiguration(generateDefaultEconomicCalculationConfiguration(
				EconomicCostDistributionType.TriangularDistribution, calcConfig.getHeps(), countries));

		return calcConfig;
	}

	/**
	 * Wraps ProjectManager's default baselines for every country and endpoint pair in a new
	 * BaselineValuesForAnalysis.
	 */
	private static BaselineValuesForAnalysis generateDefaultBaseLineDefaultValues(
			Collection<SingleCountryRegion> countries, Collection<HealthEndpoint> heps) {
		BaselineValuesForAnalysis result = new BaselineValuesForAnalysis();
		result.setBaselineValues(ProjectManager.getInstance().getDefaultBaselinesForCountriesAndHealtheEndpoints(countries,heps));
		return result;
	}

	/**
	 * Returns a cost range around the country's default unit cost for the given type. For example,
	 * a unit cost of 1000 gives 500 as the first bound and 1500 as the second. Log-normal and
	 * triangular share the same half-to-one-and-a-half range, and any other distribution type
	 * yields null.
	 */
	public static CostDistributionParameters generateCostCalculationParameters(
			EconomicCostDistributionType economicCostDistributionType, UnitHealthCostType unitCostType,
			SingleCountryRegion country) {

		BigDecimal defaultValue = null;
		double doubleDebaulfValue;

		switch (economicCostDistributionType) {
		case LogNormalDistribution:
		case TriangularDistribution:
			// have a range that is between half and one and a half times the unit cost
			defaultValue = DefaultValueService.getInstance().getDefaultUnitCost(country, unitCostType);
			// The bounds are computed in double, so the BigDecimal default keeps only the
			// precision a double can hold.
			doubleDebaulfValue = defaultValue.doubleValue();
			return new CostDistributionParameters(doubleDebaulfValue *  0.5, doubleDebaulfValue * 1.5);

		default:
			return null;
		}

	}

	/**
	 * Builds the economic configuration for the given distribution type. It holds a cost range for
	 * each country and each unit health cost type linked to the endpoints, plus a price level
	 * ratio per country. Other distribution types return null with nothing set.
	 */
	public static EconomicCalculationConfiguration generateDefaultEconomicCalculationConfiguration(
			EconomicCostDistributionType economicCostDistributionType, Collection<HealthEndpoint> healthEndpoints,
			List<SingleCountryRegion> countries){
		List<UnitHealthCostType> unitHealthCostsTypes = ProjectManager.getInstance()
				.getUnitHealthCostTypesForHealthEndpoints(healthEndpoints);
		EconomicCalculationConfiguration calcConfig = new EconomicCalculationConfiguration();

		// Holds one price level ratio per country, so a country listed twice overwrites its own
		// entry.
		Map<SingleCountryRegion, Double> plrs = new HashMap<SingleCountryRegion, Double>();
		Map<CountryAndUnitCostType, CostDistributionParameters> calcParams;
		switch (economicCostDistributionType) {
		case LogNormalDistribution:
			calcConfig.setDiscountRate(DefaultValueService.getInstance().getDefaultDiscountRate());
			calcConfig.setEconomicCostDistributionType(EconomicCostDistributionType.LogNormalDistribution);

			calcParams = new HashMap<CountryAndUnitCostType, CostDistributionParameters>();
			// Keys pair a country with a cost type, so the map holds countries times cost types
			// entries unless the list repeats a country.
			for (SingleCountryRegion country : countries) {
				for (UnitHealthCostType unitHealthCostsType : unitHealthCostsTypes) {
					calcParams.put(new CountryAndUnitCostType(country, unitHealthCostsType),
							generateCostCalculationParameters(economicCostDistributionType, unitHealthCostsType,
									country));
				}
				// also pull in default values for price level ratios
				plrs.put(country, DefaultValueService.getInstance().getPriceLevelRatioDefault(country));
			}
			calcConfig.setCostDistributionParameters(calcParams);
			// The price year is a fixed value and is not derived from the inputs.
			calcConfig.setPriceValueYear(2020);
			calcConfig.setPriceLevelRatioValues(plrs);
			// finally, recalculate unit cost intervals
			recalculateUnitCostsForEconomicCalcConfig(calcConfig, countries,unitHealthCostsTypes);
			return calcConfig;
		// Repeats the log-normal steps, differing only in the distribution type recorded on the
		// config and passed on to the range generator.
		case TriangularDistribution:
			calcConfig.setDiscountRate(DefaultValueService.getInstance().getDefaultDiscountRate());
			calcConfig.setEconomicCostDistributionType(EconomicCostDistributionType.TriangularDistribution);

			calcParams = new HashMap<CountryAndUnitCostType, CostDistributionParameters>();
			for (SingleCountryRegion country : countries) {
				for (UnitHealthCostType unitHealthCostsType : unitHealthCostsTypes) {
					calcParams.put(new CountryAndUnitCostType(country, unitHealthCostsType),
							generateCostCalculationParameters(economicCostDistributionType, unitHealthCostsType,
									country));
				}

				// also pull in default values for price level ratios
				plrs.put(country, DefaultValueService.getInstance().getPriceLevelRatioDefault(country));
			}
			calcConfig.setCostDistributionParameters(calcParams);
			calcConfig.setPriceValueYear(2020);
			calcConfig.setPriceLevelRatioValues(plrs);
			// finally, recalculate unit cost intervals
			recalculateUnitCostsForEconomicCalcConfig(calcConfig, countries,unitHealthCostsTypes);
			return calcConfig;

		default:
			return null;
		}

	}

	/**
	 * Computes a ConfidenceBigDecimal unit cost for every country and cost type from the current
	 * state of calcConfig. It then replaces the config's unit cost map with the new one in a
	 * single set, so entries from any earlier map are dropped.
	 */
	private static void recalculateUnitCostsForEconomicCalcConfig(EconomicCalculationConfiguration calcConfig,
			Collection<SingleCountryRegion> consideredCountries, Collection<UnitHealthCostType> unitHealthCostTypes) {
		Map<CountryAndUnitCostType, ConfidenceBigDecimal> newUnitCosts=new HashMap<CountryAndUnitCostType, ConfidenceBigDecimal>();
		for (SingleCountryRegion country : consideredCountries) {

			for (UnitHealthCostType unitHealthCostType : unitHealthCostTypes) {
				newUnitCosts.put(new CountryAndUnitCostType(country, unitHealthCostType),
						EconomicCostConfidenceIntervalCalculator.calculateCostInterval(calcConfig,
								country, unitHealthCostType));
			}
		}
		calcConfig.setUnitCosts(newUnitCosts);
	}

	/**
	 * Follows the same build path as generateDefaultCalcConfig, but the endpoint sets come from
	 * the caller instead of the default service. They are therefore not matched against the chosen
	 * methods here, while the same both-NONE check still applies.
	 */
	public static CalculationConfiguration generateCalcConfigWithVariousHeps(CalculationMethod mortalityCalculationMethod,
			CalculationMethod morbidityCalculationMethod, List<SingleCountryRegion> countries,
			Set<HealthEndpoint> mortalityHeps, Set<HealthEndpoint> morbidityHeps)
			throws InvalidAlgorithmParameterException {

		CalculationConfiguration calcConfig = new CalculationConfiguration();

		if (mortalityCalculationMethod.equals(CalculationMethod.NONE)
				&& morbidityCalculationMethod.equals(CalculationMethod.NONE)) {
			throw new InvalidAlgorithmParameterException();
		}

		Set<HealthEndpoint> heps = new HashSet<HealthEndpoint>();
		// Union of the caller's sets, so an endpoint passed in both appears once.
		heps.addAll(mortalityHeps);
		heps.addAll(morbidityHeps);
		calcConfig.setHeps(heps);

		calcConfig.setCalculationMethodMortality(mortalityCalculationMethod);
		calcConfig.setCalculationMethodMorbidity(morbidityCalculationMethod);

		calcConfig.setBaselineValues(generateDefaultBaseLineDefaultValues(countries, heps));

		// override default BAU
		List<Region> regions = countries.stream().map(r -> Region.class.cast(r)).collect(Collectors.toList());
		calcConfig.setPm25BAUConcentrationValues(
				DefaultValueService.getInstance().getDefaultBAUConcentrationsForCountries(regions));

		Map<HealthEndpoint, BetaBasedCalculationParameters> betaCalcParams = new HashMap<HealthEndpoint, BetaBasedCalculationParameters>();
		// register hrapie values
		if (mortalityCalculationMethod.getGroup().equals(CalculationMethodGroup.HRAPIE)) {
			for (HealthEndpoint hep : mortalityHeps) {
				BetaBasedCalculationParameters betaDefault = DefaultValueService.getInstance().getDefaultBetaBasedCalculationParameter(hep);
				betaCalcParams.put(hep, betaDefault);
			}
		}
		if (morbidityCalculationMethod.getGroup().equals(CalculationMethodGroup.HRAPIE)) {
			// As in the default generator, a morbidity entry replaces a mortality entry for the
			// same endpoint.
			for (HealthEndpoint hep : morbidityHeps) {
				BetaBasedCalculationParameters betaDefault = DefaultValueService.getInstance().getDefaultBetaBasedCalculationParameter(hep);
				betaCalcParams.put(hep, betaDefault);
			}
		}
		calcConfig.setCalculationParametersMap(betaCalcParams);
		calcConfig.setEconomicCalculationConfiguration(generateDefaultEconomicCalculationConfiguration(
				EconomicCostDistributionType.TriangularDistribution, calcConfig.getHeps(), countries));

		return calcConfig;
	}

}
