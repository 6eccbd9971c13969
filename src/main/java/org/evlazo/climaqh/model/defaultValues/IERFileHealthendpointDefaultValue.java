package org.evlazo.climaqh.model.defaultValues;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.evlazo.climaqh.model.UnitHealthCosts.UnitHealthCostType;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.entities.baselines.BaselineIncidence;
import org.evlazo.climaqh.model.enumerator.AgeCohort;
import org.evlazo.climaqh.util.jaxb.CountryBaselinesMapAdapdter;

/**
 * Field-bound JAXB entry that links a health endpoint to the outcome key used to look up
 * repository standards.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class IERFileHealthendpointDefaultValue {
	@XmlAttribute
	private String outcome;
	@XmlAttribute
	private String healthendpoint;
	@XmlAttribute
	private AgeCohort ageCohort;
	@XmlAttribute
	private String shortName;
	/**
	 * Unlike BetaDefaultValue, this map is not initialised and stays null when the XML has no
	 * baselines.
	 */
	@XmlJavaTypeAdapter(CountryBaselinesMapAdapdter.class)
	private Map<SingleCountryRegion, BaselineIncidence> baselinesPerCountry;
	@XmlAttribute
	private UnitHealthCostType unitHealthCostType;

	/**
	 * @return the outcome
	 */
	public String getOutcome() {
		return outcome;
	}

	/**
	 * @param outcome the outcome to set
	 */
	public void setOutcome(String outcome) {
		this.outcome = outcome;
	}

	/**
	 * @return the healthendpoint
	 */
	public String getHealthendpoint() {
		return healthendpoint;
	}

	/**
	 * @param healthendpoint the healthendpoint to set
	 */
	public void setHealthendpoint(String healthendpoint) {
		this.healthendpoint = healthendpoint;
	}

	/**
	 * @return the ageCohort
	 */
	public AgeCohort getAgeCohort() {
		return ageCohort;
	}

	/**
	 * @param ageCohort the ageCohort to set
	 */
	public void setAgeCohort(AgeCohort ageCohort) {
		this.ageCohort = ageCohort;
	}

	/**
	 * @return the shortName
	 */
	public String getShortName() {
		return shortName;
	}

	/**
	 * @param shortName the shortName to set
	 */
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	/**
	 * @return the baselinesPerCountry
	 */
	public Map<SingleCountryRegion, BaselineIncidence> getBaselinesPerCountry() {
		return baselinesPerCountry;
	}

	/**
	 * @param baselinesPerCountry the baselinesPerCountry to set
	 */
	public void setBaselinesPerCountry(Map<SingleCountryRegion, BaselineIncidence> baselinesPerCountry) {
		this.baselinesPerCountry = baselinesPerCountry;
	}

	/**
	 * @return the unitHealthCostType
	 */
	public UnitHealthCostType getUnitHealthCostType() {
		return unitHealthCostType;
	}

	/**
	 * @param unitHealthCostType the unitHealthCostType to set
	 */
	public void setUnitHealthCostType(UnitHealthCostType unitHealthCostType) {
		this.unitHealthCostType = unitHealthCostType;
	}

	
}
