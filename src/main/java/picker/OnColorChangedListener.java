package picker;

/** Told the colour a slider now stands for. */
public interface OnColorChangedListener {
	void onColorChanged(int color);
}
