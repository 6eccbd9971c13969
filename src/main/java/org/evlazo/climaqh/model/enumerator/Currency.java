/*
 * Deprecated currency list with a single USD constant whose to-USD factor is 1, so conversions in
 * MonetaryValue leave amounts unchanged.
 */
package org.evlazo.climaqh.model.enumerator;

import java.math.BigDecimal;

import org.evlazo.climaqh.i18n.Messages;

/**
 * Enumeration of currencies used for the economic values
 */
@Deprecated
public enum Currency {
	USD(Messages.getString(""), new BigDecimal(String.valueOf(1.0)));

	private String viewName;
	private BigDecimal toUSDFactor;

	private Currency(String viewName, BigDecimal toUSDFactor) {
		this.viewName = viewName;
		this.toUSDFactor = toUSDFactor;
	}

	public String getViewName() {
		return this.viewName;
	}

	public BigDecimal getToUSDFactor() {
		return toUSDFactor;
	}

	public String getSymbol() {
		// The constant's name serves as the ISO 4217 code, and getInstance throws
		// IllegalArgumentException for any code it does not recognize.
		return java.util.Currency.getInstance(this.toString()).getSymbol();
	}
}
