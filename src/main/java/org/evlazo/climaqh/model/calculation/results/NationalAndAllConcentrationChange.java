/*
 * Holds one region's pair of PM2.5 concentration changes, one from national emissions only and one
 * from all emissions, plus a flag marking the change as too big. The constructor builds both
 * values in the same unit and replaces the default field values. After that, only the flag can be
 * changed.
 */
package org.evlazo.climaqh.model.calculation.results;

import org.evlazo.climaqh.model.entities.ConcentrationValue;
import org.evlazo.climaqh.model.enumerator.PollutantConcentrationUnit;

public class NationalAndAllConcentrationChange {

	private ConcentrationValue nationalEmissions = new ConcentrationValue();
	private ConcentrationValue allEmissions = new ConcentrationValue();
	private boolean concentrationChangeTooBig = false;
	
	public NationalAndAllConcentrationChange(double nationalEmissions, double allEmissions, PollutantConcentrationUnit unit, boolean concentrationChangeTooBig) {
		this.nationalEmissions = new ConcentrationValue(nationalEmissions, unit, false);
		this.allEmissions = new ConcentrationValue(allEmissions, unit, false);
		this.concentrationChangeTooBig = concentrationChangeTooBig;
	}
	
	public ConcentrationValue getNationalEmissions() {
		return nationalEmissions;
	}

	public ConcentrationValue getAllEmissions() {
		return allEmissions;
	}

	public boolean isConcentrationChangeTooBig() {
		return concentrationChangeTooBig;
	}

	public void setConcentrationChangeTooBig(boolean concentrationChangeTooBig) {
		this.concentrationChangeTooBig = concentrationChangeTooBig;
	}

}
