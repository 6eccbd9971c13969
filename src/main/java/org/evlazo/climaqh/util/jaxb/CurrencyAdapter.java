package org.evlazo.climaqh.util.jaxb;

import java.util.Currency;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes a currency as its ISO 4217 code, e.g. "USD", and reads it back.
 */
public class CurrencyAdapter extends XmlAdapter<String, Currency> {

	@Override
	public Currency unmarshal(String v) throws Exception {
		// An unknown code throws IllegalArgumentException. Codes are case-sensitive, so "usd"
		// fails.
		return Currency.getInstance(v);
	}

	@Override
	public String marshal(Currency v) throws Exception {
		return v.getCurrencyCode();
	}
}
