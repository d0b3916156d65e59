/*
 * Edits the name held in the device's Mifare settings through KeyEditor and shows it as the row
 * value. The current hex name is wrapped in a MifareKey with 10 and handed to KeyEditor along with
 * the title. When KeyEditor reports a change, the new name is written with setName and the adapter
 * is refreshed.
 */
package app.settings.items;

import android.content.Context;
import android.text.TextUtils;

import app.access.api.Device;
import app.device.led.SlotTable;
import app.mifare.MifareKey;
import app.keyeditor.KeyEditor;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.PropertyAdapter;
import app.util.DeviceLookup;

import org.fenvinia.acmc.R;

public final class TextEditorItem extends DeviceProperty {
    public final Device device;
    public final Context context;

    public TextEditorItem(String title, Device device, Context context) {
        super(title);
        this.device = device;
        this.context = context;
    }

    @Override
    public void onSelect(AdapterCallback callback) {
        MifareKey format = new MifareKey(((SlotTable) DeviceLookup.getMifareSettings(device)).getHexName(), 10);
        // The instance is not kept; only its callback writes back. The cast inside requires the
        // callback to be a PropertyAdapter.
        new KeyEditor(context, title, format, new KeyEditor.KeyCallback() {
            @Override
            public void onKeyChanged(String name) {
                ((SlotTable) DeviceLookup.getMifareSettings(device)).setName(name);
                ((PropertyAdapter) callback).notifyDataSetChanged();
            }
        });
    }

    @Override
    public String getValue() {
        // An empty or null name shows the no string; otherwise the hex name itself is shown.
        return TextUtils.isEmpty(((SlotTable) DeviceLookup.getMifareSettings(device)).getHexName()) ? context.getString(R.string.title_no) : ((SlotTable) DeviceLookup.getMifareSettings(device)).getHexName();
    }
}
