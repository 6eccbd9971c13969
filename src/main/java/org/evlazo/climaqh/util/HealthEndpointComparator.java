/*
 * Sorts health endpoints by ascending getOrder value, so an order of 2 sorts before 5.
 */
package org.evlazo.climaqh.util;

import java.util.Comparator;

import org.evlazo.climaqh.model.entities.HealthEndpoint;

public class HealthEndpointComparator implements Comparator< HealthEndpoint> {

	@Override
	public int compare(HealthEndpoint o1, HealthEndpoint o2) {
		return o1.getOrder() - o2.getOrder();
	}
	
}
