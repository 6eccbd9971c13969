/*
 * Groups IER table rows by AgeGroup in a HashMap. Rows are appended per group, can be re-sorted by
 * concentration, and are looked up for a five-year age group by containment.
 */
package org.evlazo.climaqh.model.entities.ier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.evlazo.climaqh.model.entities.demographics.AgeGroup;
import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;

public class HealthEndpointAggregatedIERTableEntry {

	public Map<AgeGroup, List<IERTableEntry>> ierEntriesPerAgeGroup = new HashMap<>();
	
	public void addTableEntry(AgeGroup ageGroup, IERTableEntry ierTableEntry) {
		// A missing key gets a fresh list, so repeated calls for one group append rows in call
		// order.
		if(!ierEntriesPerAgeGroup.containsKey(ageGroup)) {
			ierEntriesPerAgeGroup.put(ageGroup, new ArrayList<>());
		}
		ierEntriesPerAgeGroup.get(ageGroup).add(ierTableEntry);
	}
	
	public void sortIEREntriesByConcentration() {
		for(AgeGroup key : ierEntriesPerAgeGroup.keySet()) {
			// Each list is replaced by a sorted copy. Putting a value under an existing key while
			// iterating the key set is not a structural change, so the loop keeps running.
			List<IERTableEntry> entries = new ArrayList<>(ierEntriesPerAgeGroup.get(key));
			entries.sort(Comparator.comparing(IERTableEntry::getConcentration));
			ierEntriesPerAgeGroup.put(key, entries);
		}
	}
	
	/**
	 * Returns the stored list itself for the first key whose group contains ageGroup. If the first
	 * relevant key only overlaps ageGroup, or no key matches, the result is a new empty list.
	 * HashMap order decides which key comes first.
	 */
	public List<IERTableEntry> getTableEntriesForAgeGroup(QuinquennialAgeGroup ageGroup) {
		for(AgeGroup key : ierEntriesPerAgeGroup.keySet()) {
			if(key.containsAgeGroup(ageGroup)) {
				return ierEntriesPerAgeGroup.get(key);
			} else if(key.overlapsWith(ageGroup)) {
				return new ArrayList<>();
			}
		}
		return new ArrayList<>();
	}
	
	
}
