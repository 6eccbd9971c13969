/*
 * Concentration units, each with a localized name, an HTML label and a factor that converts to the
 * MGM3 scale: 500 in NGM3 times 0.001 gives 0.5.
 */
package org.evlazo.climaqh.model.enumerator;

import org.evlazo.climaqh.i18n.Messages;

public enum PollutantConcentrationUnit {
	
	NGM3(Messages.getString("PollutantConcentrationUnit.Name.NGM3"), 
			Messages.getString("PollutantConcentrationUnit.HTMLString.NGM3"), 
			0.001),
	MGM3(Messages.getString("PollutantConcentrationUnit.Name.MGM3"),
			Messages.getString("PollutantConcentrationUnit.HTMLString.MGM3"), 
			1.0);
	
	private String name;
	private String htmlString;
	private double factorToMicroGramPerSquaredMeter;
	
	private PollutantConcentrationUnit(String name, String htmlString, double factorToMicroGramPerSquaredMeter) {
		this.name = name;
		this.htmlString = htmlString;
		this.factorToMicroGramPerSquaredMeter = factorToMicroGramPerSquaredMeter;
	}

	public String getName() {
		return name;
	}

	public String getHtmlString() {
		return htmlString;
	}

	/**
	 * Returns 1.0 for MGM3, so MGM3 values pass through unchanged.
	 */
	public double getFactorToMicroGramPerSquaredMeter() {
		return factorToMicroGramPerSquaredMeter;
	}
}
