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

internal class MainActivity : AppActivity() {

    /**
     * Koin scopes this view model to the activity, so it outlives configuration changes.
     */
    internal val vModel     : MainViewModelImpl  by viewModel()
    private val deviceController : DeviceController by inject()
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

    private val onNewStartClick: (View) -> Unit = {
        vModel.requestConnect()
    }

    private val onUpdateClick: (View) -> Unit = {
        vModel.updateFirmware(null)
    }

    private val onResetSessionClick: (View) -> Unit = {
        vModel.resetSession()
    }

    private val onSendClick: (View) -> Unit = {
        startActivity(Intent(this, ActivityEmailSend::class.java))
    }

    /**
     * Puts the model back into Connecting and clears the busy flag, marks the upload session as
     * reset and drops its pending entries. Unlike cancel, it does not stop a running scan.
     */
    private val onLiveDataClick: (View) -> Unit = {
        vModel.state.value = Connecting
        vModel.isBusy = false
        UploadSession.isReset = true
        UploadSession.pending.clear()
    }

    /**
     * The selected device is set before the state changes, so anything reacting to FilesReady
     * already sees this beacon.
     */
    private val onBeaconFilesClick: (Beacon) -> Unit = { beacon ->
        vModel.selectedDevice = beacon
        vModel.state.value = FilesReady(listFilesFiltered(vModel.context, IsTypeThreeFile))
    }

    /**
     * Same order as for files: the beacon is selected first, then the family name derived from its
     * Bluetooth name is published.
     */
    private val onBeaconInfoClick: (Beacon) -> Unit = { beacon ->
        vModel.selectedDevice = beacon
        vModel.state.value = DeviceNamed(
                DeviceController.getDeviceFamilyName(vModel.context, DeviceController.detectModel(beacon.bluetoothDevice.name))
        )
    }

    private val onScanClick: (View) -> Unit = {
        lifecycleScope.launch {
            // Runs in lifecycleScope, so the dialog's coroutine is cancelled when the activity is
            // destroyed.
            BleScanAction.show(this@MainActivity, onBeaconFilesClick, onBeaconInfoClick)
        }
    }

    override fun getContentView(): Int{
        return R.layout.activity_main
    }

    override fun initView() {

        bCancel.setOnClickListener(onCancelClick)
        bNewStart.setOnClickListener(onNewStartClick)
        bUpdate.setOnClickListener(onUpdateClick)
        bResetSession.setOnClickListener(onResetSessionClick)
        bSend.setOnClickListener(onSendClick)
        bliveData.setOnClickListener(onLiveDataClick)
        bScan.setOnClickListener(onScanClick)
    }
}
