package board;

/**
 * Marks the owner that InterceptCoordinatorLayout asks whether to hold back touches.
 */
public interface InterceptListener {
}
