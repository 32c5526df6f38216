package app.health

import com.getcapacitor.JSArray
import com.obnorex.app.HealthConnectPlugin

/**
 * Takes no time zone, unlike the other readers, and forwards straight to the plugin.
 */
internal class SleepReader(
    private val plugin: HealthConnectPlugin,
    private val client: HealthClient,
    private val options: ReadOptions,
    private val payload: JSArray
) {

    suspend fun read() = plugin.readSleep(client, options, payload)
}
