/*
 * Lets JAXB write a map from health endpoint to relative risk as an array of entry objects, and
 * rebuild the map from that array on reading.
 */
package org.evlazo.climaqh.util.jaxb;

import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.evlazo.climaqh.model.entities.HealthEndpoint;

public class RelativeRiskMapAdapter extends XmlAdapter<RelativeRiskMapElements[],Map<HealthEndpoint, Double>> {

	@Override
	public RelativeRiskMapElements[] marshal(Map<HealthEndpoint, Double> map) throws Exception {
		// The array is sized to the map, so each entry gets one slot, filled in iteration order.
		RelativeRiskMapElements[] mapElements = new RelativeRiskMapElements[map.size()];
        int i = 0;
        for (Map.Entry<HealthEndpoint, Double> entry : map.entrySet())
            mapElements[i++] = new RelativeRiskMapElements(
            		entry.getKey(),
            		entry.getValue());

        return mapElements;
	}

	@Override
	public Map<HealthEndpoint, Double> unmarshal(RelativeRiskMapElements[] mapElements) throws Exception {
		// The TreeMap sorts endpoints by their natural ordering, and an endpoint that compares
		// equal to an earlier one replaces that one's value.
		Map<HealthEndpoint, Double> r = new TreeMap<HealthEndpoint, Double>();
        for (RelativeRiskMapElements mapelement : mapElements)
            r.put(mapelement.key, mapelement.value);
        return r;
	}
}
