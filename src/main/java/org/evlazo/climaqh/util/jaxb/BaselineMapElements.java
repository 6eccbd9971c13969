/*
 * Holds one entry of a baseline incidence map in JAXB form, as a key element and a
 * baselineIncidence element. BaselinesMapAdapter creates and reads these entries.
 */
package org.evlazo.climaqh.util.jaxb;

import javax.xml.bind.annotation.XmlElement;

import org.evlazo.climaqh.model.entities.baselines.BaselineIncidence;
import org.evlazo.climaqh.model.helpers.CountryAndHealthEndpoint;

class BaselineMapElements {
	@XmlElement(name="key")
	public CountryAndHealthEndpoint key;
	@XmlElement(name="baselineIncidence")
	public BaselineIncidence value;
	
	private BaselineMapElements() {} // private no-args constructor used by JAXB
	
	public BaselineMapElements(CountryAndHealthEndpoint key, BaselineIncidence value) {
		this.key = key;
		this.value = value;
	}
}
