package org.evlazo.climaqh.model.helpers;

import java.util.ArrayList;
import java.util.List;

import org.evlazo.climaqh.model.enumerator.Confidence;

/**
 * This class incapsulate three values (objects) representing low and high confidence levels and a mean value.
 * 
 * @param <T>
 */
public class ConfidenceObject<T> {

    private T value;
    private T confidenceLow;
    private T confidenceHigh;

    public ConfidenceObject() {
        // Empty
    }

    /**
     * Constructor for the ConfidenceObject
     * 
     * @param object of type T
     */
    public ConfidenceObject(T object) {
        // The same reference is stored in all three slots, so for a mutable T, changing one level
        // changes all three.
        value = object;
        confidenceHigh = object;
        confidenceLow = object;
    }

    /**
     * Constructor for the ConfidenceObject
     * 
     * @param centerValue
     * @param lowValue
     * @param upperValue
     */
    public ConfidenceObject(T centerValue, T lowValue, T upperValue) {
        value = centerValue;
        confidenceHigh = upperValue;
        confidenceLow = lowValue;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public T getConfidenceLow() {
        return confidenceLow;
    }

    public void setConfidenceLow(T confidenceLow) {
        this.confidenceLow = confidenceLow;
    }

    public T getConfidenceHigh() {
        return confidenceHigh;
    }

    public void setConfidenceHigh(T confidenceHigh) {
        this.confidenceHigh = confidenceHigh;
    }

    /**
     * getter for different confidence values or mean value
     * 
     * @param confidence the field which should be returned
     * @return the confidence value or mean
     */
    public T getConfidanceItem(Confidence confidence) {
        T result;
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
                // Unreachable for the three current constants; an added Confidence constant would
                // return null here and would be ignored by the setter.
                result = null;
                break;
        }
        return result;
    }

    /**
     * setter for different confidence values or mean value
     * 
     * @param confidence the field which should be set
     * @param item the item which shold be set
     */
    public void setConfidanceItem(Confidence confidence, T item) {
        switch (confidence) {
            case HIGH:
                confidenceHigh = item;
                break;
            case LOW:
                confidenceLow = item;
                break;
            case MEAN:
                value = item;
                break;
            default:
                break;
        }
    }

    /**
     * @return All elements in an iterable
     */
    public Iterable<T> getIterable() {
        List<T> values = new ArrayList<T>();

        // The order is value, then low, then high, unlike the constructor, which takes the values
        // in the order center, low, upper.
        values.add(value);
        values.add(confidenceLow);
        values.add(confidenceHigh);

        return values;
    }
}
