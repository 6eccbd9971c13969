package org.evlazo.climaqh.util.jaxb;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.evlazo.climaqh.model.countries.SingleCountryRegion;

/**
 * Converts a map from single-country regions to Double values into a CountryToDoubleMapElements
 * array for JAXB, and back into a HashMap.
 */
public class CountryToDoubleMapAdapter extends XmlAdapter<CountryToDoubleMapElements[], Map<SingleCountryRegion, Double>> {

	@Override
	public CountryToDoubleMapElements[] marshal(Map<SingleCountryRegion, Double> arg0) throws Exception {
		// Each entry gets one slot, so an empty map yields an empty array rather than null.
		CountryToDoubleMapElements[] mapElements = new CountryToDoubleMapElements[arg0.size()];
		int i = 0;
		for (Map.Entry<SingleCountryRegion, Double> entry : arg0.entrySet()) {
			mapElements[i++] = new CountryToDoubleMapElements(entry.getKey(), entry.getValue());
		}
		return mapElements;
	}

	@Override
	public Map<SingleCountryRegion, Double> unmarshal(CountryToDoubleMapElements[] arg0) throws Exception {
		Map<SingleCountryRegion, Double> r = new HashMap<SingleCountryRegion, Double>();
		// When a country appears more than once in the input, the value read last is kept.
		for (CountryToDoubleMapElements mapelement : arg0) {
			r.put(mapelement.key, mapelement.value);
		}
		return r;
	}

}
