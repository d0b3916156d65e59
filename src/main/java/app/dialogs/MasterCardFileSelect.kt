/*
 * Lets the user pick a document and, when an OpenUri comes back, sends its URI through the view
 * model's sendFirmwareFile.
 */
package app.dialogs

import app.ui.animation.OpenUri
import org.fenvinia.acmc.main_screen.view.MainActivity

internal class MasterCardFileSelect(private val activity: MainActivity) {
    suspend fun execute() {
        // find file to upload
        val uriAction = activity.pickDocument()

        if (uriAction is OpenUri) {
            val (uri) = uriAction

            activity.viewModel.sendFirmwareFile(uri)
        }
    }
}
