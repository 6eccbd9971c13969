/*
 * WHO regions stored as message keys; toString looks the key up on each call, so labels follow the
 * current message bundle.
 */
package org.evlazo.climaqh.model.enumerator;

import javax.management.InstanceNotFoundException;

import org.evlazo.climaqh.i18n.Messages;

public enum WHORegion {
	
	EMR("WHORegion.EMR"),
	EUR("WHORegion.EUR"),
	AFR("WHORegion.AFR"),
	AMR("WHORegion.AMR"),
	SEAR("WHORegion.SEAR"),
	WPR("WHORegion.WPR"),
	NONE("WHORegion.NONE");
	
	private String displayName;
	
	private WHORegion(String displayName) {
		this.displayName = displayName;
	}
	
	public String toString() {
		return Messages.getString(displayName);
	}

	/**
	 * Compares against labels in the current locale, so a label saved under another locale finds
	 * no match and throws InstanceNotFoundException.
	 */
	public static WHORegion findValueOfDisplayName(String displayName) throws InstanceNotFoundException {
		for(WHORegion indicator : WHORegion.values()) {
			if(indicator.toString().equals(displayName)) return indicator;
		}
		throw new InstanceNotFoundException("The following string is not a continent : " + displayName);
	}
}
