/*
 * Builds five-year age groups, where the oldest group spans 95 to the shared maximum age of 120.
 * It can generate the full set of 20 empty groups covering ages 0 to 120. That set can also be
 * filtered down to the groups that overlap any given range.
 */
package org.evlazo.climaqh.model.entities.demographics;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Age group spanning five years; the last group runs from 95 up to the maximum age.
 */
@XmlRootElement(name = "QAgeGroup")
public class QuinquennialAgeGroup extends AgeGroup {
  private static final long serialVersionUID = 6035312047929053997L;

  private static final int HIGHEST_MINIMUM_AGE = 95;
  public static final int MAXIMUM_AGE = 120;
  
  public QuinquennialAgeGroup() {
  }

  public QuinquennialAgeGroup(int minAge, int maxAge) {
    super(minAge, maxAge, 0, 0);
  }

  public QuinquennialAgeGroup(int minAge, double pop, double allCauseDeath) {
    // Only the minimum is given, so the maximum is derived: 20 gives 20-24, and 95 gives 95-120.
    super(minAge, minAge != HIGHEST_MINIMUM_AGE ? minAge + 4 : MAXIMUM_AGE, pop, allCauseDeath);
  }

  public QuinquennialAgeGroup(QuinquennialAgeGroup quinquennialAgeGroup) {
    super(quinquennialAgeGroup.getMinAge(), quinquennialAgeGroup.getMaxAge(), quinquennialAgeGroup.getPopulation(), quinquennialAgeGroup.getAllCauseDeaths());
  }

  public static List<QuinquennialAgeGroup> generateAllAgesQuinquennialAgeGroups() {
    List<QuinquennialAgeGroup> result = new ArrayList<>();
    
    try {
      int i = 0;
      // Produces minimums 0, 5, ..., 90, which is 19 groups with zero population and deaths.
      while (i < HIGHEST_MINIMUM_AGE) {
        result.add(new QuinquennialAgeGroup(i, 0.0, 0.0));
        i+= 5;
      }
      result.add(new QuinquennialAgeGroup(HIGHEST_MINIMUM_AGE, MAXIMUM_AGE));

    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;

  }

  public static List<QuinquennialAgeGroup> generateAllQuinquennialAgeGroupsIntersectingAgeGroup(AgeGroup ageGroup) {
    List<QuinquennialAgeGroup> result = generateAllAgesQuinquennialAgeGroups();
    
    // Bounds are inclusive, so a 3-7 range selects 0-4 and 5-9.
    return result.stream().filter(a-> ageGroup.overlapsWith(a)).collect(Collectors.toList());
  }
}
