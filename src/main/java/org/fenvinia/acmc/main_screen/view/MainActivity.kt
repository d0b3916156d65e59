/*
 * Drives the main screen. Each Event posted to the view model's state LiveData becomes a screen
 * layout, a dialog or another activity, and the devices LiveData keeps the beacon list in a
 * RecyclerView. Buttons, list taps and dialogs call into MainViewModelImpl, which answers by
 * posting a new state, so control loops from a click to the view model and back to stateHandler.
 * onCreate must build viewsManager and both adapters before any state arrives, because
 * stateHandler uses them. onStart also handles incoming approve and demand links by writing to the
 * mail database, and onActivityResult resumes a suspended document pick and follows ACTION extras
 * sent back by child activities.
 */
package org.fenvinia.acmc.main_screen.view

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.access.api.DeviceController
import app.packet.BleScanner
import app.dialogs.BleScanAction
import app.listFilesFiltered
import app.device.main.MainViewModelImpl
import app.scan.state.Connecting
import app.scan.state.DeviceNamed
import app.scan.state.FilesReady
import app.scan.state.IsTypeThreeFile
import app.beacon.Beacon
import app.session.UploadSession
import kotlinx.coroutines.launch
import org.fenvinia.acmc.R
import org.fenvinia.acmc.email_send.ActivityEmailSend
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.database.sqlite.SQLiteDoneException
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.buildFileLabels
import app.access.api.Device
import app.access.api.MailDatabase
import app.keyeditor.VersionFormatter
import app.getFileNames
import app.menu.item.DeviceListAdapter
import app.menu.item.MenuListAdapter
import app.main.screen.ui.dialog.*
import app.main.screen.ui.menu.*
import app.dialogs.*
import device.menu.*
import app.scan.state.Cleared
import app.scan.state.Completed
import app.scan.state.DeviceBusy
import app.scan.state.FileSelected
import app.scan.state.FirmwareUpdateStarted
import app.scan.state.UploadFinished
import app.scan.state.Connected
import app.scan.state.Count
import app.main.screen.ui.state.DeviceFiles
import app.scan.state.DeviceFound
import app.scan.state.Disconnected
import app.scan.state.Dismissed
import app.scan.state.Empty
import app.main.screen.ui.state.Error
import app.scan.state.ErrorMessage
import app.scan.state.Event
import app.scan.state.Failed
import app.main.screen.ui.state.FileType
import app.main.screen.ui.state.Files
import app.scan.state.FilesLoaded
import app.scan.state.Finished
import app.main.screen.ui.state.FirmwareFiles
import app.main.screen.ui.state.FirmwareReport
import app.scan.state.Flag
import app.main.screen.ui.state.Idle
import app.scan.state.Ignored
import app.scan.state.Loading
import app.scan.state.MenuItemsLoaded
import app.scan.state.Message2
import app.main.screen.ui.state.Ok
import app.main.screen.ui.state.PasswordOk
import app.scan.state.Paused
import app.scan.state.Percent
import app.scan.state.PermissionRequest
import app.scan.state.Progress
import app.scan.state.Reset
import app.scan.state.Resumed
import app.scan.state.ScanStarted
import app.scan.state.ScanStopped
import app.main.screen.ui.state.Scanned
import app.main.screen.ui.state.Selected
import app.scan.state.SerialChanged
import app.scan.state.Success
import app.scan.state.Tick
import app.scan.state.Unknown
import app.scan.state.Unsupported
import app.main.screen.ui.state.UpgradeProgress
import app.scan.state.Uploaded
import app.protocol.MacAddress
import app.protocol.Firmware
import app.stripExtension
import app.ui.animation.ActivityRequest
import app.ui.animation.DocumentResult
import app.ui.animation.HideViewRunnable
import app.ui.animation.NoSelection
import app.ui.animation.OpenUri
import app.ui.animation.ViewToggler
import app.location.provider.Requirement
import app.location.provider.request
import app.util.Bcd
import app.device.BlockCipher
import app.device.Crc8.Dallas
import org.fenvinia.acmc.access.ActivityAccessLog
import org.fenvinia.acmc.access.ExpandableAccessList
import org.fenvinia.acmc.device_settings_view.ActivityPropertiesDevice
import org.koin.core.parameter.parametersOf
import org.utils.CryptTransformingException
import java.io.File
import java.nio.ByteBuffer
import java.util.Locale
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Holds two view-model properties, vModel and viewModel, both obtained with by viewModel(). The
 * button callbacks declared first go through vModel, and everything from stateHandler onward goes
 * through viewModel.
 */
internal class MainActivity : AppActivity() {

    internal val vModel     : MainViewModelImpl  by viewModel()
    private val deviceController : DeviceController by inject()
    /**
     * Buttons served by the callbacks below; initView attaches each callback to its button.
     */
    private var bNewStart      : View     by BindView(R.id.timeout_clear)
    private var bliveData      : View     by BindView(R.id.mqtt)
    private var bCancel        : View     by BindView(R.id.req_cancel)
    private var bResetSession  : View     by BindView(R.id.reset_session)
    private var bSend          : View     by BindView(R.id.send)
    private var bUpdate        : View     by BindView(R.id.update_firmware)
    private var bScan          : View     by BindView(R.id.scan)

    /*****************************************************************
     * Кулбеки для виджетов с назначением в коде                     *
     ******************************************************************/
    private val onCancelClick: (View) -> Unit = {
        // останавливаем текущее сканирование
        BleScanner.Holder.instance.session?.cancel()
        vModel.stopScanEvent.call()
    }

    /**
     * Asks the view model to connect; the outcome comes back to stateHandler as a state Event, not
     * as a return value.
     */
    private val onNewStartClick: (View) -> Unit = {
        vModel.requestConnect()
    }

    /**
     * Passes null to updateFirmware; what null selects is decided inside the view model.
     */
    private val onUpdateClick: (View) -> Unit = {
        vModel.updateFirmware(null)
    }

    /**
     * The same resetSession call also runs from onErrorCancelClick and from a back press while the
     * state is Percent.
     */
    private val onResetSessionClick: (View) -> Unit = {
        vModel.resetSession()
    }

    /**
     * Opens ActivityEmailSend with no extras.
     */
    private val onSendClick: (View) -> Unit = {
        startActivity(Intent(this, ActivityEmailSend::class.java))
    }

    /**
     * Returns to the Connecting layout by writing the state directly, then clears the busy flag
     * and empties the shared UploadSession queue so that nothing stays pending; isReset is left
     * true for the next reader of UploadSession.
     */
    private val onLiveDataClick: (View) -> Unit = {
        vModel.state.value = Connecting.INSTANCE
        vModel.isBusy = false
        UploadSession.isReset = true
        UploadSession.pending.clear()
    }

    /**
     * Records the tapped beacon as selectedDevice before posting FilesReady, so the dialog that
     * stateHandler opens for FilesReady acts on this beacon; the files are filtered with
     * IsTypeThreeFile.
     */
    private val onBeaconFilesClick: (Beacon) -> Unit = { beacon ->
        vModel.selectedDevice = beacon
        vModel.state.value = FilesReady(listFilesFiltered(vModel.context, IsTypeThreeFile.INSTANCE))
    }

    /**
     * Records the beacon, gets a model from the Bluetooth device name with detectModel, maps that
     * model to a family name and posts DeviceNamed, which stateHandler turns into the connect
     * screen with that name in the title.
     */
    private val onBeaconInfoClick: (Beacon) -> Unit = { beacon ->
        vModel.selectedDevice = beacon
        vModel.state.value = DeviceNamed(
                DeviceController.getDeviceFamilyName(vModel.context, DeviceController.detectModel(beacon.bluetoothDevice.name))
        )
    }

    /**
     * Shows the BLE scan dialog inside lifecycleScope and passes it both beacon callbacks above,
     * so a choice made in the dialog feeds back into the view-model state.
     */
    private val onBleScanClick: (View) -> Unit = {
        lifecycleScope.launch {
            BleScanAction.show(this@MainActivity, onBeaconFilesClick, onBeaconInfoClick)
        }
    }

    /**
     * Returns the layout resource id to the base activity.
     */
    override fun getContentView(): Int{
        return R.layout.activity_main
    }

    /**
     * Attaches the callbacks declared at the top to their buttons; the other click targets are
     * rebound per state inside stateHandler.
     */
    override fun initView() {

        bCancel.setOnClickListener(onCancelClick)
        bNewStart.setOnClickListener(onNewStartClick)
        bUpdate.setOnClickListener(onUpdateClick)
        bResetSession.setOnClickListener(onResetSessionClick)
        bSend.setOnClickListener(onSendClick)
        bliveData.setOnClickListener(onLiveDataClick)
        bScan.setOnClickListener(onBleScanClick)
    }

    val viewModel: MainViewModelImpl by viewModel()
    /**
     * Built in onCreate from every view it switches; each screen passes the subset it needs to
     * showOnly.
     */
    private lateinit var viewsManager: ViewToggler
    /**
     * Created in onCreate and refilled by beaconsHandler whenever viewModel.devices changes.
     */
    private lateinit var beaconsAdapter: DeviceListAdapter
    /**
     * Created in onCreate; stateHandler replaces its items on MenuItemsLoaded, and onStart
     * refreshes it while the menu is visible.
     */
    private lateinit var deviceMenuAdapter: MenuListAdapter
    /**
     * Holds the continuation and request code that pickDocument and onActivityResult share; Koin
     * builds it with this activity and 0 as parameters.
     */
    private val activityResultHelper: ActivityRequest by inject { parametersOf(this, 0) }

    // views of activity_main, looked up by id on first use
    private val action_additional: View by BindView(R.id.action_additional)
    private val action_cancel: View by BindView(R.id.action_cancel)
    private val action_cancel_error: View by BindView(R.id.action_cancel_error)
    private val action_main: TextView by BindView(R.id.action_main)
    private val action_percent: TextView by BindView(R.id.action_percent)
    private val action_progress: View by BindView(R.id.action_progress)
    private val bluetooth_scan_image: ImageView by BindView(R.id.bluetooth_scan_image)
    private val choose_boot_loader_file_button: View by BindView(R.id.choose_boot_loader_file_button)
    private val device_list: RecyclerView by BindView(R.id.device_list)
    private val device_menu: RecyclerView by BindView(R.id.device_menu)
    private val error_image: View by BindView(R.id.error_image)
    private val magnifier_image: View by BindView(R.id.magnifier_image)
    private val search_progress: View by BindView(R.id.search_progress)
    private val text_access_id: TextView by BindView(R.id.text_access_id)
    private val text_description: TextView by BindView(R.id.text_description)
    private val text_description_additional: TextView by BindView(R.id.text_description_additional)
    private val text_description_underline: View by BindView(R.id.text_description_underline)
    private val text_title: TextView by BindView(R.id.text_title)
    private val text_title_additional: TextView by BindView(R.id.text_title_additional)
    private val version_text: TextView by BindView(R.id.version_text)
    private val wait_text: View by BindView(R.id.wait_text)

    /**
     * Maps each Event posted to viewModel.state onto the screen. Each branch either chooses the
     * visible views through viewsManager, sets texts and rebinds click listeners, or opens a
     * dialog or activity. Branches built on resetViews depend on it setting the cancel listener to
     * onBackClick first, so they can override it afterwards. An event that matches no branch
     * leaves the screen as it is.
     */
    private val stateHandler: (t: Event) -> Unit = { t ->
        when (t) {
            is Message2 -> {
                // When enabled is true, the title and description are shown with a green button;
                // when false, only the title is shown, with a red button. In both cases the button
                // finishes the activity.
                val hasError: Boolean = t.enabled
                val cancelTitle: CharSequence? = t.title
                val cancelDescription: CharSequence? = t.description

                if (hasError) {
                    viewsManager.showOnly(arrayOf<View>(
                            text_title_additional, text_description_additional, action_cancel_error))
                    text_title_additional.text = cancelTitle
                    text_description_additional.text = cancelDescription
                    // Tapping the button closes the whole activity instead of going back to a scan
                    // screen.
                    action_cancel_error.setOnClickListener { finish() }
                    action_cancel_error.setBackgroundResource(R.drawable.proxway_apply_green_button)
                } else {
                    viewsManager.showOnly(arrayOf<View>(text_title_additional, action_cancel_error))
                    text_title_additional.text = cancelTitle
                    action_cancel_error.setOnClickListener { finish() }
                    action_cancel_error.setBackgroundResource(R.drawable.proxway_red_button)
                }
            }
            is Scanned -> {
                val deviceAccess: String = t.deviceId
                text_access_id.visibility = View.VISIBLE
                // Upper-cased with the device's default locale, so a locale with special casing
                // rules can change some letters.
                text_access_id.text = deviceAccess.uppercase(Locale.getDefault())
            }
            is Connecting -> {
                showScanDevicesView()
            }
            is Cleared -> {
                // Layout shown while a search runs: the list and the progress view appear while
                // the two action buttons shrink away.
                viewsManager.showOnly(
                        arrayOf<View>(text_title, device_list, bluetooth_scan_image, search_progress, action_main,
                                version_text))
                text_title.setText(R.string.title_search_hint)
                // Removing the listener keeps the main button from starting another scan while
                // this one runs.
                action_main.setOnClickListener(null)
                val animatedViews: Array<View> = arrayOf(action_main, action_additional)
                // Each button scales to 0.6 and fades to transparent over 200 ms, and
                // HideViewRunnable runs on that view when the animation ends. A
                // ViewPropertyAnimator starts by itself, so no start call is needed.
                animatedViews.forEach {
                    it.animate()
                            .scaleX(0.6f)
                            .scaleY(0.6f)
                            .alpha(0.0f)
                            .setDuration(200L)
                            .withEndAction(HideViewRunnable(it))
                }
                bluetooth_scan_image.setImageResource(R.drawable.proxway_loading_bluetooth)
            }
            is Flag -> {
                // When enabled is false, the magnifier and the secondary button come back as well;
                // when true, only the main button is animated in.
                val hasTick: Boolean = t.enabled
                viewsManager.showOnly(
                        arrayOf<View>(text_title, device_list, bluetooth_scan_image, action_main, version_text))
                if (!hasTick) {
                    magnifier_image.visibility = View.VISIBLE
                    viewsManager.animateViews(arrayOf<View>(action_additional), 200L, 1.0f, 1.0f)
                }
                text_title.setText(R.string.title_scan_devices)
                viewsManager.animateViews(arrayOf<View>(action_main), 200L, 1.0f, 1.0f)
                // From this layout the main button starts a new scan.
                action_main.setOnClickListener(onScanClick)
            }
            is DeviceNamed -> {
                val title: String? = t.deviceName
                viewsManager.showOnly(arrayOf<View>(text_description, text_title, action_main,
                        bluetooth_scan_image, device_list, version_text))
                // The description asks for authorization, and the main button now connects to the
                // selected device instead of scanning.
                text_description.setText(R.string.title_device_authorization_required)
                text_title.text = getString(R.string.title_connect_to_device, title)
                action_main.setText(R.string.title_connect)
                action_main.setOnClickListener(onConnectClick)
                viewsManager.animateViews(arrayOf<View>(action_main), 200L, 1.0f, 1.0f)
                bluetooth_scan_image.setImageResource(R.drawable.proxway_connection_image)
            }
            is Reset -> {
                viewsManager.showOnly(
                        arrayOf<View>(text_description, text_title, action_main, bluetooth_scan_image, device_list,
                                version_text))
                action_main.setOnClickListener(onScanClick)
                action_main.setText(R.string.title_search)
                text_title.setText(R.string.title_scan_devices)
                // The description is in the showOnly set but is hidden right after, so only the
                // title and list stay above the search button.
                text_description.visibility = View.GONE
            }
            is Resumed -> {
                // Opens EngineerCodeDialog with AuthCodeSubmitter; the Error state opens the same
                // dialog with AuthCodeVerifier instead.
                val showResume = AuthCodeSubmitter(this)
                EngineerCodeDialog(this, showResume).dialog.show()
            }
            is Unsupported -> {
                // Starts from the base progress layout, then rebinds the cancel button from
                // onBackClick to onErrorCancelClick.
                resetViews()
                text_title.visibility = View.VISIBLE
                text_title.setText(R.string.title_discovering)
                action_cancel.setOnClickListener(onErrorCancelClick)
            }
            is Percent -> {
                val percent: Int = t.value
                showProgress(percent)
            }
            is DeviceFound -> {
                // Shows the device screen: title from the model, description from the firmware
                // version, and cancel rebound to onRestartClick. It then builds a menu for the
                // device that DeviceController currently holds, which is read separately from
                // t.device. If no device is held, no menu is built or posted.
                val device: Device = t.device
                viewsManager.showOnly(arrayOf<View>(text_title, text_description, action_cancel, device_menu,
                        version_text))
                text_title.text = DeviceController.getDeviceTitle(this, device.model)
                text_description.text = VersionFormatter.formatVersion(this, device.firmwareVersion)
                action_cancel.setOnClickListener(onRestartClick)
                action_cancel.clearAnimation()
                val sessionManager: MainViewModelImpl = viewModel
                val deviceNow: Device? = DeviceController.InstanceHolder.INSTANCE.currentDevice
                if (deviceNow != null) {
                    val factory = MenuFactory(sessionManager.context, sessionManager)
                    val context = factory.context
                    // The menu layout depends on the connected device model
                    val menu: MenuPager? = when (deviceNow.model.ordinal) {
                        // Ordinals 19 and 20 get a single page with a settings item using
                        // ReloadAction plus the apply menu; getOrPut creates page 0 on the first
                        // call, so the second call adds to the same list.
                        19, 20 -> {
                            val pager = MenuPager()
                            val settingsItem = SimpleMenuItem(
                                    context.getString(R.string.top_title_settings),
                                    ReloadAction(factory))
                            pager.pages.getOrPut(0) { ArrayList() }.add(settingsItem)
                            val applyItem = factory.buildApplyMenu(deviceNow)
                            pager.pages.getOrPut(0) { ArrayList() }.add(applyItem)
                            pager
                        }
                        // Ordinals 1 to 3 use the factory's main menu as it is.
                        1, 2, 3 -> factory.buildMainMenu(deviceNow)
                        // Ordinal 4 uses the main menu only for variant 1; any other variant gets
                        // one page with a settings item using InitAction plus the upgrade item.
                        4 -> {
                            if (deviceNow.variant == 1) {
                                factory.buildMainMenu(deviceNow)
                            } else {
                                val pager = MenuPager()
                                val settingsItem = SimpleMenuItem(
                                        context.getString(R.string.top_title_settings),
                                        InitAction(factory))
                                pager.pages.getOrPut(0) { ArrayList() }.add(settingsItem)
                                val upgradeItem = factory.buildUpgradeItem(deviceNow)
                                pager.pages.getOrPut(0) { ArrayList() }.add(upgradeItem)
                                pager
                            }
                        }
                        // Ordinals 5 and 6 get four pages through MenuBuilder, keyed 0 to 3 by the
                        // first argument of addItem. The number given to each ExtendedMenuAction
                        // is handled inside that class. Entries with a permissions array carry the
                        // storage permission they need, and the back entries pass true as their
                        // third argument.
                        5, 6 -> {
                            val builder = MenuBuilder()
                            builder.addItem(0, SimpleMenuItem(
                                    context.getString(R.string.top_title_settings),
                                    ExtendedMenuAction(6, factory)))
                            builder.addItem(0, factory.buildAccessItem(deviceNow, MenuAccess.EXTENDED))
                            builder.addItem(0, SimpleMenuItem(
                                    context.getString(R.string.top_title_upgrade_licenses),
                                    ExtendedMenuAction(7, factory),
                                    permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)))
                            builder.addItem(0, factory.buildLicenseItem(deviceNow))
                            builder.addItem(1, SimpleMenuItem(
                                    context.getString(R.string.top_title_factory_reset),
                                    ExtendedMenuAction(8, factory)))
                            builder.addItem(1, SimpleMenuItem(
                                    context.getString(R.string.top_title_change_master_card),
                                    ExtendedMenuAction(9, factory)))
                            builder.addItem(1, SimpleMenuItem(
                                    context.getString(R.string.top_title_issue_cards),
                                    ExtendedMenuAction(10, factory)))
                            builder.addItem(1, SimpleMenuItem(
                                    context.getString(R.string.top_title_template),
                                    ExtendedMenuAction(11, factory)))
                            builder.addItem(1, SimpleMenuItem(
                                    context.getString(R.string.top_title_back),
                                    ExtendedMenuAction(12, factory),
                                    true))
                            builder.addItem(2, SimpleMenuItem(
                                    context.getString(R.string.top_title_save),
                                    ExtendedMenuAction(13, factory),
                                    permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)))
                            builder.addItem(2, SimpleMenuItem(
                                    context.getString(R.string.top_title_restore),
                                    ExtendedMenuAction(0, factory),
                                    permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)))
                            builder.addItem(2, SimpleMenuItem(
                                    context.getString(R.string.top_title_manage_templates),
                                    ExtendedMenuAction(1, factory),
                                    permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)))
                            builder.addItem(2, SimpleMenuItem(
                                    context.getString(R.string.title_back),
                                    ExtendedMenuAction(2, factory),
                                    true))
                            // Page 3 holds the two card-issuing choices and its own back entry.
                            builder.addItem(3, SimpleMenuItem(
                                    context.getString(R.string.top_title_issue_cards_mifare_classic),
                                    ExtendedMenuAction(3, factory)))
                            builder.addItem(3, SimpleMenuItem(
                                    context.getString(R.string.top_title_issue_cards_mifare_plus),
                                    ExtendedMenuAction(4, factory)))
                            builder.addItem(3, SimpleMenuItem(
                                    context.getString(R.string.top_title_back),
                                    ExtendedMenuAction(5, factory),
                                    true))
                            // For these ordinals the when yields the menu collected by the
                            // builder.
                            builder.menu
                        }
                        else -> {
                            // Every other ordinal gets two pages: page 0 with settings, template,
                            // apply and factory reset, and page 1 with save, restore, template
                            // management and back. The MenuActionItem numbers 0 to 6 follow the
                            // same order as the items.
                            val builder = MenuBuilder()
                            builder.addItem(0, SimpleMenuItem(
                                    context.getString(R.string.top_title_settings),
                                    MenuActionItem(0, factory)))

                            builder.addItem(0, SimpleMenuItem(context.getString(R.string.top_title_template),
                                    MenuActionItem(1, factory)))

                            builder.addItem(0, factory.buildApplyMenu(deviceNow))

                            builder.addItem(0, SimpleMenuItem(
                                    context.getString(R.string.top_title_factory_reset),
                                    MenuActionItem(2, factory)))

                            builder.addItem(1,
                                    SimpleMenuItem(context.getString(R.string.top_title_save),
                                            MenuActionItem(3, factory),
                                            permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)))

                            builder.addItem(1,
                                    SimpleMenuItem(context.getString(R.string.top_title_restore),
                                            MenuActionItem(4, factory),
                                            permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)))

                            builder.addItem(1,
                                    SimpleMenuItem(context.getString(R.string.top_title_manage_templates),
                                            MenuActionItem(5, factory)))

                            builder.addItem(1,
                                    SimpleMenuItem(context.getString(R.string.title_back),
                                            MenuActionItem(6, factory)))

                            builder.menu
                        }
                    }
                    // The built menu is stored on the view model as sessionCounter before its
                    // current items are posted; a null menu sets the field to null and posts
                    // nothing.
                    sessionManager.sessionCounter = menu
                    menu?.let {
                        // Calling setValue from inside this observer delivers MenuItemsLoaded back
                        // to this same handler once the current call returns, and that branch
                        // fills the menu list.
                        sessionManager.state.setValue(MenuItemsLoaded(it.currentItems()))
                    }
                }
            }
            is MenuItemsLoaded -> {
                val items = t.menuItems
                // The menu list is brought in front of its sibling views, gets the new items with
                // a full refresh, and replays its layout animation.
                findViewById<RecyclerView>(R.id.device_menu).bringToFront()
                deviceMenuAdapter.menuItems = items
                deviceMenuAdapter.notifyDataSetChanged()
                findViewById<RecyclerView>(R.id.device_menu).scheduleLayoutAnimation()
            }
            is PasswordOk -> {
                // Uses request code 5. The child's result comes back through onActivityResult,
                // where only its ACTION extra is acted on.
                startActivityForResult(Intent(this, ActivityPropertiesDevice::class.java), 5)
            }
            is Connected -> {
                // ACTIVITY_MODE 2 opens the access list without an invite count; the Ok branch
                // uses mode 1 and also passes INVITES_COUNT.
                val accessListIntent = Intent(this, ExpandableAccessList::class.java)
                accessListIntent.putExtra("ACTIVITY_MODE", 2)
                startActivity(accessListIntent)
            }
            is Ok -> {
                val invitesCount = t.invitesCount
                val accessListIntent = Intent(this@MainActivity, ExpandableAccessList::class.java)
                accessListIntent.putExtra("ACTIVITY_MODE", 1)
                accessListIntent.putExtra("INVITES_COUNT", invitesCount)
                startActivity(accessListIntent)
            }
            is Uploaded -> {
                val logsListIntent = Intent(this, ActivityAccessLog::class.java)
                startActivity(logsListIntent)
            }
            is Error -> {
                val showChangeMaster = AuthCodeVerifier(this)
                EngineerCodeDialog(this, showChangeMaster).dialog.show()
            }
            is FilesReady -> {
                // An empty list shows a message naming the license file extension; otherwise the
                // file names are offered, and MasterFileSelectListener maps a pick back to its
                // File by position.
                val availableInvitesList: List<File> = t.files
                val fileUriCallback = FileUriCallback(this)
                val listener = MasterAccessDialogBuilder(this, fileUriCallback)
                if (availableInvitesList.isNotEmpty()) {
                    val invites = availableInvitesList.getFileNames()
                    val builder = listener.createDialog()
                    builder.setItems(invites, MasterFileSelectListener(listener, availableInvitesList))
                            .show()
                } else {
                    val invitesExt = listener.context.getString(R.string.license_file_ext)
                    listener.createDialog()
                            .setMessage(String.format(
                                    listener.context.getString(R.string.title_no_files_in_storage),
                                    invitesExt))
                            .show()
                }
            }
            is FilesLoaded -> {
                val invitesList: List<File> = t.files
                val listener = MainScreenImportCallback(this)
                val listenerTemp = CompanyProfileDialogBuilder(this, listener)
                // Profile files follow the same pattern: an empty list shows the profile extension
                // in a message, otherwise a pick maps to its File by index.
                if (invitesList.isEmpty()) {
                    listenerTemp.createDialog()
                            .setMessage(String.format(
                                    listenerTemp.context.getString(R.string.title_no_files_in_storage),
                                    listenerTemp.context.getString(R.string.profile_file_ext)))
                            .show()
                } else {
                    val invites = invitesList.getFileNames()
                    val builder = listenerTemp.createDialog()
                    builder.setItems(invites, CompanyFileSelectListener(listenerTemp, invitesList)).show()
                }
            }
            is DeviceFiles -> {
                val licenseFileList: List<File> = t.licenseFiles
                showLicenseFilesDialog(licenseFileList)
            }
            is Files -> {
                val deviceFileList: List<File> = t.files
                showDeviceFilesDialog(deviceFileList)
            }
            is FirmwareFiles -> {
                val firmwareFileList: List<File> = t.files
                showManageTemplatesDialog(firmwareFileList)
            }
            is FirmwareReport -> {
                val filesReport: Boolean = t.allowed
                val filesList: List<File> = t.files
                val firmwares: List<Firmware> = t.checkResults
                showFirmwareFilesDialog(filesReport, filesList, firmwares)
            }
            is Selected -> {
                // Shares the file through the system chooser with any MIME type; both grant flags
                // let the receiving app read and write the content URI.
                val URI: Uri = t.fileUri
                val title = getString(R.string.title_share_new_template)
                val shareIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_STREAM, URI)
                    type = "*/*"
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                }
                startActivity(Intent.createChooser(shareIntent, title))
            }
            is FileSelected -> {
                showSaveSuccessDialog(t.file)
            }
            is Empty -> {
                // Empty, Unknown and ScanStarted each show a card-issuing status with a fixed
                // title and description; pressing back on any of them cancels the device and
                // closes the connection.
                showStatus(R.string.title_issuing_master_card, R.string.text_issuing_master_card)
            }
            is Unknown -> {
                showStatus(R.string.title_issuing_mifare_cards_classic,
                        R.string.text_issuing_mifare_cards)
            }
            is ScanStarted -> {
                showStatus(R.string.title_issuing_mifare_cards_plus,
                        R.string.text_issuing_mifare_cards)
            }
            is Tick -> {
                // Tick carries milliseconds, which showUpgradePercent displays as whole seconds.
                showUpgradePercent(t.millis)
            }
            is Dismissed -> {
                // Only hides the counter; all other views stay as they were.
                findViewById<TextView>(R.id.action_percent).visibility = View.GONE
            }
            is Ignored -> {
                val title = getString(R.string.title_upgrading)
                showStatusTitle(title)
            }
            is UpgradeProgress -> {
                showProgress(t.percent)
            }
            is Loading -> {
                val title = getString(R.string.title_applying)
                showStatusTitle(title)
            }
            is Progress -> {
                showProgress(t.percent)
            }
            is Disconnected -> {
                showSaveKeyWarning()
            }
            is Finished -> {
                showRestarting()
            }
            is Paused -> {
                showNfcUpgradeStart()
            }
            is Idle -> {
                showNfcUpgradeInterrupted()
            }
            is Failed -> {
                showScanDevicesView()
            }
            is Count -> {
                showNfcUpgradeGuide(t.count)
            }
            is SerialChanged -> {
                val serial: MacAddress = t.serial
                showBootLoaderFile(serial)
            }
            is PermissionRequest -> {
                val request: Requirement = t.request
                val block: () -> Unit = t.onSuccess
                // The permission request and its follow-up run in lifecycleScope, and onSuccess
                // runs only when the request reports success.
                launchInScope(request, block)
            }
            is Completed -> {
                showFactoryResetWarning()
            }
            is ScanStopped -> {
                // ScanStopped and DeviceBusy both open the same unsaved-changes prompt.
                showUnsavedChangesDialog()
            }
            is DeviceBusy -> {
                showUnsavedChangesDialog()
            }
            is FirmwareUpdateStarted -> {
                showNfcUpgradeStart()
            }
            is UploadFinished -> {
                showRestarting()
            }
            is Success -> {
                // onBackPressed posts Success when the state is Connecting; here the back press is
                // passed on to onBackPressedDispatcher.
                onBackPressedDispatcher.onBackPressed()
            }
            is ErrorMessage -> {
                val message: String = t.message
                showAccessError(message)
            }
        }
    }

    /**
     * Replaces the adapter's whole list on each devices update and redraws every row.
     */
    private val beaconsHandler: (beacons: List<Beacon>) -> Unit = { beacons: List<Beacon> ->
        beaconsAdapter.beacons = beacons
        beaconsAdapter.notifyDataSetChanged()
    }

    /**
     * Click handlers bound per state inside stateHandler and the helper screens; onBeaconClick and
     * onBeaconLongClick go to the device list adapter.
     */
    private val onScanClick: (v: View?) -> Unit = { viewModel.scan() }
    private val onSearchClick: (v: View?) -> Unit = { showScanDevicesView() }
    private val onBeaconClick: (beacon: Beacon) -> Unit = { viewModel.selectDeviceById(it) }
    private val onBeaconLongClick: (beacon: Beacon) -> Unit = { viewModel.select(it) }
    private val onConnectClick: (v: View?) -> Unit = { viewModel.requestConnect() }
    /**
     * Switches back to the base progress layout before resetting the session, so the screen
     * changes even before the view model posts a new state.
     */
    private val onErrorCancelClick: (v: View?) -> Unit = { resetViews(); viewModel.resetSession() }
    private val onBackClick: (v: View?) -> Unit = { viewModel.resetConnection() }
    private val onUpgradeClick: (v: View?) -> Unit = { viewModel.upgradeLicenses() }
    private val onRestartClick: (v: View?) -> Unit = { viewModel.reset() }

    /**
     * Progress layout whose title and description come from the two string resources passed in.
     */
    private fun showStatus(textTitle: Int, textDescription: Int) {
        resetViews()
        text_title.visibility = View.VISIBLE
        text_title.text = getString(textTitle)
        text_description.visibility = View.VISIBLE
        text_description.text = getString(textDescription)
    }

    /**
     * Lists template files by label; an empty label array shows a message with only a cancel
     * button. ManageTemplatesListener gets the same files list, so a picked index maps back to its
     * File.
     */
    private fun showManageTemplatesDialog(files: List<File>) {
        val listener = FileActionCallback2(this)
        val chooser_ibase = FileChooser(this, listener)
        val labels = buildFileLabels(chooser_ibase.context, files)

        if (labels.isNotEmpty()) {
            val builder = AlertDialog.Builder(chooser_ibase.context)
            builder.setTitle(chooser_ibase.context.getString(R.string.title_manage_templates))
            val context = chooser_ibase.context
            builder.setItems(labels, ManageTemplatesListener(chooser_ibase, context, files))
            builder.setNegativeButton(context.getString(R.string.title_cancel), null)
            builder.show()
        } else {
            AlertDialog.Builder(chooser_ibase.context).setTitle(R.string.title_manage_templates)
                    .setMessage(R.string.title_no_device_files_in_storage)
                    .setPositiveButton(R.string.title_cancel, null)
                    .show()
        }
    }

    /**
     * Only changes the description; which other views are visible is left as the previous state
     * set it.
     */
    private fun showNfcUpgradeInterrupted() {

        text_description.visibility = View.VISIBLE
        text_description.text = getString(R.string.text_device_nfc_upgrade_interrupted_guide)

    }

    /**
     * Sets the guide text before calling showProgress, whose showOnly list does not include
     * text_description.
     */
    private fun showNfcUpgradeGuide(percent: Int) {

        text_description.text = getString(R.string.text_device_nfc_upgrade_guide)
        showProgress(percent)

    }

    /**
     * Shows the upgrading title on the base progress layout plus the start guide; cancel is
     * rebound to onUpgradeClick, so it runs upgradeLicenses instead of going back.
     */
    private fun showNfcUpgradeStart() {
        var title = getString(R.string.title_upgrading)
        showStatusTitle(title)

        text_description.visibility = View.VISIBLE
        text_description.text = getString(R.string.text_device_nfc_upgrade_start_guide)
        action_cancel.setOnClickListener(onUpgradeClick)


    }

    /**
     * Shows the serial as the title and a button that opens the document picker; the picked
     * result, OpenUri or NoSelection, is passed to onBootLoaderFile.
     */
    private fun showBootLoaderFile(serial: MacAddress) {
        viewsManager.showOnly(
                arrayOf<View>(
                        text_title, text_description, choose_boot_loader_file_button))
        text_title.text = serial.toString()
        text_description.text = getString(R.string.reader_in_boot_loader_guide)
        choose_boot_loader_file_button.setOnClickListener {
            // Launched in lifecycleScope because pickDocument suspends until onActivityResult
            // resumes it.
            lifecycleScope.launch { viewModel.onBootLoaderFile(pickDocument()) }
        }

    }

    /**
     * Cancel restarts through viewModel.reset instead of going back.
     */
    private fun showRestarting() {
        resetViews()
        text_title.visibility = View.VISIBLE
        text_title.text = getString(R.string.title_restarting)
        action_cancel.setOnClickListener(onRestartClick)

    }

    /**
     * Lists saved device files for restore; RestoreFileSelectListener maps a picked index back
     * into files.
     */
    private fun showDeviceFilesDialog(files: List<File>) {
        val commandCallback = ExportCallback(this)
        val listener = RestoreDialogBuilder(this, commandCallback)
        val labels = buildFileLabels(listener.context, files)

        if (labels.isNotEmpty()) {
            val restoreFilesDialog = listener.createDialog(listener.context)
            restoreFilesDialog.setItems(labels, RestoreFileSelectListener(listener, files))
                    .show()
        } else {
            listener.createDialog(listener.context)
                    .setMessage(R.string.title_no_device_files_in_storage)
                    .show()
        }

    }

    /**
     * Idle scan screen. Both buttons start at 0.4 scale and alpha, and animateViews is then given
     * 200L with targets of 1.0f, so they visibly grow in each time this runs. The main button
     * scans, and the secondary one runs this same layout again.
     */
    private fun showScanDevicesView() {
        viewsManager.showOnly(
                arrayOf<View>(text_title, action_main, action_additional, magnifier_image, version_text))
        text_title.setText(R.string.title_scan_devices)
        text_title.setTextColor(Color.parseColor("#414143"))
        action_main.setText(R.string.title_search)
        action_main.scaleX = 0.4f
        action_main.scaleY = 0.4f
        action_main.alpha = 0.4f
        viewsManager.animateViews(arrayOf<View>(action_main), 200L, 1.0f, 1.0f)
        action_main.setOnClickListener(onScanClick)
        action_additional.scaleX = 0.4f
        action_additional.scaleY = 0.4f
        action_additional.alpha = 0.4f
        viewsManager.animateViews(arrayOf<View>(action_additional), 200L, 1.0f, 1.0f)
        action_additional.setOnClickListener(onSearchClick)
    }

    /**
     * Each label pairs a file with the firmware at the same index, so firmwares must have at least
     * as many entries as files. For example, a firmware whose minor is 3 has 3 passed to
     * formatVersion, and the result fills title_firmware_upgrade_item together with the base name
     * from stripExtension.
     */
    private fun showFirmwareFilesDialog(compatible: Boolean, files: List<File>, firmwares: List<Firmware>) {
        val listener = FirmwareFileSelectListenerHolder(this, compatible)
        val dialogBuilder = FirmwareUpgradeDialogBuilder(this, listener)

        if (files.isNotEmpty()) {
            val context = dialogBuilder.context
            val labels = Array<CharSequence>(files.size) { index ->
                val baseName = files[index].name.stripExtension()
                String.format(context.getString(R.string.title_firmware_upgrade_item),
                        VersionFormatter.formatVersion(context, firmwares[index].minor.toShort()),
                        baseName)
            }
            dialogBuilder.createDialog().setItems(
                    labels, FirmwareFileSelectListener(dialogBuilder, files)).show()
        } else {
            val licenseExt = dialogBuilder.context.getString(R.string.firmware_file_ext)
            dialogBuilder.createDialog()
                    .setMessage(String.format(
                            dialogBuilder.context.getString(R.string.title_no_files_in_storage),
                            licenseExt))
                    .show()
        }
    }


    /**
     * The labels are computed before the empty check; an empty list shows a message with the
     * license file extension.
     */
    private fun showLicenseFilesDialog(files: List<File>) {
        val listener = ThumbnailUriCallback(this)
        val licenseDialogBuilder = LicenseUpgradeDialogBuilder(this, listener)

        val labels = files.getFileNames()
        if (files.isNotEmpty()) {
            licenseDialogBuilder.createDialog().setItems(
                    labels, LicenseFileSelectListener(licenseDialogBuilder, files)).show()
        } else {
            val licenseExt = licenseDialogBuilder.context.getString(R.string.license_file_ext)
            licenseDialogBuilder.createDialog()
                    .setMessage(String.format(
                            licenseDialogBuilder.context.getString(R.string.title_no_files_in_storage),
                            licenseExt))
                    .show()
        }
    }


    /**
     * Back only dismisses the dialog; yes hands over to ConfirmDialogListener with this activity.
     */
    private fun showUnsavedChangesDialog() {
        AlertDialog.Builder(this).apply {
            setTitle(R.string.title_device_unsaved_changes)
            setNegativeButton(R.string.title_back, null)
            setPositiveButton(R.string.title_yes, ConfirmDialogListener(this@MainActivity))
        }.show()
    }

    /**
     * Suspends until onActivityResult resumes the stored continuation with OpenUri or NoSelection.
     * The continuation lives in the shared helper, so a second pick started before the first
     * returns replaces it.
     */
    @SuppressLint("InlinedApi")
    suspend fun pickDocument(): DocumentResult = suspendCoroutine { c ->
        val r = activityResultHelper
        r.continuation = c
        val chooseFile = Intent(Intent.ACTION_OPEN_DOCUMENT)
        chooseFile.type = "*/*"
        // Started through the helper's activity with the helper's request code, which
        // onActivityResult compares against.
        r.activity.startActivityForResult(chooseFile, r.requestCode)

    }

    /**
     * Hides the menu and shows elapsed time in whole seconds: 2500 ms shows as 2, because Long
     * division truncates.
     */
    private fun showUpgradePercent(millis: Long) {
        findViewById<RecyclerView>(R.id.device_menu).visibility = View.GONE
        findViewById<TextView>(R.id.action_percent).visibility = View.VISIBLE
        findViewById<TextView>(R.id.action_percent).text = (millis / 1000).toString()
    }

    /**
     * The share button goes to FileDeleteConfirmListener with the saved file.
     */
    private fun showSaveSuccessDialog(file: File) {
        AlertDialog.Builder(this).apply {
            setTitle(R.string.title_device_save)
            setMessage(String.format(this@MainActivity.getString(R.string.title_device_save_file_success), file.name))
            setPositiveButton(R.string.title_ok, null)
            setNeutralButton(R.string.title_share, FileDeleteConfirmListener(this@MainActivity, file))
        }.show()
    }

    /**
     * Offers to save the settings as a template through ActivityCoroutineListener; declining uses
     * NoOpDialogClickListener.
     */
    private fun showSaveKeyWarning() {
        AlertDialog.Builder(this).apply {
            setTitle(R.string.title_mifare_save_key_warning)
            setMessage(R.string.title_mifare_save_key_after_apply)
            setPositiveButton(R.string.title_save_as_template, ActivityCoroutineListener(this@MainActivity))
            setNegativeButton(R.string.title_no, NoOpDialogClickListener.INSTANCE)
        }.create().show()

    }

    /**
     * Back only dismisses the dialog; yes goes to ActivityExportListener.
     */
    private fun showFactoryResetWarning() {
        AlertDialog.Builder(this).apply {
            setMessage(R.string.title_factory_reset_warning)
            setNegativeButton(R.string.title_back, null)
            setPositiveButton(R.string.title_yes, ActivityExportListener(this@MainActivity))
        }.show()
    }

    /**
     * Returns the Job; the request suspends inside lifecycleScope and is cancelled with it when
     * the activity is destroyed.
     */
    private fun launchInScope(requirement: Requirement, onSuccess: () -> Unit) =
            lifecycleScope.launch {
                if (requirement.request(this@MainActivity)) {
                    onSuccess()
                }
            }

    /**
     * On a match with the access-denied string, a fixed red title and a description replace the
     * message; any other message becomes the title as it is. The cancel button then resets the
     * views and the session.
     */
    private fun showAccessError(message: String) {
        viewsManager.showOnly(arrayOf<View>(text_title_additional, error_image,
                text_description_underline, action_cancel_error))
        // TextUtils.equals compares contents and treats two nulls as equal.
        if (TextUtils.equals(getString(R.string.title_error_access_denied), message)) {
            text_title_additional.setText(R.string.title_error_access_denied_title)
            text_title_additional.setTextColor(Color.parseColor("#ff1818"))
            text_description_additional.setText(R.string.title_error_access_denied_description)
            text_description_additional.visibility = View.VISIBLE

        } else {
            text_title_additional.text = message
        }
        action_cancel_error.setOnClickListener(onErrorCancelClick)
    }

    /**
     * The percent text uses the text_percent format; for 40 it is that format filled with 40.
     */
    private fun showProgress(percent: Int) {
        viewsManager.showOnly(
                arrayOf<View>(text_title, action_cancel, action_progress, wait_text, version_text))
        findViewById<TextView>(R.id.action_percent).visibility = View.VISIBLE
        findViewById<TextView>(R.id.action_percent).text = String.format(getString(R.string.text_percent), percent)
    }

    /**
     * Base layout for progress-type screens. This method always sets onBackClick, so a caller that
     * needs another cancel action must set it after this call.
     */
    private fun resetViews() {
        viewsManager.showOnly(
                arrayOf<View>(action_cancel, action_progress, version_text)
        )
        action_cancel.setOnClickListener(onBackClick)
    }

    /**
     * Shared by Ignored, Loading and the NFC start screen.
     */
    private fun showStatusTitle(title: String?) {
        resetViews()
        text_title.visibility = View.VISIBLE
        text_title.text = title
    }

    /**
     * First settles a pending pickDocument when the request code matches: RESULT_OK with a data
     * URI resumes it with OpenUri, and every other outcome resumes it with NoSelection. Then, for
     * any request code, an ACTION string extra from the returning activity selects a follow-up
     * action.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val r = activityResultHelper
        if (r.requestCode == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                var imported = false
                // imported records whether OpenUri was delivered, so the continuation is resumed
                // once and falls back to NoSelection only when no URI came back.
                data?.data?.let { uri ->
                    r.continuation?.let {
                        it.resume(OpenUri(uri))
                        imported = true
                    }
                }

                if (!imported) {
                    r.continuation?.resume(NoSelection)
                }
            } else {
                r.continuation?.resume(NoSelection)
            }
        }
        data?.getStringExtra("ACTION")?.let {
            when (it) {
                "MENU_UPGRADE_ACTION" -> {
                    // The two upgrade actions differ only in the flag passed to loadDeviceFiles,
                    // false here and true below.
                    val bleandroid = false
                    viewModel.loadDeviceFiles(bleandroid)
                }
                "MENU_UPGRADE_BLUETOOTH_ACTION" -> {
                    val bleandroid = true
                    viewModel.loadDeviceFiles(bleandroid)
                }
                "CHANGE_COMPANY_PROFILE" -> {
                    // Lists profile files and posts FilesLoaded, which opens the company profile
                    // dialog.
                    val availableProfileList = viewModel.context.listFilesFiltered(FileType.PROFILE)
                    viewModel.state.setValue(FilesLoaded(availableProfileList))
                }
                "CHANGE_OPERATION_MODE_ACTION" -> viewModel.state.setValue(Error)
                else -> {}
            }
        }
    }

    /**
     * Handles a deep link opened with ACTION_VIEW whose path or host names approve or demand, and
     * posts a Message2 with the result; then refreshes the device menu if it is showing. This runs
     * on every start, so the same intent is processed again each time the activity comes back to
     * the foreground.
     */
    override fun onStart() {
        super.onStart()
        val action: String? = intent.action
        if (action == Intent.ACTION_VIEW) {
            val pageUri = intent.data
            val pageUri2 = pageUri!!
            if (pageUri2.pathSegments.contains("approve") || "approve" == pageUri2.host) {
                // The id query parameter is URL-safe Base64; a missing id, or one that fails to
                // decode, leads to the rejection message.
                val invitationFileGUID: String? = pageUri2.getQueryParameter("id")
                val invitation: MailDatabase.Invitation? = if (invitationFileGUID != null) {
                    try {
                        val inviteArray = Base64.decode(invitationFileGUID, Base64.URL_SAFE)
                        // Payload: BCD-encoded personal id followed by a 16-byte request UUID
                        if (inviteArray.size >= 22 && inviteArray.size <= 25) {
                            // Byte 0 is skipped, and the personal id runs from byte 1 up to the
                            // last 16 bytes. With 22 bytes that is 5 bytes from index 1 and the
                            // UUID starts at 6; with 25 bytes it is 8 bytes and the UUID starts at
                            // 9.
                            val personalId = Bcd.decode(inviteArray, 1, inviteArray.size - 16 - 1)
                            val offset = inviteArray.size - 16
                            val uuid: UUID? = if (offset + 16 > inviteArray.size) {
                                null
                            } else {
                                // The two longs, read in ByteBuffer's default big-endian order,
                                // become the UUID's high and low halves.
                                val buffer = ByteBuffer.wrap(inviteArray, offset, inviteArray.size - offset)
                                val mostSignificant = buffer.long
                                val leastSignificant = buffer.long
                                UUID(mostSignificant, leastSignificant)
                            }
                            if (uuid != null) {
                                MailDatabase.Invitation(null, personalId, uuid)
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                    } catch (e: IllegalArgumentException) {
                        // Base64.decode throws IllegalArgumentException on bad input, which gives
                        // a null invitation.
                        e.printStackTrace()
                        null
                    }
                } else {
                    null
                }
                val message: Message2? = when (invitation) {
                    // A link whose id does not parse is refused (a null event would reach the observer).
                    null -> Message2(false, viewModel.context.getString(R.string.title_error_invitation_approval_rejected), "")
                    else -> {
                        val mailDb = viewModel.mailDb
                        val personalId = invitation.personalId
                        // Joins requests, GUIDs and approvals; a row exists when this personal id
                        // has already approved this request, and moveToFirst reports whether any
                        // row came back. use closes the cursor.
                        val alreadyApproved = mailDb.readableDb()
                                .query("MAIL_REQUESTS, GUIDS, APPROOVS", arrayOf("GUIDS.GUID"),
                                        "MAIL_REQUESTS.GUID_ID = GUIDS._id and APPROOVS.REQUEST_ID = MAIL_REQUESTS.REQUEST_ID and APPROOVS.PIU = ? and APPROOVS.REQUEST_ID = ?",
                                        arrayOf(personalId, invitation.requestId.toString()), null, null, null)
                                .use { it.moveToFirst() }
                        if (alreadyApproved) {
                            viewModel.context.getString(R.string.title_error_invitation_approval_queued)
                                .let { Message2(false, it, "") }
                        } else {
                            val requestId = invitation.requestId
                            // Loads the request row by id and parses the first match; no row gives
                            // null, which leads to rejection.
                            val request: MailDatabase.Request? = mailDb.readableDb()
                                    .query("MAIL_REQUESTS", null, "REQUEST_ID=?", arrayOf(requestId.toString()),
                                            null, null, null)
                                    .use { if (!it.moveToFirst()) null else mailDb.parseRequests(it)[0] }
                            var approved = false
                            if (request != null) {
                                // The approval counts only while the new total stays within
                                // maxCount: confirmedCount 2 with maxCount 3 gives 3, accepted; 3
                                // with 3 gives 4, rejected.
                                val confirmed = request.confirmedCount + 1
                                if (confirmed <= request.maxCount) {
                                    val values = ContentValues()
                                    values.put("PIU", personalId)
                                    values.put("PIU_STATUS", 0)
                                    values.put("REQUEST_ID", requestId.toString())
                                    // Records the approval with status 0, then stores the new
                                    // count on the request in a separate update.
                                    mailDb.writableDb().insert("APPROOVS", null, values)
                                    val counterValues = ContentValues()
                                    counterValues.put("CONFIREMED_NUMBER", confirmed)
                                    mailDb.writableDb().update("MAIL_REQUESTS", counterValues, "REQUEST_ID = ?",
                                            arrayOf(requestId.toString()))
                                    approved = true
                                }
                            }
                            if (approved) {
                                viewModel.context.getString(R.string.title_invitation_approved).let {
                                    val message = viewModel.context.getString(
                                        R.string.title_invitation_approved_description
                                    )
                                    Message2(true, it, message)
                                }
                            } else {
                                viewModel.context.getString(R.string.title_error_invitation_approval_rejected).let {
                                    Message2(
                                        false,
                                        it,
                                        ""
                                    )
                                }
                            }
                        }
                    }
                }
                // Posts the result; the Message2 branch of stateHandler shows it, and its button
                // finishes the activity.
                viewModel.state.setValue(message)
            } else if (pageUri2.pathSegments.contains("demand") || "demand" == pageUri2.host) {
                // Demand ids are decrypted with MainViewModelImpl.firmwareKey; a failure to decode
                // or to decrypt gives null and ends in rejection.
                val demandKey = MainViewModelImpl.firmwareKey
                val invitationFileGUID: String? = pageUri2.getQueryParameter("id")
                val demandRecord: MailDatabase.Invitation.DemandRecord? = invitationFileGUID?.let { encoded ->
                    val parDecryptInput: ByteArray? = try {
                        Base64.decode(encoded, Base64.URL_SAFE)
                    } catch (e: IllegalArgumentException) {
                        null
                    }
                    val inviteArray: ByteArray? = parDecryptInput?.let {
                        try {
                            BlockCipher.decrypt(demandKey, it)
                        } catch (e: CryptTransformingException) {
                            null
                        }
                    }
                    // Byte 1 is the CRC-8 of the rest; the record is taken only when it matches.
                    if (inviteArray != null && inviteArray.size >= 60 && (Dallas.compute(inviteArray, 2, inviteArray.size - 1).toInt() and 0xff)
                            == (inviteArray[1].toInt() and 0xff)) {
                        // Bytes 2..33 hold the demand id, followed by three BCD-encoded ids
                        val demandId = ByteArray(32)
                        System.arraycopy(inviteArray, 2, demandId, 0, 32)
                        // Each BCD id starts where the previous one ends: 34 plus 8 is 42, 42 plus
                        // 9 is 51, and 51 plus 9 is 60, which is why at least 60 bytes are
                        // required.
                        val personalId = Bcd.decode(inviteArray, 34, 8)
                        val networkId = Bcd.decode(inviteArray, 42, 9)
                        val encryptedId = Bcd.decode(inviteArray, 51, 9)
                        // The client name comes from the link's name parameter, not from the
                        // decrypted data, and may be null.
                        val name = pageUri2.getQueryParameter("name")
                        MailDatabase.Invitation.DemandRecord(demandId, 0, personalId, networkId, encryptedId, name)
                    } else {
                        null
                    }
                }
                if (demandRecord != null) {
                    val mailDb = viewModel.mailDb
                    var queued = false
                    // simpleQueryForString throws SQLiteDoneException when the query returns no
                    // rows, so reaching the assignment means this demand id is already stored.
                    try {
                        val statement = mailDb.readableDatabase
                                .compileStatement("SELECT * FROM DEMANDS WHERE DEMAND_ID = ?")
                        // use closes the compiled statement even when the query throws.
                        statement.use {
                            statement.clearBindings()
                            statement.bindBlob(1, demandRecord.demandId)
                            statement.simpleQueryForString()
                        }
                        queued = true
                    } catch (e: SQLiteDoneException) {
                        // No stored demand with this id
                    }
                    val message = if (queued) {
                        viewModel.context.getString(R.string.title_error_invitation_approval_queued)
                            .let { Message2(false, it, "") }
                    } else {
                        // A new demand is stored with its three ids and client name, and the
                        // approved message is shown.
                        val values = ContentValues()
                        values.put("DEMAND_ID", demandRecord.demandId)
                        values.put("PERSONAL_ID_COLUMN", demandRecord.personalId)
                        values.put("NETWORK_ID_COLUMN", demandRecord.networkId)
                        values.put("ENCRYPTED_ID_COLUMN", demandRecord.encryptedId)
                        values.put("CLIENT_NAME", demandRecord.clientName)
                        mailDb.writableDb().insert("DEMANDS", null, values)
                        viewModel.context.getString(R.string.title_invitation_approved).let {
                            val message = viewModel.context.getString(
                                R.string.title_invitation_approved_description
                            )
                            Message2(true, it, message)
                        }
                    }
                    viewModel.state.setValue(message)
                } else {
                    val rejected = viewModel.context.getString(R.string.title_error_invitation_approval_rejected)
                    viewModel.state.setValue(Message2(false, rejected, ""))
                }
            }
        }
        // Redraws the menu rows whenever the activity starts again with the menu showing.
        findViewById<RecyclerView>(R.id.device_menu).run {
            if (visibility == View.VISIBLE) {
                deviceMenuAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Steps back one screen by posting an earlier state. A running search stops the BLE scanner
     * and returns to Connecting; Flag, SerialChanged and Reset go to Connecting; DeviceNamed goes
     * to Reset; Percent resets the session; Connecting posts Success, which passes the press to
     * the dispatcher. The card-issuing states and Scanned cancel the current device and close the
     * connection, and any other state asks to connect again. With no state yet, back does nothing.
     */
    override fun onBackPressed() {
        val value = viewModel.state.value
        if (value != null) {
            when (value) {
                is Cleared -> {
                    BleScanner.Holder.instance.stop()
                    viewModel.state.setValue(Connecting.INSTANCE)
                }
                is Flag, is SerialChanged, Reset.INSTANCE -> {
                    viewModel.state.setValue(Connecting.INSTANCE)
                }
                is DeviceNamed -> {
                    viewModel.state.setValue(Reset.INSTANCE)
                }
                is Percent -> viewModel.resetSession()
                is Connecting -> {
                    viewModel.state.setValue(Success.INSTANCE)
                }
                is Tick, Empty.INSTANCE, Unknown.INSTANCE, ScanStarted.INSTANCE, is Scanned -> {
                    // Cancels the held device, if there is one, before closing the connection.
                    val device = DeviceController.InstanceHolder.INSTANCE.currentDevice
                    device?.cancel()
                    viewModel.connection.close()
                }
                else -> viewModel.requestConnect()
            }
        }
    }

    companion object {
        const val ZERO = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Built first because stateHandler and the helper screens call viewsManager; the list
        // names every view that a showOnly call may switch.
        viewsManager = ViewToggler(listOf(
                version_text,
                action_cancel,
                action_main,
                action_cancel_error,
                text_title,
                text_description,
                text_access_id,
                action_progress,
                wait_text,
                action_percent,
                device_list,
                bluetooth_scan_image,
                magnifier_image,
                search_progress,
                device_menu,
                action_additional,
                text_description_additional,
                text_description_underline,
                text_title_additional,
                error_image,
                choose_boot_loader_file_button
        ))
        findViewById<TextView>(R.id.version_text).text = "2.7246"

        // The observers are registered before the adapters are created; LiveData delivers only
        // once the activity is started, so both adapters exist by the first event.
        viewModel.state.observe(this, stateHandler)
        viewModel.devices.observe(this, beaconsHandler)
        // A tap selects the device by id, and a long press calls select.
        beaconsAdapter = DeviceListAdapter(onBeaconClick, onBeaconLongClick)
        findViewById<RecyclerView>(R.id.device_list).adapter = beaconsAdapter
        deviceMenuAdapter = MenuListAdapter(lifecycleScope)
        findViewById<RecyclerView>(R.id.device_menu).adapter = deviceMenuAdapter
        // This layout animation replays on each MenuItemsLoaded through scheduleLayoutAnimation.
        findViewById<RecyclerView>(R.id.device_menu).layoutAnimation =
                AnimationUtils.loadLayoutAnimation(this, R.anim.menu_layout_animation)

    }
}
