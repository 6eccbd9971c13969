/*
 * Checks that start settings written by save come back unchanged from a fresh load of the settings
 * file, and restores the file's original bytes afterwards.
 */
package org.evlazo.climaqh;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Currency;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class ClimaqHConfigTest {

	@Test
	void savedSettingsLoadBack() throws Exception {
		Path configFile = Path.of(ClimaqHConfig.CONFIGFILEPATH);
		// These bytes are read before the save overwrites the file, and the finally block writes
		// them back, so other tests see the original settings even when an assertion fails.
		byte[] shipped = Files.readAllBytes(configFile);
		try {
			ClimaqHConfig config = ClimaqHConfig.load();
			config.setStartLocale(Locale.forLanguageTag("de-CH"));
			config.setStartCurrency(Currency.getInstance("EUR"));
			config.setStartYearOfAnalysis((short) 2025);
			config.setTargetYearOfAnalysis((short) 2040);
			config.setCsvSeparator(",");
			config.setLastUsedExportFolderPath("exports");
			config.save(new File(ClimaqHConfig.CONFIGFILEPATH));

			ClimaqHConfig loaded = ClimaqHConfig.load();

			assertEquals(Locale.forLanguageTag("de-CH"), loaded.getStartLocale());
			assertEquals(Currency.getInstance("EUR"), loaded.getStartCurrency());
			assertEquals(2025, loaded.getStartYearOfAnalysis());
			assertEquals(2040, loaded.getTargetYearOfAnalysis());
			assertEquals(",", loaded.getCsvSeparator());
			assertEquals("exports", loaded.getLastUsedExportFolderPath());
			// The project file path is never set here, so it only has to survive the save and the
			// load unchanged.
			assertEquals(config.getProjectFilePath(), loaded.getProjectFilePath());
		} finally {
			Files.write(configFile, shipped);
		}
	}
}
