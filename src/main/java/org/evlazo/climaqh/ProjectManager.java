package org.evlazo.climaqh;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.InvalidAlgorithmParameterException;
import java.util.Collection;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.xml.bind.JAXB;
import javax.xml.bind.JAXBException;

import org.evlazo.climaqh.i18n.MessageFormat;
import org.evlazo.climaqh.i18n.Messages;
import org.evlazo.climaqh.model.ClimaqHProject;
import org.evlazo.climaqh.model.ConsideredRegionsForAnalysis;
import org.evlazo.climaqh.model.UnitHealthCosts.UnitHealthCostType;
import org.evlazo.climaqh.model.analysis.ClimaQHAnalysis;
import org.evlazo.climaqh.model.analysis.ClimaqHRegionalAnalysis;
import org.evlazo.climaqh.model.calculation.Calculator;
import org.evlazo.climaqh.model.calculation.EconomicCostConfidenceIntervalCalculator;
import org.evlazo.climaqh.model.calculation.RadInvalidException;
import org.evlazo.climaqh.model.calculation.configuration.AreaEmissionReduction;
import org.evlazo.climaqh.model.calculation.configuration.CalculationConfiguration;
import org.evlazo.climaqh.model.calculation.configuration.CalculationConfigurationFactory;
import org.evlazo.climaqh.model.calculation.configuration.EconomicCalculationConfiguration;
import org.evlazo.climaqh.model.calculation.configuration.economic.CostDistributionParameters;
import org.evlazo.climaqh.model.calculation.results.CalculationResult;
import org.evlazo.climaqh.model.countries.Region;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.entities.BetaBasedCalculationParameters;
import org.evlazo.climaqh.model.entities.ConcentrationValue;
import org.evlazo.climaqh.model.entities.HealthEndpoint;
import org.evlazo.climaqh.model.entities.baselines.AgeGroupSpecificBaselineIncidence;
import org.evlazo.climaqh.model.entities.baselines.BaselineIncidence;
import org.evlazo.climaqh.model.entities.baselines.BaselineIncidenceWithPopulationAtRiskPercentage;
import org.evlazo.climaqh.model.entities.baselines.BaselineValuesForAnalysis;
import org.evlazo.climaqh.model.entities.baselines.PercentageOfPopulationAtRiskBaselineIncidence;
import org.evlazo.climaqh.model.entities.baselines.SimpleBaselineIncidence;
import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;
import org.evlazo.climaqh.model.enumerator.AnalysisType;
import org.evlazo.climaqh.model.enumerator.CalculationMethod;
import org.evlazo.climaqh.model.enumerator.DemographicVariable;
import org.evlazo.climaqh.model.enumerator.EconomicCostDistributionType;
import org.evlazo.climaqh.model.enumerator.PollutantConcentrationUnit;
import org.evlazo.climaqh.model.enumerator.WHORegion;
import org.evlazo.climaqh.model.helpers.ClimaQHNumberFormats;
import org.evlazo.climaqh.model.helpers.CountryAndHealthEndpoint;
import org.evlazo.climaqh.model.helpers.CountryAndUnitCostType;
import org.evlazo.climaqh.model.report.Report;
import org.evlazo.climaqh.model.report.ReportCategory;
import org.evlazo.climaqh.model.report.ReportFactory;
import org.evlazo.climaqh.service.DefaultValueService;
import org.evlazo.climaqh.util.HealthEndpointComparator;
import org.evlazo.climaqh.util.exception.BadAnalysisConfigurationException;

/**
 * The Class ProjectManager.
 */
public class ProjectManager {

    /** The instance. */
    private static ProjectManager instance = null;

    /** The climaqh config. */
    private ClimaqHConfig climaqhConfig;

    /** The current locale. */
    private Locale currentLocale;

    /** The project. */
    private ClimaqHProject project;

    /** The project file. */
    private File projectFile;

    /**
     * Starts as an empty string rather than null, so getClimaqHVersion never returns null before
     * setClimaqHVersion is called.
     */
    private String climaqHVersion = "";

    /** The Default value service. */
    private DefaultValueService defaultValueService = DefaultValueService.getInstance();

    /** The logger. */
    private Logger logger = Logger.getLogger(ProjectManager.class.getName());

    /**
     * Instantiates a new project manager.
     */
    protected ProjectManager() {
        // The config is loaded before the locale is read, because the start locale comes from that
        // config; getCurrentLocale returns this value until something replaces it.
        this.climaqhConfig = ClimaqHConfig.load();
        this.currentLocale = this.climaqhConfig.getStartLocale();
        ClimaQHNumberFormats.getInstance().setLocale(this.currentLocale);
    }

    /**
     * Gets the single instance of ProjectManager.
     *
     * @return single instance of ProjectManager
     */
    public static ProjectManager getInstance() {
        // Lazy singleton with no synchronization: two threads calling this at the same time before
        // the first instance exists can each construct a ProjectManager, so first use is expected
        // from a single thread.
        if (instance == null) {
            instance = new ProjectManager();
        }
        return instance;
    }

    /**
     * Does export.
     *
     * @param analysis           the analysis
     * @param selectedCategories the selected categories
     * @param exportFile         the export file
     * @throws IllegalArgumentException the illegal argument exception
     * @throws IOException          Signals that an I/O exception has occurred.
     */
    public void doExport(ClimaQHAnalysis analysis, List<ReportCategory> selectedCategories, File exportFile, CalculationResult calcResult)
            throws IllegalArgumentException, IOException {
        try {
            // A caller may pass an already computed result to avoid recalculating; only when it is
            // null is the analysis calculated here.
            if (calcResult == null) {
                try {
                    // If the calculation throws RadInvalidException, the trace is printed and
                    // calcResult stays null, so the report is created with a null result.
                    calcResult = Calculator.calculateResults(analysis);
                } catch (RadInvalidException e) {
                    e.printStackTrace();
                }
            }
            Report report = ReportFactory.createReport(analysis, calcResult, selectedCategories);
            report.writeToFile(exportFile);
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Inits the project manager data.
     *
     * @throws FileNotFoundException the file not found exception
     */
    public void initProjectData() throws FileNotFoundException {
        // loadProjectFile joins the loaded analyses to the defaults.
        this.loadOrCreateProjectFile();
    }

    /**
     * Load or creates the project file.
     */
    private void loadOrCreateProjectFile() {
        this.projectFile = new File(this.climaqhConfig.getProjectFilePath());
        // A missing, unreadable, or directory path is treated the same as no project, and a
        // default project is written instead of failing.
        if (!this.projectFile.exists() || !this.projectFile.canRead() || this.projectFile.isDirectory()) {
            this.createDefaultProjectFile();
        }
        // After createDefaultProjectFile, projectFile points to the default path, so the file just
        // written is the one loaded.
        this.loadProjectFile(this.projectFile);
    }

    /**
     * Creates the default project file.
     */
    private void createDefaultProjectFile() {
        try {
            ClimaqHProject project = ClimaqHProject.createDefaultProject();
            // The default project always goes to the fixed default path, not to the configured
            // path that failed the checks.
            project.save(new File(ClimaqHConfig.DEFAULTPROJECTFILEPATH));
            // The config is switched to the default path and saved, so the next start opens the
            // new file rather than repeating the failed check.
            this.climaqhConfig.setProjectFilePath(ClimaqHConfig.DEFAULTPROJECTFILEPATH);
            this.climaqhConfig.save(new File(ClimaqHConfig.CONFIGFILEPATH));
            this.projectFile = new File(this.climaqhConfig.getProjectFilePath());
        } catch (JAXBException e) {
            e.printStackTrace();
            // A project that cannot be written is fatal; it is wrapped unchecked so startup stops
            // instead of running without a project.
            throw new RuntimeException("The Projectfile could not be created.", e);
        }
        Logger.getLogger(ProjectManager.class.getName()).warning("CLIMAQ-H Projectfile does not exist. New file was created.");
    }

    /**
     * Loads the project file.
     *
     * @param f the f
     */
    public void loadProjectFile(File f) {
        // Project and file are cleared first, so a failed load leaves no stale project from a
        // previous file in memory.
        this.resetProjectManager();
        this.projectFile = f;
        // Unlike loadOrCreateProjectFile, this does not fall back to a default; a bad path is an
        // immediate runtime error.
        if (!this.projectFile.exists() || !this.projectFile.canRead() || this.projectFile.isDirectory()) {
            throw new RuntimeException("ProjectFile not found.");
        }
        try {
            this.project = ClimaqHProject.load(this.projectFile);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // The unreadable file is renamed to the first free ".corrupted" name, e.g.
                // "x.xml.corrupted", then "x.xml(1).corrupted", so earlier corrupted copies are
                // never overwritten.
                File corupptedFile = findNextFreeFileName(f.getParentFile(), f.getName(), ".corrupted");
                if (f.renameTo(corupptedFile)) {
                    // Both branches throw: a load failure always ends in an exception, and the
                    // message says whether the file was moved. Once moved, the next start finds no
                    // file and creates a default project.
                    throw new RuntimeException("Your CLIMAQ-H Project file seems to be corrupted. Please restart CLIMAQ-H to use an empty Project. The old File was moved to: " + corupptedFile.getAbsolutePath());
                } else {
                    throw new RuntimeException("Could not load the CLIMAQ-H Projectfile.");
                }
            } catch (SecurityException ioEx) {
                throw new RuntimeException("Could not load the CLIMAQ-H Projectfile.");
            }

        }
        this.project.getAnalyses().forEach(this::initAnalysis);
    }

    /**
     * Joins an analysis read from XML to the defaults.
     */
    private void initAnalysis(ClimaQHAnalysis analysis) {
        // Aggregated countries are reset first, before the configuration is touched.
        analysis.getConsideredRegionsForAnalysis().resetAggregatedCountries();
        if (analysis.getCalcConfig() != null) {
            // The stored health endpoints are replaced by the matching default endpoint
            // objects, so later lookups keyed by default endpoints find them.
            analysis.getCalcConfig().setHeps(this.defaultValueService.getDefaultHealthEndpoint(analysis.getCalcConfig().getHeps()));
            // Projects saved without an economic configuration get a triangular-distribution
            // default built from the current endpoints and countries, so later code can rely
            // on it being present.
            if (analysis.getCalcConfig().getEconomicCalculationConfiguration() == null) {
                analysis.getCalcConfig().setEconomicCalculationConfiguration(
                        CalculationConfigurationFactory.generateDefaultEconomicCalculationConfiguration(
                                EconomicCostDistributionType.TriangularDistribution, analysis.getCalcConfig().getHeps(),
                                analysis.getConsideredRegionsForAnalysis().getCountries()));
            }
        }
    }

    /**
     * Reset project manager.
     */
    private void resetProjectManager() {
        this.project = null;
        this.projectFile = null;
    }

    /**
     * Saves the project file.
     */
    public void saveProjectFile() {
        try {
            this.project.save(this.projectFile);
        } catch (JAXBException e) {
            e.printStackTrace();
            throw new RuntimeException("The Projectfile could not be saved.", e);
        }
    }

    /**
     * Gets the clima qH analysis list.
     *
     * @return the clima qH analysis list
     */
    public List<ClimaQHAnalysis> getClimaqHAnalysisList() {
        // Returns the project's own list, so adding or removing through it changes the project
        // directly; it fails if no project is loaded.
        return this.project.getAnalyses();
    }

    /**
     * Add analysis.
     *
     * @param analysis the analysis
     */
    public void addClimaqHAnalysis(ClimaQHAnalysis analysis) {
        this.project.getAnalyses().add(analysis);
    }

    /**
     * Remove Analysis.
     *
     * @param analysis the analysis
     */
    public void removeClimaqHAnalysis(ClimaQHAnalysis analysis) {
        this.project.getAnalyses().remove(analysis);
    }

    /**
     * Gets the climaqh config.
     *
     * @return the climaqh config
     */
    public ClimaqHConfig getClimaqhConfig() {
        return this.climaqhConfig;
    }

    /**
     * Gets the root folder.
     *
     * @return the root folder
     */
    public File getRootFolder() {
        // Returns the grandparent of the project file when it exists as a directory, otherwise the
        // parent, otherwise an empty relative path. For example, "/a/b/p.xml" gives "/a".
        File absolutFile = this.projectFile.getAbsoluteFile();
        if (absolutFile == null || absolutFile.getParentFile() == null || !absolutFile.getParentFile().exists()
                || !absolutFile.getParentFile().isDirectory()) {
            return new File("");
        }
        if (absolutFile.getParentFile().getParentFile() == null || !absolutFile.getParentFile().getParentFile().exists()
                || !absolutFile.getParentFile().getParentFile().isDirectory()) {
            return absolutFile.getParentFile();
        }
        return absolutFile.getParentFile().getParentFile();
    }

    /**
     * Method to find the next available filename. Embeds an opening bracket and a
     * number into the filenames middle part, starting with 1. Increases the number
     * unttil a file with the generated filename does not exist. It tries to find
     * that file for a fixed number of times before it returns.
     *
     * @param folder     File referencing te directory in which the file should be
     *                   placed.
     * @param fileName   String representing the filename without file extension
     * @param fileEnding String representing the file extension (formerly file
     *                   ending)
     * @return File that references a file which does not exist at the time of
     * function call.
     */
    public static File findNextFreeFileName(File folder, String fileName, String fileEnding) {
        // The number goes between the name and the ending, for example "n.corrupted", then
        // "n(1).corrupted", "n(2).corrupted".
        File ret = new File(folder, fileName + fileEnding);
        if (!ret.exists()) {
            return ret;
        } else {
            for (int i = 1; i < Integer.MAX_VALUE; i++) {
                ret = new File(folder, fileName + "(" + i + ")" + fileEnding);
                if (!ret.exists()) {
                    return ret;
                }
            }
            // Only reached if every index up to Integer.MAX_VALUE - 1 is taken; then the last
            // candidate is returned even though that file exists.
            return ret;
        }
    }

    /**
     * Gets the current locale.
     *
     * @return the current locale
     */
    public Locale getCurrentLocale() {
        return this.currentLocale;
    }

    /**
     * Reset demographics for the given analysis according to the given demographic
     * parameter.
     *
     * @param analysis             the analysis for which the demographics should be
     *                             reseted
     * @param demographicParameter the demographic parameter that has to be reseted
     */
    public void resetDemographicsToDefault(ClimaQHAnalysis analysis, DemographicVariable demographicParameter) {
        for (SingleCountryRegion country : analysis.getConsideredRegionsForAnalysis().getCountries()) {
            // Only age groups already in the analysis are reset; groups with no default are logged
            // and left as they are.
            for (QuinquennialAgeGroup ageGroup : country.getDemographics2030().getAgeGroups()) {
                QuinquennialAgeGroup defaultAgeGroup = this.defaultValueService.getCountry(country.getISOCode()).getDemographics2030()
                        .getAgeGroup(ageGroup);
                if (defaultAgeGroup == null) {
                    this.logger.warning(
                            "No demographic defaults found for " + country.getISOCode() + " and age group " + ageGroup.toString() + ".");
                    continue;
                }

                // Only Population and AllCauseMortality are reset; any other demographic variable
                // changes nothing.
                switch (demographicParameter) {
                case Population:
                    ageGroup.setPopulation(defaultAgeGroup.getPopulation());
                    break;
                case AllCauseMortality:
                    ageGroup.setAllCauseDeaths(defaultAgeGroup.getAllCauseDeaths());
                    break;
                default:
                    break;
                }
            }
        }
        // Aggregated countries are built from the per-country values, so they are recomputed after
        // the changes above.
        analysis.getConsideredRegionsForAnalysis().recomputeAggregatedCountries();
    }

    /**
     * Reset pm ratios.
     *
     * @param analysis the analysis
     */
    public void resetPMRatios(ClimaQHAnalysis analysis) {
        for (SingleCountryRegion country : analysis.getConsideredRegionsForAnalysis().getCountries()) {
            // Replaces the ratio of every selected country with its default, discarding any user
            // edits.
            country.setPm10to25Ratio(this.defaultValueService.getCountry(country.getISOCode()).getPm10to25Ratio());
        }
    }

    /**
     * Reset urban adjustment coefficient
     *
     * @param analysis the analysis
     */
    public void resetUrbanAdjustmentCoefficient(ClimaQHAnalysis analysis) {
        for (SingleCountryRegion country : analysis.getConsideredRegionsForAnalysis().getCountries()) {
            country.setUrbanAdjustmentCoefficient(this.defaultValueService.getCountry(country.getISOCode()).getUrbanAdjustmentCoefficient());
        }
    }

    /**
     * Resets all beta based relative risks to default values
     *
     * @param analysis the analysis
     */
    public void resetBetaBasedRelativeRisks(ClimaQHAnalysis analysis) {
        // The null check covers configurations with no parameter map; in that case nothing is
        // reset.
        Map<HealthEndpoint, BetaBasedCalculationParameters> calculationParameterMap = analysis.getCalcConfig().getCalculationParametersMap();
        if (calculationParameterMap == null) {
            return;
        }
        // Only endpoints that already have an entry are reset; no new keys are added, so assigning
        // existing keys while looping over the key set does not change the set.
        Set<HealthEndpoint> healthEndpoints = analysis.getCalcConfig().getCalculationParametersMap().keySet();
        for (HealthEndpoint healthEndpoint : healthEndpoints) {
            calculationParameterMap.put(healthEndpoint,
                    DefaultValueService.getInstance().getDefaultBetaBasedCalculationParameter(healthEndpoint));
        }

    }

    /**
     * Resets beta based relative risk to default value for one health endpoint.
     *
     * @param analysis the analysis
     * @param hep      the health endpoint
     */
    public void resetBetaBasedRelativeRisk(ClimaQHAnalysis analysis, HealthEndpoint hep) {
        Map<HealthEndpoint, BetaBasedCalculationParameters> calculationParameterMap = analysis.getCalcConfig().getCalculationParametersMap();
        if (calculationParameterMap == null) {
            return;
        }
        Set<HealthEndpoint> healthEndpoints = analysis.getCalcConfig().getCalculationParametersMap().keySet();
        // An endpoint without an entry is ignored rather than added, so this never grows the map.
        if (!healthEndpoints.contains(hep)) {
            return;
        }
        calculationParameterMap.put(hep, DefaultValueService.getInstance().getDefaultBetaBasedCalculationParameter(hep));

    }

    /**
     * Creates the null emission reduction.
     *
     * @return the area emission reduction
     */
    public AreaEmissionReduction createNullAreaEmissionReduction() {
        // A zero concentration for all input pollutants, used as the reduction for newly selected
        // countries.
        return new AreaEmissionReduction(this.defaultValueService.getInputPollutants(),
                new ConcentrationValue(0.0, PollutantConcentrationUnit.MGM3, true));
    }

    /**
     * adds or removes areaEmissionsReductions, BAUConcentrationValues and Baseline
     * data according to the selected regions.
     *
     * @param analysis the analysis
     */
    public void regionSelectionChanged(ClimaQHAnalysis analysis) {
        List<SingleCountryRegion> selectedCountries = analysis.getConsideredRegionsForAnalysis().getCountries();

        // areaEmissionReductions
        List<String> selectedISOs = selectedCountries.stream().map(Region::getISOCode).collect(Collectors.toList());
        // Reductions are keyed by ISO code, while BAU concentrations and baselines below are keyed
        // by region objects.
        Map<String, AreaEmissionReduction> emissionReductions = analysis.getEmissionReductions2030().getAreaEmissionReduction();
        Set<String> isosToDelete = new HashSet<>(emissionReductions.keySet());
        // Keeps only the keys of countries that are no longer selected; those entries are removed.
        isosToDelete.removeAll(selectedISOs);
        for (String regionISO : isosToDelete) {
            emissionReductions.remove(regionISO);
        }
        for (String selectedIso : selectedISOs) {
            // computeIfAbsent keeps the existing values of countries that stay selected; each new
            // country gets its own zero default.
            emissionReductions.computeIfAbsent(selectedIso, iso -> this.createNullAreaEmissionReduction());
        }

        // CalculationConfigurations
        // BAUConcentrationValues
        Map<Region, ConcentrationValue> bauConcentrations = analysis.getCalcConfig().getPm25BAUConcentrationValues();
        Set<Region> regionsToRemove = new HashSet<>(bauConcentrations.keySet());
        // Relies on Region equality so that map keys match the selected country objects.
        regionsToRemove.removeAll(selectedCountries);
        for (Region region : regionsToRemove) {
            bauConcentrations.remove(region);
        }
        for (Region region : selectedCountries) {
            bauConcentrations.putIfAbsent(region, this.defaultValueService.getDefaultBauConcentrationValueForRegion(region));
        }

        // Baseline
        BaselineValuesForAnalysis baselines = analysis.getCalcConfig().getBaselineValues();
        // Filtered into a separate set first, so the baseline collection is not changed while
        // being streamed.
        Set<SingleCountryRegion> countriesToDelete = baselines.getCountries().stream().filter(c -> !selectedCountries.contains(c))
                .collect(Collectors.toSet());
        baselines.removeCountries(countriesToDelete);
        for (SingleCountryRegion singleCountryRegion : selectedCountries) {
            for (HealthEndpoint hep : analysis.getCalcConfig().getHeps()) {
                CountryAndHealthEndpoint countryAndHep = new CountryAndHealthEndpoint(singleCountryRegion, hep);
                // Writes straight into the backing map, while healthEndpointSelectionChanged uses
                // putBaselineIfAbsent; both keep existing baselines.
                baselines.getBaselineValues().putIfAbsent(countryAndHep,
                        this.defaultValueService.getDefaultBaselineForCoiuntryAndHealthEndpoint(countryAndHep));
            }
        }

        // Cost parameters are rebuilt from the unit cost types of the current endpoints, so
        // entries for the new countries are added after baselines.
        this.updateEconomicCalcParams(analysis.getEconomicCalculationConfiguration(), selectedCountries,
                getUnitHealthCostTypesForHealthEndpoints(analysis.getCalcConfig().getHeps()));
    }

    /**
     * Updates the CalculationMethodMortality and recalculates all needed parameters
     * to fullfill the necessary structure of an Analysis
     *
     * @param analysis                     the analysis to change the method on
     * @param mortalityCalculationMethod the mortality calculation method
     */
    public void mortalityCalculationMethodChanged(ClimaQHAnalysis analysis, CalculationMethod mortalityCalculationMethod)
            throws BadAnalysisConfigurationException {
        // Changing the mortality method also replaces the mortality endpoints with that method's
        // valid defaults; the morbidity side keeps its current method and endpoints.
        this.healthEndpointSelectionChanged(analysis, mortalityCalculationMethod,
                analysis.getCalcConfig().getCalculationMethodMorbidity(),
                this.defaultValueService.getValidDefaultAnalysisMortalityHealthEndpoints(mortalityCalculationMethod),
                analysis.getCalcConfig().getMorbidityHeps());
    }

    /**
     * Updates the CalculationMethodMorbidity and recalculates all needed parameters
     * to fullfill the necessary structure of an Analysis
     *
     * @param analysis                      the analysis to change the method on
     * @param morbidityCalculationMethod the morbidity calculation method
     */
    public void morbidityCalculationMethodChanged(ClimaQHAnalysis analysis, CalculationMethod morbidityCalculationMethod)
            throws BadAnalysisConfigurationException {
        // Morbidity endpoints become all valid endpoints for the new method, while the mortality
        // side stays as it is.
        this.healthEndpointSelectionChanged(analysis, analysis.getCalcConfig().getCalculationMethodMortality(), morbidityCalculationMethod,
                analysis.getCalcConfig().getMortalityHeps(),
                this.defaultValueService.getValidMorbidityHealthEndpoints(morbidityCalculationMethod));
    }

    /**
     * Updates MortalityHEPs and recalculates all needed parameters to fullfill the
     * necessary structure of an Analysis
     *
     * @param analysis          the analysis
     * @param newHealthEndpoints the new selected MortalityHEPs
     */
    public void mortalityHealthEnpointSelectionChanged(ClimaQHAnalysis analysis, Set<HealthEndpoint> newHealthEndpoints)
            throws BadAnalysisConfigurationException {
        this.healthEndpointSelectionChanged(analysis, analysis.getCalcConfig().getCalculationMethodMortality(),
                analysis.getCalcConfig().getCalculationMethodMorbidity(), newHealthEndpoints, analysis.getCalcConfig().getMorbidityHeps());
    }

    /**
     * Updates MorbidityHEPs and recalculates all needed parameters to fullfill the
     * necessary structure of an Analysis
     *
     * @param analysis          the analysis
     * @param newHealthEndpoints the new selected MorbidityHEPs
     */
    public void morbidityHealthEnpointSelectionChanged(ClimaQHAnalysis analysis, Set<HealthEndpoint> newHealthEndpoints)
            throws BadAnalysisConfigurationException {
        this.healthEndpointSelectionChanged(analysis, analysis.getCalcConfig().getCalculationMethodMortality(),
                analysis.getCalcConfig().getCalculationMethodMorbidity(), analysis.getCalcConfig().getMortalityHeps(), newHealthEndpoints);
    }

    /**
     * Central update for method or endpoint changes. The selection is validated first, and nothing
     * in the analysis changes if it is invalid.
     */
    public void healthEndpointSelectionChanged(ClimaQHAnalysis analysis, CalculationMethod mortalityCalculationMethod,
            CalculationMethod morbidityCalculationMethod, Set<HealthEndpoint> mortalityHeps, Set<HealthEndpoint> morbidityHeps)
            throws BadAnalysisConfigurationException {
        // check if selection is valid
        if (!this.isHealthEndpointSelectionValid(mortalityCalculationMethod, morbidityCalculationMethod, mortalityHeps,
                morbidityHeps)) {
            throw new BadAnalysisConfigurationException("Health Endpoint Selectionis not valid.");
        }

        // health endpoint selection
        // calculation methods
        CalculationConfiguration calculationConfiguration = analysis.getCalcConfig();
        calculationConfiguration.setCalculationMethodMorbidity(morbidityCalculationMethod);
        calculationConfiguration.setCalculationMethodMortality(mortalityCalculationMethod);
        Set<HealthEndpoint> selectedHeps = calculationConfiguration.getHeps();
        // Endpoints in neither new set are removed, then both sets are added, so the result is
        // exactly their union and it changes the configuration's set in place.
        selectedHeps.removeIf(h -> !morbidityHeps.contains(h) && !mortalityHeps.contains(h));
        selectedHeps.addAll(mortalityHeps);
        selectedHeps.addAll(morbidityHeps);

        // Worked out after the endpoint set is updated, so cost types follow the new selection.
        List<UnitHealthCostType> unitHealthCostTypes = getUnitHealthCostTypesForHealthEndpoints(selectedHeps);

        // BetaBasedCalculationParameters
        Set<HealthEndpoint> hepDefaults = this.defaultValueService.getDefaultHealthEndpoint(selectedHeps);
        Map<HealthEndpoint, BetaBasedCalculationParameters> betaBasedParameterMap = calculationConfiguration.getCalculationParametersMap();
        for (HealthEndpoint healthEndpoint : hepDefaults) {
            // Beta-based parameters are added only for endpoints whose method belongs to the
            // HRAPIE group. Existing parameters are kept, and parameters for dropped endpoints are
            // not removed.
            if ((healthEndpoint.isMorbidityHEP()
                    && morbidityCalculationMethod.getGroup().equals(CalculationMethod.CalculationMethodGroup.HRAPIE))
                    || (!healthEndpoint.isMorbidityHEP()
                    && mortalityCalculationMethod.getGroup().equals(CalculationMethod.CalculationMethodGroup.HRAPIE))) {
                betaBasedParameterMap.putIfAbsent(healthEndpoint, this.defaultValueService.getDefaultBetaBasedCalculationParameter(healthEndpoint));
            }
        }

        // baseline points for new HEPs
        BaselineValuesForAnalysis baselines = analysis.getCalcConfig().getBaselineValues();
        // Only missing baselines are added; baselines of endpoints no longer selected remain in
        // the map.
        for (HealthEndpoint healthEndpoint : selectedHeps) {
            for (SingleCountryRegion country : analysis.getConsideredRegionsForAnalysis().getCountries()) {
                CountryAndHealthEndpoint countryAndHep = new CountryAndHealthEndpoint(country, healthEndpoint);
                baselines.putBaselineIfAbsent(countryAndHep, this.defaultValueService.getDefaultBaselineForCoiuntryAndHealthEndpoint(countryAndHep));
            }
        }

        // economic cost parameter recalculation
        this.updateEconomicCalcParams(analysis.getEconomicCalculationConfiguration(), analysis.getConsideredRegionsForAnalysis().getCountries(),
                unitHealthCostTypes);
    }

    public boolean isHealthEndpointSelectionValid(CalculationMethod mortalityCalculationMethod, CalculationMethod morbidityCalculationMethod,
            Set<HealthEndpoint> mortalityHeps, Set<HealthEndpoint> morbidityHeps) {
        // Any null argument is an immediate NullPointerException rather than an invalid result.
        if (mortalityCalculationMethod == null || morbidityCalculationMethod == null || mortalityHeps == null || morbidityHeps == null) {
            throw new NullPointerException();
        }
        // At least one of mortality and morbidity must be calculated; both NONE is invalid.
        if (mortalityCalculationMethod.equals(CalculationMethod.NONE) && morbidityCalculationMethod.equals(CalculationMethod.NONE)) {
            return false;
        }
        return isMortalityHealthEndpointSelectionValid(mortalityCalculationMethod, mortalityHeps)
                && isMorbidityHealthEndpointSelectionValid(morbidityCalculationMethod, morbidityHeps);
    }

    public boolean isMortalityHealthEndpointSelectionValid(CalculationMethod mortalityCalculationMethod, Set<HealthEndpoint> mortalityHeps) {
        if (mortalityCalculationMethod == null || mortalityHeps == null) {
            throw new NullPointerException();
        }
        switch (mortalityCalculationMethod) {
        case GBD2015_2016:
        case GBD2020: {
            // GBD methods need at least one endpoint, and every endpoint must list the method as
            // valid.
            return !mortalityHeps.isEmpty() && mortalityHeps.stream().allMatch(h -> h.getValidCalculationMethods().contains(mortalityCalculationMethod));
        }
        case LOG_LINEAR: {
            if (mortalityHeps.stream().allMatch(h -> h.getValidCalculationMethods().contains(mortalityCalculationMethod))) {
                Set<String> hepNames = mortalityHeps.stream().map(HealthEndpoint::getName).collect(Collectors.toSet());
                // Under log-linear, the two named mortality endpoints may not both be chosen;
                // either one alone is allowed.
                return !mortalityHeps.isEmpty() && (!hepNames.contains("HealthEndPoint.MortIncLC30Plus") || !hepNames.contains("HealthEndPoint.MortNatCaus30Plus"));
            }
            return false;
        }
        case NONE: {
            // NONE is valid only with no endpoints selected.
            return mortalityHeps.isEmpty();
        }
        default: {
            return false;
        }
        }
    }

    public boolean isMorbidityHealthEndpointSelectionValid(CalculationMethod morbidityCalculationMethod, Set<HealthEndpoint> morbidityHeps) {
        if (morbidityCalculationMethod == null || morbidityHeps == null) {
            throw new NullPointerException();
        }
        switch (morbidityCalculationMethod) {
        case LOG_LINEAR: {
            return !morbidityHeps.isEmpty() && morbidityHeps.stream().allMatch(h -> h.getValidCalculationMethods().contains(morbidityCalculationMethod));
        }
        case NONE: {
            return morbidityHeps.isEmpty();
        }
        // Morbidity supports only LOG_LINEAR and NONE; every other method is rejected.
        default: {
            return false;
        }
        }
    }

    /**
     * Updates Parameters for the Calculation of the economic costs
     *
     * @param calcConfig          the economic calculation configuration to update
     * @param regionSelection     the selected countries
     * @param unitHealthCostTypes the unit health cost types to consider
     */
    private void updateEconomicCalcParams(EconomicCalculationConfiguration calcConfig, Collection<SingleCountryRegion> regionSelection,
            Collection<UnitHealthCostType> unitHealthCostTypes) {
        // add neccessary data for new heps
        Map<CountryAndUnitCostType, CostDistributionParameters> costCalculationParameters = calcConfig.getCostDistributionParameters();
        // The economic configuration is told about the country change before missing cost
        // parameters are added.
        calcConfig.countrySelectionChanged(regionSelection);
        for (SingleCountryRegion singleCountryRegion : regionSelection) {
            for (UnitHealthCostType unitHealthCostType : unitHealthCostTypes) {
                // Existing parameters for a country and cost type are kept; only missing pairs get
                // defaults for the current distribution type.
                costCalculationParameters.putIfAbsent(new CountryAndUnitCostType(singleCountryRegion, unitHealthCostType),
                        CalculationConfigurationFactory.generateCostCalculationParameters(calcConfig.getEconomicCostDistributionType(),
                                unitHealthCostType, singleCountryRegion));
            }
        }
        // Runs last, so unit costs are computed from the complete parameter map.
        calcConfig.recalculateUnitCosts(regionSelection, unitHealthCostTypes);
    }

    /**
     * Creates a new analysis with the countries of the given WHORegion
     *
     * @param whoRegion the who region
     * @return the climaq h analysis
     * @throws IllegalArgumentException the illegal argument exception
     */
    public ClimaQHAnalysis createRegionalAnalysis(WHORegion whoRegion) throws IllegalArgumentException {
        List<SingleCountryRegion> countries = this.defaultValueService.getAvailableCountriesInContinent(whoRegion).stream()
                .filter(a -> DefaultValueService.getInstance().getSRM_Repo().allSRMContainRegionISO(a.getISOCode())).collect(Collectors.toList());
        return this.createClimaqHAnalysis(AnalysisType.REGIONAL, countries);
    }

    /**
     * Creates a new analysis based on the AnalysisType and the list of countries.
     * The calculation methods for mortality and morbidity are set to log linear.
     *
     * @param analysisType     the analysis type of the new analysis
     * @param selectedCountries the regions for the new analysis
     * @return the climaq h analysis
     * @throws IllegalArgumentException the illegal argument exception
     */
    public ClimaQHAnalysis createClimaqHAnalysis(AnalysisType analysisType, List<SingleCountryRegion> selectedCountries)
            throws IllegalArgumentException {
        // Empty or null lists are rejected before the type is looked at, for every analysis type.
        if (selectedCountries == null || selectedCountries.isEmpty()) {
            throw new IllegalArgumentException("Null or empty list not acceptable to create an analysis");
        }

        ClimaQHAnalysis analysis = null;

        switch (analysisType) {
        case FULL_EU28:
            // FULL_EU28 creates no analysis, so the method returns null for it.
            break;
        case MULTIPLE_COUNTRY:
            analysis = new ClimaQHAnalysis();
            analysis.setName(Messages.getString("AnalysisType.MultipleCountry"));
            break;
        case REGIONAL: {
            WHORegion whoRegion = null;
            for (SingleCountryRegion region : selectedCountries) {
                WHORegion regionOfCountry = region.getCountryData().getWHO_Region();
                if (whoRegion == null) {
                    whoRegion = regionOfCountry;
                }
                // The first country fixes the region; any country in a different region rejects
                // the whole list.
                if (!whoRegion.equals(regionOfCountry)) {
                    throw new IllegalArgumentException("Analysis of type " + analysisType.toString() + " only expects countries of the same WHORegion");
                }
            }
            List<SingleCountryRegion> regionsExpected = this.defaultValueService.getAvailableCountriesInContinent(whoRegion).stream()
                    .filter(a -> DefaultValueService.getInstance().getSRM_Repo().allSRMContainRegionISO(a.getISOCode()))
                    .collect(Collectors.toList());
            // Compared as sets in both directions: the selection must equal exactly the filtered
            // countries of that region, and order does not matter.
            if (regionsExpected.containsAll(selectedCountries) && selectedCountries.containsAll(regionsExpected)) {
                analysis = new ClimaqHRegionalAnalysis(whoRegion);
                analysis.setName(Messages.getString("AnalysisType.Regional"));
                break;
            }
            throw new IllegalArgumentException("Missing regions to start regional analysis");
        }
        case SINGLE_COUNTRY:
            if (selectedCountries.size() != 1) {
                throw new IllegalArgumentException("Analysis of type " + analysisType.toString() + " only expects one region");
            }
            // Always true because of the list's element type; kept as a type guard.
            if (!(selectedCountries.get(0) instanceof SingleCountryRegion)) {
                throw new IllegalArgumentException(
                        "An Analysis of type " + analysisType.toString() + " expects only regions of type " + SingleCountryRegion.class.getName());
            }
            analysis = new ClimaQHAnalysis();
            analysis.setName(Messages.getString("AnalysisType.SingleCountry") + " - " + selectedCountries.get(0).getDisplayName());
            break;
        default:
            analysis = new ClimaQHAnalysis();
            break;

        }

        if (analysis != null) {
            analysis.setAnalysisType(analysisType);
            analysis.setConsideredRegionsForAnalysis(new ConsideredRegionsForAnalysis(selectedCountries));
            // Runs after the type-specific name is set and may change it.
            analysis.setDefaultName();
            analysis.setNullEmissions(this.defaultValueService.getInputPollutants());

            try {
                // Both methods start as LOG_LINEAR. If the default configuration cannot be built,
                // null is returned rather than an analysis without a configuration.
                analysis.setCalcConfig(CalculationConfigurationFactory.generateDefaultCalcConfig(CalculationMethod.LOG_LINEAR,
                        CalculationMethod.LOG_LINEAR, analysis.getConsideredRegionsForAnalysis().getCountries()));
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
                return null;
            }

        }

        return analysis;
    }

    /**
     * Checks if the health endpoints MortIncLC30Plus and MortNatCaus30Plus are both
     * used, as long as a morbidity calculation method is selected.
     *
     * @param analysis the analysis
     * @return true, if successful
     */
    public boolean lcAndNdHepsUsed(ClimaQHAnalysis analysis) {
        // Returns false whenever morbidity is NONE, even if both endpoints are selected.
        if (analysis.getCalcConfig().getCalculationMethodMorbidity().equals(CalculationMethod.NONE)) {
            return false;
        }
        Set<String> shortNames = new HashSet<>();
        shortNames.add("HealthEndPoint.MortIncLC30Plus");
        shortNames.add("HealthEndPoint.MortNatCaus30Plus");
        return this.specificHepsUsed(analysis.getCalcConfig().getHeps(), shortNames);
    }

    /**
     * Checks if all health endpoints with the given short name are used.
     *
     * @param heps           the current selected health endpoints
     * @param specificHepShortNames a set of short names for relevant health endpoints
     * @return true, if successful
     */
    public boolean specificHepsUsed(Set<HealthEndpoint> heps, Set<String> specificHepShortNames) {
        int count = 0;
        for (HealthEndpoint hep : heps) {
            if (specificHepShortNames.contains(hep.getName())) {
                count++;
            }
        }
        // Counts matching endpoints, so the result is true only if every name is found once.
        // Duplicate names among the endpoints would inflate the count, and an empty name set gives
        // true.
        return count == specificHepShortNames.size();
    }

    public void changeAnalysisName(String newAnalysisName, ClimaQHAnalysis analysis) {
        analysis.setName(newAnalysisName);
    }

    public Currency getCurrentCurrency() {
        return this.getClimaqhConfig().getStartCurrency();
    }

    /**
     * returns the default Baseline values for the given country health endpoint
     * pairs.
     *
     * @param consideredCountries a collection of countries for which the baseline is requested
     * @param mortalityHeps   a collection of health endpoints for which the baseline is requested
     * @return Baseline object
     */
    public Map<CountryAndHealthEndpoint, BaselineIncidence> getDefaultBaselinesForCountriesAndHealtheEndpoints(
            Collection<SingleCountryRegion> consideredCountries, Collection<HealthEndpoint> mortalityHeps) {

        Map<CountryAndHealthEndpoint, BaselineIncidence> result = new HashMap<>();

        for (HealthEndpoint healthEndpoint : mortalityHeps) {
            for (SingleCountryRegion singleCountryRegion : consideredCountries) {
                CountryAndHealthEndpoint key = new CountryAndHealthEndpoint(singleCountryRegion, healthEndpoint);
                BaselineIncidence baseline = this.defaultValueService.getDefaultBaselineForCoiuntryAndHealthEndpoint(key);
                // A missing default is logged and replaced with a zero baseline of the endpoint's
                // unit type, so the result has an entry for every pair.
                if (baseline == null) {
                    String message = String.format("No default baseline found for country and health endpoint pair: %s , %s",
                            singleCountryRegion.getISOCode(), healthEndpoint.getName());
                    this.logger.warning(message);
                    // create a baseline with correct units and zero as yearly case number
                    switch (healthEndpoint.getIncidenceUnit().getIncidenceUnitGroup()) {
                    case PerPersonsAtRisk:
                        baseline = new BaselineIncidenceWithPopulationAtRiskPercentage(healthEndpoint.getIncidenceUnit(), 0.0, 0.0);
                        break;
                    case PercentageOfPopAtRisk:
                        baseline = new PercentageOfPopulationAtRiskBaselineIncidence(healthEndpoint.getIncidenceUnit(), 0.0);
                        break;
                    case RelativeToAffectedPopulation:
                    case TotalYearlyAmount:
                        baseline = new SimpleBaselineIncidence(healthEndpoint.getIncidenceUnit(), 0.0);
                        break;
                    case TotalRelativeToIndividualAgeGroups:
                        // Zero baselines are set for every five-year group that overlaps the
                        // endpoint's affected age range.
                        AgeGroupSpecificBaselineIncidence nullDefaults = new AgeGroupSpecificBaselineIncidence(healthEndpoint.getIncidenceUnit());
                        for (QuinquennialAgeGroup ageGroup : QuinquennialAgeGroup
                                .generateAllQuinquennialAgeGroupsIntersectingAgeGroup(healthEndpoint.getAffectedAgeCohort().getAgeGroup())) {

                            nullDefaults.setBaselineForAgeGroup(ageGroup, 0.0);
                        }
                        baseline = nullDefaults;
                        break;
                    default:
                        baseline = new SimpleBaselineIncidence(healthEndpoint.getIncidenceUnit(), 0.0);

                    }
                }
                result.put(key, baseline);
            }
        }

        return result;
    }

    /**
     * Returns a new analysis with the same properties but a new name.
     *
     * @param analysis the analysis
     * @return the climaq h analysis
     */
    public ClimaQHAnalysis copyAnalysis(ClimaQHAnalysis analysis) {
        // Written to XML and read back as a project file is, so the copy holds all inputs of the
        // source and shares no object with it.
        ClimaqHProject source = ClimaqHProject.createDefaultProject();
        source.getAnalyses().add(analysis);
        StringWriter xml = new StringWriter();
        JAXB.marshal(source, xml);
        ClimaQHAnalysis newAnalysis = JAXB.unmarshal(new StringReader(xml.toString()), ClimaqHProject.class).getAnalyses().get(0);
        this.initAnalysis(newAnalysis);
        newAnalysis.setName(MessageFormat.format(Messages.getString("ProjectManager.New.Analysis"), analysis.getName()));
        return newAnalysis;
    }

    /**
     * Gets the default price level ratios for the given countries.
     *
     * @param consideredCountriesForAnalysis the countries to get the default price level ratios for
     * @return a map of the price level ratios by countries
     */
    public Map<SingleCountryRegion, Double> getDefaultPriceValueRatiosForCountries(Collection<SingleCountryRegion> consideredCountriesForAnalysis) {
        Map<SingleCountryRegion, Double> result = new HashMap<>();
        for (SingleCountryRegion singleCountryRegion : consideredCountriesForAnalysis) {
            result.put(singleCountryRegion, this.defaultValueService.getPriceLevelRatioDefault(singleCountryRegion));
        }
        return result;
    }

    public List<UnitHealthCostType> getUnitHealthCostTypesForHealthEndpoints(Collection<HealthEndpoint> heps) {
        // Mapped to default endpoints, then sorted with HealthEndpointComparator before distinct,
        // so the order of the cost types is stable and the first occurrence wins.
        Set<HealthEndpoint> defaultHeps = DefaultValueService.getInstance().getDefaultHealthEndpoint(heps.stream().collect(Collectors.toSet()));

        return defaultHeps.stream().sorted(new HealthEndpointComparator()).map(h -> h.getUnitCostType()).distinct().collect(Collectors.toList());
    }

    /**
     * Reset unit cost parameters. Sets the UnitCostParameters for the given country
     * and EconomicCostTyp of the given Analysis to default.
     *
     * @param analysis         the analysis
     * @param country         the country
     * @param unitHealthCostType the unit health cost type
     */
    public void resetUnitCostParameters(ClimaQHAnalysis analysis, SingleCountryRegion country, UnitHealthCostType unitHealthCostType) {
        if (analysis == null || country == null || unitHealthCostType == null) {
            throw new NullPointerException();
        }
        // A country not in the analysis is reported as NullPointerException, like null arguments.
        if (analysis.getConsideredRegionsForAnalysis().getRegion(country.getISOCode()) == null) {
            throw new NullPointerException();
        }
        EconomicCalculationConfiguration calcConfig = analysis.getEconomicCalculationConfiguration();
        EconomicCostDistributionType costDistType = calcConfig.getEconomicCostDistributionType();
        CostDistributionParameters newDefault;
        newDefault = CalculationConfigurationFactory.generateCostCalculationParameters(costDistType, unitHealthCostType,
                country);
        CountryAndUnitCostType countryAndUnitCostType = new CountryAndUnitCostType(country, unitHealthCostType);
        // Parameters are replaced first, because the unit cost interval below is computed from the
        // updated configuration.
        calcConfig.getCostDistributionParameters().put(countryAndUnitCostType, newDefault);
        calcConfig.getUnitCosts().put(countryAndUnitCostType,
                EconomicCostConfidenceIntervalCalculator.calculateCostInterval(calcConfig, country, unitHealthCostType));
    }

    public UnitHealthCostType getUnitHealthCostTypeForHealthEndpoint(HealthEndpoint hep) {
        List<UnitHealthCostType> unitcostTypes = getUnitHealthCostTypesForHealthEndpoints(List.of(hep));
        // An endpoint that maps to no cost type, or to more than one, raises NullPointerException.
        if (unitcostTypes.size() != 1) {
            throw new NullPointerException();
        }
        return unitcostTypes.stream().findFirst().get();

    }

    public String getClimaqHVersion() {
        return this.climaqHVersion;
    }

    public void setClimaqHVersion(String climaqHVersion) {
        this.climaqHVersion = climaqHVersion;
    }
}
