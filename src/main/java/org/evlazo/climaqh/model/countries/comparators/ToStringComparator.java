package org.evlazo.climaqh.model.countries.comparators;

import java.util.Comparator;

/**
 * Orders objects by their text form, e.g. health endpoints by their view name.
 */
public class ToStringComparator implements Comparator<Object> {

	@Override
	public int compare(Object o1, Object o2) {
		// Both arguments must be non-null. The order is case-sensitive, so "Z" sorts before "a".
		return o1.toString().compareTo(o2.toString());
	}
}
