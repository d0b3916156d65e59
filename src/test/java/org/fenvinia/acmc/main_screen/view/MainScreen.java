package org.fenvinia.acmc.main_screen.view;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.beacon.Beacon;
import app.device.main.MainViewModelImpl;
import device.menu.DeviceMenuItem;
import app.menu.item.MenuListAdapter;
import app.scan.state.MenuItemsLoaded;
import app.standin.StandInReader;
import app.standin.StandInScan;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.fenvinia.acmc.R;
import org.fenvinia.acmc.device_settings_view.ActivityPropertiesDevice;
import org.fenvinia.acmc.device_settings_view.SettingsScreens;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Drives the main screen as its user does, against a stand-in reader found by a BLE scan. */
final class MainScreen {
    final MainActivity activity;
    final MainViewModelImpl vm;
    StandInReader reader;

    MainScreen() {
        this(null);
    }

    MainScreen(Intent intent) {
        // FileProvider keeps the files folder of the first test that used it; each test has its own.
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // Search needs Bluetooth on, location on (Robolectric's default) and its permission.
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        vm = activity.getViewModel();
    }

    /** Runs the main looper for millis of its time; the reader link's thread gets real time too. */
    static void idle(int millis) {
        for (int t = 0; t < millis; t += 50) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(2);
        }
    }

    /** Idles until the condition holds (at most 10 s of real time). */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(5);
        }
        if (!condition.getAsBoolean()) throw new AssertionError("Timed out");
    }

    private static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Search, the reader's advertisement, a tap on its row, Connect: the reader's menu. */
    MainScreen connect(String name, String mac) {
        return connect(StandInReader.forModel(name, mac));
    }

    MainScreen connect(StandInReader reader) {
        choose(reader);
        await(() -> vm.state.getValue() instanceof MenuItemsLoaded);
        return this;
    }

    /** Search, the reader's advertisement, a tap on its row, Connect. */
    void choose(StandInReader reader) {
        found(reader).getChildAt(0).performClick();
        idle(200);
        click(R.id.action_main);
    }

    /** Chooses the reader as a tap in the scan list does (IP510 and the MPT family are not listed there), Connect. */
    void select(StandInReader reader) {
        this.reader = reader;
        BluetoothDevice device = StandInScan.find(reader);
        Shadows.shadowOf(device).setName(reader.name);
        vm.selectDeviceById(new Beacon(device, reader.name, 1.0));
        idle(100);
        click(R.id.action_main);
    }

    /** Idles until a dialog shows (the engineer code dialog). */
    static void awaitDialog() {
        await(() -> dialog() != null && dialog().isShowing());
    }

    /** Search and the reader's advertisement: the scan list. */
    RecyclerView found(String name, String mac) {
        return found(StandInReader.forModel(name, mac));
    }

    RecyclerView found(StandInReader reader) {
        click(R.id.action_main);
        this.reader = reader;
        advertise(reader, -59);
        idle(100);
        return activity.findViewById(R.id.device_list);
    }

    /** The reader advertises within the running search. */
    static void advertise(StandInReader reader, int rssi) {
        BluetoothDevice device = StandInScan.find(reader);
        Shadows.shadowOf(device).setName(reader.name);
        ScanRecord record = ScanRecord.parseFromBytes(advertisement(reader.name));
        for (ScanCallback callback : Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks())
            callback.onScanResult(1, new ScanResult(device, record, rssi, 0));
        idle(100);
    }

    static byte[] advertisement(String name) {
        ByteBuffer b = ByteBuffer.allocate(62).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) (name.length() + 1)).put((byte) 0x09).put(name.getBytes());
        b.put((byte) 17).put((byte) 0x07).putLong(MainViewModelImpl.SERVICE_UUID.getLeastSignificantBits())
                .putLong(MainViewModelImpl.SERVICE_UUID.getMostSignificantBits());
        return Arrays.copyOf(b.array(), b.position());
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle(100);
    }

    /** Clicks the menu row with this text. */
    MainScreen menu(String text) {
        RecyclerView menu = activity.findViewById(R.id.device_menu);
        idle(100);
        List<? extends DeviceMenuItem> items = ((MenuListAdapter) menu.getAdapter()).menuItems;
        for (int i = 0; i < items.size(); i++) {
            if (text.equals(items.get(i).getName())) {
                menu.scrollToPosition(i);
                idle(100);
                menu.findViewHolderForAdapterPosition(i).itemView.performClick();
                idle(300);
                return this;
            }
        }
        throw new AssertionError("No menu row " + text + " in " + screen());
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks row i of the latest dialog's list. */
    static void item(int i) {
        ListView list = dialog().getListView();
        Shadows.shadowOf(list).performItemClick(i);
        idle(300);
    }

    static void button(int which) {
        dialog().getButton(which).performClick();
        idle(300);
    }

    /** Types the code into the latest dialog (the engineer code dialog) and presses OK. */
    static void code(String code) {
        SettingsScreens.first(dialog().getWindow().getDecorView(), EditText.class).setText(code);
        button(DialogInterface.BUTTON_POSITIVE);
    }

    /** Answers the document picker with the file. */
    void pick(File file) {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle(300);
    }

    /** A file in the app's files folder. */
    File file(String name, byte[] bytes) throws IOException {
        return write(new File(activity.getFilesDir(), name), bytes);
    }

    /** A file elsewhere on the phone (for the document picker). */
    File stored(String name, byte[] bytes) throws IOException {
        return write(new File(activity.getCacheDir(), name), bytes);
    }

    private static File write(File file, byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** Menu Settings, and the settings screen closing with the action a row of it asks for. */
    MainScreen settingsAction(String action) {
        menu("Settings");
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent settings = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("ACTION", action));
        idle(300);
        return this;
    }

    /** Settings, the edit made there, back with RESULT_OK. */
    void editInSettings(Runnable edit) {
        menu("Settings");
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent settings = shadow.getNextStartedActivityForResult().intent;
        edit.run();
        shadow.receiveResult(settings, Activity.RESULT_OK, null);
        idle(300);
    }

    /** Menu Settings, a tap on the settings row of that title, and the settings screen's result handed back. */
    MainScreen settingsRow(int title) {
        menu("Settings");
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        ActivityPropertiesDevice settings = SettingsScreens.open(ActivityPropertiesDevice.class, intent);
        SettingsScreens.tap(settings, title);
        shadow.receiveResult(intent, Shadows.shadowOf(settings).getResultCode(), Shadows.shadowOf(settings).getResultIntent());
        idle(300);
        return this;
    }

    /** The texts the screen shows, " | " between them. */
    String screen() {
        StringBuilder sb = new StringBuilder();
        texts(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" | ").append(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    /** A firmware file (app.protocol.Firmware): family id, version, image. */
    static byte[] firmware(int family, int version, byte[] image) {
        byte[] file = new byte[16 + image.length];
        System.arraycopy("FWIM".getBytes(), 0, file, 0, 4);
        file[4] = (byte) family;
        file[5] = (byte) (family >> 8);
        file[6] = (byte) version;
        file[7] = (byte) (version >> 8);
        file[11] = 64;
        file[12] = (byte) image.length;
        file[13] = (byte) (image.length >> 8);
        file[14] = (byte) (image.length >> 16);
        System.arraycopy(image, 0, file, 16, image.length);
        return file;
    }

    /** A licence file (app.protocol.License) of the type. */
    static byte[] license(int type, int bodyLength) {
        byte[] file = new byte[4 + bodyLength];
        file[0] = 'L';
        file[1] = 'I';
        file[2] = 'C';
        file[3] = (byte) type;
        for (int i = 4; i < file.length; i++) file[i] = (byte) (i * 13);
        return file;
    }
}
