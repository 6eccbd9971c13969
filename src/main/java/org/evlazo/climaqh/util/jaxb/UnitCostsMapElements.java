/*
 * Holds one unit cost entry for JAXB, written as a key child element with the country and cost
 * type and a costs child element with the ConfidenceBigDecimal value.
 */
package org.evlazo.climaqh.util.jaxb;

import javax.xml.bind.annotation.XmlElement;

import org.evlazo.climaqh.model.helpers.ConfidenceBigDecimal;
import org.evlazo.climaqh.model.helpers.CountryAndUnitCostType;

class UnitCostsMapElements {
	@XmlElement(name="key")
    public CountryAndUnitCostType key;

    @XmlElement(name="costs")
    public ConfidenceBigDecimal value;

    @SuppressWarnings("unused")
    private UnitCostsMapElements() { //Required by jaxb
    }

    public UnitCostsMapElements(CountryAndUnitCostType key, ConfidenceBigDecimal value) {
        this.key = key;
        this.value = value;
    }
}
