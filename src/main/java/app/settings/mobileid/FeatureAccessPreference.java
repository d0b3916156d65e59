/*
 * Lets the user toggle the explicit-access-only mode in the door record's access-mode set, offered
 * only when the door type is GATE. The dialog's single check starts from the record, and each
 * toggle reads the set, adds or removes the mode, writes the set back and refreshes the settings
 * list at once, so Done only closes the dialog. getValue lists the enabled modes for the summary.
 */
package app.settings.mobileid;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import app.access.api.Device;
import app.access.api.ReaderDevice;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import androidx.appcompat.app.AlertDialog;

import java.util.EnumSet;

import org.fenvinia.acmc.R;

public class FeatureAccessPreference extends DeviceProperty {
  public final Device settings;
  public final Context context;
  public final String[] labels;
  /**
   * Parallel to labels: dialog row i maps to features[i].
   */
  public final ReaderDevice.AccessMode[] features = new ReaderDevice.AccessMode[] {
    ReaderDevice.AccessMode.EXPLICIT_ACCESS_ONLY_ALLOWED
  };

  public FeatureAccessPreference(String title, Device settings, Context context) {
    super(title);
    this.settings = settings;
    this.context = context;
    labels = new String[]{
      context.getString(R.string.title_mobile_id_feature_explicit_access)
    };
  }

  @Override
  public void onSelect(final AdapterCallback adapter) {
    // This local array only seeds the check box; the listener reaches the field of the same name
    // through FeatureAccessPreference.this.
    final boolean[] features = { settings.getConfig().getInfo().getRecord().getAccessModes().contains(ReaderDevice.AccessMode.EXPLICIT_ACCESS_ONLY_ALLOWED) };

    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
    builder.setTitle(title);

    builder.setMultiChoiceItems(labels, features, new DialogInterface.OnMultiChoiceClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which, boolean checked) {
        EnumSet<ReaderDevice.AccessMode> currentFeatures = settings.getConfig().getInfo().getRecord().getAccessModes();
        if(checked)
          currentFeatures.add(FeatureAccessPreference.this.features[which]);
        else
          currentFeatures.remove(FeatureAccessPreference.this.features[which]);

        // Each toggle is saved immediately, so closing the dialog has nothing left to apply.
        settings.getConfig().getInfo().getRecord().setAccessModes(currentFeatures);
        ((SettingsAdapter) adapter).notifyDataSetChanged();
      }
    });

    builder.setPositiveButton(R.string.title_done, CancelListener.INSTANCE);

    builder.show();
  }

  @Override
  public String getValue() {
    EnumSet<ReaderDevice.AccessMode> current = settings.getConfig().getInfo().getRecord().getAccessModes();

    String title = "";

    // Joins one label per mode in the set's iteration order, each found by the mode's ordinal; an
    // empty set yields the absent text.
    for(ReaderDevice.AccessMode feature : current) {
      if (!TextUtils.equals(title, ""))
        title = title + ", ";
      title = title + labels[feature.ordinal()];
    }

    if (TextUtils.isEmpty(title))
      title = context.getString(R.string.title_absent);

    return title;
  }

  @Override
  public boolean isEnabled() {
    return settings.getConfig().getInfo().getRecord().getDoorType() == ReaderDevice.DoorType.GATE;
  }
}
