package org.evlazo.climaqh.model.helpers;

import org.evlazo.climaqh.model.enumerator.CalculationMethod;

public class RelativeRiskValue extends ConfidenceValue{

	/***
	 * Constructs the relative risk value as a copy 
	 * @param value the original object
	 */
	public RelativeRiskValue(ConfidenceValue value) {
		this(value.value, value.confidenceLow, value.confidenceHigh);
	}
	
	/***
	 * Constructor to initialize the relative risk
	 * @param value The mean value 
	 * @param low the lower confidence bound
	 * @param high the upper confidence bound
	 */
	public RelativeRiskValue(double value, double low, double high) {
		this.value = value;
		this.confidenceLow = low;
		this.confidenceHigh = high;
	}
	
	/***
	 * Default constructor
	 */
	public RelativeRiskValue() {}
	
	/***
	 * Sets the mean value
	 * @param value the mean value
	 */
	public RelativeRiskValue(double value) {
		this.value = value;
	}
	
	/**
	 * Each bound is converted on its own with the same method, cut-off and step, so the beta
	 * interval follows the RR interval; with RR above 1 the order low <= mean <= high is kept.
	 */
	public BetaValue calculateBetaValue(CalculationMethod method, double cutOff, double stepSize) {
		double betaLow = calculateBeta(method, confidenceLow, cutOff, stepSize);
		double betaHigh = calculateBeta(method, confidenceHigh, cutOff, stepSize);
		double beta = calculateBeta(method, value, cutOff, stepSize);
		
		BetaValue betaValue = new BetaValue(beta, betaLow, betaHigh);
		return betaValue;
	}
	
	
	public static double calculateBeta(CalculationMethod method, double value, double cutOff, double stepSize) {
		double beta = 0;
		// Only LOG_LINEAR is supported; any other method throws, and a null method throws a
		// NullPointerException here.
		if(method.equals(CalculationMethod.LOG_LINEAR)) {
			beta = calcBetaLogLinear(value, stepSize);
			return beta;
		}	
		else
			throw new IllegalArgumentException("For "+ method.getViewName() +" there is no Beta calculation available."); 
			
			
	}

	/**
	 * Log-linear beta is ln(RR) per step, e.g. RR 1.08 with step 10 gives about 0.0077; RR 1 gives
	 * 0, RR <= 0 gives NaN or -Infinity, and step 0 divides by zero.
	 */
	private static double calcBetaLogLinear(double value, double stepSize) {
		return Math.log(value) / stepSize;
	}
	
	@SuppressWarnings("unused")
	private static double calcBetaLinearLog(double value, double cutOff, double stepSize) {
		// Scales ln(RR) by the log-difference between cutOff+1 and cutOff+stepSize+1, so the
		// result depends on the cut-off.
		return Math.log(value) / ((Math.log(cutOff + stepSize + 1)) - Math.log(cutOff + 1));
	}

	@Override
	public RelativeRiskValue getNewCopy() {
		return new RelativeRiskValue(value, confidenceLow, confidenceHigh);
	}
	
	
}
