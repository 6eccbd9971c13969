/*
 * Maps each health endpoint to a relative risk. The class is a JAXB root element, and the map is
 * marshalled through a custom adapter. Lookups fall back to a neutral risk of 1.0 and log a
 * warning. Endpoint lists come out sorted for display.
 */
package org.evlazo.climaqh.model.relativeRisk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.evlazo.climaqh.model.countries.comparators.ToStringComparator;
import org.evlazo.climaqh.model.entities.HealthEndpoint;
import org.evlazo.climaqh.util.jaxb.RelativeRiskMapAdapter;

@XmlRootElement
public class RelativeRisks {

	private Map<HealthEndpoint, Double> relativeRiskForHep = new HashMap<HealthEndpoint, Double>();

	/***
	 * Gets the relative risk for the HEP.
	 * @param hep
	 * @return Returns the relative risk for HEP of interest; if unknown the default is 1.
	 */
	public double getRRForHep(HealthEndpoint hep) {
		// A missing endpoint is logged but does not stop the calculation. The caller gets 1.0,
		// which leaves results unchanged.
		if(!relativeRiskForHep.containsKey(hep)) {
			Logger.getLogger(RelativeRisks.class.getName()).warning("No relative risk for HEP "+hep.getViewName());
		}
		return relativeRiskForHep.getOrDefault(hep, 1.0);
	}
	
	/**
	 * The adapter is needed because JAXB cannot marshal a map with HealthEndpoint keys directly.
	 */
	@XmlJavaTypeAdapter(RelativeRiskMapAdapter.class)
	public Map<HealthEndpoint, Double> getRelativeRiskForHep() {
		return relativeRiskForHep;
	}

	public void setRelativeRiskForHep(Map<HealthEndpoint, Double> relativeRiskForHep) {
		this.relativeRiskForHep = relativeRiskForHep;
	}
	
	public void putValue(HealthEndpoint hep, double relativeRisk) {
		this.relativeRiskForHep.put(hep, relativeRisk);
	}

	public List<HealthEndpoint> getHealthEndPoints() {
		// Copies the keys into a new list, so sorting it does not touch the map, and orders them
		// with ToStringComparator.
		List<HealthEndpoint> result = new ArrayList<HealthEndpoint>(relativeRiskForHep.keySet());
		result.sort(new ToStringComparator());
		return result;
	}

}
