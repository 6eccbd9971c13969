package org.evlazo.climaqh.util.jaxb;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.evlazo.climaqh.model.calculation.configuration.economic.CostDistributionParameters;
import org.evlazo.climaqh.model.helpers.CountryAndUnitCostType;

/**
 * Converts a map from country-and-unit-cost-type keys to cost distribution parameters into a
 * CostDistributionMapElements array for JAXB, and converts it back. marshal copies each entry into
 * its own element. unmarshal puts each element back into a new HashMap.
 */
public class CostDistributionMapAdapter extends XmlAdapter<CostDistributionMapElements[], Map<CountryAndUnitCostType, CostDistributionParameters>> {

	@Override
	public CostDistributionMapElements[] marshal(Map<CountryAndUnitCostType, CostDistributionParameters> v)
			throws Exception {
		// The array is sized to the map, so i ends at v.size() and no slot is left null.
		CostDistributionMapElements[] mapElements = new CostDistributionMapElements[v.size()];
		int i = 0;
		for (Map.Entry<CountryAndUnitCostType, CostDistributionParameters> entry : v.entrySet()) {
			mapElements[i++] = new CostDistributionMapElements(entry.getKey(), entry.getValue());
		}
		return mapElements;
	}

	@Override
	public Map<CountryAndUnitCostType, CostDistributionParameters> unmarshal(CostDistributionMapElements[] v)
			throws Exception {
		// A later element overwrites an earlier one that has an equal key.
		Map<CountryAndUnitCostType, CostDistributionParameters> r = new HashMap<>();
		for (CostDistributionMapElements mapelement : v)
			r.put(mapelement.key, mapelement.value);
		return r;
	}

}
