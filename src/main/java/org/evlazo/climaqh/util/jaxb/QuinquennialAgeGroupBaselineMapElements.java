/*
 * Holds one age group baseline entry for JAXB as two attributes on one element: the age group as
 * "(min-max)" text through QuinquennialAgeGroupAdapter, and the baseline number.
 */
package org.evlazo.climaqh.util.jaxb;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;

class QuinquennialAgeGroupBaselineMapElements {
	@XmlAttribute(name="ageGroup")
    @XmlJavaTypeAdapter(QuinquennialAgeGroupAdapter.class)
    public QuinquennialAgeGroup key;

    @XmlAttribute(name="baseline")
    public Double value;

    @SuppressWarnings("unused")
    private QuinquennialAgeGroupBaselineMapElements() { //Required by jaxb
    }

    public QuinquennialAgeGroupBaselineMapElements(QuinquennialAgeGroup key, Double value) {
        this.key = key;
        this.value = value;
    }
}
