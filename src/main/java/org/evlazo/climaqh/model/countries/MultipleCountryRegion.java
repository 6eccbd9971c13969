/*
 * A Region standing for several countries at once. Its display name is the localized "all
 * countries" message for the ALL_COUNTRIES type and null for any other type, which
 * Region.compareTo then sorts first by ISO code.
 */
package org.evlazo.climaqh.model.countries;

import org.evlazo.climaqh.i18n.Messages;
import org.evlazo.climaqh.model.entities.demographics.DemographicValuesForRegion;
import org.evlazo.climaqh.model.enumerator.RegionType;

public class MultipleCountryRegion extends Region {

	private static final long serialVersionUID = 329344235415869845L;

	public MultipleCountryRegion() {
	}

	public MultipleCountryRegion(RegionType regionType, String ISOCode, DemographicValuesForRegion demographics2030) {
		super(regionType, ISOCode, demographics2030);
	}

	@Override
	public String getDisplayName() {
		
		if (getRegionType().equals(RegionType.ALL_COUNTRIES)) {
			return Messages.getString("MultipleCountryRegion.AllCountries");
		}
		return null;
	}

}
