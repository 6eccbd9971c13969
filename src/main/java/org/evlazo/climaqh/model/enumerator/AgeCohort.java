/*
 * Fixed age cohorts. Each has a label read from Messages when the enum loads and an AgeGroup span;
 * the open-ended cohorts use 120 as their upper age. overlapsWith delegates to that span.
 */
package org.evlazo.climaqh.model.enumerator;

import org.evlazo.climaqh.i18n.Messages;
import org.evlazo.climaqh.model.entities.demographics.AgeGroup;

public enum AgeCohort {

	CHILDREN_0_4(Messages.getString("AgeCohort.CHILDREN_0_4"), new AgeGroup(0, 4)),
	ADULTS_25_Plus(Messages.getString("AgeCohort.ADULTS_25_Plus"), new AgeGroup(25, 120)),
	ADULTS_30_Plus(Messages.getString("AgeCohort.ADULTS_30_Plus"), new AgeGroup(30, 120)),
	ALL_AGES(Messages.getString("AgeCohort.ALL_AGES"), new AgeGroup(0, 120)),
	ADULTS_27_Plus(Messages.getString("AgeCohort.ADULTS_27_Plus"), new AgeGroup(27, 120)),
	NEWBORN(Messages.getString("AgeCohort.NEWBORN"), new AgeGroup(0, 0)),
	CHILDREN_6_12(Messages.getString("AgeCohort.CHILDREN_6_12"), new AgeGroup(6, 12)),
	CHILDREN_5_19(Messages.getString("AgeCohort.CHILDREN_5_19"), new AgeGroup(5, 19)),
	ADULTS_15_64(Messages.getString("AgeCohort.ADULTS_15_64"), new AgeGroup(15, 64)),
	ADULTS_18_65(Messages.getString("AgeCohort.ADULTS_18_65"), new AgeGroup(18, 65)),
	ADULTS_18_Plus(Messages.getString("AgeCohort.ADULTS_18_Plus"), new AgeGroup(18, 120));
	
	private String name;
	private AgeGroup ageGroup;

	/**
	 * Enum constants are singletons, so the setters change the cohort for every caller in the
	 * program.
	 */
	AgeCohort(String name, AgeGroup ageGroup) {
		this.setName(name);
		this.setAgeGroup(ageGroup);
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AgeGroup getAgeGroup() {
		return this.ageGroup;
	}

	public void setAgeGroup(AgeGroup ageGroup) {
		this.ageGroup = ageGroup;
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Delegates to AgeGroup.overlapsWith; IERDefaultValue tests the cohort's group the same way to
	 * decide whether a risk applies.
	 */
	public boolean overlapsWith(AgeGroup ageGroup) {
		return getAgeGroup().overlapsWith(ageGroup);
	}

	

}
