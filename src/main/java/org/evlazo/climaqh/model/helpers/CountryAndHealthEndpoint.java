package org.evlazo.climaqh.model.helpers;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.entities.HealthEndpoint;
import org.evlazo.climaqh.util.jaxb.HealthEndPointXmlAdapter;
import org.evlazo.climaqh.util.jaxb.SingleCountryRegionAdapter;

/**
 * Class to encapsulate a country-hep pair and override equals and hashcode in order to use in HashMap<> operations
 */
public class CountryAndHealthEndpoint {

    private SingleCountryRegion country;
    private HealthEndpoint hep;

    /**
     * Empty Constructor
     */
    public CountryAndHealthEndpoint() {
        // Do nothing
    }

    /**
     * Constructor
     *
     * @param country
     * @param hep
     */
    public CountryAndHealthEndpoint(SingleCountryRegion country, HealthEndpoint hep) {
        this.country = country;
        this.hep = hep;
    }

    /**
     * @return the country
     */
    @XmlAttribute
    @XmlJavaTypeAdapter(SingleCountryRegionAdapter.class)
    public SingleCountryRegion getCountry() {
        return country;
    }

    /**
     * @param country the country to set
     */
    public void setCountry(SingleCountryRegion country) {
        this.country = country;
    }

    /**
     * @return the hep
     */
    @XmlAttribute
    @XmlJavaTypeAdapter(HealthEndPointXmlAdapter.class)
    public HealthEndpoint getHep() {
        return hep;
    }

    /**
     * @param hep the hep to set
     */
    public void setHep(HealthEndpoint hep) {
        this.hep = hep;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof CountryAndHealthEndpoint) {
            CountryAndHealthEndpoint convertedObject = (CountryAndHealthEndpoint) obj;

            // A null country or hep throws on equals, hashCode and toString, so both must be set
            // before the object is used as a map key.
            return getCountry().equals(convertedObject.getCountry()) &&
                getHep().equals(convertedObject.getHep());
        }

        return false;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Multiplying the hashes means a zero hash on either side gives 0 and swapped hash values
        // collide; this is still consistent with equals.
        return getCountry().hashCode() * getHep().hashCode();
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return String.format("(%s,%s)", country.getISOCode(), hep.getName());
    }

}
