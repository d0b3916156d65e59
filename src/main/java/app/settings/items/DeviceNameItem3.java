/*
 * Edits a device's name in a dialog built in code. The dialog holds a single-line field whose
 * filters cap the text at 30 characters and strip a set of punctuation symbols, over a thin bar
 * drawn as its underline. The field is filled from getConfig().getVersion(), and Apply writes the
 * text through getConfig().setTitle() and asks the adapter to redraw. getValue() shows
 * getVersion(), or a placeholder when it is empty.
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.access.api.Device;
import app.keyeditor.SettingsActivity;

import org.fenvinia.acmc.R;

public final class DeviceNameItem3 extends SettingsActivity.DeviceProperty {
    public final Context context;
    public final Device device;

    public DeviceNameItem3(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
    }

    @Override
    public void onSelect(SettingsActivity.AdapterCallback callback) {
        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final EditText editor = new EditText(context);
        editor.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        editor.setGravity(Gravity.CENTER_HORIZONTAL);
        editor.setMaxEms(30);
        editor.setMaxLines(1);
        // A fully transparent color replaces the EditText's default background, so the bar added
        // below stands in for its underline.
        editor.setBackgroundColor(Color.parseColor("#00ffffff"));
        editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        // Filters run in array order: the length cap first trims an insertion so the whole text
        // fits in 30 characters, then the symbol filter sees what is left.
        editor.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(30),
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                               int dstart, int dend) {
                        // An empty source is a deletion; returning null lets it through unchanged.
                        if (source.length() < 1) {
                            return null;
                        }

                        // Spaces, letters and digits are not listed, so "Door #1" is kept as "Door
                        // 1".
                        final String stopSymbols = "?:\"*|/\\<>_+~!@#$%^&().,[]{}";

                        // Every character of the inserted text is checked, so a pasted "a/b"
                        // becomes "ab". Returning the filtered text replaces the insertion.
                        StringBuilder kept = new StringBuilder();
                        for (int i = start; i < end; i++) {
                            char c = source.charAt(i);
                            if (stopSymbols.indexOf(c) < 0) {
                                kept.append(c);
                            }
                        }
                        // Returning null when nothing was removed keeps the original source, with
                        // any spans it carries; the builder is returned only when at least one
                        // symbol was dropped.
                        if (kept.length() != end - start) {
                            return kept;
                        }

                        return null;
                    }
                },
        });

        editor.setText(device.getConfig().getVersion());
        // Must follow setText() so the cursor starts after the last character of the prefilled
        // name.
        editor.setSelection(editor.getText().length());
        editor.setImeOptions(EditorInfo.IME_ACTION_DONE);

        View bottomBar = new View(context);
        bottomBar.setBackground(ContextCompat.getDrawable(context, R.drawable.proxway_email_border_icon));
        // The bar is 3 pixels tall, and the -20 top margin pulls it 20 pixels up so it overlaps
        // the bottom of the field.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
        layoutParams.setMargins(0, -20, 0, 0);
        bottomBar.setLayoutParams(layoutParams);

        linearLayout.addView(editor);
        linearLayout.addView(bottomBar);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(title);
        builder.setView(linearLayout);
        builder.setPositiveButton(R.string.title_apply,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                // The text is stored as typed; an empty name is accepted and
                                // getValue() then shows the empty-name placeholder. callback must
                                // be a CredentialEditorAdapter or the cast throws
                                // ClassCastException.
                                device.getConfig().setTitle(editor.getText().toString());
                                ((SettingsActivity.CredentialEditorAdapter)callback).notifyDataSetChanged();
                            }
                        })
                .setNegativeButton(R.string.title_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

        // show() both creates and displays the dialog; Apply needs no dismiss() call because
        // AlertDialog closes itself after a button handler runs.
        builder.show();
    }

    @Override
    public String getValue() {
        return (device.getConfig().getVersion().length() == 0)
                ? context.getString(R.string.title_empty_device_name)
                : device.getConfig().getVersion();
    }
}
