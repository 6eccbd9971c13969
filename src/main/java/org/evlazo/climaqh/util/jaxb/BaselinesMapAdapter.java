/*
 * Converts a map from country-and-endpoint keys to baseline incidences into an array of
 * BaselineMapElements for JAXB, and converts such an array back. marshal writes one element per
 * entry, and unmarshal rebuilds a HashMap from the array.
 */
package org.evlazo.climaqh.util.jaxb;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.evlazo.climaqh.model.entities.baselines.BaselineIncidence;
import org.evlazo.climaqh.model.helpers.CountryAndHealthEndpoint;

public class BaselinesMapAdapter extends XmlAdapter<BaselineMapElements[], Map<CountryAndHealthEndpoint, BaselineIncidence>> {
	
	public BaselineMapElements[] marshal(Map<CountryAndHealthEndpoint, BaselineIncidence> arg0) throws Exception {
		// The array is sized to the map, so each entry fills exactly one slot, in the order the
		// given map iterates.
		BaselineMapElements[] mapElements = new BaselineMapElements[arg0.size()];
		int i = 0;
		for (Map.Entry<CountryAndHealthEndpoint, BaselineIncidence> entry : arg0.entrySet()) {
			mapElements[i++] = new BaselineMapElements(entry.getKey(), entry.getValue());
		}
		return mapElements;
	}
	
	/**
	 * When a key is repeated in the array, only the last value read is kept.
	 */
	public Map<CountryAndHealthEndpoint, BaselineIncidence> unmarshal(BaselineMapElements[] arg0) throws Exception {
		Map<CountryAndHealthEndpoint, BaselineIncidence> r = new HashMap<CountryAndHealthEndpoint, BaselineIncidence>();
		for (BaselineMapElements mapelement : arg0)
			r.put(mapelement.key, mapelement.value);
		return r;
	}
	
}
