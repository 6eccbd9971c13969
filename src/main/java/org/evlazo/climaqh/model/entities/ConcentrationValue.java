package org.evlazo.climaqh.model.entities;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import org.evlazo.climaqh.model.enumerator.PollutantConcentrationUnit;

/**
 * 
 * Holds a number and a PollutantConcentrationUnit, can be used to add fractions
 * of the same Molecule and / or unit. Convenience class, stores as entered (if
 * not isAbsoluteValue), even if this is possibly negative.
 * 
 */
@XmlRootElement
public class ConcentrationValue implements Comparable<ConcentrationValue>{
	
	private Double value;
	
	private PollutantConcentrationUnit unit;

	private boolean absoluteValue;

	public ConcentrationValue() {
		super();
		this.unit = PollutantConcentrationUnit.MGM3;
		this.value = 0d;
		absoluteValue = true;
	}

	public ConcentrationValue(boolean absolutevalue) {
		super();
		this.unit = PollutantConcentrationUnit.MGM3;
		this.value = 0d;
		absoluteValue = absolutevalue;
	}
	
	public ConcentrationValue(Double value, PollutantConcentrationUnit unit, boolean absoluteValue) {
		super();
		this.value = value == null ? 0 : value; //If no value is given, 0 is input
		this.unit = unit;
		this.absoluteValue = absoluteValue;
	}

	/**
	 * Converts o into this object's unit in place before comparing, so o's stored unit and value
	 * change as a side effect.
	 */
	@Override
	public int compareTo(ConcentrationValue o) {
		o.convertToUnit(getUnit());
		return this.value.compareTo(o.getValue()); 
	}
	
	@XmlAttribute
	public Double getValue() {
		return value;
	}

	/**
	 * Sets the value, if this is an absolute value rounds the value to a minimum
	 * of 0, else stores it as given (e.g. for calculating net change in non-absolute
	 * values).
	 * 
	 * @param value
	 */
	public void setValue(Double value) {
		if(value == null)
		{
			this.value = 0d;
			return;
		}
		if (absoluteValue)
			this.value = value < 0 ? 0 : value;
		else
			this.value = value;
	}

	@XmlAttribute
	public PollutantConcentrationUnit getUnit() {
		return unit;
	}

	public void setUnit(PollutantConcentrationUnit unit) {
		this.unit = unit;
	}

	/**
	 * converts the existing value into the specified unit and stores the new
	 * unit. does nothing if the unit is already contained
	 * 
	 * @param unit
	 */
	public void convertToUnit(PollutantConcentrationUnit unit) {
		if (this.unit.equals(unit))
			return;
		// Converts through micrograms per square metre: value * fromFactor / toFactor. For
		// example, 2 in a unit with factor 1000 becomes 2000 in a unit with factor 1.
		double factorFromMGPSMToUnit = 1d / unit.getFactorToMicroGramPerSquaredMeter();
		// Goes through setValue, so an absolute value that would be negative is stored as 0.
		setValue(getValue() * getUnit().getFactorToMicroGramPerSquaredMeter()
				* factorFromMGPSMToUnit);
		setUnit(unit);
	}

	public void addConcentratrationValue(ConcentrationValue concentrationValue) {
		// The argument is converted to this unit in place before it is added.
		concentrationValue.convertToUnit(getUnit());
		setValue(this.getValue() + concentrationValue.getValue());
	}

	public void subtractConcentratrationValue(ConcentrationValue concentrationValue) {
		concentrationValue.convertToUnit(getUnit());
		// For an absolute value, a result below zero is clamped to 0.
		double newValue = this.getValue() - concentrationValue.getValue();
		this.setValue(newValue);
	}

	/**
	 * Calculates the difference between the two given ConcentrationValues,
	 * e.g. to get a average reduction.
	 * C1 must be absolute; the return value is relative if C2 is absolute
	 * @param c1
	 * @param c2
	 * @return
	 */
	public static ConcentrationValue calculateDifference(ConcentrationValue c1, ConcentrationValue c2) {
		if(!c1.isAbsoluteValue())
			throw new IllegalArgumentException();
		// The result starts at 0 in the default unit. Its absolute flag is set before the
		// arithmetic, so clamping applies only when c2 is relative. Example: c1 = 10 and an
		// absolute c2 = 12 give a relative -2.
		ConcentrationValue result = new ConcentrationValue();
		result.setAbsoluteValue(!c2.isAbsoluteValue());
		result.addConcentratrationValue(c1);
		result.subtractConcentratrationValue(c2);
		return result;
	}

	/**
	 * Uses the same conversion as convertToUnit but leaves this object unchanged and applies no
	 * clamping.
	 */
	public Double getValueInUnit(PollutantConcentrationUnit unit) {
		double factorFromMGPSMToUnit = 1d / unit.getFactorToMicroGramPerSquaredMeter();
		return getValue() * getUnit().getFactorToMicroGramPerSquaredMeter()
				* factorFromMGPSMToUnit;
	}

	public boolean isAbsoluteValue() {
		return absoluteValue;
	}

	public void setAbsoluteValue(boolean absoluteValue) {
		this.absoluteValue = absoluteValue;
	}
	@Override
	public String toString() {
		return "ConcentrationValue " + value + " " + unit + " (" + (absoluteValue ? "absolute" : "relative") +")";
	}
}
