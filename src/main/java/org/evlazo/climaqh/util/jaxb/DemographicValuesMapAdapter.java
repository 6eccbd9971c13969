package org.evlazo.climaqh.util.jaxb;

import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.evlazo.climaqh.model.entities.demographics.DemographicValuesForRegion;

/**
 * Converts a map from area code strings to demographic values into a DemoValueMapElements array
 * for JAXB, and back.
 */
public class DemographicValuesMapAdapter extends XmlAdapter<DemoValueMapElements[], Map<String, DemographicValuesForRegion>> {
	public DemoValueMapElements[] marshal(Map<String, DemographicValuesForRegion> arg0) throws Exception {
		DemoValueMapElements[] mapElements = new DemoValueMapElements[arg0.size()];
		int i = 0;
		for (Map.Entry<String, DemographicValuesForRegion> entry : arg0.entrySet()) {
			mapElements[i++] = new DemoValueMapElements(entry.getKey(), entry.getValue());
		}
		return mapElements;
	}	
	public Map<String, DemographicValuesForRegion> unmarshal(DemoValueMapElements[] arg0) throws Exception {
		// The TreeMap sorts the rebuilt map by area code in string order, so "AT" comes before
		// "DE". A null area code makes put throw NullPointerException.
		Map<String, DemographicValuesForRegion> r = new TreeMap<String, DemographicValuesForRegion>();
		for (DemoValueMapElements mapelement : arg0)
			r.put(mapelement.key, mapelement.value);
		return r;
	}
}
