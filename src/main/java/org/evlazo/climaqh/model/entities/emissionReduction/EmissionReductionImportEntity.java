/*
 * Plain holder pairing an imported column header name with its numeric value; the fields start as
 * null and 0.0.
 */
package org.evlazo.climaqh.model.entities.emissionReduction;

public class EmissionReductionImportEntity {

	private String headerName;
	private double value;
	
	public String getHeaderName() {
		return headerName;
	}

	public void setHeaderName(String headerName) {
		this.headerName = headerName;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

}
