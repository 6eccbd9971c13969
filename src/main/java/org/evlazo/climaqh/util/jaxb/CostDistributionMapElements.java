package org.evlazo.climaqh.util.jaxb;

import javax.xml.bind.annotation.XmlElement;

import org.evlazo.climaqh.model.calculation.configuration.economic.CostDistributionParameters;
import org.evlazo.climaqh.model.helpers.CountryAndUnitCostType;

/**
 * Holds one cost distribution map entry in JAXB form, with the composite key under a key element
 * and the parameters under a costs element. CostDistributionMapAdapter creates and reads these
 * entries.
 */
class CostDistributionMapElements {
	@XmlElement(name = "key")
	public CountryAndUnitCostType key;
	@XmlElement(name = "costs")
	public CostDistributionParameters value;

	private CostDistributionMapElements() {
	} // private no-args constructor used by JAXB

	public CostDistributionMapElements(CountryAndUnitCostType key, CostDistributionParameters value) {
		this.key = key;
		this.value = value;
	}

}
