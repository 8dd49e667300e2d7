package app.colorpicker;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import parcels.ParcelCreator;

public final class ColorSavedState extends View.BaseSavedState {
  public static final Parcelable.Creator<ColorSavedState> CREATOR = new ParcelCreator(13);

  public int savedValue;
  public int savedPage;
  public int savedCount;

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // Superclass state goes first, then three ints. Whatever reads them must take them in this
    // same order.
    super.writeToParcel(dest, flags);
    dest.writeInt(savedValue);
    dest.writeInt(savedPage);
    dest.writeInt(savedCount);
  }

  public ColorSavedState(Parcel in) {
    super(in);
  }

  public ColorSavedState(Parcelable superState) {
    super(superState);
  }
}
