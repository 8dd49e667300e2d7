/*
 * Callback that receives a changed int value and a boolean flag.
 */
package app.colorpicker;

public interface OnValueChangedListener {
  void onValueChanged(int value, boolean fromUser);
}
