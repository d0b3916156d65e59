/*
 * Builds a modal prompt for a numeric code of at most six digits, drawn as a borderless field over
 * a thin underline. The constructor creates the dialog but does not show it; callers show the
 * dialog field. OK hands the typed text to the callback's authorize method, and Cancel calls its
 * cancel method. Because the dialog cannot be cancelled, those two buttons are the user's only way
 * out, so the callback always hears one of them.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;
import org.fenvinia.acmc.R;

public final class EngineerCodeDialog {
    public final AlertDialog dialog;
    public final EngineerCodeCallback listener;

    public EngineerCodeDialog(Context context, EngineerCodeCallback engineerCodeCallback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(engineerCodeCallback, "listener");
        this.listener = engineerCodeCallback;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Vertical, so the underline view sits below the field.
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        EditText editText = new EditText(context);
        editText.setGravity(Gravity.CENTER_HORIZONTAL);
        editText.setMaxEms(6);
        editText.setMaxLines(1);
        // A fully transparent background replaces the field's default background and its built-in
        // line, leaving the separate view below to draw the underline.
        editText.setBackgroundColor(Color.parseColor("#00ffffff"));
        // A number, so the keyboard offers digits.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Done, so the keyboard's action key closes it.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The length filter stops input after six characters; setMaxEms above only limits the
        // field's width.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        linearLayout.addView(editText);
        // underline below the code input
        View view = new View(context);
        view.setBackground(ContextCompat.getDrawable(context, R.drawable.proxway_email_border_icon));
        // Full width and three pixels tall.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, 3);
        layoutParams.setMargins(0, -20, 0, 0);
        view.setLayoutParams(layoutParams);
        linearLayout.addView(view);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String string = context.getString(R.string.title_engineer_code);
        // dialog title and custom view
        builder.setTitle(string);
        builder.setView(linearLayout);
        // The OK listener keeps a reference to the field and reads its text only when clicked.
        builder.setPositiveButton(R.string.title_ok, (DialogInterface.OnClickListener) new InputConfirmListener(this, editText));
        builder.setNegativeButton(R.string.title_cancel, (DialogInterface.OnClickListener) new EngineerCodeCancelListener(this));
        AlertDialog create = builder.create();
        Intrinsics.checkNotNullExpressionValue(create, "Builder(context)\n                .setTitle(context.getString(R.string.title_engineer_code))\n                .setView(linearLayout)\n                .setPositiveButton(R.string.title_ok) { _, _ -> listener.onAuthorizeRequest(input.text.toString()) }\n                .setNegativeButton(R.string.title_cancel) { _, _ -> listener.onCancel() }.create()");
        this.dialog = create;
        // Back presses and outside touches cannot dismiss the dialog, so a user leaves only
        // through OK or Cancel, and the callback is told either way.
        create.setCancelable(false);
        // getWindow may return null, so the keyboard mode is set only when a window exists.
        Window window = this.dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(5);
        }
    }
}
