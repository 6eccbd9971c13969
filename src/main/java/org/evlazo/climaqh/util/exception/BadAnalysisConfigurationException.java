/*
 * A checked exception with an optional detail message, so every caller must catch or declare it.
 */
package org.evlazo.climaqh.util.exception;

public class BadAnalysisConfigurationException extends Exception {

	private static final long serialVersionUID = -6717461916503249243L;

	public BadAnalysisConfigurationException() {
		super();
	}
	
	public BadAnalysisConfigurationException(String message) {
		super(message);
	}
	
}
