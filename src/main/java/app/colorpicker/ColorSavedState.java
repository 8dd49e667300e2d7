/*
 * Carries three ints, a value, a page and a count, through a View's state save and restore. They
 * are written after the parent's state in a Parcel.
 */
package app.colorpicker;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class ColorSavedState extends View.BaseSavedState {
  /**
   * Parcelable requires this static creator to rebuild instances from a Parcel.
   */
  public static final Parcelable.Creator<ColorSavedState> CREATOR = new Parcelable.Creator<ColorSavedState>() {
    @Override
    public ColorSavedState createFromParcel(Parcel in) {
      return new ColorSavedState(in);
    }

    @Override
    public ColorSavedState[] newArray(int size) {
      return new ColorSavedState[size];
    }
  };

  public int savedValue;
  public int savedPage;
  public int savedCount;

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // Write order must match the read order in the Parcel constructor; swapping either side would
    // mix the values silently.
    dest.writeInt(savedValue);
    dest.writeInt(savedPage);
    dest.writeInt(savedCount);
  }

  public ColorSavedState(Parcel in) {
    super(in);
    savedValue = in.readInt();
    savedPage = in.readInt();
    savedCount = in.readInt();
  }

  /**
   * Fields stay at 0 until the caller assigns them before saving.
   */
  public ColorSavedState(Parcelable superState) {
    super(superState);
  }
}
