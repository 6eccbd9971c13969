/*
 * Represents a single-year age group for life-table projection, tracking how many people enter
 * that age alongside its population and deaths. simulateAgeCohort steps a cohort one year forward
 * by multiplying the entry population by the survival probability. Years lived and deaths then
 * follow from the entry and surviving counts.
 */
package org.evlazo.climaqh.model.entities.demographics;

public class LifeTableAgeGroup extends AgeGroup {
  private static final long serialVersionUID = 9073016369297896L;

  private double entryPopulation;

  public LifeTableAgeGroup() {}


  public LifeTableAgeGroup(int age) {
    super(age, age);
  }

  public LifeTableAgeGroup(int age, double population, double allCauseDeaths) {
    super(age, age, population, allCauseDeaths);
  }

  public int getAge() {
    return minAge;
  }

  public LifeTableAgeGroup copyAgeGroup() {
    LifeTableAgeGroup copy = new LifeTableAgeGroup(minAge, population, allCauseDeaths);
    copy.setEntryPopulation(entryPopulation);
    return copy;
  }
  
  public LifeTableAgeGroup simulateAgeCohort(LifeTableAgeGroup nextCohort) {
    // The next year's population and deaths come from nextCohort, while its entry population
    // carries over this group's survivors.
    LifeTableAgeGroup nextAgeCohort = new LifeTableAgeGroup(getAge() + 1, nextCohort.getPopulation(), nextCohort.getAllCauseDeaths());
    if(nextCohort.getHazardRate() != nextAgeCohort.getHazardRate()) {
      System.out.println("Error");
    }
    
    nextAgeCohort.setEntryPopulation(getEntryPopulation() * getSurvivalPropability());
    return nextAgeCohort;
  }

  public double getNumberOfDeaths() {
    return getHazardRate() * getYearsOfLife();
  }

  public double getSurvivalPropability() {
    return (2 - getHazardRate()) / (2 + getHazardRate());
  }

  public void setEntryPopulation(double entryPopulation) {
    this.entryPopulation = entryPopulation;
  }

  public double getEntryPopulation() {
    return entryPopulation;
  }

  public double getYearsOfLife() {
    // Averages the entry and surviving counts: entry 1000 with hazard 0.1 gives 0.5 * (904.8 +
    // 1000) ≈ 952.4.
    return 0.5 * (getEntryPopulation() * getSurvivalPropability() + getEntryPopulation());
  }

  @Override public double getHazardRate() {
    double res = allCauseDeaths / population;
    // Zero deaths over zero population is treated as certain death, and rates above 1 are capped,
    // so survival never drops below 1/3.
    if(Double.isNaN(res)) return 1.0;
    return Math.min(1.0, res);
  }

}
