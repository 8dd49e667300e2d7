/*
 * Dialog show listener that does nothing when the dialog appears.
 */
package app.colorpicker;

import android.content.DialogInterface;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    @Override
    public final void onShow(final DialogInterface di) {}
}
