/*
 * Holds the inputs and settings of one air-quality health analysis: name and type, considered
 * regions, 2030 emission reductions, calculation configuration, per-country changes in directly
 * emitted PM2.5, and flags recording whether those PM2.5 values were confirmed. JAXB annotations
 * on the getters define its XML form, and XmlSeeAlso registers the regional subclass. Several
 * methods dereference other fields directly. So analysisType, consideredRegionsForAnalysis and
 * emissionReductions2030 must be set before setDefaultName, getEmissionChange, setNullEmissions or
 * addAnalysisReport are called.
 */
package org.evlazo.climaqh.model.analysis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.evlazo.climaqh.ProjectManager;
import org.evlazo.climaqh.i18n.Messages;
import org.evlazo.climaqh.model.ConsideredRegionsForAnalysis;
import org.evlazo.climaqh.model.calculation.configuration.CalculationConfiguration;
import org.evlazo.climaqh.model.calculation.configuration.EconomicCalculationConfiguration;
import org.evlazo.climaqh.model.calculation.configuration.EmissionsReduction;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.entities.ConcentrationValue;
import org.evlazo.climaqh.model.entities.Pollutant;
import org.evlazo.climaqh.model.entities.demographics.DemographicValuesForRegion;
import org.evlazo.climaqh.model.enumerator.AnalysisType;
import org.evlazo.climaqh.model.report.Report;
import org.evlazo.climaqh.model.report.ReportEntry;
import org.evlazo.climaqh.model.report.items.StringReportItem;
import org.evlazo.climaqh.util.jaxb.DirectPM25ConcentrationChangeAdapter;

@XmlRootElement
@XmlSeeAlso({ ClimaqHRegionalAnalysis.class })
public class ClimaQHAnalysis {

	
	private String name;

	private EmissionsReduction emissionReductions2030;

	private AnalysisType analysisType;

	private ConsideredRegionsForAnalysis consideredRegionsForAnalysis;

	private Map<SingleCountryRegion, DemographicValuesForRegion> demographicValues;	

	// Serialized as an XML attribute through isAdvancedInputEnabled; starts false.
	private boolean advancedInputEnabled = false;
	
	/**
	 * Indicates if direct pm2.5 values have been confirmed for a single country analysis
	 */
	private boolean confirmedDirectPM25SingleCountry = false;
	/**
	 * Indicates if direct pm2.5 values have been confirmed for a multiple country or regional analysis
	 */
	private boolean confirmedDirectPM25MultiCountry = false;

	// May stay null; getEconomicCalculationConfiguration then returns null rather than throwing.
	private CalculationConfiguration calcConfig;	

	/**
	 * Change in concentrations of directly emitted PM2.5, keyed by ISO Code
	 */
	private Map<String, ConcentrationValue> directPM25ConcentrationChange = new HashMap<String, ConcentrationValue>();

	// The adapter converts the ISO-keyed map to and from its XML form.
	@XmlJavaTypeAdapter(DirectPM25ConcentrationChangeAdapter.class)	
	public Map<String, ConcentrationValue> getDirectPM25ConcentrationChange() {
		return directPM25ConcentrationChange;
	}

	// Replaces the whole map with the caller's instance; later per-country puts write into that
	// instance.
	public void setDirectPM25ConcentrationChange(Map<String, ConcentrationValue> directPM25ConcentrationChange) {
		this.directPM25ConcentrationChange = directPM25ConcentrationChange;
	}

	// Returns null when no change was recorded for the ISO code.
	public ConcentrationValue getDirectPM25ConcentrationChange(String isoCode) {
		return directPM25ConcentrationChange.get(isoCode);
	}

	public void setDirectPM25ConcentrationChange(String isoCode, ConcentrationValue directPM25) {
		directPM25ConcentrationChange.put(isoCode, directPM25);
	}

	
	@XmlAttribute
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	// Switches on analysisType, so it must be set. For a single-country analysis the base is the
	// type label plus the first considered country's display name, and the counter loop picks the
	// first free variant. If the base and base plus ' (1)' are taken, the name becomes base plus '
	// (2)'; the loop ends because the project list is finite. Multiple-country and regional
	// analyses get the plain type label with no uniqueness check, and any other type keeps its
	// current name.
	public void setDefaultName() {
		switch (analysisType) {
			case SINGLE_COUNTRY:
				String newNameBase = Messages.getString("AnalysisType.SingleCountry") + " - " + consideredRegionsForAnalysis.getCountries().get(0).getDisplayName(); //$NON-NLS-1$ //$NON-NLS-2$
				List<ClimaQHAnalysis> analyses = ProjectManager.getInstance().getClimaqHAnalysisList();
				// Append an increasing counter until the name is unique among the project's analyses
				for (int i = 0; ; i++) {
					String newName;
					if (i == 0) {
						newName = newNameBase;
					} else { 
						newName = newNameBase + " (" + i + ")";//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
					if (analyses.stream().noneMatch(x -> x.getName().equals(newName))) {
						setName(newName);
						return;
					}
				}
			case MULTIPLE_COUNTRY:
				setName(Messages.getString("AnalysisType.MultipleCountry")); //$NON-NLS-1$
				break;
			case REGIONAL:
				setName(Messages.getString("AnalysisType.Regional")); //$NON-NLS-1$
				break;
			default:
				break;
		}		
	}

	@XmlAttribute
	public AnalysisType getAnalysisType() {
		return analysisType;
	}

	public void setAnalysisType(AnalysisType analysisType) {
		this.analysisType = analysisType;
	}

	@Override
	public String toString() {
		// Falls back to the analysis type's text while no name is set.
		if (name == null) {
			return analysisType.toString();
		}
		return name;
	}

	/**
	 * @return The 2030 Emission Reductions of the Analysis. Keyed by ISO Code
	 */
	@XmlElement
	public EmissionsReduction getEmissionReductions2030() {
		return emissionReductions2030;
	}

	public void setEmissionReductions2030(EmissionsReduction emissionReductions2030) {
		this.emissionReductions2030 = emissionReductions2030;
	}

	@XmlAttribute
	public boolean isAdvancedInputEnabled() {
		return advancedInputEnabled;
	}

	public void setAdvancedInputEnabled(boolean advancedInputEnabled) {
		this.advancedInputEnabled = advancedInputEnabled;
	}

	@XmlElement
	public CalculationConfiguration getCalcConfig() {
		return calcConfig;
	}

	public void setCalcConfig(CalculationConfiguration calcConfig) {
		this.calcConfig = calcConfig;
	}

	// Delegates to the 2030 reductions, keyed by emitter ISO code and pollutant key string.
	public boolean hasEmissionChange(String emitterISO, String pollutant) {
		return getEmissionReductions2030().hasEmissionReduction(emitterISO, pollutant);
	}

	// Worked example: a PM2.5 reduction of 10 and a ratio of 0.5 give 10 / 0.5 = 20 for PM10. Any
	// other pollutant key is looked up directly. The pollutant string must not be null, since
	// equals is called on it.
	public double getEmissionChange(String emitterISO, String pollutant) {
		// PM10 change is derived from the PM2.5 reduction and the country's PM10/PM2.5 ratio
		if (pollutant.equals("Pollutant.PM10")) {
			return getEmissionReductions2030().getEmissionReduction(emitterISO, "Pollutant.PM2.5")
					/ getConsideredRegionsForAnalysis().getCountry(emitterISO).getPm10to25Ratio();
		}
		return getEmissionReductions2030().getEmissionReduction(emitterISO, pollutant);
	}

	/**
	 * @return {@link ConsideredRegionsForAnalysis}. This contains the regions
	 *         that are considered in the analysis.
	 */
	@XmlElement
	public ConsideredRegionsForAnalysis getConsideredRegionsForAnalysis() {
		return consideredRegionsForAnalysis;
	}

	public void setConsideredRegionsForAnalysis(ConsideredRegionsForAnalysis consideredRegions) {
		this.consideredRegionsForAnalysis = consideredRegions;
	}

	// Replaces the reductions with a new EmissionsReduction built from the ISO codes of every
	// considered country and the given pollutants, discarding any earlier values.
	public void setNullEmissions( List<Pollutant> pollutants ) {
		this.setEmissionReductions2030(
				new EmissionsReduction(
						getConsideredRegionsForAnalysis().getCountries().stream().map( e -> e.getISOCode() ).collect( Collectors.toList() ),
						pollutants )
				);
	}
	
	public EconomicCalculationConfiguration getEconomicCalculationConfiguration() {
		if (calcConfig == null) {
			return null;
		}
		return calcConfig.getEconomicCalculationConfiguration();
	}

	// Adds name, type and application version as string items in that order; a null name is passed
	// through as is.
	public void addAnalysisReport(Report report) {
		report.addItem(new StringReportItem(ReportEntry.ANALYSIS_NAME, getName()));
		report.addItem(new StringReportItem(ReportEntry.ANALYSIS_TYPE, analysisType.toString()));
		report.addItem(new StringReportItem(ReportEntry.CLIMAQH_VERSION,
				ProjectManager.getInstance().getClimaqHVersion()));
	}
	
	public boolean isConfirmedDirectPM25SingleCountry() {
		return confirmedDirectPM25SingleCountry;
	}

	public void setConfirmedDirectPM25SingleCountry(boolean confirmDirectPM25SingleCountry) {
		this.confirmedDirectPM25SingleCountry = confirmDirectPM25SingleCountry;
	}

	public boolean isConfirmedDirectPM25MultiCountry() {
		return confirmedDirectPM25MultiCountry;
	}

	public void setConfirmedDirectPM25MultiCountry(boolean confirmDirectPM25MultiCountry) {
		this.confirmedDirectPM25MultiCountry = confirmDirectPM25MultiCountry;
	}
	
	// Multiple-country and regional analyses share one flag; any other type counts as confirmed.
	public boolean isConfirmedDirectPM25Input( AnalysisType type ) {
		switch( type ) {
			case SINGLE_COUNTRY:
				return isConfirmedDirectPM25SingleCountry();
			case MULTIPLE_COUNTRY:
			case REGIONAL:
				return isConfirmedDirectPM25MultiCountry();
			default:
				return true;
		}
	}

	// Mirrors isConfirmedDirectPM25Input: the same flag sharing applies, and other types are
	// ignored.
	public void setConfirmedDirectPM25Input( boolean confirmedDirectPM25, AnalysisType type ) {
		switch( type ) {
			case SINGLE_COUNTRY:
				setConfirmedDirectPM25SingleCountry( confirmedDirectPM25 );
				break;
			case MULTIPLE_COUNTRY:
			case REGIONAL:
				setConfirmedDirectPM25MultiCountry( confirmedDirectPM25 );
				break;
			default:
				break;
		}
	}
	
	// Builds a new map on every call from each considered country's 2030 demographics, so changes
	// to the returned map do not alter the analysis.
	@Deprecated
	public Map<SingleCountryRegion, DemographicValuesForRegion> getDemographicValues() {
		Map<SingleCountryRegion, DemographicValuesForRegion> result = new HashMap<SingleCountryRegion, DemographicValuesForRegion>();
		for (SingleCountryRegion singleCountryRegion : consideredRegionsForAnalysis.getCountries()) {
			result.put(singleCountryRegion, singleCountryRegion.getDemographics2030());
		}
		return result;
	}
}
