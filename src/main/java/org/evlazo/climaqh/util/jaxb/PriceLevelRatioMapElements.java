/*
 * Holds one price level ratio entry as JAXB sees it: the country region goes in a country child
 * element and the ratio goes in a plr child element.
 */
package org.evlazo.climaqh.util.jaxb;

import javax.xml.bind.annotation.XmlElement;

import org.evlazo.climaqh.model.countries.SingleCountryRegion;

class PriceLevelRatioMapElements {
	@XmlElement(name="country")
    public SingleCountryRegion key;

    @XmlElement(name="plr")
    public Double value;

    @SuppressWarnings("unused")
    private PriceLevelRatioMapElements() { //Required by jaxb
    }

    public PriceLevelRatioMapElements(SingleCountryRegion key, Double value) {
        this.key = key;
        this.value = value;
    }
}
