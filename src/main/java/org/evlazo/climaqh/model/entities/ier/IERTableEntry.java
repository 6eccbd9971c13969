/*
 * One IER table row: an age group label, an integer concentration and a relative-risk value,
 * sorted through getConcentration.
 */
package org.evlazo.climaqh.model.entities.ier;

import org.evlazo.climaqh.model.helpers.RelativeRiskValue;

public class IERTableEntry {

	public String ageGroup;
	public int concentration;
	public RelativeRiskValue value = new RelativeRiskValue();

	public int getConcentration() {
		return concentration;
	}
	
}
