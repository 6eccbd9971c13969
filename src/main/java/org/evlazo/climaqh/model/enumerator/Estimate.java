/*
 * Lower, central and upper estimate levels, each with a localized label fixed when the enum loads;
 * the same shape as Confidence.
 */
package org.evlazo.climaqh.model.enumerator;

import org.evlazo.climaqh.i18n.Messages;

public enum Estimate {

    LOW(Messages.getString("Estimate.Lower")),
    MEAN(Messages.getString("Estimate.Central")),
    HIGH(Messages.getString("Estimate.Upper"));

    private String viewName;

    private Estimate(String viewName) {
        this.viewName = viewName;
    }

    public String getViewName() {
        return this.viewName;
    }
}
