/*
 * Lets the user pick a document and passes its URI, with the forced flag fixed at construction, to
 * uploadFile; other pick results do nothing.
 */
package app.dialogs

import app.ui.animation.OpenUri
import org.fenvinia.acmc.main_screen.view.MainActivity

internal class FirmwareSelect(private val activity: MainActivity, private val forced: Boolean) {
    suspend fun execute() {
        // find file to upload
        val uriAction = activity.pickDocument()

        if (uriAction is OpenUri) {
            val (uri) = uriAction

            activity.viewModel.uploadFile(forced, uri)
        }
    }
}
