package org.evlazo.climaqh.model.countries;

import com.sun.xml.txw2.annotation.XmlElement;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlRootElement;

import org.evlazo.climaqh.model.enumerator.WHORegion;

/**
 * Entity that holds several regions, and provides utility methods around it.
 *
 */
@XmlRootElement
public class RegionRepository {
	
	/** List of countries available in this repository */
	List<SingleCountryRegion> countries;
	
	/**
	 * Only single countries are stored; aggregates are built separately by RegionFactory.
	 */
	public RegionRepository() {
		countries = new ArrayList<>();
	}
	
	@XmlElement
	public List<SingleCountryRegion> getCountries() {
		return countries;
	}

	public void setCountries(List<SingleCountryRegion> countries) {
		this.countries = countries;
	}


	/**
	 * Adds a new region to this repository
	 * @param region region to add
	 * */
	public void insertRegion(Region region) {
		// Regions of any other type are dropped without notice.
		switch (region.getRegionType()) {
		case SINGLE_COUNTRY:
			countries.add((SingleCountryRegion) region);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the country identified by the supplied ISO code.
	 *
	 * @param isoCode
	 *            Country's ISO code.
	 * @return The country whose ISO code matches the supplied value, if
	 *         existent.
	 * @throws NoSuchElementException
	 *             if the country cannot be found.
	 */
	@Deprecated
	public Region getRegion(String isoCode) throws NoSuchElementException {

		// Delegates to getCountry, so the "UNK" code also yields a new other-country instance
		// here.
		try {
			return getCountry(isoCode);
		} catch (NoSuchElementException e) {
			throw e;
		}
	}

	public List<Region> getAllRegions() {
		List<Region> result = new ArrayList<>();

		result.addAll(countries);

		return result;
	}

	public SingleCountryRegion getCountry(String iso) throws NoSuchElementException {
		
		// "UNK" is never stored; a new placeholder is built on every call.
		if (SingleCountryRegion.OTHER_COUNTRY_ISO.equalsIgnoreCase(iso)) {
			return SingleCountryRegion.createOtherCountry();
		}
		
		// Matching ignores case, and the first of any duplicates wins.
		return countries.stream()
				.filter(c -> c.getISOCode().equalsIgnoreCase(iso)).findFirst()
				.orElseThrow(() -> new NoSuchElementException("Could not find country for ISO " + iso));
	}

	public List<SingleCountryRegion> getCountriesInContinent(WHORegion whoRegion) {
		// Throws NullPointerException for a country without country data or WHO region.
		return countries.stream().filter(c -> c.getCountryData().getWHO_Region().equals(whoRegion)).collect(Collectors.toList());
	}

}
