package org.evlazo.climaqh.model.multiplierFactors;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Country-keyed urban adjustment factors, bound to XML.
 */
@XmlRootElement
public class UrbanAdjustmentCoefficients {
	private Map<String, Double> urbanAdjustmentCoefficients = new HashMap<String, Double>();

	/***
	 * Gets the coefficient for the ISO code
	 * @param ISO_code
	 * @return the coefficient, or 1.0 if none is known
	 */
	public Double getCoefficientForISO(String ISO_code) {
		// An unknown code gives 1.0, a neutral factor, so a missing entry leaves results
		// unchanged.
		return urbanAdjustmentCoefficients.getOrDefault(ISO_code, 1.0);
	}
	/**
	 * Inserts a new value in the map coefficients
	 * @param ISO_Code
	 * @param coefficient
	 */
	public void insertValue(String ISO_Code, Double coefficient) {
		this.urbanAdjustmentCoefficients.put(ISO_Code, coefficient);
	}

	@XmlElement
	public Map<String, Double> getUrbanAdjustmentCoefficients() {
		return urbanAdjustmentCoefficients;
	}

	/**
	 * The given map is kept as it is, not copied, so later changes to it show here.
	 */
	public void setUrbanAdjustmentCoefficients(Map<String, Double> urbanAdjustmentCoefficients) {
		this.urbanAdjustmentCoefficients = urbanAdjustmentCoefficients;
	}
	

}
