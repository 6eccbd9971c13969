/*
 * Computes population attributable fractions (PAFs), one value per Confidence level, for a
 * country, health endpoint and age group when the PM2.5 concentration drops from the
 * business-as-usual level. calculatePAF takes the region's BAU concentration from the analysis
 * configuration, derives the mitigated concentration from the supplied change, converts both to
 * MGM3 and picks a path by the endpoint's calculation method. The GBD methods turn each
 * concentration into relative risks through getRRs and take 1 - RRmit/RRbau. The log-linear method
 * raises the configured relative risk to a per-year power of the concentration difference.
 */
package org.evlazo.climaqh.model.calculation;

import java.security.InvalidAlgorithmParameterException;
import java.util.logging.Logger;

import org.evlazo.climaqh.ProjectManager;
import org.evlazo.climaqh.model.analysis.ClimaQHAnalysis;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.entities.BetaBasedCalculationParameters;
import org.evlazo.climaqh.model.entities.ConcentrationValue;
import org.evlazo.climaqh.model.entities.HealthEndpoint;
import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;
import org.evlazo.climaqh.model.entities.ier.IERDefaultValue;
import org.evlazo.climaqh.model.enumerator.CalculationMethod;
import org.evlazo.climaqh.model.enumerator.Confidence;
import org.evlazo.climaqh.model.enumerator.PollutantConcentrationUnit;
import org.evlazo.climaqh.model.helpers.BetaValue;
import org.evlazo.climaqh.model.helpers.ConfidenceValue;
import org.evlazo.climaqh.model.helpers.RelativeRiskValue;
import org.evlazo.climaqh.service.DefaultValueService;
import org.evlazo.climaqh.util.exception.BadAnalysisConfigurationException;

/**
 * Calculates population attributable fractions for each confidence level: lower, upper, best
 */
public class PAFCalculator {

	private static final Logger logger = Logger.getLogger(PAFCalculator.class.getName());

	/**
	 * Both year bounds are read once from the project configuration singleton when the class
	 * loads, so later configuration changes are not seen; their difference is the divisor in the
	 * log-linear exponent.
	 */
	private static final short startYear = ProjectManager.getInstance().getClimaqhConfig().getStartYearOfAnalysis();
	private static final short targetYear = ProjectManager.getInstance().getClimaqhConfig().getTargetYearOfAnalysis();

	protected static ConfidenceValue calculatePAF(ClimaQHAnalysis analysis,
			ConcentrationValue pm25concentrationChangeForRegion, SingleCountryRegion country, HealthEndpoint hep,
			QuinquennialAgeGroup ageGroup) throws BadAnalysisConfigurationException {

		// get the values for exposure in PM2.5, in ug m3
		ConcentrationValue pm25BusinessAsUsualConcentration = analysis.getCalcConfig()
				.getConcentrationValueForRegion(country);
		ConcentrationValue pm25Mgm3MitigatedConcentration = ConcentrationValue
				.calculateDifference(pm25BusinessAsUsualConcentration, pm25concentrationChangeForRegion);
		double mitigatedValueInMgm3 = pm25Mgm3MitigatedConcentration.getValueInUnit(PollutantConcentrationUnit.MGM3);
		double bauValueInMgm3 = pm25BusinessAsUsualConcentration.getValueInUnit(PollutantConcentrationUnit.MGM3);

		// for PM10 analysis: divide by ratio before calculating RRs
		if (hep.getPollutant().getName().equals("Pollutant.PM10")) {
			// PM10 endpoints are recognised by the pollutant name string, and both values are
			// divided by the country's getPm10to25Ratio value, so a ratio of 0.5 doubles them.
			mitigatedValueInMgm3 /= country.getPm10to25Ratio();
			bauValueInMgm3 /= country.getPm10to25Ratio();
		}

		CalculationMethod calcMethod = analysis.getCalcConfig().getCalculationMethodForHealthEndPoint(hep);
		// Endpoints outside the configured heps set get a null method, which is reported as a
		// configuration error instead of reaching the switch, where a null enum would throw a
		// NullPointerException.
		if (calcMethod == null) {
			throw new BadAnalysisConfigurationException();
		}

		switch (calcMethod) {
		case GBD2015_2016:
		case GBD2020:
			RelativeRiskValue relativeRisksMIT = getRRs(analysis, hep, ageGroup, mitigatedValueInMgm3);
			RelativeRiskValue relativeRisksBAU = getRRs(analysis, hep, ageGroup, bauValueInMgm3);
			try {
				return calculatePAFConfidenceValue(relativeRisksMIT, relativeRisksBAU);
			} catch (InvalidAlgorithmParameterException e) {
				throw new BadAnalysisConfigurationException(e.getMessage());
			}
		case LOG_LINEAR:
			// This path needs a BetaBasedCalculationParameters entry for the endpoint; its stored
			// relative risk is used directly, and the cut-off is the service default for this
			// method.
			RelativeRiskValue relativeRiskValue = ((BetaBasedCalculationParameters) analysis.getCalcConfig()
					.getCalculationParametersMap().get(hep)).getRelativeRisk();
			return calculatePAFForLogLinear(relativeRiskValue, bauValueInMgm3, mitigatedValueInMgm3,
					DefaultValueService.getInstance().getDeafultCutOffForCalculationMethod(calcMethod),
					(short) (targetYear - startYear));
		default:
			throw new BadAnalysisConfigurationException();
		}

	}

	/**
	 * Calculates the PAF for a log linear function
	 */
	private static ConfidenceValue calculatePAFForLogLinear(RelativeRiskValue relativeRiskValue,
			Double bauConcentration, Double mitigatedConcentration, Double cutOff, Short yearDifference) {
		ConfidenceValue result = new ConfidenceValue();
		// Concentrations below the cut-off are raised to it: with cut-off 5, BAU 20 and mitigated
		// 3 the difference is 15, and when both values are below the cut-off the difference is 0
		// and every PAF is 0.
		if (mitigatedConcentration < cutOff) {
			mitigatedConcentration = cutOff;
		}
		if (bauConcentration < cutOff) {
			bauConcentration = cutOff;
		}
		double concentrationDifference = bauConcentration - mitigatedConcentration;
		for (Confidence confidence : Confidence.values()) {
			// PAF = 1 - 1 / RR^(difference / years); with RR 1.06, difference 5 and a 10-year
			// span, 1.06^0.5 ≈ 1.0296 and the PAF is about 0.0287. Equal start and target years
			// make the exponent infinite, or NaN when the difference is 0.
			result.setConfidenceValue(confidence, 1d - (1d / Math.pow(relativeRiskValue.getConfidenceValue(confidence),
					concentrationDifference / (targetYear - startYear))));

		}
		return result;
	}

	@Deprecated
	private static RelativeRiskValue getRRs(ClimaQHAnalysis analysis, HealthEndpoint hep, QuinquennialAgeGroup ageGroup,
			Double pm25concentrationInMgm3) {
		// Age groups outside the endpoint's affected cohort get a neutral relative risk of 1,
		// which makes the PAF 1 - 1/1 = 0.
		if (!hep.getAffectedAgeCohort().getAgeGroup().overlapsWith(ageGroup)) {
			return new RelativeRiskValue(1d, 1d, 1d);
		}

		RelativeRiskValue relativeRisk = null;
		// The method is chosen by the endpoint's morbidity flag, the same rule
		// getCalculationMethodForHealthEndPoint applies to configured endpoints.
		CalculationMethod calculationMethod = analysis.getCalcConfig().getCalculationMethod(hep.isMorbidityHEP());
		switch (calculationMethod.getGroup()) {
		case IER_LOOKUP: // calculation with integrated exposure-response function
			IERDefaultValue ierDefault = (IERDefaultValue) hep.getDefaultValueForMethod(calculationMethod);
			relativeRisk = ierDefault.interpolateRRValue(hep.getCutOff(), ageGroup, pm25concentrationInMgm3);
			break;
		case HRAPIE: // calculation via beta
			BetaBasedCalculationParameters betaCalcParameters = (BetaBasedCalculationParameters) analysis
					.getCalcConfig().getCalculationParametersMap().get(hep);
			relativeRisk = rrCalculateByBeta(betaCalcParameters, pm25concentrationInMgm3, hep.getCutOff(),
					calculationMethod);
			break;
		default:
			// Groups other than IER_LOOKUP and HRAPIE only log a warning, so the method returns
			// null for them.
			logger.warning(String.format("Unexpected calculation Method: %s", calculationMethod.toString()));
		}
		return relativeRisk;
	}

	private static ConfidenceValue calculatePAFConfidenceValue(RelativeRiskValue rrMit, RelativeRiskValue rrBAU)
			throws InvalidAlgorithmParameterException {
		ConfidenceValue result = new ConfidenceValue();
		for (Confidence confidence : Confidence.values()) {
			// Each confidence level pairs the mitigated and BAU risks of that level, and the first
			// non-positive risk aborts the whole result.
			result.setConfidenceValue(confidence, populationAttributableFraction(rrMit.getConfidenceValue(confidence),
					rrBAU.getConfidenceValue(confidence)));

		}
		return result;
	}

	/**
	 * Calculates the fraction of attributable deaths when the concentration
	 * changes.
	 * 
	 * @param rrMit
	 *            the relative risks under the mitigation case
	 * @param rrBAU
	 *            the relative risks in the business as usual case.
	 * @return fraction of attributable deaths when the concentration
	 *         changes.
	 * @throws InvalidAlgorithmParameterException
	 *             if one of the relative risks is not positive
	 */
	private static double populationAttributableFraction(double rrMit, double rrBAU)
			throws InvalidAlgorithmParameterException {
		if (rrBAU <= 0d || rrMit <= 0d) {
			throw new InvalidAlgorithmParameterException();
		}
		// With rrMit 1.05 and rrBAU 1.10 the fraction is 1 - 1.05/1.10 ≈ 0.045; a mitigated risk
		// above the BAU risk gives a negative fraction.
		return 1d - (rrMit / rrBAU);
	}

	/**
	 * Calculates the relative risk at the given concentration from the given
	 * beta parameter set. Below the cut-off the relative risk is 1.
	 * 
	 * @param concentration
	 *            the exposure concentration
	 * @param cutOff
	 *            the concentration below which no additional risk is assumed
	 */
	private static RelativeRiskValue rrCalculateByBeta(
			BetaBasedCalculationParameters betaBasedCalculationParameters, double concentration, double cutOff, CalculationMethod method) {
		RelativeRiskValue rr = new RelativeRiskValue(1d, 1d, 1d);
		// Only the LOG_LINEAR method fills in values; for any other method every confidence level
		// keeps the initial relative risk of 1.
		if (concentration >= cutOff) {
			BetaValue betaValue = betaBasedCalculationParameters.getBetaValue(method, cutOff);
			for (Confidence confidence : Confidence.values()) {
				switch (method) {
				case LOG_LINEAR:
					rr.setConfidenceValue(confidence, calculateLogLinear(betaValue.getConfidenceValue(confidence),
							concentration, cutOff));
					break;
				default:
					break;
				}
			}
		}
		return rr;
	}

	private static double calculateLogLinear(double beta, double concentration, double cutOff) {
		// With beta 0.0058, concentration 15 and cut-off 5 the result is exp(0.058) ≈ 1.060; at
		// the cut-off itself it is exactly 1.
		double rr = Math.exp(beta * (concentration - cutOff));
		return rr;
	}

}
