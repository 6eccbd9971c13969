/*
 * Combines a fixed baseline value with a population-at-risk share in [0, 1] and reports the
 * effective incidence as their product, the same for every age group. Both numbers are carried as
 * XML attributes, copied together, and written as a two-cell report row.
 */
package org.evlazo.climaqh.model.entities.baselines;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAttribute;

import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;
import org.evlazo.climaqh.model.enumerator.IncidenceUnit;

/**
 * An {@link SimpleBaselineIncidence} also holding a percentage of the general
 * (affected) population assumed at risk, although not all will be affected.
 */
public class BaselineIncidenceWithPopulationAtRiskPercentage extends SimpleBaselineIncidence {

	private double populationAtRiskPercentage = 0;

	public BaselineIncidenceWithPopulationAtRiskPercentage() {
		super();
	}

	public BaselineIncidenceWithPopulationAtRiskPercentage(IncidenceUnit incidenceUnit, double baselineValue,
			double populationAtRiskPercentage) {
		super(incidenceUnit, baselineValue);

		// Only this constructor checks the range; the setter accepts any value.
		if (populationAtRiskPercentage < 0 || populationAtRiskPercentage > 1)
			throw new IllegalArgumentException();

		setPopulationAtRiskPercentage(populationAtRiskPercentage);
	}

	@Override
	public double getBaselineIncidence(QuinquennialAgeGroup ageGroup) {
		// E.g. baseline value 200 and share 0.25 give 50 for any age group.
		return populationAtRiskPercentage * getBaselineValue();
	}

	@XmlAttribute
	public double getPopulationAtRiskPercentage() {
		return populationAtRiskPercentage;
	}

	public void setPopulationAtRiskPercentage(double populationAtRiskPercentage) {
		this.populationAtRiskPercentage = populationAtRiskPercentage;
	}

	@Override
	public double getPercentageOfPopulationpAtRisk() {
		return getPopulationAtRiskPercentage();
	}

	@Override
	public BaselineIncidence copy() {
		BaselineIncidenceWithPopulationAtRiskPercentage copy = new BaselineIncidenceWithPopulationAtRiskPercentage(
				getIncidenceUnit(), getBaselineValue(), 0);
		copy.setPopulationAtRiskPercentage(populationAtRiskPercentage);
		return copy;
	}

	@Override
	public String[] generateReportTableRow() {
		return new String[] { BigDecimal.valueOf(getBaselineValue()).toString(),
				BigDecimal.valueOf(populationAtRiskPercentage).toString() };
	}
}
