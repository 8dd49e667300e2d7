package app.coloring.tasks;

import android.opengl.GLES20;

import com.dradenex.coloring.editor.DrawingView;

import java.nio.ByteBuffer;

import gl.FrameBuffer;

/**
 * Runs on the GL thread: draws the coloured picture with program over the outline into an
 * offscreen target of width x height, reads it into buffer and notifies buffer. error[0] is set to
 * 1 when nothing could be drawn.
 */
public final class ExportRenderTask implements Runnable {
    public final DrawingView view;
    public final int width;
    public final int height;
    public final int program;
    public final ByteBuffer buffer;
    public final int[] error;

    public ExportRenderTask(DrawingView view, int width, int height, int program, ByteBuffer buffer, int[] error) {
        this.view = view;
        this.width = width;
        this.height = height;
        this.program = program;
        this.buffer = buffer;
        this.error = error;
    }

    @Override
    public void run() {
        try {
            if (view.frameBuffer == null || view.renderPass == null) {
                error[0] = 1;
                return;
            }
            FrameBuffer target = new FrameBuffer(width, height);
            try {
                view.renderOutline(target, program);
                target.bind();
                buffer.position(0);
                GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
                buffer.position(0);
            } finally {
                target.release();
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
        } catch (Exception e) {
            error[0] = 1;
        } finally {
            synchronized (buffer) {
                buffer.notifyAll();
            }
        }
    }
}
