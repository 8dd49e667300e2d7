/*
 * Saved view state holding scroll offsets, a list of items, a scale and an expanded flag, written
 * to and read back from a Parcel in one fixed order that both sides must keep.
 */
package app.view.state;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;

public final class ViewState extends View.BaseSavedState {
    public static final Parcelable.Creator<ViewState> CREATOR = (Parcelable.Creator) new parcelables.IndexedCreator(10);
    public float scrollX;
    public float scrollY;
    public ArrayList items;
    public float scale;
    public boolean expanded;

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeFloat(this.scrollX);
        out.writeFloat(this.scrollY);
        out.writeList(this.items);
        out.writeFloat(this.scale);
        // The flag goes out as a one-element boolean array, and the reading constructor allocates
        // exactly one slot so the array lengths match.
        out.writeBooleanArray(new boolean[]{this.expanded});
    }

    public ViewState(Parcel in) {
        super(in);
        this.scrollX = in.readFloat();
        this.scrollY = in.readFloat();
        // List elements are read with this class's loader, so each item must be a type Parcel can
        // write and that loader can find.
        this.items = in.readArrayList(ViewState.class.getClassLoader());
        this.scale = in.readFloat();
        boolean[] expandedArray = new boolean[1];
        in.readBooleanArray(expandedArray);
        this.expanded = expandedArray[0];
    }

    public ViewState(Parcelable state) {
        super(state);
    }
}
