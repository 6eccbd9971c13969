/*
 * Lets JAXB store a map from age group to baseline value as an array of entry objects, each
 * written as attributes, and turn that array back into a HashMap on reading.
 */
package org.evlazo.climaqh.util.jaxb;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;

public class QuinquennialAgeGroupBaselineMapAdapter extends XmlAdapter<QuinquennialAgeGroupBaselineMapElements[],Map<QuinquennialAgeGroup,Double>> {

	@Override
	public QuinquennialAgeGroupBaselineMapElements[] marshal(Map<QuinquennialAgeGroup,Double> map) throws Exception {
		// There is one slot per map entry, and i advances with the iteration, so the array ends
		// fully filled.
		QuinquennialAgeGroupBaselineMapElements[] mapElements = new QuinquennialAgeGroupBaselineMapElements[map.size()];
        int i = 0;
        for (Map.Entry<QuinquennialAgeGroup,Double> entry : map.entrySet())
            mapElements[i++] = new QuinquennialAgeGroupBaselineMapElements(
            		entry.getKey(),
            		entry.getValue());

        return mapElements;
	}

	@Override
	public Map<QuinquennialAgeGroup,Double> unmarshal(QuinquennialAgeGroupBaselineMapElements[] mapElements) throws Exception {
		// Entries whose age groups are equal overwrite one another, so the map can end up smaller
		// than the array.
		Map<QuinquennialAgeGroup,Double> r = new HashMap<>();
        for (QuinquennialAgeGroupBaselineMapElements mapelement : mapElements)
            r.put(mapelement.key, mapelement.value);
        return r;
	}
}
