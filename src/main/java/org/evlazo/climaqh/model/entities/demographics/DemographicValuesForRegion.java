/*
 * Stores one region's list of quinquennial age groups and derives population and mortality totals
 * from it. Groups that a requested range cuts through are prorated by their share of years.
 * Instances come from a list, from XML, or from summing several regions group by group into a new
 * aggregate. Every query walks the list, so ageGroups must be set first.
 */
package org.evlazo.climaqh.model.entities.demographics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement 
public class DemographicValuesForRegion {
    
  private List<QuinquennialAgeGroup> ageGroups;
  private Map<Short, Double> expectedLifeRemainingPerAge;
  
  
  public DemographicValuesForRegion() {
    
  }

  public @XmlElement List<QuinquennialAgeGroup> getAgeGroups() {
    return ageGroups;
  }

  public void setAgeGroups(List<QuinquennialAgeGroup> ageGroups) {
    this.ageGroups = ageGroups;
  }

  
  public DemographicValuesForRegion(List<QuinquennialAgeGroup> ageGroups) {
    this.ageGroups = ageGroups;
  }

  /**
   * Adds whole groups starting at or above age, plus a prorated share of the group that straddles
   * it; for age 7 and a 5-9 group of 500, (9 + 1 - 7) / 5 = 0.6 contributes 300.
   */
  public Double getPopOlderThan(int age) {
    Double result = 0.0;
    for (QuinquennialAgeGroup ageGroup : ageGroups) {
      if(ageGroup.getMinAge() >= age) {
        result += ageGroup.getPopulation();
      }else if(ageGroup.getMinAge() < age &&  ageGroup.getMaxAge() >= age  ) {
        // partial group: share of its years at or above the given age
        result += ((ageGroup.getMaxAge() + 1 - age )/(double) ageGroup.getNumberOfYears())  * ageGroup.getPopulation(); 
      }
    }
    return result;
  }
 
  public long getAllPop() {
    long result = 0;
    for (QuinquennialAgeGroup quinquennialAgeGroup : ageGroups) {
      // Each addition truncates the running sum, so fractional population is lost.
      result +=quinquennialAgeGroup.getPopulation() ;
    }
    return result;
  }

  public QuinquennialAgeGroup getAgeGroup(QuinquennialAgeGroup ageGroup) {
    // Matches by bounds only and returns null when no group has the same range.
    return ageGroups.stream().filter(a-> a.equals(ageGroup)).findAny().orElse(null);
  }
  public QuinquennialAgeGroup getAgeGroupWithMinAge(int minAge) {
    return ageGroups.stream().filter(a-> a.getMinAge().equals(minAge)).findAny().orElse(null);
  }

  public long getPopulation(int minAge, int maxAge) {   
    // A negative maxAge becomes the open-ended maximum through the AgeGroup constructor.
    final AgeGroup auxAgeGroup = new AgeGroup(minAge, maxAge);
    double result = 0;
    for (QuinquennialAgeGroup quinquennialAgeGroup : ageGroups) {
      // Each group contributes its population times the share of its years inside the query;
      // querying 3-7 over 0-4 with 1000 and 5-9 with 500 gives 400 + 300 = 700, truncated to a
      // long at the end.
      result += quinquennialAgeGroup.getPopulation() * ((double)quinquennialAgeGroup.getOverlappingYearsWithAgeGroup(auxAgeGroup)/(double)quinquennialAgeGroup.getNumberOfYears());
    }
    
    return (long) result;
  }

  public double getAllCauseMortality() {
    double result = 0;
    for (QuinquennialAgeGroup quinquennialAgeGroup : ageGroups) {
      result += quinquennialAgeGroup.getAllCauseDeaths();
    }
    return result;
  }
  
  
  public static DemographicValuesForRegion aggregateDemographicValues(List<DemographicValuesForRegion> demographicValues) {
    // A null or empty input yields an instance whose age-group list is unset.
    if(demographicValues == null || demographicValues.isEmpty()) return new DemographicValuesForRegion();
    // The first region's groups set the output layout; every region must hold a group with the
    // same bounds, since getAgeGroup returns null otherwise.
    List<QuinquennialAgeGroup> consideredAgeGroups = demographicValues.get(0).getAgeGroups();
    List<QuinquennialAgeGroup> finalAgeGroups = new ArrayList<>();
    for (QuinquennialAgeGroup quinquennialAgeGroup : consideredAgeGroups) {
      double pop = 0;
      double allDeahts = 0;
      for (DemographicValuesForRegion demographicValuesForRegion : demographicValues) {
        pop+=demographicValuesForRegion.getAgeGroup(quinquennialAgeGroup).getPopulation();
        allDeahts+=demographicValuesForRegion.getAgeGroup(quinquennialAgeGroup).getAllCauseDeaths();
      }
      // Copies the bounds into a new group, so the inputs' group objects are left unchanged.
      QuinquennialAgeGroup newAgeGroup = new QuinquennialAgeGroup(quinquennialAgeGroup);
      newAgeGroup.setAllCauseDeaths(allDeahts);
      newAgeGroup.setPopulation(pop);
      finalAgeGroups.add(newAgeGroup);
    }
    return new DemographicValuesForRegion(finalAgeGroups);
  }
  
 
  public static DemographicValuesForRegion generateDefault(){
    return new DemographicValuesForRegion(QuinquennialAgeGroup.generateAllAgesQuinquennialAgeGroups());
  }
  
 
}
