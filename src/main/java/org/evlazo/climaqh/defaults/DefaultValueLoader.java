package org.evlazo.climaqh.defaults;

import java.util.List;

import org.evlazo.climaqh.model.entities.HealthEndpoint;
import org.evlazo.climaqh.model.entities.Pollutant;

/**
 * Source of the default health endpoints and pollutants.
 */
public interface DefaultValueLoader {

	List<HealthEndpoint> loadHealthEndPoints();

	List<Pollutant> getPollutants();
}
