package org.evlazo.climaqh.util.jaxb;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.evlazo.climaqh.model.entities.demographics.DemographicValuesForRegion;

/**
 * Holds one area-code-to-demographic-values pair in JAXB form. The code string is written as an
 * areaCode attribute, and the values as a demoValuesForCountry element.
 */
class DemoValueMapElements {
	@XmlAttribute(name = "areaCode")
	public String key;
	@XmlElement(name = "demoValuesForCountry")
	public DemographicValuesForRegion value;
	
	private DemoValueMapElements() {} // private no-args constructor used by JAXB
	
	public DemoValueMapElements(String key, DemographicValuesForRegion value) {
		this.key = key;
		this.value = value;
	}
}
