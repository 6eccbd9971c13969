/*
 * Relative-risk calculation methods, each with a localized label, an optional HTML formula and a
 * CalculationMethodGroup that sorts it into log-linear, IER table lookup or none. The static
 * helpers return fixed orderings: one for morbidity, one for mortality, and one with every method
 * except NONE.
 */
package org.evlazo.climaqh.model.enumerator;

import java.util.ArrayList;
import java.util.List;

import org.evlazo.climaqh.i18n.Messages;

public enum CalculationMethod {
	
	GBD2020(Messages.getString("CalculationMethod.GBD2020"), "", CalculationMethodGroup.IER_LOOKUP),
	GBD2015_2016(Messages.getString("CalculationMethod.GBD2015_2016"), "", CalculationMethodGroup.IER_LOOKUP),
	/**
	 * Only LOG_LINEAR carries a formula: HTML markup of RR(X) as e raised to β(X − X0). The other
	 * methods hold an empty string.
	 */
	LOG_LINEAR(Messages.getString("CalculationMethod.LogLinear"), "<html>RR(X) = e<sup>&beta;(X - X<small>0</small>)</sup></html>", CalculationMethodGroup.HRAPIE),
	NONE(Messages.getString("CalculationMethod.None"), "", CalculationMethodGroup.NONE);
	
	private String viewName;
	private CalculationMethodGroup group;
	private String formula;

	private CalculationMethod(String viewName, String formula, CalculationMethodGroup group) {
		this.viewName = viewName;
		this.group = group;
		this.formula = formula;
	}
	
	public String getFormula() {
		return formula;
	}
	
	/**
	 * Comparing by identity is enough, because enum constants are singletons.
	 */
	public boolean isInGroup(CalculationMethodGroup group) {
		return this.group == group;
	}
		
	public CalculationMethodGroup getGroup() {
		return group;
	}

	public String getViewName() {
		return viewName;
	}

	public enum CalculationMethodGroup {
		HRAPIE,
		IER_LOOKUP,
		NONE
	}
	
	public String toString() {
		return getViewName();
	}

	/**
	 * Each call builds a new array, so a caller can change it without affecting others. Morbidity
	 * offers only LOG_LINEAR and NONE.
	 */
	public static CalculationMethod[] orderedMorbidityValues() {
		List<CalculationMethod> result = new ArrayList<>();
		result.add(LOG_LINEAR);
		result.add(NONE);
		return result.toArray(new CalculationMethod[0]);
	}
	
	public static CalculationMethod[] orderedMortalityValues() {
		List<CalculationMethod> result = new ArrayList<>();
		result.add(LOG_LINEAR);
		result.add(GBD2020);
		result.add(GBD2015_2016);
		result.add(NONE);
		return result.toArray(new CalculationMethod[0]);
	}

	/**
	 * The same order as orderedMortalityValues, without NONE.
	 */
	public static CalculationMethod[] orderedValues() {
		List<CalculationMethod> result = new ArrayList<>();
		result.add(LOG_LINEAR);
		result.add(GBD2020);
		result.add(GBD2015_2016);
		return result.toArray(new CalculationMethod[0]);
	}
	
	
}
