package app.health;

import java.util.LinkedHashMap;

import n1.a2;
import n1.d2_2;
import n1.h1_2;
import n1.o0_2;
import n1.p1_2;
import n1.r0_2;
import n1.s0_2;
import n1.v1_2;

public final class HealthRecordTypes {

    /**
     * Maps each data key used by the plugin to the name of its record type.
     */
    public static final LinkedHashMap buildRecordTypeMap(HealthRecordTypes healthRecordTypes) {
        healthRecordTypes.getClass();
        Object instance = l1.b_2.a;
        String stepsName = l1.a_2.n(u4.m_2.a(a2.class));
        String activeEnergyName = l1.a_2.n(u4.m_2.a(n1.a_2.class));
        String exerciseName = l1.a_2.n(u4.m_2.a(o0_2.class));
        String distanceName = l1.a_2.n(u4.m_2.a(n1.n_2.class));
        String elevationName = l1.a_2.n(u4.m_2.a(n1.o_2.class));
        String sleepName = l1.a_2.n(u4.m_2.a(v1_2.class));
        String heartRateName = l1.a_2.n(u4.m_2.a(r0_2.class));
        String restingHeartRateName = l1.a_2.n(u4.m_2.a(p1_2.class));
        h4.c_2[] pairs = {new h4.c_2("steps", stepsName), new h4.c_2("active_energy", activeEnergyName), new h4.c_2("exercise", exerciseName), new h4.c_2("distance", distanceName), new h4.c_2("elevation", elevationName), new h4.c_2("sleep", sleepName), new h4.c_2("heart_rate", heartRateName), new h4.c_2("resting_hr", restingHeartRateName), new h4.c_2("hrv", l1.a_2.n(u4.m_2.a(s0_2.class))), new h4.c_2("oxygen", l1.a_2.n(u4.m_2.a(h1_2.class))), new h4.c_2("weight", l1.a_2.n(u4.m_2.a(d2_2.class)))};
        // The map is sized for 11 entries, matching the number of pairs; adding a type means
        // updating both.
        LinkedHashMap linkedHashMap = new LinkedHashMap(i4.r_2.w0(11));
        i4.r_2.B0(pairs, linkedHashMap);
        return linkedHashMap;
    }
}
