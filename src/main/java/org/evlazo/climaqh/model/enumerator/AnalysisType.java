/*
 * Analysis modes, each with a localized label returned by toString and a flag saying whether the
 * region selection may be edited.
 */
package org.evlazo.climaqh.model.enumerator;

import org.evlazo.climaqh.i18n.Messages;

/**
 * Enumeration of the analysis types
 */
public enum AnalysisType {
	
	SINGLE_COUNTRY(Messages.getString("AnalysisType.SingleCountry"), false),
	/**
	 * Only MULTIPLE_COUNTRY sets the flag to true.
	 */
	MULTIPLE_COUNTRY(Messages.getString("AnalysisType.MultipleCountry"), true),
	REGIONAL(Messages.getString("AnalysisType.Regional"), false),
	FULL_EU28(Messages.getString("AnalysisType.FullEU28"), false);

	private String viewName;
	private boolean regionSelectionEditionAllowed;

	private AnalysisType(String viewName, boolean regionSelectionEditionAllowed) {
		this.viewName = viewName;
		this.regionSelectionEditionAllowed = regionSelectionEditionAllowed;
	}
	
	/**
	 * The label is fixed when the enum loads, so a later locale change is not reflected.
	 */
	public String toString() {
		return this.viewName;
	}

	public boolean isRegionSelectionEditionAllowed() {
		return regionSelectionEditionAllowed;
	}

}
