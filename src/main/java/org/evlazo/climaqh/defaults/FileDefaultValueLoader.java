/*
 * Holds the application's default model data as the JAXB root element "defaults", and turns it
 * into HealthEndpoint objects and a default XML file. The fields hold the data read from XML:
 * pollutants, beta-based and IER-table defaults, and repositories for regions, price-level ratios,
 * BAU concentrations and unit health costs. loadHealthEndPoints merges the beta and IER defaults
 * into the shared healthEndPoints list, looking up pollutants and cut-offs from the same object.
 * createDefaultsfile rebuilds the repositories from CSV and country files and marshals the result
 * back to ClimaqHConfig.DEFAULTSFILEPATH. load reads that file back.
 */
package org.evlazo.climaqh.defaults;

import com.sun.istack.logging.Logger;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.bind.JAXB;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.evlazo.climaqh.ClimaqHConfig;
import org.evlazo.climaqh.i18n.Messages;
import org.evlazo.climaqh.model.UnitHealthCosts.UnitHealthCostType;
import org.evlazo.climaqh.model.countries.CountryInfoRepository;
import org.evlazo.climaqh.model.countries.Region;
import org.evlazo.climaqh.model.countries.RegionRepository;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.defaultValues.BetaDefaultValue;
import org.evlazo.climaqh.model.defaultValues.CalculationConfigurationDefaults;
import org.evlazo.climaqh.model.defaultValues.CalculationDefaultValue;
import org.evlazo.climaqh.model.defaultValues.IERFileDefaultValue;
import org.evlazo.climaqh.model.defaultValues.IERFileHealthendpointDefaultValue;
import org.evlazo.climaqh.model.defaultValues.repos.BAURepository;
import org.evlazo.climaqh.model.defaultValues.repos.BaselineValuesImporter;
import org.evlazo.climaqh.model.defaultValues.repos.BetaDefaultsRepository;
import org.evlazo.climaqh.model.defaultValues.repos.DefaultDemographicsRepository;
import org.evlazo.climaqh.model.defaultValues.repos.IERRepository;
import org.evlazo.climaqh.model.defaultValues.repos.PM10toPM25RatioRepository;
import org.evlazo.climaqh.model.defaultValues.repos.PriceLevelRatioRepository;
import org.evlazo.climaqh.model.defaultValues.repos.UnitHealthCostRepository;
import org.evlazo.climaqh.model.defaultValues.repos.UrbanAdjustmentCoefficientsRepository;
import org.evlazo.climaqh.model.entities.BetaBasedCalculationParameters;
import org.evlazo.climaqh.model.entities.HealthEndpoint;
import org.evlazo.climaqh.model.entities.Pollutant;
import org.evlazo.climaqh.model.entities.baselines.AgeGroupSpecificBaselineIncidence;
import org.evlazo.climaqh.model.entities.baselines.BaselineIncidence;
import org.evlazo.climaqh.model.enumerator.AgeCohort;
import org.evlazo.climaqh.model.enumerator.CalculationMethod;
import org.evlazo.climaqh.model.enumerator.IncidenceUnit;
import org.evlazo.climaqh.service.DefaultValueService;
import org.evlazo.climaqh.util.jaxb.RelativeRiskMapAdapter;

@XmlRootElement(name = "defaults")
public class FileDefaultValueLoader implements DefaultValueLoader {

	/**
	 * Set by createDefaultsfile or by unmarshalling; generateHEPDefaultBaselines and
	 * generateDefaultCalcConfigs read it without a null check, so it must be set before they run.
	 */
	private RegionRepository regionRepository;

	/**
	 * Bound through its getter as an XML attribute of the root element, not as a child element.
	 */
	private Double discountRate;
	private Logger logger = Logger.getLogger(FileDefaultValueLoader.class);

	/**
	 * Looked up by exact name in getPollutant, so every pollutant key used by a default, including
	 * the fixed "Pollutant.PM2.5" for IER defaults, must appear here.
	 */
	@XmlElement(name = "pollutants")
	private List<Pollutant> pollutants = new ArrayList<Pollutant>();

	/**
	 * Each entry names a table file and a calculation method, and lists the endpoints computed
	 * from that table.
	 */
	@javax.xml.bind.annotation.XmlElement(name = "ierDefault")
	private List<IERFileDefaultValue> ierDefaults = new ArrayList<IERFileDefaultValue>();

	/**
	 * Supplies both the beta-based endpoint defaults and the default cut-off used for every
	 * endpoint's cut-off.
	 */
	@XmlElement(name = "betaDefaults")
	private BetaDefaultsRepository betaDefaults = new BetaDefaultsRepository();

	private PriceLevelRatioRepository priceLevelRatioRepository;

	private BAURepository bauRepository;

	private UnitHealthCostRepository unitHealthCostDefaults;

	public BAURepository getBauRepository() {
		return bauRepository;
	}

	public void setBauRepository(BAURepository bauRepository) {
		this.bauRepository = bauRepository;
	}

	/**
	 * Filled by loadHealthEndPoints and never cleared, so a second call finds the existing
	 * endpoints by name and only passes their default values to addDefaultValue again.
	 */
	private List<HealthEndpoint> healthEndPoints = new ArrayList<>();

	private CalculationConfigurationDefaults calcConfigDefaults;

	/**
	 * @return the regionRepository
	 */
	@XmlElement
	public RegionRepository getRegionRepository() {
		return regionRepository;
	}

	/**
	 * @param regionRepository the regionRepository to set
	 */
	public void setRegionRepository(RegionRepository regionRepository) {
		this.regionRepository = regionRepository;
	}

	/**
	 * @return the discountRate
	 */
	@XmlAttribute
	public Double getDiscountRate() {
		return discountRate;
	}

	/**
	 * @param discountRate the discountRate to set
	 */
	public void setDiscountRate(Double discountRate) {
		this.discountRate = discountRate;
	}

	@XmlElement(name = "unitHealthCostDefaults")
	public UnitHealthCostRepository getUnitHealthCostDefaults() {
		return unitHealthCostDefaults;
	}

	public void setUnitHealthCostDefaults(UnitHealthCostRepository unitHealthCostDefaults) {
		this.unitHealthCostDefaults = unitHealthCostDefaults;
	}

	/**
	 * Any exception during the lookup, such as a missing repository or a missing ISO/type entry,
	 * yields zero rather than failing. The warning is skipped for the ISO code "UNK", so unknown
	 * regions silently cost zero.
	 */
	public BigDecimal getUnitCostDefault(Region region, UnitHealthCostType unitHealthCostType) {
		try {
			return unitHealthCostDefaults.getUnitHealthCostsPerRegion()
					.getUnitHeatlhCost(region.getISOCode(), unitHealthCostType);
		} catch (Exception e) {
			if (!region.getISOCode().equals("UNK"))
				logger.warning("Default unit health cost not found for (Region, UnitHealthCostType) -> ("
						+ region.getISOCode() + ", " + unitHealthCostType.getName() + ")");
			return new BigDecimal(0);
		}

	}

	@Override
	public List<HealthEndpoint> loadHealthEndPoints() {
		// Builds the list in place and returns the live field, not a copy.
		loadDefaultHealthEndPoints();
		return healthEndPoints;
	}

	/**
	 * Beta defaults are processed before IER defaults. An endpoint name that appears in both is
	 * therefore created with the beta settings (morbidity flag, pollutant, age cohort, order,
	 * incidence unit), and the IER pass only adds its method's default value.
	 */
	private void loadDefaultHealthEndPoints() {

		// beta based defaults over the HealthEndpoints
		for (BetaDefaultValue value : betaDefaults.getDefaults()) {
			addHealthEndPoint(value.getHealthendpoint(), value.getMethod(),
					new BetaBasedCalculationParameters(value.getRelativeRiskValue(),value.getStepSize()), value.isMorbidity(),
					value.getBaselinesPerCountry(),
					value.getPollutant(), value.getAgeCohort(), Messages.getString(value.getShortName()),
					value.getOrder(), value.getIncidenceUnit(), value.getUnitHealthCostType());
		}
		// IER file based defaults
		for (IERFileDefaultValue value : ierDefaults) {
			// One repository per table file, shared by every endpoint listed under that file.
			IERRepository repository = new IERRepository(value.getFilename());
			for (IERFileHealthendpointDefaultValue ierHEPDefaultValue : value.getDefaultValues()) {
				// IER endpoints always use a fixed morbidity flag of false, the "Pollutant.PM2.5"
				// key and TotalRelativeToIndividualAgeGroups; only the name, baselines, cohort,
				// short name and cost type come from the per-endpoint entry.
				addHealthEndPoint(ierHEPDefaultValue.getHealthendpoint(), value.getMethod(),
						value.getDefaultValuesFromTable(repository, ierHEPDefaultValue.getHealthendpoint()), false,
						ierHEPDefaultValue.getBaselinesPerCountry(),
						"Pollutant.PM2.5", ierHEPDefaultValue.getAgeCohort(),
						Messages.getString(ierHEPDefaultValue.getShortName()), value.getOrder(),
						IncidenceUnit.TotalRelativeToIndividualAgeGroups, ierHEPDefaultValue.getUnitHealthCostType());
			}
		}


	}


	// ///////////////////////////////////////////////
	// adminUtility Functions
	// ///////////////////////////////////////////////

	public static JAXBContext newJAXBContext() throws JAXBException {
		// The adapter class is registered alongside the root so the context knows it when handling
		// relative-risk maps.
		List<Class<?>> classes = new ArrayList<>();
		classes.add(FileDefaultValueLoader.class);
		classes.add(RelativeRiskMapAdapter.class);
		final JAXBContext result = JAXBContext.newInstance(classes.toArray(new Class<?>[0]));
		return result;
	}

	/**
	 * Needs a path with a parent directory, because getParentFile is dereferenced directly.
	 * Missing parent directories are created before the formatted XML is written.
	 */
	public void create(File defaultsFile) throws JAXBException {
		if(!defaultsFile.getParentFile().exists())
			defaultsFile.getParentFile().mkdirs();
		final Marshaller m = newJAXBContext().createMarshaller();
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		m.marshal(this, defaultsFile);
	}

	public static FileDefaultValueLoader load(File defaultsFile) {
		// A missing, unreadable or directory path returns null instead of throwing;
		// createDefaultsfile relies on this to start from an empty loader.
		if (defaultsFile == null || !defaultsFile.exists() || !defaultsFile.canRead() || defaultsFile.isDirectory())
			return null;

		// JAXB.unmarshal reports parse or binding failures as an unchecked DataBindingException,
		// which propagates to the caller.
		FileDefaultValueLoader result = JAXB.unmarshal(defaultsFile, FileDefaultValueLoader.class);

		return result;
	}

	/**
	 * Starts from the existing file when it loads, so pollutants, IER and beta defaults, discount
	 * rate and calculation configuration carry over. The region, price-level, BAU and unit-cost
	 * repositories are rebuilt from their source files each time.
	 */
	public static void createDefaultsfile() {

		// if defaults exist load
		FileDefaultValueLoader valueLoader = load(new File(ClimaqHConfig.DEFAULTSFILEPATH));
		if (valueLoader == null)
			valueLoader = new FileDefaultValueLoader();

		UnitHealthCostRepository unitHealthCostRepository = UnitHealthCostRepository.importFromCSV();

		UrbanAdjustmentCoefficientsRepository urbanCoefsRepo = UrbanAdjustmentCoefficientsRepository.importFromCSV();
		PM10toPM25RatioRepository pm10ToPm25RatioRepository = PM10toPM25RatioRepository.importFromCSV();
		DefaultDemographicsRepository demoRepo = new DefaultDemographicsRepository(
				new File(ClimaqHConfig.DEFAULT_DEMOGRAPHICS_2030_PATH));
		CountryInfoRepository countryRep = new CountryInfoRepository(new File(ClimaqHConfig.COUNTRY_LIST_PATH));
		// The region repository must be set first: the price-level import below takes its country
		// list, and generateHEPDefaultBaselines reads the field.
		valueLoader.setRegionRepository(buildRegionRepo(countryRep, urbanCoefsRepo, pm10ToPm25RatioRepository, demoRepo));

		PriceLevelRatioRepository plrRepository = PriceLevelRatioRepository
				.importFromCSV(valueLoader.getRegionRepository().getCountries());
		valueLoader.setPriceLevelRatioRepository(plrRepository);

		BAURepository bauRepository = BAURepository.importFromCSV();
		valueLoader.setBauRepository(bauRepository);

		valueLoader.generateHEPDefaultBaselines();
		valueLoader.setUnitHealthCostDefaults(unitHealthCostRepository);

		try {
			// A marshalling failure is rethrown unchecked, so a failed write stops the caller
			// rather than being ignored.
			valueLoader.create(new File(ClimaqHConfig.DEFAULTSFILEPATH));
		} catch (JAXBException e) {
			e.printStackTrace();
			throw new RuntimeException("The defaults file could not be created.", e);
		}
	}

	/**
	 * Fills the baseline incidences of every IER endpoint default and then of the beta defaults,
	 * all from the current region repository.
	 */
	private void generateHEPDefaultBaselines() {
		for (IERFileDefaultValue ierDefault : ierDefaults) {
			BaselineValuesImporter.generateDefaultBaselineIncidenceValues(regionRepository,
					ierDefault.getDefaultValues());
		}
		BaselineValuesImporter.generateDefaultBaselineForBetaBasedDefaults(regionRepository,
				betaDefaults.getDefaults());
	}

	/**
	 * Builds one SingleCountryRegion per country key from the four sources. Missing data and SRM
	 * absence only produce warnings, and construction is still attempted. Any exception for one
	 * ISO code is logged and that country is skipped, so one bad country does not abort the rest.
	 */
	private static RegionRepository buildRegionRepo(CountryInfoRepository countryRep,
			UrbanAdjustmentCoefficientsRepository urbanAdjustmentCoefs, PM10toPM25RatioRepository ratioRepo,
			DefaultDemographicsRepository demoRepo) {
		Logger logger = Logger.getLogger("Default File constructor", FileDefaultValueLoader.class);
		RegionRepository repo = new RegionRepository();
		for (String iso : countryRep.getICDCodeToCountryData().keySet()) {
			try {
				if (countryRep.getCountryData(iso) == null || ratioRepo.getRatioForCountry(iso) == null
						|| urbanAdjustmentCoefs.getCoefficients().getCoefficientForISO(iso) == null
						|| demoRepo.getDemographicValuesForRegion(iso) == null) {
					logger.warning("something is null for region with iso -> " + iso);
				}
				// Depends on DefaultValueService already being able to supply its SRM repository.
				if (!DefaultValueService.getInstance().getSRM_Repo().allSRMContainRegionISO(iso))
					logger.warning("region with iso -> " + iso + " is not in some SRM matrix");
				SingleCountryRegion country = new SingleCountryRegion(iso, countryRep.getCountryData(iso),
						ratioRepo.getRatioForCountry(iso),
						urbanAdjustmentCoefs.getCoefficients().getCoefficientForISO(iso),
						demoRepo.getDemographicValuesForRegion(iso));
				repo.insertRegion(country);
				logger.info("sucessfuly added region with iso " + iso + " to defaults file");
			} catch (Exception e) {
				logger.warning("something went wrong with iso -> " + iso);
				e.printStackTrace();
			}
		}
		return repo;
	}

	// DefaultValueLoader Interface methods
	@Override
	public List<Pollutant> getPollutants() {
		return pollutants;
	}

	@XmlElement(name = "calcConfigDefaults")
	public CalculationConfigurationDefaults getCalcConfigDefaults() {
		return calcConfigDefaults;
	}

	public void setCalcConfigDefaults(CalculationConfigurationDefaults calcConfigDefaults) {
		this.calcConfigDefaults = calcConfigDefaults;
	}

	public List<HealthEndpoint> getHealthEndPoints() {
		return healthEndPoints;
	}

	/**
	 * Replaces calcConfigDefaults with a new object whose BAU PM2.5 map covers every region.
	 * Regions absent from the BAU map get 20.0: with regions {A, B, C} and BAU entries for {A, B},
	 * C is added with 20.0. The map comes from BAURepository.getInstance(), not from the
	 * bauRepository field.
	 */
	public void generateDefaultCalcConfigs() {
		calcConfigDefaults = new CalculationConfigurationDefaults();
		Map<String, Double> defaultBAUConcentration = BAURepository.getInstance().getBAUMap();
		// Collected into a set, so a region code repeated across regions is only checked once.
		HashSet<String> missing = new HashSet<String>(
				regionRepository.getAllRegions().stream().map(x -> x.getISOCode()).collect(Collectors.toList()));
		missing.removeAll(defaultBAUConcentration.keySet());
		for (String iso : missing)
			defaultBAUConcentration.put(iso, 20.0);
		calcConfigDefaults.setBauPM25Concentrations2030(defaultBAUConcentration);
		try {
			// Rewrites the defaults file; a write failure is only printed here, unlike in
			// createDefaultsfile.
			this.create(new File(ClimaqHConfig.DEFAULTSFILEPATH));
		} catch (JAXBException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null name, method or value skips the entry with a warning. Otherwise the endpoint is found
	 * by name or created once. The descriptive fields and baselines are taken only from the call
	 * that creates it, and every call adds its method's value.
	 */
	private void addHealthEndPoint(String healthOutcome, CalculationMethod method, CalculationDefaultValue defaulValue,
			boolean morbidityHEP, Map<SingleCountryRegion, BaselineIncidence> baselinesPerCountry, String pollutant,
			AgeCohort affectedAgeCohort, String shortName, int order, IncidenceUnit incidenceUnit,
			UnitHealthCostType unitHealthCostType) {
		if (healthOutcome == null || method == null || defaulValue == null) {
			logger.warning("HealthEndPoint Default Value could not be added: " + healthOutcome + " CalcMethod: "
					+ method);
		} else {
			HealthEndpoint hep = null;
			for (HealthEndpoint existingHep : healthEndPoints)
				if (existingHep.getName().equals(healthOutcome)) {
					hep = existingHep;
					break;
				}
			if (hep == null) {
				hep = new HealthEndpoint();
				hep.setName(healthOutcome);
				hep.setMorbidityHEP(morbidityHEP);
				final Pollutant p = getPollutant(pollutant);
				hep.setPollutant(p);
				hep.setAffectedAgeCohort(affectedAgeCohort);
				// Needs the pollutant to be set on the endpoint's data first, since the cut-off
				// depends on whether it is PM10.
				setHepCutOff(p, hep, method);
				hep.setShortName(shortName);
				hep.setOrder(order);
				hep.setIncidenceUnit(incidenceUnit);
				hep.setUnitCostType(unitHealthCostType);
				// Baselines are trimmed to the endpoint's relevant age groups before being
				// attached. This relies on the age cohort having been set above; only
				// age-group-specific baselines are changed.
				for (SingleCountryRegion country : baselinesPerCountry.keySet()) {
					BaselineIncidence baseline = baselinesPerCountry.get(country);
					if(baseline instanceof AgeGroupSpecificBaselineIncidence)
						((AgeGroupSpecificBaselineIncidence)baseline).removeInvalidAgeGroups(hep.getRelevantAgeGroups());
				}
				hep.setBaselinesPerCountry(baselinesPerCountry);
				healthEndPoints.add(hep);
			}
			hep.addDefaultValue(method, defaulValue);
		}
	}

	private void setHepCutOff(Pollutant pollutantF, HealthEndpoint hep, CalculationMethod method) {
		switch (method.getGroup()) {
		case IER_LOOKUP:
			switch (method) {
			case GBD2015_2016:
			case GBD2020:
				IERFileDefaultValue value = getIERFileDefault(method);
				if (value != null) {
					hep.setCutOff(value.getCutOff());
				}
				hep.setCutOff(determineCutOffFromPollutant(pollutantF, getDefaultBetaBasedCutOff()));
				return;
			default:
				hep.setCutOff(determineCutOffFromPollutant(pollutantF, getDefaultBetaBasedCutOff()));
				return;
			}
		default:
			break;
		}
		// Methods outside the IER lookup group take the beta default cut-off, doubled for PM10.
		hep.setCutOff(determineCutOffFromPollutant(pollutantF, getDefaultBetaBasedCutOff()));
	}

	/**
	 * Compares against the localized PM10 name, so the match depends on the message bundle. For
	 * example, a default of 5.0 gives 10.0 for PM10 and stays 5.0 for PM2.5.
	 */
	private double determineCutOffFromPollutant(Pollutant p, double cutOff) {
		if (p.getViewName().equals(Messages.getString("Pollutant.PM10")))
			cutOff = cutOff * 2;
		return cutOff;
	}

	private Pollutant getPollutant(String pollutantName) {
		// An unknown name throws NoSuchElementException, which aborts loadHealthEndPoints.
		return pollutants.stream().filter(p -> p.getName().equals(pollutantName)).findFirst().orElseThrow();
	}

	public Double getDefaultBetaBasedCutOff() {
		// Returns a boxed Double; passing it to determineCutOffFromPollutant unboxes it, so a
		// missing default cut-off throws NullPointerException there.
		return betaDefaults.getDefaultCutOff();
	}

	public IERFileDefaultValue getIERFileDefault(CalculationMethod calculationMethod) {
		// Returns the first IER default for the method, or null when none matches.
		return ierDefaults.stream().filter(i -> i.getMethod().equals(calculationMethod)).findFirst().orElse(null);
	}

	@XmlElement(name = "priceLevelRatio")
	public PriceLevelRatioRepository getPriceLevelRatioRepository() {
		return priceLevelRatioRepository;
	}

	public void setPriceLevelRatioRepository(PriceLevelRatioRepository priceLevelRatioRepository) {
		this.priceLevelRatioRepository = priceLevelRatioRepository;
	}

	@SuppressWarnings("unused")
	private void updateHealthEndpointUnitCostTypes() {
		for (BetaDefaultValue betaDefaultValue : betaDefaults.getDefaults()) {
			betaDefaultValue.setUnitHealthCostType(getUnitHealthCostTypePerHep(betaDefaultValue.getHealthendpoint()));
		}
		for (IERFileDefaultValue ierDefaultValue : ierDefaults) {
			for (IERFileHealthendpointDefaultValue ierDefault : ierDefaultValue.getDefaultValues()) {
				ierDefault.setUnitHealthCostType(getUnitHealthCostTypePerHep(ierDefault.getHealthendpoint()));
			}
		}
	}

	/**
	 * Maps a health endpoint message key to its cost type. Three mortality keys share VSL, and any
	 * unlisted key throws NullPointerException.
	 */
	private static UnitHealthCostType getUnitHealthCostTypePerHep(String hep) {
		switch (hep) {
		case "HealthEndPoint.MortALRI":
			return UnitHealthCostType.ALRI;
		case "HealthEndPoint.MortCOPDAdults":
			return UnitHealthCostType.COPD;
		case "HealthEndPoint.MortLCAdults":
			return UnitHealthCostType.LUNG_CANCER_30_PLUS;
		case "HealthEndPoint.MortIHDAdults":
			return UnitHealthCostType.IHD;
		case "HealthEndPoint.MortSTRKAdults":
			return UnitHealthCostType.STROKE;
		case "HealthEndPoint.IncChronBronch":
			return UnitHealthCostType.CHRONIC_BRONCHITIS;
		case "HealthEndPoint.PrevBronchChild":
			return UnitHealthCostType.CHILDREN_BRONCHITIS;
		case "HealthEndPoint.Asthma":
			return UnitHealthCostType.CHILDREN_ASTHMA;
		case "HealthEndPoint.PostNeoNatMort":
		case "HealthEndPoint.MortNatCaus30Plus":
		case "HealthEndPoint.MortIncLC30Plus":
			return UnitHealthCostType.VSL;
		case "HealthEndPoint.HospAdmRespDisease":
			return UnitHealthCostType.HOSPITAL_ADMISSION_RESPIRATORY;
		case "HealthEndPoint.HospAdmCVDsPlusStrk":
			return UnitHealthCostType.HOSPITAL_ADMISSION_CARDIOVASCULAR;
		case "HealthEndPoint.RADsAllAges":
			return UnitHealthCostType.RESTRICTED_ACTIVITY_DAY;
		case "HealthEndPoint.lostWD":
			return UnitHealthCostType.LOST_WORK_DAY;
		default:
			throw new NullPointerException();
		}
	}
}
