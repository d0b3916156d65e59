/*
 * Takes the edited key text from KeyEditor and splits it back into two parts, using the lengths of
 * the original parts. Each part is BCD-encoded into key index 1 of slot 0 and slot 1 of the reader
 * capabilities, and then the settings list is refreshed.
 */
package app.zalvatra.settings;

import app.access.api.Device;
import app.device.led.ReaderSettings;
import app.keyeditor.KeyEditor;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import app.util.Bcd;

import java.util.Arrays;

public final class KeyExchangeCallback implements KeyEditor.KeyCallback {
    public final Device device;

    public final String firstPart;

    public final String secondPart;

    public final AdapterCallback adapter;

    public KeyExchangeCallback(Device reader, String firstPart, String secondPart, AdapterCallback adapter) {
        this.device = reader;
        this.firstPart = firstPart;
        this.secondPart = secondPart;
        this.adapter = adapter;
    }

    @Override
    public final void onKeyChanged(String layout) {
        Device reader = device;
        String firstPart = this.firstPart;
        String secondPart = this.secondPart;
        AdapterCallback adapter = this.adapter;
        // The edited text holds both key parts back to back.
        byte[] firstKey = Bcd.encode(layout.substring(0, firstPart.length()));
        ((ReaderSettings) reader.getConfig().getCapabilities()).keySlots[0].keys[1] = Arrays.copyOf(firstKey, firstKey.length);
        // Characters past the combined length of both parts are dropped. Text shorter than that
        // combined length makes this substring throw.
        byte[] secondKey = Bcd.encode(layout.substring(firstPart.length(), firstPart.length() + secondPart.length()));
        ((ReaderSettings) reader.getConfig().getCapabilities()).keySlots[1].keys[1] = Arrays.copyOf(secondKey, secondKey.length);
        ((SettingsAdapter) adapter).notifyDataSetChanged();
    }
}
