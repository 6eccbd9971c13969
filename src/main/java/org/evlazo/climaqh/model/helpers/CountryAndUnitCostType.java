/*
 * Pairs a country with a unit health cost type so the pair can act as a map key, with equals and
 * hashCode built from both parts. The getters carry JAXB annotations that write each part as an
 * XML attribute, the country through an adapter. The empty constructor leaves both parts null, so
 * both must be set before the pair is compared, hashed or printed.
 */
package org.evlazo.climaqh.model.helpers;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.evlazo.climaqh.model.UnitHealthCosts.UnitHealthCostType;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.util.jaxb.SingleCountryRegionAdapter;

/**
 * Helper class encapsulating a single country and unit health cost type pair.
 * 
 */
public class CountryAndUnitCostType {
    private SingleCountryRegion country;
    private UnitHealthCostType unitHealthCostType;

    /**
     * Empty constructor
     */
    public CountryAndUnitCostType() {
        // Empty
    }

    /**
     * Constructor.
     * 
     * @param country
     * @param unitHealthCostType
     */
    public CountryAndUnitCostType(SingleCountryRegion country, UnitHealthCostType unitHealthCostType) {
        super();

        this.country = country;
        this.unitHealthCostType = unitHealthCostType;
    }

    /**
     * 
     * @return see {@link #country}
     */
    @XmlAttribute
    @XmlJavaTypeAdapter(SingleCountryRegionAdapter.class)
    public SingleCountryRegion getCountry() {
        return country;
    }

    /**
     * Set {@link #country}
     * 
     * @param country to set
     */
    public void setCountry(SingleCountryRegion country) {
        this.country = country;
    }

    /**
     * 
     * @return see {@link #unitHealthCostType}
     */
    @XmlAttribute
    public UnitHealthCostType getUnitHealthCostType() {
        return unitHealthCostType;
    }

    /**
     * Set {@link #unitHealthCostType}
     * 
     * @param unitHealthCostType to set
     */
    public void setUnitHealthCostType(UnitHealthCostType unitHealthCostType) {
        this.unitHealthCostType = unitHealthCostType;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof CountryAndUnitCostType) {
            CountryAndUnitCostType convertedObject = (CountryAndUnitCostType) obj;

            // Both parts must be equal; instanceof also admits subclass instances, which are then
            // compared on the same two parts.
            return getCountry().equals(convertedObject.getCountry()) &&
                getUnitHealthCostType().equals(convertedObject.getUnitHealthCostType());
        }

        return false;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // The product of the two hash codes keeps equal pairs hashing equally, but different pairs
        // can collide: hash codes 6 and 2 give 12, as do 3 and 4, and a zero in either part makes
        // the result 0.
        return getCountry().hashCode() * getUnitHealthCostType().hashCode();
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Prints the country's ISO code and the cost type's name in parentheses, separated by a
        // comma.
        return String.format("(%s,%s)", country.getISOCode(), unitHealthCostType.getName());
    }

}
