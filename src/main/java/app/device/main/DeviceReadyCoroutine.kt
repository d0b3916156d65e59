/*
 * After a short delay, publishes DeviceFound for the controller's current device, first recording
 * its name in the GUIDS table under DEVICE_GUID, or publishes Connecting when no device is
 * present.
 */
package app.device.main

import android.content.ContentValues
import app.access.api.DeviceController
import app.scan.state.Connecting
import app.scan.state.DeviceFound
import kotlinx.coroutines.delay

internal suspend fun MainViewModelImpl.deviceReady() {
    delay(100)

    state.value = DeviceController.InstanceHolder.INSTANCE.device?.let { device ->
        val name = device.name
        // Store the device name for the GUID, or update it when it changed
        repository.readableDb()
            .query(
                "GUIDS",
                arrayOf("_id", "GUID_NAME"),
                "GUID=?",
                arrayOf(MainViewModelImpl.DEVICE_GUID.toString()),
                null,
                null,
                null
            )
            .use { cursor ->
                val id = if (cursor.moveToFirst()) cursor.getLong(0) else -1L
                // -1 means no row exists for the GUID; a row whose GUID_NAME already equals the
                // name is left untouched.
                if (id != -1L) {
                    if (!cursor.getString(cursor.getColumnIndex("GUID_NAME")).equals(name)) {
                        val values = ContentValues()
                        values.put("GUID_NAME", name)
                        repository.writableDb().update("GUIDS", values, "_id = ?", arrayOf(id.toString()))
                    }
                } else {
                    // This is the first time this GUID is seen, so a new row is inserted through
                    // the repository.
                    repository.insertGuid(MainViewModelImpl.DEVICE_GUID, name)
                }
            }
        DeviceFound(device)
    } ?: Connecting.INSTANCE
}
