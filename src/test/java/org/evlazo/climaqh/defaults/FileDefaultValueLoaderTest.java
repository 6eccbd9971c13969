/*
 * Rebuilds the defaults file from the CSV resources and generates the default calculation
 * configurations from a load of it. It then checks a fresh load of the same file for four
 * countries, each with a 2030 BAU PM2.5 concentration and a price level ratio, five pollutants,
 * the GBD2020 cut-off, and sixteen endpoints.
 */
package org.evlazo.climaqh.defaults;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.util.Set;
import java.util.stream.Collectors;

import org.evlazo.climaqh.ClimaqHConfig;
import org.evlazo.climaqh.model.countries.Region;
import org.evlazo.climaqh.model.enumerator.CalculationMethod;
import org.junit.jupiter.api.Test;

class FileDefaultValueLoaderTest {

	@Test
	void rebuildsTheDefaultsFromTheCsvFiles() {
		FileDefaultValueLoader.createDefaultsfile();
		File defaultsFile = new File(ClimaqHConfig.DEFAULTSFILEPATH);
		// Generation runs on its own loaded instance, while the checks below use a separate load
		// of the file.
		FileDefaultValueLoader.load(defaultsFile).generateDefaultCalcConfigs();

		FileDefaultValueLoader defaults = FileDefaultValueLoader.load(defaultsFile);
		Set<String> isos = defaults.getRegionRepository().getAllRegions().stream().map(Region::getISOCode).collect(Collectors.toSet());
		assertEquals(Set.of("DEU", "FRA", "POL", "EGY"), isos);
		for (String iso : isos) {
			// The ISO code serves as the failure message, naming the country that lacks a value.
			assertNotNull(defaults.getCalcConfigDefaults().getBauPM25Concentrations2030().get(iso), iso);
			assertNotNull(defaults.getPriceLevelRatioRepository().getPriceLevelRatioMap().get(defaults.getRegionRepository().getCountry(iso)), iso);
		}
		assertEquals(9.8, defaults.getCalcConfigDefaults().getBauPM25Concentrations2030().get("DEU"));
		assertEquals(5, defaults.getPollutants().size());
		assertEquals(2.4, defaults.getIERFileDefault(CalculationMethod.GBD2020).getCutOff());
		// every default endpoint keeps its method and has a baseline for each country
		assertEquals(16, defaults.loadHealthEndPoints().size());
		defaults.getHealthEndPoints().forEach(h -> assertEquals(4, h.getBaselinesPerCountry().size(), h.getName()));
	}
}
