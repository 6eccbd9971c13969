package org.evlazo.climaqh.util.jaxb;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.evlazo.climaqh.model.entities.ConcentrationValue;

/**
 * Converts a map from string keys to concentration values into a
 * DirectPM25ConcentrationChangeElement array for JAXB, and rebuilds a HashMap from such an array
 * when reading.
 */
public class DirectPM25ConcentrationChangeAdapter extends XmlAdapter<DirectPM25ConcentrationChangeElement[], Map<String, ConcentrationValue>> {
	
	@Override
	public DirectPM25ConcentrationChangeElement[] marshal(Map<String, ConcentrationValue> arg0)
			throws Exception {
		// The array is sized to the map, and each entry takes the next slot in map iteration
		// order.
		DirectPM25ConcentrationChangeElement[] mapElements = new DirectPM25ConcentrationChangeElement[arg0.size()];
		int i = 0;
		for (Map.Entry<String, ConcentrationValue> me : arg0.entrySet()) {
			mapElements[i++] = new DirectPM25ConcentrationChangeElement(me.getKey(), me.getValue());
		}
		return mapElements;
	}

	@Override
	public Map<String, ConcentrationValue> unmarshal(DirectPM25ConcentrationChangeElement[] arg0)
			throws Exception {
		// When a key is repeated, the value read last is kept. A null key is accepted by HashMap.
		Map<String, ConcentrationValue> r = new HashMap<String, ConcentrationValue>();
		for (DirectPM25ConcentrationChangeElement mi : arg0) {
			r.put(mi.key, mi.value);
		}
		return r;
	}

}
