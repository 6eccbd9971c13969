/*
 * Stores unit health costs keyed by a pair of country region and cost type, with a JAXB adapter
 * converting the map for XML.
 */
package org.evlazo.climaqh.model.UnitHealthCosts;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.helpers.CountryAndUnitCostType;
import org.evlazo.climaqh.util.jaxb.DefaultUnitCostsMapAdapter;

public class UnitHealthCostsPerRegion {

	private Map<CountryAndUnitCostType, BigDecimal> unitHealthCosts = new HashMap<CountryAndUnitCostType, BigDecimal>();

	@XmlJavaTypeAdapter(DefaultUnitCostsMapAdapter.class)	
	public Map<CountryAndUnitCostType, BigDecimal> getUnitHealthCosts() {
		return unitHealthCosts;
	}

	public void setUnitHealthCosts(Map<CountryAndUnitCostType, BigDecimal> unitHealthCosts) {
		this.unitHealthCosts = unitHealthCosts;
	}

	public void addValue(String countryISO, UnitHealthCostType hep, BigDecimal cost) {
		// Wraps the ISO code with SingleCountryRegion.of to build the key; adding the same country
		// and type again replaces the cost.
		unitHealthCosts.put(new CountryAndUnitCostType(SingleCountryRegion.of(countryISO), hep), cost);					
	}

	/**
	 * The lookup finds an entry only if the key built here equals the stored one. An absent key
	 * throws NoSuchElementException, while a key stored with a null cost returns null.
	 */
	public BigDecimal getUnitHeatlhCost(String regionISO, UnitHealthCostType unitHealthCostType) throws NoSuchElementException {
		CountryAndUnitCostType key = new CountryAndUnitCostType(SingleCountryRegion.of(regionISO), unitHealthCostType);
		if (!unitHealthCosts.containsKey(key)) {
			throw new NoSuchElementException();
		}
		return unitHealthCosts.get(key);
	}
}
