package app.main.screen.ui.menu

import app.access.api.DeviceController
import app.device.main.DeviceEventListener
import app.permission.service.impl.Service
import device.menu.MenuFactory

// The main screen's names for the menu actions of device.menu, and the actions of the menus it
// builds itself.

/** Opens the device settings. */
typealias ReloadAction = device.menu.ReloadSettingsAction

/** Opens the device settings. */
typealias InitAction = device.menu.InitSettingsAction

/**
 * A menu entry with a fixed name; by default without attention, enabled, and needing no
 * permission or service.
 */
fun SimpleMenuItem(
    name: String,
    action: () -> Unit,
    hasAttention: Boolean = false,
    enabled: Boolean = true,
    disabledName: String = name,
    permissions: Array<String> = emptyArray(),
    services: Array<Service> = emptyArray()
): device.menu.SimpleMenuItem =
    device.menu.SimpleMenuItem(name, action, hasAttention, enabled, disabledName, permissions, services, 0)

/**
 * The actions of the DSP/DSR menu (pages 0 {6, access, 7, licence item}, 1 {8..12},
 * 2 {13, 0, 1, 2}, 3 {3, 4, 5}); [index] picks the view-model call.
 */
class ExtendedMenuAction(private val index: Int, private val factory: MenuFactory) : () -> Unit {
    override fun invoke() {
        val viewModel = factory.viewModel
        when (index) {
            // settings
            6 -> viewModel.openSettings()
            // upgrade licences: the licence files
            7 -> viewModel.loadFileList()
            // factory reset: the screen asks for confirmation first
            8 -> viewModel.cancelOperation()
            // change master card
            9 -> viewModel.beginRead()
            // issue cards: page 3
            10 -> viewModel.showMenuPage(3)
            // template: the next page
            11 -> viewModel.openTemplates()
            // back, from pages 1 and 2
            12, 2 -> viewModel.goBack()
            13 -> viewModel.save()
            0 -> viewModel.restore()
            1 -> viewModel.manageTemplates()
            // issue MIFARE Classic cards
            3 -> viewModel.requestMasterCards()
            // issue MIFARE Plus cards
            4 -> viewModel.stopDemand()
            // back from the issue-cards page to page 1
            5 -> viewModel.showMenuPage(1)
            else -> throw IllegalArgumentException("No menu action $index")
        }
    }
}

/**
 * The actions of the menu of the other models (page 0: settings, template, apply, factory reset;
 * page 1: save, restore, manage templates, back); [index] picks the view-model call.
 */
class MenuActionItem(private val index: Int, private val factory: MenuFactory) : () -> Unit {
    override fun invoke() {
        val viewModel = factory.viewModel
        when (index) {
            0 -> viewModel.openSettings()
            1 -> viewModel.openTemplates()
            // factory reset: the screen asks for confirmation first
            2 -> viewModel.cancelOperation()
            3 -> viewModel.save()
            4 -> viewModel.restore()
            5 -> viewModel.manageTemplates()
            6 -> viewModel.goBack()
            else -> throw IllegalArgumentException("No menu action $index")
        }
    }
}

/**
 * Access-list actions that need no factory.
 */
enum class MenuAccess : () -> Unit {
    /** Opens the access list through the view model of the connected device's screen. */
    EXTENDED {
        override fun invoke() {
            DeviceController.InstanceHolder.INSTANCE.listeners
                .filterIsInstance<DeviceEventListener>()
                .firstOrNull()
                ?.viewModel
                ?.openAccess()
        }
    }
}
