/*
 * Builds aggregate regions from a list of countries. At present it yields at most one, the "all
 * countries" region with ISO code "AAA", whose 2030 demographics are combined from every country's
 * by DemographicValuesForRegion.aggregateDemographicValues.
 */
package org.evlazo.climaqh.model.countries;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.evlazo.climaqh.model.entities.demographics.DemographicValuesForRegion;
import org.evlazo.climaqh.model.enumerator.RegionType;

public class RegionFactory {

	public static final String ALL_REGIONS_ISO = "AAA";

	public static List<MultipleCountryRegion> generateDefaultCountryAggregators(List<SingleCountryRegion> countries) {
		
		List<MultipleCountryRegion> result = new ArrayList<>();
		
		// A null, empty or one-country list gives an empty list, since an aggregate of a single
		// country would only repeat it.
		if (countries != null && countries.size() > 1) {
			
			// Add "All Countries" aggregator
			result.add(generateAllCountryAggregator(countries));
			
			return result;
		} else {
			// For less than 2 countries, all country aggregators are not necessary
			return result;
		}

	}

	private static MultipleCountryRegion generateAllCountryAggregator(List<SingleCountryRegion> countries) {
		// Gathers each country's 2030 demographics in list order before combining them.
		DemographicValuesForRegion demographicValuesForRegion = DemographicValuesForRegion.aggregateDemographicValues(countries.stream().map(Region::getDemographics2030).collect(Collectors.toList()));

		return new MultipleCountryRegion(RegionType.ALL_COUNTRIES, ALL_REGIONS_ISO, demographicValuesForRegion);
	}
}
