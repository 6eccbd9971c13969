/*
 * Orders health endpoints by the age group of their affected cohort. The maximum age decides first
 * and the minimum age second. When both bounds are equal, the endpoints' own natural ordering
 * decides.
 */
package org.evlazo.climaqh.util;

import java.util.Comparator;

import org.evlazo.climaqh.model.entities.HealthEndpoint;
import org.evlazo.climaqh.model.entities.demographics.AgeGroup;

public class HealthEndpointComparatorMaxMin implements Comparator< HealthEndpoint> {
	
	@Override
	public int compare(HealthEndpoint o1, HealthEndpoint o2) {
		AgeGroup ag1 = o1.getAffectedAgeCohort().getAgeGroup();
		AgeGroup ag2 = o2.getAffectedAgeCohort().getAgeGroup();
		
		// The maximum age wins over the minimum age, so a group of 0-17 sorts before 15-64 because
		// 17 is below 64.
		if (!ag1.getMaxAge().equals(ag2.getMaxAge())) {
			return ag1.getMaxAge().compareTo(ag2.getMaxAge());
		} else if (!ag1.getMinAge().equals(ag2.getMinAge())) {
			return ag1.getMinAge().compareTo(ag2.getMinAge());
		} else {
			return o1.compareTo(o2);
		}
	}
	
}
