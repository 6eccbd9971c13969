/*
 * Converts a health endpoint to and from plain XML text; reading builds a new HealthEndpoint from
 * the string, and writing emits the endpoint's name.
 */
package org.evlazo.climaqh.util.jaxb;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.evlazo.climaqh.model.entities.HealthEndpoint;

public class HealthEndPointXmlAdapter extends XmlAdapter<String, HealthEndpoint> {
	@Override
	public HealthEndpoint unmarshal(String v) throws Exception {
		return new HealthEndpoint(v);
	}
	
	@Override
	public String marshal(HealthEndpoint v) throws Exception {
		return v.getName();
	}
}
