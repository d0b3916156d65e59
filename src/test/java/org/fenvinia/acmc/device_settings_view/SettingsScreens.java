package org.fenvinia.acmc.device_settings_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.access.api.Device;
import app.access.api.DeviceController;
import app.access.api.StateHolder;
import app.beacon.Beacon;
import app.device.main.MainViewModelImpl;
import app.keyeditor.SettingsActivity;
import app.standin.StandInReader;
import app.standin.StandInScan;

import java.time.Duration;

import kotlin.jvm.JvmClassMappingKt;

import org.fenvinia.acmc.R;
import org.junit.After;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the settings tests share: a reader stand-in connected the way the main screen connects
 * (MainViewModelImpl.connectDevice through DeviceController and ConnectionFactory), the settings
 * screens opened on it, and a user's taps on their rows, dialogs and hex keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SettingsScreens {
    static final String MAC = "00:1B:2C:3D:4E:5F";
    static final int OK = AlertDialog.BUTTON_POSITIVE;
    static final int CANCEL = AlertDialog.BUTTON_NEGATIVE;

    StandInReader reader;

    @After
    public void tearDown() {
        closeSession();
        GlobalContext.INSTANCE.stopKoin();
    }

    void closeSession() {
        DeviceController.InstanceHolder.INSTANCE.reset();
        DeviceController.InstanceHolder.INSTANCE.listeners.clear();
        if (reader != null) reader.unregister();
    }

    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Found in a scan, chosen and connected as on the main screen; returns the device read. */
    Device connect(StandInReader reader, String pin) throws InterruptedException {
        this.reader = reader;
        BluetoothDevice found = StandInScan.find(reader);
        Shadows.shadowOf(found).setName(reader.name);
        MainViewModelImpl viewModel = GlobalContext.INSTANCE.get().get(
                JvmClassMappingKt.getKotlinClass(MainViewModelImpl.class), null, null);
        viewModel.selectDeviceById(new Beacon(found, reader.name, 1.0));
        viewModel.connectDevice(pin);
        DeviceController controller = DeviceController.InstanceHolder.INSTANCE;
        for (int i = 0; i < 500 && controller.state != StateHolder.State.READY; i++) {
            Thread.sleep(5);
            idle();
        }
        assertEquals(StateHolder.State.READY, controller.state);
        return controller.device;
    }

    Device connect(String model) throws InterruptedException {
        return connect(StandInReader.forModel(model, MAC), null);
    }

    public static <A extends Activity> A open(Class<A> screen, Intent intent) {
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The list holding the row of that title, and the row's position in it. */
    static Object[] find(SettingsActivity screen, String title) {
        for (SettingsActivity.SettingSection section : screen.page.sections) {
            ListView list = screen.findViewById(section.viewId).findViewById(R.id.settingsList);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (title.equals(((SettingsActivity.DeviceProperty) list.getAdapter().getItem(i)).title)) {
                    return new Object[]{list, i};
                }
            }
        }
        throw new AssertionError("No row " + title);
    }

    static View rowView(SettingsActivity screen, String title) {
        Object[] at = find(screen, title);
        ListView list = (ListView) at[0];
        return list.getAdapter().getView((Integer) at[1], null, list);
    }

    static String value(SettingsActivity screen, int title) {
        return ((TextView) rowView(screen, screen.getString(title)).findViewById(R.id.property_value)).getText().toString();
    }

    static boolean enabled(SettingsActivity screen, int title) {
        return rowView(screen, screen.getString(title)).isEnabled();
    }

    public static void tap(SettingsActivity screen, int title) {
        tap(screen, screen.getString(title));
    }

    static void tap(SettingsActivity screen, String title) {
        ShadowDialog.reset();
        Object[] at = find(screen, title);
        ListView list = (ListView) at[0];
        int position = (Integer) at[1];
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static AlertDialog dialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** Picks an entry of the open list dialog. */
    static void choose(int index) {
        ListView list = dialog().getListView();
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        idle();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    static EditText editor() {
        return dialog().findViewById(R.id.editor);
    }

    /** The first text field of the open dialog. */
    static EditText field() {
        return first(dialog().getWindow().getDecorView(), EditText.class);
    }

    /** The first view of that type in the view's tree. */
    public static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row, types the text and presses OK. */
    static void enter(SettingsActivity screen, int row, String text) {
        tap(screen, row);
        field().setText(text);
        press(OK);
    }

    /** Sets the open dialog's two pickers and presses OK. */
    static void pick(int from, int to) {
        ((NumberPicker) dialog().findViewById(R.id.picker1)).setValue(from);
        ((NumberPicker) dialog().findViewById(R.id.picker2)).setValue(to);
        press(OK);
    }

    /** Taps keys of the open key editor's hex keyboard: characters, or -5 backspace, -3 clear. */
    static void keys(Object... keys) {
        KeyboardView keyboard = dialog().findViewById(R.id.keyboard);
        for (Object key : keys) {
            int code = key instanceof Character ? (Character) key : (Integer) key;
            Keyboard.Key found = null;
            for (Keyboard.Key k : keyboard.getKeyboard().getKeys()) if (k.codes[0] == code) found = k;
            float x = found.x + found.width / 2f;
            float y = found.y + found.height / 2f;
            long now = SystemClock.uptimeMillis();
            keyboard.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            keyboard.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
            idle();
        }
    }

    static void type(String hex) {
        for (char c : hex.toCharArray()) keys(c);
    }

    static boolean applyEnabled() {
        return dialog().getButton(OK).isEnabled();
    }

    /** The ACTION a settings screen handed back to the main screen, or null when it stays open. */
    static String action(Activity screen) {
        if (!screen.isFinishing()) return null;
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        return Shadows.shadowOf(screen).getResultIntent().getStringExtra("ACTION");
    }
}
