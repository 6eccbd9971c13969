package org.evlazo.climaqh.util.jaxb;

import javax.xml.bind.annotation.XmlElement;

import org.evlazo.climaqh.model.entities.ConcentrationValue;

/**
 * Holds one string-keyed concentration value entry in JAXB form, written as a key element and a
 * concentrationValue element. DirectPM25ConcentrationChangeAdapter creates and reads these
 * entries.
 */
class DirectPM25ConcentrationChangeElement {
	@XmlElement(name="key")
	public String key;
	@XmlElement(name="concentrationValue")
	public ConcentrationValue value;
	
	private DirectPM25ConcentrationChangeElement() {} // private no-args constructor used by JAXB
	
	public DirectPM25ConcentrationChangeElement(String key, ConcentrationValue value) {
		this.key = key;
		this.value = value;
	}
}
