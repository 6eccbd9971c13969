/*
 * Plugs into ResourceBundle lookup so that each candidate .properties resource is read through a
 * UTF-8 reader instead of the default loading.
 */
package org.evlazo.climaqh.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Reads properties bundles as UTF-8 text, so translations need no unicode escapes.
 */
public class ResourceBundleControlUTF8 extends ResourceBundle.Control {

	@Override
	public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
			throws IllegalAccessException, InstantiationException, IOException {
		String resourceName = toResourceName(toBundleName(baseName, locale), "properties");
		InputStream stream = loader.getResourceAsStream(resourceName);
		// Null tells ResourceBundle that this locale has no bundle, so the lookup moves on to the
		// next candidate locale.
		if (stream == null) {
			return null;
		}
		// PropertyResourceBundle reads all entries in its constructor, so the reader and stream
		// can be closed as soon as it returns.
		try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
			return new PropertyResourceBundle(reader);
		}
	}
}
