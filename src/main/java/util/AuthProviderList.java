package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.dradenex.coloring.crossstitch.KnittingApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Asset and GL helper of the colouring editor and the export view: bitmaps and shaders from the
 * app's assets, textures from bitmaps, and whole reads of the index-map stream. The GL calls must
 * run on a GL thread.
 */
public final class AuthProviderList {
	/** The vertex stage every fragment shader is linked with: the quad scaled, then moved. */
	private static final String VERTEX_SHADER =
		"attribute vec2 position;\n" +
		"uniform mat4 viewMatrix;\n" +
		"uniform vec2 aspectRatio;\n" +
		"varying vec2 uv;\n" +
		"void main() {\n" +
		"  uv = vec2(position.x * 0.5 + 0.5, 0.5 - position.y * 0.5);\n" +
		"  gl_Position = vec4(position * aspectRatio, 0.0, 1.0) * viewMatrix;\n" +
		"}\n";

	private AuthProviderList() {
	}

	/** Decodes an asset at its own pixel size, or returns null when it cannot be read. */
	public static Bitmap loadBitmap(String assetPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		try (InputStream stream = KnittingApp.instance.getAssets().open(assetPath)) {
			return BitmapFactory.decodeStream(stream, null, options);
		} catch (IOException e) {
			Log.d("Helper", "cannot load " + assetPath + " " + e);
			return null;
		}
	}

	/**
	 * Fills bytes up to its length after a read that returned count bytes, since one read of a
	 * GZIP stream may stop short of a whole row. Stops early at the end of the stream.
	 */
	public static int decodeChunk(byte[] bytes, int count, InputStream stream) throws IOException {
		while (count < bytes.length) {
			int n = stream.read(bytes, count, bytes.length - count);
			if (n < 0)
				break;
			count += n;
		}
		return count;
	}

	/** Uploads a bitmap as a new texture with nearest sampling, so index and colour tables stay exact. */
	public static int textureFromBitmap(Bitmap bitmap) {
		int[] handles = new int[1];
		GLES20.glGenTextures(1, handles, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handles[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		return handles[0];
	}

	/** Loads an asset image into a new texture, left bound; 0 when the asset is missing. */
	public static int textureFromAsset(String assetPath) {
		Bitmap bitmap = loadBitmap(assetPath);
		if (bitmap == null)
			return 0;
		int texture = textureFromBitmap(bitmap);
		bitmap.recycle();
		return texture;
	}

	/** Compiles assets/shaders/&lt;name&gt; with the shared vertex stage and links them; 0 on failure. */
	public static int loadProgram(String fragmentShaderName) {
		String source;
		try (InputStream stream = KnittingApp.instance.getAssets().open("shaders/" + fragmentShaderName)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = stream.read(buffer)) != -1)
				out.write(buffer, 0, n);
			source = out.toString("UTF-8");
		} catch (IOException e) {
			Log.d("Helper", "cannot load shader " + fragmentShaderName + " " + e);
			return 0;
		}
		int vertex = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
		int fragment = compile(GLES20.GL_FRAGMENT_SHADER, source);
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertex);
		GLES20.glAttachShader(program, fragment);
		GLES20.glLinkProgram(program);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] == 0) {
			Log.d("Helper", fragmentShaderName + ": " + GLES20.glGetProgramInfoLog(program));
			GLES20.glDeleteProgram(program);
			program = 0;
		}
		GLES20.glDeleteShader(vertex);
		GLES20.glDeleteShader(fragment);
		return program;
	}

	private static int compile(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0)
			Log.d("Helper", "shader: " + GLES20.glGetShaderInfoLog(shader));
		return shader;
	}
}
