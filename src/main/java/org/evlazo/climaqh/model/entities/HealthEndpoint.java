/*
 * Describes one health endpoint: its name, the pollutant and age cohort it concerns, cached
 * baselines per country, a cut-off concentration, a unit cost type, and default values keyed by
 * calculation method. Equality and hash code use only the name, so endpoints with equal names act
 * as the same map key. Sorting goes by affected age group, then by localized view name, with the
 * raw name as fallback. The name is bound as an XML attribute, and most other getters are marked
 * transient.
 */
package org.evlazo.climaqh.model.entities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.evlazo.climaqh.i18n.Messages;
import org.evlazo.climaqh.model.UnitHealthCosts.UnitHealthCostType;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.defaultValues.CalculationDefaultValue;
import org.evlazo.climaqh.model.entities.baselines.BaselineIncidence;
import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;
import org.evlazo.climaqh.model.enumerator.AgeCohort;
import org.evlazo.climaqh.model.enumerator.CalculationMethod;
import org.evlazo.climaqh.model.enumerator.IncidenceUnit;

/**
 * Represents a health endpoint
 * 
 */

@XmlRootElement
public class HealthEndpoint implements Comparable<HealthEndpoint> {
	/**
	 * Only methods added through addDefaultValue have a default here, and the same set decides
	 * which methods getValidCalculationMethods reports.
	 */
	@XmlTransient
	private Map<CalculationMethod,CalculationDefaultValue> defaultValues = new HashMap<CalculationMethod, CalculationDefaultValue>();

	private String name;

	private IncidenceUnit incidenceUnit;

	private boolean morbidityHEP = false;
	
	/**
	 * whether this health endpoint counts towards prevented deaths
	 */
	private boolean relevantToPreventedDeaths = false;
	
	private Pollutant pollutant;

	private AgeCohort affectedAgeCohort;
	
	/**
	 * Short name
	 */
	private String shortName;
	
	/**
	 * sort order
	 */
	private int order;
	
	/**
	 * cached baselines for this health endpoint
	 */
	private Map<SingleCountryRegion, BaselineIncidence> baselinesPerCountry;
	
	/**
	 * cut off / threshold concentration below which no impacts are expected. 
	 */
	private double cutOff;
	
	private UnitHealthCostType unitCostType;
	
	public HealthEndpoint() { 
	}

	public HealthEndpoint(String name) {
		super();
		this.name = name;
	}
	@XmlAttribute
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Uses the name as a message key, so the text shown follows the active localization.
	 */
	public String getViewName() {
		return Messages.getString(name);
	}
	
	@Override
	public String toString() {
		return getViewName();
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj){
			return true;
		}
		if (obj == null){
			return false;
		}
		if (getClass() != obj.getClass()){
			return false;
		}
		HealthEndpoint other = (HealthEndpoint) obj;
		if (name == null) {
			if (other.name != null){
				return false;
			}
		} else if (!name.equals(other.name)){
			return false;
		}
		return true;
	}

	/**
	 * A second call with the same method replaces the earlier default.
	 */
	public void addDefaultValue(CalculationMethod method, CalculationDefaultValue defaulValue){
		defaultValues.put(method, defaulValue);
	}

	public CalculationDefaultValue getDefaultValueForMethod(CalculationMethod methode) {
		return defaultValues.get(methode);
		}
	
	/**
	 * Walks the CalculationMethod constants in declaration order and keeps those that have a
	 * default. The result therefore has a fixed order regardless of map iteration, and it is empty
	 * when no defaults were added.
	 */
	public List<CalculationMethod> getValidCalculationMethods(){
		List<CalculationMethod> ret = new ArrayList<>();
		for(CalculationMethod methodOrder : CalculationMethod.values()){
			if(defaultValues.keySet().contains(methodOrder)){
				ret.add(methodOrder);
			}
		}
		return ret;
	}
	
	@XmlTransient
	public IncidenceUnit getIncidenceUnit() {
		return incidenceUnit;
	}

	public void setIncidenceUnit(IncidenceUnit incidenceUnit) {
		this.incidenceUnit = incidenceUnit;
	}

	@XmlTransient
	public boolean isMorbidityHEP() {
		return morbidityHEP;
	}

	public void setMorbidityHEP(boolean morbidityHEP) {
		this.morbidityHEP = morbidityHEP;
	}
	
	@XmlTransient
	public Pollutant getPollutant() {
		return pollutant;
	}

	public void setPollutant(Pollutant pollutant) {
		this.pollutant = pollutant;
	}

	@Override
	public int compareTo(HealthEndpoint o) {
		try{
			int compareAges = this.getAffectedAgeCohort().getAgeGroup().compareTo(o.getAffectedAgeCohort().getAgeGroup());
			if(compareAges != 0)
				return compareAges;
			return this.getViewName().compareTo(o.getViewName());
		}
		catch (Exception e){
			return this.getName().compareTo(o.getName());
		}
	}

	@XmlTransient
	public AgeCohort getAffectedAgeCohort() {
		return affectedAgeCohort;
	}

	public void setAffectedAgeCohort(AgeCohort affectedAgeCohort) {
		this.affectedAgeCohort = affectedAgeCohort;
	}

	@XmlTransient
	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	@XmlTransient
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	@XmlTransient
	public Map<SingleCountryRegion, BaselineIncidence> getBaselinesPerCountry() {
		return baselinesPerCountry;
	}

	public void setBaselinesPerCountry(
			Map<SingleCountryRegion, BaselineIncidence> baselinesPerCountry) {
		this.baselinesPerCountry = baselinesPerCountry;
	}
	
	/**
	 * baselinesPerCountry must have been set first; a region with no cached baseline yields null.
	 */
	public BaselineIncidence getBaselineForCountry(SingleCountryRegion country) {
		return this.baselinesPerCountry.get(country);
	}
	
	/**
	 * Expands the affected cohort's age group into every five-year group intersecting it. The
	 * cohort must be set beforehand.
	 */
	public List<QuinquennialAgeGroup> getRelevantAgeGroups() {
		return QuinquennialAgeGroup.generateAllQuinquennialAgeGroupsIntersectingAgeGroup(
				this.getAffectedAgeCohort().getAgeGroup());
	}

	@XmlTransient
	public double getCutOff() {
		return cutOff;
	}

	public void setCutOff(double cutOff) {
		this.cutOff = cutOff;
	}

	@XmlTransient
	public UnitHealthCostType getUnitCostType() {
		return unitCostType;
	}

	public void setUnitCostType(UnitHealthCostType unitCostType) {
		this.unitCostType = unitCostType;
	}
}
