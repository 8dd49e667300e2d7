/*
 * RecyclerView holder for one picker page; its picker field is not set by the constructor and
 * stays null until binding code assigns it.
 */
package app.colorpicker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenex.coloring.colorpicker.PickerView;

public final class PickerPageViewHolder extends RecyclerView.ViewHolder {
    public PickerView picker;
    public PickerPageViewHolder(View v) {
        super(v);
    }
}
