/*
 * A JAXB-bound container for beta-based defaults: the root element betaDefaults holds betaDefault
 * elements and a defaultCutOff attribute, both bound directly to fields. The no-arg constructor,
 * which JAXB unmarshalling requires, starts with an empty list. generateDefaults appends three
 * built-in PM10 entries whose endpoint names come from Messages.
 */
package org.evlazo.climaqh.model.defaultValues.repos;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.evlazo.climaqh.i18n.Messages;
import org.evlazo.climaqh.model.defaultValues.BetaDefaultValue;
import org.evlazo.climaqh.model.enumerator.AgeCohort;
import org.evlazo.climaqh.model.enumerator.CalculationMethod;
import org.evlazo.climaqh.model.enumerator.IncidenceUnit;
import org.evlazo.climaqh.model.helpers.RelativeRiskValue;

@XmlRootElement(name = "betaDefaults")
@XmlAccessorType(XmlAccessType.FIELD)
public class BetaDefaultsRepository {
	
	/**
	 * With field access, JAXB binds the list without using the getter or setter.
	 */
	@XmlElement(name = "betaDefault")
	List<BetaDefaultValue> defaults;

	/**
	 * This is a Double, so it stays null when the attribute is absent.
	 */
	@XmlAttribute
	Double defaultCutOff;

	public BetaDefaultsRepository() {
		this.defaults = new ArrayList<>();
	}
	
	/**
	 * Appends rather than replaces, so each call adds three more entries, duplicates included.
	 */
	public void generateDefaults() {
		defaults.add(new BetaDefaultValue("PM10",
				Messages.getString("BetaDefaultsRepository.Preval"),
				CalculationMethod.LOG_LINEAR,
				new RelativeRiskValue(1.08, 0.98, 1.19),
				IncidenceUnit.Per100KPopInAffectedPopulation,
				AgeCohort.ALL_AGES));

		defaults.add(new BetaDefaultValue("PM10",
				Messages.getString("BetaDefaultsRepository.IncidenceChron"),
				CalculationMethod.LOG_LINEAR,
				new RelativeRiskValue(1.117, 1.04, 1.189),
				IncidenceUnit.Per100KPopInAffectedPopulation,
				AgeCohort.ADULTS_25_Plus));

		defaults.add(new BetaDefaultValue("PM10",
				Messages.getString("BetaDefaultsRepository.IncidenceAsthma"),
				CalculationMethod.LOG_LINEAR,
				new RelativeRiskValue(1.028, 1.006, 1.051),
				IncidenceUnit.Per100KPopInAffectedPopulation,
				AgeCohort.CHILDREN_6_12));

	}

	public List<BetaDefaultValue> getDefaults() {
		return defaults;
	}

	public void setDefaults(List<BetaDefaultValue> defaults) {
		this.defaults = defaults;
	}

	public Double getDefaultCutOff() {
		return defaultCutOff;
	}

	public void setDefaultCutOff(Double defaultCutOff) {
		this.defaultCutOff = defaultCutOff;
	}

}
