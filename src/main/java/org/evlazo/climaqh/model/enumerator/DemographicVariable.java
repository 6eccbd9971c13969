/*
 * Names two demographic data series, Population and AllCauseMortality, with no data attached.
 */
package org.evlazo.climaqh.model.enumerator;

public enum DemographicVariable {
	Population,
	AllCauseMortality;
}
