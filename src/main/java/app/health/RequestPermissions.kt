/*
 * Resolves the call with the currently granted Health Connect permissions. Cancellation is
 * rethrown so the coroutine still stops, while any other failure resolves with an empty set
 * instead of rejecting.
 */
package app.health

import androidx.health.connect.client.HealthConnectClient
import com.getcapacitor.PluginCall
import com.obnorex.app.HealthConnectPlugin
import java.util.concurrent.CancellationException

suspend fun HealthConnectPlugin.requestPermissions(client: HealthConnectClient, call: PluginCall) {
    try {
        val granted = client.permissionController.getGrantedPermissions()
        call.resolve(grantedResult(granted))
    } catch (t: CancellationException) {
        throw t
    } catch (_: Exception) {
        call.resolve(grantedResult(emptySet()))
    }
}
