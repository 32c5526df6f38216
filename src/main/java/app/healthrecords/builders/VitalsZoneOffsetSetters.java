/*
 * Sets time-zone offsets on builders from VitalRecordFactories and on the steps cadence builder
 * from RecordFactories. Point records (oxygen saturation, respiratory rate, resting heart rate)
 * take one offset through setZoneOffset. Interval records (steps cadence, total calories burned,
 * wheelchair pushes) have separate start and end offsets, and each needs its own call.
 */
package app.healthrecords.builders;

import android.health.connect.datatypes.OxygenSaturationRecord;
import android.health.connect.datatypes.RespiratoryRateRecord;
import android.health.connect.datatypes.RestingHeartRateRecord;
import android.health.connect.datatypes.StepsCadenceRecord;
import android.health.connect.datatypes.TotalCaloriesBurnedRecord;
import android.health.connect.datatypes.WheelchairPushesRecord;

import java.time.ZoneOffset;

public abstract class VitalsZoneOffsetSetters {

    // Single-record zone offset setters
    public static void setOxygenSaturationZoneOffset(OxygenSaturationRecord.Builder b, ZoneOffset z) {
        b.setZoneOffset(z);
    }

    public static void setRespiratoryRateZoneOffset(RespiratoryRateRecord.Builder b, ZoneOffset z) {
        b.setZoneOffset(z);
    }

    public static void setRestingHeartRateZoneOffset(RestingHeartRateRecord.Builder b, ZoneOffset z) {
        b.setZoneOffset(z);
    }

    // Start zone offset setters
    public static void setStepsCadenceStartZoneOffset(StepsCadenceRecord.Builder b, ZoneOffset z) {
        // Setting only the start offset leaves the end offset untouched; for both ends, also call
        // the matching end setter below.
        b.setStartZoneOffset(z);
    }

    public static void setTotalCaloriesBurnedStartZoneOffset(TotalCaloriesBurnedRecord.Builder b, ZoneOffset z) {
        b.setStartZoneOffset(z);
    }

    public static void setWheelchairPushesStartZoneOffset(WheelchairPushesRecord.Builder b, ZoneOffset z) {
        b.setStartZoneOffset(z);
    }

    // End zone offset setters
    public static void setStepsCadenceEndZoneOffset(StepsCadenceRecord.Builder b, ZoneOffset z) {
        b.setEndZoneOffset(z);
    }

    public static void setTotalCaloriesBurnedEndZoneOffset(TotalCaloriesBurnedRecord.Builder b, ZoneOffset z) {
        b.setEndZoneOffset(z);
    }

    public static void setWheelchairPushesEndZoneOffset(WheelchairPushesRecord.Builder b, ZoneOffset z) {
        b.setEndZoneOffset(z);
    }

    /**
     * The body is empty, so calling it has no effect.
     */
    public static void doNothingVitals() {}
}
