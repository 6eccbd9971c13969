package org.evlazo.climaqh.model.helpers;

import java.math.BigDecimal;

import org.evlazo.climaqh.model.enumerator.Confidence;

/**
 * Class incapsulate three values representing low and high confidence levels and a mean value.
 */
public class ConfidenceBigDecimal extends ConfidenceObject<BigDecimal> {

    public ConfidenceBigDecimal() {
        // One BigDecimal zero is shared by all three levels; BigDecimal is immutable, so sharing
        // it is harmless.
        super(BigDecimal.valueOf(0.0));
    }

    public ConfidenceBigDecimal(BigDecimal middle, BigDecimal lower, BigDecimal upper) {
        super(middle, lower, upper);
    }

    public ConfidenceBigDecimal add(ConfidenceBigDecimal confidenceBigDecimal) {
        return sum(this, confidenceBigDecimal);
    }

    /**
     * Sum two ConfidenceBigDecimal (i.e. each confidence level wise)
     *
     * @param o1 value to be summed
     * @param o2 value to be summed
     * @return sum
     */
    public static ConfidenceBigDecimal sum(ConfidenceBigDecimal o1, ConfidenceBigDecimal o2) {
        // Both operands are checked up front, so the NullPointerException is thrown before any
        // level is touched.
        if (o1 == null || o2 == null) {
            throw new NullPointerException("Null inputs not expected");
        }

        ConfidenceBigDecimal result = new ConfidenceBigDecimal();

        for (Confidence confidence : Confidence.values()) {
            // BigDecimal addition is exact, so no rounding happens between levels; a null level in
            // either operand still throws.
            result.setConfidanceItem(confidence, o1.getConfidanceItem(confidence).add(o2.getConfidanceItem(confidence)));
        }

        return result;
    }

    /**
     * Multiply each confidence level by a constant
     *
     * @param o value to be multiplied
     * @param factor constant value to multiply
     * @return
     */
    public static ConfidenceBigDecimal multiplyByConstant(ConfidenceBigDecimal o, double factor) {
        if (o == null) {
            throw new NullPointerException("Null inputs not expected");
        }

        ConfidenceBigDecimal result = new ConfidenceBigDecimal();

        for (Confidence confidence : Confidence.values()) {
            // BigDecimal.valueOf uses the decimal string form of the double, so 0.1 is multiplied
            // as exactly 0.1.
            result.setConfidanceItem(confidence, o.getConfidanceItem(confidence).multiply(BigDecimal.valueOf(factor)));
        }

        return result;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "(middle: " + getValue().toString() + ", lower:" + getConfidenceLow().toString() + ", upper:" +
            getConfidenceHigh().toString() + ")";
    }

}
