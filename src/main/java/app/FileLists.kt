@file:JvmName("FileLists")

package app

import android.content.Context
import app.device.listFilesFiltered as listAppFiles
import java.io.File

// The file-list helpers of app.device under the names and call forms the main screen uses.

/**
 * The files of the app's files folder that [predicate] accepts.
 */
fun listFilesFiltered(context: Context, predicate: (File) -> Boolean): List<File> =
    context.listAppFiles(predicate)

@JvmName("listFilesFilteredIn")
fun Context.listFilesFiltered(predicate: (File) -> Boolean): List<File> = listAppFiles(predicate)

/**
 * Full names, extension kept, in list order.
 */
fun List<File>.getFileNames(): Array<CharSequence> = app.device.getFileNames(this)

/**
 * The name up to its first dot.
 */
fun String.stripExtension(): String = app.device.stripExtension(this)

/**
 * One "time – title" label per file, in list order.
 */
fun buildFileLabels(context: Context, fileList: List<File>): Array<CharSequence?> =
    app.device.buildFileLabels(context, fileList)
