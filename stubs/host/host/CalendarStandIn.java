// Host stand-in for the device's calendar provider (authority com.android.calendar): answers
// CalendarContract.Instances queries (the time range as the two path segments after "when", the
// asked projection, "begin ASC") from the events the host puts in; a recurring event yields one
// instance per occurrence.
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarStandIn extends ContentProvider {
    public static final class Event {
        public long id;
        public long calendarId = 1;
        public String calendarName = "Calendar";
        public String title;
        public String location;
        public long begin;
        public long end;
        public boolean allDay;
        public long repeatEveryMs;
        public int occurrences = 1;
    }

    public static final List<Event> EVENTS = new ArrayList<>();
    /** The last instances URI queried. */
    public static Uri lastQuery;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        lastQuery = uri;
        List<String> segments = uri.getPathSegments();
        int when = segments.indexOf("when");
        // Unlike the real calendar provider, any URI other than an instances query with a time
        // range throws here.
        if (!"instances".equals(segments.get(0)) || when < 0 || segments.size() < when + 3) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long rangeBegin = Long.parseLong(segments.get(when + 1));
        long rangeEnd = Long.parseLong(segments.get(when + 2));
        List<Map<String, Object>> rows = new ArrayList<>();
        // The selection and its arguments are ignored, so rows match on the time range alone,
        // where the real provider also applies the selection.
        for (Event event : EVENTS) {
            for (int n = 0; n < Math.max(1, event.occurrences); n++) {
                long begin = event.begin + n * event.repeatEveryMs;
                long end = event.end + n * event.repeatEveryMs;
                if (begin <= rangeEnd && Math.max(end, begin) >= rangeBegin) {
                    Map<String, Object> row = new HashMap<>();
                    row.put("event_id", event.id);
                    row.put("begin", begin);
                    row.put("end", end);
                    row.put("title", event.title);
                    row.put("eventLocation", event.location);
                    row.put("allDay", event.allDay ? 1 : 0);
                    row.put("calendar_id", event.calendarId);
                    row.put("calendar_displayName", event.calendarName);
                    rows.add(row);
                }
            }
        }
        // Other sort orders leave the rows in insertion order, where the real provider sorts by
        // whatever order is given.
        if ("begin ASC".equals(sortOrder)) {
            rows.sort(Comparator.comparingLong(row -> (Long) row.get("begin")));
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
