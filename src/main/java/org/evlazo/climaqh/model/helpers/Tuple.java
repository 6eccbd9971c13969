/*
 * Immutable pair whose key and value are fixed at construction and exposed only through getters.
 */
package org.evlazo.climaqh.model.helpers;

public class Tuple<X, Y>  { 
	  private final X key; 
	  private final Y value; 
	  public Tuple(X key, Y value) { 
	    this.key = key; 
	    this.value = value; 
	  } 

	  public X getKey() { return key; } 
	  public Y getValue() { return value; } 
}
