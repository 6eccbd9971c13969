/*
 * Holds IER relative-risk tables, a cut-off and an AgeCohort, and turns a concentration and a
 * five-year age group into a RelativeRiskValue. interpolateRRValue returns a neutral risk of 1.0
 * at or below the cut-off, outside the cohort, or when there are no table rows. Otherwise it takes
 * the rows at the floor and ceiling concentration from lookupNearestNeighbour and interpolates
 * between them for each Confidence level. standards must be set before any lookup.
 */
package org.evlazo.climaqh.model.entities.ier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.evlazo.climaqh.model.defaultValues.CalculationDefaultValue;
import org.evlazo.climaqh.model.entities.demographics.AgeGroup;
import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;
import org.evlazo.climaqh.model.enumerator.AgeCohort;
import org.evlazo.climaqh.model.enumerator.Confidence;
import org.evlazo.climaqh.model.helpers.RelativeRiskValue;

public class IERDefaultValue implements CalculationDefaultValue {

	private HealthEndpointAggregatedIERTableEntry standards;
	private double cutOff;
	private AgeCohort ageCohort;
	
	public List<AgeGroup> getAgeGroupsForHealthEndpoint(String healthEndpoint) {
		// Copies the key set so sorting leaves the map untouched, then orders groups by minimum
		// age and, within the same minimum, by maximum age.
		List<AgeGroup> ageGroups = new ArrayList<AgeGroup>(standards.ierEntriesPerAgeGroup.keySet());
		ageGroups.sort( new Comparator<AgeGroup>() {
			@Override
			public int compare(AgeGroup o1, AgeGroup o2) {
				if(o1.getMinAge().intValue() < o2.getMinAge().intValue()) {
					return -1;
				}
				else if(o1.getMinAge() == o2.getMinAge()) {
					return o1.getMaxAge().compareTo(o2.getMaxAge());
				} 
				return 1;
			}});
		return ageGroups;
	}

	public HealthEndpointAggregatedIERTableEntry getStandards() {
		return standards;
	}

	public void setStandards(HealthEndpointAggregatedIERTableEntry standards) {
		this.standards = standards;
	}

	public double getMaxConcentration(String healthOutcome, QuinquennialAgeGroup ageGroup) {
		int maxConcentration = 0;
		// Takes the last row, which holds the highest concentration only after
		// sortIEREntriesByConcentration has run. With no rows the result is 0.
		List<IERTableEntry> ierTableEntries = standards.getTableEntriesForAgeGroup(ageGroup);
		if(ierTableEntries != null && ierTableEntries.size()>0) {
			return ierTableEntries.get(ierTableEntries.size()-1).concentration;
		}
		return maxConcentration;
	}
	
	public IERTableEntry lookupNearestNeighbour(QuinquennialAgeGroup ageGroup, int concentration) {
		IERTableEntry nearestNeighbour = null;
		// An exact concentration match returns at once. Otherwise the row with the smallest
		// distance wins, and the strict comparison keeps the earlier row on ties: rows 10 and 14
		// with target 12 give 10. An empty list gives null.
		for(IERTableEntry ierTableEntry : standards.getTableEntriesForAgeGroup(ageGroup)) {
			if(ierTableEntry.getConcentration()==concentration) return ierTableEntry;
			if(nearestNeighbour == null || Math.abs(nearestNeighbour.concentration-concentration) > Math.abs(ierTableEntry.concentration-concentration)) {
				nearestNeighbour = ierTableEntry;
			}
		}
		return nearestNeighbour;
	}

	public RelativeRiskValue interpolateRRValue(double hepCutOff, QuinquennialAgeGroup ageGroup, double concentration) {
		if(concentration <= hepCutOff) {
			return new RelativeRiskValue(1.0,1.0,1.0);
		}
		
		// ageCohort must be set before this call, because its group is read here.
		if(!ageCohort.getAgeGroup().overlapsWith(ageGroup)) {
				return new RelativeRiskValue(1.0,1.0,1.0);
		}
		
		// For 12.4 the floor lookup targets 12 and the ceiling lookup targets 13. For a whole
		// number such as 12, both target 12.
		IERTableEntry nearestLowerNeighbour = lookupNearestNeighbour(ageGroup, (int)Math.floor(concentration));
		IERTableEntry nearestUpperNeighbour = lookupNearestNeighbour(ageGroup, (int)Math.ceil(concentration));
		
		if(nearestLowerNeighbour==null || nearestUpperNeighbour==null) {
			return new RelativeRiskValue(1.0,1.0,1.0);
		}
		
		RelativeRiskValue ret = new RelativeRiskValue();
		
		// linear interpolation between the floor and ceiling concentration entries
		for(Confidence confidence : Confidence.values()) {
			// The fractional part weights the upper row: with RR 1.10 at 12 and 1.20 at 13,
			// concentration 12.4 gives 1.10 + 0.4 × 0.10 = 1.14.
			double decimalPart = concentration - ((int)concentration);
			double rrLow = nearestLowerNeighbour.value.getConfidenceValue(confidence);
			double rrHigh = nearestUpperNeighbour.value.getConfidenceValue(confidence);
			ret.setConfidenceValue(confidence, rrLow+decimalPart*(rrHigh-rrLow));
		}
		return ret;
	}

	public double getCutOff() {
		return cutOff;
	}

	public void setCutOff(double cutOff) {
		this.cutOff = cutOff;
	}

	public AgeCohort getAgeCohort() {
		return ageCohort;
	}

	public void setAgeCohort(AgeCohort ageCohort) {
		this.ageCohort = ageCohort;
	}
	
}
