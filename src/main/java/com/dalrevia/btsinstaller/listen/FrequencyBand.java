package com.dalrevia.btsinstaller.listen;

import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A GSM frequency band and its ARFCNs (GSM 05.05). The constants are the only instances, so bands
 * are compared by reference.
 */
public class FrequencyBand {
    public static final FrequencyBand PGSM900 = new FrequencyBand("P-GSM 900", new int[] {1, 124});
    public static final FrequencyBand EGSM900 = new FrequencyBand("E-GSM 900", new int[] {0, 124, 975, 1023});
    public static final FrequencyBand RGSM900 = new FrequencyBand("R-GSM 900", new int[] {0, 124, 955, 1023});
    public static final FrequencyBand DCS1800 = new FrequencyBand("DCS 1800", new int[] {512, 885});
    public static final FrequencyBand PCS1900 = new FrequencyBand("PCS 1900", new int[] {512, 810});
    public static final FrequencyBand GSM450 = new FrequencyBand("GSM 450", new int[] {259, 293});
    public static final FrequencyBand GSM480 = new FrequencyBand("GSM 480", new int[] {306, 340});
    public static final FrequencyBand GSM850 = new FrequencyBand("GSM 850", new int[] {128, 251});

    /** ranges holds pairs of first and last ARFCN, both included. */
    private FrequencyBand(String name, int[] ranges) {
        this.name = name;
        SortedSet<Short> set = new TreeSet<Short>();
        for (int i = 0; i < ranges.length; i += 2) {
            for (int arfcn = ranges[i]; arfcn <= ranges[i + 1]; arfcn++) {
                set.add(new Short((short) arfcn));
            }
        }
        arfcnList = Collections.unmodifiableSortedSet(set);
    }

    /** The band's ARFCNs in ascending order; the set cannot be changed. */
    public SortedSet<Short> getArfcnList() {
        return arfcnList;
    }

    /** The name shown in the band combo. */
    public String toString() {
        return name;
    }

    private final String name;
    private final SortedSet<Short> arfcnList;
}
