/*
 * Abstract base shared by single-country and multi-country regions. Identity comes from the ISO
 * code alone: equals and hashCode use only it. Ordering comes from each subclass's display name.
 * Expected remaining life years per age are computed lazily from the 2030 demographics through
 * LifeTableCalculator and cached. @XmlSeeAlso lets JAXB handle both subclasses wherever a Region
 * is declared.
 */
package org.evlazo.climaqh.model.countries;

import java.io.Serializable;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

import org.evlazo.climaqh.model.entities.demographics.AgeGroup;
import org.evlazo.climaqh.model.entities.demographics.DemographicValuesForRegion;
import org.evlazo.climaqh.model.enumerator.RegionType;
import org.evlazo.climaqh.model.lifetable.LifeTableCalculator;

@XmlSeeAlso({
    SingleCountryRegion.class,
    MultipleCountryRegion.class
})
abstract public class Region implements Serializable, Comparable<Region> {

	private static final long serialVersionUID = -3509590175517309684L;
	
	protected RegionType regionType;
	
	/**
	 * The ISO code that identifies this region
	 */
	protected String ISOCode;
	
	/**
	 * The demographics for this region in the year 2030
	 */
	protected DemographicValuesForRegion demographics2030;

	// Cache from age to remaining years; null until first read, and not cleared by
	// setDemographics2030, so recalculateExpectedLifeYears must be called after changing the
	// demographics.
	private Map<Integer, Double> expectedLifeYearsRemaining;

	public Region() {
	}

	public Region(RegionType regionType, String iSOCode, DemographicValuesForRegion demographics2030) {
		super();
		this.regionType = regionType;
		ISOCode = iSOCode;
		this.demographics2030 = demographics2030;
	}
	
	// Copies references, so the copy shares the same demographics object; the life-year cache is
	// not copied and is rebuilt on first use.
	public Region(Region region) {
		this(region.getRegionType(), region.getISOCode(), region.getDemographics2030());
	}

	@XmlAttribute
	public RegionType getRegionType() {
		return regionType;
	}

	public void setRegionType(RegionType regionType) {
		this.regionType = regionType;
	}

	@XmlAttribute
	public String getISOCode() {
		return ISOCode;
	}

	public void setISOCode(String iSOCode) {
		ISOCode = iSOCode;
	}

	@XmlElement
	public DemographicValuesForRegion getDemographics2030() {
		return demographics2030;
	}

	public void setDemographics2030(DemographicValuesForRegion demographics2030) {
		this.demographics2030 = demographics2030;
	}
	
	abstract public String getDisplayName();
	
	@Override
	public String toString() {
		return getDisplayName();
	}
	
	@Override
	public int compareTo(Region region) {
		// Regions without a display name sort before named ones, and two unnamed regions fall back
		// to ISO code order; only the sign of MIN_VALUE or MAX_VALUE matters to callers.
		if (getDisplayName() == null) {
			if (region.getDisplayName() == null) {
				return getISOCode().compareTo(region.getISOCode());
			} else {
				return Integer.MIN_VALUE;
			}
		} else {
			if (region.getDisplayName() == null) {
				return Integer.MAX_VALUE;
			} else {
				return getDisplayName().compareTo(region.getDisplayName());
			}
		}
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		
		if (o instanceof Region) {
			// Region type and demographics are ignored, so a single-country and a multi-country
			// region with the same code are equal; the comparison is case-sensitive.
			return ((Region)o).getISOCode().equals(getISOCode());
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		// Kept consistent with equals; both require a non-null ISO code.
		return getISOCode().hashCode(); 
	}

	public void recalculateExpectedLifeYears() {
		this.expectedLifeYearsRemaining = LifeTableCalculator.calculate(demographics2030).getExpectedLifeRemaining();
	}

	@XmlTransient
	public Map<Integer, Double> getExpectedLifeYearsRemaining() {
		if (expectedLifeYearsRemaining == null) {
			recalculateExpectedLifeYears();
		}
		
		return expectedLifeYearsRemaining;
	}
	
	public Double getExpectedLifeYearsRemaining(int age) {
		Double result = getExpectedLifeYearsRemaining().get(age);
		// Ages missing from the table count as 0.0 rather than null.
		return result == null ? 0.0 : result;
	}
	
	public Double getExpectedLifeYearsRemaining(AgeGroup ageGroup) {
		Double result = 0.0;
		int minAge = ageGroup.getMinAge();
		// Ages above 120 are dropped: a group from 85 to 200 averages the 36 ages 85 to 120, while
		// a group from 0 to 4 sums ages 0 to 4 and divides by 5.
		int maxAge = Math.min(120, ageGroup.getMaxAge());
		for (int i = minAge; i <= maxAge; i++) {
			result += getExpectedLifeYearsRemaining(i);
		}
		
		return result/(maxAge - minAge + 1);
	}

}
