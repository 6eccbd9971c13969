/*
 * Checks how the project manager changes a single-country analysis of France when calculation
 * methods and endpoint selections change, and which selections it refuses. Each test starts from
 * freshly initialised project data and a new analysis. The test keeps a reference to the
 * analysis's calculation configuration and reads it after each change, so the manager has to make
 * its changes in that same object. Endpoints are resolved by name through the default value
 * service, and the results are compared as sets of names.
 */
package org.evlazo.climaqh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.evlazo.climaqh.model.analysis.ClimaQHAnalysis;
import org.evlazo.climaqh.model.calculation.configuration.CalculationConfiguration;
import org.evlazo.climaqh.model.entities.HealthEndpoint;
import org.evlazo.climaqh.model.enumerator.AnalysisType;
import org.evlazo.climaqh.model.enumerator.CalculationMethod;
import org.evlazo.climaqh.service.DefaultValueService;
import org.evlazo.climaqh.util.exception.BadAnalysisConfigurationException;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MethodSelectionTest {

	private ProjectManager projectManager;
	private ClimaQHAnalysis analysis;
	private CalculationConfiguration config;

	@BeforeEach
	void createAnalysis() throws Exception {
		projectManager = ProjectManager.getInstance();
		projectManager.initProjectData();
		analysis = projectManager.createClimaqHAnalysis(AnalysisType.SINGLE_COUNTRY, List.of(DefaultValueService.getInstance().getCountry("FRA")));
		config = analysis.getCalcConfig();
	}

	private static Set<String> names(Set<HealthEndpoint> heps) {
		return heps.stream().map(HealthEndpoint::getName).collect(Collectors.toSet());
	}

	private HealthEndpoint endpoint(String name) {
		// A name-only endpoint is passed in a one-element set, and the first endpoint of the
		// returned set is taken; an empty result would throw NoSuchElementException.
		return DefaultValueService.getInstance().getDefaultHealthEndpoint(Set.of(new HealthEndpoint(name))).iterator().next();
	}

	@Test
	void switchingMethodsSelectsTheirEndpoints() throws Exception {
		// Expected counts through the switches: GBD2020 gives six mortality endpoints,
		// GBD2015_2016 gives five without diabetes, LOG_LINEAR gives two, and NONE gives none.
		// Morbidity stays at seven unless its own method is NONE.
		projectManager.mortalityCalculationMethodChanged(analysis, CalculationMethod.GBD2020);
		assertEquals(Set.of("HealthEndPoint.MortALRI", "HealthEndPoint.MortCOPDAdults", "HealthEndPoint.MortIHDAdults",
				"HealthEndPoint.MortSTRKAdults", "HealthEndPoint.MortLCAdults", "HealthEndPoint.MortDiabetes"), names(config.getMortalityHeps()));
		assertEquals(7, config.getMorbidityHeps().size());
		for (HealthEndpoint hep : config.getHeps()) {
			// Every selected endpoint needs a baseline incidence for France after the switch; the
			// endpoint name serves as the failure message.
			assertNotNull(config.getBaselineIncidence(analysis.getConsideredRegionsForAnalysis().getCountry("FRA"), hep), hep.getName());
		}

		projectManager.mortalityCalculationMethodChanged(analysis, CalculationMethod.GBD2015_2016);
		assertEquals(5, config.getMortalityHeps().size());
		assertFalse(names(config.getHeps()).contains("HealthEndPoint.MortDiabetes"));

		projectManager.morbidityCalculationMethodChanged(analysis, CalculationMethod.NONE);
		assertEquals(CalculationMethod.NONE, config.getCalculationMethodMorbidity());
		assertTrue(config.getMorbidityHeps().isEmpty());

		projectManager.mortalityCalculationMethodChanged(analysis, CalculationMethod.LOG_LINEAR);
		projectManager.morbidityCalculationMethodChanged(analysis, CalculationMethod.LOG_LINEAR);
		assertEquals(Set.of("HealthEndPoint.MortNatCaus30Plus", "HealthEndPoint.PostNeoNatMort"), names(config.getMortalityHeps()));
		assertEquals(7, config.getMorbidityHeps().size());
		assertTrue(config.getCalculationParametersMap().keySet().containsAll(config.getHeps()));

		projectManager.mortalityCalculationMethodChanged(analysis, CalculationMethod.NONE);
		assertTrue(config.getMortalityHeps().isEmpty());
		// The morbidity method was set back to LOG_LINEAR just before, so with mortality at NONE
		// the combined set holds exactly the seven morbidity endpoints.
		assertEquals(7, config.getHeps().size());

		Set<HealthEndpoint> morbidity = new HashSet<>(config.getMorbidityHeps());
		morbidity.removeIf(h -> h.getName().equals("HealthEndPoint.Asthma"));
		// A copy without asthma is handed over, which drops the combined count from seven to six.
		projectManager.morbidityHealthEnpointSelectionChanged(analysis, morbidity);
		assertEquals(6, config.getHeps().size());
		projectManager.mortalityCalculationMethodChanged(analysis, CalculationMethod.LOG_LINEAR);
		// Selecting only the lung cancer endpoint replaces both log-linear defaults, and
		// calculation parameters must be added for it.
		projectManager.mortalityHealthEnpointSelectionChanged(analysis, Set.of(endpoint("HealthEndPoint.MortIncLC30Plus")));
		assertEquals(Set.of("HealthEndPoint.MortIncLC30Plus"), names(config.getMortalityHeps()));
		assertNotNull(config.getCalculationParametersMap().get(endpoint("HealthEndPoint.MortIncLC30Plus")));
	}

	@Test
	void refusesInvalidSelections() throws Exception {
		HealthEndpoint lungCancer = endpoint("HealthEndPoint.MortIncLC30Plus");
		HealthEndpoint naturalCauses = endpoint("HealthEndPoint.MortNatCaus30Plus");
		HealthEndpoint heartDisease = endpoint("HealthEndPoint.MortIHDAdults");

		// With both methods NONE and no endpoints there is nothing to calculate, so the selection
		// is invalid.
		assertFalse(projectManager.isHealthEndpointSelectionValid(CalculationMethod.NONE, CalculationMethod.NONE, Set.of(), Set.of()));
		// Lung cancer may not be chosen together with natural causes, and heart disease alone is
		// refused under the analysis's starting mortality method.
		assertThrows(BadAnalysisConfigurationException.class,
				() -> projectManager.mortalityHealthEnpointSelectionChanged(analysis, Set.of(lungCancer, naturalCauses)));
		assertThrows(BadAnalysisConfigurationException.class,
				() -> projectManager.mortalityHealthEnpointSelectionChanged(analysis, Set.of(heartDisease)));
		projectManager.mortalityCalculationMethodChanged(analysis, CalculationMethod.NONE);
		// Once mortality is NONE, morbidity can neither be switched off as well nor moved to
		// GBD2020. After both refusals the morbidity method is still LOG_LINEAR, so a refused
		// change leaves it as it was.
		assertThrows(BadAnalysisConfigurationException.class,
				() -> projectManager.morbidityCalculationMethodChanged(analysis, CalculationMethod.NONE));
		assertThrows(BadAnalysisConfigurationException.class,
				() -> projectManager.morbidityCalculationMethodChanged(analysis, CalculationMethod.GBD2020));
		assertEquals(CalculationMethod.LOG_LINEAR, config.getCalculationMethodMorbidity());
	}

	@Test
	void lungCancerAndNaturalCausesTogetherAreToldOnlyWithMorbidity() throws Exception {
		assertFalse(projectManager.lcAndNdHepsUsed(analysis));
		// The live endpoint set is changed directly here, bypassing the manager's checks, which
		// pairs lung cancer with the natural causes endpoint the analysis starts with.
		config.getHeps().add(endpoint("HealthEndPoint.MortIncLC30Plus"));
		assertTrue(projectManager.lcAndNdHepsUsed(analysis));
		// The same pairing is no longer reported once the morbidity method is NONE.
		config.setCalculationMethodMorbidity(CalculationMethod.NONE);
		assertFalse(projectManager.lcAndNdHepsUsed(analysis));
	}
}
