/*
 * Builds a life table from regional demographics. Five-year age groups are split into single-age
 * cohorts whose entry populations follow geometric survival, giving year 0. Each following year is
 * derived from the one before by the year's own simulation step.
 */
package org.evlazo.climaqh.model.lifetable;

import java.util.ArrayList;
import java.util.List;

import org.evlazo.climaqh.model.entities.demographics.AgeGroup;
import org.evlazo.climaqh.model.entities.demographics.DemographicValuesForRegion;
import org.evlazo.climaqh.model.entities.demographics.LifeTableAgeGroup;
import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;

public class LifeTableCalculator {

	
	/***
	 * Assuming entry population is expected at age birth.
	 * @param demographicsIn2030
	 * @return LifeTable
	 */
	public static LifeTable calculate(DemographicValuesForRegion demographicsIn2030) {
		// A missing demographic input gives no table instead of an exception.
		if(demographicsIn2030 == null) {
			return null;
		}
		LifeTable lifeTable = new LifeTable();
		
		/* Calculate entry population */
		SimulationYear currentYear = createInitialYear(demographicsIn2030.getAgeGroups());
		lifeTable.addSimulationYear(currentYear);
		// Simulates one year per age cohort, so the table holds cohorts+1 years. That is enough
		// for the expected-life lookup to follow any cohort up to the oldest age.
		for(int i = 0; i < currentYear.getNumberOfAgeCohorts(); i++) {
			SimulationYear nextYear = currentYear.simulateNextYear();
			lifeTable.addSimulationYear(nextYear);
			currentYear = nextYear;
		}
		return lifeTable;
	}
	
	/**
	 * Each age from min to max age becomes its own cohort. Each cohort keeps the group's total
	 * population and all-cause deaths, which are not split.
	 */
	private static SimulationYear createInitialYear(List<QuinquennialAgeGroup> ageGroups) {
		List<LifeTableAgeGroup> ageCohorts = new ArrayList<>();
		for (AgeGroup ageGroup : ageGroups) {
			double divisor = 0;
			/* Sum up what is absolutely to be expected if there are no deaths */
			Integer ageDif = ageGroup.getMaxAge() - ageGroup.getMinAge();  
			// The divisor is the sum of p^j for j = 0..(max-min), so that e, e·p, e·p²… add up to
			// the group's estimated entry population. For ages 0–4 with p=0.9 the divisor is
			// 4.0951, so an entry population of 1000 gives about 244.19 for age 0 and 219.77 for
			// age 1.
			for(int j = 0; j <= ageDif; j++) {
				divisor += Math.pow(ageGroup.getSurvivalProbability(), j); 
			}
			double previousEntryPopulation = 0;
			for (int i = ageGroup.getMinAge(); i <= ageGroup.getMaxAge(); i++) {
				double entryPopulation = 0;
				if(i == ageGroup.getMinAge()) {
					entryPopulation = ageGroup.getEstimatedEntryPopulation() / divisor; 
					previousEntryPopulation = entryPopulation;
				} else {
					entryPopulation = previousEntryPopulation * ageGroup.getSurvivalProbability();
					previousEntryPopulation = entryPopulation;
				}
				LifeTableAgeGroup newAge = new LifeTableAgeGroup(i, ageGroup.getPopulation(), ageGroup.getAllCauseDeaths());
				newAge.setEntryPopulation(entryPopulation);
				ageCohorts.add(newAge);
			}
		}
		SimulationYear initialYear = new SimulationYear();
		initialYear.setAgeCohorts(ageCohorts);
		initialYear.setYearNumber(0);
		// The baseline year is fixed at 2030; later years keep this value and differ only in
		// yearNumber.
		initialYear.setStarYear(2030);
		return initialYear;
	}
}
