/*
 * Edits the mobile ID reading distance stored in the door record, which applies only to gate
 * doors. onSelect loads the stored value into a seek bar shifted down by 10 and hands the bar to
 * DistanceClickListener, which stores it back shifted up by 10 on OK; Cancel leaves the record
 * unchanged. getValue maps the same shifted value onto one of four named distance steps for the
 * list summary.
 */
package app.settings.mobileid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;


import app.device.DeviceUtilsKt;
import app.access.api.Device;
import app.access.api.ReaderDevice;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;

import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

public class DistancePreference extends DeviceProperty {
  public final Device settings;
  public final Context context;
  public final String[] labels;
  /**
   * Four steps that line up with the four labels. The summary label is chosen from these by the
   * seek bar position, which is the stored distance minus 10.
   */
  public final int[] distanceSteps = new int[]{0, 65, 140, 190};

  public DistancePreference(Context context, Device settings) {
    super(context.getString(R.string.title_mobile_id_distance));

    this.settings = settings;
    this.context = context;
    this.labels = new String[]{
      context.getResources().getString(R.string.title_mobile_id_distance_close),
      context.getResources().getString(R.string.title_mobile_id_distance_near),
      context.getResources().getString(R.string.title_mobile_id_distance_medium),
      context.getResources().getString(R.string.title_mobile_id_distance_far)
    };
  }

  @Override
  public void onSelect(final AdapterCallback adapter) {
    View contentView = LayoutInflater.from(context).inflate(R.layout.layout_target_distance_editor, null);
    final SeekBar distance = contentView.findViewById(R.id.distance);
    // A maximum of 190, together with the offset of 10, limits stored distances to 10..200.
    distance.setMax(190);
    // The seek bar position is the stored distance minus 10
    distance.setProgress((settings.getConfig().getInfo().getRecord().getDistance() & 0xff) - 10);

    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(title);
    builder.setView(contentView);
    builder.setPositiveButton(R.string.title_ok, new DistanceClickListener(this, distance, adapter));
    builder.setNegativeButton(R.string.title_cancel, CloseListener.INSTANCE);

    builder.show();
  }

  @Override
  public String getValue() {
    // The index returned for the shifted distance picks one of the four labels, so it must stay
    // within 0..3.
    return labels[DeviceUtilsKt.findClosestIndex(distanceSteps, (settings.getConfig().getInfo().getRecord().getDistance() & 0xff) - 10)];
  }

  @Override
  public boolean isEnabled() {
    // Ties this setting to the gate door type, which MobileIdTypePreference can set.
    return settings.getConfig().getInfo().getRecord().getDoorType() == ReaderDevice.DoorType.GATE;
  }
}
