package gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Two triangles covering -1..1 on both axes, fed to the "position" attribute of the program in
 * use when draw() is called.
 */
public final class ScreenQuad {
	private final FloatBuffer vertices;

	public ScreenQuad() {
		float[] corners = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
		vertices = ByteBuffer.allocateDirect(corners.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertices.put(corners).position(0);
	}

	public void draw() {
		int[] program = new int[1];
		GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, program, 0);
		int position = GLES20.glGetAttribLocation(program[0], "position");
		if (position < 0)
			return;
		GLES20.glEnableVertexAttribArray(position);
		GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(position);
	}
}
