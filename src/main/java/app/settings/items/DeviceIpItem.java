/*
 * Edits a one-line text value stored in settings.getConfig().getVersion(), and shows it as the
 * row's value. onSelect builds the dialog in code. A transparent EditText sits over a thin border
 * view, is limited to 30 characters and has special characters stripped by a filter. Apply passes
 * the settings, the editor and the adapter to CodeSaveListener; cancel uses the shared
 * DismissClickListener.
 */
package app.settings.items;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import org.fenvinia.acmc.R;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;

public final class DeviceIpItem extends DeviceProperty {
    public final Context context;
    public final Device settings;

    public DeviceIpItem(String title, Context context, Device settings) {
        super(title);
        this.context = context;
        this.settings = settings;
    }

    @Override
    public void onSelect(AdapterCallback adapter) {
        EditText editText = null;
        LinearLayout layout = new LinearLayout(context);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(context) ;
        editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        editText.setGravity(Gravity.CENTER_HORIZONTAL);
        editText.setMaxEms(30);
        editText.setMaxLines(1);
        // The colour has alpha 00, so the field is fully transparent and only the spacer view
        // below it draws a line.
        editText.setBackgroundColor(Color.parseColor("#00ffffff"));
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        // drops a typed special character
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An empty source is a deletion, and returning null lets it go through unchanged.
                if(source.length() < 1)
                    return null;
                // Every character of the inserted text is checked. Typing "ab." keeps "ab", and a
                // paste like "a.b" becomes "ab".
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if("?:\"*|/\\<>_+~!@#$%^&().,[]{}".indexOf(c) < 0)
                        kept.append(c);
                }
                // Returning null tells the framework to accept the source as typed. The filtered
                // copy is returned only when at least one character was removed.
                return kept.length() != end - start ? kept : null;
            }
        };

        // Filters run in array order. The 30-character limit is applied first, and the
        // special-character filter then works on what is left.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30), filter});
        editText.setText(settings.getConfig().getVersion());
        // Placing the cursor after the prefilled text lets the user append to it or delete from
        // the end at once.
        editText.setSelection(editText.getText().length());
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        View viewSpacer = new View(context);
        viewSpacer.setBackground(ContextCompat.getDrawable(context, R.drawable.proxway_email_border_icon));
        // The spacer is 3 px tall, and its -20 top margin pulls it up under the text so it reads
        // as an underline.
        LinearLayout.LayoutParams spacerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3);
        spacerLayoutParams.setMargins(0, -20, 0, 0);
        viewSpacer.setLayoutParams(spacerLayoutParams);
        layout.addView(editText);
        layout.addView(viewSpacer);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(title);
        builder.setView(layout);
        builder.setPositiveButton(R.string.title_apply, new CodeSaveListener(settings, editText, adapter));
        builder.setNegativeButton(R.string.title_cancel, DismissClickListener.INSTANCE);
        builder.show();
    }

    @Override
    public String getValue() {
        String value = settings.getConfig().getVersion();
        // An empty stored value shows a placeholder string resource instead of a blank row. A
        // non-empty value is read a second time from getVersion.
        return value.length() == 0?
                context.getString(R.string.title_device_ip_570):
                settings.getConfig().getVersion();
    }
}
