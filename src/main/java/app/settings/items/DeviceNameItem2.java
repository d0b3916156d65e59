/*
 * Shows a single-line text dialog for a device setting and keeps the settings row in step with it.
 * onSelect builds the layout in code (an EditText above a thin drawable line) and restricts what
 * can be typed. It fills the field from the config's getVersion value and, on apply, hands the
 * text to the config's setTitle before telling the adapter to redraw. getValue shows that same
 * getVersion value, or a placeholder when it is empty. The adapter given to onSelect must be a
 * SettingsActivity.PropertiesAdapter, because the apply handler casts it.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.access.api.Device;
import app.keyeditor.SettingsActivity;
import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

public final class DeviceNameItem2 extends SettingsActivity.DeviceProperty {
    public final Device settings;
    public final Context context;

    public DeviceNameItem2(@NonNull String title,
                          @NonNull Context context,
                          @NonNull Device settings) {
        super(title);
        this.context = context;
        this.settings = settings;
    }

    @Override
    public void onSelect(@NonNull SettingsActivity.AdapterCallback adapter) {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText editor = new EditText(context);
        editor.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        editor.setGravity(Gravity.CENTER_HORIZONTAL);
        // setMaxEms only bounds the field's width; the 30-character limit on its content comes
        // from the LengthFilter below.
        editor.setMaxEms(30);
        editor.setMaxLines(1);
        // A fully transparent background removes the EditText's built-in underline, leaving the
        // separate line view added below to draw one.
        editor.setBackgroundColor(Color.parseColor("#00ffffff"));
        editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        // ограничения на вводимые смволы
        editor.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(30),
                new InputFilter() {
                    // Filters run in array order, each taking the previous one's output, so this
                    // one sees text the LengthFilter has already cut to fit 30 characters.
                    // Returning null accepts the insertion unchanged; returning a CharSequence
                    // replaces it.
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Deletions arrive with an empty source, so they pass without a scan.
                        if (source.length() < 1) {
                            return null;
                        } else {
                            // Every inserted character is tested, and each listed one is
                            // dropped; inserting "a!b" yields "ab".
                            StringBuilder kept = new StringBuilder();
                            for (int k = start; k < end; k++) {
                                char c = source.charAt(k);
                                // запрещённые символы
                                if ("?:\"*|/\\<>_+~!@#$%^&().,[]{}".indexOf(c) < 0) {
                                    kept.append(c);
                                }
                            }
                            // The copy replaces the insertion only when something was dropped;
                            // otherwise null keeps the source, spans included.
                            if (kept.length() != end - start) {
                                return kept;
                            } else {
                                return null; //keep original
                            }
                        }
                    }
                }
        });
        // редактируемый текст
        editor.setText(settings.getConfig().getVersion());
        editor.setSelection(editor.getText().length()); // cursor at the end
        // No editor action listener is attached, so the keyboard's done key does not press the
        // apply button.
        editor.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // добавление поля ввода
        layout.addView(editor);

        // linaer вью для отрисовки линии нижней
        View viewLineEmail = new View(context);
        viewLineEmail.setBackground(ContextCompat.getDrawable(context, R.drawable.proxway_email_border_icon));
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 3);
        // Margins are in pixels: the 3-pixel line is pulled up 20 pixels so it overlaps the bottom
        // of the EditText instead of sitting below its padding.
        layoutParam.setMargins(0,-20,0,0);
        viewLineEmail.setLayoutParams(layoutParam);
        // добавление линии
        layout.addView(viewLineEmail);

        AlertDialog.Builder builder =
                new AlertDialog.Builder(context, R.style.Proxway_Dialog);

        builder.setTitle(title);
        builder.setView(layout);

        builder.setPositiveButton(R.string.title_apply, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The text is passed on as typed, without trimming, so an empty field is stored as
                // an empty string.
                settings.getConfig().setTitle(editor.getText().toString());
                ((SettingsActivity.PropertiesAdapter) adapter).notifyDataSetChanged();
            }
        });

        builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.show();
    }

    @NonNull
    @Override
    public String getValue() {
        // An empty value is shown as the title_empty_device_name string rather than as a blank
        // row.
        return (settings.getConfig().getVersion().length() == 0) ?
                context.getString(R.string.title_empty_device_name) :
                settings.getConfig().getVersion();
    }
}
