package org.evlazo.climaqh.util.jaxb;

import java.util.Locale;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes a locale as its language tag, e.g. "en" or "de-CH", and reads it back.
 */
public class LocaleAdapter extends XmlAdapter<String, Locale> {

	@Override
	public Locale unmarshal(String v) throws Exception {
		// An ill-formed tag does not throw; forLanguageTag keeps only the parts that parse.
		return Locale.forLanguageTag(v);
	}

	@Override
	public String marshal(Locale v) throws Exception {
		// Tags use a hyphen, so the locale de_CH is written as "de-CH".
		return v.toLanguageTag();
	}
}
