/*
 * Holds the client, time range and output array for one sleep read and forwards them to the
 * plugin.
 */
package app.health

import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.time.TimeRangeFilter
import com.getcapacitor.JSArray
import com.obnorex.app.HealthConnectPlugin

internal class SleepReader(
    private val plugin: HealthConnectPlugin,
    private val client: HealthConnectClient,
    private val timeRangeFilter: TimeRangeFilter,
    private val samples: JSArray
) {

    /**
     * No zone is passed, so this reader does no per-zone day grouping.
     */
    suspend fun read() = plugin.readSleep(client, timeRangeFilter, samples)
}
