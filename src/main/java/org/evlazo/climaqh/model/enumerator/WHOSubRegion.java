/*
 * Defines sub-region constants that each carry a display label such as "EUR A", returned by
 * toString, plus NONE; valueOfOrDefault maps a label back to its constant.
 */
package org.evlazo.climaqh.model.enumerator;

public enum WHOSubRegion {
    // European Region and Eastern Mediterranean Region
    EUR_A("EUR A"), EUR_B("EUR B"), EUR_C("EUR C"), EMR_A("EMR A"), EMR_B("EMR B"), EMR_C("EMR C"), EMR_D("EMR D"),
    // Western Pacific Region
    WPR_A("WPR A"), WPR_B("WPR B"),
    // Region of the Americas
    AMR_A("AMR A"), AMR_B("AMR B"), AMR_D("AMR D"),
    // African Region
    AFR_A("AFR A"), AFR_B("AFR B"), AFR_C("AFR C"), AFR_D("AFR D"), AFR_E("AFR E"),
    // South-East Asia Region
    SEAR_B("SEAR B"), SEAR_D("SEAR D"),
    // None
    NONE("NONE");

    private String displayName;

    private WHOSubRegion(String displayName) {
        this.displayName = displayName;
    }

    public String toString() {
        return displayName;
    }

    /**
     * Matches by display label, not constant name: "EUR A" returns EUR_A, but "EUR_A" or null
     * matches nothing, and no default is returned, since a miss throws.
     */
    public static WHOSubRegion valueOfOrDefault(String myValue) {
        for (WHOSubRegion type : WHOSubRegion.class.getEnumConstants()) {
            if (type.toString().equals(myValue)) {
                return type;
            }
        }

        throw new IllegalArgumentException("WHOSubRegion " + myValue + " not found");
    }
}
