/*
 * Holds a lower and an upper cost bound as a JAXB root element, with both values written as XML
 * attributes through the annotated getters.
 */
package org.evlazo.climaqh.model.calculation.configuration.economic;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class CostDistributionParameters {
	private double lowerValue;
	private double upperValue;

	// Need to have simple no-arg constructor for JAXB
	public CostDistributionParameters() {

	}
	
	/**
	 * Accepts only non-negative bounds where lower is not above upper, so (0, 5) and (3, 3) pass
	 * while (5, 3) or (-1, 2) throw IllegalArgumentException; the no-arg constructor and the
	 * setters assign without these checks.
	 */
	public CostDistributionParameters(double lowerValue, double upperValue) {

		if (lowerValue > upperValue || lowerValue < 0 || upperValue < 0) {
			throw new IllegalArgumentException("Bad input to generate TriangularDistributionParameters");
		}

		this.lowerValue = lowerValue;
		this.upperValue = upperValue;
	}

	@XmlAttribute
	public double getLowerValue() {
		return this.lowerValue;
	}

	public void setLowerValue(double lowerValue) {
		this.lowerValue = lowerValue;		
	}
	
	@XmlAttribute
	public double getUpperValue() {
		return this.upperValue;
	}
	
	public void setUpperValue(double upperValue) {
		this.upperValue = upperValue;
	}

}
