/*
 * JAXB root element holding BAU PM2.5 concentrations for 2030, keyed by string, bound through the
 * annotated getter.
 */
package org.evlazo.climaqh.model.defaultValues;

import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class CalculationConfigurationDefaults {

	private Map<String, Double> bauPM25Concentrations2030;


	@XmlElement
	public Map<String, Double> getBauPM25Concentrations2030() {
		return bauPM25Concentrations2030;
	}


	public void setBauPM25Concentrations2030(Map<String, Double> bauPM25Concentrations2030) {
		this.bauPM25Concentrations2030 = bauPM25Concentrations2030;
	}
}
