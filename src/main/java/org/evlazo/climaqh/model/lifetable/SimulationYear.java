/*
 * One year of the life-table simulation, holding single-age cohorts in age order. A new year is
 * created from the previous one by ageing each cohort one step, while the youngest cohort is
 * carried over. The actual year is the shared start year plus this year's offset, and years sort
 * by that offset.
 */
package org.evlazo.climaqh.model.lifetable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.evlazo.climaqh.model.entities.demographics.LifeTableAgeGroup;

public class SimulationYear implements Serializable, Comparable<SimulationYear>{

	private static final long serialVersionUID = 1978931114291166351L;

	/**
	 * Offset from starYear; 0 marks the baseline year.
	 */
	private int yearNumber;
	
	/**
	 * The year for which the baseline (and thus first year) is simulated
	 */
	private int starYear;
	
	private List<LifeTableAgeGroup> ageCohorts = new ArrayList<>();

	
	public double getYearsOfLife() {
		double sum = 0;
		for(LifeTableAgeGroup age : ageCohorts) {
			sum += age.getYearsOfLife();
		}
		return sum;
	}
	
	
	/**
	 * The from and to bounds are list indices and are inclusive, not ages; an index outside the
	 * cohort list throws.
	 */
	public double getYearsOfLife(int from, int to) {
		double sum = 0;
		for(int i = from; i <= to; i++) {
			LifeTableAgeGroup age = this.ageCohorts.get(i);
			sum += age.getYearsOfLife();
		}
		return sum;
	}

	public int getYear() {
		return this.starYear + this.yearNumber;
	}
	
	public int getYearNumber() {
		return yearNumber;
	}

	public void setYearNumber(int number) {
		this.yearNumber = number;
	}

	public int getStarYear() {
		return starYear;
	}

	public void setStarYear(int starYear) {
		this.starYear = starYear;
	}
	
	public int getNumberOfAgeCohorts() {
		return ageCohorts.size(); 
	}
	
	public List<LifeTableAgeGroup> getAgeCohorts() {
		return this.ageCohorts;
	}
	
	
	/**
	 * Searches by the stored age, not by list position, and returns null if no cohort has that
	 * age.
	 */
	public LifeTableAgeGroup getAgeCohort(int age) {
		for(LifeTableAgeGroup cohort : ageCohorts) {
			if(cohort.getAge() == age) 
				return cohort;
		}
		return null;
	}
	
	public void setAgeCohorts(List<LifeTableAgeGroup> ageCohorts) {
		this.ageCohorts = ageCohorts;
	}

	/**
	 * @see org.evlazo.climaqh.model.lifetable.LifeTableCalculator
	 */
	public SimulationYear simulateNextYear() {
		// The new year keeps the start year and adds one to the offset.
		SimulationYear nextYear = new SimulationYear();
		nextYear.setYearNumber(this.getYearNumber() + 1);
		nextYear.setStarYear(this.getStarYear());
		// Add cohort 0 to the next year
		LifeTableAgeGroup birthAgeCohort = this.getAgeCohorts().get(0).copyAgeGroup();
		nextYear.getAgeCohorts().add(0, birthAgeCohort);
		// Calculate for each age group the next age group.
		for(int i = 0; i < this.getAgeCohorts().size() - 1; i++) {
			LifeTableAgeGroup previousAgeCohort = this.getAgeCohorts().get(i);
			LifeTableAgeGroup nextAgeCohort = previousAgeCohort.simulateAgeCohort(this.getAgeCohorts().get(i +1));
			nextYear.getAgeCohorts().add(i + 1, nextAgeCohort);
		}
		return nextYear;
	}


	@Override
	public int compareTo(SimulationYear other) {
		// Only yearNumber is compared, so years with different start years but equal offsets are
		// ordered as equal.
		return Integer.compare(this.yearNumber, other.yearNumber);
	}
	
	
	
}
