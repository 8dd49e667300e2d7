package seekbar;

/** Told when the seek bar's marker animation starts and ends. */
public interface AnimationCallback {
	void onAnimationStart();

	void onAnimationEnd();
}
