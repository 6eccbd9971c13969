/*
 * Holds one relative risk entry for JAXB, written as a hep attribute holding the endpoint name
 * through HealthEndPointXmlAdapter and a relativeRisk attribute holding the number.
 */
package org.evlazo.climaqh.util.jaxb;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.evlazo.climaqh.model.entities.HealthEndpoint;

class RelativeRiskMapElements {
	@XmlAttribute(name="hep")
	@XmlJavaTypeAdapter(HealthEndPointXmlAdapter.class)
    public HealthEndpoint key;

    @XmlAttribute(name="relativeRisk")
    public Double value;

    @SuppressWarnings("unused")
    private RelativeRiskMapElements() { //Required by jaxb
    }

    public RelativeRiskMapElements(HealthEndpoint key, Double value) {
        this.key = key;
        this.value = value;
    }
}
