/*
 * Bundles a center, lower and upper MonetaryValue as a ConfidenceObject, built from three amounts,
 * from one amount, or from a ConfidenceValue's three numbers in one currency.
 */
package org.evlazo.climaqh.model.entities.economic;

import org.evlazo.climaqh.model.enumerator.Currency;
import org.evlazo.climaqh.model.helpers.ConfidenceObject;
import org.evlazo.climaqh.model.helpers.ConfidenceValue;

@Deprecated
public class MonetaryConfidenceValue extends ConfidenceObject<MonetaryValue> {

	public MonetaryConfidenceValue(MonetaryValue centerValue, MonetaryValue lowValue, MonetaryValue upperValue) {
		super(centerValue, lowValue, upperValue);
	}
	
	public MonetaryConfidenceValue(MonetaryValue monetaryValue) {
		super(monetaryValue);
	}

	/**
	 * All three bounds share the given currency: value 5, low 3 and high 8 with USD become 5, 3
	 * and 8 USD.
	 */
	public MonetaryConfidenceValue(ConfidenceValue confidenceValue, Currency currency) {
		super(new MonetaryValue(confidenceValue.getValue(), currency), new MonetaryValue(confidenceValue.getConfidenceLow(), currency), new  MonetaryValue(confidenceValue.getConfidenceHigh(), currency));
	}	
}
