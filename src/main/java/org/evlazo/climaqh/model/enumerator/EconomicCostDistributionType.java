/*
 * Distribution shapes for economic costs, log-normal and triangular. toString returns the
 * localized label read when the enum loads.
 */
package org.evlazo.climaqh.model.enumerator;

import org.evlazo.climaqh.i18n.Messages;

public enum EconomicCostDistributionType {
	LogNormalDistribution(Messages.getString("EconomicCostDistributionType.LogNormal")),
	TriangularDistribution(Messages.getString("EconomicCostDistributionType.Triangular"));
	
	private String label;
	
	private EconomicCostDistributionType(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
	
}
