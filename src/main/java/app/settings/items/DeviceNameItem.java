/*
 * Edits the device's name in a dialog with a single-line text field drawn above a thin underline.
 * The field is prefilled from getConfig().getVersion(), and its input is limited to 30 characters
 * with a set of symbols removed. Apply writes the text through setTitle and refreshes the adapter.
 * getValue shows getVersion, or a placeholder string when that is empty.
 */
package app.settings.items;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import org.fenvinia.acmc.R;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

public final class DeviceNameItem extends DeviceProperty {

    public final Context context;
    public final Device device;

    public DeviceNameItem(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
    }

    @Override
    public void onSelect(final AdapterCallback adapter) {
        // A vertical container stacks the text field over the underline view, in the order they
        // are added below.
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(
                new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                )
        );
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText nameInput = new EditText(context);
        nameInput.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
        nameInput.setGravity(Gravity.CENTER_HORIZONTAL);
        // The field is limited to about 30 ems wide and one line. The actual character limit comes
        // from LengthFilter further down.
        nameInput.setMaxEms(30);
        nameInput.setMaxLines(1);
        // The zero alpha in this ARGB colour makes the field's background fully transparent, so
        // the underline view is its only visible edge.
        nameInput.setBackgroundColor(Color.parseColor("#00ffffff"));
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        // Drops a typed character if it is one of the forbidden symbols
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int i, int i2, Spanned spanned, int i3, int i4) {
                // Empty source means a deletion. Returning null accepts it without change.
                if (source.length() < 1) {
                    return null;
                }
                // Every character of the inserted text is checked, so typed "ab_" becomes "ab" and
                // a pasted "a_b" becomes "ab".
                StringBuilder kept = new StringBuilder();
                // Only the range i to i2 of source is the newly inserted text, so the check is
                // limited to that range.
                for (int k = i; k < i2; k++) {
                    char c = source.charAt(k);
                    if ("?:\"*|/\\<>_+~!@#$%^&().,[]{}".indexOf(c) < 0) {
                        kept.append(c);
                    }
                }
                // Returning null keeps the insertion exactly as typed. Returning kept replaces it
                // with the filtered text, but only when at least one character was dropped.
                return kept.length() != i2 - i ? kept : null;
            }
        }});
        nameInput.setText(device.getConfig().getVersion());
        // Places the caret after the prefilled name so typing continues at the end.
        nameInput.setSelection(nameInput.getText().length());

        nameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        View line = new View(context);
        line.setBackground(ContextCompat.getDrawable(context, R.drawable.proxway_email_border_icon));
        LayoutParams lineSPParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                3
        );
        // The negative top margin pulls the 3-pixel line up by 20 pixels so it sits closer under
        // the text.
        lineSPParams.setMargins(0, -20, 0, 0);
        line.setLayoutParams(lineSPParams);

        layout.addView(nameInput);
        layout.addView(line);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(this.title);
        builder.setView(layout);
        builder.setPositiveButton(R.string.title_apply, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Stores the raw field text, which may be empty. Nothing is written unless Apply
                // is pressed.
                device.getConfig().setTitle(nameInput.getText().toString());
                ((SettingsAdapter) adapter).notifyDataSetChanged();
            }
        });

        builder.setNegativeButton(R.string.title_cancel, DismissClickListener.INSTANCE);

        builder.show();
    }

    @Override
    public final String getValue() {
        // An empty stored name shows the title_empty_device_name text instead of a blank value.
        return this.device.getConfig().getVersion().length() == 0 ? this.context.getString(R.string.title_empty_device_name) : this.device.getConfig().getVersion();
    }
}
