/*
 * Stores one baseline incidence value per five-year age group and answers lookups by group,
 * falling back to 0 when a group has no entry. The map is filled through the setters and pruned
 * against a collection of valid groups. It is exposed live for XML binding through an adapter,
 * duplicated by copy, and turned into one report row whose cells follow ascending minimum age.
 */
package org.evlazo.climaqh.model.entities.baselines;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.evlazo.climaqh.model.entities.demographics.AgeGroup;
import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;
import org.evlazo.climaqh.model.enumerator.IncidenceUnit;
import org.evlazo.climaqh.util.jaxb.QuinquennialAgeGroupBaselineMapAdapter;

public class AgeGroupSpecificBaselineIncidence extends BaselineIncidence {

	/**
	 * Keyed by age group; a key mapped to null reads back as 0 in getBaselineIncidence, the same
	 * as a missing key.
	 */
	private Map<QuinquennialAgeGroup, Double> baselinePerAgeGroup = new HashMap<>();

	public AgeGroupSpecificBaselineIncidence() {
		super();
	}

	public AgeGroupSpecificBaselineIncidence(IncidenceUnit incidenceUnit) {
		super(incidenceUnit);
	}

	@Override
	public double getBaselineIncidence(QuinquennialAgeGroup ageGroup) {
		Double result = baselinePerAgeGroup.get(ageGroup);
		return result == null ? 0 : result.doubleValue();
	}

	public void setNewValueForAgeGroup(QuinquennialAgeGroup ageGroup, Double newValue) {
		baselinePerAgeGroup.put(ageGroup, newValue);
	}

	@XmlJavaTypeAdapter(value = QuinquennialAgeGroupBaselineMapAdapter.class)
	public Map<QuinquennialAgeGroup, Double> getBaselinePerAgeGroup() {
		return baselinePerAgeGroup;
	}

	public void setBaselinePerAgeGroup(Map<QuinquennialAgeGroup, Double> baselinePerAgeGroup) {
		this.baselinePerAgeGroup = baselinePerAgeGroup;
	}

	public void setBaselineForAgeGroup(QuinquennialAgeGroup ageGroup, Double baseline) {
		baselinePerAgeGroup.put(ageGroup, baseline);
	}

	@Override
	public double getPercentageOfPopulationpAtRisk() {
		// Always the whole cohort: no share is applied on top of the per-group values.
		return 1;
	}

	public void removeInvalidAgeGroups(Collection<QuinquennialAgeGroup> validAgeGroups) {
		// Keys are gathered first and removed in a second loop, because removing from the map
		// while iterating its key set would throw ConcurrentModificationException.
		Set<QuinquennialAgeGroup> ageGroupsToRemove = new HashSet<>();
		for (QuinquennialAgeGroup quinquennialAgeGroup : baselinePerAgeGroup.keySet()) {
			if (!validAgeGroups.contains(quinquennialAgeGroup)) {
				ageGroupsToRemove.add(quinquennialAgeGroup);
			}
		}
		for (QuinquennialAgeGroup quinquennialAgeGroup : ageGroupsToRemove) {
			baselinePerAgeGroup.remove(quinquennialAgeGroup);
		}
	}

	@Override
	public BaselineIncidence copy() {
		AgeGroupSpecificBaselineIncidence result = new AgeGroupSpecificBaselineIncidence(getIncidenceUnit());

		// A new map is built, so adding or removing groups on the copy does not reach this
		// instance; the age group keys and immutable Double values are shared.
		Map<QuinquennialAgeGroup, Double> newBaselinePerAgeGroup = getBaselinePerAgeGroup().entrySet().stream()
				.collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue()));
		result.setBaselinePerAgeGroup(newBaselinePerAgeGroup);

		return result;
	}

	@Override
	public String[] generateReportTableRow() {
		// Ensure reproducible order by using list of sorted age groups
		List<QuinquennialAgeGroup> ageGroups = baselinePerAgeGroup.keySet().stream()
				.sorted(Comparator.comparing(AgeGroup::getMinAge)).collect(Collectors.toList());
		// There is one cell per stored group, e.g. keys with minimum ages 10, 0 and 5 give cells
		// for 0, 5 and 10 in that order. The row lines up with an age-group header only when the
		// stored keys match its groups.
		String[] result = new String[ageGroups.size()];
		int i = 0;
		for (QuinquennialAgeGroup quinquennialAgeGroup : ageGroups) {
			// Use BigDecimal format to avoid scientific notation to be written
			result[i] = BigDecimal.valueOf(getBaselineIncidence(quinquennialAgeGroup)).toString();
			i++;
		}
		return result;
	}
}
