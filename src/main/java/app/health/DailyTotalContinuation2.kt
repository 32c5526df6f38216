package app.health

import com.getcapacitor.JSArray
import com.obnorex.app.HealthConnectPlugin
import coroutines.ValueSelector
import healthclient.HealthClient
import java.time.LocalDateTime
import records.PrimaryRecord
import records.SecondaryRecord

suspend fun HealthConnectPlugin.first(client: HealthClient, start: LocalDateTime, end: LocalDateTime, out: JSArray) {
    // Primary records use selector 1 and sample tag 0; last uses secondary records, selector 2 and
    // tag 1.
    readDailyTotal(client, PrimaryRecord.TOTAL, start, end, ValueSelector(1), SampleAdder(this, out, 0))
}

suspend fun HealthConnectPlugin.last(client: HealthClient, start: LocalDateTime, end: LocalDateTime, out: JSArray) {
    readDailyTotal(client, SecondaryRecord.TOTAL, start, end, ValueSelector(2), SampleAdder(this, out, 1))
}
