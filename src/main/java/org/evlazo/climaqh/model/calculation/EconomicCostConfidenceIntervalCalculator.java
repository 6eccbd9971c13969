/*
 * Turns a country's lower and upper cost values into a point estimate with lower and upper bounds.
 * It uses either a log-normal or a triangular distribution, depending on the configuration.
 * calculateCostInterval is the public entry point: it picks the distribution, computes the
 * interval, then discounts all three values from the price year to the target year. Zero pairs
 * yield an empty ConfidenceBigDecimal. Invalid bounds raise IllegalArgumentException.
 */
package org.evlazo.climaqh.model.calculation;

import java.math.BigDecimal;

import org.apache.commons.math3.distribution.LogNormalDistribution;
import org.apache.commons.math3.distribution.TDistribution;
import org.apache.commons.math3.distribution.TriangularDistribution;
import org.apache.commons.math3.exception.NumberIsTooLargeException;
import org.apache.commons.math3.exception.NumberIsTooSmallException;
import org.evlazo.climaqh.ProjectManager;
import org.evlazo.climaqh.model.UnitHealthCosts.UnitHealthCostType;
import org.evlazo.climaqh.model.calculation.configuration.EconomicCalculationConfiguration;
import org.evlazo.climaqh.model.calculation.configuration.economic.CostDistributionParameters;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.helpers.ConfidenceBigDecimal;

public class EconomicCostConfidenceIntervalCalculator {

	/**
	 * Treats min and max as the bounds of a 95% interval, which spans 5.152 ≈ 2 * 2.576 standard
	 * deviations in log space, so both have to be positive.
	 */
	private static ConfidenceBigDecimal calculateLogNormalConfidenceInterval(double min, double max)
			throws IllegalArgumentException {
		// An all-zero pair is accepted before the positivity check, while a single zero bound is
		// rejected. Equal bounds are rejected as well.
		if (min == 0.0d && max == 0.0d) {
			return new ConfidenceBigDecimal();
		} else if (min <= 0.0d || max <= 0.0d) {
			throw new IllegalArgumentException("All values have to be positive.");
		} else if (min >= max) {
			throw new IllegalArgumentException("min is greater than max.");
		}
		// Example: min 10 and max 1000 give a geometric SD of 100^(1/5.152) ≈ 2.445 and a mean of
		// 100. The point estimate is ≈ 149.1 and the bounds are 100/5.978 ≈ 16.7 and ≈ 597.8, not
		// the inputs themselves.
		double geometricStdDeviation = Math.pow(max / min, 1 / 5.152);
		double geometricMean = Math.sqrt(min * max);
		return new ConfidenceBigDecimal(
				BigDecimal.valueOf(geometricMean * Math.exp(0.5 * Math.pow(Math.log(geometricStdDeviation), 2))),
				BigDecimal.valueOf(geometricMean / Math.pow(geometricStdDeviation, 2)),
				BigDecimal.valueOf(geometricMean * Math.pow(geometricStdDeviation, 2)));
	}

	/**
	 * Works by sampling: it converts the mean and variance to log-space parameters, draws
	 * numberOfRuns values, takes their logs and builds a t-based interval around the log-normal
	 * mean.
	 */
	@Deprecated
	private static ConfidenceBigDecimal calculateLogNormalConfidenceInterval(double logNormalMean,
			double logNormalVariance, int numberOfRuns, double confidence) throws IllegalArgumentException {
		// Check for valid input. All have to be positive
		if (logNormalMean <= 0 || logNormalVariance <= 0 || numberOfRuns <= 0) {
			throw new IllegalArgumentException("log normal mean and variance and number of runs must be positive.");
		}
		if (confidence <= 0 || confidence >= 1) {
			throw new IllegalArgumentException("the confidence value must be between 0 and 1.");
		}

		// calculate location and scale parameters
		double logNormalLocation = Math.log(Math.pow(logNormalMean, 2)
				/
				Math.sqrt(Math.pow(logNormalMean, 2) + logNormalVariance));

		// Together with the location above, this converts the arithmetic mean and variance into
		// log-space parameters; the scale is the log variance, so its square root is passed as SD.
		double logNormalScale = Math.log(1 + logNormalVariance / Math.pow(logNormalMean, 2));

		// sample with log normal distribution with location and scale
		LogNormalDistribution logNormalDist = new LogNormalDistribution(logNormalLocation, Math.sqrt(logNormalScale));

		// Sampling is random with no fixed seed, so repeated calls give different results.
		double[] logNormalSample = logNormalDist.sample(numberOfRuns);

		// calculate ln of sample, to get normal Distribution
		double normalSample[] = new double[numberOfRuns];
		for (int i = 0; i < numberOfRuns; i++) {
			normalSample[i] = Math.log(logNormalSample[i]);
		}

		// calculate mean and variance
		double sampleMean = 0;
		for (int i = 0; i < numberOfRuns; i++) {
			sampleMean += normalSample[i];
		}
		sampleMean = sampleMean / numberOfRuns;

		double sampleVariance = 0;
		for (int i = 0; i < numberOfRuns; i++) {
			sampleVariance += Math.pow(normalSample[i] - sampleMean, 2);
		}
		// Divides by n, not by n-1.
		sampleVariance = sampleVariance / numberOfRuns;

		// Use student t dist and calculate confidence interval
		// create student t, with k = numberOfRuns -1
		TDistribution tdist = new TDistribution(numberOfRuns - 1);

		// find t value, for chosen confidence
		double tCritValue = tdist.inverseCumulativeProbability((1 + confidence) / 2);

		// calculated intervals for normal and log normal

		double pointEstimate = Math.exp(sampleMean + sampleVariance / 2);
		// The log-scale interval is centred on mean + variance/2. Its half-width is t times
		// sqrt(s²/n + s⁴/(2(n-1))); numberOfRuns must be at least 2 for the t distribution.
		double confIntMin = sampleMean + sampleVariance / 2
				- tCritValue
						* Math.sqrt(sampleVariance / numberOfRuns + Math.pow(sampleVariance, 2) / (2 * (numberOfRuns - 1)));
		double confIntMax = sampleMean + sampleVariance / 2
				+ tCritValue
						* Math.sqrt(sampleVariance / numberOfRuns + Math.pow(sampleVariance, 2) / (2 * (numberOfRuns - 1)));

		// Exponentiating maps the bounds back to cost scale.
		confIntMin = Math.exp(confIntMin);
		confIntMax = Math.exp(confIntMax);

		return new ConfidenceBigDecimal(BigDecimal.valueOf(pointEstimate), BigDecimal.valueOf(confIntMin),
				BigDecimal.valueOf(confIntMax));
	}

	/**
	 * Symmetric triangle with its mode at the midpoint, so the mean equals the midpoint. Example:
	 * 10 and 30 at confidence 0.95 give a mean of 20 and bounds 10+√5 ≈ 12.24 and 30−√5 ≈ 27.76.
	 */
	private static ConfidenceBigDecimal calculateTiangularDistributionConfidenceInterval(double lowerEstimate,
			double upperEstimate, double confidence) throws IllegalArgumentException {
		// short cut for zero
		if (lowerEstimate == 0.0d && upperEstimate == 0.0d) {
			return new ConfidenceBigDecimal();
		}
		// Check for valid input. All have to be positive
		if (lowerEstimate <= 0 || upperEstimate <= 0) {
			throw new IllegalArgumentException("Estimates must be greater than 0");
		}

		if (confidence <= 0 || confidence >= 1) {
			throw new IllegalArgumentException("the confidence value must be between 0 and 1.");

		}

		// A lower estimate not below the upper one makes the constructor throw. That exception is
		// rethrown as IllegalArgumentException.
		try {
			TriangularDistribution triangularDistribution = new TriangularDistribution(lowerEstimate,
					(upperEstimate + lowerEstimate) / 2, upperEstimate);

			return new ConfidenceBigDecimal(BigDecimal.valueOf(triangularDistribution.getNumericalMean()),
					BigDecimal.valueOf(triangularDistribution.inverseCumulativeProbability((1 - confidence) / 2)),
					BigDecimal.valueOf(
							triangularDistribution.inverseCumulativeProbability(confidence + (1 - confidence) / 2)));
		} catch (NumberIsTooLargeException | NumberIsTooSmallException e) {
			throw new IllegalArgumentException(e.getMessage());
		}

	}

	/**
	 * Always uses the triangular form.
	 */
	private static ConfidenceBigDecimal calculateConfidenceValue(
			CostDistributionParameters costDistributionParameters, double confidence)
			throws IllegalArgumentException {
		return calculateTiangularDistributionConfidenceInterval(costDistributionParameters.getLowerValue(),
				costDistributionParameters.getUpperValue(), confidence);
	}

	public static ConfidenceBigDecimal calculateCostInterval(EconomicCalculationConfiguration economicCalcConfig,
			SingleCountryRegion country, UnitHealthCostType unitHealthCostType) {
		ConfidenceBigDecimal confidenceValue = null;
		// The log-normal branch takes only the bounds; the confidence constant applies to the
		// triangular branch alone.
		switch (economicCalcConfig.getEconomicCostDistributionType()) {
		case LogNormalDistribution: {
			CostDistributionParameters logNormalDistributionParameters = economicCalcConfig
					.getCostDistributionParameters(country, unitHealthCostType);
			confidenceValue = calculateLogNormalConfidenceInterval(
					logNormalDistributionParameters.getLowerValue(),
					logNormalDistributionParameters.getUpperValue());
			break;
		}
		case TriangularDistribution: {
			CostDistributionParameters tirangDistParams = economicCalcConfig.getCostDistributionParameters(country,
					unitHealthCostType);
			// TODO make confidence value configurable
			confidenceValue = calculateConfidenceValue(tirangDistParams, EconomicCalculationConfiguration.CONFIDENCE_OF_INTERVAL);
			break;
		}
		default:
			throw new IllegalArgumentException("Unexpected cost distrubution type");
		}

		// apply discounting according to discount rate and target year
		int targetYear = ProjectManager.getInstance().getClimaqhConfig().getTargetYearOfAnalysis();
		int timeInterval = targetYear - economicCalcConfig.getPriceValueYear();

		confidenceValue = ConfidenceBigDecimal.multiplyByConstant(confidenceValue,
				Math.pow(1.0d / (1.0d + economicCalcConfig.getDiscountRate()), timeInterval));

		return confidenceValue;
	}
}
