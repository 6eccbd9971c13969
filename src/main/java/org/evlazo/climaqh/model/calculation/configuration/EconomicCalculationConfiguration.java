/*
 * Holds the economic settings of a calculation (discount rate, cost distribution type, currency,
 * price value year and per-country price level ratios) along with two maps keyed by country and
 * unit cost type: the distribution parameters entered for each pair and the unit costs with
 * confidence bounds. recalculateUnitCosts fills the unit cost map from
 * EconomicCostConfidenceIntervalCalculator. countrySelectionChanged prunes both maps when
 * countries are deselected. addEconomicConfigurationToReport writes the settings and both maps
 * into a report. The annotated getter and setter pairs, several with JAXB adapters, let the object
 * be written to and read from XML.
 */
package org.evlazo.climaqh.model.calculation.configuration;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.evlazo.climaqh.ProjectManager;
import org.evlazo.climaqh.i18n.Messages;
import org.evlazo.climaqh.model.UnitHealthCosts.UnitHealthCostType;
import org.evlazo.climaqh.model.calculation.EconomicCostConfidenceIntervalCalculator;
import org.evlazo.climaqh.model.calculation.configuration.economic.CostDistributionParameters;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.entities.HealthEndpoint;
import org.evlazo.climaqh.model.enumerator.EconomicCostDistributionType;
import org.evlazo.climaqh.model.helpers.ClimaQHNumberFormats;
import org.evlazo.climaqh.model.helpers.ConfidenceBigDecimal;
import org.evlazo.climaqh.model.helpers.CountryAndUnitCostType;
import org.evlazo.climaqh.model.report.Report;
import org.evlazo.climaqh.model.report.ReportEntry;
import org.evlazo.climaqh.model.report.items.ConfidenceObjectReportItem;
import org.evlazo.climaqh.model.report.items.LabeledTableReportItem;
import org.evlazo.climaqh.model.report.items.MultiElementReportItem;
import org.evlazo.climaqh.model.report.items.ReportItem;
import org.evlazo.climaqh.model.report.items.StringReportItem;
import org.evlazo.climaqh.util.jaxb.CostDistributionMapAdapter;
import org.evlazo.climaqh.util.jaxb.CurrencyAdapter;
import org.evlazo.climaqh.util.jaxb.PriceLevelRatioMapAdapter;
import org.evlazo.climaqh.util.jaxb.UnitCostsMapAdapter;

public class EconomicCalculationConfiguration {
	private double discountRate;
	public static final double CONFIDENCE_OF_INTERVAL = 0.95;
	private EconomicCostDistributionType economicCostDistributionType;
	/**
	 * Keyed by a country and unit-cost-type pair. Every lookup builds a fresh key object, so it
	 * finds a stored entry only through that key type's equality. The getter hands out this live
	 * map, so changes made by callers go straight into the configuration.
	 */
	private Map<CountryAndUnitCostType, CostDistributionParameters> costDistributionParameters = new HashMap<>();
	/**
	 * Unit costs with low, central and high values. setCalculatedUnitCost and recalculateUnitCosts
	 * write it, and the report reads it.
	 */
	private Map<CountryAndUnitCostType, ConfidenceBigDecimal> unitCosts = new HashMap<>();

	/**
	 * Default kept until a setter or XML deserialization replaces it. The report prints it as the
	 * price value year of the calculated unit costs.
	 */
	private int priceValueYear = 2020;

	// Serialized through CurrencyAdapter
	private Currency currency = Currency.getInstance("USD");
	
	/**
	 * Per-country price level ratios, mapped to XML through PriceLevelRatioMapAdapter.
	 */
	Map<SingleCountryRegion, Double> priceLevelRatioValues = new HashMap<>();
	
	@XmlJavaTypeAdapter(PriceLevelRatioMapAdapter.class)
	public Map<SingleCountryRegion, Double> getPriceLevelRatioValues() {
		return priceLevelRatioValues;
	}
	public void setPriceLevelRatioValues(Map<SingleCountryRegion, Double> priceLevelRatioValues) {
		this.priceLevelRatioValues = priceLevelRatioValues;
	}
	@XmlAttribute
	public double getDiscountRate() {
		return discountRate;
	}
	public void setDiscountRate(double discountRate) {
		this.discountRate = discountRate;
	}
	@XmlAttribute
	public EconomicCostDistributionType getEconomicCostDistributionType() {
		return economicCostDistributionType;
	}
	public void setEconomicCostDistributionType(EconomicCostDistributionType economicCostDistributionType) {
		this.economicCostDistributionType = economicCostDistributionType;
	}
	
	@XmlJavaTypeAdapter(CurrencyAdapter.class)
	public Currency getCurrency() {
		return currency;
	}
	public void setCurrency(Currency currency) {
		this.currency = currency;
	}
	@XmlJavaTypeAdapter(CostDistributionMapAdapter.class)
	public Map<CountryAndUnitCostType, CostDistributionParameters> getCostDistributionParameters() {
		return costDistributionParameters;
	}
	public void setCostDistributionParameters(
			Map<CountryAndUnitCostType, CostDistributionParameters> costDistributionParameters) {
		this.costDistributionParameters = costDistributionParameters;
	}
	
	@XmlJavaTypeAdapter(UnitCostsMapAdapter.class)
	public Map<CountryAndUnitCostType, ConfidenceBigDecimal> getUnitCosts() {
		return unitCosts;
	}
	public void setUnitCosts(Map<CountryAndUnitCostType, ConfidenceBigDecimal> unitCosts) {
		this.unitCosts = unitCosts;
	}
	@XmlAttribute
	public int getPriceValueYear() {
		return priceValueYear;
	}
	public void setPriceValueYear(int priceValueYear) {
		this.priceValueYear = priceValueYear;
	}
	/**
	 * Strict lookup: unlike getCalculatedUnitCost, a missing pair throws NoSuchElementException
	 * naming the region's ISO code and the cost type. Report building therefore stops at the first
	 * country and type that have no parameters.
	 */
	public CostDistributionParameters getCostDistributionParameters(SingleCountryRegion country, UnitHealthCostType unitCostType) throws NoSuchElementException {
		CostDistributionParameters result = costDistributionParameters.get(new CountryAndUnitCostType(country, unitCostType));
		if (result == null) throw new NoSuchElementException("Parameters not found for region "+country.getISOCode()+" and health endpoint "+unitCostType.getName() );
		else return result;
	}
	/**
	 * Stores or overwrites the parameters of one pair and leaves the entries of all other pairs
	 * untouched.
	 */
	public void setCostDistrubutionParameters(CostDistributionParameters costDistributionParameters, SingleCountryRegion country, UnitHealthCostType unitHealthCostType) {
		this.costDistributionParameters.put(new CountryAndUnitCostType(country, unitHealthCostType), costDistributionParameters);
	}
	
	public void setCalculatedUnitCost(SingleCountryRegion country, UnitHealthCostType unitHealthCostType, ConfidenceBigDecimal confidenceValue) {
		unitCosts.put(new CountryAndUnitCostType(country,unitHealthCostType), confidenceValue);
	
	}
	/**
	 * Returns null when no unit cost has been stored for the pair.
	 */
	public ConfidenceBigDecimal getCalculatedUnitCost(SingleCountryRegion country, UnitHealthCostType unitCostType) {
		return unitCosts.get(new CountryAndUnitCostType(country, unitCostType));
	}
	
	/**
	 * Adds the scalar settings first, then the parameter tables, then the calculated unit cost
	 * tables, so the report items appear in that order. The currency name is shown in the locale
	 * currently chosen in ProjectManager.
	 */
	public void addEconomicConfigurationToReport(Report report, List<SingleCountryRegion> sortedCountries, List<HealthEndpoint> sortedHEPs) {
		
		Locale selectedLocale = ProjectManager.getInstance().getCurrentLocale();
		NumberFormat percentFormat = ClimaQHNumberFormats.getInstance().getGlobalNumberFormatPercentage();
		NumberFormat intFormat = ClimaQHNumberFormats.getInstance().getGlobalNumberFormat(0, false);
		
		report.addItem(new StringReportItem(ReportEntry.CURRENCY, currency.getDisplayName(selectedLocale)));
		// BigDecimal.valueOf goes through the double's shortest decimal string, so a rate of 0.03
		// reaches the formatter as exactly 0.03 and not as its binary expansion.
		report.addItem(new StringReportItem(ReportEntry.DISCOUNT_RATE, percentFormat.format(BigDecimal.valueOf(discountRate))));	
		report.addItem(new StringReportItem(ReportEntry.ECONOMIC_COST_DISTRIBUTION_TYPE, economicCostDistributionType.toString()));
		// The cost parameters are given in the target year and discounted to the price value year.
		report.addItem(new StringReportItem(ReportEntry.ECONOMIC_COST_DISTRIBUTION_PRICE_VALUE_YEAR, intFormat.format(ProjectManager.getInstance().getClimaqhConfig().getTargetYearOfAnalysis())));
		report.addItem(new StringReportItem(ReportEntry.CALCULATED_UNIT_COSTS_PRICE_VALUE_YEAR, intFormat.format(priceValueYear)));

		// The cost types come from the chosen health endpoints and are sorted by natural order.
		// Both helpers get this same list, so column i+1 means the same cost type in every table.
		List<UnitHealthCostType> unitHealthCostTypes = ProjectManager.getInstance().getUnitHealthCostTypesForHealthEndpoints(sortedHEPs).stream().sorted().collect(Collectors.toList());
		addUnitCostCalculationParametersToReport(report, sortedCountries, unitHealthCostTypes);
		addCalculatedUnitCostsToReport(report, sortedCountries, unitHealthCostTypes);

	}
	/**
	 * Builds one labeled table per country with two rows and (types + 1) columns: the row labels
	 * in column 0, then the lower and upper parameter values of each type. With 3 cost types the
	 * shared header has 4 cells. Every country and type pair must have parameters, since
	 * getCostDistributionParameters throws otherwise.
	 */
	private void addUnitCostCalculationParametersToReport(Report report, List<SingleCountryRegion> sortedCountries,
			List<UnitHealthCostType> unitHealthCostTypes) {
		List<ReportItem<?>> unitCostCalculationParameters = new ArrayList<>();
		String[] tableHeader = new String[unitHealthCostTypes.size()+1];
		tableHeader[0] = Messages.getString("Export.Header.EconomicParams.UnitCostParameters");
		for (int i=0; i < unitHealthCostTypes.size(); i++) {
			tableHeader[i+1] = unitHealthCostTypes.get(i).getName();
		}	
		ReportEntry reportEntry = null;
		// Both distribution types read the same lower and upper values and differ only in the
		// report entry and the row label keys. Any other type builds no tables.
		switch (this.economicCostDistributionType) {
			case LogNormalDistribution :
				reportEntry = ReportEntry.UNIT_COST_LOG_NORMAL_DISTRIBUTION_CALCULATION_PARAMETERS;
				for (SingleCountryRegion country : sortedCountries) {
					String[][] tableData = new String[2 ][unitHealthCostTypes.size() + 1];
					tableData[0][0] = Messages.getString("Export.Header.EconomicConfig.LogNormal.MinimumEstimate");
					tableData[1][0] = Messages.getString("Export.Header.EconomicConfig.LogNormal.MaximumEstimate");
					int column = 1;
					for (UnitHealthCostType unitHealthCostType : unitHealthCostTypes) {
						CostDistributionParameters logNormalDist = getCostDistributionParameters(country, unitHealthCostType);
						tableData[0][column] = String.valueOf(BigDecimal.valueOf(logNormalDist.getLowerValue()));
						tableData[1][column] = String.valueOf(BigDecimal.valueOf(logNormalDist.getUpperValue()));
						column++;
					}
					unitCostCalculationParameters.add(new LabeledTableReportItem<>(reportEntry, country.getDisplayName(), tableHeader, tableData));
				}
				break;
			case TriangularDistribution :
				reportEntry = ReportEntry.UNIT_COST_TRIANGULAR_DISTRIBUTION_CALCULATION_PARAMETERS;
				for (SingleCountryRegion country : sortedCountries) {
					String[][] tableData = new String[2 ][unitHealthCostTypes.size() + 1];
					tableData[0][0] = Messages.getString("Export.Header.EconomicConfig.Triang.LowerLimit");
					tableData[1][0] = Messages.getString("Export.Header.EconomicConfig.Triang.UpperLimit");
					int column = 1;
					for (UnitHealthCostType unitHealthCostType : unitHealthCostTypes) {
						CostDistributionParameters triangDistParams  = getCostDistributionParameters(country, unitHealthCostType);
						tableData[0][column] = String.valueOf(BigDecimal.valueOf(triangDistParams.getLowerValue()));
						tableData[1][column] = String.valueOf(BigDecimal.valueOf(triangDistParams.getUpperValue()));
						column++;
					}
					unitCostCalculationParameters.add(new LabeledTableReportItem<>(reportEntry, country.getDisplayName(), tableHeader, tableData));
				}
				break;
			default:
				break;
		}
		// All per-country tables are grouped under one item tagged with the entry chosen in the
		// switch.
		report.addItem(new MultiElementReportItem(reportEntry, unitCostCalculationParameters));
	}
	/**
	 * Builds three tables of the same shape holding the low, central and high value of each stored
	 * unit cost. Each has one row per country and, after the name column, one column per cost
	 * type. With 2 countries and 3 types each table is 2 by 4. A unit cost must already be stored
	 * for every pair shown, for example by recalculateUnitCosts.
	 */
	private void addCalculatedUnitCostsToReport(Report report, List<SingleCountryRegion> sortedCountries,
			List<UnitHealthCostType> unitHealthCostTypes) {
		
		String[] tableHeader = new String[unitHealthCostTypes.size()+1];
		tableHeader[0] = Messages.getString("Export.Header.UnitCosts");
		for (int i=0; i < unitHealthCostTypes.size(); i++) {
			tableHeader[i+1] = unitHealthCostTypes.get(i).getName();
		}

		String[][] lowConfidenceTableData = new String[sortedCountries.size()][unitHealthCostTypes.size() + 1];
		String[][] meanConfidenceTableData = new String[sortedCountries.size()][unitHealthCostTypes.size() + 1];
		String[][] highConfidenceTableData = new String[sortedCountries.size()][unitHealthCostTypes.size() + 1];
		
		int row = 0;
	
		for (SingleCountryRegion country: sortedCountries) {
			lowConfidenceTableData[row][0] = country.getDisplayName();
			meanConfidenceTableData[row][0] = country.getDisplayName();
			highConfidenceTableData[row][0] = country.getDisplayName();
			
			int column = 1;
			for (UnitHealthCostType unitHealthCostType: unitHealthCostTypes) {
				ConfidenceBigDecimal cbd = getCalculatedUnitCost(country, unitHealthCostType);
				
				// toPlainString avoids exponent notation, so a value held as 1.5E+4 is written as
				// 15000.
				lowConfidenceTableData[row][column] = cbd.getConfidenceLow().toPlainString();
				meanConfidenceTableData[row][column] = cbd.getValue().toPlainString();
				highConfidenceTableData[row][column] = cbd.getConfidenceHigh().toPlainString();

				
				column++;
			}

			row++;
		}
		
		LabeledTableReportItem<String> lowerConfidenceReportItem = new LabeledTableReportItem<>(ReportEntry.CALCULATED_UNIT_COSTS, tableHeader, lowConfidenceTableData);
		LabeledTableReportItem<String> meanConfidenceReportItem = new LabeledTableReportItem<>(ReportEntry.CALCULATED_UNIT_COSTS, tableHeader, meanConfidenceTableData);
		LabeledTableReportItem<String> highConfidenceReportItem = new LabeledTableReportItem<>(ReportEntry.CALCULATED_UNIT_COSTS, tableHeader, highConfidenceTableData);

		// The central table is passed first, followed by the low and the high tables.
		report.addItem(new ConfidenceObjectReportItem(ReportEntry.CALCULATED_UNIT_COSTS, meanConfidenceReportItem, lowerConfidenceReportItem, highConfidenceReportItem));
	}

	/**
	 * Drops every parameter and unit cost entry whose country is not in the new selection. Entries
	 * for countries still selected remain, and nothing is added for newly selected countries.
	 */
	public void countrySelectionChanged(Collection<SingleCountryRegion> newCountrySelection) {
		// The keys to drop are first collected into a separate set, because removing from the map
		// while streaming over its live key set would fail with ConcurrentModificationException.
		Set<CountryAndUnitCostType> keysToRemoveFromParameters = costDistributionParameters.keySet().stream().filter(k -> !newCountrySelection.contains(k.getCountry())).collect(Collectors.toSet());
		for (CountryAndUnitCostType countryAndHealthEndpoint : keysToRemoveFromParameters) {
			costDistributionParameters.remove(countryAndHealthEndpoint);
		}
		Set<CountryAndUnitCostType> keysToRemove = unitCosts.keySet().stream().filter(k -> !newCountrySelection.contains(k.getCountry())).collect(Collectors.toSet());
		for (CountryAndUnitCostType countryAndHealthEndpoint : keysToRemove) {
			unitCosts.remove(countryAndHealthEndpoint);
		}
	
	}
	
	/**
	 * For every pair in the cross product of the two collections, replaces the stored unit cost
	 * with what the calculator returns when given this configuration. Pairs outside the product
	 * keep their old values. Two countries and three types give six calculator calls.
	 */
	public void recalculateUnitCosts(Collection<SingleCountryRegion> selectedCountries, Collection<UnitHealthCostType> selectedUnitCostTypes) {
		// Re-calculate unit costs and their confidence interval for every selected country and unit cost type
		for (SingleCountryRegion country : selectedCountries) {
			for (UnitHealthCostType unitHealthCostType : selectedUnitCostTypes) {				
				this.unitCosts.put(new CountryAndUnitCostType(country, unitHealthCostType), EconomicCostConfidenceIntervalCalculator.calculateCostInterval(this, country, unitHealthCostType));
			}				
		}
	}
	
}
