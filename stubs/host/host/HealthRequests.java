// Reads the parts of Health Connect requests that connect-client keeps Kotlin-internal (public to
// Java), and builds its grouped results, for the Health Connect stand-in.
package host;

import androidx.health.connect.client.aggregate.AggregateMetric;
import androidx.health.connect.client.aggregate.AggregationResult;
import androidx.health.connect.client.aggregate.AggregationResultGroupedByPeriod;
import androidx.health.connect.client.request.AggregateGroupByPeriodRequest;
import androidx.health.connect.client.request.AggregateRequest;
import androidx.health.connect.client.time.TimeRangeFilter;

import java.time.LocalDateTime;
import java.time.Period;
import java.util.Set;

final class HealthRequests {
    private HealthRequests() {}

    static Set<AggregateMetric<?>> metrics(AggregateRequest request) {
        return request.getMetrics$connect_client_release();
    }

    static TimeRangeFilter filter(AggregateRequest request) {
        return request.getTimeRangeFilter$connect_client_release();
    }

    static Set<AggregateMetric<?>> metrics(AggregateGroupByPeriodRequest request) {
        return request.getMetrics$connect_client_release();
    }

    static TimeRangeFilter filter(AggregateGroupByPeriodRequest request) {
        return request.getTimeRangeFilter$connect_client_release();
    }

    static Period slicer(AggregateGroupByPeriodRequest request) {
        return request.getTimeRangeSlicer$connect_client_release();
    }

    static AggregationResultGroupedByPeriod grouped(AggregationResult result, LocalDateTime start, LocalDateTime end) {
        return new AggregationResultGroupedByPeriod(result, start, end, false);
    }
}
