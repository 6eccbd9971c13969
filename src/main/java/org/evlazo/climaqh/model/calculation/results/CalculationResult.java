/*
 * Bundles the three stages of one calculation's output: PM2.5 concentration changes, health
 * benefit results and economic benefit results. Each stage is set and read on its own through
 * plain accessors that do no checks.
 */
package org.evlazo.climaqh.model.calculation.results;

import org.evlazo.climaqh.model.calculation.results.economicBenefits.EconomicBenefitResults;
import org.evlazo.climaqh.model.calculation.results.healthBenefits.HealthBenefitResults;

public class CalculationResult {

	private ConcentrationChangePM25 concentrationChanges;
	private HealthBenefitResults healthBenefitResults;
	private EconomicBenefitResults economicBenefitResults;
	
	/**
	 * Clears all three stages at once, so every getter returns null until a new calculation stores
	 * its results, and callers must expect null after a reset.
	 */
	public void resetResults() {
		concentrationChanges = null;
		healthBenefitResults = null;
		economicBenefitResults = null;
	}
	
	public ConcentrationChangePM25 getConcentrationChanges() {
		return concentrationChanges;
	}

	public void setConcentrationChanges(ConcentrationChangePM25 concentrationChanges) {
		this.concentrationChanges = concentrationChanges;
	}

	public HealthBenefitResults getHealthBenefitResults() {
		return healthBenefitResults;
	}

	public void setHealthBenefitResults(HealthBenefitResults healthBenefitResults) {
		this.healthBenefitResults = healthBenefitResults;
	}

	public EconomicBenefitResults getEconomicBenefitResults() {
		return economicBenefitResults;
	}

	public void setEconomicBenefitResults(EconomicBenefitResults economicBenefitResults) {
		this.economicBenefitResults = economicBenefitResults;
	}

}
