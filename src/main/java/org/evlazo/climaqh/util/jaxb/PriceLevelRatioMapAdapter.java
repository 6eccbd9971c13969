/*
 * Lets JAXB write a map from country region to price level ratio as an array of key-value entry
 * objects, then rebuild a HashMap from that array when reading.
 */
package org.evlazo.climaqh.util.jaxb;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.evlazo.climaqh.model.countries.SingleCountryRegion;

public class PriceLevelRatioMapAdapter extends XmlAdapter<PriceLevelRatioMapElements[],Map<SingleCountryRegion,Double>> {

	@Override
	public PriceLevelRatioMapElements[] marshal(Map<SingleCountryRegion,Double> map) throws Exception {
		// The array is sized to the map, so each entry fills exactly one slot, in the map's
		// iteration order.
		PriceLevelRatioMapElements[] mapElements = new PriceLevelRatioMapElements[map.size()];
        int i = 0;
        for (Map.Entry<SingleCountryRegion,Double> entry : map.entrySet())
            mapElements[i++] = new PriceLevelRatioMapElements(
            		entry.getKey(),
            		entry.getValue());

        return mapElements;
	}

	@Override
	public Map<SingleCountryRegion,Double> unmarshal(PriceLevelRatioMapElements[] mapElements) throws Exception {
		// An entry whose region equals an earlier one replaces that earlier value.
		Map<SingleCountryRegion,Double> r = new HashMap<>();
        for (PriceLevelRatioMapElements mapelement : mapElements)
            r.put(mapelement.key, mapelement.value);
        return r;
	}
}
