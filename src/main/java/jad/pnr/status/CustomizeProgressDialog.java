/*
 * Wraps a themed, cancelable dialog that shows a multi-colour material progress bar. show creates
 * a fresh inner dialog from the stored context and keeps it in a field, and dismiss closes that
 * same inner dialog. Both calls therefore have to be made on one instance, in that order.
 */
package jad.pnr.status;

import android.app.Dialog;
import android.content.Context;

import com.materialprogress.MaterialProgressBar;

public class CustomizeProgressDialog extends Dialog {

    /**
     * This inner dialog is the one that actually appears on screen; the outer instance only builds
     * it, and each show call replaces this reference.
     */
    CustomizeProgressDialog dialog;
    MaterialProgressBar progress1;
    Context mContext;

    public CustomizeProgressDialog(final Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Used by show to build the inner dialog. It does not set mContext, so only instances made
     * with the one-argument constructor can build a dialog through show.
     */
    public CustomizeProgressDialog(final Context context, final int theme) {
        super(context, theme);
    }

    // Builds and shows a separate themed dialog holding the material progress bar
    public CustomizeProgressDialog show(final CharSequence message) {
        dialog = new CustomizeProgressDialog(mContext, R.style.ProgressDialog);
        dialog.setContentView(R.layout.view_material_progress);

        progress1 = (MaterialProgressBar) dialog.findViewById(R.id.progress1);
        progress1.setColorSchemeResources(R.color.progress_stroke_red, R.color.progress_stroke_green, R.color.progress_stroke_blue, R.color.progress_stroke_orange);

        // Lets the user cancel with the back key, so callers cannot assume the dialog stays up
        // until dismiss is called.
        dialog.setCancelable(true);

        if(dialog != null)
            dialog.show();

        return dialog;
    }

    /**
     * Closes the dialog from the latest show and returns it; before any show it does nothing and
     * returns null. After two show calls only the second dialog's reference is kept, so the first
     * cannot be closed here.
     */
    public CustomizeProgressDialog dismiss(final CharSequence message) {

        if(dialog != null)
            dialog.dismiss();
        return dialog;
    }

}
