/*
 * Maps ISO codes to PM10-to-PM2.5 ratios. Missing codes read as a neutral 1.0, and the class can
 * give a subset for chosen countries.
 */
package org.evlazo.climaqh.model.ratios;

import com.sun.xml.txw2.annotation.XmlElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@XmlElement
public class PM10ToPM25Ratios {

	private Map<String, Double> ratios = new HashMap<String,Double>();
	
	@XmlElement
	public Map<String, Double> getRatios() {
		return ratios;
	}

	public void setRatios(Map<String, Double> ratios) {
		this.ratios = ratios;
	}
	
	public Double getRatio(String ISO) {
		return ratios.getOrDefault(ISO, 1.0);
	}
	
	public void insertRatio(String ISO, Double ratio) {
		ratios.put(ISO, ratio);
	}

	/**
	 * Countries without a stored ratio are left out, so getRatio on the result returns 1.0 for
	 * them.
	 */
	public PM10ToPM25Ratios getRatiosForCountries(List<String> countries) {
		PM10ToPM25Ratios result = new PM10ToPM25Ratios();
		for(String country : countries) {
			if(ratios.containsKey(country)) {
				result.insertRatio(country, ratios.get(country));
			}
		}
		return result;
	}
}
