package com.dradenex.coloring.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Random;

import app.coloring.tasks.PreviewRenderer;
import gl.FrameBuffer;
import gl.ScreenQuad;
import gl.SharedEglContext;
import gl.ViewMatrix;

/**
 * The filter preview of the export screen. Its state is read and written by PreviewRenderer mode
 * 1 on the GL thread; the colour, outline and index textures come from the editor's shared
 * context, and a filter takes effect when pendingFilter is set.
 */
public class ExportView extends GLSurfaceView {
	public final FrameBuffer[] blurBuffers = new FrameBuffer[4];
	public final HashMap<String, Integer> textureMap = new HashMap<>();
	public int shaderProgram;
	public int colorTexture;
	public int outlineTexture;
	public int indexTexture;
	public final ScreenQuad quad = new ScreenQuad();
	public JsonObject pendingFilter;
	public long startTime = System.currentTimeMillis();
	public final Random random = new Random();
	public float lastRandomTime;
	public float animationX, animationY, animationZ, animationW;
	public final PreviewRenderer renderer;

	public ExportView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		setPreserveEGLContextOnPause(true);
		SharedEglContext.attach(this);
		renderer = new PreviewRenderer(this, 1);
		setRenderer(renderer);
	}

	/**
	 * Draws the current filter at size x size into an offscreen target on the GL thread and
	 * returns it as a bitmap. It blocks until the GL thread is done, so it must not be called from
	 * the GL thread itself.
	 */
	public Bitmap renderBitmap(final int size) {
		final ByteBuffer buffer = ByteBuffer.allocateDirect(size * size * 4);
		buffer.order(ByteOrder.nativeOrder());
		final boolean[] done = {false};
		boolean interrupted = false;
		synchronized (buffer) {
			queueEvent(() -> {
				try {
					if (blurBuffers[0] != null && shaderProgram != 0) {
						FrameBuffer target = new FrameBuffer(size, size);
						try {
							target.bind();
							GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
							GLES20.glUseProgram(shaderProgram);
							// Drawn upside down, so the rows read back top first.
							GLES20.glUniform2f(GLES20.glGetUniformLocation(shaderProgram, "aspectRatio"), 1f, -1f);
							GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(shaderProgram, "viewMatrix"), 1, false, ViewMatrix.matrix, 0);
							renderer.updateAnimation(((System.currentTimeMillis() - startTime) / 1000f) % 12f);
							GLES20.glReadPixels(0, 0, size, size, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
						} finally {
							target.release();
							GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
						}
					}
				} finally {
					synchronized (buffer) {
						done[0] = true;
						buffer.notifyAll();
					}
				}
			});
			while (!done[0]) {
				try {
					buffer.wait();
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
		buffer.position(0);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(buffer);
		return bitmap;
	}
}
