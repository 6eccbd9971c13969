/*
 * Stores two PM2.5 concentration changes for each region ISO code: one caused by that region's own
 * national emissions and one caused by all emissions. put fills the map, and the two getters each
 * read one side of a stored pair. The ratio and report methods build only on those getters.
 */
package org.evlazo.climaqh.model.calculation.results;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.evlazo.climaqh.model.countries.Region;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.entities.ConcentrationValue;
import org.evlazo.climaqh.model.enumerator.AnalysisType;
import org.evlazo.climaqh.model.enumerator.PollutantConcentrationUnit;
import org.evlazo.climaqh.model.report.HeaderFactory;
import org.evlazo.climaqh.model.report.HeaderType;
import org.evlazo.climaqh.model.report.Report;
import org.evlazo.climaqh.model.report.ReportEntry;
import org.evlazo.climaqh.model.report.items.TableReportItem;

public class ConcentrationChangePM25 {

	/**
	 * Keyed by ISO code; a second put for the same code replaces the earlier pair.
	 */
	private Map<String, NationalAndAllConcentrationChange> concentrationChanges = new HashMap<>();
	
 public void put(String regionISO, double nationalEmissionChange, double allEmissionChange, PollutantConcentrationUnit unit, boolean concentrationChangeTooBig) {
		concentrationChanges.put(regionISO, new NationalAndAllConcentrationChange(nationalEmissionChange, allEmissionChange, unit, concentrationChangeTooBig));
	}
	
	/**
	 * An unknown code yields a new ConcentrationValue(false) instead of null, so the report loop
	 * can read it without a null check.
	 */
	public ConcentrationValue getPM25NationalConcentrationChange(String regionISO) {
		NationalAndAllConcentrationChange change = concentrationChanges.get(regionISO);
		return change == null ? new ConcentrationValue(false) : change.getNationalEmissions();
	}

	public ConcentrationValue getPM25ConcentrationChange(String regionISO) {
		NationalAndAllConcentrationChange change = concentrationChanges.get(regionISO);
		return change == null ? new ConcentrationValue(false) : change.getAllEmissions();	
	}
	

	/**
	 * Divides the national-only change by the all-emissions change, both in NGM3, so the ratio has
	 * no unit; for example, 2 national over 8 total gives 0.25. A zero total returns 0 instead of
	 * dividing by zero.
	 */
	public double getRatioOfImpactOnSelf(String regionISO) {
		if (getPM25ConcentrationChange(regionISO).getValue().doubleValue() == 0) {
			return 0;
		}
		// All units are the same
		return getPM25NationalConcentrationChange(regionISO).getValueInUnit(PollutantConcentrationUnit.NGM3) / getPM25ConcentrationChange(regionISO).getValueInUnit(PollutantConcentrationUnit.NGM3);
	}

	public void addContentrationChangeToReport(Report report, List<SingleCountryRegion> sortedCountries, AnalysisType analysisType) {
		String[] header;
		String[][] tableData;

		// A null analysis type adds no table to the report.
		if (analysisType == null) {
			return;
		}
		
		switch (analysisType) {
			// Single-country analysis shows only the all-emissions change per country; every other
			// type also adds a national-only column, giving name, national and all.
			case SINGLE_COUNTRY:
				header = HeaderFactory.getHeader(HeaderType.REDUCED_EXPOSURE_SINGLE_AREA_ANALYSIS);
				tableData = new String[sortedCountries.size()][2];

				int row = 0;				
				for (Region region : sortedCountries) {
					tableData[row][0] = region.getDisplayName();
					// Values are shown in MGM3, while the ratio is computed in NGM3.
					tableData[row][1] = getPM25ConcentrationChange(region.getISOCode()).getValueInUnit(PollutantConcentrationUnit.MGM3).toString();
					row += 1;
				}
				
				break;
			default:
				header = HeaderFactory.getHeader(HeaderType.REDUCED_EXPOSURE_MULTIPLE_AREA_ANALYSIS);
				tableData = new String[sortedCountries.size()][3];

				int row2 = 0;				
				for (Region region : sortedCountries) {
					tableData[row2][0] = region.getDisplayName();
					tableData[row2][1] = getPM25NationalConcentrationChange(region.getISOCode()).getValueInUnit(PollutantConcentrationUnit.MGM3).toString();
					tableData[row2][2] = getPM25ConcentrationChange(region.getISOCode()).getValueInUnit(PollutantConcentrationUnit.MGM3).toString();
					row2 += 1;
				}
				
				break;
		}

		report.addItem(new TableReportItem<String>(ReportEntry.PM25_CONCENTRATION_REDUCTION, header, tableData));		
	}
}
