/*
 * Checks three CSV importers by writing semicolon-separated text into a temporary file and reading
 * it back. Each test builds an importer from the file, its column names and types, a decimal
 * separator and, where the importer takes one, the set of admissible ISO codes. It then calls
 * importData and inspects the parsed values and the error message. Bad rows are expected to be
 * skipped and reported in that message rather than to stop the import.
 */
package org.evlazo.climaqh.model.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.evlazo.climaqh.model.entities.demographics.QuinquennialAgeGroup;
import org.evlazo.climaqh.model.entities.emissionReduction.EmissionReductionImportEntity;
import org.evlazo.climaqh.model.enumerator.DemographicVariable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataImportersTest {

	@TempDir
	Path folder;

	/**
	 * Always writes to the same name, data.csv, in the test's own temporary folder, so a second
	 * call overwrites the first file; bauImporterKeepsAdmissibleCountriesOnly relies on this after
	 * its first importer has already read the file.
	 */
	private File file(String content) throws Exception {
		return Files.writeString(folder.resolve("data.csv"), content).toFile();
	}

	@Test
	void ageGroupImporterReadsPopulationAndDeathsAndTellsOfBadRows() throws Exception {
		// Each row after the header tests one case. "0 - 4" with spaces is expected to count as
		// the 0–4 group and "95+" as 95–120. "5-10" is an age group the importer does not accept,
		// XYZ is outside the admissible set, and the last DEU row has no value cell.
		File file = file("ISO;Age;Value\nDEU;0 - 4;100\nDEU;95+;5\nDEU;5-10;7\nXYZ;0-4;1\nDEU;10-14\n");
		String[] columns = { "ISO", "Age", "Value" };
		Class<?>[] types = { String.class, String.class, Double.class };
		ISOAndQuinquennialAgeGroupDataImporter population = new ISOAndQuinquennialAgeGroupDataImporter(file, columns, types, '.', Set.of("DEU"),
				DemographicVariable.Population);
		// The same file is read a second time under a different demographic variable, so one row
		// set fills population in one importer and all-cause deaths in the other.
		ISOAndQuinquennialAgeGroupDataImporter deaths = new ISOAndQuinquennialAgeGroupDataImporter(file, columns, types, '.', Set.of("DEU"),
				DemographicVariable.AllCauseMortality);

		population.importData();
		deaths.importData();

		List<QuinquennialAgeGroup> groups = population.getParsedValues().get("DEU");
		// Only the two valid DEU rows are expected to survive, in file order.
		assertEquals(List.of(new QuinquennialAgeGroup(0, 4), new QuinquennialAgeGroup(95, 120)), groups);
		assertEquals(List.of(100.0, 5.0), groups.stream().map(QuinquennialAgeGroup::getPopulation).collect(Collectors.toList()));
		assertEquals(List.of(100.0, 5.0),
				deaths.getParsedValues().get("DEU").stream().map(QuinquennialAgeGroup::getAllCauseDeaths).collect(Collectors.toList()));
		// The expected report has one line per kind of fault, in this order: unreadable lines,
		// then unknown ISO codes, then the count of rows with an unknown age group.
		assertEquals("One line could not be read.\nUnknown ISO codes: XYZ\n1 rows have an unknown age group.", population.getErrorMessage());
	}

	@Test
	void doubleImporterParsesTheDecimalSeparatorAndSkipsNegativeValues() throws Exception {
		// The header names three columns but the importer gets two names, and ',' is the decimal
		// separator, so "1,5" should parse as 1.5. The row with -1 is expected to be dropped
		// without any error message.
		DoubleDataImporter importer = new DoubleDataImporter(file("a;b;c\n1,5;2;x\n-1;3;y\n"), new String[] { "A", "B" }, ',');

		importer.importData();

		assertEquals(1, importer.getResults().size());
		assertArrayEquals(new Double[] { 1.5, 2.0 }, importer.getResults().get(0));
		assertNull(importer.getErrorMessage());
	}

	@Test
	void bauImporterKeepsAdmissibleCountriesOnly() throws Exception {
		// The lower-case "fra" is expected to match the admissible code FRA. Its five monthly
		// values, 1+2+3+4+5, should sum to 15.0.
		BAUDataImporter importer = new BAUDataImporter(file("ISO;m1;m2;m3;m4;m5\nfra;1;2;3;4;5\nXYZ;1;1;1;1;1\n"),
				new String[] { "ISO", "m1", "m2", "m3", "m4", "m5" },
				new Class<?>[] { String.class, Double.class, Double.class, Double.class, Double.class, Double.class }, '.', Set.of("FRA"));

		importer.importData();

		assertEquals(Set.of("FRA"), importer.getParsedValues().keySet());
		assertEquals(15.0, importer.getParsedValues().get("FRA").stream().mapToDouble(EmissionReductionImportEntity::getValue).sum());
		assertNull(importer.getErrorMessage());

		// A file with only a header row must produce the no-readable-rows message.
		importer = new BAUDataImporter(file("ISO;m1;m2;m3;m4;m5\n"), new String[] { "ISO", "m1", "m2", "m3", "m4", "m5" },
				new Class<?>[] { String.class, Double.class, Double.class, Double.class, Double.class, Double.class }, '.', Set.of("FRA"));
		importer.importData();
		assertEquals("The file holds no readable data rows.", importer.getErrorMessage());
	}
}
