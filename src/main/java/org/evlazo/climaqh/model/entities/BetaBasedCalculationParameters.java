/*
 * Holds a relative risk value and a step size as the default for a beta-based calculation, and
 * turns them into a BetaValue on request. The no-argument constructor and the setters serve XML
 * binding, which stores the step size as an attribute and the relative risk as an element.
 */
package org.evlazo.climaqh.model.entities;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.evlazo.climaqh.model.defaultValues.CalculationDefaultValue;
import org.evlazo.climaqh.model.enumerator.CalculationMethod;
import org.evlazo.climaqh.model.helpers.BetaValue;
import org.evlazo.climaqh.model.helpers.RelativeRiskValue;

@XmlRootElement
public class BetaBasedCalculationParameters implements CalculationDefaultValue {
	private RelativeRiskValue relativeRisk;
	private double stepSize;
	
	public BetaBasedCalculationParameters() {
		super();
	}

	public BetaBasedCalculationParameters(RelativeRiskValue relativeRisk, double stepSize) {
		super();
		this.relativeRisk = relativeRisk;
		this.stepSize = stepSize;
	}

	@XmlElement
	public RelativeRiskValue getRelativeRisk() {
		return relativeRisk;
	}

	public void setRelativeRisk(RelativeRiskValue relativeRisk) {
		this.relativeRisk = relativeRisk;
	}

	@XmlAttribute
	public double getStepSize() {
		return stepSize;
	}

	public void setStepSize(double stepSize) {
		this.stepSize = stepSize;
	}
	
	/**
	 * Passes the method and cut-off, together with the stored step size, to the relative risk.
	 * relativeRisk must be set beforehand because it is dereferenced directly.
	 */
	public BetaValue getBetaValue(CalculationMethod method, double cutOff) {
		return relativeRisk.calculateBetaValue(method, cutOff, stepSize);
	}
}
