/*
 * Holds one fixed baseline value that applies to every age group, with the whole cohort counted as
 * at risk; it copies itself and reports the value as a single cell.
 */
package org.evlazo.climaqh.model.entities.baselines;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;
import org.evlazo.climaqh.model.enumerator.IncidenceUnit;

/**
 * A baseline incidence with a fixed number of events.
 *
 */
@XmlSeeAlso({ BaselineIncidenceWithPopulationAtRiskPercentage.class })
public class SimpleBaselineIncidence extends BaselineIncidence {
	// Stays 0 until set when the no-argument constructor is used.
	private double baselineValue = 0;

	public SimpleBaselineIncidence() {
		super();
	}

	public SimpleBaselineIncidence(IncidenceUnit incidenceUnit, double baselineValue) {
		super(incidenceUnit);
		this.baselineValue = baselineValue;
	}

	@Override
	public double getBaselineIncidence(QuinquennialAgeGroup ageGroup) {
		// The age group is ignored, so every group gets the same value.
		return baselineValue;
	}

	@XmlAttribute
	public double getBaselineValue() {
		return baselineValue;
	}

	public void setBaselineValue(double baselineValue) {
		this.baselineValue = baselineValue;
	}

	@Override
	public double getPercentageOfPopulationpAtRisk() {
		return 1;
	}

	@Override
	public BaselineIncidence copy() {
		return new SimpleBaselineIncidence(getIncidenceUnit(), baselineValue);
	}

	@Override
	public String[] generateReportTableRow() {
		// BigDecimal.valueOf goes through Double.toString, so 0.1 is written as 0.1 rather than
		// its full binary expansion.
		return new String[] { BigDecimal.valueOf(baselineValue).toString() };
	}

}
