package org.evlazo.climaqh.util.jaxb;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlElement;

import org.evlazo.climaqh.model.helpers.CountryAndUnitCostType;

/**
 * Holds one default unit cost entry in JAXB form: the composite key as a key element and the
 * BigDecimal amount as a costs element.
 */
class DefaultUnitCostsMapElements {
	@XmlElement(name = "key")
	public CountryAndUnitCostType key;
	@XmlElement(name = "costs")
	public BigDecimal value;
	
	private DefaultUnitCostsMapElements() {} // private no-args constructor used by JAXB
	
	public DefaultUnitCostsMapElements(CountryAndUnitCostType key, BigDecimal value) {
		this.key = key;
		this.value = value;
	}

}
