package org.evlazo.climaqh.model.entities.baselines;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;
import org.evlazo.climaqh.model.enumerator.IncidenceUnit;

/**
 * Holds baselines for a country and health endpoint.
 *
 */
@XmlSeeAlso({ AgeGroupSpecificBaselineIncidence.class, SimpleBaselineIncidence.class,
		PercentageOfPopulationAtRiskBaselineIncidence.class })
public abstract class BaselineIncidence {

	// Unit the baseline values are expressed in; it is left null by the no-argument constructor
	// used for XML unmarshalling.
	private IncidenceUnit incidenceUnit;

	public BaselineIncidence() {
	}

	public BaselineIncidence(IncidenceUnit incidenceUnit) {
		super();
		this.incidenceUnit = incidenceUnit;
	}

	// Subclasses that do not vary by age ignore the ageGroup argument.
	public abstract double getBaselineIncidence(QuinquennialAgeGroup ageGroup);

	/**
	 * Get the percentage of the population considered at risk for this baseline
	 * incidence.
	 *
	 * @return A number in [0, 1] specifying the percentage of the overall cohort
	 *         assumed to be potentially affected by the health endpoint considered
	 *         here.
	 */
	public abstract double getPercentageOfPopulationpAtRisk();

	@XmlAttribute
	public IncidenceUnit getIncidenceUnit() {
		return incidenceUnit;
	}

	public void setIncidenceUnit(IncidenceUnit incidenceUnit) {
		this.incidenceUnit = incidenceUnit;
	}

	// Returns an independent instance of the same concrete type, so edits to the copy leave the
	// original unchanged.
	public abstract BaselineIncidence copy();

	// Returns the data cells of one report table row, without the leading area name column, in the
	// column order of the matching header.
	public abstract String[] generateReportTableRow();

}
