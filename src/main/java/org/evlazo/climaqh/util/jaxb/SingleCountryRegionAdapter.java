/*
 * Converts a single-country region to its ISO code text and back; reading yields an anonymous
 * SingleCountryRegion whose ISO code and display name are both the text that was read.
 */
package org.evlazo.climaqh.util.jaxb;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.evlazo.climaqh.model.countries.SingleCountryRegion;

public class SingleCountryRegionAdapter extends XmlAdapter<String,SingleCountryRegion> {

	@Override
	public SingleCountryRegion unmarshal(String v) throws Exception {
		SingleCountryRegion result = new SingleCountryRegion() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getDisplayName() {
				return v;
			}
		};
		result.setISOCode(v);
		return result;
	}

	@Override
	public String marshal(SingleCountryRegion v) throws Exception {
		return v.getISOCode();
	}
}
