/*
 * Two region scopes: a single country or all countries.
 */
package org.evlazo.climaqh.model.enumerator;

public enum RegionType {
	SINGLE_COUNTRY, ALL_COUNTRIES
}
