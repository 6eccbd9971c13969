package org.evlazo.climaqh.model.calculation.results.healthBenefits;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.evlazo.climaqh.model.ConsideredRegionsForAnalysis;
import org.evlazo.climaqh.model.analysis.ClimaQHAnalysis;
import org.evlazo.climaqh.model.calculation.results.ConcentrationChangePM25;
import org.evlazo.climaqh.model.countries.MultipleCountryRegion;
import org.evlazo.climaqh.model.countries.Region;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.entities.HealthEndpoint;
import org.evlazo.climaqh.model.entities.demographics.AgeGroup;
import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;
import org.evlazo.climaqh.model.enumerator.Confidence;
import org.evlazo.climaqh.model.enumerator.IncidenceUnit;
import org.evlazo.climaqh.model.enumerator.PollutantConcentrationUnit;
import org.evlazo.climaqh.model.helpers.ConfidenceValue;
import org.evlazo.climaqh.model.report.HeaderFactory;
import org.evlazo.climaqh.model.report.HeaderType;
import org.evlazo.climaqh.model.report.Report;
import org.evlazo.climaqh.model.report.ReportEntry;
import org.evlazo.climaqh.model.report.items.ConfidenceObjectReportItem;
import org.evlazo.climaqh.model.report.items.LabeledTableReportItem;
import org.evlazo.climaqh.model.report.items.MultiElementReportItem;
import org.evlazo.climaqh.service.DefaultValueService;

public class HealthBenefitResults {

    /**
     * Map containing the health benefits by age group for each health endpoint selected.
     *
     * The key is a Region and the value is a map
     * with a HealthEndpoint as a key and a Map with the value for every age group as the map value.
     *
     */
    private Map<Region, Map<HealthEndpoint, Map<QuinquennialAgeGroup, ConfidenceValue>>> healthEndpoitResultsByAgeGroup = new HashMap<>();


    /**
     * Table with the health benefit results. The key represents the region,
     * the value is another map that has as key the health endpoint and
     * as value the confidence object to be presented on the report.
     *
     * This map holds the aggregated values for every key region.
     * This is, the region is a country or an aggregated region,
     * but it has the sum of every country inside the aggregated region.
     *
     * These are the total value for each health endpoint.
     */
    private Map<Region, Map<HealthEndpoint, ConfidenceValue>> agregateResultsByRegion = new HashMap<>();

    /**
     * Map with the rates for each health endpoint for every region.
     * These rates are defined as change per 100k people in an affected population
     * for the given health endpoint.
     *
     * This is, one entry in this map indicates for example the value of asthma exacerbation
     * per 100k kids (the affected population to asthma exacerbation).
     */
    private Map<Region, Map<HealthEndpoint, ConfidenceValue>> ratesByRegion = new HashMap<>();

    /**
     * Here is stored the years that the population gain ind each age group as a result of
     * a reduction in mortality.
     */
    private Map<Region, Map<QuinquennialAgeGroup, ConfidenceValue>> lifeYearsGainedPerRegion = new HashMap<>();

    /**
     * Aggregate the life years gained for every age group.
     */
    private Map<Region, ConfidenceValue> aggregatedLifeYearsGained = new HashMap<>();

    private static Logger logger = Logger.getLogger(HealthBenefitResults.class.getName());

    /**
     * Get health benefit results for a region.
     *
     * @param region - region of interest
     * @param asRate - a boolean value that specifies if the returned values should be the total change (false) or the rate (true)
     * @return Map containing health endpoints as keys and confidence values for the value of the endpoint as value. Return NULL if the region is null.
     * @throws NullPointerException if region was not correctly set
     */
    public Map<HealthEndpoint, ConfidenceValue> getHealthBenefitResultsForRegion(Region region, boolean asRate) throws NullPointerException {
        // The catch only rethrows. A missing region gives null, not an exception.
        try {
            return asRate ? this.ratesByRegion.get(region) : this.agregateResultsByRegion.get(region);
        } catch (NullPointerException e) {
            throw e;
        }
    }

    /**
     * Get health benefit results for a specific heath endpoint and region.
     *
     * @param region - region of interest
     * @param asRate - a boolean value that specifies if the returned values should be the total change (false) or the rate (true)
     * @return a confidence object that contains the change in incidence for the given region and health endpoint. If the provided health endpoint is not available will return null.
     * @throws NullPointerException if region was not correctly set
     */
    public ConfidenceValue getHealthBenefitResultsForRegionAndHealthEndpoint(Region region, HealthEndpoint hep, boolean asRate) {
        try {
            // Throws NullPointerException when the region has no entry; a missing endpoint gives
            // null.
            return asRate ? this.ratesByRegion.get(region).get(hep) : this.agregateResultsByRegion.get(region).get(hep);
        } catch (NullPointerException e) {
            throw e;
        }
    }

    public ConfidenceValue getResultForAgeGroup(Region region, HealthEndpoint hep, QuinquennialAgeGroup ageGroup) {
        // Throws NullPointerException when the region or the endpoint has no entry.
        return this.healthEndpoitResultsByAgeGroup.get(region).get(hep).get(ageGroup);
    }

    /**
     * The health benefit results per health endpoint and per region are obtained first.
     * This information should be added into this object.
     * This method should be called multiple times to store all the relevant results.
     *
     * @param region
     * @param hep
     * @param results
     */
    public void putResultsForRegionAndHealthEndpoint(Region region, HealthEndpoint hep,
            Map<QuinquennialAgeGroup, ConfidenceValue> results) {
        // Each call stores one endpoint for a region; a repeated endpoint replaces the earlier
        // map.
        this.healthEndpoitResultsByAgeGroup.putIfAbsent(region, new HashMap<>());
        this.healthEndpoitResultsByAgeGroup.get(region).put(hep, results);
    }

    public void putExpectedLifeYearsGainedForRegion(Region region,
            Map<QuinquennialAgeGroup, ConfidenceValue> results) {
        // Replaces any earlier life-years map for the region.
        this.lifeYearsGainedPerRegion.put(region, results);
    }

    /**
     * Builds the all-countries region first so that it is summed and turned into rates like any
     * country. The totals and rates maps are replaced, not updated, so it is safe to call again
     * after new per-age-group results are stored.
     */
    public void aggregateValuesForRegions(ClimaQHAnalysis analysis) {
        this.aggregateMultipleCountryRegionResults(analysis);
        ConsideredRegionsForAnalysis consideredRegionsForAnalysis = analysis.getConsideredRegionsForAnalysis();

        // Fresh maps drop regions that are no longer in the per-age-group results.
        this.agregateResultsByRegion = new HashMap<>();
        this.ratesByRegion = new HashMap<>();
        for (Region region : this.healthEndpoitResultsByAgeGroup.keySet()) {
            this.agregateResultsByRegion.put(region, new HashMap<>());
            this.ratesByRegion.put(region, new HashMap<>());
            Map<HealthEndpoint, Map<QuinquennialAgeGroup, ConfidenceValue>> auxMap = this.healthEndpoitResultsByAgeGroup.get(region);
            for (HealthEndpoint hep : auxMap.keySet()) {
                for (QuinquennialAgeGroup ageGroup : this.healthEndpoitResultsByAgeGroup.get(region).get(hep).keySet()) {
                    // Sums every age group of the endpoint into one total; ConfidenceValue::sum
                    // combines the central value and both bounds.
                    this.agregateResultsByRegion.get(region).merge(hep, auxMap.get(hep).get(ageGroup), ConfidenceValue::sum);
                }
                //Calculation of rate
                long populationAtRisk  = consideredRegionsForAnalysis.getPopulationForAgeCohort(region.getISOCode(), hep.getAffectedAgeCohort());
                // A population of zero would divide by zero, so the rate becomes 0, 0, 0 instead.
                if (populationAtRisk != 0) {
                    // As rate: incidence per 100k people in the affected population
                    IncidenceUnit incidenceforMultiCountryRegion = IncidenceUnit.Per100KPopInAffectedPopulation;
                    // Rate = total × unit / population at risk. Example: 30 cases in 600000
                    // affected people with a 100000 unit give 5 per 100k.
                    ConfidenceValue ratesforMultiCountryRegion = ConfidenceValue.multiplyByConstant(
                        this.agregateResultsByRegion.get(region).get(hep),
                        (double) incidenceforMultiCountryRegion.getUnit() / populationAtRisk
                    );
                    this.ratesByRegion.get(region).put(hep, ratesforMultiCountryRegion);
                } else {
                    this.ratesByRegion.get(region).put(hep, new ConfidenceValue(0, 0, 0));
                }
            }
        }
        aggregateLifeYearsGained();
    }

    /**
     * Rebuilt from scratch each call, so each region total holds the sum over its age groups only.
     */
    private void aggregateLifeYearsGained() {
        this.aggregatedLifeYearsGained = new HashMap<>();
        for (Region regionISO: this.lifeYearsGainedPerRegion.keySet()) {
            ConfidenceValue lifeYearsGained = new ConfidenceValue();
            for (ConfidenceValue confidenceValue : this.lifeYearsGainedPerRegion.get(regionISO).values()) {
                lifeYearsGained = ConfidenceValue.sum(lifeYearsGained, confidenceValue);
            }
            this.aggregatedLifeYearsGained.put(regionISO, lifeYearsGained);
        }
    }

    /**
     * Only ALL_COUNTRIES aggregates are built here; other region types are skipped and get no
     * results.
     */
    private void aggregateMultipleCountryRegionResults(ClimaQHAnalysis analysis) {
        ConsideredRegionsForAnalysis consideredRegionsForAnalysis = analysis.getConsideredRegionsForAnalysis();
        for (MultipleCountryRegion multipleCountryRegion : consideredRegionsForAnalysis.getAggregatedCountries()) {
            switch (multipleCountryRegion.getRegionType()) {
                case ALL_COUNTRIES:
                    this.healthEndpoitResultsByAgeGroup.put(
                        multipleCountryRegion,
                        mergeAgeGroupResultsForCountries(
                            analysis,
                            consideredRegionsForAnalysis.getCountries(),
                            DefaultValueService.getInstance().getAgeGroupsConsidered()
                        )
                    );
                    this.lifeYearsGainedPerRegion.put(
                        multipleCountryRegion,
                        mergeLifeYearsGainedResultsForCountries(
                            analysis,
                            consideredRegionsForAnalysis.getCountries(),
                            DefaultValueService.getInstance().getAgeGroupsConsidered()
                        )
                    );
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts every endpoint and age group at an empty ConfidenceValue, so the sum covers the full
     * set of age groups even when a country lacks some of them.
     */
    private Map<HealthEndpoint, Map<QuinquennialAgeGroup, ConfidenceValue>> mergeAgeGroupResultsForCountries(
        ClimaQHAnalysis analysis,
        List<SingleCountryRegion> countries,
        List<QuinquennialAgeGroup> ageGroups
    ) {
        Set<HealthEndpoint> heps = analysis.getCalcConfig().getHeps();
        Map<HealthEndpoint, Map<QuinquennialAgeGroup, ConfidenceValue>> result = new HashMap<>();
        for (HealthEndpoint healthEndpoint : heps) {
            result.putIfAbsent(healthEndpoint, new HashMap<>());
            for (QuinquennialAgeGroup ageGroup : ageGroups) {
                result.get(healthEndpoint).put(ageGroup, new ConfidenceValue());
            }
        }

        for (SingleCountryRegion singleCountryRegion : countries) {
            // Every listed country must already have per-age-group results; a missing country
            // gives null here.
            Map<HealthEndpoint, Map<QuinquennialAgeGroup, ConfidenceValue>> healthBenefitResultsForCountry = this.healthEndpoitResultsByAgeGroup.get(singleCountryRegion);
            for (HealthEndpoint healthEndpoint : heps) {
                // The zero-filled map is always present, so merge always calls sumMaps with it as
                // the left side.
                result.merge(healthEndpoint, healthBenefitResultsForCountry.get(healthEndpoint), HealthBenefitResults::sumMaps);
            }
        }
        return result;
    }

    /**
     * Add the life years gained results for multiple countries.
     *
     * @param analysis
     * @param countries
     * @param ageGroups
     * @return
     */
    private Map<QuinquennialAgeGroup, ConfidenceValue> mergeLifeYearsGainedResultsForCountries(
        ClimaQHAnalysis analysis,
        List<SingleCountryRegion> countries,
        List<QuinquennialAgeGroup> ageGroups
    ) {

        Map<QuinquennialAgeGroup, ConfidenceValue> result = new HashMap<>();
        for (QuinquennialAgeGroup quinquennialAgeGroup:ageGroups) {
            result.put(quinquennialAgeGroup, new ConfidenceValue());
        }
        for (SingleCountryRegion singleCountryRegion : countries) {
            for (QuinquennialAgeGroup quinquennialAgeGroup:ageGroups) {
                // Every listed country needs an entry for every age group; a missing one passes
                // null to merge, which throws.
                result.merge(
                    quinquennialAgeGroup,
                    this.lifeYearsGainedPerRegion.get(singleCountryRegion).get(quinquennialAgeGroup),
                    ConfidenceValue::sum
                );
            }
        }

        return result;
    }

    /**
     * Only keys of a are summed; keys present only in b are dropped. A key of a that b lacks
     * passes null to merge, which throws.
     */
    private static <T> Map<T, ConfidenceValue> sumMaps(Map<T, ConfidenceValue> a, Map<T, ConfidenceValue> b) {
        Map<T, ConfidenceValue> result = new HashMap<>(a);
        for (T object : a.keySet()) {
            result.merge(object, b.get(object), ConfidenceValue::sum);
        }
        return result;
    }

    /**
     * Subtracts the weighted listed endpoints from the all-ages RAD result in each region. It
     * works on the per-age-group map only, so it has to run before aggregateValuesForRegions or
     * the totals and rates will still hold the unadjusted RAD.
     */
    public void postCalculateRADs() {
        String radHepName = "HealthEndPoint.RADsAllAges";
        Map<String, Integer> relevantHepNames = Map.of(
            "HealthEndPoint.Asthma", 1,
            "HealthEndPoint.HospAdmRespDisease", 7,
            "HealthEndPoint.HospAdmCVDsPlusStrk", 7,
            "HealthEndPoint.lostWD", 1
        );
        Map<QuinquennialAgeGroup, ConfidenceValue> radValues = null;
        List<Map<QuinquennialAgeGroup, ConfidenceValue>> hepValues = null;
        for (Region region : this.healthEndpoitResultsByAgeGroup.keySet()) {
            Optional<HealthEndpoint> rad = this.healthEndpoitResultsByAgeGroup.get(region).keySet()
                .stream()
                .filter((hep) -> hep.getName().equals(radHepName))
                .findFirst();
            List<HealthEndpoint> heps = this.healthEndpoitResultsByAgeGroup.get(region).keySet()
                .stream()
                .filter((hep) -> relevantHepNames.containsKey(hep.getName()))
                .collect(Collectors.toList());
            // Runs only when the RAD endpoint and all four listed endpoints are present for the
            // region. Endpoints are matched by name, so a renamed key stops the adjustment without
            // error.
            if (rad.isPresent() && heps.size() == relevantHepNames.size()) {
                radValues = this.healthEndpoitResultsByAgeGroup.get(region).get(rad.get());
                hepValues = heps.stream().map(hep -> this.healthEndpoitResultsByAgeGroup.get(region).get(hep)).collect(Collectors.toList());
                // Factors are collected in the same order as heps, so index i of the factors
                // matches index i of the value list in recalculateRadValues.
                List<Integer> factors = heps.stream().map(hep -> relevantHepNames.get(hep.getName())).collect(Collectors.toList());
                recalculateRadValues(radValues, hepValues, factors);
            }
        }
    }

    private void recalculateRadValues(
        Map<QuinquennialAgeGroup, ConfidenceValue> radValues,
        List<Map<QuinquennialAgeGroup, ConfidenceValue>> hepValues,
        List<Integer> factors
    ) {
        // The RAD confidence objects are changed in place, so the per-age-group results for the
        // region are overwritten. Running this twice subtracts the endpoints twice.
        for (QuinquennialAgeGroup ageGroup : radValues.keySet()) {
            ConfidenceValue radForAG = radValues.get(ageGroup);
            // Every endpoint map is expected to hold each age group present in the RAD map; a
            // missing group gives null and the next step fails.
            List<ConfidenceValue> hepForAG = hepValues.stream().map(hep -> hep.get(ageGroup)).collect(Collectors.toList());
            double oldMean = radForAG.getValue();
            List<Double> hepValuesForAG = hepForAG.stream().map(hep -> hep.getValue()).collect(Collectors.toList());
            // Each endpoint mean is weighted by its factor before subtraction, so an endpoint with
            // factor 7 removes seven days per case. Example: RAD 100, two factor-7 endpoints of 2
            // each and two factor-1 endpoints of 5 each give 100 - 28 - 10 = 62.
            for (int i = 0; i < factors.size(); i++) {
                hepValuesForAG.set(i, hepValuesForAG.get(i)*factors.get(i));
            }
            double sumHepMean = hepValuesForAG.stream().reduce(0., Double::sum);
            double newMean = oldMean - sumHepMean;


            // Treats the confidence bounds as a 95% normal interval: half-width over 1.96 gives
            // the standard deviation. Example: bounds 10 and 49 give sd = 39 / 3.92 ≈ 9.95.
            double sdRAD = (radForAG.getConfidenceHigh() - radForAG.getConfidenceLow()) / (2 * 1.96);
            List<Double> sdHeps = hepForAG.stream().map(hep -> (hep.getConfidenceHigh() - hep.getConfidenceLow()) / (2 * 1.96)).collect(Collectors.toList());
            for (int idx = 0; idx < hepValues.size(); idx++) {
                sdHeps.set(idx, Math.pow(sdHeps.get(idx)*factors.get(idx), 2));
            }
            // Variances add: the new spread combines the RAD variance with each endpoint variance
            // scaled by the square of its factor, as for a difference of independent normal
            // values.
            double newSD = Math.sqrt(Math.pow(sdRAD, 2) + sdHeps.stream().reduce(0., Double::sum));

            radForAG.setValue(newMean);
            radForAG.setConfidenceLow(newMean - 1.96*newSD);
            radForAG.setConfidenceHigh(newMean + 1.96*newSD);

            // Clamping happens after the interval is rebuilt around the unclamped mean, so a
            // clamped central value can sit outside its own bounds, or the bounds can collapse to
            // 0 and 0.
            if (radForAG.getValue() < 0) {
                logger.warning("RAD central value was " + radForAG.getValue() + " for age group " + ageGroup.toString() + ". Setting to 0.");
                radForAG.setValue(0.);
            } 
            if (radForAG.getConfidenceLow() < 0) {
                logger.warning("RAD lower bound value was " + radForAG.getConfidenceLow() + " for age group " + ageGroup.toString() + ". Setting to 0.");
                radForAG.setConfidenceLow(0.);
            }
            if (radForAG.getConfidenceHigh() < 0) {
                logger.warning("RAD upper bound value was " + radForAG.getConfidenceHigh() + " for age group " + ageGroup.toString() + ". Setting to 0.");
                radForAG.setConfidenceHigh(0.);
            }
        }
    }

    public Map<Region, Map<HealthEndpoint, ConfidenceValue>> getRatesByRegion() {
        return ratesByRegion;
    }

    public Map<Region, Map<QuinquennialAgeGroup, ConfidenceValue>> getLifeYearsGainedPerRegion() {
        return lifeYearsGainedPerRegion;
    }

    public Map<Region, ConfidenceValue> getAggregatedLifeYearsGained() {
        return aggregatedLifeYearsGained;
    }

    /**
     * Return the number of life years gained for a specific region given the confidence
     * @param region
     * @param ageGroup
     * @param confidence level
     * @return
     */
    public double getLifeYearsGained(Region region, QuinquennialAgeGroup ageGroup, Confidence confidence) {
        return this.lifeYearsGainedPerRegion.get(region).get(ageGroup).getConfidenceValue(confidence);
    }

    public ConfidenceValue getLifeYearsGained(Region region, QuinquennialAgeGroup ageGroup) {
        return this.lifeYearsGainedPerRegion.get(region).get(ageGroup);
    }

    public double getLifeYearsGained(Region region, Confidence confidence) {
        return this.aggregatedLifeYearsGained.get(region).getConfidenceValue(confidence);
    }

    public ConfidenceValue getLifeYearsGained(Region region) {
        return this.aggregatedLifeYearsGained.get(region);
    }


    /**
     * Function used to print the health benefit results in the report.
     *
     * @param report
     * @param sortedRegions
     * @param sortedHeps
     */
    public void addHealthBenefitsToReport(Report report, List<Region> sortedRegions, List<HealthEndpoint> sortedHeps) {
        addTotalHealthBenefitsToReport(report, sortedRegions, sortedHeps);
        addTotalLifeYearsGainedTableToReport(report, sortedRegions);
    }

    public Map<Region, Map<HealthEndpoint, ConfidenceValue>> getAgregateResultsByRegion() {
        return this.agregateResultsByRegion;
    }

    private void addTotalHealthBenefitsToReport(Report report, List<Region> sortedRegions, List<HealthEndpoint> sortedHeps) {
        MultiElementReportItem reportItemToAdd = new MultiElementReportItem(ReportEntry.HEALTH_BENEFIT_TABLE);
        String[] header = HeaderFactory.getHeader(HeaderType.HEALTH_BENEFITS_RESULTS);
        List<QuinquennialAgeGroup> sortedAgeGroups = null;
        // Age groups are taken from the first region and reused for every region, so every region
        // is expected to hold the same groups. With no regions the list stays null, but the loop
        // below never runs in that case.
        if (sortedRegions.size() > 0) {
            sortedAgeGroups = sortedRegions.get(0).getDemographics2030().getAgeGroups();
            // Sorts the list returned by the demographics object in place, which also reorders
            // that object's list.
            sortedAgeGroups.sort(Comparator.comparing(AgeGroup::getMinAge));
        }
        for (Region region : sortedRegions) {
            String[][] tableDataLower = new String[sortedHeps.size()][header.length];
            String[][] tableDataMiddle = new String[sortedHeps.size()][header.length];
            String[][] tableDataUpper = new String[sortedHeps.size()][header.length];
            int row = 0;
            for (HealthEndpoint healthEndpoint : sortedHeps) {
                // Regions or endpoints without results throw here, because the lookup methods do
                // not guard against a missing map.
                ConfidenceValue aggregateValue = this.getHealthBenefitResultsForRegionAndHealthEndpoint(region, healthEndpoint, false);
                ConfidenceValue rateValue = this.getHealthBenefitResultsForRegionAndHealthEndpoint(region, healthEndpoint, true);
                tableDataLower[row][0] = healthEndpoint.getViewName();
                tableDataLower[row][1] = String.valueOf(aggregateValue.getConfidenceLow());
                tableDataLower[row][2] = String.valueOf(rateValue.getConfidenceLow());

                tableDataMiddle[row][0] = healthEndpoint.getViewName();
                tableDataMiddle[row][1] = String.valueOf(aggregateValue.getValue());
                tableDataMiddle[row][2] = String.valueOf(rateValue.getValue());

                tableDataUpper[row][0] = healthEndpoint.getViewName();
                tableDataUpper[row][1] = String.valueOf(aggregateValue.getConfidenceHigh());
                tableDataUpper[row][2] = String.valueOf(rateValue.getConfidenceHigh());
                // Columns 0 to 2 hold the name, the total and the rate; age groups start at column
                // 3, in the header order.
                int column = 3;
                for (QuinquennialAgeGroup quinquennialAgeGroup : sortedAgeGroups) {
                    ConfidenceValue valueForAgeGroup = this.getResultForAgeGroup(region, healthEndpoint, quinquennialAgeGroup);
                    tableDataLower[row][column] = String.valueOf(valueForAgeGroup.getConfidenceLow());
                    tableDataMiddle[row][column] = String.valueOf(valueForAgeGroup.getValue());
                    tableDataUpper[row][column] = String.valueOf(valueForAgeGroup.getConfidenceHigh());
                    column += 1;
                }

                row += 1;
            }

            LabeledTableReportItem<String> lowConfidenceTable = new LabeledTableReportItem<>(ReportEntry.HEALTH_BENEFIT_TABLE,
                region.getDisplayName(),
                header,
                tableDataLower
            );
            LabeledTableReportItem<String> meanConfidenceTable = new LabeledTableReportItem<>(ReportEntry.HEALTH_BENEFIT_TABLE,
                region.getDisplayName(),
                header,
                tableDataMiddle
            );
            LabeledTableReportItem<String> highConfidenceTable = new LabeledTableReportItem<>(ReportEntry.HEALTH_BENEFIT_TABLE,
                region.getDisplayName(),
                header,
                tableDataUpper
            );

            ConfidenceObjectReportItem confidenceObjectReportItem = new ConfidenceObjectReportItem(ReportEntry.HEALTH_BENEFIT_TABLE,
                meanConfidenceTable,
                lowConfidenceTable,
                highConfidenceTable
            );

            reportItemToAdd.addItem(confidenceObjectReportItem);
        }

        report.addItem(reportItemToAdd);
    }

    private void addTotalLifeYearsGainedTableToReport(Report report, List<Region> sortedRegions) {
        String[] header = HeaderFactory.getHeader(HeaderType.LIFE_YEARS_GAINED_RESULTS);

        List<QuinquennialAgeGroup> sortedAgeGroups = null;
        if (sortedRegions.size() > 0) {
            sortedAgeGroups = sortedRegions.get(0).getDemographics2030().getAgeGroups();
            sortedAgeGroups.sort(Comparator.comparing(AgeGroup::getMinAge));
        }

        String[][] tableDataLower = new String[sortedRegions.size()][header.length];
        String[][] tableDataMiddle = new String[sortedRegions.size()][header.length];
        String[][] tableDataUpper = new String[sortedRegions.size()][header.length];

        int row = 0;
        for (Region region: sortedRegions) {
            //Per region aggregated values
            tableDataLower[row][0] = region.getDisplayName();
            tableDataMiddle[row][0] = region.getDisplayName();
            tableDataUpper[row][0] = region.getDisplayName();
            ConfidenceValue lygPerRegion = this.getLifeYearsGained(region);
            tableDataLower[row][1] = String.valueOf(lygPerRegion.getConfidenceLow());
            tableDataMiddle[row][1] = String.valueOf(lygPerRegion.getValue());
            tableDataUpper[row][1] = String.valueOf(lygPerRegion.getConfidenceHigh());

            // Column 1 holds the region total; age groups start at column 2.
            int column = 2;
            for (QuinquennialAgeGroup ageGroup: sortedAgeGroups) {
                ConfidenceValue lygPerAgeGroup = this.getLifeYearsGained(region, ageGroup);
                tableDataLower[row][column] = String.valueOf(lygPerAgeGroup.getConfidenceLow());
                tableDataMiddle[row][column] = String.valueOf(lygPerAgeGroup.getValue());
                tableDataUpper[row][column] = String.valueOf(lygPerAgeGroup.getConfidenceHigh());
                column += 1;
            }

            row += 1;
        }

        LabeledTableReportItem<String> lowConfidenceTable = new LabeledTableReportItem<>(ReportEntry.LIFE_YEARS_GAINED_TABLE,
            null,
            header,
            tableDataLower
        );

        LabeledTableReportItem<String> meanConfidenceTable = new LabeledTableReportItem<>(ReportEntry.LIFE_YEARS_GAINED_TABLE,
            null,
            header,
            tableDataMiddle
        );
        LabeledTableReportItem<String> highConfidenceTable = new LabeledTableReportItem<>(ReportEntry.LIFE_YEARS_GAINED_TABLE,
            null,
            header,
            tableDataUpper
        );

        ConfidenceObjectReportItem reportItemToAdd = new ConfidenceObjectReportItem(ReportEntry.LIFE_YEARS_GAINED_TABLE,
            meanConfidenceTable,
            lowConfidenceTable,
            highConfidenceTable
        );

        report.addItem(reportItemToAdd);
    }

    /**
     * Checks the sign of the RAD result against the PM2.5 change in each single country and
     * returns the countries where they disagree. A zero change is never flagged. Aggregate regions
     * are skipped.
     */
    public List<Region> isRADValueValid(ConcentrationChangePM25 concentrationChangeResult) {
        List<Region> invalidRegions = new ArrayList<>();
        String radHepName = "HealthEndPoint.RADsAllAges";
        for (Region region : this.agregateResultsByRegion.keySet()) {
            if (!(region instanceof SingleCountryRegion)) { continue; }
            Map<HealthEndpoint, ConfidenceValue> auxMap = this.agregateResultsByRegion.get(region);
            for (HealthEndpoint hep : auxMap.keySet()) {
                if (hep.getName().equals(radHepName)) {

                    double concChangeTotal = concentrationChangeResult.getPM25ConcentrationChange(region.getISOCode())
                        .getValueInUnit(PollutantConcentrationUnit.MGM3);
                    // If there is a concentration increase, then I expect that it is valid to have 0 or more RADs
                    if (concChangeTotal > 0) {
                        // If I have negative Lower bound, have an invalid value
                        if (ConfidenceValue.isNegativeValue(auxMap.get(hep))) {
                            invalidRegions.add(region);
                            // Stops after the RAD endpoint has been checked, so a region is added
                            // at most once.
                            break;
                        }
                    }
                    // If there is a concentration decrease, the previous positive values are invalid.
                    else if (concChangeTotal < 0) {
                        if (ConfidenceValue.isPositivValue(auxMap.get(hep))) {
                            invalidRegions.add(region);
                            break;
                        }
                    }
                }
            }
        }
        return invalidRegions;
    }
}
