/*
 * Keeps age-group data for each region, keyed by a three-letter ISO code, and writes the map to
 * XML through a custom adapter. A lookup for an unknown region logs a warning and returns a
 * generated default instead of failing.
 */
package org.evlazo.climaqh.model.entities.demographics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.evlazo.climaqh.util.jaxb.DemographicValuesMapAdapter;

@XmlRootElement 
public class DemographicValues {

  private Map<String, DemographicValuesForRegion> demographicValues = new HashMap<>();

  public void addDemographicRow(String ISO3, List<QuinquennialAgeGroup> ageGroups) {
    // Adding a row for a code that is already present replaces the earlier values.
    this.demographicValues.put(ISO3, new DemographicValuesForRegion(ageGroups));
  }

  public DemographicValuesForRegion getValueForRegion(String regionISO) throws NoSuchElementException {
    DemographicValuesForRegion value = this.demographicValues.getOrDefault(regionISO, null);
    if (value == null) {
      Logger.getLogger(DemographicValues.class.getName()).warning("No demographic values found for region with iso " + regionISO);
      // The default holds every quinquennial group with zero population and deaths; it is rebuilt
      // on each miss and not stored in the map.
      value = DemographicValuesForRegion.generateDefault();
    }
    return value;
  }

  public @XmlJavaTypeAdapter(DemographicValuesMapAdapter.class) Map<String, DemographicValuesForRegion> getDemographicValues() {
    return demographicValues;
  }

  public void setDemographicValues(Map<String, DemographicValuesForRegion> demographicValues) {
    this.demographicValues = demographicValues;
  }
}
