package org.evlazo.climaqh.model.helpers;

import org.evlazo.climaqh.model.enumerator.CalculationMethod;

/**
 * a beta value with or without confidence interval which can be converted easily into a Relative Risk Value.
 * Depending on the calculation method the Relative Risk Value is calculated.
 */
public class BetaValue extends ConfidenceValue {

    /** Value for counterfactual */
    private static final double COUNTERFACTUAL_FOR_LINEARLOG = 10.0;

    /**
     * Constructor using the value and the confidence lower and confidence upper
     *
     * @param value
     * @param low
     * @param high
     */
    public BetaValue(double value, double low, double high) {
        this.value = value;

        confidenceLow = low;
        confidenceHigh = high;
    }

    /**
     * Empty constructor
     */
    public BetaValue() {
        super();
    }

    /**
     * Constructor with value and zero confidence interval
     *
     * @param value
     */
    public BetaValue(double value) {
        super();

        this.value = value;
    }

    /**
     * returns a Relative Risk Value object for the value and for each of the three confidence elements.
     *
     * @param method the method for which the conversion hast to be done
     * @param cutOff the cutoff which is necessary for some conversions
     * @param stepSize the step size
     * @return
     */
    public RelativeRiskValue getRRValue(CalculationMethod method, double cutOff, int stepSize) {
        // The three bounds are converted independently with the same method and step, so a
        // negative step would swap which result is lower and which is higher.
        double low = calculateRR(method, confidenceLow, cutOff, stepSize);
        double mean = calculateRR(method, value, cutOff, stepSize);
        double high = calculateRR(method, confidenceHigh, cutOff, stepSize);

        RelativeRiskValue rrValue = new RelativeRiskValue(low, mean, high);
        return rrValue;
    }

    /**
     * returns the relative risk for a given value using a given method. For additional relations the cutoff is needed
     *
     * @param method the method for which the conversion hast to be done
     * @param value
     * @param cutOff the cutoff which is necessary for some conversions
     * @param stepSize the step size
     * @return
     */
    public static double calculateRR(CalculationMethod method, double value, double cutOff, double stepSize) {
        // Only LOG_LINEAR is supported; every other method throws, and the cutOff argument is
        // ignored on this path.
        double relativeRisk = 0.0;
        if (method.equals(CalculationMethod.LOG_LINEAR)) {
            relativeRisk = calcRRLogLinear(value, stepSize);
        } else {
            throw new IllegalArgumentException("For " + method.getViewName() + " there is no RR calculation available.");
        }
        return relativeRisk;
    }

    /**
     * Calculates a relative risk value for a Beta-Value from a Log-Linear-Relation
     *
     * @param value the value for which the conversion hast to be done
     * @param stepSize the step size
     * @return relative risk value for a Beta-Value from a Log-Linear-Relation
     */
    private static double calcRRLogLinear(double value, double stepSize) {
        // RR = exp(beta * step); for example, beta 0.006 with step 10 gives exp(0.06), about
        // 1.062, and beta 0 always gives 1.
        return Math.exp(value * stepSize);
    }

    /**
     * Calculates a relative risk value for a Beta-Value from a Linear-Log-Relation
     *
     * @param value the value for which the conversion hast to be done
     * @param cutOff the cutoff is necessary
     * @param stepSize the step size
     * @return relative risk value for a Beta-Value from a Linear-Log-Relation
     */
    private static double calcRRLinearLog(double value, double cutOff, double stepSize) {
        // RR = exp(beta * (ln(cutOff + step + 1) - ln(cutOff + 1))); the +1 keeps the logarithm
        // defined when cutOff is 0, e.g. cutOff 0 and step 10 gives exp(beta * ln 11).
        return Math.exp(value * (Math.log(cutOff + stepSize + 1) - Math.log(cutOff + 1)));
    }

    /**
     * Returns a BetaValue with the same value, upper confidence value, and lower confidence value.
     */
    public BetaValue getNewCopy() {
        // A new object with the same three doubles, so changing the copy does not touch the
        // original.
        return new BetaValue(this.value, this.confidenceLow, this.confidenceHigh);
    }
}
