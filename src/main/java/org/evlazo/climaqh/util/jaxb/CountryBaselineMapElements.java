package org.evlazo.climaqh.util.jaxb;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.entities.baselines.BaselineIncidence;

/**
 * Holds one country-to-baseline-incidence entry in JAXB form. The country goes through
 * SingleCountryRegionAdapter into a country attribute, and the incidence is written as a
 * baselineIncidence element.
 */
class CountryBaselineMapElements {
	/**
	 * An XML attribute can carry only a simple value, so the country needs this adapter.
	 */
	@XmlJavaTypeAdapter(SingleCountryRegionAdapter.class)
	@XmlAttribute(name = "country")
	public SingleCountryRegion key;
	@XmlElement(name = "baselineIncidence")
	public BaselineIncidence value;
	
	private CountryBaselineMapElements() {} // private no-args constructor used by JAXB
	
	public CountryBaselineMapElements(SingleCountryRegion key, BaselineIncidence value) {
		this.key = key;
		this.value = value;
	}
}
