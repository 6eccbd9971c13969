/*
 * Three confidence levels with localized labels. values() returns them in declaration order, LOW,
 * MEAN, HIGH, and IERDefaultValue's interpolation loop walks them in that order.
 */
package org.evlazo.climaqh.model.enumerator;

import org.evlazo.climaqh.i18n.Messages;

public enum Confidence {
	LOW(Messages.getString("Confidence.Lower")),
	MEAN(Messages.getString("Confidence.Central")),
	HIGH(Messages.getString("Confidence.Upper"));
	
	private String viewName;
	
	private Confidence(String viewName) {
		this.viewName = viewName;
	}
	
	public String getViewName() {
		return this.viewName;
	}
}
