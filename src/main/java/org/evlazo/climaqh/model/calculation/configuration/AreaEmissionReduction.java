/*
 * JAXB-bound map from pollutant name to emission reduction under the root element
 * AreaEmissionReductions. The list constructor seeds each given pollutant with 0, and later
 * setters overwrite entries by name.
 */
package org.evlazo.climaqh.model.calculation.configuration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.evlazo.climaqh.model.entities.ConcentrationValue;
import org.evlazo.climaqh.model.entities.Pollutant;

@XmlRootElement(name = "AreaEmissionReductions")
public class AreaEmissionReduction {

	private Map<String, Double> reduction = new HashMap<String, Double>();

	/**
	 * No-argument constructor that JAXB needs to unmarshal the element.
	 */
	public AreaEmissionReduction() {
	}

	public AreaEmissionReduction(List<Pollutant> pollutants, ConcentrationValue pm25BAUConcentration2030) {
		for (Pollutant pollutant : pollutants) {
			reduction.put(pollutant.getName(), 0d);
		}
	}

	public void setEmissionReduction(String pollutant, Double value) {
		reduction.put(pollutant, value);
	}

	@XmlElement
	public Map<String, Double> getReduction() {
		return reduction;
	}

	public void setReduction(Map<String, Double> reduction) {
		this.reduction = reduction;
	}

	public Double getEmissionreductionForPollutant(String pollutant) {
		Double result = reduction.get(pollutant);
		// Absent pollutants read as 0, so hasEmissionreductionForPollutant is the only way to tell
		// them apart from an explicit 0.
		return result == null ? 0d : result;
	}

	public boolean hasEmissionreductionForPollutant(String pollutant) {
		return reduction.containsKey(pollutant);
	}

}
