/*
 * Holds one country's display names keyed by locale tag, together with its WHO region, WHO
 * subregion and SDG indicator. The annotated getters let JAXB write the name map as an element and
 * the three enum values as attributes. getDisplayName picks a name using the current locale held
 * by ProjectManager, so the same object can show different names as the application locale
 * changes.
 */
package org.evlazo.climaqh.model.countries;

import java.io.Serializable;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.evlazo.climaqh.ProjectManager;
import org.evlazo.climaqh.model.enumerator.SDGIndicator;
import org.evlazo.climaqh.model.enumerator.WHORegion;
import org.evlazo.climaqh.model.enumerator.WHOSubRegion;

@XmlRootElement
public class CountryData implements Serializable {
	
	private static final long serialVersionUID = -6769250730506152101L;
	
	private Map<String, String> localeTodisplayName;
	private WHORegion WHO_Region;
	private WHOSubRegion WHO_Subregion;
	private SDGIndicator SDG_Indicator;
	
	/**
	 * No-argument constructor needed by JAXB to build the object before filling it through the
	 * setters.
	 */
	public CountryData() {
	}
	
	public CountryData(Map<String, String> localeTodisplayName,
			WHORegion wHO_Region, WHOSubRegion wHO_Subregion,
			SDGIndicator sDG_Indicator) {
		super();
		this.localeTodisplayName = localeTodisplayName;
		WHO_Region = wHO_Region;
		WHO_Subregion = wHO_Subregion;
		SDG_Indicator = sDG_Indicator;
	}

	@XmlElement
	public Map<String, String> getLocaleTodisplayName() {
		return localeTodisplayName;
	}

	public void setLocaleTodisplayName(Map<String, String> localeTodisplayName) {
		this.localeTodisplayName = localeTodisplayName;
	}
	
	/**
	 * Writes into the map already held, so the map must first be set through the four-argument
	 * constructor or the setter; after the no-argument constructor alone it is null and this call
	 * throws NullPointerException.
	 */
	public void addLocaleTodisplayName (String locale, String displayName) {
		localeTodisplayName.put(locale, displayName);
	}
	
	@XmlAttribute
	public WHORegion getWHO_Region() {
		return WHO_Region;
	}

	public void setWHO_Region(WHORegion wHO_Region) {
		WHO_Region = wHO_Region;
	}
	
	@XmlAttribute
	public WHOSubRegion getWHO_Subregion() {
		return WHO_Subregion;
	}

	public void setWHO_Subregion(WHOSubRegion wHO_Subregion) {
		WHO_Subregion = wHO_Subregion;
	}
	
	@XmlAttribute
	public SDGIndicator getSDG_Indicator() {
		return SDG_Indicator;
	}

	public void setSDG_Indicator(SDGIndicator sDG_Indicator) {
		SDG_Indicator = sDG_Indicator;
	}

	/**
	 * Returns the name for the current locale's lower-cased language tag, or the English name if there is none.
	 * @return the display name of the country
	 */
	public String getDisplayName() {
			// The key is the whole language tag lower-cased, so a locale "fr" finds the "fr"
			// entry, while "en-US" gives "en-us", misses, and falls back to the "en" entry; if
			// "en" is absent too, the result is null.
			return localeTodisplayName.getOrDefault(ProjectManager.getInstance().getCurrentLocale().toLanguageTag().toLowerCase(), localeTodisplayName.get("en"));
	}


}
