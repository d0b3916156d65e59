package app.main.screen.ui.dialog

// The main screen's names for dialog listeners of app.dialogs.

/** Row click in the manage-templates list: picks the file, then offers delete and share. */
typealias ManageTemplatesListener = app.dialogs.FileActionDialogListener

/** The firmware dialog's callback (the flag selects the Bluetooth-module firmware). */
typealias FirmwareFileSelectListenerHolder = app.dialogs.ToggleFileCallback
