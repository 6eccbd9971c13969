/*
 * Models an inclusive age range [minAge, maxAge] with a population and an all-cause death count,
 * written to XML with these four values as attributes. Equality, ordering and hashing use only the
 * two bounds, so groups with different figures but equal ranges count as the same group. The range
 * helpers measure overlap in whole years. The derived rates feed the life-table arithmetic in
 * subclasses.
 */
package org.evlazo.climaqh.model.entities.demographics;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

import org.evlazo.climaqh.i18n.MessageFormat;
import org.evlazo.climaqh.i18n.Messages;

@XmlRootElement
@XmlSeeAlso({ QuinquennialAgeGroup.class })
public class AgeGroup implements Serializable, Comparable<AgeGroup> {
  private static final long serialVersionUID = -2109992776015105219L;
  // -1 marks an unset bound when the no-argument constructor used by XML unmarshalling builds the
  // object.
  protected int minAge = -1;
  protected int maxAge = -1;
  protected double population = 0;
  protected double allCauseDeaths = 0;
  
  public AgeGroup() {
    
  }
  
  public AgeGroup(int minAge, Integer maxAge) {
    this.minAge = minAge;
    // a negative maximum age means the group is open-ended
    this.maxAge = maxAge < 0? QuinquennialAgeGroup.MAXIMUM_AGE : maxAge;
  }
  
  public AgeGroup(int minAge, int maxAge, double population, double allCauseDeaths) {
    this.minAge = minAge;
    this.maxAge = maxAge;
    this.population = population;
    this.allCauseDeaths = allCauseDeaths;
  }

  public AgeGroup(AgeGroup ageGroup) {
    this(ageGroup.getMinAge(), ageGroup.getMaxAge(), ageGroup.getPopulation(), ageGroup.getAllCauseDeaths());
  }

  public @XmlAttribute Integer getMinAge() {
    return minAge;
  }

  public void setMinAge(Integer minAge) {
    this.minAge = minAge;
  }

  public @XmlAttribute Integer getMaxAge() {
    return maxAge;
  }

  public void setMaxAge(Integer maxAge) {
    this.maxAge = maxAge;
  }

  public @XmlAttribute double getPopulation() {
    return population;
  }

  public void setPopulation(double population) {
    this.population = population;
  }

  public @XmlAttribute double getAllCauseDeaths() {
    return allCauseDeaths;
  }

  public void setAllCauseDeaths(double allCauseDeaths) {
    this.allCauseDeaths = allCauseDeaths;
  }

  @Deprecated
  public String getViewName() {
    return MessageFormat.format(Messages.getString(AgeGroup.class.getSimpleName() + ".Name"), String.valueOf(minAge), String.valueOf(maxAge));
  }
  
  public String getShortName() {
    // A maximum equal to the shared maximum age marks an open-ended group, so 95 to 120 prints as
    // "95+" while 20 to 24 prints as "20-24".
    return maxAge == QuinquennialAgeGroup.MAXIMUM_AGE? String.valueOf(minAge) + "+" : String.valueOf(minAge) + "-" + String.valueOf(maxAge);
  }

  @Override public boolean equals(Object object) {
    if (object == null || !(object instanceof AgeGroup)) {
      return false;
    }
    AgeGroup obj = (AgeGroup) object;
    // Population and deaths are ignored, and a subclass instance with the same bounds compares
    // equal.
    return this.minAge == obj.minAge && this.maxAge == obj.maxAge;
  }
  
  @Override public int hashCode() {
    // Uses only the bounds that equals compares, so equal groups share a hash; 0-4 gives 0*2 + 4*3
    // = 12.
    return minAge * 2 + maxAge * 3;
  }

  public boolean overlapsWith(AgeGroup ageGroup) {
    // True when either group's minimum lies inside the other; bounds are inclusive, so 0-4 and 4-8
    // overlap.
    return (minAge <= ageGroup.minAge && ageGroup.minAge <= maxAge) || (ageGroup.minAge <= minAge && minAge <= ageGroup.maxAge);
  }
  
  public boolean containsAgeGroup(AgeGroup ageGroup) {
    return minAge <= ageGroup.minAge && maxAge >= ageGroup.maxAge;
  }

  public int getOverlappingYearsWithAgeGroup(AgeGroup ageGroup) {
    if(!overlapsWith(ageGroup)) return 0;
    int minMax = Math.max(minAge, ageGroup.minAge);
    int maxMin = Math.min(maxAge, ageGroup.maxAge);
    
    // Inclusive count of shared years: for 0-4 against 3-10, minMax is 3 and maxMin is 4, giving
    // 2.
    return maxMin - minMax + 1;
  }

  @Override public String toString() {
    return new StringBuilder()
        .append("[")
        .append(minAge)
        .append("-")
        .append(maxAge)
        .append("]: ")
        .append(allCauseDeaths)
        .append("/")
        .append(population)
        .toString();
    
  }

  @Override public int compareTo(AgeGroup o) {
    // Orders ascending by minimum age, then by maximum age; negating o minus this yields this
    // minus o.
    int subtractMins = o.getMinAge() - getMinAge();
    if(subtractMins != 0) return (subtractMins) * -1;
    
    int subtractMaxs = o.getMaxAge() - getMaxAge();
    return (subtractMaxs) * -1 ;
  }
  
  public @XmlTransient double getHazardRate() {
    // Deaths per person; a zero population gives infinity, or NaN when deaths are also zero.
    return allCauseDeaths / population;
  }
  
  public @XmlTransient double getSurvivalProbability() {
    // Turns hazard h into a survival share as (2 - h) / (2 + h); h = 0.1 gives 1.9 / 2.1 ≈ 0.905.
    return (2 - getHazardRate()) / (2 + getHazardRate());
  }

  public @XmlTransient double getEstimatedEntryPopulation() {
    // Adds back half the deaths, treating them as spread evenly across the period.
    return population + (0.5 * allCauseDeaths);
  }

  public int getNumberOfYears() {
    // Inclusive span, so 0-4 counts 5 years.
    return maxAge - minAge + 1;
  }
  
}
