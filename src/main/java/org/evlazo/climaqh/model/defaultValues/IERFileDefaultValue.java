/*
 * JAXB maps the ierHealthEndpointDefault element onto this class through its fields. The element
 * carries pollutant, file name, method, cut-off and order attributes, plus a list of
 * per-health-endpoint entries. getDefaultValuesFromTable picks the entry for a given health
 * endpoint. From it, the method builds an IERDefaultValue with this file's cut-off, the repository
 * entries for that entry's outcome, and the entry's age cohort.
 */
package org.evlazo.climaqh.model.defaultValues;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.evlazo.climaqh.model.defaultValues.repos.IERRepository;
import org.evlazo.climaqh.model.entities.ier.IERDefaultValue;
import org.evlazo.climaqh.model.enumerator.CalculationMethod;

@XmlRootElement(name="ierHealthEndpointDefault")
@XmlAccessorType(XmlAccessType.FIELD) 
public class IERFileDefaultValue {

	@XmlAttribute
	private String pollutant;
	@XmlAttribute 
	private String filename;
	@XmlAttribute 
	private CalculationMethod method;
	@XmlAttribute 
	private double cutOff;
	/**
	 * Each repeated ierHealthEndpointDefaults child element becomes one entry of this list.
	 */
	@XmlElement(name="ierHealthEndpointDefaults")
	private List<IERFileHealthendpointDefaultValue> defaultValues;
	@XmlAttribute
	private int order;
	
	
	
	/**
	 * Returns the first entry whose health endpoint equals the argument exactly (case-sensitive),
	 * so later duplicates are never used. Returns null if nothing matches, including when the
	 * argument is null. A null list, or an entry with a null endpoint checked before a match,
	 * throws NullPointerException.
	 */
	public IERDefaultValue getDefaultValuesFromTable(IERRepository repository, String healthEndPoint) {
		for (IERFileHealthendpointDefaultValue ierDefaultValue : defaultValues) {
			if (ierDefaultValue.getHealthendpoint().equals(healthEndPoint)) {
				IERDefaultValue standardCollection = new IERDefaultValue();
				standardCollection.setCutOff(cutOff);
				standardCollection.setStandards( repository.getEntriesByOutcome(ierDefaultValue.getOutcome()));
				standardCollection.setAgeCohort(ierDefaultValue.getAgeCohort());
				return standardCollection;
			}
		}
		return null;
	}
	
	@Override
	public int hashCode() {
		
		// Both methods keep Object's identity semantics, so two instances with identical fields
		// are unequal and hash separately.
		return super.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
	
	
	/**
	 * @return the pollutant
	 */
	public String getPollutant() {
		return pollutant;
	}
	/**
	 * @param pollutant the pollutant to set
	 */
	public void setPollutant(String pollutant) {
		this.pollutant = pollutant;
	}
	/**
	 * @return the filename
	 */
	public String getFilename() {
		return filename;
	}
	/**
	 * @param filename the filename to set
	 */
	public void setFilename(String filename) {
		this.filename = filename;
	}
	/**
	 * @return the method
	 */
	public CalculationMethod getMethod() {
		return method;
	}
	/**
	 * @param method the method to set
	 */
	public void setMethod(CalculationMethod method) {
		this.method = method;
	}
	/**
	 * @return the cutOff
	 */
	public double getCutOff() {
		return cutOff;
	}
	/**
	 * @param cutOff the cutOff to set
	 */
	public void setCutOff(double cutOff) {
		this.cutOff = cutOff;
	}
	/**
	 * @return the defaultValues
	 */
	public List<IERFileHealthendpointDefaultValue> getDefaultValues() {
		return defaultValues;
	}
	/**
	 * @param defaultValues the defaultValues to set
	 */
	public void setDefaultValues(List<IERFileHealthendpointDefaultValue> defaultValues) {
		this.defaultValues = defaultValues;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	
}
