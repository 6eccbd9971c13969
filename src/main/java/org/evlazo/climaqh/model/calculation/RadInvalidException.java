/*
 * Checked exception carrying the invalid regions, with a message made of their display names
 * joined by ", "; for example, regions A, B and C give "A, B, C".
 */
package org.evlazo.climaqh.model.calculation;

import java.util.List;

import org.evlazo.climaqh.model.countries.Region;

public class RadInvalidException extends Exception {

	private static final long serialVersionUID = -7165854870415348179L;
	private final List<Region> invalidRegions;

	public RadInvalidException(List<Region> invalidRegions) {
		super(createErrorMessage(invalidRegions));
		this.invalidRegions = invalidRegions;
	}

	private static String createErrorMessage(List<Region> invalidRegions) {
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < invalidRegions.size(); i++) {
			sb.append(invalidRegions.get(i).getDisplayName());
			// The separator is left out after the last entry, and an empty list gives an empty
			// message.
			if(i < invalidRegions.size() -1) sb.append(", ");
		}
		return sb.toString();
	}

	public List<Region> getInvalidRegions() {
		return invalidRegions;
	}

}
