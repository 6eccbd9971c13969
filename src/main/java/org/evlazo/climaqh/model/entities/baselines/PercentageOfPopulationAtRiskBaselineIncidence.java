package org.evlazo.climaqh.model.entities.baselines;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAttribute;

import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;
import org.evlazo.climaqh.model.enumerator.IncidenceUnit;

/**
 * A baseline specification based on a percentage of exposed persons that is
 * independent of the actual exposed population in the scenario. Multiplying the
 * share with the population size yields the absolute number of exposed persons.
 *
 */
public class PercentageOfPopulationAtRiskBaselineIncidence extends BaselineIncidence {

	/**
	 * Fraction in [0, 1]; the setter does not check the range.
	 */
	private double percentageOfPopAtRisk;

	public PercentageOfPopulationAtRiskBaselineIncidence() {
		super();
	}

	public PercentageOfPopulationAtRiskBaselineIncidence(IncidenceUnit incidenceUnit, double percentageOfPopAtRisk) {
		super(incidenceUnit);
		if (percentageOfPopAtRisk < 0 || percentageOfPopAtRisk > 1)
			throw new IllegalArgumentException();
		this.percentageOfPopAtRisk = percentageOfPopAtRisk;
	}

	@Override
	public double getBaselineIncidence(QuinquennialAgeGroup ageGroup) {
		// Returns the unit number of the incidence unit rather than any stored value, and ignores
		// the age group.
		return getIncidenceUnit().getUnit();
	}

	@XmlAttribute
	public double getPercentageOfPopAtRisk() {
		return percentageOfPopAtRisk;
	}

	public void setPercentageOfPopAtRisk(double percentageOfPopAtRisk) {
		this.percentageOfPopAtRisk = percentageOfPopAtRisk;
	}

	@Override
	public double getPercentageOfPopulationpAtRisk() {
		return getPercentageOfPopAtRisk();
	}

	@Override
	public BaselineIncidence copy() {
		// Goes through the checking constructor, so copying an instance whose share was set out of
		// range throws IllegalArgumentException.
		return new PercentageOfPopulationAtRiskBaselineIncidence(getIncidenceUnit(), this.percentageOfPopAtRisk);
	}

	@Override
	public String[] generateReportTableRow() {
		// A single cell holding the share at risk, which fills the one header column of the share
		// case.
		return new String[] { BigDecimal.valueOf(percentageOfPopAtRisk).toString() };
	}

}
