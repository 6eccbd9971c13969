/*
 * Hands out default inputs for analyses from one loaded defaults file. The first getInstance call
 * builds the object: it loads the file, falls back to an empty loader, and keeps the file's health
 * endpoint list; later calls return that same object. Endpoint questions filter the kept list, and
 * the other questions go to the loader or to the two repositories created alongside it. Endpoint
 * lookups rely on HealthEndpoint equality, so a caller's endpoint is matched to the loaded one
 * that HealthEndpoint.equals calls equal.
 */
package org.evlazo.climaqh.service;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.evlazo.climaqh.ClimaqHConfig;
import org.evlazo.climaqh.defaults.FileDefaultValueLoader;
import org.evlazo.climaqh.model.UnitHealthCosts.UnitHealthCostType;
import org.evlazo.climaqh.model.countries.Region;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.defaultValues.repos.EmissionReduction15Percent_Repository;
import org.evlazo.climaqh.model.defaultValues.repos.SourceReceptorMatrixRepo;
import org.evlazo.climaqh.model.entities.BetaBasedCalculationParameters;
import org.evlazo.climaqh.model.entities.ConcentrationValue;
import org.evlazo.climaqh.model.entities.HealthEndpoint;
import org.evlazo.climaqh.model.entities.Pollutant;
import org.evlazo.climaqh.model.entities.baselines.BaselineIncidence;
import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;
import org.evlazo.climaqh.model.enumerator.CalculationMethod;
import org.evlazo.climaqh.model.enumerator.PollutantConcentrationUnit;
import org.evlazo.climaqh.model.enumerator.WHORegion;
import org.evlazo.climaqh.model.helpers.CountryAndHealthEndpoint;

/**
 * Lazily created singleton that answers every question about default values from the defaults
 * file, the source receptor matrices and the 15 % emission reductions.
 */
public class DefaultValueService {

	private static DefaultValueService instance;

	private final FileDefaultValueLoader defaults;
	private final List<HealthEndpoint> healthEndpoints;
	/**
	 * Both repositories are created with the instance and their getters return them as they are,
	 * so every caller shares them.
	 */
	private final SourceReceptorMatrixRepo srmRepo = new SourceReceptorMatrixRepo();
	private final EmissionReduction15Percent_Repository emissionReduction15PercentRepository = new EmissionReduction15Percent_Repository();

	private DefaultValueService() {
		FileDefaultValueLoader loader = FileDefaultValueLoader.load(new File(ClimaqHConfig.DEFAULTSFILEPATH));
		// A missing defaults file leaves an empty loader, as FileDefaultValueLoader.createDefaultsfile does.
		this.defaults = loader == null ? new FileDefaultValueLoader() : loader;
		// The list is read once here and is not reloaded afterwards; every endpoint filter and
		// defaultOf work on it.
		this.healthEndpoints = this.defaults.loadHealthEndPoints();
	}

	public static DefaultValueService getInstance() {
		if (instance == null) {
			instance = new DefaultValueService();
		}
		return instance;
	}

	public SourceReceptorMatrixRepo getSRM_Repo() {
		return srmRepo;
	}

	public EmissionReduction15Percent_Repository getEmissionReduction15Percent_Repository() {
		return emissionReduction15PercentRepository;
	}

	public List<Pollutant> getAllPollutants() {
		return defaults.getPollutants();
	}

	/**
	 * The pollutants a user enters reductions for; PM10 is derived from PM2.5.
	 */
	public List<Pollutant> getInputPollutants() {
		// Matches the exact key "Pollutant.PM10" and keeps every other pollutant in loader order.
		return defaults.getPollutants().stream().filter(p -> !p.getName().equals("Pollutant.PM10")).collect(Collectors.toList());
	}

	public SingleCountryRegion getCountry(String iso) {
		return defaults.getRegionRepository().getCountry(iso);
	}

	public List<SingleCountryRegion> getAvailableCountriesInContinent(WHORegion whoRegion) {
		return defaults.getRegionRepository().getCountriesInContinent(whoRegion);
	}

	/**
	 * The default endpoints with the names of the given ones.
	 */
	public Set<HealthEndpoint> getDefaultHealthEndpoint(Set<HealthEndpoint> heps) {
		// Membership is decided by the given set's contains, so HealthEndpoint equality picks the
		// matches. The loaded instances are returned, not the caller's, and a given endpoint with
		// no loaded match is dropped.
		return healthEndpoints.stream().filter(heps::contains).collect(Collectors.toSet());
	}

	/**
	 * Default mortality endpoints valid for the method. Under LOG_LINEAR, lung cancer incidence is
	 * left out, since natural-cause mortality already counts those deaths.
	 */
	public Set<HealthEndpoint> getValidDefaultAnalysisMortalityHealthEndpoints(CalculationMethod method) {
		// Example: under LOG_LINEAR a valid MortIncLC30Plus is dropped, while under any other
		// method it stays if that method is in its valid list.
		return healthEndpoints.stream().filter(h -> !h.isMorbidityHEP() && h.getValidCalculationMethods().contains(method))
				.filter(h -> method != CalculationMethod.LOG_LINEAR || !h.getName().equals("HealthEndPoint.MortIncLC30Plus"))
				.collect(Collectors.toSet());
	}

	public Set<HealthEndpoint> getValidMorbidityHealthEndpoints(CalculationMethod method) {
		return healthEndpoints.stream().filter(h -> h.isMorbidityHEP() && h.getValidCalculationMethods().contains(method))
				.collect(Collectors.toSet());
	}

	/**
	 * A copy of the default baseline, so that editing it leaves the default unchanged; null if
	 * there is none.
	 */
	public BaselineIncidence getDefaultBaselineForCoiuntryAndHealthEndpoint(CountryAndHealthEndpoint countryAndHep) {
		// If there is no default endpoint, or no baseline for the country, the Optional stays
		// empty, so copy is never called on null and null is returned.
		return defaultOf(countryAndHep.getHep()).map(h -> h.getBaselineForCountry(countryAndHep.getCountry()))
				.map(BaselineIncidence::copy).orElse(null);
	}

	/**
	 * One lookup per region; a region listed twice keeps a single entry.
	 */
	public Map<Region, ConcentrationValue> getDefaultBAUConcentrationsForCountries(List<Region> regions) {
		Map<Region, ConcentrationValue> result = new HashMap<>();
		for (Region region : regions) {
			result.put(region, getDefaultBauConcentrationValueForRegion(region));
		}
		return result;
	}

	public ConcentrationValue getDefaultBauConcentrationValueForRegion(Region region) {
		// The value is looked up by ISO code in the 2030 BAU PM2.5 map; a region missing from that
		// map hands null to ConcentrationValue.
		return new ConcentrationValue(defaults.getCalcConfigDefaults().getBauPM25Concentrations2030().get(region.getISOCode()),
				PollutantConcentrationUnit.MGM3, true);
	}

	/**
	 * A copy of the endpoint's LOG_LINEAR default, so that editing it leaves the default unchanged.
	 */
	public BetaBasedCalculationParameters getDefaultBetaBasedCalculationParameter(HealthEndpoint hep) {
		// An endpoint with no default throws NoSuchElementException, and the cast expects the
		// endpoint's LOG_LINEAR default to be beta based.
		BetaBasedCalculationParameters parameters = (BetaBasedCalculationParameters) defaultOf(hep).orElseThrow()
				.getDefaultValueForMethod(CalculationMethod.LOG_LINEAR);
		// The relative risk is copied with getNewCopy, while the step size is passed on unchanged.
		return new BetaBasedCalculationParameters(parameters.getRelativeRisk().getNewCopy(), parameters.getStepSize());
	}

	public double getDefaultBetaBasedCutoff() {
		return defaults.getDefaultBetaBasedCutOff();
	}

	public double getDeafultCutOffForCalculationMethod(CalculationMethod method) {
		// Methods in the IER_LOOKUP group take the cutoff of their IER file default; all other
		// methods share the beta-based cutoff.
		if (method.isInGroup(CalculationMethod.CalculationMethodGroup.IER_LOOKUP)) {
			return defaults.getIERFileDefault(method).getCutOff();
		}
		return getDefaultBetaBasedCutoff();
	}

	public double getDefaultDiscountRate() {
		return defaults.getDiscountRate();
	}

	public BigDecimal getDefaultUnitCost(SingleCountryRegion country, UnitHealthCostType unitHealthCostType) {
		return defaults.getUnitCostDefault(country, unitHealthCostType);
	}

	public Double getPriceLevelRatioDefault(SingleCountryRegion country) {
		// The map is keyed by the country object; a country without an entry gives null, which the
		// Double return type allows.
		return defaults.getPriceLevelRatioRepository().getPriceLevelRatioMap().get(country);
	}

	/**
	 * The default endpoint of the same name.
	 */
	private Optional<HealthEndpoint> defaultOf(HealthEndpoint hep) {
		// Returns the first equal endpoint in loaded order, or empty when there is none.
		return healthEndpoints.stream().filter(hep::equals).findFirst();
	}

	public List<QuinquennialAgeGroup> getAgeGroupsConsidered() {
		// The list is built fresh on each call and does not depend on the loaded defaults.
		return QuinquennialAgeGroup.generateAllAgesQuinquennialAgeGroups();
	}
}
