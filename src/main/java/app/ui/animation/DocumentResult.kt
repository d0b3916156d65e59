package app.ui.animation

import android.net.Uri

/**
 * What the document picker gave back.
 */
sealed class DocumentResult

/**
 * The user picked the document at [uri].
 */
data class OpenUri(val uri: Uri) : DocumentResult()

/**
 * The picker was cancelled or gave no document.
 */
object NoSelection : DocumentResult()
