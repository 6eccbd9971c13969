package org.evlazo.climaqh.util.jaxb;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.evlazo.climaqh.model.countries.Region;
import org.evlazo.climaqh.model.entities.ConcentrationValue;

/**
 * Converts a map from regions to concentration values into a ConcentrationValueMapElements array
 * for JAXB, and rebuilds a HashMap from such an array when reading.
 */
public class ConcentrationValueMapAdapter extends XmlAdapter<ConcentrationValueMapElements[], Map<Region, ConcentrationValue>> {
	public ConcentrationValueMapElements[] marshal(Map<Region, ConcentrationValue> arg0) throws Exception {
		// Each map entry gets one slot, filled in whatever order the given map iterates.
		ConcentrationValueMapElements[] mapElements = new ConcentrationValueMapElements[arg0.size()];
		int i = 0;
		for (Map.Entry<Region, ConcentrationValue> entry : arg0.entrySet())
			mapElements[i++] = new ConcentrationValueMapElements(entry.getKey(), entry.getValue());
		return mapElements;
	}
	/**
	 * An empty array gives an empty map. When a region key is repeated, the value read last is
	 * kept.
	 */
	public Map<Region, ConcentrationValue> unmarshal(ConcentrationValueMapElements[] arg0) throws Exception {
		Map<Region, ConcentrationValue> r = new HashMap<Region, ConcentrationValue>();
		for (ConcentrationValueMapElements mapelement : arg0)
			r.put(mapelement.key, mapelement.value);
		return r;
	}
}
