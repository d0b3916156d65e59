/*
 * Reads a user-picked document fully into memory, checks it with Firmware.check and passes the
 * bytes to loadFirmware. Any exception, including a null stream from the content resolver, is
 * printed and shown as an ErrorMessage state.
 */
package app.dialogs

import app.protocol.Firmware
import app.scan.state.ErrorMessage
import app.ui.animation.OpenUri
import java.io.ByteArrayOutputStream
import java.io.IOException
import org.fenvinia.acmc.R
import org.fenvinia.acmc.main_screen.view.MainActivity

internal class FirmwareFileLoad(private val activity: MainActivity) {
    suspend fun execute() {
        // find file to upload
        val uriAction = activity.pickDocument()

        if (uriAction is OpenUri) {
            val (uri) = uriAction

            // load firmware
            val viewModel = activity.viewModel
            try {
                val stream = viewModel.context.contentResolver.openInputStream(uri)
                    ?: throw IOException(viewModel.context.getString(R.string.uri_stream_exception))
                val output = ByteArrayOutputStream()
                // Chunks of up to 65535 bytes are appended until read returns -1, and use closes
                // the stream even if a read throws.
                val buffer = ByteArray(65535)
                stream.use {
                    while (true) {
                        val read = stream.read(buffer)
                        if (read == -1) {
                            break
                        }
                        output.write(buffer, 0, read)
                    }
                }
                val bytes = output.toByteArray()
                // If this check throws, loadFirmware is skipped and the error state is set
                // instead.
                Firmware.check(bytes)
                viewModel.loadFirmware(bytes)
            } catch (e: Exception) {
                e.printStackTrace()
                viewModel.state.value = ErrorMessage(e.message.toString())
            }
        }
    }
}
