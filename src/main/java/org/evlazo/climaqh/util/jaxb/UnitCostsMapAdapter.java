/*
 * Lets JAXB write a map from country and unit cost type to ConfidenceBigDecimal costs as an array
 * of entry objects, and read that array back into a HashMap.
 */
package org.evlazo.climaqh.util.jaxb;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.evlazo.climaqh.model.helpers.ConfidenceBigDecimal;
import org.evlazo.climaqh.model.helpers.CountryAndUnitCostType;

public class UnitCostsMapAdapter extends XmlAdapter<UnitCostsMapElements[],Map<CountryAndUnitCostType, ConfidenceBigDecimal>> {

    @Override
    public UnitCostsMapElements[] marshal(Map<CountryAndUnitCostType, ConfidenceBigDecimal> map) throws Exception {
        // The array is sized from map.size(), so each entry gets one slot, filled in the map's
        // iteration order.
        UnitCostsMapElements[] mapElements = new UnitCostsMapElements[map.size()];
        int i = 0;
        for (Map.Entry<CountryAndUnitCostType, ConfidenceBigDecimal> entry : map.entrySet())
            mapElements[i++] = new UnitCostsMapElements(
            		entry.getKey(),
            		entry.getValue());

        return mapElements;
    }

	@Override
	public Map<CountryAndUnitCostType, ConfidenceBigDecimal> unmarshal(UnitCostsMapElements[] mapElements) throws Exception {
		// Keys that are equal under CountryAndUnitCostType's equals collapse to the last entry
		// read for them.
		Map<CountryAndUnitCostType,ConfidenceBigDecimal> r = new HashMap<CountryAndUnitCostType, ConfidenceBigDecimal>();
        for (UnitCostsMapElements mapelement : mapElements)
            r.put(mapelement.key, mapelement.value);
        return r;
	}
}
