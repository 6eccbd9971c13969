package org.evlazo.climaqh.util.jaxb;

import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.evlazo.climaqh.model.entities.BetaBasedCalculationParameters;
import org.evlazo.climaqh.model.entities.HealthEndpoint;

/**
 * Converts a map from health endpoints to beta-based calculation parameters into a
 * BetaBasedCalculationParametersMapElements array for JAXB, and converts it back. marshal writes
 * one element per entry in map iteration order. unmarshal rebuilds the map as a TreeMap.
 */
public class BetaBasedCalculationParametersMapAdapter extends XmlAdapter<BetaBasedCalculationParametersMapElements[], Map<HealthEndpoint, BetaBasedCalculationParameters>> {
	public BetaBasedCalculationParametersMapElements[] marshal(Map<HealthEndpoint, BetaBasedCalculationParameters> arg0) throws Exception {
		BetaBasedCalculationParametersMapElements[] mapElements = new BetaBasedCalculationParametersMapElements[arg0.size()];
		int i = 0;
		for (Map.Entry<HealthEndpoint, BetaBasedCalculationParameters> entry : arg0.entrySet()) {
			mapElements[i++] = new BetaBasedCalculationParametersMapElements(entry.getKey(), entry.getValue());
		}
		return mapElements;
	}	
	public Map<HealthEndpoint, BetaBasedCalculationParameters> unmarshal(BetaBasedCalculationParametersMapElements[] arg0) throws Exception {
		// A TreeMap with no comparator sorts by HealthEndpoint's natural ordering, so the keys
		// must be comparable and must not be null. Keys that compare as equal collapse into one
		// entry, and the later value wins.
		Map<HealthEndpoint, BetaBasedCalculationParameters> r = new TreeMap<HealthEndpoint, BetaBasedCalculationParameters>();
		for (BetaBasedCalculationParametersMapElements mapelement : arg0)
			r.put(mapelement.key, mapelement.value);
		return r;
	}	
}
