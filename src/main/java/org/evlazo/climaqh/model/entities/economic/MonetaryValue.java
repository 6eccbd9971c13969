/*
 * Holds a mutable amount as a BigDecimal with a Currency. It converts, adds and compares amounts
 * by scaling through each currency's to-USD factor, and JAXB serializes it with value and currency
 * as attributes.
 */
package org.evlazo.climaqh.model.entities.economic;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import org.evlazo.climaqh.model.enumerator.Currency;

@Deprecated
@XmlRootElement
public class MonetaryValue implements Comparable<MonetaryValue> {
	
	/**
	 * Starts at zero in USD, so an instance made by the no-argument constructor that JAXB needs is
	 * still a usable amount.
	 */
	private BigDecimal value = new BigDecimal(String.valueOf(0));
	private Currency currency = Currency.USD;
	
	public MonetaryValue() {}

	public MonetaryValue(double value, Currency currency) {
		// String.valueOf keeps the short decimal form of the double, so 0.1 is stored as exactly
		// 0.1 rather than its binary expansion.
		this.value = new BigDecimal(String.valueOf(value));
		this.currency = currency;
	}

	/**
	 * Multiplies by this currency's factor and divides by the target's. divide has no rounding
	 * context, so a quotient with a non-terminating decimal expansion throws ArithmeticException.
	 */
	public BigDecimal getValueInCurrency(Currency c) {
		return value.multiply(this.currency.getToUSDFactor()).divide(c.getToUSDFactor());
	}
	
	public BigDecimal getValueInUSD() {
		return getValueInCurrency(Currency.USD);
	}
		
	public void convertToCurrency(Currency c) {
		this.value = getValueInCurrency(c);
		this.currency = c;
	}
	
	public void addValue(MonetaryValue otherMoneyValue) {
		// The other amount is first converted into this object's currency; only this object
		// changes.
		this.value = this.value.add(otherMoneyValue.getValueInCurrency(currency));
	}
	
	public String toString() {
		return this.value.toString() + " " + currency.getSymbol();
	}

	@Override
	public int compareTo(MonetaryValue o) {
		// Converts this amount into o's currency and compares numerically, so scale is ignored:
		// 2.0 and 2.00 compare as equal.
		BigDecimal convertedValue = getValueInCurrency(o.currency);
		return convertedValue.compareTo(o.value);
	}

	@XmlAttribute
	public BigDecimal getValue() {
		return value;
	}

	public void setValue(BigDecimal value) {
		this.value = value;
	}

	@XmlAttribute
	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

}
