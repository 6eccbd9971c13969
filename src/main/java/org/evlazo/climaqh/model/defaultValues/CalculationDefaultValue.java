/*
 * Interface with no members, so implementers need provide nothing.
 */
package org.evlazo.climaqh.model.defaultValues;

public interface CalculationDefaultValue {

	
}
