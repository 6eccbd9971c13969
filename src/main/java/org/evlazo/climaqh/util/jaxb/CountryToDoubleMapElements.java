package org.evlazo.climaqh.util.jaxb;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.evlazo.climaqh.model.countries.SingleCountryRegion;

/**
 * Holds one country-to-number pair in JAXB form, written as two attributes. The country goes
 * through SingleCountryRegionAdapter, and the number becomes a value attribute.
 */
class CountryToDoubleMapElements {
	/**
	 * The adapter turns the country into text, which an XML attribute requires.
	 */
	@XmlJavaTypeAdapter(SingleCountryRegionAdapter.class)
	@XmlAttribute(name="country")
	public SingleCountryRegion key;
	@XmlAttribute(name="value")
	public Double value;
	
	private CountryToDoubleMapElements() {} // private no-args constructor used by JAXB
	
	public CountryToDoubleMapElements(SingleCountryRegion key, Double value) {
		this.key = key;
		this.value = value;
	}
}
