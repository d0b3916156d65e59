/*
 * Translates controller callbacks into view model state. Status and error messages go to
 * onStatusMessage, and onStateChanged maps each state ordinal to a state value, a launched
 * coroutine or a session reset. Ordinal 11 builds a localized error text from the controller's
 * stored fault and detected model. Nothing is handled while a firmware update is running.
 */
package app.device.main;

import android.content.Context;

import app.access.api.Device;
import app.access.api.DeviceConfig;
import app.access.api.DeviceController;
import app.access.api.StateHolder;
import app.packet.BleScanner;
import app.keyeditor.VersionFormatter;
import app.scan.state.Connecting;
import app.scan.state.ErrorMessage;
import app.scan.state.Event;
import app.scan.state.Finished;
import app.scan.state.Ignored;
import app.scan.state.Index;
import app.scan.state.Percent;
import app.scan.state.Resumed;

import androidx.lifecycle.MutableLiveData;

import java.util.Calendar;
import java.util.Objects;

import org.bluetooth.Transport;
import org.fenvinia.acmc.R;
import androidx.lifecycle.ViewModelKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class DeviceEventListener extends DeviceController.ControllerListener {

    public final MainViewModelImpl viewModel;

    @Override // ControllerListener
    public void onStatus(DeviceConfig.IdentifierType type, String message) {
        MainViewModelImpl.onStatusMessage(viewModel, message);
    }

    @Override // ControllerListener
    public void onError(DeviceConfig.IdentifierType type, String id) {
        // The id argument is shown as the status text, the same path that onStatus uses.
        MainViewModelImpl.onStatusMessage(viewModel, id);
    }

    @Override // ControllerListener
    public void onStateChanged(StateHolder.State state, int index) {
        // Returning here also skips the timeout reset at the end, so states arriving during an
        // upload leave the timeout untouched.
        if (viewModel.firmwareUpdating) {
            return;
        }
        int ordinal = state.ordinal();
        // Ordinal 11 takes the error branch below; every other ordinal goes through the switch.
        if (ordinal != 11) {
            switch (ordinal) {
                case 0: {
                    MainViewModelImpl viewModel = this.viewModel;
                    // Clears approvals, resets the controller and stops the scanner before
                    // publishing Ignored, so observers see Ignored only after that cleanup.
                    viewModel.requestList.resetApprovals();
                    DeviceController.InstanceHolder.INSTANCE.reset();
                    BleScanner.Holder.instance.stop();
                    viewModel.state.setValue(Ignored.INSTANCE);
                    break;
                }
                case 1:
                    // Here index carries the percentage; for example, index 40 publishes
                    // Percent(40).
                    viewModel.state.setValue(new Percent(index));
                    break;
                case 2:
                    viewModel.state.setValue(Resumed.INSTANCE);
                    break;
                // Cases 3 and 4 publish no state here; they build a coroutine object and pass it
                // to launch, and requireNonNull fails fast on a null view model.
                case 3: {
                    MainViewModelImpl viewModel = this.viewModel;
                    Objects.requireNonNull(viewModel);
                    BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, completion) -> DeviceReadyCoroutineKt.deviceReady(viewModel, completion));
                    break;
                }
                case 4: {
                    MainViewModelImpl viewModel2 = this.viewModel;
                    Objects.requireNonNull(viewModel2);
                    BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel2), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ApplyingCoroutine(index, viewModel2, null));
                    break;
                }
                case 5: {
                    MainViewModelImpl viewModel = this.viewModel;
                    // Index 0 is shown as Connecting and any other value as Index(index); for
                    // example, 3 gives Index(3).
                    if (index == 0) {
                        viewModel.state.setValue(Connecting.INSTANCE);
                        break;
                    }
                    viewModel.state.setValue(new Index(index));
                    break;
                }
                case 6:
                    viewModel.state.setValue(Finished.INSTANCE);
                    break;
                default:
                    // Unlisted ordinals return early and so do not reset the timeout.
                    return;
            }
        } else {
            MainViewModelImpl viewModel3 = this.viewModel;
            // Approvals are cleared before the message is built, whatever the fault.
            viewModel3.requestList.resetApprovals();
            MutableLiveData<Event> sVar = viewModel3.state;
            Context context = viewModel3.context;
            DeviceController dm = DeviceController.InstanceHolder.INSTANCE;
            // The model comes from the model code the controller last stored, and it decides which
            // authorization text code 2 uses.
            Device.DeviceModel family = DeviceController.detectModel(dm.modelCode);
            Exception exception = dm.fault;
            Calendar calendar = VersionFormatter.calendar;
            String message;
            // Transport fault codes map to fixed texts: 1 is access denied, 2 is model-specific
            // authorization, 5 and 7 are connection lost, 8 is authorization required and 10 is
            // unsupported operation. Any other code, such as 3, uses the generic transport text
            // with the code and, if present, the exception message appended.
            if (exception instanceof Transport.Fault) {
                Transport.Fault fault = (Transport.Fault) exception;
                int code = fault.code;
                if (code != 1) {
                    if (code != 2) {
                        if (code != 5) {
                            if (code != 10) {
                                if (code != 7) {
                                    if (code != 8) {
                                        message = context.getString(R.string.title_error_transport, Integer.valueOf(code));
                                        if (exception.getMessage() != null) {
                                            message = message + " " + exception.getMessage();
                                        }
                                    } else {
                                        message = context.getString(R.string.title_error_authorization_required);
                                    }
                                } else {
                                    message = context.getString(R.string.title_error_connection_lost);
                                }
                            } else {
                                message = context.getString(R.string.title_error_unsupported_operation);
                            }
                        } else {
                            message = context.getString(R.string.title_error_connection_lost);
                        }
                    } else {
                        // For example, ordinals 1 to 3 pick the 550 text and 5 or 6 the DSP text,
                        // while 0, 16 and anything above 18 fall to the generic authorization
                        // text.
                        switch (family.ordinal()) {
                            case 1:
                            case 2:
                            case 3:
                                message = context.getString(R.string.title_error_authorization_550_required);
                                break;
                            case 5:
                            case 6:
                                message = context.getString(R.string.title_error_authorization_dsp_required);
                                break;
                            case 4:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                            case 17:
                            case 18:
                                message = context.getString(R.string.title_error_authorization_upm_required);
                                break;
                            default:
                                message = context.getString(R.string.title_error_authorization_required);
                                break;
                        }
                    }
                } else {
                    message = context.getString(R.string.title_error_access_denied);
                }
            } else if (exception != null) {
                message = context.getString(R.string.title_error) + " " + exception.toString();
            } else {
                message = context.getString(R.string.title_error);
            }
            sVar.setValue(new ErrorMessage(message, null, 2));
        }
        // Reached by every switch case that breaks and by the error branch; the default case and
        // the firmware-update guard bypass it.
        viewModel.timeout.reset();
    }

    public DeviceEventListener(MainViewModelImpl viewModel) {
        this.viewModel = viewModel;
    }

}
