/*
 * Renders GL frames for one of two views, chosen by mode. With mode 0 the view is a DrawingView:
 * onSurfaceCreated builds its quad, programs and gradient texture, and each onDrawFrame lazily
 * turns its bitmaps and outline image into textures, renders colors into a 2048 by 2048 offscreen
 * buffer, then draws outline and colors to the screen with the view's zoom and pan. With any other
 * mode the view is an ExportView: the first frame with both source textures builds a combined
 * image and a four-level blur chain, a pending filter description swaps in a shader and its
 * textures, and updateAnimation binds everything and draws. All state lives in fields of the view,
 * read and written on the GL thread.
 */
package app.coloring.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;

import androidx.lifecycle.LifecycleOwnerKt;

import com.dradenex.coloring.crossstitch.KnittingApp;
import com.dradenex.coloring.editor.ColoringActivity;
import com.dradenex.coloring.editor.DrawingView;
import com.dradenex.coloring.export.ExportView;
import com.dradenex.coloring.crossstitch.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import gl.FrameBuffer;
import gl.ScreenQuad;
import gl.ViewMatrix;
import util.AuthProviderList;
import app.support.TypedHolder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class PreviewRenderer extends GLES20 implements GLSurfaceView.Renderer {
    public static final int MODE_PREVIEW = 0;
    /**
     * Fixed at construction; 0 casts view to DrawingView and any other value casts it to
     * ExportView wherever view is used, so a view of the other class throws ClassCastException on
     * the GL thread.
     */
    public final int mode;
    public final GLSurfaceView view;

    public PreviewRenderer(GLSurfaceView gLSurfaceView, int i) {
        this.mode = i;
        this.view = gLSurfaceView;
    }

    /**
     * Looks up the sampler uniform str in program i and, only if it exists, makes unit i2 active,
     * binds texture i3 there and points the uniform at unit i2. The uniform write goes to the
     * program currently in use, so i must already be in use. When the name is absent nothing is
     * bound and the active unit stays as it was; callers compare the returned location with -1 to
     * learn whether the unit was taken.
     */
    public static int bindTexture(int i, int i2, String str, int i3) {
        int glGetUniformLocation = GLES20.glGetUniformLocation(i, str);
        if (glGetUniformLocation != -1) {
            // Unit 2 becomes GL_TEXTURE0 + 2.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, i3);
            GLES20.glUniform1i(glGetUniformLocation, i2);
        }
        return glGetUniformLocation;
    }

    /**
     * Binds every texture and uniform of the export filter and draws the quad; onDrawFrame calls
     * it after glUseProgram on shaderProgram, with f the seconds since the filter started, wrapped
     * into 0 to 12.
     */
    public void updateAnimation(float f) {
        ExportView exportView = (ExportView) this.view;
        // Nothing is drawn before the blur chain exists, since the blurmap samplers read from it.
        if (exportView.blurBuffers[0] == null) {
            return;
        }
        // Units 0 to 2 are kept for tex, outline and indexTex, so filter textures take units from
        // 3 upward in textureMap iteration order, each map key serving as its sampler name.
        int i = 3;
        for (Map.Entry<String, Integer> entry : exportView.textureMap.entrySet()) {
            bindTexture(exportView.shaderProgram, i, entry.getKey(), entry.getValue().intValue());
            i++;
        }
        // A blur level uses up a unit only when the shader declares its blurmapN sampler. Example:
        // with filter textures on units 3 and 4 and a shader using only blurmap0 and blurmap2,
        // those get units 5 and 6.
        for (int i2 = 0; i2 < exportView.blurBuffers.length; i2++) {
            if (bindTexture(exportView.shaderProgram, i, "blurmap" + i2,
                    exportView.blurBuffers[i2].textureId) != -1) {
                i++;
            }
        }
        // The four animation values are redrawn when more than 0.025 has passed since the last
        // redraw, or when time went backwards after the 12-second wrap or a filter restart.
        // Example: last redraw at 3.00, then 3.02 keeps the values and 3.03 replaces them.
        double d = f - exportView.lastRandomTime;
        if (d < 0.0d || d > 0.025d) {
            exportView.animationX = exportView.random.nextFloat();
            exportView.animationY = exportView.random.nextFloat();
            exportView.animationZ = exportView.random.nextFloat();
            exportView.animationW = exportView.random.nextFloat();
            exportView.lastRandomTime = f;
        }
        // The base textures sit on fixed units 0 to 2, below every unit handed out above, so
        // nothing overlaps.
        bindTexture(exportView.shaderProgram, 2, "indexTex", exportView.indexTexture);
        bindTexture(exportView.shaderProgram, 1, "outline", exportView.outlineTexture);
        bindTexture(exportView.shaderProgram, 0, "tex", exportView.colorTexture);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(exportView.shaderProgram, "timeStrength"), f, 0.0f);
        GLES20.glUniform4f(GLES20.glGetUniformLocation(exportView.shaderProgram, "animationVec"), exportView.animationX, exportView.animationY, exportView.animationZ, exportView.animationW);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(exportView.shaderProgram, "randomOffset"), 0.0f, 0.0f);
        exportView.quad.draw();
    }

    private final void onSizeChanged(GL10 gl10, int i, int i2) {
    }

    public final void onDrawFrame(GL10 gl10) {
        GLSurfaceView gLSurfaceView;
        switch (this.mode) {
            case 0:
                Log.d("Knitting", "onDrawFrame");
                DrawingView drawingView = (DrawingView) this.view;
                // A texture handle of 0 means not yet uploaded; each bitmap becomes a texture on
                // the first frame where it is non-null, and while it stays null the check repeats
                // every frame.
                if (drawingView.canvasTexture == 0) {
                    Bitmap bitmap = drawingView.pattern;
                    if (bitmap != null) {
                        drawingView.canvasTexture = AuthProviderList.textureFromBitmap(bitmap);
                    }
                }
                if (drawingView.colorsTexture == 0) {
                    Bitmap bitmap2 = drawingView.colorsBitmap;
                    if (bitmap2 != null) {
                        drawingView.colorsTexture = AuthProviderList.textureFromBitmap(bitmap2);
                    }
                }
                if (drawingView.colorsTexture2 == 0) {
                    Bitmap bitmap3 = drawingView.colorsBitmap2;
                    if (bitmap3 != null) {
                        drawingView.colorsTexture2 = AuthProviderList.textureFromBitmap(bitmap3);
                    }
                }
                if (drawingView.frameBuffer == null) {
                    drawingView.frameBuffer = new FrameBuffer(2048, 2048);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                }
                // The color layer is redrawn into the offscreen buffer each frame, before drawing
                // to the screen starts.
                drawingView.renderColors(drawingView.frameBuffer);
                String str = drawingView.outlinePath;
                // The outline is loaded once, when a path is set and no outline texture exists; a
                // failed load leaves the handle at 0, so the next frame tries again.
                if (str != null && drawingView.outlineTexture == 0) {
                    // Full-size decoding with no density scaling keeps the source pixel grid;
                    // RGB_565 uses 16 bits per pixel and has no alpha.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inScaled = false;
                    options.inSampleSize = 1;
                    options.inDensity = 0;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap bitmap4 = null;
                    try {
                        File file = new File(str);
                        FileInputStream fileInputStream = null;
                        // The path is first tried as a file on disk; if no such file exists, the
                        // same string is opened as an asset name.
                        if (file.exists()) {
                            fileInputStream = new FileInputStream(file);
                        }
                        if (fileInputStream != null) {
                            bitmap4 = BitmapFactory.decodeStream(fileInputStream, null, options);
                            fileInputStream.close();
                        } else {
                            InputStream assetStream = KnittingApp.instance.getAssets().open(str);
                            bitmap4 = BitmapFactory.decodeStream(assetStream, null, options);
                            assetStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        bitmap4 = null;
                    }
                    Log.d("Helper", "Bitmap " + bitmap4);
                    // The handle is stored only after the pixels are uploaded, so the view never
                    // sees an empty outline texture; the GPU then holds its own copy, which is why
                    // the bitmap is recycled.
                    if (bitmap4 != null) {
                        int[] handles = new int[1];
                        GLES20.glGenTextures(1, handles, 0);
                        int i = handles[0];
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, i);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap4, 0);
                        Log.d("Helper", "textureHandle " + handles[0]);
                        bitmap4.recycle();
                        drawingView.outlineTexture = i;
                    }
                }
                // Switches drawing back to the window and resets the viewport to the view size
                // after the offscreen pass into frameBuffer.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glViewport(0, 0, drawingView.getWidth(), drawingView.getHeight());
                // Unpacks red, green and blue from the ARGB resource color and forces alpha to 1.
                // Example: 0xFF336699 gives 0.2, 0.4 and 0.6.
                int color = drawingView.getResources().getColor(R.color.coloring_background);
                gl10.glClearColor(((color >> 16) & 255) / 255.0f, ((color >> 8) & 255) / 255.0f, (color & 255) / 255.0f, 1.0f);
                gl10.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
                // Until the outline texture exists, the frame shows only the background.
                if (drawingView.outlineTexture == 0) {
                    Log.d("Knitting", "pdf not yet rendered");
                    return;
                }
                // coloringTexture holds the program loaded from previewidx.fsh in
                // onSurfaceCreated, so here it is used as a program.
                GLES20.glUseProgram(drawingView.coloringTexture);
                GLES20.glUniform2f(GLES20.glGetUniformLocation(drawingView.coloringTexture, "aspectRatio"), 1.0f, (float) drawingView.getWidth() / drawingView.getHeight());
                // The matrix scales x and y by zoom and converts pan from pixels to GL units,
                // where a full side spans 2 units; panY is negated because screen y grows
                // downward. Example: width 1000 and panX 250 give an x offset of 0.5 at index 3.
                GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(drawingView.coloringTexture, "viewMatrix"), 1, false, new float[]{1.0f * drawingView.zoom, 0.0f, 0.0f, ((drawingView.panX * 2.0f) / drawingView.getWidth()), 0.0f, 1.0f * drawingView.zoom, 0.0f, ((-drawingView.panY) * 2.0f) / drawingView.getHeight(), 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f}, 0);
                GLES20.glUniform4f(GLES20.glGetUniformLocation(drawingView.coloringTexture, "reveal"), drawingView.focusX, drawingView.focusY, drawingView.highlightAlpha, drawingView.highlightScale);
                // The offscreen color layer goes on unit 1 as tex and the outline on unit 0 as
                // outline, leaving unit 0 active.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, drawingView.frameBuffer.textureId);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, drawingView.outlineTexture);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(drawingView.coloringTexture, "outline"), 0);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(drawingView.coloringTexture, "tex"), 1);
                drawingView.renderPass.draw();
                // The ready notice fires at most once: it needs all three bitmap textures, a
                // history listener and readyNotified still false, which is set before launching so
                // later frames skip it.
                if (drawingView.canvasTexture != 0 && drawingView.colorsTexture != 0 && drawingView.colorsTexture2 != 0) {
                    TypedHolder typedHolder = drawingView.historyListener;
                    if (typedHolder != null && !drawingView.readyNotified) {
                        drawingView.readyNotified = true;
                        ColoringActivity coloringActivity = (ColoringActivity) typedHolder.getTarget();
                        // onDrawFrame runs on the GL thread, so the work is posted to the main
                        // dispatcher in the activity's lifecycle scope, which cancels it if the
                        // activity is destroyed first.
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(coloringActivity), Dispatchers.getMain(), CoroutineStart.DEFAULT,
                                (scope, continuation) -> {
                                    ProgressFadeCoroutineKt.ProgressFadeCoroutine(coloringActivity);
                                    return Unit.INSTANCE;
                                });
                        return;
                    }
                    return;
                }
                return;
            default:
                gLSurfaceView = this.view;
                int color2 = ((ExportView) gLSurfaceView).getResources().getColor(R.color.export_background);
                gl10.glClearColor(((color2 >> 16) & 255) / 255.0f, ((color2 >> 8) & 255) / 255.0f, (color2 & 255) / 255.0f, 1.0f);
                gl10.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
                ExportView exportView = (ExportView) gLSurfaceView;
                // One-time build: it waits for both source textures, and once blurBuffers[0] is
                // set the condition stays false on later frames.
                if (exportView.blurBuffers[0] == null && exportView.colorTexture != 0 && exportView.outlineTexture != 0) {
                    FrameBuffer combinedBuffer = new FrameBuffer(1024, 1024);
                    int combineProgram = AuthProviderList.loadProgram("combine.fsh");
                    GLES20.glUseProgram(combineProgram);
                    GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(combineProgram, "viewMatrix"), 1, false, ViewMatrix.matrix, 0);
                    GLES20.glUniform2f(GLES20.glGetUniformLocation(combineProgram, "aspectRatio"), 1.0f, -1.0f);
                    // The filter calls after each bindTexture act on the texture just bound, which
                    // requires combine.fsh to declare the outline and tex samplers.
                    bindTexture(combineProgram, 1, "outline", exportView.outlineTexture);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                    bindTexture(combineProgram, 0, "tex", exportView.colorTexture);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                    combinedBuffer.bind();
                    ScreenQuad quad = exportView.quad;
                    quad.draw();
                    // The combine program serves only this draw; once blurProgram is current, GL
                    // can free it.
                    GLES20.glDeleteProgram(combineProgram);
                    int blurProgram = AuthProviderList.loadProgram("dblur.fsh");
                    GLES20.glUseProgram(blurProgram);
                    GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(blurProgram, "viewMatrix"), 1, false, ViewMatrix.matrix, 0);
                    GLES20.glUniform2f(GLES20.glGetUniformLocation(blurProgram, "aspectRatio"), 1.0f, 1.0f);
                    int glGetUniformLocation = GLES20.glGetUniformLocation(blurProgram, "blurVec");
                    // Each level halves the size and blurs horizontally, then vertically
                    int level = 0;
                    while (level < 4) {
                        // Level sizes are 1024, 512, 256 and 128 for levels 0 to 3.
                        int size = 1024 / (1 << level);
                        FrameBuffer tempBuffer = new FrameBuffer(size, size);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                        FrameBuffer blurBuffer = new FrameBuffer(size, size);
                        exportView.blurBuffers[level] = blurBuffer;
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                        // Level 0 blurs the combined image; each later level blurs the finished
                        // output of the level before it, so the blur builds up down the chain.
                        if (level == 0) {
                            bindTexture(blurProgram, 0, "SamplerRGB", combinedBuffer.textureId);
                        } else {
                            bindTexture(blurProgram, 0, "SamplerRGB", exportView.blurBuffers[level - 1].textureId);
                        }
                        tempBuffer.bind();
                        GLES20.glClearColor(0.0f, 1.0f, 0.0f, 1.0f);
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                        // The step grows with the square of the level: 1, 3, 9 and 19 times
                        // 0.00048828125 for levels 0 to 3, applied along x first and then along y.
                        float f = ((level * level * 2) + 1) * 0.00048828125f;
                        GLES20.glUniform2f(glGetUniformLocation, f, 0.0f);
                        quad.draw();
                        // The vertical pass reads the horizontal result from tempBuffer and writes
                        // into the level's stored blurBuffer.
                        bindTexture(blurProgram, 0, "SamplerRGB", tempBuffer.textureId);
                        blurBuffer.bind();
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                        GLES20.glUniform2f(glGetUniformLocation, 0.0f, f);
                        quad.draw();
                        tempBuffer.release();
                        combinedBuffer.release();
                        level++;
                    }
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                }
                // A pending filter is applied once, here: its fsh entry, with shaders/ removed and
                // .fsh added, names the program. Example: shaders/wave loads wave.fsh.
                if (exportView.pendingFilter != null) {
                    exportView.shaderProgram = AuthProviderList.loadProgram(exportView.pendingFilter.get("fsh").getAsString().replace("shaders/", "") + ".fsh");
                    HashMap hashMap = exportView.textureMap;
                    // The previous filter's textures are deleted and the map emptied, so
                    // updateAnimation binds only the new filter's textures.
                    if (!hashMap.isEmpty()) {
                        int[] textureIds = new int[hashMap.size()];
                        Integer[] values = (Integer[]) hashMap.values().toArray(new Integer[hashMap.size()]);
                        for (int i7 = 0; i7 < values.length; i7++) {
                            textureIds[i7] = values[i7].intValue();
                        }
                        GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
                        hashMap.clear();
                    }
                    // Each key of the textures object becomes a sampler name; name is the asset
                    // path without assets/, resample picks linear or mipmap filtering, and wrap
                    // set to repeat makes the texture repeat, while other values keep its
                    // defaults.
                    if (exportView.pendingFilter.get("textures") != null) {
                        Iterator<Map.Entry<String, JsonElement>> it = exportView.pendingFilter.get("textures").getAsJsonObject().entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, JsonElement> entry = it.next();
                            JsonObject textureInfo = entry.getValue().getAsJsonObject();
                            JsonElement nameElement = textureInfo.get("name");
                            String name = nameElement == null ? null : nameElement.getAsString();
                            JsonElement resampleElement = textureInfo.get("resample");
                            String resample = resampleElement == null ? null : resampleElement.getAsString();
                            JsonElement wrapElement = textureInfo.get("wrap");
                            String wrap = wrapElement == null ? null : wrapElement.getAsString();
                            int v = AuthProviderList.textureFromAsset(name.replace("assets/", ""));
                            // These settings act on whatever texture is bound after
                            // textureFromAsset returns.
                            if ("linear".equals(resample)) {
                                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                            }
                            if ("mipmap".equals(resample)) {
                                // Mipmaps are generated right after the mipmap filter is set.
                                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_NEAREST);
                                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                                GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
                            }
                            if ("repeat".equals(wrap)) {
                                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
                                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
                            }
                            hashMap.put(entry.getKey(), Integer.valueOf(v));
                        }
                    }
                    Random random = exportView.random;
                    random.nextFloat();
                    random.nextFloat();
                    // Clearing pendingFilter marks it applied, and resetting startTime restarts
                    // the animation clock at 0.
                    exportView.pendingFilter = null;
                    exportView.startTime = System.currentTimeMillis();
                }
                // Draws only when the blur chain, both source textures and a filter program exist
                // and the view has a nonzero size.
                if (exportView.blurBuffers[0] == null || exportView.colorTexture == 0 || exportView.outlineTexture == 0 || exportView.shaderProgram == 0 || exportView.getWidth() == 0 || exportView.getHeight() == 0) {
                    return;
                }
                GLES20.glViewport(0, 0, exportView.getWidth(), exportView.getHeight());
                GLES20.glUseProgram(exportView.shaderProgram);
                // The shorter side over the longer goes on the longer axis. Example: 1080 by 1920
                // gives (1, 0.5625) and 1920 by 1080 gives (0.5625, 1).
                if (exportView.getWidth() < exportView.getHeight()) {
                    GLES20.glUniform2f(GLES20.glGetUniformLocation(exportView.shaderProgram, "aspectRatio"), 1.0f, (float) exportView.getWidth() / exportView.getHeight());
                } else {
                    GLES20.glUniform2f(GLES20.glGetUniformLocation(exportView.shaderProgram, "aspectRatio"), (float) exportView.getHeight() / exportView.getWidth(), 1.0f);
                }
                // Integer division happens before the negation. Example: 1080 wide and 1920 high
                // give (1920 - 1080) / 2 = 420, so height is -420 and matrix index 7 is 420 / 1920
                // = 0.21875; in landscape the sign flips.
                float height = -((exportView.getHeight() - exportView.getWidth()) / 2);
                GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(exportView.shaderProgram, "viewMatrix"), 1, false, new float[]{1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, -height / exportView.getHeight(), 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f}, 0);
                // Elapsed seconds are wrapped every 12, so 13.5 becomes 1.5.
                updateAnimation((((float) (System.currentTimeMillis() - exportView.startTime)) / 1000.0f) % 12.0f);
                FrameBuffer firstBlurBuffer = exportView.blurBuffers[0];
                return;
        }
    }

    /**
     * No viewport work happens here; both branches set the viewport from the view size in every
     * onDrawFrame.
     */
    public final void onSurfaceChanged(GL10 gl10, int i, int i2) {
        switch (this.mode) {
            case 0:
                Log.d("Knitting", "onSurfaceChanged");
                return;
            default:
                return;
        }
    }

    public final void onSurfaceCreated(GL10 gl10, EGLConfig eGLConfig) {
        switch (this.mode) {
            case 0:
                Log.d("Knitting", "onSurfaceCreated");
                GLES20.glDisable(GLES20.GL_DITHER);
                gl10.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
                gl10.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
                // Creates the quad, three programs and the gradient texture that need a current GL
                // context, storing their handles on the DrawingView.
                ScreenQuad quad = new ScreenQuad();
                DrawingView drawingView = (DrawingView) this.view;
                drawingView.renderPass = quad;
                drawingView.coloringTexture = AuthProviderList.loadProgram("previewidx.fsh");
                drawingView.crossStitchTexture = AuthProviderList.loadProgram("preview2.fsh");
                drawingView.program = AuthProviderList.loadProgram("burnidx.fsh");
                drawingView.gradientTexture = AuthProviderList.textureFromAsset("gradients.png");
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
                return;
            default:
                // Export mode only clears here; its textures and programs are built in
                // onDrawFrame.
                int color = ((ExportView) this.view).getResources().getColor(R.color.export_background);
                gl10.glClearColor(((color >> 16) & 255) / 255.0f, ((color >> 8) & 255) / 255.0f, (color & 255) / 255.0f, 1.0f);
                gl10.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
                GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                // With blending off, export frames overwrite pixels instead of blending with
                // them.
                GLES20.glDisable(GLES20.GL_BLEND);
                return;
        }
    }
}
