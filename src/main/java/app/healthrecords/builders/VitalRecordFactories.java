/*
 * Creates builders for point records (oxygen saturation, respiratory rate, resting heart rate)
 * from one instant and a value. It creates builders for interval records (steps, total calories
 * burned, wheelchair pushes) from start and end instants and a total. It then adds title and stage
 * setters for a sleep session builder, while zone offsets for these builders are set through
 * VitalsZoneOffsetSetters and ZoneOffsetSetters.
 */
package app.healthrecords.builders;

import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.OxygenSaturationRecord;
import android.health.connect.datatypes.RespiratoryRateRecord;
import android.health.connect.datatypes.RestingHeartRateRecord;
import android.health.connect.datatypes.SleepSessionRecord;
import android.health.connect.datatypes.StepsRecord;
import android.health.connect.datatypes.TotalCaloriesBurnedRecord;
import android.health.connect.datatypes.WheelchairPushesRecord;
import android.health.connect.datatypes.units.Energy;
import android.health.connect.datatypes.units.Percentage;

import java.time.Instant;
import java.util.ArrayList;

public abstract class VitalRecordFactories {
    public static OxygenSaturationRecord.Builder createOxygenSaturationRecordBuilder(
            Metadata m, Instant time, Percentage value) {
        return new OxygenSaturationRecord.Builder(m, time, value);
    }

    public static RespiratoryRateRecord.Builder createRespiratoryRateRecordBuilder(
            Metadata m, Instant time, double rate) {
        // The rate is a plain double with no unit object, unlike oxygen saturation, which takes a
        // Percentage.
        return new RespiratoryRateRecord.Builder(m, time, rate);
    }

    public static RestingHeartRateRecord.Builder createRestingHeartRateRecordBuilder(
            Metadata m, Instant time, long bpm) {
        // Beats per minute are passed as a long, with no range check in this method.
        return new RestingHeartRateRecord.Builder(m, time, bpm);
    }

    public static StepsRecord.Builder createStepsRecordBuilder(
            Metadata m, Instant start, Instant end, long count) {
        // The count is one total for the whole start-to-end interval, given as a long.
        return new StepsRecord.Builder(m, start, end, count);
    }

    public static TotalCaloriesBurnedRecord.Builder createTotalCaloriesBurnedRecordBuilder(
            Metadata m, Instant start, Instant end, Energy energy) {
        // Energy carries its unit, so the caller picks the unit when building the value.
        return new TotalCaloriesBurnedRecord.Builder(m, start, end, energy);
    }

    public static WheelchairPushesRecord.Builder createWheelchairPushesRecordBuilder(
            Metadata m, Instant start, Instant end, long count) {
        return new WheelchairPushesRecord.Builder(m, start, end, count);
    }

    // SleepSessionRecord setters
    public static void setSleepSessionTitle(SleepSessionRecord.Builder b, String title) {
        b.setTitle(title);
    }

    public static void setSleepSessionStages(SleepSessionRecord.Builder b, ArrayList stages) {
        // Expects SleepSessionRecord.Stage objects, such as those from
        // RecordFactories.createSleepStage; the raw ArrayList type does not enforce this.
        b.setStages(stages);
    }

    public static void doNothingVitalFirst() {}
    public static void doNothingVitalSecond() {}
    public static void doNothingVitalThird() {}
    public static void doNothingVitalFourth() {}
    public static void doNothingVitalFifth() {}
    public static void doNothingVitalGroup() {}
}
