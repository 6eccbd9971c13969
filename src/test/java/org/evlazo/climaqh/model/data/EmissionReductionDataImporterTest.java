/*
 * Imports emission-reduction CSV fixtures from the test classpath with DEU and FRA as the only
 * admissible codes and every column typed as String. It then checks the per-country values keyed
 * by column header and the error message the importer builds.
 */
package org.evlazo.climaqh.model.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.evlazo.climaqh.model.entities.emissionReduction.EmissionReductionImportEntity;
import org.junit.jupiter.api.Test;

class EmissionReductionDataImporterTest {

	private static final String[] COLUMNS = { "ISO", "PM2.5", "SO2", "NOx", "NH3", "PM2.5 concentration" };
	private static final Class<?>[] TYPES = { String.class, String.class, String.class, String.class, String.class, String.class };

	private EmissionReductionDataImporter importFile(String name) throws Exception {
		// The resource is turned into a File through its URI, which only works while test
		// resources sit on disk as plain files.
		File file = new File(getClass().getResource("/" + name).toURI());
		EmissionReductionDataImporter importer = new EmissionReductionDataImporter(file, COLUMNS, TYPES, '.', Set.of("DEU", "FRA"));
		importer.importData();
		return importer;
	}

	/**
	 * Collectors.toMap throws if a country has two entries with the same header name, or if a
	 * value is null.
	 */
	private static Map<String, Double> values(EmissionReductionDataImporter importer, String iso) {
		return importer.getParsedValues().get(iso).stream()
				.collect(Collectors.toMap(EmissionReductionImportEntity::getHeaderName, EmissionReductionImportEntity::getValue));
	}

	@Test
	void importsValuesPerIsoCode() throws Exception {
		EmissionReductionDataImporter importer = importFile("emission_reductions.csv");

		assertNull(importer.getErrorMessage());
		assertEquals(Set.of("DEU", "FRA"), importer.getParsedValues().keySet());
		Map<String, Double> deu = values(importer, "DEU");
		assertEquals(1200.5, deu.get("PM2.5"));
		assertEquals(4000.0, deu.get("NOx"));
		// DEU is expected to have an NH3 entry that holds NaN, rather than having no NH3 entry at
		// all.
		assertTrue(deu.get("NH3").isNaN());
		assertEquals(1500.25, values(importer, "FRA").get("NOx"));
	}

	@Test
	void reportsUnknownIsoCodes() throws Exception {
		EmissionReductionDataImporter importer = importFile("emission_reductions_unknown_iso.csv");

		assertTrue(importer.getParsedValues().isEmpty());
		// When every row has an unknown code, nothing is parsed. Both faults are reported, joined
		// by a newline, with the empty-data line first.
		assertEquals("The file holds no readable data rows.\nUnknown ISO codes: XYZ", importer.getErrorMessage());
	}
}
