package org.evlazo.climaqh.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.evlazo.climaqh.i18n.Messages;
import org.evlazo.climaqh.model.entities.HealthEndpoint;

/**
 * Orders health endpoints by a fixed list of localized view names, falling back to alphabetical
 * view-name order.
 */
public class HealthEndpointComparatorCustom implements Comparator< HealthEndpoint> {
	
	/**
	 * Entries are looked up through Messages at class load, so matching depends on the locale's
	 * strings at that time; a view name not in this list takes the alphabetical branch.
	 */
	private static List<String> order = new ArrayList<>(List.of(Messages.getString("HealthEndPoint.PrevBronchChild"),  //$NON-NLS-1$
			Messages.getString("HealthEndPoint.Asthma"),  //$NON-NLS-1$
			Messages.getString("HealthEndPoint.IncChronBronch"),  //$NON-NLS-1$
			Messages.getString("HealthEndPoint.HospAdmCVDsPlusStrk"),  //$NON-NLS-1$
			Messages.getString("HealthEndPoint.HospAdmRespDisease"),  //$NON-NLS-1$
			Messages.getString("HealthEndPoint.lostWD"),  //$NON-NLS-1$
			Messages.getString("HealthEndPoint.RADsAllAges"),  //$NON-NLS-1$
			Messages.getString("HealthEndPoint.MortALRI"),  //$NON-NLS-1$
			Messages.getString("HealthEndPoint.MortDiabetes"),  //$NON-NLS-1$
			Messages.getString("HealthEndPoint.MortCOPDAdults"),  //$NON-NLS-1$
			Messages.getString("HealthEndPoint.MortIHDAdults"),  //$NON-NLS-1$
			Messages.getString("HealthEndPoint.MortIncLC30Plus"),  //$NON-NLS-1$
			Messages.getString("HealthEndPoint.MortLCAdults"),		//$NON-NLS-1$
			Messages.getString("HealthEndPoint.MortNatCaus30Plus"),  //$NON-NLS-1$
			Messages.getString("HealthEndPoint.MortSTRKAdults"),  //$NON-NLS-1$
			Messages.getString("HealthEndPoint.PostNeoNatMort"))); //$NON-NLS-1$

	@Override
	public int compare(HealthEndpoint o1, HealthEndpoint o2) {
		
		// Both names must be in the list to use list positions; a listed name sorts before an
		// unlisted one, and two unlisted ones are compared by view name as strings.
		if (order.contains(o1.getViewName()) & order.contains(o2.getViewName())) {
			// Position in the list decides the order, e.g. the first entry sorts before the
			// second.
			return Integer.compare(order.indexOf(o1.getViewName()), order.indexOf(o2.getViewName()));
		} else if (order.contains(o1.getViewName()) | order.contains(o2.getViewName())) {
			return order.contains(o1.getViewName()) ? -1 : 1;
		} else {
			// Plain String compareTo, so the order is case-sensitive and follows character codes.
			return o1.getViewName().compareTo(o2.getViewName());
		}
	}
}
