/*
 * Creates a MindfulnessSessionRecord.Builder from metadata, start, end and a session type. The
 * caller then adds title, notes and start and end zone offsets to that same builder, and each
 * setter changes it in place and returns nothing.
 */
package app.healthrecords.builders;

import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.MindfulnessSessionRecord;

import java.time.Instant;
import java.time.ZoneOffset;

public abstract class MindfulnessRecordSetters {
    public static MindfulnessSessionRecord.Builder createMindfulnessSessionRecordBuilder(
            Metadata m, Instant start, Instant end, int type) {
        // The type int is passed through as given, with no range check here.
        return new MindfulnessSessionRecord.Builder(m, start, end, type);
    }

    public static void setMindfulnessTitle(MindfulnessSessionRecord.Builder b, String title) {
        b.setTitle(title);
    }

    public static void setMindfulnessNotes(MindfulnessSessionRecord.Builder b, String notes) {
        b.setNotes(notes);
    }

    public static void setMindfulnessStartZoneOffset(MindfulnessSessionRecord.Builder b, ZoneOffset z) {
        b.setStartZoneOffset(z);
    }

    public static void setMindfulnessEndZoneOffset(MindfulnessSessionRecord.Builder b, ZoneOffset z) {
        b.setEndZoneOffset(z);
    }

    /**
     * The body is empty, so calling it has no effect.
     */
    public static void doNothingMindfulness() {}
}
