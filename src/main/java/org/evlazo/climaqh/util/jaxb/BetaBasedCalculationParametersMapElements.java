package org.evlazo.climaqh.util.jaxb;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.evlazo.climaqh.model.entities.BetaBasedCalculationParameters;
import org.evlazo.climaqh.model.entities.HealthEndpoint;

/**
 * Holds one endpoint-to-parameters entry in JAXB form. The endpoint is written as an hep attribute
 * through HealthEndPointXmlAdapter, and the parameters as a calculationParameters element.
 */
class BetaBasedCalculationParametersMapElements {
	/**
	 * An XML attribute can carry only simple text, so the endpoint needs this adapter to turn it
	 * into a string.
	 */
	@XmlJavaTypeAdapter(HealthEndPointXmlAdapter.class)
	@XmlAttribute(name="hep")
	public HealthEndpoint key;
	@XmlElement(name="calculationParameters")
	public BetaBasedCalculationParameters value;
	
	private BetaBasedCalculationParametersMapElements() {} // private no-args constructor used by JAXB
	
	public BetaBasedCalculationParametersMapElements(HealthEndpoint key, BetaBasedCalculationParameters value) {
		this.key = key;
		this.value = value;
	}
}
