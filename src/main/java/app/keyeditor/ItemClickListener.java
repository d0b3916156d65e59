/*
 * Handles a tap on a settings row: it looks up the visible property at that position and, if the
 * property is enabled, lets it edit itself through its adapter, or tells the activity that no
 * device is present.
 */
package app.keyeditor;

import android.view.View;
import android.widget.AdapterView;

import app.access.api.DeviceController;

import java.util.Objects;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final SettingsActivity activity;
    public final SettingsActivity.SettingsAdapter adapter;

    public ItemClickListener(SettingsActivity activity, SettingsActivity.SettingsAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int pos, long l) {
        SettingsActivity activity = ItemClickListener.this.activity;
        SettingsActivity.SettingsAdapter adapter = ItemClickListener.this.adapter;
        Objects.requireNonNull(activity);
        // The adapter indexes only its visible rows, so the tapped position maps to the same
        // property that row displays.
        SettingsActivity.DeviceProperty property = (SettingsActivity.DeviceProperty) adapter.getItem(pos);
        if (property.isEnabled()) {
            // Properties can only be edited while a device is present.
            if (DeviceController.InstanceHolder.INSTANCE.device == null) {
                activity.onMissingDevice();
            } else {
                property.onSelect(adapter);
            }
        }
    }
}
