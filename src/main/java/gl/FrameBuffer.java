package gl;

import android.opengl.GLES20;

/**
 * An offscreen render target: one RGBA texture attached to one framebuffer object. The texture is
 * left bound after construction, so texture parameters set right afterwards apply to it.
 */
public final class FrameBuffer {
	public final int width;
	public final int height;
	public int textureId;
	public int framebufferId;

	public FrameBuffer(int width, int height) {
		this.width = width;
		this.height = height;
		int[] handles = new int[1];
		GLES20.glGenFramebuffers(1, handles, 0);
		framebufferId = handles[0];
		GLES20.glGenTextures(1, handles, 0);
		textureId = handles[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}

	/** Directs drawing into this target, over its whole size. */
	public void bind() {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
		GLES20.glViewport(0, 0, width, height);
	}

	/** Frees the framebuffer and its texture; the ids are reset so a second call does nothing. */
	public void release() {
		if (framebufferId != 0) {
			GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
			framebufferId = 0;
		}
		if (textureId != 0) {
			GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
			textureId = 0;
		}
	}
}
