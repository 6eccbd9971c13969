/*
 * Keeps an AreaEmissionReduction with per-pollutant reduction values for each area code. It reads
 * and writes single values by area code and pollutant name, and writes a country-by-pollutant
 * table into a report.
 */
package org.evlazo.climaqh.model.calculation.configuration;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.evlazo.climaqh.i18n.Messages;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.entities.ConcentrationValue;
import org.evlazo.climaqh.model.entities.Pollutant;
import org.evlazo.climaqh.model.enumerator.PollutantConcentrationUnit;
import org.evlazo.climaqh.model.report.HeaderFactory;
import org.evlazo.climaqh.model.report.HeaderType;
import org.evlazo.climaqh.model.report.Report;
import org.evlazo.climaqh.model.report.ReportEntry;
import org.evlazo.climaqh.model.report.items.LabeledTableReportItem;
import org.evlazo.climaqh.util.jaxb.EmissionReductionMapAdapter;

@XmlRootElement(name = "FullEmissionsReduction")
public class EmissionsReduction {
	/**
	 * Keyed by area code. The constructor uses country ISO codes as keys, and the report looks
	 * areas up by ISO code.
	 */
	private Map<String, AreaEmissionReduction> areaEmissionReduction = new HashMap<>();
	
	public EmissionsReduction() {};
	
	/**
	 * Seeds one entry per ISO code, each built from the pollutant list and the same concentration
	 * settings. computeIfAbsent keeps the first entry if a code is listed twice.
	 */
	public EmissionsReduction(List<String> countriesISOs, List<Pollutant> pollutants) {
		for (String countryISO : countriesISOs) {
			areaEmissionReduction.computeIfAbsent(countryISO,
					k -> new AreaEmissionReduction(pollutants, new ConcentrationValue(Double.valueOf(15.0), PollutantConcentrationUnit.MGM3, true)));
		}
	}

	/**
	 * Creates an empty area entry on first use, so a value can be set for an area the constructor
	 * never saw.
	 */
	public void setEmission(String areaCode, String pollutant, Double value) {
		if (!areaEmissionReduction.containsKey(areaCode)) {
			this.areaEmissionReduction.put(areaCode, new AreaEmissionReduction());
		}
		this.areaEmissionReduction.get(areaCode).setEmissionReduction(pollutant, value);
	}
	
	/**
	 * Returns 0.0 for an unknown area, so callers cannot tell it apart from a stored zero;
	 * hasEmissionReduction makes that distinction.
	 */
	public double getEmissionReduction(String areaCode, String pollutant) {
		if (!areaEmissionReduction.containsKey(areaCode)) {
			return 0.0;
		}
		return areaEmissionReduction.get(areaCode).getEmissionreductionForPollutant(pollutant);
	}
	
	public boolean hasEmissionReduction(String areaCode, String pollutant) {
		// The && short-circuits, so the area is fetched only when its key exists.
		return (areaEmissionReduction.containsKey(areaCode) && areaEmissionReduction.get(areaCode).hasEmissionreductionForPollutant(pollutant));
	}

	@XmlJavaTypeAdapter(EmissionReductionMapAdapter.class)
	public Map<String, AreaEmissionReduction> getAreaEmissionReduction() {
		return areaEmissionReduction;
	}

	public AreaEmissionReduction getAreaEmissionReduction(String regionISO) {
		return areaEmissionReduction.get(regionISO);
	}
	
	public void setAreaEmissionReduction(Map<String, AreaEmissionReduction> areaEmissionReduction) {
		this.areaEmissionReduction = areaEmissionReduction;
	}

	/**
	 * Fills a table with one row per country: the display name, then the reductions for four
	 * pollutants in columns 1 to 4, whose identifiers come from the index map. Every listed
	 * country needs an entry in the map. With two countries the table is 2 by 5.
	 */
	public void addEmissionReducionToReport(Report report, List<SingleCountryRegion> sortedCountries) {
		HashMap<Integer, String> pollutantIndexes = new HashMap<>();

		pollutantIndexes.put(1, "Pollutant.PM2.5");
        pollutantIndexes.put(2, "Pollutant.SO2");
        pollutantIndexes.put(3, "Pollutant.NOx");
        pollutantIndexes.put(4, "Pollutant.NH3");
        
        
		
		String[] header = HeaderFactory.getHeader(HeaderType.EMISSION_REDUCTION);
		String[][] emissionReductionTableData = new String[sortedCountries.size()][5];
		String[][] pm25BauConcentrationTableData = new String[1][sortedCountries.size()+1];

		pm25BauConcentrationTableData[0][0] = MessageFormat.format(Messages.getString("Export.Header.PM25BAUConcentration"), PollutantConcentrationUnit.MGM3.getName());

		int row = 0;
		
		for (SingleCountryRegion region : sortedCountries) {
			AreaEmissionReduction aer = getAreaEmissionReduction(region.getISOCode());
			emissionReductionTableData[row][0] = region.getDisplayName();
			
			for (int i = 1; i <= 4; i++) {
				// BigDecimal.valueOf uses the double's shortest decimal form, so 0.1 is printed as
				// 0.1.
				emissionReductionTableData[row][i] = BigDecimal.valueOf(aer.getEmissionreductionForPollutant(pollutantIndexes.get(i)).doubleValue()).toString();
			}
				
			row++;
		}
		
		report.addItem(new LabeledTableReportItem<>(ReportEntry.EMISSION_REDUCTION, header, emissionReductionTableData));
	}

	
	
}
