/*
 * Units in which incidence figures are stated. Each has a population scale, an optional label for
 * the population at risk, and an IncidenceUnitGroup that says how the figure relates to the
 * population.
 */
package org.evlazo.climaqh.model.enumerator;

import org.evlazo.climaqh.i18n.Messages;

public enum IncidenceUnit {
	
	/**
	 * The two total units use scale 0. The relative units use the number of people the figure is
	 * per, such as 1000 for Per1KPopulation and 100000 for Per100KPopInAffectedPopulation.
	 */
	TotalRelativeToIndividualAgeGroups(0, null, IncidenceUnitGroup.TotalRelativeToIndividualAgeGroups),
	
	NrOfPostneonatalDeaths(0, null, IncidenceUnitGroup.TotalYearlyAmount),
	
	Per1KPopulation(1000, null, IncidenceUnitGroup.RelativeToAffectedPopulation),
	PerPersonInAgeGroup(1, null, IncidenceUnitGroup.RelativeToAffectedPopulation),
	Per100KPopInAffectedPopulation (100000, null, IncidenceUnitGroup.RelativeToAffectedPopulation),
	
	PerEmployedPerson(1, Messages.getString("IncidenceUnit.EmployedPersons"), IncidenceUnitGroup.PerPersonsAtRisk),
	
	PerAsthmaticChild(1, Messages.getString("IncidenceUnit.AsthmaticChildren"), IncidenceUnitGroup.PerPersonsAtRisk),
	
	PerChildWithChronicBronchitis(1, null, IncidenceUnitGroup.PercentageOfPopAtRisk);

	private final int unit;
	/**
	 * Only PerEmployedPerson and PerAsthmaticChild carry a label; every other unit holds null, so
	 * callers must handle null.
	 */
	private final String occurence;
	private final IncidenceUnitGroup incidenceUnitGroup;
	
	private IncidenceUnit(int unit, String occurence, IncidenceUnitGroup incidenceUnitGroup) {
		this.unit = unit;
		this.occurence = occurence;
		this.incidenceUnitGroup = incidenceUnitGroup;
	}
	
	public int getUnit() {
		return unit;
	}
	
	public String getOccurence() {
		return occurence;
	}

	public IncidenceUnitGroup getIncidenceUnitGroup() {
		return incidenceUnitGroup;
	}
	
	public enum IncidenceUnitGroup{
		TotalRelativeToIndividualAgeGroups,
		TotalYearlyAmount,
		RelativeToAffectedPopulation,
		PerPersonsAtRisk,
		PercentageOfPopAtRisk
	}
}
