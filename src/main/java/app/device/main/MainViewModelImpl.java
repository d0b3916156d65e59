/*
 * Backs the device screens: every outcome is published as an Event on the state LiveData, and
 * scanned beacons go to devices. A scan starts after a permission check, a beacon is selected, and
 * connectDevice hands a model-specific connect task to the shared DeviceController's handler.
 * Later commands (readCards, issueMasterCards, stopDemand) go to that controller's current Device
 * and start the timeout countdown. File actions read the whole content at a URI, check its kind,
 * then write it to the device or hand it to UploadSession or BluetoothSession. The constructor
 * registers two listeners in shared static registries, and onCleared removes those same instances,
 * closes the request database and stops the scan; nearly all methods publish with setValue and so
 * must run on the main thread.
 */
package app.device.main;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import app.access.api.AckCallback;
import app.access.api.AckCallbackA;
import app.access.api.AckCallbackB;
import app.access.api.AckCallbackC;
import app.access.api.BeaconCallback;
import app.access.api.BeaconDispatcher;
import app.access.api.BeaconNotifier;
import app.access.api.BeaconRouter;
import app.access.api.ClassicDiscovery;
import app.access.api.ConnectionCallback;
import app.access.api.ConnectionCallbackD;
import app.access.api.ConnectionCallbackE;
import app.access.api.Device;
import app.access.api.DeviceController;
import app.access.api.DiscoveryEventHandler;
import app.access.api.DiscoveryListener;
import app.access.api.ExtendedDiscovery;
import app.access.api.FifthSyncCallback;
import app.access.api.FirstSyncCallback;
import app.access.api.FourthSyncCallback;
import app.access.api.LegacyDiscovery;
import app.access.api.MailDatabase;
import app.access.api.ReaderDevice;
import app.access.api.ReaderEventAdapter;
import app.access.api.ReaderEventHandler;
import app.access.api.ReaderConfigHandler;
import app.access.api.ReaderV2ConfigHandler;
import app.access.api.SecondSyncCallback;
import app.access.api.SixthSyncCallback;
import app.access.api.ThirdSyncCallback;

import app.scan.state.Cancelled;
import app.scan.state.Completed;
import app.scan.state.Connected;
import app.scan.state.Connecting;
import app.scan.state.DeviceBusy;
import app.scan.state.DeviceSelected;
import app.scan.state.Empty;
import app.scan.state.ErrorMessage;
import app.scan.state.Event;
import app.scan.state.FileSelected;
import app.scan.state.FileUriSelected;
import app.scan.state.FilesPicked;
import app.scan.state.FilesSelected;
import app.scan.state.FirmwareUpdateStarted;
import app.scan.state.IsTypeTwoFile;
import app.scan.state.LicenseFiles;
import app.scan.state.MenuItemsLoaded;
import app.scan.state.Paused;
import app.scan.state.PermissionRequest;
import app.scan.state.Retry;
import app.scan.state.ScanReport;
import app.scan.state.ScanStarted;
import app.scan.state.SerialChanged;
import app.scan.state.Tick;
import app.scan.state.Unknown;
import app.scan.state.Unsupported;
import app.scan.state.Cleared;
import app.scan.state.DeviceNamed;
import app.scan.state.FilesReady;
import app.scan.state.IsTypeThreeFile;
import app.scan.state.Uploaded;
import app.ui.animation.DocumentResult;
import app.ui.animation.OpenUri;

import app.bluetooth.DeviceCache;
import app.bluetooth.TransportFactory;
import app.packet.CryptoFramer;
import app.packet.BleScanner;
import app.beacon.Beacon;
import app.device.BlockCipher;
import app.device.DeviceUtilsKt;
import app.session.ListenerRegistry;
import app.session.UploadSession;
import app.session.upload.BlockUploader;
import app.session.listener.UploadListener;
import app.protocol.Firmware;
import app.protocol.License;
import app.protocol.MacAddress;
import app.protocol.ProfileHeader;
import app.protocol.Protocol;
import app.location.provider.LocationServiceProvider;
import app.location.provider.NfcRequirement;
import app.eeprom.AccessWriter;
import app.device.task.ProfileRequests;
import app.device.protocol.ConfigReadTask;
import app.reader.session.ConfigReader;
import app.bluetooth.profile.ConfigQuery;
import app.device.led.BluetoothSession;
import device.menu.MenuPager;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.bluetooth.Transport;
import kotlin.jvm.internal.Intrinsics;

import org.fenvinia.acmc.R;

public final class MainViewModelImpl extends ViewModel implements MainViewModel {
    public static final MainViewModelImpl COMPANION = null;
    /**
     * Key passed to requestList.countMatchingRequests by notifyDemandCount and
     * countPendingDemands.
     */
    public static final UUID serviceUuid;
    public static final BlockCipher.Key firmwareKey;
    /**
     * Set by selectDeviceById and select; connectDevice and sendFirmwareFile do nothing while it
     * is null.
     */
    public Beacon selectedDevice;
    /**
     * Page source for setCounter, incrementCounter and decrementCounter; while it is null they
     * publish Connecting instead of MenuItemsLoaded.
     */
    public MenuPager sessionCounter;
    /**
     * Set to true by startFirmwareUpdate before anything in it can fail; exposed as isBusy and
     * setBusy.
     */
    public boolean firmwareUpdating;
    public final Context context;
    public final MailDatabase requestList;
    /**
     * Single channel for screen events, starting as Connecting. Each value replaces the last, so
     * an observer that is not active when two values are set in a row only receives the later one.
     */
    public final MutableLiveData<Event> state;
    public final MutableLiveData<List<Beacon>> devices;
    /**
     * Lazy hands back the same DeviceEventListener on every getValue, which lets onCleared remove
     * exactly the listener the constructor added.
     */
    public final Lazy lazyGateway;
    public final TimeoutRunner timeout;
    /**
     * Kept so onCleared can remove this same instance from the static ListenerRegistry.listeners.
     */
    private final ConnectedCallback connectedCallback;

    static {
        // Parsed once when the class loads; checkNotNullExpressionValue is a Kotlin intrinsic that
        // throws NullPointerException naming the expression if the value is null.
        UUID fromString = UUID.fromString("6DBA3E9E-F6E0-4B65-B6A8-1C259E306918");
        Intrinsics.checkNotNullExpressionValue(fromString, "fromString(\"6DBA3E9E-F6E0-4B65-B6A8-1C259E306918\")");
        serviceUuid = fromString;
        firmwareKey = new BlockCipher.Key(0, 0, 0, 0, 0, 0, 0, 0);
    }

    // Other names of serviceUuid; declared after the block above, which sets it.
    public static final UUID SERVICE_UUID = serviceUuid;
    public static final UUID DEVICE_GUID = serviceUuid;

    /** Stops the running BLE scan. */
    public final Callable<Object> stopScanEvent = new Callable<Object>() {
        @Override
        public Object call() {
            BleScanner.Holder.instance.stop();
            return null;
        }
    };

    /**
     * Both arguments must be non-null; checkNotNullParameter throws NullPointerException
     * otherwise. state is assigned before any listener is registered, so a callback that fires
     * during construction already has a LiveData to write to.
     */
    public MainViewModelImpl(Context context, MailDatabase requestList) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(requestList, "requestList");
        this.context = context;
        this.requestList = requestList;
        this.state = new MutableLiveData<>(Connecting.INSTANCE);
        this.devices = new MutableLiveData<>();
        lazyGateway = LazyKt.lazy(new GatewayFactory());
        // getValue creates the gateway right away rather than on first use, and registers it with
        // the shared controller.
        DeviceController.InstanceHolder.INSTANCE.addListener((DeviceEventListener) lazyGateway.getValue());
        ListenerRegistry registry = ListenerRegistry.INSTANCE;
        ConnectedCallback onConnected = new ConnectedCallback();
        connectedCallback = onConnected;
        Intrinsics.checkNotNullParameter(onConnected, "onConnectedToReader");
        List<Function1<MacAddress, Unit>> connectionListeners = ListenerRegistry.listeners;
        // The contains check keeps a single registration of this instance. The list is static and
        // outlives this view model, so onCleared has to take it out again.
        if (!connectionListeners.contains(onConnected)) {
            connectionListeners.add(onConnected);
        }
        timeout = new TimeoutRunner(this);
    }

    /**
     * Function1 adapter that receives the reader's MacAddress and publishes SerialChanged. It
     * calls setValue, so ListenerRegistry must invoke it on the main thread.
     */
    private final class ConnectedCallback extends Lambda implements Function1 {
        @Override
        public Object invoke(Object obj) {
            MacAddress mac = (MacAddress) obj;
            Intrinsics.checkNotNullParameter(mac, "it");
            MainViewModelImpl.this.state.setValue(new SerialChanged(mac));
            return Unit.INSTANCE;
        }

        public ConnectedCallback() {
            // Arity 1 for Kotlin's Lambda base class, matching Function1.
            super(1);
        }
    }

    /**
     * Function0 handed to LazyKt.lazy, which by default synchronizes, so it runs at most once and
     * builds the DeviceEventListener bound to this view model.
     */
    private final class GatewayFactory extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            MainViewModelImpl viewModel = MainViewModelImpl.this;
            Objects.requireNonNull(viewModel);
            return new DeviceEventListener(viewModel);
        }

        public GatewayFactory() {
            super(0);
        }
    }

    /**
     * A null message skips the DeviceSelected event, but the timer check still runs. The timer
     * starts only when the shared controller's state has ordinal 8 or 9. Example: ordinal 8 with
     * message "x" publishes DeviceSelected("x") and then starts a 60250 countdown with a 1000
     * step; ordinal 3 only publishes.
     */
    public static final void onStatusMessage(MainViewModelImpl viewModel, String message) {
        Objects.requireNonNull(viewModel);
        if (message != null) {
            viewModel.state.setValue(new DeviceSelected(message));
        }
        int ordinal = DeviceController.InstanceHolder.INSTANCE.state.ordinal();
        if (ordinal == 8 || ordinal == 9) {
            viewModel.timeout.startTimer(60250L, 1000L);
        }
    }

    /**
     * Static, so callers pass the view model in; defaults is a bit mask. Example: loadFirmware
     * passes 6 = 2 | 4, so blockSize becomes 248 and the uploader gets a new FileUploaderListener;
     * with 0, blockSize stays as passed and the uploader gets null. It publishes with postValue,
     * unlike the other methods, so it may be called off the main thread.
     */
    public static void startFirmwareUpdate(MainViewModelImpl viewModel, byte[] fileBytes, int blockSize,
            UploadListener listener, int defaults) {
        // bits of "defaults" select the default block size and the default listener
        if ((defaults & 2) != 0) {
            blockSize = 248;
        }
        FileUploaderListener uploadListener;
        if ((defaults & 4) != 0) {
            Objects.requireNonNull(viewModel);
            uploadListener = new FileUploaderListener(viewModel);
        } else {
            uploadListener = null;
        }
        viewModel.firmwareUpdating = true;
        Device device = DeviceController.InstanceHolder.INSTANCE.device;
        if (device != null) {
            device.close();
        }
        // postValue delivers FirmwareUpdateStarted on the main thread later, not synchronously.
        viewModel.state.postValue(FirmwareUpdateStarted.INSTANCE);
        try {
            // Firmware parses the raw file. An IOException from it skips the whole upload setup,
            // leaving the printed trace and the state already posted.
            byte[] firmware = new Firmware(fileBytes).firmware;
            UploadSession session = UploadSession.instance;
            Intrinsics.checkNotNullExpressionValue(firmware, "firmware");
            BlockUploader task = new BlockUploader(firmware, blockSize, uploadListener);
            Intrinsics.checkNotNullParameter(task, "task");
            // removeCallbacksAndMessages(null) drops every pending callback and message on the
            // upload handler, so queued steps of an earlier upload do not run against the uploader
            // and command stored next.
            Handler handler = UploadSession.handler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            // Stored in UploadSession's static fields: the uploader first, then the first command
            // it creates.
            UploadSession.uploader = task;
            UploadSession.command = task.createCommand();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a selected beacon nothing happens. Otherwise it resets controller.fault, records the
     * device name as modelCode, and switches on the ordinal of the model detected from that name.
     * Each case reuses controller.handler or builds one over a TransportFactory transport, then
     * sends message 2 carrying a connect task whose callback is bound to the controller. Cases 1–4
     * frame with Protocol and use AccessWriter; cases 5–25 frame with CryptoFramer and use
     * ProfileRequests (5, 6), ConfigReader (7, 8, 13), ConfigReadTask (19–21) or ConfigQuery (all
     * the rest).
     */
    public void connectDevice(String pin) {
        Beacon deviceInfo = selectedDevice;
        if (deviceInfo != null) {
            final DeviceController controller = DeviceController.InstanceHolder.INSTANCE;
            Context context = this.context;
            BluetoothDevice bd = deviceInfo.getDevice();
            controller.fault = null;
            controller.modelCode = bd.getName();
            boolean found = false;
            try {
                // detectModel maps the advertised name to a model. Ordinal 0 and any ordinal past
                // 25 reach the default case.
                switch (DeviceController.detectModel(bd.getName()).ordinal()) {
                    case 1: {
                        final DeviceController.ControllerHandler handler = controller.handler;
                        // An existing handler is kept with the transport and framer it was first
                        // built with; a new one, tied to this device, is made only when none
                        // exists. The task object travels as the obj of message 2.
                        final DeviceController.ControllerHandler finalInstance = handler == null ? new DeviceController.ControllerHandler(TransportFactory.create(context, bd, new Protocol()), null) : handler;
                        controller.handler = finalInstance;
                        final BeaconCallback callback = new BeaconCallback(controller);
                        // Cases 1 and 2 send false and no PIN, whatever the controller reports
                        // about authentication.
                        finalInstance.obtainMessage(2, new AccessWriter(callback, false, null)).sendToTarget();
                        found = true;
                        break;
                    }
                    case 2: {
                        final DeviceController.ControllerHandler handler1 = controller.handler;
                        final DeviceController.ControllerHandler finalInstance3 = handler1 == null ? new DeviceController.ControllerHandler(TransportFactory.create(context, bd, new Protocol()), null) : handler1;
                        controller.handler = finalInstance3;
                        final BeaconDispatcher callback3 = new BeaconDispatcher(controller);
                        finalInstance3.obtainMessage(2, new AccessWriter(callback3, false, null)).sendToTarget();
                        found = true;
                        break;
                    }
                    case 3: {
                        final DeviceController.ControllerHandler handler2 = controller.handler;
                        final DeviceController.ControllerHandler finalInstance4 = handler2 == null ? new DeviceController.ControllerHandler(TransportFactory.create(context, bd, new Protocol()), null) : handler2;
                        controller.handler = finalInstance4;
                        final BeaconNotifier callback4 = new BeaconNotifier(controller);
                        // From case 3 on, the task gets the controller's auth requirement and the
                        // given pin, which is null when reached through requestConnect.
                        boolean requiresAuth = controller.isAuthRequired();
                        finalInstance4.obtainMessage(2, new AccessWriter(callback4, requiresAuth, pin)).sendToTarget();
                        found = true;
                        break;
                    }
                    case 4: {
                        // Case 4 splits on the controller's variant: variant 1 gets a BeaconRouter
                        // callback, any other variant a ReaderEventAdapter.
                        if (controller.getVariant() == 1) {
                            final DeviceController.ControllerHandler handler3 = controller.handler;
                            final DeviceController.ControllerHandler finalInstance2 = handler3 == null ? new DeviceController.ControllerHandler(TransportFactory.create(context, bd, new Protocol()), null) : handler3;
                            controller.handler = finalInstance2;
                            final BeaconRouter callback5 = new BeaconRouter(controller);
                            boolean requiresAuth = controller.isAuthRequired();
                            finalInstance2.obtainMessage(2, new AccessWriter(callback5, requiresAuth, pin)).sendToTarget();
                            found = true;
                            break;
                        }
                        final DeviceController.ControllerHandler handler4 = controller.handler;
                        final DeviceController.ControllerHandler finalInstance5 = handler4 == null ? new DeviceController.ControllerHandler(TransportFactory.create(context, bd, new Protocol()), null) : handler4;
                        controller.handler = finalInstance5;
                        final ReaderEventAdapter callback6 = new ReaderEventAdapter(controller);
                        boolean requiresAuth = controller.isAuthRequired();
                        finalInstance5.obtainMessage(2, new AccessWriter(callback6, requiresAuth, pin)).sendToTarget();
                        found = true;
                        break;
                    }
                    case 5: {
                        final DeviceController.ControllerHandler handler5 = controller.handler;
                        // From here on the transport frames with CryptoFramer instead of Protocol.
                        final DeviceController.ControllerHandler finalInstance6 = handler5 == null ? new DeviceController.ControllerHandler(TransportFactory.create(context, bd, new CryptoFramer()), null) : handler5;
                        controller.handler = finalInstance6;
                        final DiscoveryEventHandler callback7 = new DiscoveryEventHandler(controller);
                        boolean requiresAuth = controller.isAuthRequired();
                        finalInstance6.obtainMessage(2, new ProfileRequests(callback7, requiresAuth, pin)).sendToTarget();
                        found = true;
                        break;
                    }
                    case 6: {
                        final DeviceController.ControllerHandler handler6 = controller.handler;
                        final DeviceController.ControllerHandler finalInstance7 = handler6 == null ? new DeviceController.ControllerHandler(TransportFactory.create(context, bd, new CryptoFramer()), null) : handler6;
                        controller.handler = finalInstance7;
                        final ReaderEventHandler callback8 = new ReaderEventHandler(controller);
                        boolean requiresAuth = controller.isAuthRequired();
                        finalInstance7.obtainMessage(2, new ProfileRequests(callback8, requiresAuth, pin)).sendToTarget();
                        found = true;
                        break;
                    }
                    case 7: {
                        final DeviceController.ControllerHandler handler7 = controller.handler;
                        final DeviceController.ControllerHandler finalInstance8 = handler7 == null ? new DeviceController.ControllerHandler(TransportFactory.create(context, bd, new CryptoFramer()), null) : handler7;
                        controller.handler = finalInstance8;
                        final ReaderConfigHandler callback9 = new ReaderConfigHandler(controller);
                        boolean requiresAuth = controller.isAuthRequired();
                        // Models 7, 8 and 13 send a ConfigReader task; the callback class is what
                        // differs between them.
                        finalInstance8.obtainMessage(2, new ConfigReader(callback9, requiresAuth, pin)).sendToTarget();
                        found = true;
                        break;
                    }
                    case 8: {
                        final DeviceController.ControllerHandler handler8 = controller.handler;
                        final DeviceController.ControllerHandler finalInstance9 = handler8 == null ? new DeviceController.ControllerHandler(TransportFactory.create(context, bd, new CryptoFramer()), null) : handler8;
                        controller.handler = finalInstance9;
                        final ReaderV2ConfigHandler callback10 = new ReaderV2ConfigHandler(controller);
                        boolean requiresAuth = controller.isAuthRequired();
                        finalInstance9.obtainMessage(2, new ConfigReader(callback10, requiresAuth, pin)).sendToTarget();
                        found = true;
                        break;
                    }
                    case 9: {
                        final DeviceController.ControllerHandler handler9 = controller.handler;
                        final DeviceController.ControllerHandler finalInstance10 = handler9 == null ? new DeviceController.ControllerHandler(TransportFactory.create(context, bd, new CryptoFramer()), null) : handler9;
                        controller.handler = finalInstance10;
                        final ClassicDiscovery callback11 = new ClassicDiscovery(controller);
                        boolean requiresAuth = controller.isAuthRequired();
                        finalInstance10.obtainMessage(2, new ConfigQuery(callback11, requiresAuth, pin)).sendToTarget();
                        found = true;
                        break;
                    }
                    case 10: {
                        final DeviceController.ControllerHandler handler10 = controller.handler;
                        final DeviceController.ControllerHandler finalInstance11 = handler10 == null ? new DeviceController.ControllerHandler(TransportFactory.create(context, bd, new CryptoFramer()), null) : handler10;
                        controller.handler = finalInstance11;
                        final ExtendedDiscovery callback12 = new ExtendedDiscovery(controller);
                        boolean requiresAuth = controller.isAuthRequired();
                        finalInstance11.obtainMessage(2, new ConfigQuery(callback12, requiresAuth, pin)).sendToTarget();
                        found = true;
                        break;
                    }
                    case 11: {
                        final DeviceController.ControllerHandler handler11 = controller.handler;
                        final DeviceController.ControllerHandler finalInstance12 = handler11 == null ? new DeviceController.ControllerHandler(TransportFactory.create(context, bd, new CryptoFramer()), null) : handler11;
                        controller.handler = finalInstance12;
                        final FirstSyncCallback callback13 = new FirstSyncCallback(controller);
                        boolean requiresAuth = controller.isAuthRequired();
                        finalInstance12.obtainMessage(2, new ConfigQuery(callback13, requiresAuth, pin)).sendToTarget();
                        found = true;
                        break;
                    }
                    case 12: {
                        final DeviceController.ControllerHandler handler12 = controller.handler;
                        final DeviceController.ControllerHandler finalInstance13 = handler12 == null ? new DeviceController.ControllerHandler(TransportFactory.create(context, bd, new CryptoFramer()), null) : handler12;
                        controller.handler = finalInstance13;
                        final SecondSyncCallback callback14 = new SecondSyncCallback(controller);
                        boolean requiresAuth = controller.isAuthRequired();
                        finalInstance13.obtainMessage(2, new ConfigQuery(callback14, requiresAuth, pin)).sendToTarget();
                        found = true;
                        break;
                    }
                    case 13: {
                        final DeviceController.ControllerHandler handler13 = controller.handler;
                        final DeviceController.ControllerHandler finalInstance14 = handler13 == null ? new DeviceController.ControllerHandler(TransportFactory.create(context, bd, new CryptoFramer()), null) : handler13;
                        controller.handler = finalInstance14;
                        final DiscoveryListener callback15 = new DiscoveryListener(controller);
                        boolean requiresAuth = controller.isAuthRequired();
                        finalInstance14.obtainMessage(2, new ConfigReader(callback15, requiresAuth, pin)).sendToTarget();
                        found = true;
                        break;
                    }
                    case 14: {
                        final DeviceController.ControllerHandler handler14 = controller.handler;
                        final DeviceController.ControllerHandler finalInstance15 = handler14 == null ? new DeviceController.ControllerHandler(TransportFactory.create(context, bd, new CryptoFramer()), null) : handler14;
                        controller.handler = finalInstance15;
                        final LegacyDiscovery callback16 = new LegacyDiscovery(controller);
                        boolean requiresAuth = controller.isAuthRequired();
                        finalInstance15.obtainMessage(2, new ConfigQuery(callback16, requiresAuth, pin)).sendToTarget();
                        found = true;
                        break;
                    }
                    case 15: {
                        final DeviceController.ControllerHandler handler15 = controller.handler;
                        DeviceController.ControllerHandler finalInstance16 = handler15 == null ? new DeviceController.ControllerHandler(TransportFactory.create(context, bd, new CryptoFramer()), null) : handler15;
                        controller.handler = finalInstance16;
                        final ThirdSyncCallback callback17 = new ThirdSyncCallback(controller);
                        boolean requiresAuth = controller.isAuthRequired();
                        finalInstance16.obtainMessage(2, new ConfigQuery(callback17, requiresAuth, pin)).sendToTarget();
                        found = true;
                        break;
                    }
                    case 16: {
                        final DeviceController.ControllerHandler handler16 = controller.handler;
                        final DeviceController.ControllerHandler finalInstance17 = handler16 == null ? new DeviceController.ControllerHandler(TransportFactory.create(context, bd, new CryptoFramer()), null) : handler16;
                        controller.handler = finalInstance17;
                        final FourthSyncCallback callback18 = new FourthSyncCallback(controller);
                        boolean requiresAuth = controller.isAuthRequired();
                        finalInstance17.obtainMessage(2, new ConfigQuery(callback18, requiresAuth, pin)).sendToTarget();
                        found = true;
                        break;
                    }
                    case 17: {
                        final DeviceController.ControllerHandler handler17 = controller.handler;
                        final DeviceController.ControllerHandler finalInstance18 = handler17 == null ? new DeviceController.ControllerHandler(TransportFactory.create(context, bd, new CryptoFramer()), null) : handler17;
                        controller.handler = finalInstance18;
                        final FifthSyncCallback callback19 = new FifthSyncCallback(controller);
                        boolean requiresAuth = controller.isAuthRequired();
                        finalInstance18.obtainMessage(2, new ConfigQuery(callback19, requiresAuth, pin)).sendToTarget();
                        found = true;
                        break;
                    }
                    case 18: {
                        final DeviceController.ControllerHandler handler18 = controller.handler;
                        final DeviceController.ControllerHandler finalInstance19 = handler18 == null ? new DeviceController.ControllerHandler(TransportFactory.create(context, bd, new CryptoFramer()), null) : handler18;
                        controller.handler = finalInstance19;
                        final SixthSyncCallback callback20 = new SixthSyncCallback(controller);
                        boolean requiresAuth = controller.isAuthRequired();
                        finalInstance19.obtainMessage(2, new ConfigQuery(callback20, requiresAuth, pin)).sendToTarget();
                        found = true;
                        break;
                    }
                    case 19: {
                        final DeviceController.ControllerHandler handler19 = controller.handler;
                        final DeviceController.ControllerHandler finalInstance20 = handler19 == null ? new DeviceController.ControllerHandler(TransportFactory.create(context, bd, new CryptoFramer()), null) : handler19;
                        controller.handler = finalInstance20;
                        final ConnectionCallbackE callback21 = new ConnectionCallbackE(controller);
                        boolean requiresAuth = controller.isAuthRequired();
                        // Models 19, 20 and 21 are the ones that send a ConfigReadTask.
                        finalInstance20.obtainMessage(2, new ConfigReadTask(callback21, requiresAuth, pin)).sendToTarget();
                        found = true;
                        break;
                    }
                    case 20: {
                        final DeviceController.ControllerHandler handler20 = controller.handler;
                        final DeviceController.ControllerHandler finalInstance21 = handler20 == null ? new DeviceController.ControllerHandler(TransportFactory.create(context, bd, new CryptoFramer()), null) : handler20;
                        controller.handler = finalInstance21;
                        final ConnectionCallback callback22 = new ConnectionCallback(controller);
                        boolean requiresAuth = controller.isAuthRequired();
                        finalInstance21.obtainMessage(2, new ConfigReadTask(callback22, requiresAuth, pin)).sendToTarget();
                        found = true;
                        break;
                    }
                    case 21: {
                        final DeviceController.ControllerHandler handler21 = controller.handler;
                        final DeviceController.ControllerHandler finalInstance22 = handler21 == null ? new DeviceController.ControllerHandler(TransportFactory.create(context, bd, new CryptoFramer()), null) : handler21;
                        controller.handler = finalInstance22;
                        final ConnectionCallbackD callback23 = new ConnectionCallbackD(controller);
                        boolean requiresAuth = controller.isAuthRequired();
                        finalInstance22.obtainMessage(2, new ConfigReadTask(callback23, requiresAuth, pin)).sendToTarget();
                        found = true;
                        break;
                    }
                    case 22: {
                        final DeviceController.ControllerHandler handler22 = controller.handler;
                        final DeviceController.ControllerHandler finalInstance23 = handler22 == null ? new DeviceController.ControllerHandler(TransportFactory.create(context, bd, new CryptoFramer()), null) : handler22;
                        controller.handler = finalInstance23;
                        final AckCallback callback24 = new AckCallback(controller);
                        boolean requiresAuth = controller.isAuthRequired();
                        finalInstance23.obtainMessage(2, new ConfigQuery(callback24, requiresAuth, pin)).sendToTarget();
                        found = true;
                        break;
                    }
                    case 23: {
                        final DeviceController.ControllerHandler handler23 = controller.handler;
                        final DeviceController.ControllerHandler finalInstance24 = handler23 == null ? new DeviceController.ControllerHandler(TransportFactory.create(context, bd, new CryptoFramer()), null) : handler23;
                        controller.handler = finalInstance24;
                        final AckCallbackC callback25 = new AckCallbackC(controller);
                        boolean requiresAuth = controller.isAuthRequired();
                        finalInstance24.obtainMessage(2, new ConfigQuery(callback25, requiresAuth, pin)).sendToTarget();
                        found = true;
                        break;
                    }
                    case 24: {
                        final DeviceController.ControllerHandler handler24 = controller.handler;
                        final DeviceController.ControllerHandler finalInstance25 = handler24 == null ? new DeviceController.ControllerHandler(TransportFactory.create(context, bd, new CryptoFramer()), null) : handler24;
                        controller.handler = finalInstance25;
                        final AckCallbackB callback26 = new AckCallbackB(controller);
                        boolean requiresAuth = controller.isAuthRequired();
                        finalInstance25.obtainMessage(2, new ConfigQuery(callback26, requiresAuth, pin)).sendToTarget();
                        found = true;
                        break;
                    }
                    case 25: {
                        final DeviceController.ControllerHandler handler25 = controller.handler;
                        final DeviceController.ControllerHandler finalInstance26 = handler25 == null ? new DeviceController.ControllerHandler(TransportFactory.create(context, bd, new CryptoFramer()), null) : handler25;
                        controller.handler = finalInstance26;
                        final AckCallbackA callback27 = new AckCallbackA(controller);
                        boolean requiresAuth = controller.isAuthRequired();
                        finalInstance26.obtainMessage(2, new ConfigQuery(callback27, requiresAuth, pin)).sendToTarget();
                        found = true;
                        break;
                    }
                    default:
                        // An unknown model is reported to the controller as Fault(9); found stays
                        // false, so nothing is published here.
                        controller.onFault(new Transport.Fault(9));
                        break;
                }
            } catch (Transport.Fault failure) {
                // A Transport.Fault from any step of the switch also goes to the controller. Each
                // case sets found only after sending, so a throw leaves it false.
                controller.onFault(failure);
            }
            // Only a case that actually sent its task publishes Unsupported.
            if (found) {
                state.setValue(Unsupported.INSTANCE);
            }
        }
    }

    @Override
    public void cancelOperation() {
        state.setValue(Completed.INSTANCE);
    }

    @Override
    public void clearStatus() {
        state.setValue(Connected.INSTANCE);
    }

    @Override
    public void showCancelled() {
        state.setValue(Cancelled.INSTANCE);
    }

    @Override
    public void showPaused() {
        state.setValue(Paused.INSTANCE);
    }

    /**
     * With no device the screen goes back to Connecting. Otherwise Empty and then Tick(10000) are
     * set back to back: an active observer receives both in order, an inactive one only Tick.
     * After readCards the countdown runs 10250 with a 1000 step, 250 longer than the Tick value.
     */
    @Override
    public void beginRead() {
        Device device = DeviceController.InstanceHolder.INSTANCE.device;
        if (device == null) {
            state.setValue(Connecting.INSTANCE);
            return;
        }
        MutableLiveData<Event> sVar = state;
        Empty empty = Empty.INSTANCE;
        sVar.setValue(empty);
        MutableLiveData<Event> sVar2 = state;
        Tick tick = new Tick(10000L);
        sVar2.setValue(tick);
        device.getItems().readCards();
        timeout.startTimer(10250L, 1000L);
    }

    /**
     * Feeds the content at fileUri to the device's ReaderDevice config, and try-with-resources
     * closes the stream on every path. With no device or no config the stream is opened and closed
     * unread and nothing is published. Any exception, including a null stream, becomes an
     * ErrorMessage; String.valueOf turns a missing message into "null".
     */
    public void writeStreamToDevice(Uri fileUri) {
        Intrinsics.checkNotNullParameter(fileUri, "fileUri");
        try (InputStream stream = context.getContentResolver().openInputStream(fileUri)) {
            if (stream == null) {
                throw new IOException(context.getString(R.string.uri_stream_exception));
            }
            Device device = DeviceController.InstanceHolder.INSTANCE.device;
            if (device != null) {
                ReaderDevice config = device.getConfig();
                if (config != null) {
                    config.readFrom(stream);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            state.setValue(new ErrorMessage(String.valueOf(e.getMessage()), null, 2));
        }
    }

    /**
     * Reads and validates the file first, so a bad file fails before the device is looked at; with
     * no device it then returns silently. A device with extended memory does not get the bytes
     * now: a FileWriteListener holding them is set as its callback. Any other device gets
     * write(bytes) at once.
     */
    public void uploadFile(boolean firmwareUpdate, Uri fileUri) {
        Intrinsics.checkNotNullParameter(fileUri, "fileUri");
        try {
            byte[] inputStreamUtil = readUriBytes(firmwareUpdate, fileUri);
            Device device = DeviceController.InstanceHolder.INSTANCE.device;
            if (device == null) {
                return;
            }
            boolean hasExtendedMemory = device.getStatus().hasExtendedMemory();
            if (hasExtendedMemory) {
                device.setCallback(new FileWriteListener(this, inputStreamUtil));
            } else {
                device.write(inputStreamUtil);
            }
        } catch (Exception e) {
            e.printStackTrace();
            state.setValue(new ErrorMessage(String.valueOf(e.getMessage()), null, 2));
        }
    }

    /**
     * The bytes come back unchanged. Any exception from reading or parsing propagates, and
     * uploadFile turns it into an ErrorMessage.
     */
    public final byte[] readUriBytes(boolean firmwareUpdate, Uri uri) throws IOException {
        byte[] inputStreamUtil = readUriContent(uri);
        Context cont = this.context;
        Intrinsics.checkNotNullExpressionValue(inputStreamUtil, "inputStreamUtil.bytes");
        // parsed only to reject files that are not valid firmware
        DeviceUtilsKt.parseFirmware(cont, firmwareUpdate, inputStreamUtil);
        Intrinsics.checkNotNullExpressionValue(inputStreamUtil, "inputStreamUtil.bytes");
        return inputStreamUtil;
    }

    /** The whole content at the URI; a null stream is an IOException with a localized message. */
    private byte[] readUriContent(Uri uri) throws IOException {
        // try-with-resources closes the stream both on return and on exception.
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            if (stream == null) {
                throw new IOException(context.getString(R.string.uri_stream_exception));
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // A 65535-byte buffer. read may return fewer bytes, so chunks are appended until -1;
            // for example, a 100000-byte stream takes at least two reads (65535, then at most
            // 34465).
            byte[] bArr = new byte[0xFFFF];
            while (true) {
                int read = stream.read(bArr);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(bArr, 0, read);
            }
            return byteArrayOutputStream.toByteArray();
        }
    }

    /**
     * The controller is reset and DeviceCache cleared before Connecting is published, so observers
     * react only after both are emptied.
     */
    public void resetSession() {
        DeviceController.InstanceHolder.INSTANCE.reset();
        DeviceCache.clear();
        state.setValue(Connecting.INSTANCE);
    }

    /**
     * A busy device is left open and DeviceBusy is published instead. With no device nothing
     * happens and nothing is published.
     */
    public void closeDevice() {
        Device device = DeviceController.InstanceHolder.INSTANCE.device;
        if (device != null) {
            if (device.isBusy()) {
                state.setValue(DeviceBusy.INSTANCE);
            } else {
                device.close();
            }
        }
    }

    /**
     * Publishes Retry with the number of stored requests matching serviceUuid. It reads
     * requestList, so it must not run after onCleared has closed it.
     */
    @Override
    public void notifyDemandCount() {
        MutableLiveData<Event> sVar = state;
        int demandCount = requestList.countMatchingRequests(serviceUuid);
        sVar.setValue(new Retry(demandCount));
    }

    /**
     * Publishes the files that IsTypeTwoFile accepts as LicenseFiles; upgradeLicenses is another
     * name for this.
     */
    @Override
    public void loadFileList() {
        MutableLiveData<Event> sVar = state;
        Context context = this.context;
        Intrinsics.checkNotNullParameter(context, "context");
        List<File> listFiles = DeviceUtilsKt.listFilesFiltered(context, IsTypeTwoFile.INSTANCE);
        sVar.setValue(new LicenseFiles(listFiles));
    }

    /**
     * The local named error carries any result, including FileSelected on success; with no device
     * it stays null and Connecting is published. When the config reports isConnected, the save is
     * refused with the save-error format filled with the not-ready text. Otherwise exportDevice
     * writes the file, and a failure fills the same format with the exception message, which
     * String.format prints as "null" when absent.
     */
    @Override
    public void saveDeviceData() {
        MutableLiveData<Event> sVar = state;
        Device device = DeviceController.InstanceHolder.INSTANCE.device;
        Event error = null;
        if (device != null) {
            if (device.getConfig().isConnected()) {
                String string = context.getString(R.string.title_device_save_error);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.title_device_save_error)");
                String string2 = context.getString(R.string.title_error_device_not_ready_save);
                String format = String.format(string, Arrays.copyOf(new Object[]{string2}, 1));
                Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
                error = new ErrorMessage(format, null, 2);
            } else {
                try {
                    File file = DeviceUtilsKt.exportDevice(context, device);
                    error = new FileSelected(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    String string3 = context.getString(R.string.title_device_save_error);
                    Intrinsics.checkNotNullExpressionValue(string3, "context.getString(R.string.title_device_save_error)");
                    String format2 = String.format(string3, Arrays.copyOf(new Object[]{e.getMessage()}, 1));
                    Intrinsics.checkNotNullExpressionValue(format2, "java.lang.String.format(format, *args)");
                    error = new ErrorMessage(format2, null, 2);
                }
            }
        }
        sVar.setValue(error == null ? Connecting.INSTANCE : error);
    }

    /**
     * With canceled true it goes straight to loadLocalFiles(true) and skips the permission step.
     * Otherwise a device with extended memory first publishes a PermissionRequest with an
     * NfcRequirement and a callback that lists the files once the screen grants it. Without a
     * device, a status or extended memory, it lists at once.
     */
    public final void loadDeviceFiles(boolean canceled) {
        if (canceled) {
            loadLocalFiles(true);
            return;
        }
        Device device = DeviceController.InstanceHolder.INSTANCE.device;
        boolean hasExtendedMemory = false;
        if (device != null) {
            Device.DeviceStatus status = device.getStatus();
            if (status != null) {
                hasExtendedMemory = status.hasExtendedMemory();
            }
        }
        if (hasExtendedMemory) {
            final LoadLocalFilesCallback callback = new LoadLocalFilesCallback();
            MutableLiveData<Event> sVar = state;
            final Context context = this.context;
            NfcRequirement requirement = new NfcRequirement(context);
            sVar.setValue(new PermissionRequest(requirement, callback));
            return;
        }
        loadLocalFiles(false);
    }

    /**
     * Runs once the permission is granted, and lists with false every time.
     */
    private final class LoadLocalFilesCallback extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            MainViewModelImpl.this.loadLocalFiles(false);
            return Unit.INSTANCE;
        }

        public LoadLocalFilesCallback() {
            super(0);
        }
    }

    /**
     * Scans the regular files directly inside the app's files directory; subdirectories are
     * skipped, not searched. Each file is read whole and parsed, and one that throws is logged and
     * left out, so files and versions stay parallel (index i of versions is the parse of file i).
     * Example: a.bin parses and b.txt throws, giving files [a.bin] and versions [firmware of
     * a.bin].
     */
    public final void loadLocalFiles(boolean canceled) {
        final Context context = this.context;
        Intrinsics.checkNotNullParameter(context, "context");
        final File dir = context.getFilesDir();
        List files = new ArrayList();
        List versions = new ArrayList();
        Intrinsics.checkNotNullExpressionValue(dir, "dirToFilter");
        if (dir.isDirectory()) {
            // listFiles returns null on an I/O error; the report then carries empty lists.
            File[] listFiles = dir.listFiles();
            if (listFiles != null) {
                for (File file : listFiles) {
                    if (!file.isDirectory()) {
                        try {
                            Intrinsics.checkNotNullExpressionValue(file, "file");
                            InputStream inputStream = new FileInputStream(file);
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            byte[] bArr = new byte[0xFFFF];
                            while (true) {
                                int read = inputStream.read(bArr);
                                if (read == -1) {
                                    break;
                                }
                                byteArrayOutputStream.write(bArr, 0, read);
                            }
                            inputStream.close();
                            byte[] inputStreamUtil = byteArrayOutputStream.toByteArray();
                            Intrinsics.checkNotNullExpressionValue(inputStreamUtil, "inputStreamUtil.bytes");
                            // canceled: the Bluetooth-module list, checked as its upload is.
                            Firmware parseFirmware = DeviceUtilsKt.parseFirmware(context, canceled, inputStreamUtil);
                            files.add(file);
                            versions.add(parseFirmware);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        MutableLiveData<Event> sVar = state;
        sVar.setValue(new ScanReport(canceled, files, versions));
    }

    /**
     * Needs a selected beacon, otherwise nothing happens. The file must parse as a License of type
     * 3; any other type throws with unknown_file_name and is shown as an ErrorMessage. A new
     * UploadHandler is created only when the shared BluetoothSession has none; while one exists,
     * the call returns without starting anything or publishing a state.
     */
    public void sendFirmwareFile(Uri fileUri) {
        Intrinsics.checkNotNullParameter(fileUri, "fileUri");
        Beacon it = selectedDevice;
        if (it != null) {
            BluetoothDevice device = it.getDevice();
            Intrinsics.checkNotNullExpressionValue(device, "it.device");
            try {
                byte[] inputStreamUtil = readUriContent(fileUri);
                License license = new License(inputStreamUtil);
                if (license.type == 3) {
                    Context cont = this.context;
                    // Wraps this view model for the upload handler.
                    ViewModelHolder holder = new ViewModelHolder(this);
                    BluetoothSession session = BluetoothSession.SessionHolder.instance;
                    if (session.handler == null) {
                        session.handler = new BluetoothSession.UploadHandler(cont, device, license, holder, null);
                    }
                    return;
                }
                String string2 = context.getString(R.string.unknown_file_name);
                throw new Exception(string2);
            } catch (Exception e) {
                e.printStackTrace();
                MutableLiveData<Event> sVar = state;
                String valueOf = String.valueOf(e.getMessage());
                sVar.setValue(new ErrorMessage(valueOf, null, 2));
            }
        }
    }

    /**
     * Resolves the URI from the file's name alone; when getFileUri returns null nothing is
     * published.
     */
    public void shareFile(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        Context cont = this.context;
        String name = file.getName();
        Intrinsics.checkNotNullExpressionValue(name, "file.name");
        Uri uri = DeviceUtilsKt.getFileUri(cont, name);
        if (uri != null) {
            state.setValue(new FileUriSelected(uri));
        }
    }

    /**
     * Jumps to the given index without checking it against pages here, then publishes the current
     * page's items, or Connecting when there is no pager.
     */
    @Override
    public void setCounter(int index) {
        MenuPager pager = sessionCounter;
        if (pager != null) {
            pager.setCurrentPage(index);
        }
        MutableLiveData<Event> sVar = state;
        MenuPager sessionCounter2 = sessionCounter;
        Event event = sessionCounter2 == null ? null : new MenuItemsLoaded(sessionCounter2.getCurrentItems());
        sVar.setValue(event == null ? Connecting.INSTANCE : event);
    }

    /**
     * Zero when the device lacks demand support. Otherwise it is the stored requests matching
     * serviceUuid plus the row count of the DEMANDS table; for example, 3 matches and 5 rows give
     * 8. moveToFirst is false for an empty table, leaving that part 0, and try-with-resources
     * closes the cursor.
     */
    @Override
    public int countPendingDemands(Device device) {
        Intrinsics.checkNotNullParameter(device, "device");
        boolean supportsDemands = device.getStatus().hasDemandSupport();
        int count = 0;
        if (supportsDemands) {
            int matching = requestList.countMatchingRequests(serviceUuid);
            try (Cursor cursor = requestList.getDatabase().query("DEMANDS", null, null, null, null, null, null)) {
                if (cursor.moveToFirst()) {
                    count = cursor.getCount();
                }
            }
            count += matching;
        }
        return count;
    }

    /**
     * Moves one page back from currentPage without the key check that incrementCounter makes, then
     * republishes the items the same way setCounter does.
     */
    @Override
    public void decrementCounter() {
        MenuPager pager = sessionCounter;
        if (pager != null) {
            pager.setCurrentPage(pager.currentPage - 1);
        }
        MutableLiveData<Event> sVar = state;
        MenuPager sessionCounter2 = sessionCounter;
        Event event = sessionCounter2 == null ? null : new MenuItemsLoaded(sessionCounter2.getCurrentItems());
        sVar.setValue(event == null ? Connecting.INSTANCE : event);
    }

    /**
     * Example: on page 2 with a page 3 in pages, it moves to 3; with no page 3 it stays on 2.
     * Either way the current items are published again.
     */
    @Override
    public void incrementCounter() {
        MenuPager pager = sessionCounter;
        // A menu with no further page, such as the two-item one of MPT and MPK, stays where it is.
        if (pager != null && pager.pages.containsKey(pager.currentPage + 1)) {
            pager.setCurrentPage(pager.currentPage + 1);
        }
        MutableLiveData<Event> sVar = state;
        MenuPager sessionCounter2 = sessionCounter;
        Event event = sessionCounter2 == null ? null : new MenuItemsLoaded(sessionCounter2.getCurrentItems());
        sVar.setValue(event == null ? Connecting.INSTANCE : event);
    }

    /**
     * Publishes the device's file list as FilesPicked; exportLog publishes the same list as
     * FilesSelected. With no device, Connecting is published.
     */
    @Override
    public void exportDevice() {
        MutableLiveData<Event> sVar = state;
        Device device = DeviceController.InstanceHolder.INSTANCE.device;
        Event event = device == null ? null : new FilesPicked(DeviceUtilsKt.listDeviceFiles(context, device));
        sVar.setValue(event == null ? Connecting.INSTANCE : event);
    }

    @Override
    public void exportLog() {
        MutableLiveData<Event> sVar = state;
        Device device = DeviceController.InstanceHolder.INSTANCE.device;
        Event event = device == null ? null : new FilesSelected(DeviceUtilsKt.listDeviceFiles(context, device));
        sVar.setValue(event == null ? Connecting.INSTANCE : event);
    }

    /**
     * Accepts only content whose License.parseType is 2; any other type throws unknown_file_name
     * before the device is consulted. With no device it returns silently after the check.
     */
    public void uploadDataFile(Uri fileUri) {
        Intrinsics.checkNotNullParameter(fileUri, "fileUri");
        try {
            byte[] inputStreamUtil = readUriContent(fileUri);
            int type = License.parseType(inputStreamUtil);
            if (type != 2) {
                throw new IOException(context.getString(R.string.unknown_file_name));
            }
            Device device = DeviceController.InstanceHolder.INSTANCE.device;
            if (device == null) {
                return;
            }
            device.write(inputStreamUtil);
        } catch (Exception e) {
            e.printStackTrace();
            state.setValue(new ErrorMessage(String.valueOf(e.getMessage()), null, 2));
        }
    }

    /**
     * Example: a 16-byte file, or one whose first byte is anything other than 0x9C, is classed
     * UNKNOWN and rejected with unknown_file_name before the device is consulted.
     */
    public void uploadCompanyProfile(Uri fileUri) {
        ProfileHeader.FileKind expected = ProfileHeader.FileKind.COMPANY_PROFILE;
        Intrinsics.checkNotNullParameter(fileUri, "fileUri");
        try {
            byte[] inputStreamUtil = readUriContent(fileUri);
            Intrinsics.checkNotNullExpressionValue(inputStreamUtil, "inputStreamUtil.bytes");
            ProfileHeader.FileKind unknown = ProfileHeader.FileKind.UNKNOWN;
            Intrinsics.checkNotNullParameter(inputStreamUtil, "data");
            // a company profile is at least 17 bytes long and starts with 0x9C
            ProfileHeader.FileKind type = inputStreamUtil.length >= 17 && inputStreamUtil[0] == -100 ? expected : unknown;
            if (type != expected) {
                throw new Exception(context.getString(R.string.unknown_file_name));
            }
            Device device = DeviceController.InstanceHolder.INSTANCE.device;
            if (device == null) {
                return;
            }
            device.write(inputStreamUtil);
        } catch (Exception e) {
            e.printStackTrace();
            state.setValue(new ErrorMessage(String.valueOf(e.getMessage()), null, 2));
        }
    }

    @Override
    public void disconnectDevice() {
        Device device = DeviceController.InstanceHolder.INSTANCE.device;
        if (device != null) {
            device.disconnect();
        }
    }

    /**
     * Called by the lifecycle when the view model is discarded. It undoes the constructor's
     * registrations using the same instances (the lazy gateway and the kept callback), closes
     * requestList and stops the scan; notifyDemandCount and countPendingDemands must not be called
     * after this.
     */
    @Override
    public void onCleared() {
        requestList.close();
        final DeviceController instance = DeviceController.InstanceHolder.INSTANCE;
        DeviceEventListener gateway = (DeviceEventListener) lazyGateway.getValue();
        instance.listeners.remove(gateway);
        ListenerRegistry.listeners.remove(connectedCallback);
        BleScanner.Holder.instance.stop();
    }

    // Other names the callers give members of this class.

    public final MailDatabase getMailDb() {
        return requestList;
    }

    public final MailDatabase getRepository() {
        return requestList;
    }

    /** Busy while a firmware upload runs. */
    public final boolean isBusy() {
        return firmwareUpdating;
    }

    /**
     * Overwrites the flag that startFirmwareUpdate sets to true.
     */
    public final void setBusy(boolean busy) {
        firmwareUpdating = busy;
    }

    /** The countdown of the running card issue; close() stops it. */
    public final TimeoutRunner getConnection() {
        return timeout;
    }

    /**
     * Connects to the selected device without a code. A device that wants one answers with
     * AUTHORIZING, and the screen then asks for the code (connectDevice(pin)).
     */
    public final void requestConnect() {
        connectDevice(null);
    }

    /** Sends the firmware file to the selected device; without a file, lists the firmware files. */
    public final void updateFirmware(Uri fileUri) {
        if (fileUri == null) {
            loadDeviceFiles(false);
        } else {
            sendFirmwareFile(fileUri);
        }
    }

    /** Starts the BLE scan; found readers arrive in devices. */
    public final void scan() {
        // Bluetooth, location and its permission first; the screen asks for what is missing (the
        // helper screen) and scans once they are granted.
        LocationServiceProvider requirement = new LocationServiceProvider(context);
        // When the requirement is not met, this call starts no scan; the screen's callback runs
        // startScan once it is granted.
        if (!requirement.isGranted()) {
            state.setValue(new PermissionRequest(requirement, () -> {
                startScan();
                return Unit.INSTANCE;
            }));
            return;
        }
        startScan();
    }

    /**
     * Publishes Cleared and an empty devices list before starting, so beacons from an earlier scan
     * are gone. start returning false becomes an ErrorMessage, and so does a SecurityException,
     * which Android raises when a required permission is missing.
     */
    private void startScan() {
        state.setValue(Cleared.INSTANCE);
        devices.setValue(new ArrayList<Beacon>());
        try {
            if (!BleScanner.Holder.instance.start(new BeaconScanListener(this))) {
                state.setValue(new ErrorMessage("Bluetooth scanner not ready", null, 2));
            }
        } catch (SecurityException e) {
            state.setValue(new ErrorMessage(String.valueOf(e.getMessage()), null, 2));
        }
    }

    /** Chooses the beacon and offers to connect to it. */
    public final void selectDeviceById(Beacon beacon) {
        // The scan ends here: its end (Flag) would otherwise replace the screens that follow.
        BleScanner.Holder.instance.stop();
        selectedDevice = beacon;
        // The title comes from the model detected from the advertised name, the same detection
        // that connectDevice switches on.
        state.setValue(new DeviceNamed(DeviceController.getDeviceTitle(context, DeviceController.detectModel(beacon.getName()))));
    }

    /** Chooses the beacon and offers the files for it. */
    public final void select(Beacon beacon) {
        // Stops the scan for the same reason as selectDeviceById, then offers the files that
        // IsTypeThreeFile accepts.
        BleScanner.Holder.instance.stop();
        selectedDevice = beacon;
        state.setValue(new FilesReady(DeviceUtilsKt.listFilesFiltered(context, IsTypeThreeFile.INSTANCE)));
    }

    public final void resetConnection() {
        resetSession();
    }

    public final void upgradeLicenses() {
        loadFileList();
    }

    /** Leaves the device, unless it holds unsent changes. */
    public final void reset() {
        closeDevice();
    }

    /** Flashes the picked file to a reader in its boot loader. */
    public final void onBootLoaderFile(DocumentResult result) {
        // Results that are not OpenUri are ignored, with no state change.
        if (!(result instanceof OpenUri)) {
            return;
        }
        try {
            byte[] bytes = readUriContent(((OpenUri) result).getUri());
            // Firmware.check throws on a file it rejects, so loadFirmware runs only for files that
            // pass; the exception text becomes the ErrorMessage.
            Firmware.check(bytes);
            loadFirmware(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            state.setValue(new ErrorMessage(String.valueOf(e.getMessage()), null, 2));
        }
    }

    /** Flashes the firmware with the default block size and upload listener. */
    public final void loadFirmware(byte[] firmware) {
        // 6 = 2 | 4: bit 2 replaces the 0 with 248, and bit 4 replaces the null with a
        // FileUploaderListener.
        startFirmwareUpdate(this, firmware, 0, null, 6);
    }

    /**
     * With no device the screen returns to Connecting and connect is not attempted.
     */
    @Override
    public void apply() {
        Device device = DeviceController.InstanceHolder.INSTANCE.device;
        if (device == null) {
            state.setValue(Connecting.INSTANCE);
            return;
        }
        try {
            device.connect();
        } catch (UnsupportedOperationException e) {
            // MPT/MPK/MP1 take no config writes (ProtocolDevice.connect): an error screen, not a crash.
            state.setValue(new ErrorMessage(context.getString(R.string.title_error_unsupported_operation), null, 2));
        }
    }

    /**
     * Takes the same path as updateFirmware(null): it lists the firmware files, after the
     * permission step when one is needed.
     */
    @Override
    public void upgrade() {
        loadDeviceFiles(false);
    }

    @Override
    public void openLog() {
        state.setValue(Uploaded.INSTANCE);
    }

    /**
     * Runs MasterCardsRequest in viewModelScope, which dispatches on the main thread by default,
     * so its setValue calls are allowed there; the job is cancelled when the view model is
     * cleared.
     */
    @Override
    public void requestMasterCards() {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MasterCardsRequest(null));
    }

    /**
     * Lists the regular firmware files, not the Bluetooth-module ones.
     */
    @Override
    public void refreshFiles() {
        loadLocalFiles(false);
    }

    /**
     * Publishes ScanStarted before asking the device to stop, then starts the same 60250 countdown
     * with a 1000 step that requestMasterCards uses.
     */
    @Override
    public void stopDemand() {
        Device device = DeviceController.InstanceHolder.INSTANCE.device;
        if (device == null) {
            state.setValue(Connecting.INSTANCE);
            return;
        }
        MutableLiveData<Event> sVar = state;
        ScanStarted scanStarted = ScanStarted.INSTANCE;
        sVar.setValue(scanStarted);
        device.getItems().stopDemand();
        timeout.startTimer(60250L, 1000L);
    }

    /**
     * Coroutine body for requestMasterCards. invokeSuspend publishes Unknown, asks the device to
     * issue master cards and starts the countdown, or publishes Connecting when there is no
     * device; it never suspends. invoke runs the same steps directly.
     */
    private final class MasterCardsRequest extends SuspendLambda implements Function2<Object, Object, Object> {
        @Override
        public Object invoke(Object scope, Object continuation) {
            Continuation completion = (Continuation) continuation;
            MainViewModelImpl viewModel = MainViewModelImpl.this;
            if (completion != null) {
                completion.getContext();
            }
            Unit unit = Unit.INSTANCE;
            ResultKt.throwOnFailure(unit);
            Device device = DeviceController.InstanceHolder.INSTANCE.device;
            if (device == null) {
                viewModel.state.setValue(Connecting.INSTANCE);
            } else {
                viewModel.state.setValue(Unknown.INSTANCE);
                device.getItems().issueMasterCards();
                viewModel.timeout.startTimer(60250L, 1000L);
            }
            return unit;
        }

        @Override
        public final Object invokeSuspend(Object result) {
            // throwOnFailure rethrows if the coroutine was resumed with a failure, before any
            // state is touched.
            ResultKt.throwOnFailure(result);
            Device device = DeviceController.InstanceHolder.INSTANCE.device;
            if (device == null) {
                MainViewModelImpl.this.state.setValue(Connecting.INSTANCE);
                return Unit.INSTANCE;
            }
            MainViewModelImpl.this.state.setValue(Unknown.INSTANCE);
            device.getItems().issueMasterCards();
            MainViewModelImpl.this.timeout.startTimer(60250L, 1000L);
            return Unit.INSTANCE;
        }

        public MasterCardsRequest(Continuation<? super MasterCardsRequest> completion) {
            // Arity 2 for the (scope, continuation) pair; completion is the continuation this
            // coroutine reports its result to.
            super(2, (Continuation) completion);
        }

        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> completion) {
            return (Continuation<Unit>) (Continuation) new MasterCardsRequest((Continuation) completion);
        }
    }
}
