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
}
