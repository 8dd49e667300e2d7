/*
 * Handles dialog button clicks with behavior fixed by the mode given at construction. For modes 0
 * through 8, a click dismisses the dialog, whichever button was pressed. Any other mode leaves the
 * dialog as it is. Because the mode is an int rather than separate classes, one listener class can
 * serve dialogs on several screens.
 */
package app.coloring.tasks;

import android.content.DialogInterface;

import com.dradenex.coloring.export.ExportActivity;
import com.dradenex.coloring.export.FilterActivity;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    /**
     * Picks the branch in onClick; only the values 0 to 8 lead to a dismiss.
     */
    public final int mode;

    public DismissClickListener(int i) {
        this.mode = i;
    }

    private final void handleClick(DialogInterface dialogInterface, int which) {
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                dialogInterface.dismiss();
                return;
            case 1:
                int i2 = ExportActivity.DEFAULT_INDEX;
                dialogInterface.dismiss();
                return;
            case 2:
                int i3 = ExportActivity.DEFAULT_INDEX;
                dialogInterface.dismiss();
                return;
            case 3:
                int i4 = FilterActivity.DEFAULT_VALUE;
                dialogInterface.dismiss();
                return;
            case 4:
                dialogInterface.dismiss();
                return;
            case 5:
                dialogInterface.dismiss();
                return;
            case 6:
                dialogInterface.dismiss();
                return;
            case 7:
                dialogInterface.dismiss();
                return;
            case 8:
                dialogInterface.dismiss();
                return;
            // Modes outside 0 to 8 end here, so the click has no effect on the dialog.
            default:
                return;
        }
    }
}
