/*
 * Sets the start and end time-zone offsets on a SpeedRecord.Builder from
 * PowerSpeedRecordFactories.createSpeedRecordBuilder; each call changes only its own offset.
 */
package app.healthrecords.builders;

import android.health.connect.datatypes.SpeedRecord;

import java.time.ZoneOffset;

public abstract class SpeedZoneOffsetSetters {
    public static void setSpeedStartZoneOffset(SpeedRecord.Builder b, ZoneOffset z) {
        b.setStartZoneOffset(z);
    }

    public static void setSpeedEndZoneOffset(SpeedRecord.Builder b, ZoneOffset z) {
        b.setEndZoneOffset(z);
    }
}
