package org.evlazo.climaqh.util.jaxb;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.entities.baselines.BaselineIncidence;

/**
 * Converts a map from single-country regions to baseline incidences into a
 * CountryBaselineMapElements array for JAXB, and converts it back. marshal writes one element per
 * entry, and unmarshal fills a new HashMap.
 */
public class CountryBaselinesMapAdapdter extends XmlAdapter<CountryBaselineMapElements[], Map<SingleCountryRegion, BaselineIncidence>> {
	
	@Override
	public CountryBaselineMapElements[] marshal(Map<SingleCountryRegion, BaselineIncidence> arg0) throws Exception {
		// The array length equals the map size, and each entry goes into the next slot in map
		// iteration order.
		CountryBaselineMapElements[] mapElements = new CountryBaselineMapElements[arg0.size()];
		int i = 0;
		for (Map.Entry<SingleCountryRegion, BaselineIncidence> entry : arg0.entrySet()) {
			mapElements[i++] = new CountryBaselineMapElements(entry.getKey(), entry.getValue());
		}
		return mapElements;
	}

	@Override
	public Map<SingleCountryRegion, BaselineIncidence> unmarshal(CountryBaselineMapElements[] arg0) throws Exception {
		// An empty array gives an empty map. When a country is repeated, the last value read is
		// kept.
		Map<SingleCountryRegion, BaselineIncidence> r = new HashMap<SingleCountryRegion, BaselineIncidence>();
		for (CountryBaselineMapElements mapelement : arg0)
			r.put(mapelement.key, mapelement.value);
		return r;
	}
}
