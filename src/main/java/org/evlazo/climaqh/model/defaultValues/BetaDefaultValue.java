/*
 * Holds one default exposure-response setting: pollutant, health endpoint, calculation method,
 * relative risk, incidence unit and age cohort, plus per-country baseline incidences, a step size,
 * a display order and a cost type. JAXB reads and writes it through the public getters. Getters
 * marked with XmlAttribute become XML attributes, and the baselines map is converted by
 * CountryBaselinesMapAdapdter. Sorting orders entries by pollutant, then health endpoint, then age
 * cohort, then calculation method.
 */
package org.evlazo.climaqh.model.defaultValues;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.evlazo.climaqh.model.UnitHealthCosts.UnitHealthCostType;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.entities.baselines.BaselineIncidence;
import org.evlazo.climaqh.model.enumerator.AgeCohort;
import org.evlazo.climaqh.model.enumerator.CalculationMethod;
import org.evlazo.climaqh.model.enumerator.IncidenceUnit;
import org.evlazo.climaqh.model.helpers.RelativeRiskValue;
import org.evlazo.climaqh.util.jaxb.CountryBaselinesMapAdapdter;

/**
 * The natural order looks only at pollutant, health endpoint, age cohort and method. Two entries
 * that differ only in relative risk, incidence unit, order or baselines compare as 0, so a sorted
 * set or map keeps just one of them.
 */
public class BetaDefaultValue implements Comparable<BetaDefaultValue> {
	

	private String healthendpoint;
	private String pollutant;
	private CalculationMethod method;
	private RelativeRiskValue relativeRiskValue;
	private boolean morbidity;
	private IncidenceUnit incidenceUnit;

	

	private double stepSize;
	private AgeCohort ageCohort;
	private String shortName;
	private int order;
	/**
	 * Starts as an empty map, so the getter returns null only if null was passed to the setter.
	 */
	private Map<SingleCountryRegion, BaselineIncidence> baselinesPerCountry = new HashMap<SingleCountryRegion, BaselineIncidence>();
	private UnitHealthCostType unitHealthCostType;


	public BetaDefaultValue() {
		super();
	}

	/**
	 * The pollutant comes first and the health endpoint second, the reverse of the field order.
	 * Morbidity, step size, short name, order and cost type keep their defaults (false, 0.0, null,
	 * 0, null), and the baselines map stays empty.
	 */
	public BetaDefaultValue(String pollutant, String hep, CalculationMethod method,
			RelativeRiskValue relativeRiskValue, IncidenceUnit incidenceUnit, AgeCohort agecohort) {
		super();
		this.healthendpoint = hep;
		this.method = method;
		this.relativeRiskValue = relativeRiskValue;
		this.setPollutant(pollutant);
		this.setIncidenceUnit(incidenceUnit);
		this.setAgeCohort(agecohort);

	}

	@XmlAttribute
	public String getHealthendpoint() {
		return healthendpoint;
	}

	public void setHealthendpoint(String healthendpoint) {
		this.healthendpoint = healthendpoint;
	}

	
	@XmlAttribute
	public CalculationMethod getMethod() {
		return method;
	}

	public void setMethod(CalculationMethod method) {
		this.method = method;
	}

	
	/**
	 * This getter has no XmlAttribute, so under JAXB's default public-member access the relative
	 * risk is written as a child element rather than an attribute.
	 */
	public RelativeRiskValue getRelativeRiskValue() {
		return relativeRiskValue;
	}

	public void setRelativeRiskValue(RelativeRiskValue relativeRiskValue) {
		this.relativeRiskValue = relativeRiskValue;
	}

	
	@XmlAttribute
	public String getPollutant() {
		return pollutant;
	}

	public void setPollutant(String pollutant) {
		this.pollutant = pollutant;
	}

	
	@XmlAttribute
	public IncidenceUnit getIncidenceUnit() {
		return incidenceUnit;
	}

	public void setIncidenceUnit(IncidenceUnit incidenceUnit) {
		this.incidenceUnit = incidenceUnit;
	}



	@Override
	public String toString() {
		// Calls toString on the relative risk, incidence unit and age cohort, so a
		// NullPointerException is thrown if any of them is unset, as after the no-argument
		// constructor. A null pollutant or endpoint just prints "null".
		return pollutant + " - " + this.healthendpoint + " - " + this.relativeRiskValue.toString() + " - "
				+ this.incidenceUnit.toString() + " - " + this.ageCohort.toString();
	}

	@Override
	public int compareTo(BetaDefaultValue o) {
		// The pollutant and endpoint strings are compared lexicographically and are
		// case-sensitive, so "NO2" sorts before "PM2.5" because 'N' precedes 'P'. A null in any
		// compared field throws.
		if (pollutant.compareTo(o.pollutant) != 0)
			return pollutant.compareTo(o.pollutant);
		if (healthendpoint.compareTo(o.healthendpoint) != 0)
			return healthendpoint.compareTo(o.healthendpoint);
		if (this.ageCohort.compareTo(o.getAgeCohort()) != 0)
			return this.ageCohort.compareTo(o.getAgeCohort());
		// Methods are ordered by the declaration position of their CalculationMethod constants.
		if (!this.method.equals(o.method))
			return Integer.compare(this.method.ordinal(), o.method.ordinal());
		return 0;
	}

	@XmlAttribute
	public boolean isMorbidity() {
		return morbidity;
	}

	public void setMorbidity(boolean morbidity) {
		this.morbidity = morbidity;
	}
	
	@XmlAttribute
	public double getStepSize() {
		return stepSize;
	}

	public void setStepSize(double stepSize) {
		this.stepSize = stepSize;
	}

	@XmlAttribute
	public AgeCohort getAgeCohort() {
		return ageCohort;
	}

	public void setAgeCohort(AgeCohort ageCohort) {
		this.ageCohort = ageCohort;
	}

	@XmlAttribute
	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	
		
	public void setOrder(int order) {
		this.order = order;
	}

	@XmlAttribute
	public int getOrder() {
		return order;
	}

	@XmlJavaTypeAdapter(CountryBaselinesMapAdapdter.class)
	public Map<SingleCountryRegion, BaselineIncidence> getBaselinesPerCountry() {
		return baselinesPerCountry;
	}

	public void setBaselinesPerCountry(Map<SingleCountryRegion, BaselineIncidence> baselinesPerCountry) {
		this.baselinesPerCountry = baselinesPerCountry;
	}
	
	@XmlAttribute
	public UnitHealthCostType getUnitHealthCostType() {
		return unitHealthCostType;
	}

	public void setUnitHealthCostType(UnitHealthCostType unitHealthCostType) {
		this.unitHealthCostType = unitHealthCostType;
	}




	

}
