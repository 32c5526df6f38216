/*
 * Sets zone offsets on builders from RecordFactories and VitalRecordFactories: one offset for the
 * point records (sexual activity, VO2 max), and separate start and end offsets for a steps
 * interval.
 */
package app.healthrecords.builders;

import android.health.connect.datatypes.SexualActivityRecord;
import android.health.connect.datatypes.StepsRecord;
import android.health.connect.datatypes.Vo2MaxRecord;

import java.time.ZoneOffset;

public abstract class ZoneOffsetSetters {
    public static void setSexualActivityZoneOffset(SexualActivityRecord.Builder b, ZoneOffset z) {
        b.setZoneOffset(z);
    }

    public static void setStepsStartZoneOffset(StepsRecord.Builder b, ZoneOffset z) {
        b.setStartZoneOffset(z);
    }

    public static void setVo2MaxZoneOffset(Vo2MaxRecord.Builder b, ZoneOffset z) {
        b.setZoneOffset(z);
    }

    /**
     * This is independent of setStepsStartZoneOffset, so setting both ends of a steps record takes
     * both calls.
     */
    public static void setStepsEndZoneOffset(StepsRecord.Builder b, ZoneOffset z) {
        b.setEndZoneOffset(z);
    }
}
