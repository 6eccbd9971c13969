package org.evlazo.climaqh.util.jaxb;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.evlazo.climaqh.model.helpers.CountryAndUnitCostType;

/**
 * Converts a map from country-and-unit-cost-type keys to BigDecimal costs into a
 * DefaultUnitCostsMapElements array for JAXB, and back into a HashMap.
 */
public class DefaultUnitCostsMapAdapter extends XmlAdapter<DefaultUnitCostsMapElements[], Map<CountryAndUnitCostType, BigDecimal>> {

	@Override
	public DefaultUnitCostsMapElements[] marshal(Map<CountryAndUnitCostType, BigDecimal> arg0) throws Exception {
		// The array length matches the map size, and entries fill it in map iteration order.
		DefaultUnitCostsMapElements[] mapElements = new DefaultUnitCostsMapElements[arg0.size()];
		int i = 0;
		for (Map.Entry<CountryAndUnitCostType, BigDecimal> entry : arg0.entrySet()) {
			mapElements[i++] = new DefaultUnitCostsMapElements(entry.getKey(), entry.getValue());
		}
		return mapElements;
	}

	@Override
	public Map<CountryAndUnitCostType, BigDecimal> unmarshal(DefaultUnitCostsMapElements[] arg0) throws Exception {
		// An empty array gives an empty map. When a key is repeated, the last cost read is kept.
		Map<CountryAndUnitCostType, BigDecimal> r = new HashMap<CountryAndUnitCostType, BigDecimal>();
		for (DefaultUnitCostsMapElements mapelement : arg0)
			r.put(mapelement.key, mapelement.value);
		return r;
	}

}
