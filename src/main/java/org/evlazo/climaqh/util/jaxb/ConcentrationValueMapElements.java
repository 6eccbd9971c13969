/*
 * Holds one region-to-concentration entry in JAXB form. The region key goes through RegionAdapter,
 * and the value is written as an incidenceMap element.
 */
package org.evlazo.climaqh.util.jaxb;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.evlazo.climaqh.model.countries.Region;
import org.evlazo.climaqh.model.entities.ConcentrationValue;

class ConcentrationValueMapElements {
	@XmlJavaTypeAdapter(RegionAdapter.class)
	public Region key;
	@XmlElement(name = "incidenceMap")
	public ConcentrationValue value;
	
	/**
	 * JAXB needs a no-argument constructor to create instances while reading.
	 */
	public ConcentrationValueMapElements() {}
	
	public ConcentrationValueMapElements(Region key, ConcentrationValue value) {
		this.key = key;
		this.value = value;
	}
	
	@Override
	public String toString() {
		// A null key or value throws NullPointerException here.
		return this.key.getISOCode() + ", " + this.value.toString(); //$NON-NLS-1$
	}

}
