/*
 * Saved view state that adds a selected index and a progress value on top of a wrapped parent
 * state, carried across a Parcel.
 */
package app.view.state;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

public final class ViewSelectionState extends AbsSavedState {
    public static final Parcelable.Creator<ViewSelectionState> CREATOR = (Parcelable.Creator) new parcelables.IndexedCreator(11);
    public int index;
    public float progress;

    public ViewSelectionState(ViewState viewState) {
        super(viewState);
    }

    public ViewSelectionState(Parcel parcel) {
        // Reads the parent state, then progress, then index, the same order writeToParcel writes
        // them; any mismatch would misread the float and the int.
        super((Parcelable) parcel.readParcelable(ViewSelectionState.class.getClassLoader()));
        this.progress = parcel.readFloat();
        this.index = parcel.readInt();
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeFloat(this.progress);
        out.writeInt(this.index);
    }
}
