/*
 * Shows and edits which credential technologies a reader has enabled. The constructor takes the
 * technologies the device status reports and builds one label per entry in the same order, so
 * index i of types and labels always names the same technology. onSelect opens a multi-choice
 * dialog whose checks come from the configured technology set, and getValue turns that set into a
 * summary.
 */
package app.settings.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ListView;

import app.access.api.Device;
import app.access.api.ReaderDevice;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.EnumSet;
import java.util.List;

import org.fenvinia.acmc.R;

public class ReaderTypePreference extends DeviceProperty {
  public final Device settings;
  public final Context context;
  public final ReaderDevice.CredentialType[] types;
  public final String[] labels;

  public ReaderTypePreference(String title, Device settings, Context context) {
    super(title);
    this.settings = settings;
    this.context = context;

    // Status decides which options are offered, while the config, read later, decides which of
    // them are switched on.
    List<ReaderDevice.CredentialType> credentialTypes = settings.getStatus().getCredentialTypes();
    this.types = credentialTypes.toArray(new ReaderDevice.CredentialType[credentialTypes.size()]);

    String[] labels = new String[this.types.length];
    for (int i = 0; i < this.types.length; i++)
      switch (this.types[i].ordinal()) {
        case 0:
          labels[i] = context.getString(R.string.top_title_proximity_ask);
          break;
        case 1:
          labels[i] = context.getString(R.string.top_title_proximity_fsk);
          break;
        case 2:
          labels[i] = context.getString(R.string.top_title_reader_mifare);
          break;
        case 3:
          labels[i] = context.getString(R.string.top_title_reader_ble);
          break;
        case 4:
          labels[i] = context.getString(R.string.top_title_reader_inner_range);
          break;
        case 5:
          labels[i] = context.getString(R.string.top_title_reader_cotag);
          break;
      }
    this.labels = labels;
  }

  @Override
  public void onSelect(final AdapterCallback adapter) {
    EnumSet<ReaderDevice.CredentialType> current = settings.getConfig().getTechnologies();
    boolean[] features = new boolean[types.length];
    // Checked state is read fresh from the config each time the dialog opens.
    for (int i = 0; i < features.length; i++)
      features[i] = current.contains(types[i]);

    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(title);

    builder.setMultiChoiceItems(labels, features, new FeatureToggleListener(this, adapter));
    builder.setPositiveButton(R.string.title_done, CancelListener.INSTANCE);

    AlertDialog dialog = builder.create();
    // The dialog is created before it is shown so its list view can take the divider styling; the
    // height is in pixels.
    ListView listView = dialog.getListView();
    listView.setDivider(ContextCompat.getDrawable(context, R.drawable.proxway_email_border_icon));
    listView.setDividerHeight(3);
    dialog.show();
  }

  @Override
  public String getValue() {
    EnumSet<ReaderDevice.CredentialType> current = settings.getConfig().getTechnologies();
    String title = "";

    // Walks types in status order, so the summary keeps that order; e.g. with three types where
    // the first and third are enabled it gives "label0, label2". With none enabled it shows the
    // disabled text.
    for (int i = 0; i < types.length; i++)
      if (current.contains(types[i])) {
        if (!TextUtils.equals(title, ""))
          title = title + ", ";
        title = title + labels[i];
      }

    if (TextUtils.isEmpty(title))
      title = context.getString(R.string.title_disabled);

    return title;
  }
}
