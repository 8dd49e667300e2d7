package gl;

/**
 * The view matrix of offscreen passes: identity, so the quad fills the target exactly.
 */
public interface ViewMatrix {
	float[] matrix = {
		1f, 0f, 0f, 0f,
		0f, 1f, 0f, 0f,
		0f, 0f, 1f, 0f,
		0f, 0f, 0f, 1f};
}
