/*
 * Computes an analysis's results in three stages. First it derives PM2.5 concentration changes per
 * country from emission changes, using source-receptor matrices. Then it derives avoided health
 * burdens per country, health endpoint and age group from those changes, via PAFs and baseline
 * incidence. Last, it prices those burdens with unit costs. Each stage consumes the previous
 * stage's output, so the order in calculateResults is fixed. A RadInvalidException from the health
 * stage stops the run before the economic stage, and the duration is logged either way.
 */
package org.evlazo.climaqh.model.calculation;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.management.InstanceNotFoundException;

import org.evlazo.climaqh.ProjectManager;
import org.evlazo.climaqh.model.analysis.ClimaQHAnalysis;
import org.evlazo.climaqh.model.calculation.results.CalculationResult;
import org.evlazo.climaqh.model.calculation.results.ConcentrationChangePM25;
import org.evlazo.climaqh.model.calculation.results.economicBenefits.EconomicBenefitResults;
import org.evlazo.climaqh.model.calculation.results.healthBenefits.HealthBenefitResults;
import org.evlazo.climaqh.model.countries.Region;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.entities.HealthEndpoint;
import org.evlazo.climaqh.model.entities.Pollutant;
import org.evlazo.climaqh.model.entities.baselines.BaselineIncidence;
import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;
import org.evlazo.climaqh.model.enumerator.Confidence;
import org.evlazo.climaqh.model.enumerator.IncidenceUnit;
import org.evlazo.climaqh.model.enumerator.PollutantConcentrationUnit;
import org.evlazo.climaqh.model.enumerator.WHORegion;
import org.evlazo.climaqh.model.helpers.ConfidenceBigDecimal;
import org.evlazo.climaqh.model.helpers.ConfidenceValue;
import org.evlazo.climaqh.service.DefaultValueService;
import org.evlazo.climaqh.util.exception.BadAnalysisConfigurationException;

public class Calculator {

	private static Logger logger = Logger.getLogger(Calculator.class.getName());

	public static CalculationResult calculateResults(ClimaQHAnalysis analysis) throws RadInvalidException {

		long startTime = System.nanoTime();
		CalculationResult result = new CalculationResult();
		
		try {
			// Each later stage reads the previous stage's output back from result, so these three
			// calls cannot be reordered.
			result.setConcentrationChanges(calculateConcentrationChanges(analysis));
			result.setHealthBenefitResults(calculateHealthBenefitResults(analysis, result.getConcentrationChanges()));
			result.setEconomicBenefitResults(calculateEconomicBenefitResults(analysis, result.getHealthBenefitResults()));
			
		} catch (RadInvalidException e) {
			throw e;
		}finally {
			// Runs on success and on a thrown RadInvalidException alike. The integer division
			// below truncates, so 2,999,999 ns is logged as 2 ms.
			long endTime = System.nanoTime();
			// calculate time in ms instead of ns
			long durationInMs = (endTime - startTime) / 1000000;
			logger.info(String.format("Calculation took %s ms", durationInMs));
		}
		
		return result;
	}

	
	/**
	 * For each receiver country, sums the contributions of every considered emitter, the receiver
	 * itself included, into allEmission, and keeps the receiver's own share in nationalEmission.
	 * Both are stored per ISO code in ng/m3, capped at the BAU concentration.
	 */
	private static ConcentrationChangePM25 calculateConcentrationChanges(ClimaQHAnalysis analysis) {
		ConcentrationChangePM25 concentrationChanges = new ConcentrationChangePM25();
		// Go through all countries and calculate the new state
		for (SingleCountryRegion receiver : analysis.getConsideredRegionsForAnalysis().getCountries()) {
			double nationalEmission = 0;
			double allEmission = 0;
			double urbanAdjustmentCoefficient = receiver.getUrbanAdjustmentCoefficient();
			for (SingleCountryRegion emitter : analysis.getConsideredRegionsForAnalysis().getCountries()) {
				// A directly entered PM2.5 change for the receiver replaces the whole computed
				// self-contribution: nationalEmission is assigned rather than added, and the
				// per-pollutant loop is skipped for this emitter.
				if (emitter.getISOCode().equalsIgnoreCase(receiver.getISOCode())
						&& analysis.getDirectPM25ConcentrationChange(receiver.getISOCode()) != null) {
					// we have a self pollution event, load pm2.5 directly

					double directPM25 = analysis.getDirectPM25ConcentrationChange(receiver.getISOCode())
							.getValueInUnit(PollutantConcentrationUnit.NGM3);
					allEmission += directPM25;
					nationalEmission = directPM25;
				} else {
					// Without a direct value, receivers that are the catch-all country or outside
					// the WHO European region get no self-contribution. Contributions from other
					// emitters are still added for them.
					if (emitter.getISOCode().equalsIgnoreCase(receiver.getISOCode())
							&& (emitter.getISOCode().equals(SingleCountryRegion.OTHER_COUNTRY_ISO)
									|| emitter.getCountryData().getWHO_Region() != WHORegion.EUR)) {
						// skip the national contribution of unknown and non european countries
						continue;
					}

					for (Pollutant pollutant : DefaultValueService.getInstance().getAllPollutants()) {
						// PM2.5 is identified only by this exact name string.
						if (pollutant.getName().equals("Pollutant.PM2.5")) {
							// skip PM25, because the contribution is given directly during entry of the analysis.
							continue;
						}

						double emissionChange = analysis.getEmissionChange(emitter.getISOCode(), pollutant.getName());

						try {
							// If no matrix exists for a pollutant, the InstanceNotFoundException
							// below is printed and that pollutant simply adds nothing; the loop
							// carries on.
							double sourceReceptorMatrixValue = DefaultValueService.getInstance().getSRM_Repo().getSRMForPollutant(pollutant.getName()).getReceiverEmitterValue(receiver.getISOCode(), emitter.getISOCode());
							
							// Get value and do all scaling steps immediately
							double emissionReduction15Percent = DefaultValueService.getInstance().getEmissionReduction15Percent_Repository().getValue(pollutant.getName(), emitter.getISOCode());
	
							// Example: emission change 30, urban coefficient 1.2, matrix value 5
							// and 15%-reduction value 15 give 30*1.2*5/15 = 12 ng/m3. A
							// 15%-reduction value of 0 yields Infinity, or NaN when the numerator
							// is also 0.
							double allEmissiontemp = (emissionChange * urbanAdjustmentCoefficient
									* sourceReceptorMatrixValue) / emissionReduction15Percent;
	
							allEmission += allEmissiontemp;
	
							// if we are in national emission, store the value to national store
							if (emitter.getISOCode().equalsIgnoreCase(receiver.getISOCode())) {
								nationalEmission += allEmissiontemp;
							}
						} catch (InstanceNotFoundException e1) {
							e1.printStackTrace();
						}
					}
				}
			}

			// The BAU concentration is converted to ng/m3 so that it is comparable with the sums
			// above.
			Double bauConcentrationValueForRegionInNgm3 = analysis.getCalcConfig()
					.getConcentrationValueForRegion(receiver).getValueInUnit(PollutantConcentrationUnit.NGM3);

			// if allEmission is larger than BAU, scale down national emission to keep the
			// relative ratio constant
			if (allEmission > bauConcentrationValueForRegionInNgm3) {
				// scale down the national portion
				double percentageNationalEmission = nationalEmission / allEmission;
				// Example: national 4, total 20, BAU 10 gives a share of 0.2, so national becomes
				// 2 and the stored total 10, with the flag set to true.
				nationalEmission = percentageNationalEmission * bauConcentrationValueForRegionInNgm3;

				// set allEmission to Bau PM2.5 concentration
				concentrationChanges.put(receiver.getISOCode(), nationalEmission,
						bauConcentrationValueForRegionInNgm3,
						PollutantConcentrationUnit.NGM3, true);
			} else {
				// Under the cap, both sums are stored unscaled and the flag is false.
				concentrationChanges.put(receiver.getISOCode(), nationalEmission, allEmission,
						PollutantConcentrationUnit.NGM3, false);
			}

		}
		
		return concentrationChanges;
		
	}
	
	/**
	 * For each country, endpoint and age group, the avoided burden is PAF times the number of
	 * cases. Mortality endpoints also add life years gained. Once all countries are stored, RADs
	 * and regional aggregates are derived, and the RAD check may throw.
	 */
	private static HealthBenefitResults calculateHealthBenefitResults(ClimaQHAnalysis analysis,ConcentrationChangePM25 concentrationChangeResult) throws RadInvalidException {
		HealthBenefitResults result = new HealthBenefitResults();
		
		for (SingleCountryRegion receiver : analysis.getConsideredRegionsForAnalysis().getCountries()) {
			// Life years gained are shared across all endpoints of a country, so several mortality
			// endpoints add up per age group. The burden map just below starts fresh for each
			// endpoint.
			Map<QuinquennialAgeGroup,ConfidenceValue> lifeYearsGainedPerAgeGroup = new HashMap<QuinquennialAgeGroup,ConfidenceValue>();
			
			for (HealthEndpoint hep : analysis.getCalcConfig().getHeps()) {
				Map<QuinquennialAgeGroup,ConfidenceValue> healthBenefitsPerAgeGroup = new HashMap<QuinquennialAgeGroup,ConfidenceValue>();
				BaselineIncidence baselineIncidence = analysis.getCalcConfig().getBaselineIncidenceForCountryAndHealthEndpoint(receiver, hep);
	
				for (QuinquennialAgeGroup ageGroup : receiver.getDemographics2030().getAgeGroups()) {
					
					// Seeds an entry so that the first mortality sum has an operand, without
					// resetting sums from earlier endpoints.
					lifeYearsGainedPerAgeGroup.putIfAbsent(ageGroup, new ConfidenceValue());
					
					ConfidenceValue paf;
					try {
						paf = PAFCalculator.calculatePAF(analysis,
								concentrationChangeResult.getPM25ConcentrationChange(receiver.getISOCode()),
								receiver, hep, ageGroup);
					} catch (BadAnalysisConfigurationException e) {
						// Set PAF to 0 and log error
						paf = new ConfidenceValue();
						logger.warning(String.format("PAF could not be calculated for health endpoint: %s and country: %s", hep.getName(), receiver.getDisplayName()));
					}
					
					double numberOfCases = calculateNumberOfCases(ageGroup, baselineIncidence, hep);
					
					// Example: PAF 0.02 and 500 cases give 10 avoided cases. For a mortality
					// endpoint with 25 expected remaining years, 250 life years are added to that
					// age group.
					ConfidenceValue burdenAvoided = ConfidenceValue.multiplyByConstant(paf, numberOfCases);
					
					healthBenefitsPerAgeGroup.put(ageGroup,burdenAvoided);
					
					// Calculate the number of life years gained if this hep is a mortality hep
					if(!hep.isMorbidityHEP())
						lifeYearsGainedPerAgeGroup.put(ageGroup,
								ConfidenceValue.sum(lifeYearsGainedPerAgeGroup.get(ageGroup), 
										ConfidenceValue.multiplyByConstant(burdenAvoided, receiver.getExpectedLifeYearsRemaining(ageGroup))
								)
						);
					
				}
				result.putResultsForRegionAndHealthEndpoint(receiver, hep, healthBenefitsPerAgeGroup);
			}
			result.putExpectedLifeYearsGainedForRegion(receiver, lifeYearsGainedPerAgeGroup);
		}
		
		// These run only after every country is stored, because aggregation and RAD validation
		// read across all countries. Validation also needs the concentration changes.
		result.postCalculateRADs();

		result.aggregateValuesForRegions(analysis);
		
		// Check RAD values for validity. If any are invalid, throw an exception
		// listing the invalid regions
		List<Region> invalidRegions = result.isRADValueValid(concentrationChangeResult);
		// A single invalid region aborts the whole run; no partial result is returned.
		if(invalidRegions.size()>0)
			throw new RadInvalidException(invalidRegions);
		
		return result;
		
	}
	
	/**
	 * Turns a baseline incidence into an absolute case count for one age group. How it does so
	 * depends on the unit group of the incidence.
	 */
	private static double calculateNumberOfCases(QuinquennialAgeGroup ageGroup, BaselineIncidence baselineIncidence, HealthEndpoint hep) {
		IncidenceUnit incidenceUnit = baselineIncidence.getIncidenceUnit();
		switch(incidenceUnit.getIncidenceUnitGroup()) {
		// The stored value is already a count, so it is taken whole when the age group touches the
		// endpoint's cohort at all, and 0 otherwise.
		case TotalYearlyAmount:

			// Get the value
			if(hep.getAffectedAgeCohort().overlapsWith(ageGroup)){ 
				return baselineIncidence.getBaselineIncidence(ageGroup);
			}
			else {
				return 0;
			}
		// Already split per age group, so it is used without any cohort check.
		case TotalRelativeToIndividualAgeGroups:
			
			return baselineIncidence.getBaselineIncidence(ageGroup);
			
		// The population is prorated by the years overlapping the cohort. Example: 10,000 people
		// in a 5-year group with 2 overlapping years gives 4,000; a 0.5 at-risk share gives 2,000;
		// an incidence of 300 per 100,000 gives 6 cases.
		case PercentageOfPopAtRisk:
		case RelativeToAffectedPopulation:
			// get population
			double population = ageGroup.getPopulation()*ageGroup.getOverlappingYearsWithAgeGroup(hep.getAffectedAgeCohort().getAgeGroup())/ageGroup.getNumberOfYears();
			
			// use population at risk
			double populationAtRisk = population * baselineIncidence.getPercentageOfPopulationpAtRisk();

			return (populationAtRisk * baselineIncidence.getBaselineIncidence(ageGroup))/incidenceUnit.getUnit();
			
			
		// Same proration, but without the at-risk share.
		case PerPersonsAtRisk:

			// get population
			double popAtRisk = ageGroup.getPopulation()*ageGroup.getOverlappingYearsWithAgeGroup(hep.getAffectedAgeCohort().getAgeGroup())/ageGroup.getNumberOfYears();
			
			// use population at risk
			return (popAtRisk * baselineIncidence.getBaselineIncidence(ageGroup))/incidenceUnit.getUnit();
		// Unknown unit groups contribute 0 cases and only log a warning.
		default:
			logger.warning(String.format("IncidenceUnitGroup %s is not expected.", incidenceUnit.getIncidenceUnitGroup().toString()));
			return 0;
		}
	}
	
	/**
	 * Prices each country and endpoint: the unit cost for the endpoint's cost type is multiplied
	 * with the aggregated burden and with the burden rate. Aggregates are computed afterwards.
	 */
	private static EconomicBenefitResults calculateEconomicBenefitResults(ClimaQHAnalysis analysis,HealthBenefitResults healthBenefitResults) {
		EconomicBenefitResults result = new EconomicBenefitResults();
		
		for (SingleCountryRegion country : analysis.getConsideredRegionsForAnalysis().getCountries()) {
			for(HealthEndpoint hep: analysis.getCalcConfig().getHeps()) {
				ConfidenceBigDecimal unitCosts = analysis.getEconomicCalculationConfiguration().getCalculatedUnitCost(country, ProjectManager.getInstance().getUnitHealthCostTypeForHealthEndpoint(hep)); 
				// Both lookups expect an entry for every considered country and endpoint pair from
				// the health stage.
				ConfidenceValue healthBurden = healthBenefitResults.getAgregateResultsByRegion().get(country).get(hep);
				ConfidenceValue healthBurdenRate = healthBenefitResults.getRatesByRegion().get(country).get(hep);
				result.putResultsForRegionAndHealthEndpoint(country, hep, multiplyUnitCostByHealthBurden(unitCosts, healthBurden), multiplyUnitCostByHealthBurden(unitCosts, healthBurdenRate));
			}
		}
		
		result.calculateAggregateResults(analysis);
		return result;
	}

	/**
	 * Multiplies level by level for each Confidence value. BigDecimal.valueOf takes the double's
	 * decimal string form.
	 */
	private static ConfidenceBigDecimal multiplyUnitCostByHealthBurden(ConfidenceBigDecimal unitCost, ConfidenceValue healthBurden) {
		ConfidenceBigDecimal result = new ConfidenceBigDecimal();
		for(Confidence confidence : Confidence.values()) {
			result.setConfidanceItem(confidence, unitCost.getConfidanceItem(confidence).multiply(BigDecimal.valueOf(healthBurden.getConfidenceValue(confidence))));
		}
		
		return result;
	}
	
}
