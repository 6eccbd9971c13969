package org.evlazo.climaqh.model.helpers;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.evlazo.climaqh.i18n.Messages;
import org.evlazo.climaqh.model.enumerator.Confidence;

/**
 * class which saves a value, an high, and a low value collected in one object. this class is used for easy saving
 * values with confidence intervals
 */
@XmlSeeAlso({ RelativeRiskValue.class, BetaValue.class })
public class ConfidenceValue {

    /** Real confidence value if any */
    protected double value;

    /** Low confidence value if any */
    protected double confidenceLow;

    /** High confidence value if any */
    protected double confidenceHigh;

    /**
     * Empty constructor
     */
    public ConfidenceValue() {
        value = 0.0;
        confidenceLow = 0.0;
        confidenceHigh = 0.0;
    }

    /**
     * Constructor
     *
     * @param value
     * @param confidenceLow
     * @param confidenceHigh
     */
    public ConfidenceValue(double value, double confidenceLow, double confidenceHigh) {
        super();

        this.value = value;
        this.confidenceLow = confidenceLow;
        this.confidenceHigh = confidenceHigh;
    }

    @XmlAttribute(name = "central")
    public double getValue() {
        return this.value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @XmlAttribute(name = "lower")
    public double getConfidenceLow() {
        return this.confidenceLow;
    }

    public void setConfidenceLow(double confidenceLow) {
        this.confidenceLow = confidenceLow;
    }

    @XmlAttribute(name = "upper")
    public double getConfidenceHigh() {
        return this.confidenceHigh;
    }

    public void setConfidenceHigh(double confidenceHigh) {
        this.confidenceHigh = confidenceHigh;
    }

    /**
     * getter for the confidence values or mean value
     * 
     * @param confidence the field which should be returned
     * @return the confidence value or mean, -1.0 for an unknown confidence
     */
    public double getConfidenceValue(Confidence confidence) {

        // -1.0 is a sentinel for an unknown constant; it cannot be told apart from a real value of
        // -1.0.
        double result = -1.0;

        switch (confidence) {
            case HIGH:
                result = confidenceHigh;
                break;
            case LOW:
                result = confidenceLow;
                break;
            case MEAN:
                result = value;
                break;
            default:
                result = -1.0;
                break;
        }

        return result;
    }

    /**
     * setter for the confidence values or mean value
     * 
     * @param confidence the field which should be set
     * @param value the value to set
     */
    public void setConfidenceValue(Confidence confidence, double value) {

        switch (confidence) {
            case HIGH:
                confidenceHigh = value;
                break;
            case LOW:
                confidenceLow = value;
                break;
            case MEAN:
                this.value = value;
                break;
            default:
                // do nothing
                break;
        }
    }

    /**
     * Returns a new object with the same three values.
     */
    public ConfidenceValue getNewCopy() {
        return new ConfidenceValue(value, confidenceLow, confidenceHigh);
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        // Equality and hashCode both compare bit patterns, so NaN equals NaN, but 0.0 and -0.0 are
        // different.
        temp = Double.doubleToLongBits(confidenceHigh);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(confidenceLow);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(value);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The exact-class check means a BetaValue never equals a plain ConfidenceValue that holds
        // the same numbers.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ConfidenceValue other = (ConfidenceValue) obj;
        if (Double.doubleToLongBits(confidenceHigh) != Double.doubleToLongBits(other.confidenceHigh)) {
            return false;
        }
        if (Double.doubleToLongBits(confidenceLow) != Double.doubleToLongBits(other.confidenceLow)) {
            return false;
        }
        if (Double.doubleToLongBits(value) != Double.doubleToLongBits(other.value)) {
            return false;
        }
        return true;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The closing bracket is hard-coded, so the localized messages must supply the opening
        // bracket and labels.
        return Messages.getString("ConfidenceValue.Value") + value + Messages.getString("ConfidenceValue.ConfidenceLow") + confidenceLow + Messages.getString("ConfidenceValue.ConfidenceHigh") + confidenceHigh + "]";
    }

    /**
     * sum two confidence values (i.e. each confidence level wise)
     * 
     * @param cv1 value to be summed
     * @param cv2 value to be summed
     * @return
     */
    public static ConfidenceValue sum(ConfidenceValue cv1, ConfidenceValue cv2) {

        // Always returns a plain ConfidenceValue, even when the inputs are subclasses such as
        // BetaValue.
        ConfidenceValue result = new ConfidenceValue();

        for (Confidence confidence : Confidence.values()) {
            result.setConfidenceValue(confidence, cv1.getConfidenceValue(confidence) + cv2.getConfidenceValue(confidence));
        }

        return result;
    }

    /**
     * Multiply each confidence level by a constant
     *
     * @param confidenceValue
     * @param constant constant value to multiply
     * @return the ConfidenceValue for the given parameter multiplied by a constant
     */
    public static ConfidenceValue multiplyByConstant(ConfidenceValue confidenceValue, double constant) {

        ConfidenceValue result = new ConfidenceValue();

        for (Confidence confidence : Confidence.values()) {
            result.setConfidenceValue(confidence, confidenceValue.getConfidenceValue(confidence) * constant);
        }

        return result;
    }

    /**
     * subtract the confidence values of cv2 from cv1, storing the result in cv1
     * 
     * @param cv1 first component, receives cv1 - cv2
     * @param cv2 second component
     */
    public static void dif(ConfidenceValue cv1, ConfidenceValue cv2) {

        // Mutates cv1 in place; passing the same object twice sets all three levels to zero.
        for (Confidence confidence : Confidence.values()) {
            cv1.setConfidenceValue(confidence, cv1.getConfidenceValue(confidence) - cv2.getConfidenceValue(confidence));
        }
    }

    /**
     * Returns true if any of the confidence levels is below 0
     * 
     * @param confidenceValue value to test
     * @return true if any of the confidence levels is below 0
     */
    public static boolean isNegativeValue(ConfidenceValue confidenceValue) {

        // A NaN level is neither below nor above 0, so it never makes these checks return true.
        for (Confidence confidence : Confidence.values()) {
            if (confidenceValue.getConfidenceValue(confidence) < 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true if any of the confidence levels is greater than 0
     *
     * @param confidenceValue value to test
     * @return true if any of the confidence levels is greater than 0
     */
    public static boolean isPositivValue(ConfidenceValue confidenceValue) {
        for (Confidence confidence : Confidence.values()) {
            if (confidenceValue.getConfidenceValue(confidence) > 0) {
                return true;
            }
        }

        return false;
    }

}
