/*
 * Formats with java.text.MessageFormat after doubling every apostrophe, so quotes print literally.
 */
package org.evlazo.climaqh.i18n;

public class MessageFormat {
	public static String format(String pattern, Object... arguments) {
		pattern = pattern.replace("'", "''");
		return java.text.MessageFormat.format(pattern, arguments);
	}
}
