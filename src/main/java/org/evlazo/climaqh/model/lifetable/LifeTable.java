/*
 * Holds a life table as a list of simulated years, each listing single-age cohorts, and derives
 * remaining life expectancy from it. Each cohort is followed diagonally: its age goes up by one in
 * each simulated year. Years are appended in simulation order, and year 0 is the baseline that
 * supplies the cohort count and the entry populations.
 */
package org.evlazo.climaqh.model.lifetable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;

public class LifeTable {

	private List<SimulationYear> simulatedYears = new ArrayList<>();
	
	/**
	 * Follows the cohort aged forAge through the years (year i, age forAge+i) and sums its years
	 * of life. It stops at the oldest age or the last year, then divides by that age's entry
	 * population in year 0. For example, with ages 0..100 and forAge 2, years 0..98 are summed. An
	 * empty table or a zero entry population yields 0.
	 */
	public double getExpectedLifeRemaining(int forAge) throws IllegalArgumentException{
		if(simulatedYears.size() == 0) {
			return 0;
		} else if (forAge >= simulatedYears.size()) {
			throw new IllegalArgumentException("For calculating the expected life remaining, # of years to calculate has to be as large as the number of ages.");
		}
		double lifeyears = 0;
		int i = 0;
		for(int age = forAge; i < simulatedYears.size() && age <= (simulatedYears.get(0).getNumberOfAgeCohorts() - 1); age++, i++) {
			lifeyears += simulatedYears.get(i).getAgeCohorts().get(age).getYearsOfLife();
		}
		double entry = simulatedYears.get(0).getAgeCohorts().get(forAge).getEntryPopulation();
		return entry != 0 ? lifeyears / entry : 0;
	}

	/**
	 * @see org.evlazo.climaqh.model.lifetable.LifeTableCalculator
	 * @param simYear
	 */
	public void addSimulationYear(SimulationYear simYear) {
		this.simulatedYears.add(simYear);
	}
	
	public int getNumberOfAgeCohorts() {
		if(simulatedYears.size() > 0) {
			return simulatedYears.get(0).getNumberOfAgeCohorts();
		} else {
			return 0;
		}
	}

	/**
	 * Returns the live list, so additions to it change this table.
	 */
	public List<SimulationYear> getSimulatedYears() {
		return simulatedYears;
	}

	public void setSimulatedYears(List<SimulationYear> years) {
		this.simulatedYears = years;
	}
	
	public int getNumberOfSimulatedYears() {
		return this.simulatedYears.size();
	}
	
	public SimulationYear getLastSimulatedYear() {
		if(simulatedYears.size() == 0) {
			return null;
		} else {
			return this.getSimulatedYears().get(this.getNumberOfSimulatedYears() - 1);
		}
	}

	/**
	 * Calls the per-age method for every age from 0 to the maximum age, so it throws if the table
	 * has fewer simulated years than that.
	 */
	public Map<Integer, Double> getExpectedLifeRemaining() {
		Map<Integer,Double> result = new HashMap<>();
		for(int i = 0; i <= QuinquennialAgeGroup.MAXIMUM_AGE; i++) {
			result.put(i, this.getExpectedLifeRemaining(i));	
		}
		return result;
	}
}
