/*
 * Checks that initialising the project data with a configured project file other than the default
 * falls back to the default project file. The test checks that the file is created, that its path
 * is recorded in the saved settings, and that the project starts with no analyses, English, US
 * dollars, a whole-number percentage format and the pollutant defaults loaded.
 */
package org.evlazo.climaqh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Currency;
import java.util.Locale;
import java.nio.file.Files;
import java.nio.file.Path;

import org.evlazo.climaqh.model.helpers.ClimaQHNumberFormats;
import org.evlazo.climaqh.service.DefaultValueService;
import org.junit.jupiter.api.Test;

class ProjectManagerStartTest {

	@Test
	void startCreatesAndRecordsTheProjectFileAndLoadsDefaults() throws Exception {
		Files.deleteIfExists(Path.of(ClimaqHConfig.DEFAULTPROJECTFILEPATH));
		ProjectManager projectManager = ProjectManager.getInstance();
		// After initialisation the saved settings must name the default path instead of this one.
		projectManager.getClimaqhConfig().setProjectFilePath("resources" + File.separator + "missing.xml");

		projectManager.initProjectData();

		assertTrue(new File(ClimaqHConfig.DEFAULTPROJECTFILEPATH).isFile());
		assertEquals(ClimaqHConfig.DEFAULTPROJECTFILEPATH, ClimaqHConfig.load().getProjectFilePath());
		assertTrue(projectManager.getClimaqHAnalysisList().isEmpty());
		assertEquals(Locale.ENGLISH, projectManager.getCurrentLocale());
		assertEquals(Currency.getInstance("USD"), projectManager.getCurrentCurrency());
		// Worked: 0.03 is shown as 3%, without decimals.
		assertEquals("3%", ClimaQHNumberFormats.getInstance().getGlobalNumberFormatPercentage().format(0.03));
		assertFalse(DefaultValueService.getInstance().getAllPollutants().isEmpty());
	}
}
