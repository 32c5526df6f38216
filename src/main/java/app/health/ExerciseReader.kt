/*
 * Wraps a single exercise read. The constructor fixes the client, time range, zone, requested
 * types, filters and two output arrays, and read() passes them unchanged to the plugin.
 */
package app.health

import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.time.TimeRangeFilter
import com.getcapacitor.JSArray
import com.obnorex.app.HealthConnectPlugin
import java.time.ZoneId

internal class ExerciseReader(
    private val plugin: HealthConnectPlugin,
    private val client: HealthConnectClient,
    private val timeRangeFilter: TimeRangeFilter,
    private val zone: ZoneId,
    private val types: Set<String>,
    private val filters: Map<String, String>,
    private val sessionsArray: JSArray,
    private val dataArray: JSArray
) {

    /**
     * Sessions and their data go to two separate arrays, both owned by the caller.
     */
    suspend fun read() = plugin.readExercise(
        client,
        timeRangeFilter,
        zone,
        types,
        filters,
        sessionsArray,
        dataArray
    )
}
