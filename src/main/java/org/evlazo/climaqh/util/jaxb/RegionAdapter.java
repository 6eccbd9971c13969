/*
 * Converts a region to its ISO code text and back; reading yields an anonymous Region that holds
 * only that code and reports a null display name.
 */
package org.evlazo.climaqh.util.jaxb;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.evlazo.climaqh.model.countries.Region;

public class RegionAdapter extends XmlAdapter<String,Region> {

	@Override
	public Region unmarshal(String v) throws Exception {
		Region result = new Region() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getDisplayName() {
				return null;
			}
		};
		result.setISOCode(v);
		return result;
	}

	@Override
	public String marshal(Region v) throws Exception {
		return v.getISOCode();
	}
}
