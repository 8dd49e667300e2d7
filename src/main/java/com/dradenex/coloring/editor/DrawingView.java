/*
 * A colouring canvas on a GLSurfaceView: setDrawing decodes a gzipped index image into pattern, a
 * 2048×2048 bitmap whose red and green channels hold a region number from 0 to 4095, and measures
 * each region to pick a brush size. A tap is mapped through pan and zoom to a pattern pixel, then
 * to its region, and the region's 64-bit colour is written into two 64×64 bitmaps (low and high
 * words) plus the colorIndexes arrays, with an undo/redo entry. renderColors re-uploads both
 * bitmaps as textures on every draw, and save writes the arrays to disk and can export rendered
 * PNGs through the GL thread. Touches are ignored until setDrawing has set pattern, and taps also
 * need colorsBitmap, colorsBitmap2 and both arrays, which loadDrawing supplies.
 */
package com.dradenex.coloring.editor;

import app.coloring.tasks.PreviewRenderer;
import app.coloring.tasks.ZoomGestureListener;
import app.coloring.tasks.FrameTiming;
import app.coloring.tasks.PicturesCallback;
import app.coloring.tasks.ExportRenderTask;

import app.coloring.download.ColoringImage;
import app.coloring.download.ColoringAsset;
import app.coloring.download.ColoringLibrary;

import gl.ViewMatrix;
import gl.FrameBuffer;
import gl.ScreenQuad;
import gl.SharedEglContext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import util.AuthProviderList;

import app.util.BitmapUtils;

import com.dradenex.coloring.crossstitch.KnittingApp;
import com.dradenex.coloring.crossstitch.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.microedition.khronos.egl.EGL10;

import app.support.TypedHolder;

import app.colorpicker.ColorItem;

public class DrawingView extends GLSurfaceView implements ViewMatrix
{

	/**
	 * Region-index image from setDrawing; stays null until decoding finishes, and onTouchEvent
	 * ignores input while it is null.
	 */
	public Bitmap pattern;

	public float lastTouchX = 0;
	public float lastTouchY = 0;

	public View colorPreview;
	public boolean colorPickMode;
	public long pickedColor;

	public TypedHolder historyListener;
	public boolean readyNotified;
	public boolean zoomAnimating;


	/**
	 * One-pixel scratch array shared by readColorIndex and applyColorIndex, so these must not run
	 * at the same time.
	 */
	public final int[] pixelBuffer = new int[1];
	/**
	 * True while the current gesture may still end as a tap; a second finger or a move past the
	 * threshold clears it.
	 */
	public boolean tapPending = true;


	public float panX = 0;
	public float panY = 0;


	public float getPx(){
		return panX;
	}
	public float getPy(){
		return panY;
	}
	public float getScale(){
		return zoom;
	}

	/**
	 * Set to 1 on each colouring tap, together with focusX/focusY, the tap position as a 0..1
	 * fraction of the pattern size.
	 */
	public float highlightAlpha, highlightScale = 1;
	public float focusX = 0.5f, focusY = 0.5f;

	public float zoom = 1;
	public float gestureStartX = 0;
	public float gestureStartY = 0;
	public final ScaleGestureDetector scaleDetector;

	public int program;

	/**
	 * Mirrors of colorsBitmap and colorsBitmap2 as 4096-entry arrays (row-major, 64 per row); save
	 * writes these, not the bitmaps.
	 */
	public int[] colorIndexes = null;
	public int[] colorIndexes2 = null;
	public Bitmap colorsBitmap, colorsBitmap2;
	public int colorsTexture, colorsTexture2;

	public int canvasTexture, gradientTexture;
	public int coloringTexture, crossStitchTexture;

	public int outlineTexture;
	/**
	 * Per-region brush size from 2 to 127 computed in setDrawing; 0 for regions absent from the
	 * pattern.
	 */
	public final int[] brushSizes = new int[4096];
	public ScreenQuad renderPass;

	/**
	 * Held as a long; the high word is rebuilt on each tap, so only the low 32 bits carry the
	 * chosen colour.
	 */
	public long currentColor = -1;

	public String outlinePath;

	public ColoringImage drawing;

	/**
	 * Each entry stores the region in count, the previous value in endTime and the new value in
	 * startTime; historyIndex counts how many entries are currently applied.
	 */
	public final ArrayList<FrameTiming> history = new ArrayList<>();
	public int historyIndex = 0;
	public boolean initialized = false;
	public FrameBuffer frameBuffer;

	/**
	 * When true, onTouchEvent consumes events without acting on them.
	 */
	public boolean locked = false;
	public boolean unsavedChanges = false;


	/**
	 * The setters store the value and request a frame, because the view only renders when dirty.
	 */
	public void setScale (float factor){
		Log.d("Knitting", "scale "+factor);
		zoom = factor;
		super.requestRender();
	}

	public void setPx (float px){
		panX = px;
		super.requestRender();
	}

	public void setPy (float py){
		panY = py;
		super.requestRender();
	}

	public void setCurrentColor (int color) {
		// A zero alpha byte is made opaque, e.g. 0x00336699 becomes 0xff336699.
		if(color >>> 24 == 0)
			color |= 0xff000000;
		if((color & 0xff000000) ==  0x80000000){
			// swap red and blue, then fold the low nibble of the third byte into the green byte
			int t = ((color & 0xff) << 16) | (color >> 16 & 0xff) | (color & 0xff00ff00);
			// Worked through: 0x80123456 gives t = 0x80563412, and idx = 0x80503400 + 0x60 =
			// 0x80503460.
			int idx = (t & 0xfff0ff00) + ((t & 0xf0000) >> 12);
			// The int is sign-extended into the long, so the high word becomes all ones here; taps
			// replace it anyway.
			currentColor = idx;
		}else
			currentColor = color;
		Log.d("Knitting", "setCurrentCOlor "+Integer.toHexString(color)+ "===="+Long.toHexString(currentColor));

	}
	public DrawingView(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);


		// The shared context is cleared before attach so this view registers afresh.
		SharedEglContext.context = null;
		// Keeping the EGL context across pause keeps the uploaded textures and programs valid
		// after resume.
		setPreserveEGLContextOnPause(true);
		this.scaleDetector = new ScaleGestureDetector(context, new ZoomGestureListener(this, 0));
		GestureDetector gestureDetector = new GestureDetector(new PicturesCallback(this, 0));
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		SharedEglContext.attach(this);
		setRenderer(new PreviewRenderer(this, 0));
		// Frames are drawn only after requestRender, which is why every state change below calls
		// it.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	@Override public final void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}

	@Override public final void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}


	/**
	 * Always returns true so the view keeps receiving the rest of each gesture.
	 */
	@Override public final boolean onTouchEvent(MotionEvent e){
		if ( pattern != null && !locked)
		{
			// The scale detector sees every event first; while it reports a pinch in progress,
			// panning, tapping and colour picking are skipped.
			scaleDetector.onTouchEvent(e);
			if (e.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN)
				tapPending = false;
			float x, y;
			x = e.getX();
			y = e.getY();

			if (!scaleDetector.isInProgress())
			{
				if (!colorPickMode)
				{
					if (e.getAction() == MotionEvent.ACTION_DOWN) {
						gestureStartX = x;
						gestureStartY = y;
						lastTouchX = x;
						lastTouchY = y;
						tapPending = true;
					}

					if (e.getAction() == MotionEvent.ACTION_MOVE && !Float.isNaN(lastTouchX) && !Float.isNaN(lastTouchY)) {

						float dx = x - gestureStartX;
						float dy = y - gestureStartY;

						// a move of less than 20 px still counts as a tap
						if (tapPending) {
							tapPending = dx * dx + dy * dy < 400;
						}

						// Panning uses the distance since the last handled move; lastTouch still
						// holds the down position on the first pan step, so the canvas catches up
						// with the finger.
						if (!tapPending) {
							tapPending = false;
							panX += x - lastTouchX;
							panY += y - lastTouchY;

							lastTouchX = x;
							lastTouchY = y;
							super.requestRender();
						}
					}

					if (e.getAction() == MotionEvent.ACTION_UP) {
						if (tapPending) {
							// Only a gesture that stayed a tap colours a region.
							Point pt = screenToBitmap(x, y);

							int px = pt.x;
							int py = pt.y;
							boolean isDifferent = false;

							long src = currentColor;

							if (px >= 0 && px < pattern.getWidth() && py >= 0 && py < pattern.getHeight()) {


								int idx = indexAt(px, py);
								long dst = readColorIndex(idx);

								// A region is recoloured when its low word differs from the chosen
								// colour, or always when the chosen colour's alpha byte is 0x80.
								isDifferent = (dst & 0xffffffffL) != (src & 0xffffffffL) || (src & 0xff000000L) == 0x80000000L;

								if (isDifferent) {

									// high word: tap position, brush size and the 0x8000 flag
									if ((src & 0xff000000L) != 0xff000000L) {
										// Example with a 2048-wide pattern: px 1024, py 512 and
										// brush size 10 give 0x8000 | 128 | 64<<24 | 138<<16 =
										// 0x408A8080.
										int brush = 0x8000 |(px * 256 / pattern.getWidth()) | (py * 256 / pattern.getHeight() << 24) | ((brushSizes[idx] + 128) << 16);
										src = (long)brush << 32 | (src & 0xffffffffL);
									} else {
										// Opaque colours get an all-ones high word instead.
										src = 0xffffffff00000000L | (src & 0xffffffffL);
									}

									applyColorIndex(idx, src);

									// A new edit drops every entry after historyIndex, so redo
									// cannot replay a discarded branch.
									if (canRedo()) {
										do {
											history.remove(historyIndex);
										} while (history.size() > historyIndex);
									}

									FrameTiming fc = new FrameTiming();
									fc.count = idx;
									fc.endTime = dst;
									fc.startTime = src;
									history.add(fc);
									historyIndex = history.size();

									focusX = (float) px / pattern.getWidth();
									focusY = (float) py / pattern.getHeight();
									highlightAlpha = 1;
									highlightScale = 1;

									if (historyListener != null) {
										historyListener.toggleUndoButton(true);
										if (!canRedo())
											historyListener.toggleRedoButton(false);
									}
								}
							}
							// Requested even when nothing changed, so the tap still triggers a
							// frame.
							super.requestRender();
						} else {
							Log.d("Knitting", "ignore up, finger moved");
						}
					}
				}else if(e.getAction() == MotionEvent.ACTION_DOWN){
					if(colorPreview != null) {
						colorPreview.setAlpha(1);
						colorPreview.setScaleX(1);
						colorPreview.setScaleY(1);
					}
				}

				// In pick mode this moves the preview and samples the colour under the finger on
				// every event.
				updateColorPreview(e);

				// Releasing the finger commits the sampled colour and leaves pick mode.
				if (e.getAction() == MotionEvent.ACTION_UP && colorPreview != null && colorPickMode){
					currentColor = pickedColor;
					colorPickMode = false;
				}

			}
		}
		return true;
	}

	/**
	 * True when undone entries remain after historyIndex.
	 */
	public final boolean canRedo(){
		return history.size() > historyIndex;
	}

	/**
	 * The region number selects a texel in the two 64×64 bitmaps; e.g. idx 130 reads x 2, y 2, low
	 * word from colorsBitmap and high word from colorsBitmap2.
	 */
	public final long readColorIndex(int idx){
		Bitmap bitmap = colorsBitmap;
		int px = idx & 63;
		int py = idx >> 6 & 63;
		bitmap.getPixels(pixelBuffer, 0, bitmap.getWidth(), px, py, 1, 1);
		long color = pixelBuffer[0] & 0x0ffffffffL;
		bitmap = colorsBitmap2;
		bitmap.getPixels(pixelBuffer, 0, bitmap.getWidth(), px, py, 1, 1);
		color |= (long)pixelBuffer[0] << 32 ;
		Log.d("Knitting", "get coloridx "+idx+" = "+Long.toHexString(color));

		return color;
	}

	public final int indexAt(int px, int py)
	{
		// the region index is stored as two 6-bit values in the red and green channels
		int c = pattern.getPixel(px, py);
		// Example: red 0x0C (3<<2) and green 0x48 give 3 | 18<<6 = 0x483.
		int idx = ((c & 0xfc0000) >> 18) | ((c & 0xfc00) >> 4);

		Log.d("Knitting", "idx "+px+" "+py+" "+Integer.toHexString(c)+" => "+Integer.toHexString(idx));

		return idx;
	}

	/**
	 * Writes the same texel that readColorIndex reads and updates both arrays, so the next render
	 * and the next save both see the change.
	 */
	public final void applyColorIndex(int idx, long color)
	{
		Log.d("Knitting", "setColorIndex "+idx+" "+Long.toHexString(color));

		int px = idx % 64;
		int py = idx / 64;

		pixelBuffer[0] = (int) color;
		colorsBitmap.setPixels(pixelBuffer, 0, colorsBitmap.getWidth(), px, py, 1, 1);

		pixelBuffer[0] = (int) (color >>> 32);
		colorsBitmap2.setPixels(pixelBuffer, 0, colorsBitmap2.getWidth(), px, py, 1, 1);
		colorIndexes[py * 64 + px] = (int)color;
		colorIndexes2[py * 64 + px] = (int) (color >>> 32);
	}

	/**
	 * Inverts the pan and zoom around the view centre; e.g. width 1080, zoom 2, no pan, x 810
	 * gives (540 + 135) / 1080 × 2048 = 1280. The y term is also divided by the width/height
	 * ratio.
	 */
	public final Point screenToBitmap(float x, float y){
		int w = getWidth();
		int h = getHeight();

		// Results can fall outside the pattern, so callers range-check them.
		int px = (int)((w / 2f + (x - w / 2f - this.panX) / this.zoom) / w * pattern.getWidth());
		int py = (int)((h / 2f + (y - h / 2f - this.panY) / this.zoom  / ((float)w/h)) / h * pattern.getHeight());


		return new Point(px, py);

	}

	public final void resetPan(){
		Log.d("Knitting", "pan 0.0 0.0");
		panX = 0;
		panY = 0;
		super.requestRender();
	}

	/**
	 * Restores the value the entry replaced and moves historyIndex back one, leaving the entry in
	 * place for redo.
	 */
	public final void undo(){
		if(historyIndex > 0){
			FrameTiming frame = history.get(--historyIndex);
			applyColorIndex(frame.count, frame.endTime);
			super.requestRender();

			if (historyListener != null) {
				historyListener.toggleRedoButton(true);
				if (historyIndex <= 0)
					historyListener.toggleUndoButton(false);
			}
		}
	}

	/**
	 * Reapplies the stored new value and advances historyIndex.
	 */
	public final void redo(){
		if(canRedo()){
			FrameTiming frame = history.get(historyIndex++);
			applyColorIndex(frame.count, frame.startTime);
			super.requestRender();

			if (historyListener != null) {
				historyListener.toggleUndoButton(true);
				if (!canRedo())
					historyListener.toggleRedoButton(false);
			}
		}
	}

	/**
	 * Needs colorPreview set whenever pick mode is on, since it is used without a check here.
	 */
	public final void updateColorPreview(MotionEvent e){
		if(!colorPickMode)
			return;

		Point pt = screenToBitmap(e.getX(), e.getY());

		int px = pt.x;
		int py = pt.y;
		long color = 0;

		if (px >= 0 && px < pattern.getWidth() && py >= 0 && py < pattern.getHeight()) {


			color = readColorIndex(indexAt(px, py));
		}

		// A sampled value of 0 leaves the previous pick and preview unchanged; only the position
		// still follows the finger.
		if(color != 0) {
			pickedColor = color;
			// Colours without the 0x80 alpha byte are shown as a solid fill of the thumb
			// background.
			if((color & 0xff000000L) !=  0x80000000L) {
				GradientDrawable dr = (GradientDrawable) getResources().getDrawable(R.drawable.thumb_bg);
				colorPreview.setBackgroundDrawable(dr);
				dr.setColor((int) color);
			}
			else{
				int c = (int) color;
				ColorItem item = (ColorItem) ColorItem.colorItems.get(c);
				// The lookup falls back to the key one higher when the exact low word has no
				// ColorItem.
				if(item == null)
					item = (ColorItem) ColorItem.colorItems.get(c+1);
				int idx = -1;

				if(item != null) {
					for (int i = 0; i < item.colors.length; i++) {
						if (item.colors[i] == c) {
							idx = i;
							break;
						}
					}
				}

				if(idx != -1) {
					GradientDrawable dr = (GradientDrawable) getResources().getDrawable(R.drawable.thumb_bg);
					colorPreview.setBackgroundDrawable(dr);
					dr.setColor(Color.TRANSPARENT);

					Drawable drawable = item.createDrawable(idx, getResources(), colorPreview.getWidth());
					// LayerDrawable draws its first layer underneath, so the item's drawable sits
					// under the transparent thumb background.
					LayerDrawable ld = new LayerDrawable(new Drawable[]{drawable, dr});
					colorPreview.setBackgroundDrawable(ld);
				}
			}
		}


		// Centres the preview on the touch point.
		colorPreview.setX(e.getX() - colorPreview.getWidth() / 2);
		colorPreview.setY(e.getY() - colorPreview.getHeight() / 2);
	}

	/**
	 * Returns two colours of the same hue. At full brightness saturation is stepped: s 0.37 gives
	 * v 37, high 40, low 70, returned as {0.70, 0.40}. Otherwise brightness is stepped: 0.55 gives
	 * {0.60, 0.50}. high is capped at 100.
	 */
	public static int[] shadePair(int c){
		float[] hsv = new float[3];
		Color.colorToHSV(c | 0xff000000, hsv);
		int cl = 100;
		if(hsv[2] == 1){
			int v = Math.round(hsv[1]*100);
			int high = (v / 10 + 1) * 10;
			if(high > 100)
				high = cl;
			int low = v % 10 * 10;
			return new int[]{Color.HSVToColor(new float[]{hsv[0], low / 100.f, 1f}),
				Color.HSVToColor(new float[]{hsv[0], high / 100.f, 1f})};
		}else{
			int v = Math.round(hsv[2]*100);
			int high = (v / 10 + 1) * 10;
			if(high > 100)
				high = cl;
			int low = v % 10 * 10;
			return new int[]{Color.HSVToColor(new float[]{hsv[0], hsv[1], high / 100.f}), Color.HSVToColor(new float[]{hsv[0], hsv[1], low / 100.f})};
		}
	}

	/**
	 * Loads a saved colour state; returns without change if the file is missing or holds fewer
	 * than 8192 pixels (two 4096-entry blocks).
	 */
	public final void loadDrawing(File file){
		if(!file.exists())
			return;
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(file);
			int[] pixels = BitmapUtils.readPixels(fis);

			if(pixels == null || pixels.length < 8192)
				return;

			Set<Integer> set = new HashSet<>();

			HashMap<Integer, Integer> colorsToIdx = new HashMap<>();

			// Entries from 8192 on whose alpha byte is 0x90 link to the value 4096 further on;
			// both that value and its transformed form map back to the entry.
			for(int i = 8192; i < pixels.length - 4096; i++){
				if((pixels[i] & 0xff000000) == 0x90000000){
					int c = pixels[i + 4096];
					// The same transform as in setCurrentColor, so colours chosen there match
					// these keys.
					int t = ((c & 0xff) << 16) | (c & 0xff0000) >> 16 | (c & 0x0ff00ff00);

					int predicted = (t & 0xfff0ff00) + ((t & 0xf0000) >> 12);

					Log.d("coloring", Integer.toHexString(c)+"==================="+Integer.toHexString(predicted));
					colorsToIdx.put(c, pixels[i]);
					colorsToIdx.put(predicted, pixels[i]);

					set.add(predicted);
				}
			}

			// Any low-word entry found in the set is replaced by the first shade from shadePair,
			// made opaque.
			for(int i = 0; i < 4096; i++){
				if(set.contains(pixels[i])) {
					if((pixels[i] & 0xff000000) == 0x80000000) {
						Log.d("coloring", Integer.toHexString(pixels[i])+"==================="+Integer.toHexString(colorsToIdx.get(pixels[i])));
						pixels[i] = shadePair(colorsToIdx.get(pixels[i]))[0] | 0xff000000;
					}else
					{
						pixels[i] = shadePair(pixels[i])[0] | 0xff000000;
					}
				}
			}

			colorIndexes = Arrays.copyOfRange(pixels, 0, 4096);
			colorIndexes2 = Arrays.copyOfRange(pixels, 4096, 8192);
			colorIndexes = Arrays.copyOf(colorIndexes, colorIndexes.length);
			colorIndexes2 = Arrays.copyOf(colorIndexes2, colorIndexes2.length);

			Bitmap bmp1 = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);

			Bitmap bmp2 = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);

			// Without premultiplication, entries whose alpha is below 255 keep their RGB bits
			// exactly, which the region colour encoding relies on.
			bmp1.setPremultiplied(false);
			bmp2.setPremultiplied(false);

			bmp1.setPixels(colorIndexes, 0, 64, 0, 0, 64, 64);
			bmp2.setPixels(colorIndexes2, 0, 64, 0, 0, 64, 64);
			setColorsBitmap(bmp1);
			setColorsBitmap2(bmp2);
			// Forces the next save to write even though history is empty.
			unsavedChanges = true;
		}
		catch (Exception e){

		}
		finally
		{
			if(fis != null){
				try{
					fis.close();
				}catch (IOException ex){

				}
			}
		}
	}

	/**
	 * Returns false on any exception, or when nothing needed writing and no saved file exists yet.
	 */
	public final boolean save(boolean needsSaveColoredImage, boolean needsSaveCrossStitch)
	{
		try
		{
			boolean result = true;
			// After every edit has been undone, historyIndex is 0 and the file is only rewritten
			// if unsavedChanges is set.
			if(historyIndex > 0 || unsavedChanges) {
			    unsavedChanges = false;

				File file = new File(drawing.directory());
				file.mkdirs();
				FileOutputStream fos = new FileOutputStream(drawing.file());

				try {
					result = BitmapUtils.writePixels(colorIndexes, colorIndexes2, fos);
				} finally {
					fos.close();
				}

				// With no export requested, the result of writing the arrays is returned directly.
				if(!needsSaveColoredImage && !needsSaveCrossStitch)
					return result;
			}

			if(!drawing.file().exists())
				return false;

			// result is combined with &=, so one failed export makes the whole save report false.
			if(needsSaveColoredImage)
				result &= exportPng(1024, 1024, coloringTexture, new File(drawing.exportPath()));

			if(needsSaveCrossStitch)
				result &= exportPng(512, 512, crossStitchTexture, new File(getContext().getCacheDir(), "coloring2crossstitch.png"));


			ColoringLibrary.instance.persist();

			return result;
		}
		catch (Exception ex){
			ex.printStackTrace();
			Log.d("Knitting", "save failed "+ex);
		}



		return false;
	}

	/**
	 * Blocks until the GL thread has rendered the texture into the buffer, so it must not be
	 * called on the GL thread itself.
	 */
	public final boolean exportPng(int width, int height, int texture, File file) throws IOException, InterruptedException {

		final ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);
		buffer.order(ByteOrder.nativeOrder());
		buffer.position(0);

		final int[] error = {0};

		final DrawingView view = this;
		final int t = texture;

		// the GL thread renders into the buffer and notifies it when done
		synchronized (buffer){
			// Queued while the lock is held, so the GL thread cannot notify before the wait starts.
			queueEvent(new ExportRenderTask(view, width, height, t, buffer, error));
			buffer.wait();
		}

		// A 1 left in error[0] by the render task means the export is abandoned before any file is
		// written.
		if(error[0] == 1)
			return false;

		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		bmp.copyPixelsFromBuffer(buffer);

		FileOutputStream file_outputStream = new FileOutputStream(file);
		try
		{
			return bmp.compress(Bitmap.CompressFormat.PNG, 100, file_outputStream);

		}finally {
			file_outputStream.close();
			bmp.recycle();
		}
	}

	public int getOutlineTexture() {
		return outlineTexture;
	}

	/**
	 * Resolves the outline and index paths for the image, decodes the index image into pattern and
	 * computes brushSizes before pattern is set.
	 */
	public final void setDrawing(ColoringImage image, TypedHolder historyListener)
	{
		Log.d("Knitting", "setDrawing");

		drawing = image;
		ColoringAsset asset = ColoringLibrary.instance.find(drawing.name);
		if(asset == null)
			asset = new ColoringAsset(drawing.name, true);
		// Bundled assets live under rootDir in a folder named after the asset; others are looked
		// up by category.
		outlinePath = asset.bundled ? ColoringAsset.rootDir + "/" + asset.name + "/outline_" + asset.name + ".png" : "coloring/" + asset.category + "/" + asset.name + ".png";

		this.historyListener = historyListener;

		ColoringAsset coloringAsset = ColoringLibrary.instance.find(drawing.name);
		String fileName = (coloringAsset == null ? new ColoringAsset(drawing.name, true) : coloringAsset).getIndexImagePath();

		Bitmap bitmap = null;
		int[] line = new int[2048];
		InputStream stream = null;

		try
		{
			File file = new File(fileName);
			if (file.exists())
			{
				stream = new FileInputStream(file);
			} else
			{
				// Falls back to the app assets when the path is not a file on disk.
				stream = KnittingApp.instance.getAssets().open(fileName);
			}
			GZIPInputStream gzipStream = new GZIPInputStream(stream);
			int count = 0;
			byte[] bytes = new byte[4096];
			int offset = 0;

			bitmap = Bitmap.createBitmap(2048, 2048, Bitmap.Config.ARGB_8888);

			// each row is 2048 big-endian 16-bit region indexes
			while ((count = gzipStream.read(bytes, 0, 4096)) != -1)
			{
				// Each chunk is passed through decodeChunk before its bytes are read as indexes.
				AuthProviderList.decodeChunk(bytes, count, gzipStream);

				for (int i = 0; i < 2048; i++)
				{
					// Example: bytes 0x04 0x83 give v 0x483; its low 6 bits (3) go to red bits
					// 18-23 and v>>6 (18) to green from bit 10, matching indexAt.
					int v = (bytes[i * 2] << 8) & 0xff00;
					v |= bytes[i * 2 + 1] & 0xff;
					int r = (v & 0x3f) << 18;
					int g = (v >> 6) << 10;

                    v = r | g;
					v |= 0xff000000;
					line[i] = v;
				}

				// Chunks past row 2047 are read but not drawn.
				if (offset < 2048)
				{
					bitmap.setPixels(line, 0, 2048, 0, offset, 2048, 1);
				}
				offset++;
			}
			gzipStream.close();
			stream.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				} catch (IOException ex)
				{
				}
			}
		}

		// bitmap is null only when the failure happened before it was created.
		if (bitmap == null)
			return;

		int resolution = 8;

		int h = bitmap.getHeight();
		int w = bitmap.getWidth();

		int width = w / resolution;
		int height = h / resolution;
		// Nearest-neighbour scaling (filter false) keeps region numbers intact; blending would mix
		// indexes.
		Bitmap bmp = Bitmap.createScaledBitmap(bitmap, width, height, false);
		int[] pixels = new int[width * height];

		bmp.getPixels(pixels, 0, width, 0, 0, width, height);

		bmp.recycle();

		int[] xMin = new int[4096];
		int[] xMax = new int[4096];
		int[] yMin = new int[4096];
		int[] yMax = new int[4096];

		Arrays.fill(xMin, Integer.MAX_VALUE);
		Arrays.fill(xMax, Integer.MIN_VALUE);
		Arrays.fill(yMin, Integer.MAX_VALUE);
		Arrays.fill(yMax, Integer.MIN_VALUE);

		// bounding box of every region in the downscaled image
		int idx = 0;
		for(int y = 0; y < height; y++){
			for(int x = 0; x < width; x++){

				int px = pixels[idx++];
				int colorIdx = (px >> 18 & 0x3f) + ((px >> 10 & 0x3f) << 6);

				if(x < xMin[colorIdx]){
					xMin[colorIdx] = x;
				}
				if(x > xMax[colorIdx]){
					xMax[colorIdx] = x;
				}
				if(y < yMin[colorIdx]){
					yMin[colorIdx] = y;
				}
				if(y > yMax[colorIdx]){
					yMax[colorIdx] = y;
				}
			}
		}

		final double scale = 0.6;
		int W = 127;

		Arrays.fill(brushSizes, 0);
		for(int i = 0; i < 4096; i++){
			if(xMin[i] != Integer.MAX_VALUE){
				int max = Math.max(xMax[i] - xMin[i], yMax[i] - yMin[i]);

				// Example: a region spanning 100 of 256 downscaled pixels gets 100 × 127 / 256 ×
				// 0.6 = 29.77, stored as 29.
				int size = (int)(max * W / (float)width * scale);
				if(size < 2)
					size = 2;
				if(size > W)
					size = W;
				brushSizes[i] = size;
			}
		}
		Log.d("Knitting", "analyzing done");


		// Setting pattern last is what lets onTouchEvent start handling input.
		this.pattern = bitmap;
	    super.requestRender();
		Log.d("Knitting", "Drawing set");

	}



	/**
	 * Swaps in the new bitmap and recycles the old one unless both are the same instance.
	 */
	public void setColorsBitmap (Bitmap bmp) {

		Bitmap oldBmp = colorsBitmap;
		colorsBitmap = bmp;
		bmp.setPremultiplied(false);

		if(oldBmp != null && oldBmp != bmp)
			oldBmp.recycle();
	}

	public void setColorsBitmap2 (Bitmap bmp) {

		Bitmap oldBmp = colorsBitmap2;
		colorsBitmap2 = bmp;
		bmp.setPremultiplied(false);

		if (oldBmp != null && oldBmp != bmp)
			oldBmp.recycle();
	}



	// swaps red and blue so the ARGB pixels upload as RGBA bytes
	public static void uploadTexture(Bitmap bitmap) {
		int[] array = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(array, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		for (int i = 0; i < array.length; ++i) {
			final int p = array[i];
			// Example: 0x80112233 becomes 0x80332211. Must run on the GL thread with the target
			// texture bound.
			array[i] = ((p & 0xff) << 16) | (p & 0xff0000) >> 16 | (p & 0xff00ff00);
		}
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, bitmap.getWidth(), bitmap.getHeight(), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, IntBuffer.wrap(array));
	}



	/**
	 * The outlineTexture parameter is passed to glUseProgram and glGetUniformLocation, so it must
	 * be a linked program id; the field this.outlineTexture is the texture bound to unit 0.
	 */
	public final void renderOutline(FrameBuffer frameBuffer, int outlineTexture){

		frameBuffer.bind();

		GLES20.glUseProgram(outlineTexture);

		GLES20.glUniform2f(GLES20.glGetUniformLocation(outlineTexture, "aspectRatio"), 1f, -1f);

		int viewMatrixHandle = GLES20.glGetUniformLocation(outlineTexture, "viewMatrix");
		GLES20.glUniformMatrix4fv(viewMatrixHandle, 1, false, matrix, 0);

		GLES20.glUniform4f(GLES20.glGetUniformLocation(outlineTexture, "reveal"), 0.5f, 0.5f, 1.f, 10.f);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		// Unit 1 holds this.frameBuffer's texture, the field rather than the parameter, and the
		// tex, texPrev and noise samplers all read it.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.frameBuffer.textureId);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(outlineTexture, "tex"), 1);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(outlineTexture, "texPrev"), 1);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(outlineTexture, "noise"), 1);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.outlineTexture);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(outlineTexture, "outline"), 0);

		Log.d("Knitting", "texture uniform error:"+GLES20.glGetError());
		renderPass.draw();

		// Restores the default framebuffer so later draws go to the screen.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}

	/**
	 * Must run on the GL thread; draws the region colours with program into the given framebuffer.
	 */
	public final void renderColors(FrameBuffer frameBuffer){

		frameBuffer.bind();

		GLES20.glUseProgram(program);

		GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "aspectRatio"), 1f, -1f);

		int viewMatrixHandle = GLES20.glGetUniformLocation(program, "viewMatrix");
		GLES20.glUniformMatrix4fv(viewMatrixHandle, 1, false, matrix, 0);

		int colorsTextureHandle = GLES20.glGetUniformLocation(program, "colors");
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, colorsTexture);
		// Both colour bitmaps are re-uploaded on every draw, so edits from applyColorIndex appear
		// on the next frame without extra bookkeeping.
		if(colorsTexture != 0)
			uploadTexture(colorsBitmap);

		int colors2TextureHandle = GLES20.glGetUniformLocation(program, "colors2");
		GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, colorsTexture2);
		if(colorsTexture2 != 0)
			uploadTexture(colorsBitmap2);

		int gradientsHandle = GLES20.glGetUniformLocation(program, "gradients");
		GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, gradientTexture);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, canvasTexture);
		int textureHandle = GLES20.glGetUniformLocation(program, "tex");

		GLES20.glUniform1i(textureHandle, 1);
		GLES20.glUniform1i(colorsTextureHandle, 2);
		GLES20.glUniform1i(colors2TextureHandle, 3);
		GLES20.glUniform1i(gradientsHandle, 4);

		renderPass.draw();

		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}




}
