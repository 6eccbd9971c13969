/*
 * Looks up localized strings for the JVM default locale and falls back to an English bundle. Both
 * bundles are loaded once, at class initialization, through ResourceBundleControlUTF8. A bundle
 * that cannot be found is left null and skipped. A key missing from both bundles yields the key
 * wrapped in asterisks instead of an exception.
 */
package org.evlazo.climaqh.i18n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "org.evlazo.climaqh.i18n.messages_climaqh_model";

	private static final Locale locale = Locale.getDefault();
	private static ResourceBundle RESOURCE_BUNDLE;
	private static ResourceBundle RESOURCE_BUNDLE_EN;

	static {
		try {
			RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, locale, new ResourceBundleControlUTF8());
		} catch (MissingResourceException e) {
			RESOURCE_BUNDLE = null;
		}
		try {
			RESOURCE_BUNDLE_EN = ResourceBundle.getBundle(BUNDLE_NAME, Locale.forLanguageTag("en"),
					new ResourceBundleControlUTF8());
		} catch (MissingResourceException e) {
			RESOURCE_BUNDLE_EN = null;
		}
	}

	public static String getString(String key) {
		if (RESOURCE_BUNDLE != null) {
			try {
				return RESOURCE_BUNDLE.getString(key);
			} catch (MissingResourceException e) {
			}
		}
		// Reached when the default-locale bundle is absent or lacks the key.
		return getEnString(key);

	}

	public static String getEnString(String key) {
		if (RESOURCE_BUNDLE_EN != null) {
			try {
				return RESOURCE_BUNDLE_EN.getString(key);
			} catch (MissingResourceException e) {
			}
		}
		// For example, key "title" gives "*title*", which makes untranslated keys visible in the
		// output.
		return "*" + key + "*";
	}
}
