package org.evlazo.climaqh.util.jaxb;

import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.evlazo.climaqh.model.calculation.configuration.AreaEmissionReduction;

/**
 * Converts a map from string keys to area emission reductions into an EmissionReductionMapElements
 * array for JAXB, and back.
 */
public class EmissionReductionMapAdapter extends XmlAdapter<EmissionReductionMapElements[], Map<String, AreaEmissionReduction>> {
	
	public EmissionReductionMapElements[] marshal(Map<String, AreaEmissionReduction> arg0) throws Exception {
		// Each entry gets one slot, filled in the map's iteration order.
		EmissionReductionMapElements[] mapElements = new EmissionReductionMapElements[arg0.size()];
		int i = 0;
		for (Map.Entry<String, AreaEmissionReduction> entry : arg0.entrySet())
			mapElements[i++] = new EmissionReductionMapElements(entry.getKey(), entry.getValue());
		return mapElements;
	}
	
	public Map<String, AreaEmissionReduction> unmarshal(EmissionReductionMapElements[] arg0) throws Exception {
		// The TreeMap keeps the rebuilt entries in string key order. A null key makes put throw
		// NullPointerException, and a repeated key keeps the last value.
		Map<String, AreaEmissionReduction> r = new TreeMap<String, AreaEmissionReduction>();
		for (EmissionReductionMapElements mapelement : arg0)
			r.put(mapelement.key, mapelement.value);
		return r;
	}
}
