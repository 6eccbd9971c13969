/*
 * Collects economic benefit values per region and health endpoint, then derives aggregate regions,
 * per-region totals and per-100,000 rates. Callers first store each single country's values with
 * putResultsForRegionAndHealthEndpoint, then call calculateAggregateResults once. That call sums
 * the countries into the all-countries region, totals each region over its endpoints, and scales
 * the totals by population. The report method reads these maps afterwards, so it depends on that
 * order.
 */
package org.evlazo.climaqh.model.calculation.results.economicBenefits;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.evlazo.climaqh.i18n.Messages;
import org.evlazo.climaqh.model.analysis.ClimaQHAnalysis;
import org.evlazo.climaqh.model.countries.MultipleCountryRegion;
import org.evlazo.climaqh.model.countries.Region;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.entities.HealthEndpoint;
import org.evlazo.climaqh.model.helpers.ConfidenceBigDecimal;
import org.evlazo.climaqh.model.report.Report;
import org.evlazo.climaqh.model.report.ReportEntry;
import org.evlazo.climaqh.model.report.items.EstimateObjectReportItem;
import org.evlazo.climaqh.model.report.items.LabeledTableReportItem;

public class EconomicBenefitResults {

	/**
	 * Sum over all endpoints for each region in agregateResultsByRegion, rebuilt by
	 * calculateTotalAggregatedValuesByRegion.
	 */
	private Map<Region, ConfidenceBigDecimal> totalBenefitsByRegion = new HashMap<>();
	private Map<Region, ConfidenceBigDecimal> rateBenefitsByRegion = new HashMap<>();

	private Map<Region, Map<HealthEndpoint, ConfidenceBigDecimal>> agregateResultsByRegion = new HashMap<>();
	/**
	 * Per-endpoint rates exactly as passed in; the aggregation step adds no entries here.
	 */
	private Map<Region, Map<HealthEndpoint, ConfidenceBigDecimal>> ratesByRegion = new HashMap<>();

	public Map<HealthEndpoint, ConfidenceBigDecimal> getBenefitsForRegion(Region region, boolean asRate) throws NullPointerException {
		try {
			return asRate ? ratesByRegion.get(region) : agregateResultsByRegion.get(region);
		} catch (NullPointerException e) {
			throw e;
		}
	}

	public ConfidenceBigDecimal getBenefitForRegionAndHealthendPoint(Region region, HealthEndpoint hep) {
		// Throws NullPointerException when the region has no stored results, and returns null for
		// an endpoint missing from an existing region.
		return agregateResultsByRegion.get(region).get(hep);
	}

	public void putResultsForRegionAndHealthEndpoint(Region region, HealthEndpoint hep, ConfidenceBigDecimal aggregatedValue,
			ConfidenceBigDecimal rateValue) {
		// Creates the inner map the first time a region is seen; a repeated region and endpoint
		// overwrite the earlier value in both maps.
		agregateResultsByRegion.putIfAbsent(region, new HashMap<>());
		agregateResultsByRegion.get(region).put(hep, aggregatedValue);

		ratesByRegion.putIfAbsent(region, new HashMap<>());
		ratesByRegion.get(region).put(hep, rateValue);
	}

	/**
	 * The all-countries sum must exist before totals are computed so that it gets a total, and
	 * totals must exist before rates read them.
	 */
	public void calculateAggregateResults(ClimaQHAnalysis analysis) {
		aggregateMultipleCountryRegionResults(analysis);
		calculateTotalAggregatedValuesByRegion();
		calculateAggregateRates(analysis.getConsideredRegionsForAnalysis().getRegions(false));
	}

	private void aggregateMultipleCountryRegionResults(ClimaQHAnalysis analysis) {

		for (MultipleCountryRegion multipleCountryRegion : analysis.getConsideredRegionsForAnalysis().getAggregatedCountries()) {
			// Only the ALL_COUNTRIES type receives aggregated values here; other multi-country
			// types are skipped.
			switch (multipleCountryRegion.getRegionType()) {
			case ALL_COUNTRIES:
				Map<HealthEndpoint, ConfidenceBigDecimal> resultForAllRegions = mergeAgeGroupResultsForCountries(analysis,
						analysis.getConsideredRegionsForAnalysis().getCountries());
				agregateResultsByRegion.put(multipleCountryRegion, resultForAllRegions);
				break;

			default:
				break;

			}
		}
	}

	/**
	 * Starts each considered endpoint at a new ConfidenceBigDecimal and adds every country's value
	 * with ConfidenceBigDecimal::sum. Each listed country must already have a map holding every
	 * endpoint, because a missing map throws NullPointerException and Map.merge rejects a null
	 * value.
	 */
	private Map<HealthEndpoint, ConfidenceBigDecimal> mergeAgeGroupResultsForCountries(ClimaQHAnalysis analysis,
			List<SingleCountryRegion> countries) {
		Set<HealthEndpoint> heps = analysis.getCalcConfig().getHeps();

		// Initialise the result table
		Map<HealthEndpoint, ConfidenceBigDecimal> result = new HashMap<>();
		for (HealthEndpoint healthEndpoint : heps) {
			result.putIfAbsent(healthEndpoint, new ConfidenceBigDecimal());
		}

		// Merge in data for each country
		for (SingleCountryRegion singleCountryRegion : countries) {
			Map<HealthEndpoint, ConfidenceBigDecimal> healthBenefitResultsForCountry = agregateResultsByRegion.get(singleCountryRegion);
			for (HealthEndpoint healthEndpoint : heps) {
				result.merge(healthEndpoint, healthBenefitResultsForCountry.get(healthEndpoint), ConfidenceBigDecimal::sum);
			}
		}

		return result;
	}

	private void calculateTotalAggregatedValuesByRegion() {
		// Rebuilt from scratch on each call, so repeated calls do not accumulate totals.
		totalBenefitsByRegion = new HashMap<>();
		for (Region region : agregateResultsByRegion.keySet()) {
			ConfidenceBigDecimal aggregatedBenefits = new ConfidenceBigDecimal();
			Map<HealthEndpoint, ConfidenceBigDecimal> regionResults = agregateResultsByRegion.get(region);
			for (HealthEndpoint hep : regionResults.keySet()) {
				aggregatedBenefits = aggregatedBenefits.add(regionResults.get(hep));
			}
			totalBenefitsByRegion.put(region, aggregatedBenefits);
		}

	}

	private void calculateAggregateRates(List<Region> regions) {
		rateBenefitsByRegion = new HashMap<>();
		// Scales each total by 100,000 / population: a total of 1,000 for 2,000,000 people gives a
		// factor of 0.05 and a rate of 50. A zero population uses factor 0 instead of dividing by
		// zero.
		for (Region region : regions) {
			long pop = region.getDemographics2030().getAllPop();
			double per100K;
			if (pop != 0) {
				// The double literal keeps the division in floating point; integer division would
				// give 0 for any population above 100,000.
				per100K = 100000.0 / pop;
			}else {
				per100K = 0;
			}
			
			ConfidenceBigDecimal rate = ConfidenceBigDecimal.multiplyByConstant(totalBenefitsByRegion.get(region), per100K);
			rateBenefitsByRegion.put(region, rate);
		}
	}

	public Map<Region, Map<HealthEndpoint, ConfidenceBigDecimal>> getAgregateResultsByRegion() {
		return agregateResultsByRegion;
	}

	public Map<Region, Map<HealthEndpoint, ConfidenceBigDecimal>> getRatesByRegion() {
		return ratesByRegion;
	}

	public Map<Region, ConfidenceBigDecimal> getTotalBenefitsByRegion() {
		return totalBenefitsByRegion;
	}

	public ConfidenceBigDecimal getTotalBenefitsForRegion(Region region) {
		return totalBenefitsByRegion.get(region);
	}
	
	/**
	 * Sums over the single countries only, since the all-countries aggregate already contains
	 * their values.
	 */
	public ConfidenceBigDecimal getTotalBenefit(){
		ConfidenceBigDecimal result = new ConfidenceBigDecimal();
		for (Region region : totalBenefitsByRegion.keySet()) {
			if (region instanceof SingleCountryRegion) {
				result = result.add(totalBenefitsByRegion.get(region));
			}
		}
		return result;
	}
	
	public Map<Region, ConfidenceBigDecimal> getRateBenefitsByRegion(){
		return rateBenefitsByRegion;
	}

	public ConfidenceBigDecimal getRateBenefitsForRegion(Region region) {
		return rateBenefitsByRegion.get(region);
	}
	
	public void addEconomicResultsToReport(Report report, List<Region> sortedRegions, List<HealthEndpoint> sortedHEPs) {
		// Create table header
		String[] header = new String[sortedHEPs.size() + 2];
		header[0] = Messages.getString("Export.Header.EconomicResults");
		header[1] = Messages.getString("Export.Header.EconomicTotalBenefit");
		int index =2;
		for (HealthEndpoint healthEndpoint : sortedHEPs) {
			header[index] = healthEndpoint.getViewName();
			index++;
		}
		
		// Three tables with the same layout hold the central value, the low confidence bound and
		// the high confidence bound.
		String[][] middleTableData = new String[sortedRegions.size()][header.length];
		String[][] lowerTableData = new String[sortedRegions.size()][header.length];
		String[][] upperTableData = new String[sortedRegions.size()][header.length];
		
		int row = 0;
		// Each listed region needs a total and a value for every listed endpoint; otherwise the
		// lookups return null and reading them throws.
		for (Region region : sortedRegions) {
			ConfidenceBigDecimal totalBenefitForRegion = getTotalBenefitsForRegion(region);
			middleTableData[row][0] = region.getDisplayName();
			middleTableData[row][1] = totalBenefitForRegion.getValue().toPlainString();
			
			lowerTableData[row][0] = region.getDisplayName();
			lowerTableData[row][1] = totalBenefitForRegion.getConfidenceLow().toPlainString();
			upperTableData[row][0] = region.getDisplayName();
			upperTableData[row][1] = totalBenefitForRegion.getConfidenceHigh().toPlainString();

			int column =2;
			for (HealthEndpoint hep : sortedHEPs) {
				ConfidenceBigDecimal totalBenefirForRegionAndHep = getBenefitForRegionAndHealthendPoint(region, hep);
				middleTableData[row][column] = totalBenefirForRegionAndHep.getValue().toPlainString();
				lowerTableData[row][column] = totalBenefirForRegionAndHep.getConfidenceLow().toPlainString();
				upperTableData[row][column] = totalBenefirForRegionAndHep.getConfidenceHigh().toPlainString();
				column++;
			}
			row++;
		}

		LabeledTableReportItem<String> middleReportItem = new LabeledTableReportItem<>(ReportEntry.ECONOMIC_BENEFIT_TABLE, header, middleTableData);
		LabeledTableReportItem<String> lowerReportItem = new LabeledTableReportItem<>(ReportEntry.ECONOMIC_BENEFIT_TABLE, header, lowerTableData);
		LabeledTableReportItem<String> upperReportItem = new LabeledTableReportItem<>(ReportEntry.ECONOMIC_BENEFIT_TABLE, header, upperTableData);
		
		// The three tables go into the report as one estimate item, in the order central, low,
		// high.
		report.addItem(new EstimateObjectReportItem(ReportEntry.ECONOMIC_BENEFIT_TABLE, middleReportItem, lowerReportItem, upperReportItem));
	}
}
