/*
 * A process-wide singleton tracks the connected reader's state, last fault, device data and model
 * code, and passes events on to registered listeners. Device sessions post status, errors, state
 * changes and delayed resends through ControllerHandler, a Handler that wraps the PacketChannel.
 * Its handleMessage then updates the singleton on the handler's looper thread and calls each
 * listener. reset() drops queued messages, closes the channel and returns to OFFLINE. onFault
 * either moves to AUTHORIZING and keeps the connection, or resets into FAULT. Static helpers map a
 * model code to a model, a variant and a display title, and the inner callback bases turn
 * discovery retries into DISCOVERING states.
 */
package app.access.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import app.eeprom.AccessWriter;
import app.eeprom.Eeprom;
import app.device.led.DefaultReaderConfig;
import app.device.led.ExtendedConfig;
import app.bluetooth.profile.ConfigQuery;
import app.device.protocol.ConfigReadTask;
import app.packet.CommandSession;
import app.packet.PacketChannel;
import app.protocol.Record;

import java.util.ArrayList;

import org.bluetooth.Transport;
import org.fenvinia.acmc.R;

public class DeviceController
{
    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE once, the first time
     * InstanceHolder is touched, and class initialization makes that single construction
     * thread-safe.
     */
    public static class InstanceHolder
    {
        public static final DeviceController INSTANCE = new DeviceController();
    }

    /**
     * The same singleton under the names the access list screens use.
     */
    public static final class Holder
    {
        public static final DeviceController INSTANCE = InstanceHolder.INSTANCE;
        public static final DeviceController instance = InstanceHolder.INSTANCE;
    }

    /**
     * Every broadcast loop calls these in insertion order, and addListener keeps entries distinct
     * by equals. Changing the list while a broadcast iterates it makes ArrayList's iterator throw
     * ConcurrentModificationException.
     */
    public final ArrayList<ControllerListener> listeners = new ArrayList<>();
    /**
     * Null after reset(). The MESSAGE_TIMEOUT branch compares this with itself to tell whether it
     * is still current, and the inner callback bases post progress through whichever handler is
     * here when progress arrives.
     */
    public ControllerHandler handler;

    /**
     * Starts OFFLINE; reset, onFault and the MESSAGE_STATE and MESSAGE_EXCEPTION branches write
     * it.
     */
    public StateHolder.State state = StateHolder.State.OFFLINE;
    /**
     * The failure that led to FAULT. It is stored by onFault or MESSAGE_EXCEPTION after reset()
     * has cleared it.
     */
    public Exception fault;

    // Common device data
    public Device device;

    // Device model code
    public String modelCode;

    /**
     * Private, so the only instance is the one InstanceHolder creates.
     */
    private DeviceController()
    {
    }

    /** The connected device (Kotlin reads it as {@code currentDevice}). */
    public Device getCurrentDevice()
    {
        return device;
    }

    /**
     * With no handler, this only sets OFFLINE and clears fault, and leaves device as it is. With a
     * handler, it also clears the device, drops queued messages of the nine listed kinds,
     * unregisters from the connection, closes it and drops the handler. A second call therefore
     * ends in the same state.
     */
    public void reset()
    {
        ControllerHandler handler = this.handler;
        if (handler != null)
        {
            if (device != null)
                this.device = null;

            handler.removeMessages(ControllerHandler.MESSAGE_STATE);
            handler.removeMessages(ControllerHandler.MESSAGE_FAULT);
            handler.removeMessages(ControllerHandler.MESSAGE_SEND);
            handler.removeMessages(ControllerHandler.MESSAGE_TIMEOUT);
            handler.removeMessages(ControllerHandler.MESSAGE_SCRIPT);
            handler.removeMessages(ControllerHandler.MESSAGE_ERROR);
            handler.removeMessages(ControllerHandler.MESSAGE_COMMAND);
            handler.removeMessages(ControllerHandler.MESSAGE_CARDS);
            handler.removeMessages(ControllerHandler.MESSAGE_STATUS);

            handler.connection.removeListener(handler);
            handler.connection.close();

            // The timeout branch checks this reference, so this handler's pending resends stop
            // once it is gone.
            this.handler = null;
        }

        this.state = StateHolder.State.OFFLINE;
        this.fault = null;
    }

    // The variant is taken from the fifth character of the model code
    public final int getVariant()
    {
        // For "5501p" the fifth character is 'p', giving 1. Null, "550" or "5501" give 5, as does
        // an unlisted fifth character such as 'x'.
        if (modelCode == null || modelCode.length() <= 4)
            return 5;

        switch (modelCode.charAt(4))
        {
            case 'p':
                return 1;
            case 'n':
                return 2;
            case 'e':
                return 3;
            case 'c':
                return 4;
            default:
                return 5;
        }
    }

    /**
     * Eight ordinals skip authorization: 0, 1, 2, 5, 6, 19, 20 and 21. Every other ordinal
     * requires it.
     */
    public final boolean isAuthRequired()
    {
        // Cases are ordinals of Device.DeviceModel
        int ordinal = detectModel(this.modelCode).ordinal();
        switch (ordinal)
        {
            case 0:
            case 1:
            case 2:
            case 5:
            case 6:
            case 19:
            case 20:
            case 21:
                return false;
            default:
                return true;
        }
    }

    public final void onFault(Transport.Fault e)
    {
        // Only fault code 8 on a model that needs authorization keeps the connection. The
        // handler's record is set to AUTHORIZING at level 0, so a later postState(AUTHORIZING, 0)
        // is dropped as a repeat, while any other state or level is still posted.
        if (isAuthRequired() && e.code == 8)
        {
            state = StateHolder.State.AUTHORIZING;
            if (handler != null)
            {
                handler.state = state;
                handler.level = 0;
            }
        }
        else
        {
            // reset() clears fault, so it must run before the fault and FAULT are stored. It also
            // closes the channel and nulls the handler.
            reset();
            this.fault = e;
            this.state = StateHolder.State.FAULT;
        }

        // Listeners hear the new state directly, on the calling thread, with progress 0, rather
        // than through a MESSAGE_STATE post.
        for (ControllerListener listener : listeners)
            listener.onStateChanged(this.state, 0);
    }

    /**
     * The tests run top to bottom and the first match wins. 550 and 560 need five or more
     * characters with 'p' fifth, 570 needs only five characters, and the rest need only the
     * prefix. For example, "5501p" gives IP550, "5501n" and "570" give UNKNOWN, a code starting
     * UPE gives UPM_V2, one starting ECM gives UCM_V2, and null gives UNKNOWN.
     */
    public static Device.DeviceModel detectModel(String modelCode)
    {
        return
                (modelCode != null && modelCode.length() >= 5 && modelCode.startsWith("550") && modelCode.charAt(4) == 'p') ? Device.DeviceModel.IP550 :
                        (modelCode != null && modelCode.length() >= 5 && modelCode.startsWith("560") && modelCode.charAt(4) == 'p') ? Device.DeviceModel.IP560 :
                                (modelCode != null && modelCode.length() >= 5 && modelCode.startsWith("570")) ? Device.DeviceModel.IP570 :

                                        (modelCode != null && modelCode.startsWith("510")) ? Device.DeviceModel.IP510 :

                                                (modelCode != null && modelCode.startsWith("DSP")) ? Device.DeviceModel.DSP :
                                                        (modelCode != null && modelCode.startsWith("DSR")) ? Device.DeviceModel.DSR :
                                                                (modelCode != null && modelCode.startsWith("UPM")) ? Device.DeviceModel.UPM :
                                                                        (modelCode != null && modelCode.startsWith("UPP")) ? Device.DeviceModel.UPP :
                                                                                (modelCode != null && modelCode.startsWith("UPX")) ? Device.DeviceModel.UPX :
                                                                                        (modelCode != null && modelCode.startsWith("UPI")) ? Device.DeviceModel.UPI :
                                                                                                (modelCode != null && modelCode.startsWith("UPC")) ? Device.DeviceModel.UPC :
                                                                                                        (modelCode != null && modelCode.startsWith("UPR")) ? Device.DeviceModel.UPR :
                                                                                                                (modelCode != null && modelCode.startsWith("UXT")) ? Device.DeviceModel.UXT :

                                                                                                                        (modelCode != null && modelCode.startsWith("UCM")) ? Device.DeviceModel.UCM :
                                                                                                                                (modelCode != null && modelCode.startsWith("UCX")) ? Device.DeviceModel.UCX :
                                                                                                                                        (modelCode != null && modelCode.startsWith("UCS")) ? Device.DeviceModel.UCS :
                                                                                                                                                (modelCode != null && modelCode.startsWith("UPE")) ? Device.DeviceModel.UPM_V2 :

                                                                                                                                                        (modelCode != null && modelCode.startsWith("MPT")) ? Device.DeviceModel.MPT :
                                                                                                                                                                (modelCode != null && modelCode.startsWith("MPK")) ? Device.DeviceModel.MPK :
                                                                                                                                                                        (modelCode != null && modelCode.startsWith("MP1")) ? Device.DeviceModel.MP1 :

                                                                                                                                                                                (modelCode != null && modelCode.startsWith("ECM")) ? Device.DeviceModel.UCM_V2 :
                                                                                                                                                                                        (modelCode != null && modelCode.startsWith("EOM")) ? Device.DeviceModel.EOM :
                                                                                                                                                                                                (modelCode != null && modelCode.startsWith("ECX")) ? Device.DeviceModel.ECX :
                                                                                                                                                                                                        (modelCode != null && modelCode.startsWith("ECS")) ? Device.DeviceModel.ECS :
                                                                                                                                                                                                                (modelCode != null && modelCode.startsWith("ECO")) ? Device.DeviceModel.ECO :
                                                                                                                                                                                                                        Device.DeviceModel.UNKNOWN;
    }

    /**
     * Each ordinal from 1 to 25 has its own title string; ordinal 0 and any ordinal above 25 get
     * the unknown title. Because the switch keys on ordinal, reordering Device.DeviceModel changes
     * which title each model shows.
     */
    public static String getDeviceTitle(@NonNull Context context, @NonNull Device.DeviceModel model)
    {
        // Cases are ordinals of Device.DeviceModel
        switch (model.ordinal())
        {
            case 1:
                return context.getString(R.string.title_device_ip_550);
            case 2:
                return context.getString(R.string.title_device_ip_560);
            case 3:
                return context.getString(R.string.title_device_ip_570);
            case 4:
                return context.getString(R.string.title_device_ip_510);
            case 5:
                return context.getString(R.string.title_device_ip_desktop);
            case 6:
                return context.getString(R.string.title_device_ip_desktop_2541);
            case 7:
                return context.getString(R.string.title_device_ip_mini);
            case 8:
                return context.getString(R.string.title_device_ip_mini_v2);
            case 9:
                return context.getString(R.string.title_device_ip_mini_mifare);
            case 10:
                return context.getString(R.string.title_device_ip_maxi_mifare);
            case 11:
                return context.getString(R.string.title_device_ip_mini_mifare_intercom);
            case 12:
                return context.getString(R.string.title_device_ip_mini_mifare_intercom_combi);
            case 13:
                return context.getString(R.string.title_device_ip_rafb08);
            case 14:
                return context.getString(R.string.title_device_uxt);
            case 15:
                return context.getString(R.string.title_device_ip_sl_mini);
            case 16:
                return context.getString(R.string.title_device_ip_sl_mini_v2);
            case 17:
                return context.getString(R.string.title_device_ip_sl_maxi);
            case 18:
                return context.getString(R.string.title_device_ip_sl_steel);
            case 19:
                return context.getString(R.string.title_device_maks_keypad_touch);
            case 20:
                return context.getString(R.string.title_device_maks_keypad_mini);
            case 21:
                return context.getString(R.string.title_device_maks_pro);
            case 22:
                return context.getString(R.string.title_device_ip_se_mini);
            case 23:
                return context.getString(R.string.title_device_ip_se_maxi);
            case 24:
                return context.getString(R.string.title_device_ip_se_steel);
            case 25:
                return context.getString(R.string.title_device_ip_se_oem);
            default:
                return context.getString(R.string.title_device_unknown);
        }
    }

    /** Another name of getDeviceTitle. */
    public static String getDeviceFamilyName(@NonNull Context context, @NonNull Device.DeviceModel model)
    {
        return getDeviceTitle(context, model);
    }

    /**
     * contains compares by equals, so a listener registered twice is still called once per event.
     * The check is linear in the number of listeners.
     */
    public void addListener(ControllerListener listener)
    {
        if (listeners.contains(listener))
            return;

        listeners.add(listener);
    }

    /**
     * ControllerHandler as the device sessions (DeviceSession, TaskRunner, CardIdTask) see it: the
     * channel and the posts they use.
     */
    public abstract static class MessageHandler extends Handler implements PacketChannel.Listener, StateHolder
    {
        /**
         * Fixed at construction. ControllerHandler's constructor creates it around the transport
         * and registers itself as its listener.
         */
        public final PacketChannel connection;

        MessageHandler(PacketChannel connection)
        {
            this.connection = connection;
        }

        public abstract void postStatus(DeviceConfig.IdentifierType type, String status);

        public abstract void postError(DeviceConfig.IdentifierType type, String error);

        public abstract void postDelayed(CommandSession session, int retry, int count);

        public abstract void postState(State state, int progress);
    }

    /**
     * Serializes work onto its looper thread: the post methods queue Messages, and handleMessage
     * updates the controller and calls its listeners. As a static nested class, it reaches the
     * controller through InstanceHolder, not through an outer reference.
     */
    public static class ControllerHandler extends MessageHandler
    {
        /**
         * Message codes that handleMessage switches on. They are private, so only DeviceController
         * and its nested classes can post or remove them.
         */
        private static final int MESSAGE_STATE = 0;
        private static final int MESSAGE_FAULT = 1;
        private static final int MESSAGE_SEND = 2;
        private static final int MESSAGE_TIMEOUT = 3;
        private static final int MESSAGE_SCRIPT = 4;
        private static final int MESSAGE_ERROR = 5;
        private static final int MESSAGE_COMMAND = 6;
        private static final int MESSAGE_CARDS = 7;
        private static final int MESSAGE_STATUS = 8;
        private static final int MESSAGE_EXCEPTION = 9;
        private static final int MESSAGE_DETECT = 10;

        /**
         * The last state and level this handler posted, which postState uses to drop repeats. They
         * are written on the posting thread, before handleMessage runs.
         */
        public StateHolder.State state;
        public int level;

        /**
         * Wraps the transport in a new PacketChannel and registers as its listener, so the
         * channel's bytes and faults reach onBytes and onFault. The declared Transport.Fault
         * propagates to the caller.
         */
        private ControllerHandler(Transport.Link transport) throws Transport.Fault
        {
            super(new PacketChannel(transport));
            this.connection.addListener(this);
        }

        /**
         * The constructor MainViewModelImpl calls; the second argument stands for the synthetic
         * one of an outer class's call to the private constructor, always null and not used.
         */
        public ControllerHandler(Transport.Link transport, Object unused) throws Transport.Fault
        {
            this(transport);
        }

        @Override
        public Transport.Fault onBytes(byte[] buffer)
        {
            // Incoming data is not handled at this level; null is returned.
            return null;
        }

        @Override
        public void onFault(Transport.Fault e)
        {
            // Posting the fault, rather than handling it here, makes DeviceController.onFault run
            // on this handler's looper thread, in order with the other queued messages.
            obtainMessage(MESSAGE_FAULT, e).sendToTarget();
        }

        public void postStatus(DeviceConfig.IdentifierType type, String status)
        {
            // A null type is sent as arg1 -1 and turned back into null in handleMessage; arg2 is
            // unused.
            obtainMessage(MESSAGE_STATUS, type == null ? -1 : type.ordinal(), -1, status).sendToTarget();
        }

        public void postError(DeviceConfig.IdentifierType type, String error)
        {
            // Unlike postStatus, there is no null mapping here: the type must be non-null because
            // its ordinal is read.
            obtainMessage(MESSAGE_ERROR, type.ordinal(), -1, error).sendToTarget();
        }

        public void postDelayed(CommandSession session, int retry, int count)
        {
            // retry is both the delay in milliseconds and arg1, and count is the number of extra
            // resends. For example, postDelayed(s, 500, 2) sends s after 500, 1000 and 1500 ms,
            // then stops.
            sendMessageDelayed(obtainMessage(MESSAGE_TIMEOUT, retry, count, session), retry);
        }

        public void postState(State state, int progress)
        {
            // Repeats of the last posted pair are dropped: calling postState(DISCOVERING, 3) twice
            // queues one message. The record is updated at post time, so it reflects what was
            // queued, not what listeners have seen yet.
            if (state != this.state || progress != this.level)
            {
                obtainMessage(MESSAGE_STATE, progress, -1, state).sendToTarget();

                this.state = state;
                this.level = progress;
            }
        }

        /** Other names of postState. */
        public void setState(State state, int progress)
        {
            postState(state, progress);
        }

        public void onStateChanged(State state, int progress)
        {
            postState(state, progress);
        }

        @Override
        public void handleMessage(@NonNull Message message)
        {
            // Unknown codes match no case and are ignored.
            switch (message.what)
            {
                case MESSAGE_STATUS:
                {
                    DeviceController controller = InstanceHolder.INSTANCE;
                    // arg1 -1 means no identifier type; any other value indexes
                    // IdentifierType.values() by ordinal.
                    DeviceConfig.IdentifierType type = (message.arg1 == -1) ? null : DeviceConfig.IdentifierType.values()[message.arg1];
                    String status = (String) message.obj;

                    for (ControllerListener listener : controller.listeners)
                        listener.onStatus(type, status);
                    break;
                }

                case MESSAGE_ERROR:
                {
                    DeviceController controller = InstanceHolder.INSTANCE;
                    DeviceConfig.IdentifierType type = DeviceConfig.IdentifierType.values()[message.arg1];
                    String status = (String) message.obj;

                    for (ControllerListener listener : controller.listeners)
                        listener.onError(type, status);
                    break;
                }

                case MESSAGE_STATE:
                {
                    DeviceController controller = InstanceHolder.INSTANCE;
                    StateHolder.State state = (StateHolder.State) message.obj;
                    int level = message.arg1;

                    // The controller's state is updated before listeners run, so they read the new
                    // value.
                    controller.state = state;

                    for (ControllerListener listener : controller.listeners)
                        listener.onStateChanged(state, level);
                    break;
                }

                case MESSAGE_FAULT:
                {
                    DeviceController controller = InstanceHolder.INSTANCE;
                    // DeviceController.onFault decides whether to keep the connection for
                    // authorization or reset into FAULT.
                    controller.onFault((Transport.Fault) message.obj);
                    break;
                }

                case MESSAGE_EXCEPTION:
                {
                    DeviceController controller = InstanceHolder.INSTANCE;
                    Exception e = (Exception) message.obj;

                    // Same order as onFault: reset() clears fault, so it runs before the exception
                    // and FAULT are stored; listeners then get progress 0.
                    controller.reset();
                    controller.fault = e;
                    controller.state = StateHolder.State.FAULT;

                    for (ControllerListener listener : controller.listeners)
                        listener.onStateChanged(controller.state, 0);
                    break;
                }

                case MESSAGE_DETECT:
                {
                    DeviceController controller = InstanceHolder.INSTANCE;
                    // Replaces the controller's device data on the looper thread; getCurrentDevice
                    // returns it from then on.
                    controller.device = (Device) message.obj;
                    break;
                }

                case MESSAGE_COMMAND:
                {
                    DeviceController controller = InstanceHolder.INSTANCE;
                    DeviceConfig config = (DeviceConfig) message.obj;

                    for (ControllerListener listener : controller.listeners)
                        listener.onResponse(config);
                    break;
                }

                case MESSAGE_CARDS:
                {
                    DeviceController controller = InstanceHolder.INSTANCE;
                    Record[] cards = (Record[]) message.obj;

                    for (ControllerListener listener : controller.listeners)
                        listener.onCards(cards);
                    break;
                }

                case MESSAGE_SEND:
                {
                    CommandSession session = (CommandSession) message.obj;
                    // A cancelled session is skipped without sending.
                    if (session.cancelled)
                        return;

                    // A send failure goes straight to the controller's onFault on this thread, not
                    // through MESSAGE_FAULT.
                    try { this.connection.send(session); }
                    catch (Transport.Fault e) { InstanceHolder.INSTANCE.onFault(e); }
                    break;
                }

                case MESSAGE_TIMEOUT:
                {
                    // A handler that reset() has let go of neither sends nor reschedules.
                    if (InstanceHolder.INSTANCE.handler != this)
                        break;
                    CommandSession session = (CommandSession) message.obj;
                    if (!session.cancelled)
                    {
                        try { this.connection.send(session); }
                        catch (Transport.Fault e) { InstanceHolder.INSTANCE.onFault(e); }
                    }

                    int timeout = message.arg1;
                    int remaining = message.arg2;

                    // Rescheduling needs a delay above 1 and at least one resend left. Each round
                    // passes remaining - 1, so a count of n gives n + 1 sends in all, and a delay
                    // of 1 or less gives a single send. A session cancelled in the meantime is
                    // neither sent nor rescheduled.
                    if (timeout > 1 && remaining > 0)
                    {
                        session = (CommandSession) message.obj;
                        if (!session.cancelled)
                            postDelayed(session, timeout, remaining - 1);
                    }
                    break;
                }

                case MESSAGE_SCRIPT:
                {
                    Runnable runnable = (Runnable) message.obj;
                    // Runs the posted code synchronously inside handleMessage, on this handler's
                    // looper thread.
                    runnable.run();
                    break;
                }
            }
        }
    }

    /**
     * Every callback defaults to a no-op, so listeners override only what they need. Calls come
     * from handleMessage on the looper thread, except onStateChanged from
     * DeviceController.onFault, which runs on the thread that called it.
     */
    public abstract static class ControllerListener
    {
        public void onStatus(DeviceConfig.IdentifierType type, String status)
        {

        }

        public void onError(DeviceConfig.IdentifierType type, String error)
        {

        }

        public void onResponse(DeviceConfig config)
        {

        }

        public void onCards(Record[] cards)
        {

        }

        public void onStateChanged(StateHolder.State newState, int progress)
        {

        }
    }

    /**
     * Inner class: onProgress reads the enclosing controller's handler at each call, so that
     * handler must be non-null then. Each retry becomes a DISCOVERING state with the retry count
     * as progress, which postState deduplicates.
     */
    public abstract class BaseDiscoveryCallback implements ConfigReadTask.ConfigReadListener
    {
        public BaseDiscoveryCallback()
        {
        }

        /** The subclasses call this with null: the synthetic argument of an accessor, not used. */
        public BaseDiscoveryCallback(Object unused)
        {
        }

        @Override
        public void onProgress(CommandSession session, int retry)
        {
            handler.postState(StateHolder.State.DISCOVERING, retry);
        }

        public abstract void onResult(DefaultReaderConfig reply);
    }

    /**
     * Maps progress the same way as BaseDiscoveryCallback. onComplete drops the session and hands
     * only the config to onResult, which ClassicDiscovery, ExtendedDiscovery and LegacyDiscovery
     * use to build a profile.
     */
    public abstract class BaseResultCallback implements ConfigQuery.Listener
    {
        public BaseResultCallback()
        {
        }

        /** The subclasses call this with null: the synthetic argument of an accessor, not used. */
        public BaseResultCallback(Object unused)
        {
        }

        @Override
        public void onProgress(CommandSession session, int retry)
        {
            handler.postState(StateHolder.State.DISCOVERING, retry);
        }

        @Override
        public void onComplete(CommandSession session, ExtendedConfig config)
        {
            onResult(config);
        }

        public abstract void onResult(ExtendedConfig reply);
    }

    /**
     * The same progress mapping, here for AccessWriter.Listener; subclasses receive the Eeprom
     * through onResult.
     */
    public abstract class BaseSearchCallback implements AccessWriter.Listener
    {
        public BaseSearchCallback()
        {
        }

        /** The subclasses call this with null: the synthetic argument of an accessor, not used. */
        public BaseSearchCallback(Object unused)
        {
        }

        @Override
        public void onProgress(CommandSession session, int retry)
        {
            handler.postState(StateHolder.State.DISCOVERING, retry);
        }

        public abstract void onResult(Eeprom eeprom);
    }
}
