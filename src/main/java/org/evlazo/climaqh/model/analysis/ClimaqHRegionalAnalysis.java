/*
 * Extends the analysis with a WHO region stored as an XML attribute; the empty constructor lets
 * JAXB create instances, leaving the region null until set.
 */
package org.evlazo.climaqh.model.analysis;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import org.evlazo.climaqh.model.enumerator.WHORegion;

@XmlRootElement
public class ClimaqHRegionalAnalysis extends ClimaQHAnalysis {

	private WHORegion whoRegion;	

	public ClimaqHRegionalAnalysis() {
		
	}
	
	public ClimaqHRegionalAnalysis(WHORegion whoRegion) {
		setWhoRegion(whoRegion);
	}

	@XmlAttribute
	public WHORegion getWhoRegion() {
		return whoRegion;
	}

	public void setWhoRegion(WHORegion whoRegion) {
		this.whoRegion = whoRegion;
	}
	
}
