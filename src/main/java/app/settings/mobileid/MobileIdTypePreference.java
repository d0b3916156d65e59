/*
 * Picks the door type stored in the door record from a list of offered types. Labels are built in
 * the same order as types, so SetTypeListener can use the tapped row index to pick the type, and
 * getValue shows the label of the stored type.
 */
package app.settings.mobileid;

import android.content.Context;

import app.access.api.Device;
import app.access.api.ReaderDevice;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;

import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

public class MobileIdTypePreference extends DeviceProperty {
  public final Device settings;
  public final Context context;
  public final String[] labels;
  public final ReaderDevice.DoorType[] types;

  public MobileIdTypePreference(String title, Device settings, Context context, ReaderDevice.DoorType[] types) {
    super(title);
    this.settings = settings;
    this.context = context;
    this.types = types;

    String[] labels = new String[types.length];
    for (int i = 0; i < types.length; i++)
      labels[i] = typeLabel(types[i]);
    this.labels = labels;
  }

  public MobileIdTypePreference(String title, Device settings, Context context) {
    // By default these three types are offered in this order, which is also the order of the
    // dialog rows.
    this(title, settings, context, new ReaderDevice.DoorType[]{
        ReaderDevice.DoorType.DOOR_50CM,
        ReaderDevice.DoorType.DOOR_10CM,
        ReaderDevice.DoorType.GATE});
  }

  @Override
  public void onSelect(final AdapterCallback adapter) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
    builder.setTitle(title);

    // Tapping a row saves the type through SetTypeListener, while Cancel changes nothing.
    builder.setItems(labels, new SetTypeListener(this, adapter));
    builder.setNegativeButton(R.string.title_cancel, DismissListener.INSTANCE);

    builder.show();
  }

  @Override
  public String getValue() {
    ReaderDevice.DoorType type = settings.getConfig().getInfo().getRecord().getDoorType();

    return typeLabel(type);
  }

  public final String typeLabel(ReaderDevice.DoorType type) {
    // Chosen by enum position; any other position falls back to the plain door label.
    switch (type.ordinal()) {
      case 0:
        return context.getString(R.string.title_mobile_id_door_thin_wall);

      case 1:
        return context.getString(R.string.title_mobile_id_door);

      case 2:
        return context.getString(R.string.title_mobile_id_gate);
    }
    return context.getString(R.string.title_mobile_id_door);
  }
}
