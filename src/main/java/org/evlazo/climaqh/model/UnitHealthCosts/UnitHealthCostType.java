/*
 * Lists the health outcomes that carry a unit cost and pairs each with a display label looked up
 * through Messages. The label is fetched once, when the enum is initialized, and stored in name.
 * toString returns that label, so anything that prints a constant shows the label rather than the
 * constant identifier.
 */
package org.evlazo.climaqh.model.UnitHealthCosts;

import javax.xml.bind.annotation.XmlEnum;

import org.evlazo.climaqh.i18n.Messages;

@XmlEnum(String.class)
public enum UnitHealthCostType {
	
	CHILDREN_BRONCHITIS(Messages.getString("UnitHealthCostType.ChildBronchitis")), //$NON-NLS-1$
	CHILDREN_ASTHMA(Messages.getString("UnitHealthCostType.ChildAsthma")), //$NON-NLS-1$ 	
	CHRONIC_BRONCHITIS(Messages.getString("UnitHealthCostType.ChronicBronchitis")), //$NON-NLS-1$
	LOST_WORK_DAY(Messages.getString("UnitHealthCostType.LWD")), //$NON-NLS-1$
	RESTRICTED_ACTIVITY_DAY(Messages.getString("UnitHealthCostType.RAD")), //$NON-NLS-1$
	HOSPITAL_ADMISSION_CARDIOVASCULAR(Messages.getString("UnitHealthCostType.HospitalAdmissionCardiovascular")), //$NON-NLS-1$
	HOSPITAL_ADMISSION_RESPIRATORY(Messages.getString("UnitHealthCostType.HospitalAdmissionRespiratory")), //$NON-NLS-1$
	VSL(Messages.getString("UnitHealthCostType.VSL")), //$NON-NLS-1$
	VOLY(Messages.getString("UnitHealthCostType.VOLY")), //$NON-NLS-1$
	ALRI(Messages.getString("UnitHealthCostType.ALRI")), //$NON-NLS-1$
	COPD(Messages.getString("UnitHealthCostType.COPD")), //$NON-NLS-1$
	STROKE(Messages.getString("UnitHealthCostType.Stroke")), //$NON-NLS-1$
	LUNG_CANCER_30_PLUS(Messages.getString("UnitHealthCostType.LC30Plus")), //$NON-NLS-1$
	IHD(Messages.getString("UnitHealthCostType.IHD")); //$NON-NLS-1$

	/**
	 * Holds the looked-up label; it is separate from the built-in Enum.name(), which still returns
	 * the constant identifier that valueOf expects.
	 */
	private String name;

	private UnitHealthCostType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return getName();
	}
}
