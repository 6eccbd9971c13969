/*
 * A Region for one country, adding its CountryData, a PM10 to PM2.5 ratio and an urban adjustment
 * coefficient; the display name is taken from CountryData. The copy constructor shares the country
 * data and demographics objects with its source. The static factories build either a bare instance
 * carrying only an ISO code or a stand-alone "other country" region with neutral settings.
 */
package org.evlazo.climaqh.model.countries;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.evlazo.climaqh.ProjectManager;
import org.evlazo.climaqh.i18n.Messages;
import org.evlazo.climaqh.model.entities.demographics.DemographicValuesForRegion;
import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;
import org.evlazo.climaqh.model.enumerator.RegionType;
import org.evlazo.climaqh.model.enumerator.SDGIndicator;
import org.evlazo.climaqh.model.enumerator.WHORegion;
import org.evlazo.climaqh.model.enumerator.WHOSubRegion;

@XmlRootElement
public class SingleCountryRegion extends Region {

	private static final long serialVersionUID = 638806278791005959L;

	/**
	 * RegionRepository.getCountry answers this code, in any letter case, with a fresh object from
	 * createOtherCountry instead of searching its list.
	 */
	public static final String OTHER_COUNTRY_ISO = "UNK";

	/**
	 * Reference to the country data
	 */
	private CountryData countryData;

	/**
	 * Ratio between PM10 and PM2.5 for this region
	 */
	private Double pm10to25Ratio;

	/**
	 * Urban adjustment coefficient for this region
	 */
	private Double urbanAdjustmentCoefficient;

	public SingleCountryRegion() {
		super();
	}

	/**
	 * Shares countryData and the demographics with the source rather than duplicating them.
	 */
	public SingleCountryRegion(SingleCountryRegion singleCountryRegion) {
		super(singleCountryRegion);

		this.countryData = singleCountryRegion.getCountryData();
		this.pm10to25Ratio = singleCountryRegion.getPm10to25Ratio();
		this.urbanAdjustmentCoefficient = singleCountryRegion.getUrbanAdjustmentCoefficient();
	}

	/**
	 * Constructor.
	 * 
	 * @param isoCode
	 *            ISO code for this country.
	 * @param countryData
	 *            Data of this country.
	 * @param pm25to10Ratio
	 *            Ratio between PM10 and PM2.5 for this region.
	 * @param urbanadjustmentCoefficient
	 *            Urban adjustment coefficient for this region.
	 * @param demographicValues
	 *            Demographic values for this region.
	 */
	public SingleCountryRegion(String isoCode, CountryData countryData, Double pm25to10Ratio, Double urbanadjustmentCoefficient, DemographicValuesForRegion demographicValues) {
		super(RegionType.SINGLE_COUNTRY, isoCode, demographicValues);
		regionType = RegionType.SINGLE_COUNTRY;
		this.countryData = countryData;
		urbanAdjustmentCoefficient = urbanadjustmentCoefficient;
		pm10to25Ratio = pm25to10Ratio;
	}

	@XmlElement
	public CountryData getCountryData() {
		return countryData;
	}

	public void setCountryData(CountryData countryData) {
		this.countryData = countryData;
	}

	@XmlAttribute
	public Double getPm10to25Ratio() {
		return pm10to25Ratio;
	}

	public void setPm10to25Ratio(Double pm25to10Ratio) {
		this.pm10to25Ratio = pm25to10Ratio;
	}

	@XmlAttribute
	public Double getUrbanAdjustmentCoefficient() {
		return urbanAdjustmentCoefficient;
	}

	public void setUrbanAdjustmentCoefficient(Double urbanAdjustmentCoefficient) {
		this.urbanAdjustmentCoefficient = urbanAdjustmentCoefficient;
	}

	@Override
	public String getDisplayName() {
		// Requires countryData to be set; instances from the no-argument constructor or from of
		// throw NullPointerException here.
		return countryData.getDisplayName();
	}

	/**
	 * Only the ISO code is set; because equals and hashCode use nothing else, the result equals
	 * any region with that code, but it cannot give a display name.
	 */
	public static SingleCountryRegion of(String isoCode) {
		SingleCountryRegion result = new SingleCountryRegion();
		result.setISOCode(isoCode);

		return result;
	}

	public static SingleCountryRegion createOtherCountry() {
		Map<String, String> localeToDisplayName = new HashMap<>();
		// The name is stored under the bare language code, while CountryData.getDisplayName looks
		// up the lower-cased full tag; the two agree when the locale has no country part, for
		// example "de".
		localeToDisplayName.put(ProjectManager.getInstance().getCurrentLocale().getLanguage(), Messages.getString("Country.OtherCountry"));

		// WHO region, subregion and SDG indicator are NONE, both numeric factors are 1.0, and
		// demographics start from the full set of five-year age groups; each call builds a new
		// object, and all of them are equal through the shared "UNK" code.
		return new SingleCountryRegion(OTHER_COUNTRY_ISO, new CountryData(localeToDisplayName, WHORegion.NONE, WHOSubRegion.NONE, SDGIndicator.NONE), 1.0, 1.0, new DemographicValuesForRegion(QuinquennialAgeGroup.generateAllAgesQuinquennialAgeGroups()));
	}

}
