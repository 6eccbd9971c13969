/*
 * Regional groups stored as message keys. toString looks the key up through Messages on each call,
 * and findValueOfDisplayName maps a displayed label back to its constant.
 */
package org.evlazo.climaqh.model.enumerator;

import javax.management.InstanceNotFoundException;

import org.evlazo.climaqh.i18n.Messages;

public enum SDGIndicator {
	
	SSA("Country.SDG.SSA"),
	ENA("Country.SDG.ENA"),
	CSA("Country.SDG.CSA"),
	NAWA("Country.SDG.NAWA"),
	LAC("Country.SDG.LAC"),
	ESEA("Country.SDG.ESEA"),
	OCEANIA("Country.SDG.OCEANIA"),
	NONE("Country.SDG.NONE");
	
	private String displayName;
	
	private SDGIndicator(String displayName) {
		this.displayName = displayName;
	}
	
	public String toString() {
		return Messages.getString(displayName);
	}

	/**
	 * Matches the current localized text exactly, including case. If no constant matches, it
	 * throws InstanceNotFoundException carrying the unmatched string.
	 */
	public static SDGIndicator findValueOfDisplayName(String displayName) throws InstanceNotFoundException {
		for(SDGIndicator indicator : SDGIndicator.values()) {
			if(indicator.toString().equals(displayName)) return indicator;
		}
		throw new InstanceNotFoundException("The following string is not a continent : " + displayName);
	}


}
