/*
 * Holds one emission reduction map entry for JAXB: the area code is written as an areaCode
 * attribute, and the AreaEmissionReduction is written as an areaEmissionReduction child element,
 * with the constructor filling both.
 */
package org.evlazo.climaqh.util.jaxb;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.evlazo.climaqh.model.calculation.configuration.AreaEmissionReduction;

class EmissionReductionMapElements {
    @XmlAttribute(name="areaCode")
    public String key;

    @XmlElement(name="areaEmissionReduction")
    public AreaEmissionReduction value;

    @SuppressWarnings("unused")
    private EmissionReductionMapElements() {
        //Required by jaxb
    }

    public EmissionReductionMapElements(String key, AreaEmissionReduction value) {
        this.key = key;
        this.value = value;
    }
}
