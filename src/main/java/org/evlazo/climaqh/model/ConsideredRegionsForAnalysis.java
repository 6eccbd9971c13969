/*
 * Holds the countries chosen for an analysis, together with aggregate regions derived from them,
 * and turns both into report tables. setCountries copies each country, rebuilds its 2030
 * demographics from new age-group objects, sorts the copies and regenerates the aggregates through
 * RegionFactory. The lookups by ISO code and the population sums by age cohort read these copies.
 * addRegionalPropertiesToReport appends the population, all-cause death, expected-life-remaining
 * and regional data tables to a Report. recomputeAggregatedCountries refreshes only the
 * ALL_COUNTRIES aggregates from the current country demographics.
 */
package org.evlazo.climaqh.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.evlazo.climaqh.model.countries.MultipleCountryRegion;
import org.evlazo.climaqh.model.countries.Region;
import org.evlazo.climaqh.model.countries.RegionFactory;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.entities.demographics.AgeGroup;
import org.evlazo.climaqh.model.entities.demographics.DemographicValuesForRegion;
import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;
import org.evlazo.climaqh.model.enumerator.AgeCohort;
import org.evlazo.climaqh.model.enumerator.WHORegion;
import org.evlazo.climaqh.model.report.HeaderFactory;
import org.evlazo.climaqh.model.report.HeaderType;
import org.evlazo.climaqh.model.report.Report;
import org.evlazo.climaqh.model.report.ReportEntry;
import org.evlazo.climaqh.model.report.items.LabeledTableReportItem;

@XmlRootElement
public class ConsideredRegionsForAnalysis {
	private List<SingleCountryRegion> countries = new ArrayList<>();
	private List<MultipleCountryRegion> aggregatedCountries = new ArrayList<>();

	public ConsideredRegionsForAnalysis() {
		// Nothing to do here folks, let's move along
	}

	/**
	 * Rejects null or empty input with IllegalArgumentException.
	 */
	public ConsideredRegionsForAnalysis(List<SingleCountryRegion> countries) {
		if (countries == null || countries.size() == 0)
			throw new IllegalArgumentException("Analysis cannot be created with no selected countries");
		setCountries(countries);
		resetAggregatedCountries();
	}

	@XmlElement
	public List<SingleCountryRegion> getCountries() {
		return countries;
	}

	/**
	 * Builds a new list rather than keeping the argument, so sorting never reorders the caller's
	 * list.
	 */
	public void setCountries(List<SingleCountryRegion> countries) {
		this.countries = new ArrayList<>();
		for (SingleCountryRegion country : countries) {
			SingleCountryRegion copy = new SingleCountryRegion(country);
			// the copy constructor shares the demographics, so they are copied as well
			copy.setDemographics2030(new DemographicValuesForRegion(country.getDemographics2030().getAgeGroups().stream()
					.map(QuinquennialAgeGroup::new).collect(Collectors.toList())));
			this.countries.add(copy);
		}
		// Sorting uses SingleCountryRegion's natural order. The aggregates are then regenerated,
		// which drops any region added through addMultipleCountryRegion.
		Collections.sort(this.countries);
		resetAggregatedCountries();
	}

	public List<MultipleCountryRegion> getAggregatedCountries() {
		return aggregatedCountries;
	}

	/**
	 * Returns a new list on each call, while the region objects are shared. Example: two
	 * aggregates and three countries with true give A1, A2, C1, C2, C3.
	 */
	public List<Region> getRegions(boolean aggregatedRegionsFirst) {
		List<Region> result = new ArrayList<>();
		if (aggregatedRegionsFirst) {
			result.addAll(aggregatedCountries);
			result.addAll(countries);
		} else {
			result.addAll(countries);
			result.addAll(aggregatedCountries);
		}
		return result;
	}

	/**
	 * Compares ISO codes ignoring case and returns the first match. orElseThrow raises
	 * NoSuchElementException when nothing matches.
	 */
	public SingleCountryRegion getCountry(String countryISO) {
		return getCountries().stream().filter(c -> c.getISOCode().equalsIgnoreCase(countryISO)).findFirst()
				.orElseThrow();
	}

	/**
	 * Countries are searched before aggregates, so a country wins if an aggregate has the same ISO
	 * code.
	 */
	public Region getRegion(String regionISO) throws NoSuchElementException {
		return getRegions(false).stream().filter(r -> r.getISOCode().equalsIgnoreCase(regionISO)).findFirst()
				.orElseThrow();
	}

	public List<SingleCountryRegion> getCountriesInWHORegion(WHORegion whoRegion) {
		return getCountries().stream().filter(c -> c.getCountryData().getWHO_Region().equals(whoRegion))
				.collect(Collectors.toList());
	}

	/** Returns the total number of people in a WHO region within a certain age cohort */
	public long getPopulationInWHORegionForAgeCohort(WHORegion whoRegion, AgeCohort ageCohort) {
		AgeGroup ageGroup = ageCohort.getAgeGroup();
		// The sum starts at 0L, so a WHO region with no selected countries yields 0. The cohort's
		// minimum and maximum ages bound each country's population.
		return getCountriesInWHORegion(whoRegion).stream()
				.map(c -> c.getDemographics2030().getPopulation(ageGroup.getMinAge(), ageGroup.getMaxAge()))
				.reduce(0L, Long::sum);
	}

	/** Returns the total number of people within a certain age cohort */
	public long getPopulationForAgeCohort(AgeCohort ageCohort) {
		AgeGroup ageGroup = ageCohort.getAgeGroup();
		// Only single countries are summed, so the aggregates do not count people twice.
		return getCountries().stream()
				.map(c -> c.getDemographics2030().getPopulation(ageGroup.getMinAge(), ageGroup.getMaxAge()))
				.reduce(0L, Long::sum);
	}

	/**
	 * Looks up one region, country or aggregate, by ISO code and throws NoSuchElementException if
	 * it is absent.
	 */
	public long getPopulationForAgeCohort(String regionISO, AgeCohort ageCohort) {
		AgeGroup ageGroup = ageCohort.getAgeGroup();
		return getRegion(regionISO).getDemographics2030().getPopulation(ageGroup.getMinAge(), ageGroup.getMaxAge());
	}

	public void addRegionalPropertiesToReport(Report report) {
		addDemographicsToReport(report);
		addELRToReport(report);
		addRegionalDataToReport(report);
	}

	/**
	 * In both tables each row has the name in column 0 and then one column per age group. The
	 * population table then holds the total. The death table holds the rate per 100,000 and then
	 * the absolute deaths. Each header must therefore have at least as many columns as are
	 * written, or an ArrayIndexOutOfBoundsException follows; columns left unwritten stay null.
	 */
	private void addDemographicsToReport(Report report) {
		List<Region> sortedRegions = getRegions(true);
		String[] populationHeader = HeaderFactory.getHeader(HeaderType.POPULATION_IN_2030);
		String[][] populationTableData = new String[sortedRegions.size()][populationHeader.length];
		String[] allCauseDeathsHeader = HeaderFactory.getHeader(HeaderType.ALL_CAUSE_DEATHS_IN_2030);
		String[][] allCauseDeathsTableData = new String[sortedRegions.size()][allCauseDeathsHeader.length];
		int row = 0;
		for (Region region : sortedRegions) {
			List<QuinquennialAgeGroup> ageGroups = region.getDemographics2030().getAgeGroups();
			// Sorts the region's own age-group list in place by minimum age, so that the columns
			// follow age order.
			ageGroups.sort(new Comparator<AgeGroup>() {

				@Override
				public int compare(AgeGroup o1, AgeGroup o2) {

					return o1.getMinAge().compareTo(o2.getMinAge());
				}
			});
			// A total population of zero makes the rate Infinity or NaN, because double division
			// does not throw.
			double totalPopulationForRegion = region.getDemographics2030().getAllPop();
			populationTableData[row][0] = region.getDisplayName();
			allCauseDeathsTableData[row][0] = region.getDisplayName();
			int column = 0;
			for (QuinquennialAgeGroup quinquennialAgeGroup : ageGroups) {
				populationTableData[row][column + 1] = String.valueOf(quinquennialAgeGroup.getPopulation());
				allCauseDeathsTableData[row][column + 1] = String
						.valueOf(quinquennialAgeGroup.getAllCauseDeaths());
				column++;
			}
			// Example: 1,000 deaths in a population of 200,000 give 1000 / 200000 * 100000 = 500.0
			// in the rate column, followed by 1000 in the next column.
			double allCauseMortality = region.getDemographics2030().getAllCauseMortality();
			populationTableData[row][column + 1] = String.valueOf(totalPopulationForRegion);
			allCauseDeathsTableData[row][column + 1] = String
					.valueOf(allCauseMortality / totalPopulationForRegion * 100000.0);

			column++;
			allCauseDeathsTableData[row][column + 1] = String
					.valueOf(allCauseMortality);
			column++;
			row++;
		}
		report.addItem(
				new LabeledTableReportItem<String>(ReportEntry.POPULATION_TABLE, populationHeader, populationTableData));
		report.addItem(new LabeledTableReportItem<String>(ReportEntry.ALL_CAUSE_DEATHS, allCauseDeathsHeader,
				allCauseDeathsTableData));

	}

	/**
	 * The header labels from index 1 to the last are read as consecutive integer ages. For
	 * example, labels 0 to 100 give 101 value columns, one per age. A non-numeric label throws
	 * NumberFormatException, and gaps between ages overrun the row.
	 */
	private void addELRToReport(Report report) {
		List<Region> sortedRegions = getRegions(true);
		String[] header = HeaderFactory.getHeader(HeaderType.EXPECTED_LIFE_REMAINING);
		int minAge = Integer.parseInt(header[1]);
		int maxAge = Integer.parseInt(header[header.length - 1]);
		String[][] tableData = new String[sortedRegions.size()][header.length];
		int row = 0;
		for (Region region : sortedRegions) {
			tableData[row][0] = region.getDisplayName();
			int column = 1;
			for (int age = minAge; age <= maxAge; age++) {

				tableData[row][column] = String.valueOf(region.getExpectedLifeYearsRemaining().get(age));
				column++;
			}

			row++;
		}
		report.addItem(new LabeledTableReportItem<String>(ReportEntry.EXPECTED_LIFE_REMAINING, header, tableData));
	}

	/**
	 * Lists only the single countries, in sorted order, and writes three columns, so the header
	 * needs at least three.
	 */
	private void addRegionalDataToReport(Report report) {
		List<SingleCountryRegion> sortedRegions = getCountries();
		String[] header = HeaderFactory.getHeader(HeaderType.REGIONAL_DATA);

		String[][] tableData = new String[sortedRegions.size()][header.length];
		int row = 0;
		for (SingleCountryRegion region : sortedRegions) {
			tableData[row][0] = region.getDisplayName();
			tableData[row][1] = String.valueOf(region.getUrbanAdjustmentCoefficient());
			tableData[row][2] = String.valueOf(region.getPm10to25Ratio());
			row++;

		}
		report.addItem(new LabeledTableReportItem<String>(ReportEntry.REGIONAL_DATA, header, tableData));
	}

	/**
	 * Replaces the whole list, discarding regions added through addMultipleCountryRegion, and
	 * sorts the new list by natural order.
	 */
	public void resetAggregatedCountries() {
		aggregatedCountries = RegionFactory.generateDefaultCountryAggregators(countries);
		Collections.sort(aggregatedCountries);
	}

	/**
	 * Updates the existing aggregate objects in place. ALL_COUNTRIES aggregates get demographics
	 * combined from every selected country's 2030 values, and other types keep their values.
	 * Aggregates show stale numbers until this runs after the country demographics change.
	 */
	public void recomputeAggregatedCountries() {
		for (MultipleCountryRegion multipleCountryRegion : aggregatedCountries) {
			switch (multipleCountryRegion.getRegionType()) {
			case ALL_COUNTRIES:
				List<DemographicValuesForRegion> countryDemographicValues = countries.stream()
						.map(Region::getDemographics2030).collect(Collectors.toList());
				multipleCountryRegion.setDemographics2030(
						DemographicValuesForRegion.aggregateDemographicValues(countryDemographicValues));
				break;
			default:
				// Nothing to do
			}
		}
	}

	/**
	 * Appends without sorting or checking for duplicates. The next setCountries or
	 * resetAggregatedCountries removes it.
	 */
	public void addMultipleCountryRegion(MultipleCountryRegion multipleCountryRegion) {
		aggregatedCountries.add(multipleCountryRegion);
	}
}
