package app.main.screen.ui.state

import app.scan.state.Cancelled
import app.scan.state.DeviceSelected
import app.scan.state.Event
import app.scan.state.FilesPicked
import app.scan.state.FilesSelected
import app.scan.state.FileUriSelected
import app.scan.state.Index
import app.scan.state.LicenseFiles
import app.scan.state.ProfileFileCheck
import app.scan.state.Retry
import app.scan.state.ScanReport
import java.io.File

// The main screen's names for the events the view model posts (app.scan.state).

/** The NFC upload was interrupted. */
typealias Idle = app.scan.state.Idle

/** A card id reported by the reader (deviceId). */
typealias Scanned = DeviceSelected

/** A stored file's content URI, to share (fileUri). */
typealias Selected = FileUriSelected

/** The licence files (licenseFiles). */
typealias DeviceFiles = LicenseFiles

/** The firmware files and their parsed headers (allowed, files, checkResults). */
typealias FirmwareReport = ScanReport

/** The number of waiting invitations, to open the access list (invitesCount). */
typealias Ok = Retry

/** The saved device files, to delete or share (files). */
typealias FirmwareFiles = FilesSelected

/** The saved device files, to restore one (files). */
typealias Files = FilesPicked

/** Upgrade progress in percent (percent). */
typealias UpgradeProgress = Index

/** The device settings may be opened (posted by openSettings). */
typealias PasswordOk = Cancelled

/**
 * The operation mode change asks for the engineer code; the screen posts this itself.
 */
object Error : Event()

/**
 * File kinds, as predicates for listFilesFiltered.
 */
object FileType {
    /** Company profiles. */
    @JvmField
    val PROFILE: (File) -> Boolean = ProfileFileCheck.INSTANCE
}
