package app.colorpicker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenex.coloring.colorpicker.PickerView;

public final class PickerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Left null by the constructor; whoever binds the holder assigns it.
     */
    public PickerView picker;
    public PickerViewHolder(View v) {
        super(v);
    }

    /** The colour of the page's selected ball, white when none is selected. */
    public int currentColor() {
        return picker.getCheckedColor();
    }
}
