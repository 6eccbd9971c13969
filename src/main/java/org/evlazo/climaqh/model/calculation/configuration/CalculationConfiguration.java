/*
 * Holds the per-analysis calculation settings that PAFCalculator and the report export read: the
 * mortality and morbidity calculation methods, beta-based parameters per health endpoint,
 * business-as-usual PM2.5 concentrations per region, the analysed endpoints, baseline incidences
 * and economic settings. JAXB serialises it through the annotated getters, with adapters for the
 * two maps. No endpoint stores its own method; it is derived from the endpoint's morbidity flag,
 * so changing one of the two method fields moves every endpoint of that kind at once. The filter
 * and lookup methods dereference heps and baselineValues directly, so both must be set first.
 */
package org.evlazo.climaqh.model.calculation.configuration;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.evlazo.climaqh.ProjectManager;
import org.evlazo.climaqh.i18n.Messages;
import org.evlazo.climaqh.model.UnitHealthCosts.UnitHealthCostType;
import org.evlazo.climaqh.model.countries.Region;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.entities.BetaBasedCalculationParameters;
import org.evlazo.climaqh.model.entities.ConcentrationValue;
import org.evlazo.climaqh.model.entities.HealthEndpoint;
import org.evlazo.climaqh.model.entities.baselines.BaselineIncidence;
import org.evlazo.climaqh.model.entities.baselines.BaselineValuesForAnalysis;
import org.evlazo.climaqh.model.enumerator.CalculationMethod;
import org.evlazo.climaqh.model.enumerator.IncidenceUnit;
import org.evlazo.climaqh.model.enumerator.PollutantConcentrationUnit;
import org.evlazo.climaqh.model.helpers.BetaValue;
import org.evlazo.climaqh.model.helpers.CountryAndHealthEndpoint;
import org.evlazo.climaqh.model.helpers.RelativeRiskValue;
import org.evlazo.climaqh.model.report.HeaderFactory;
import org.evlazo.climaqh.model.report.HeaderType;
import org.evlazo.climaqh.model.report.Report;
import org.evlazo.climaqh.model.report.ReportEntry;
import org.evlazo.climaqh.model.report.items.LabeledTableReportItem;
import org.evlazo.climaqh.model.report.items.NumberReportItem;
import org.evlazo.climaqh.model.report.items.StringReportItem;
import org.evlazo.climaqh.service.DefaultValueService;
import org.evlazo.climaqh.util.HealthEndpointComparator;
import org.evlazo.climaqh.util.jaxb.BetaBasedCalculationParametersMapAdapter;
import org.evlazo.climaqh.util.jaxb.ConcentrationValueMapAdapter;

@XmlRootElement
public class CalculationConfiguration {

	/**
	 * The calculation method that is used by default if a health endpoint is
	 * introduced into the analysis
	 */
	private CalculationMethod calculationMethodMortality = CalculationMethod.LOG_LINEAR;
	/**
	 * Counterpart for morbidity endpoints; getCalculationMethod(boolean) chooses between the two
	 * fields by each endpoint's morbidity flag.
	 */
	private CalculationMethod calculationMethodMorbidity = CalculationMethod.LOG_LINEAR;

	/**
	 * Keyed by endpoint; the log-linear PAF path and the beta tables in the report only cover
	 * endpoints that have an entry here.
	 */
	private Map<HealthEndpoint, BetaBasedCalculationParameters> calculationParametersMap = new HashMap<>();
	/**
	 * BAU PM2.5 concentration per region; a region without an entry yields null from
	 * getConcentrationValueForRegion.
	 */
	private Map<Region, ConcentrationValue> pm25BAUConcentrationValues = new HashMap<>();
	/**
	 * Starts null and has no default, so the stream-based filters below throw a
	 * NullPointerException until setHeps is called.
	 */
	private Set<HealthEndpoint> heps;
	private BaselineValuesForAnalysis baselineValues;
	private EconomicCalculationConfiguration economicCalculationConfiguration;

	public Set<HealthEndpoint> getHeps() {
		return heps;
	}

	public void setHeps(Set<HealthEndpoint> heps) {
		this.heps = heps;
	}

	public Set<HealthEndpoint> getMorbidityHeps() {
		return heps.stream().filter(h -> h.isMorbidityHEP()).collect(Collectors.toSet());
	}

	/**
	 * Mortality endpoints are those whose morbidity flag is false;
	 * getHepsRelevantForTotalPreventedDeaths applies the same filter.
	 */
	public Set<HealthEndpoint> getMortalityHeps() {
		return heps.stream().filter(h -> !h.isMorbidityHEP()).collect(Collectors.toSet());
	}

	public Set<HealthEndpoint> getHepsRelevantForTotalPreventedDeaths() {
		return heps.stream().filter(h -> !h.isMorbidityHEP()).collect(Collectors.toSet());
	}

	public List<UnitHealthCostType> getUnitHealthCostTypes() {
		return ProjectManager.getInstance().getUnitHealthCostTypesForHealthEndpoints(getHeps());
	}

	@XmlElement
	public EconomicCalculationConfiguration getEconomicCalculationConfiguration() {
		return economicCalculationConfiguration;
	}

	public void setEconomicCalculationConfiguration(
			EconomicCalculationConfiguration economicCalculationConfiguration) {
		this.economicCalculationConfiguration = economicCalculationConfiguration;
	}

	@XmlJavaTypeAdapter(ConcentrationValueMapAdapter.class)
	public Map<Region, ConcentrationValue> getPm25BAUConcentrationValues() {
		return pm25BAUConcentrationValues;
	}

	public ConcentrationValue getConcentrationValueForRegion(Region region) {
		return pm25BAUConcentrationValues.get(region);
	}

	@XmlJavaTypeAdapter(BetaBasedCalculationParametersMapAdapter.class)
	public Map<HealthEndpoint, BetaBasedCalculationParameters> getCalculationParametersMap() {
		return calculationParametersMap;
	}

	public void setCalculationParametersMap(
			Map<HealthEndpoint, BetaBasedCalculationParameters> calculationParametersMap) {
		this.calculationParametersMap = calculationParametersMap;
	}

	public void setPm25BAUConcentrationValues(Map<Region, ConcentrationValue> pm25bauConcentrationValues) {
		this.pm25BAUConcentrationValues = pm25bauConcentrationValues;
	}

	/**
	 * The incidence lookups build a new CountryAndHealthEndpoint key on each call; this one also
	 * needs a matching entry, because it reads the unit from the returned incidence.
	 */
	public IncidenceUnit getIncidenceUnitForCountryAndHep(SingleCountryRegion country, HealthEndpoint hep) {
		return baselineValues.getBaselineIncidenceForCountryAndHealthEndpoint(new CountryAndHealthEndpoint(country, hep))
				.getIncidenceUnit();
	}

	public BaselineIncidence getBaselineIncidenceForCountryAndHealthEndpoint(SingleCountryRegion country,
			HealthEndpoint hep) {
		return baselineValues
				.getBaselineIncidenceForCountryAndHealthEndpoint(new CountryAndHealthEndpoint(country, hep));
	}

	public void addCRFToReport(Report report, List<SingleCountryRegion> sortedCountries,
			List<HealthEndpoint> sortedHealthEndpoints) {
		// Report order is mortality method, morbidity method, default cut-off, then the beta
		// tables, which are left out when no endpoint qualifies.
		report.addItem(new StringReportItem(ReportEntry.MORTALITY_CALCULATION_METHOD,
				this.getCalculationMethodMortality().getViewName()));
		report.addItem(new StringReportItem(ReportEntry.MORBIDITY_CALCULATION_METHOD,
				this.getCalculationMethodMorbidity().getViewName()));

		// The reported cut-off is the service-wide default, not the per-endpoint cut-off used when
		// betas are derived for the tables.
		double cutoff = DefaultValueService.getInstance().getDefaultBetaBasedCutoff();
		report.addItem(new NumberReportItem<Double>(ReportEntry.CUT_OFF, cutoff));
		addBetaBasedCalcConfigToReport(report, sortedCountries, sortedHealthEndpoints);
	}

	public void updateConcentrationValueForRegion(ConcentrationValue value, Region region) {
		pm25BAUConcentrationValues.put(region, value);
	}

	public void addBAUTableToReport(Report report, List<SingleCountryRegion> sortedCountries) {
		// add pm25BAU values
		String[][] pm25BauConcentrationTableData = new String[1][sortedCountries.size() + 1];
		// The table has a single row: the first cell labels it with the MGM3 unit, and the other
		// cells hold one value per country in list order.
		pm25BauConcentrationTableData[0][0] = MessageFormat.format(Messages.getString("Export.Header.PM25BAUConcentration"),
				PollutantConcentrationUnit.MGM3.getName());

		String[] pm25BauHeader = new String[sortedCountries.size() + 1];
		pm25BauHeader[0] = " ";
		// row advances once per country and serves as a column index, putting each country at
		// position row + 1, after the label column.
		int row = 0;
		for (Region region : sortedCountries) {
			pm25BauHeader[row + 1] = region.getDisplayName();
			// Every listed country needs a BAU entry, because a missing one leaves null here and
			// the call throws a NullPointerException.
			Double pm25BauInMGM3 = getConcentrationValueForRegion(region)
					.getValueInUnit(PollutantConcentrationUnit.MGM3);
			// BigDecimal.valueOf goes through Double.toString, so a value such as 12.3 is written
			// as 12.3 instead of its long binary expansion.
			pm25BauConcentrationTableData[0][row + 1] = BigDecimal.valueOf(pm25BauInMGM3).toString();
			row++;
		}
		report.addItem(new LabeledTableReportItem<String>(ReportEntry.PM25_BAU_CONCENTRATION, pm25BauHeader,
				pm25BauConcentrationTableData));
	}

	private void addBetaBasedCalcConfigToReport(Report report, List<SingleCountryRegion> sortedRegions,
			List<HealthEndpoint> sortedHealthEndpoints) {
		// Candidates are endpoints whose kind uses an HRAPIE-group method, narrowed to those shown
		// in the report and those with parameters; retainAll keeps the sorted order of the first
		// list.
		List<HealthEndpoint> betaBasedHeps = getHepsWithCalculationMethod(CalculationMethod.CalculationMethodGroup.HRAPIE, true);
		betaBasedHeps.retainAll(sortedHealthEndpoints);
		betaBasedHeps.retainAll(calculationParametersMap.keySet());
		if (betaBasedHeps.isEmpty()) {
			return;
		}
		// The fixed indices 0 to 3 below assume each header has four columns: name, value, low and
		// high confidence.
		String[] rrHeader = HeaderFactory.getHeader(HeaderType.RELATIVE_RISK_LOG);
		String[] betaHeader = HeaderFactory.getHeader(HeaderType.BETAS_LOG);
		// Endpoints without parameters are left out above, so every row is filled.
		String[][] rrTableData = new String[betaBasedHeps.size()][rrHeader.length];
		String[][] betaTableData = new String[betaBasedHeps.size()][betaHeader.length];
		int row = 0;
		for (HealthEndpoint hep : betaBasedHeps) {
			BetaBasedCalculationParameters bbcp = calculationParametersMap.get(hep);
			// Reached only when the map holds a null value for a retained key.
			if (bbcp == null) {
				continue;
			}
			RelativeRiskValue rr = bbcp.getRelativeRisk();
			rrTableData[row][0] = hep.getViewName();
			rrTableData[row][1] = String.valueOf(rr.getValue());
			rrTableData[row][2] = String.valueOf(rr.getConfidenceLow());
			rrTableData[row][3] = String.valueOf(rr.getConfidenceHigh());

			// Betas are derived from the stored relative risk with the method for the endpoint's
			// kind, the endpoint's own cut-off and the parameter set's step size, so both tables
			// share row order.
			BetaValue betaValue = rr.calculateBetaValue(getCalculationMethod(hep.isMorbidityHEP()),
					hep.getCutOff(), bbcp.getStepSize());
			betaTableData[row][0] = hep.getViewName();
			betaTableData[row][1] = String.valueOf(betaValue.getValue());
			betaTableData[row][2] = String.valueOf(betaValue.getConfidenceLow());
			betaTableData[row][3] = String.valueOf(betaValue.getConfidenceHigh());
			row++;
		}
		report.addItem(new LabeledTableReportItem<>(ReportEntry.BETA_BASED_RELATIVE_RISKS, rrHeader, rrTableData));
		report.addItem(new LabeledTableReportItem<>(ReportEntry.BETA_BASED_BETAS, betaHeader, betaTableData));

	}

	@XmlElement
	public BaselineValuesForAnalysis getBaselineValues() {
		return baselineValues;
	}

	public void setBaselineValues(BaselineValuesForAnalysis baselineValues) {
		this.baselineValues = baselineValues;
	}

	public BaselineIncidence getBaselineIncidence(SingleCountryRegion country, HealthEndpoint hep) {
		return getBaselineValues()
				.getBaselineIncidenceForCountryAndHealthEndpoint(new CountryAndHealthEndpoint(country, hep));

	}

	@XmlAttribute
	public CalculationMethod getCalculationMethodMortality() {
		return calculationMethodMortality;
	}

	public void setCalculationMethodMortality(CalculationMethod calculationMethodMortality) {
		this.calculationMethodMortality = calculationMethodMortality;
	}

	@XmlAttribute
	public CalculationMethod getCalculationMethodMorbidity() {
		return calculationMethodMorbidity;
	}

	public void setCalculationMethodMorbidity(CalculationMethod calculationMethodMorbidity) {
		this.calculationMethodMorbidity = calculationMethodMorbidity;
	}

	public CalculationMethod getCalculationMethod(boolean morbidityHeps) {
		if (morbidityHeps) {
			return getCalculationMethodMorbidity();
		} else {
			return getCalculationMethodMortality();
		}
	}

	/**
	 * 
	 * @return true if the calculation configuration contains a HEP that uses
	 *         beta based parameters, and false, if all HEPs use
	 *         RR-interpolation.
	 */
	public boolean cointainsBetaBasedHealthEndpoints() {
		// Checks only the two configured methods, so it returns true even when heps is empty or
		// holds no endpoint of the matching kind.
		return calculationMethodMorbidity.isInGroup(CalculationMethod.CalculationMethodGroup.HRAPIE)
				|| calculationMethodMortality.isInGroup(CalculationMethod.CalculationMethodGroup.HRAPIE);
	}

	/**
	 * 
	 * @param group
	 *            the calculation method group to filter by
	 * @param sort
	 *            - if true, the list is sorted with the HealthEndpointComparator
	 * @return Get a list of all HEPs in the analysis that have the given
	 *         CalculationMethodGroup
	 */
	public List<HealthEndpoint> getHepsWithCalculationMethod(CalculationMethod.CalculationMethodGroup group,
			boolean sort) {
		List<HealthEndpoint> filteredHeps = new ArrayList<>();
		// When both methods fall in the group, morbidity endpoints come first and mortality
		// endpoints second; without sorting, the order within each part follows the set's
		// iteration order.
		if (calculationMethodMorbidity.getGroup().equals(group)) {
			filteredHeps.addAll(heps.stream().filter(hep -> hep.isMorbidityHEP()).collect(Collectors.toList()));
		}
		if (calculationMethodMortality.getGroup().equals(group)) {
			filteredHeps.addAll(heps.stream().filter(hep -> !hep.isMorbidityHEP()).collect(Collectors.toList()));
		}
		if (sort) {
			filteredHeps.sort(new HealthEndpointComparator());
		}
		return filteredHeps;
	}

	/**
	 * Builds both filtered sets on every call, so each lookup costs two passes over heps.
	 */
	public CalculationMethod getCalculationMethodForHealthEndPoint(HealthEndpoint healthEndpoint) {
		if (getMorbidityHeps().contains(healthEndpoint)) {
			return getCalculationMethodMorbidity();
		} else if (getMortalityHeps().contains(healthEndpoint)) {
			return getCalculationMethodMortality();
		}
		// Endpoints absent from heps get null, which PAFCalculator reports as a
		// BadAnalysisConfigurationException.
		return null;
	}

}
