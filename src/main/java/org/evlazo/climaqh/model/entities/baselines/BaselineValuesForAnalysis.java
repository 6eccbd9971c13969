/*
 * Keeps the baseline incidence chosen for each country and health endpoint pair and writes them to
 * a report as one table per endpoint. Entries are added, replaced or kept through the put methods,
 * pruned by country or endpoint, and queried for the countries and endpoints they cover. Reporting
 * builds each table's header from the endpoint's incidence unit and affected cohort. It then fills
 * one row per country from that pair's baseline, prefixed with the country's display name, and
 * groups all tables into a single report item.
 */
package org.evlazo.climaqh.model.entities.baselines;

import java.rmi.UnexpectedException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.lang3.ArrayUtils;
import org.evlazo.climaqh.i18n.MessageFormat;
import org.evlazo.climaqh.i18n.Messages;
import org.evlazo.climaqh.model.countries.SingleCountryRegion;
import org.evlazo.climaqh.model.entities.HealthEndpoint;
import org.evlazo.climaqh.model.entities.demographics.AgeGroup;
import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;
import org.evlazo.climaqh.model.enumerator.AgeCohort;
import org.evlazo.climaqh.model.helpers.ClimaQHNumberFormats;
import org.evlazo.climaqh.model.helpers.CountryAndHealthEndpoint;
import org.evlazo.climaqh.model.report.Report;
import org.evlazo.climaqh.model.report.ReportEntry;
import org.evlazo.climaqh.model.report.items.LabeledTableReportItem;
import org.evlazo.climaqh.model.report.items.MultiElementReportItem;
import org.evlazo.climaqh.model.report.items.ReportItem;
import org.evlazo.climaqh.util.jaxb.BaselinesMapAdapter;

public class BaselineValuesForAnalysis {

	/**
	 * Lookups rely on CountryAndHealthEndpoint equality, since writeBaselinesToReport builds fresh
	 * keys to read entries.
	 */
	private Map<CountryAndHealthEndpoint, BaselineIncidence> baselineValues = new HashMap<>();

	@XmlJavaTypeAdapter(value = BaselinesMapAdapter.class)
	public Map<CountryAndHealthEndpoint, BaselineIncidence> getBaselineValues() {
		return baselineValues;
	}

	public void setBaselineValues(Map<CountryAndHealthEndpoint, BaselineIncidence> baselineValues) {
		this.baselineValues = baselineValues;
	}

	public boolean containsCountryAndHealthEndpointPair(CountryAndHealthEndpoint countryAndHealthEndpoint) {
		return baselineValues.containsKey(countryAndHealthEndpoint);
	}

	public void putBaseline(CountryAndHealthEndpoint countryAndHealthEndpoint, BaselineIncidence baselineIncidence) {
		baselineValues.put(countryAndHealthEndpoint, baselineIncidence);
	}

	public void putBaselineIfAbsent(CountryAndHealthEndpoint countryAndHealthEndpoint,
			BaselineIncidence baselineIncidence) {
		// An existing baseline for the pair is kept; putBaseline replaces it instead.
		baselineValues.putIfAbsent(countryAndHealthEndpoint, baselineIncidence);
	}

	public BaselineIncidence getBaselineIncidenceForCountryAndHealthEndpoint(
			CountryAndHealthEndpoint countryAndHealthEndpoint) {
		return baselineValues.get(countryAndHealthEndpoint);
	}

	public void removeCountries(Collection<SingleCountryRegion> countries) {
		// Matching keys are collected into a separate set before removal, because removing from
		// the map while streaming its key set would throw ConcurrentModificationException.
		Set<CountryAndHealthEndpoint> keysToDelete = baselineValues.keySet().stream()
				.filter(k -> countries.contains(k.getCountry())).collect(Collectors.toSet());
		for (CountryAndHealthEndpoint key : keysToDelete) {
			baselineValues.remove(key);
		}

	}

	public void removeCountry(SingleCountryRegion country) {
		// List.of rejects null, so a null country throws NullPointerException.
		removeCountries(List.of(country));
	}

	public void removeHealthEndpoint(HealthEndpoint hep) {
		removeHealthEndpoints(List.of(hep));
	}

	public void removeHealthEndpoints(Collection<HealthEndpoint> heps) {
		Set<CountryAndHealthEndpoint> keysToDelete = baselineValues.keySet().stream()
				.filter(k -> heps.contains(k.getHep())).collect(Collectors.toSet());
		for (CountryAndHealthEndpoint key : keysToDelete) {
			baselineValues.remove(key);
		}
	}

	public Set<SingleCountryRegion> getCountries() {
		// A country with several endpoints appears once, as the result is a set.
		return baselineValues.keySet().stream().map(c -> c.getCountry()).collect(Collectors.toSet());
	}

	public Set<HealthEndpoint> getHealthEndpoints() {
		return baselineValues.keySet().stream().map(c -> c.getHep()).collect(Collectors.toSet());
	}

	/**
	 * Tables follow the given endpoint order and rows the given country order. Every listed
	 * country needs a baseline for every listed endpoint: a missing pair makes the map return
	 * null, and the row call then throws NullPointerException.
	 */
	public void writeBaselinesToReport(Report report, List<SingleCountryRegion> orderedCountries, List<HealthEndpoint> orderedHealthEndpoints) {
		List<ReportItem<?>> baselineTables = new ArrayList<>();
		for (HealthEndpoint healthEndpoint : orderedHealthEndpoints) {
			String[] header;
			try {
				header = getBaselineExportTableHeader(healthEndpoint);
			} catch (UnexpectedException e) {
				e.printStackTrace();
				// An endpoint whose header cannot be built is logged and skipped, so its table is
				// left out while the others are still written.
				continue;
			}
			// Each row is replaced below by the array that ArrayUtils.addAll returns, sized by the
			// baseline's own row plus the name.
			String[][] tableData = new String[orderedCountries.size()][header.length];
			int i = 0;
			for (SingleCountryRegion singleCountryRegion : orderedCountries) {
				String[] tableRowWithoutCountry = baselineValues
						.get(new CountryAndHealthEndpoint(singleCountryRegion, healthEndpoint)).generateReportTableRow();
				// The display name becomes the first cell, under the area-name column that opens
				// every header.
				tableData[i] = ArrayUtils.addAll(new String[] { singleCountryRegion.getDisplayName() },
						tableRowWithoutCountry);
				i++;
			}
			baselineTables.add(
					new LabeledTableReportItem(ReportEntry.BASELINE_TABLE, healthEndpoint.getViewName(), header, tableData));
		}
		// All per-endpoint tables, none if the endpoint list is empty, go into one item under the
		// baseline table entry.
		MultiElementReportItem multiElementReportItem = new MultiElementReportItem(ReportEntry.BASELINE_TABLE,
				baselineTables);
		report.addItem(multiElementReportItem);
	}

	/**
	 * Starts with an area-name column, then adds the columns chosen by the endpoint's incidence
	 * unit group.
	 */
	private static String[] getBaselineExportTableHeader(HealthEndpoint hep) throws UnexpectedException {
		List<QuinquennialAgeGroup> consideredAgeGroups = hep.getRelevantAgeGroups();
		consideredAgeGroups.sort(Comparator.comparing(AgeGroup::getMinAge));
		List<String> result = new ArrayList<String>();
		result.add(Messages.getString("ReportTable.Baseline.Header.AreaName"));
		// Build the age cohort string that we will need later
		AgeGroup ageGroup = hep.getAffectedAgeCohort().getAgeGroup();
		// E.g. an affected cohort with minimum age 30 and maximum 65 gives "30-65", which is used
		// in several titles below.
		String ageString = String.format("%s-%s", ageGroup.getMinAge(), ageGroup.getMaxAge());
		switch (hep.getIncidenceUnit().getIncidenceUnitGroup()) {
		/*
		 * In this case, a baseline incidence is listed for each age group.
		 */
		case TotalRelativeToIndividualAgeGroups:
			/*
			 * Note that in this case, there is always an age group involved independently
			 * of the exact per-person-cases value chosen.
			 */
			// "(Population) Area and Age Group" as the header for the area name
			result.set(0, Messages.getString("ReportTable.Baseline.Header.AreaNameAndAgeGroup"));
			// One column per relevant age group, titled by its range, e.g. minimum 0 and maximum 4
			// give "0-4".
			for (QuinquennialAgeGroup quinquennialAgeGroup : hep.getRelevantAgeGroups()) {
				result.add(String.format("%s-%s", quinquennialAgeGroup.getMinAge(), quinquennialAgeGroup.getMaxAge()));
			}
			break;
		case RelativeToAffectedPopulation:
		case TotalYearlyAmount:

			// Unit 1 gets a yearly-cases title that names the cohort range unless the cohort is
			// all ages, and unit 0 gets the plain yearly-cases title. Any other unit, e.g. 100000,
			// is formatted with grouping and placed in the title, with the range unless the cohort
			// is all ages.
			switch (hep.getIncidenceUnit().getUnit()) {
			case 1:
				if (hep.getAffectedAgeCohort().equals(AgeCohort.ALL_AGES)) {
					result.add(Messages.getString("ReportTable.Baseline.Header.YearlyCases"));
				} else {
					result.add(MessageFormat.format(Messages.getString("ReportTable.Baseline.Header.YearlyCasesPerPerson"), ageString));
				}
				break;
			case 0:
				result.add(Messages.getString("ReportTable.Baseline.Header.YearlyCases"));
				break;
			default:
				String incidenceNumber = ClimaQHNumberFormats.getInstance()
						.getGlobalNumberFormatGrouped().format(hep.getIncidenceUnit().getUnit());
				if (hep.getAffectedAgeCohort().equals(AgeCohort.ALL_AGES)) {
					result.add(MessageFormat.format(Messages.getString("ReportTable.Baseline.Header.Other.AllAges"),
							incidenceNumber));
				} else {
					result.add(MessageFormat.format(Messages.getString("ReportTable.Baseline.Header.Other"), incidenceNumber, ageString));
				}
				break;
			}
			break;
		case PerPersonsAtRisk:
			// Each case here adds two columns: a count of events, then a share titled with the
			// cohort's age range.
			switch (hep.getIncidenceUnit()) {
			case PerAsthmaticChild:
				// In this case, the baseline incidence is expressed as a number of severe
				// asthma attacks (+% of asthmatic children)
				result.add(Messages.getString("ReportTable.Baseline.Header.SevereAsthmaAttacks"));
				result.add(MessageFormat.format(Messages.getString("ReportTable.Baseline.Header.PercentageOfAsthmaticChildren"), ageString));
				break;
			case PerEmployedPerson:
				// In this case, the baseline incidence is expressed as a number of lost work
				// days (+labor participation rate)
				result.add(Messages.getString("ReportTable.Baseline.Header.LostWorkDays"));
				result.add(MessageFormat.format(Messages.getString("ReportTable.Baseline.Header.LaborParticiparionRate"), ageString));
				break;
			default:
				// In this case, the baseline incidence is given as the number of cases
				// (+pop. share, additional column)
				result.add(Messages.getString("ReportTable.Baseline.Header.NrOfCases"));
				result.add(MessageFormat.format(Messages.getString("ReportTable.Baseline.Header.PercentageOfPopulationAtRisk"), ageString));
				break;
			}
			break;
		case PercentageOfPopAtRisk:
			// Only one column follows here: the share itself, titled with the cohort range.
			switch (hep.getIncidenceUnit()) {
			case PerChildWithChronicBronchitis:
				result.add(MessageFormat.format(Messages.getString("ReportTable.Baseline.Header.ChronicBronchitisShare"), ageString));
				break;
			default:
				// In this case, the baseline is not given as absolute numbers of events but as
				// percentage of the population at risk
				result.add(MessageFormat.format(Messages.getString("ReportTable.Baseline.Header.ShareOfPopAtRisk"), ageString));
				break;
			}
			break;
		default:
			break;
		}
		// A header with only the area-name column means no case added a title, e.g. through the
		// outer default branch. The checked exception lets writeBaselinesToReport skip this
		// endpoint.
		if (result.size() == 1) {
			throw new UnexpectedException(
					String.format("The baseline report table header for the hep %s is unexpectedly malformed", hep.getName()));
		}
		return result.toArray(new String[] {});
	}
}
