package gl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * One GL ES 2 context shared by the editor and the export view, so texture ids made in one can be
 * drawn in the other. The first view to create a context creates it against {@link #context}
 * (none while null, as the editor resets it); every later context shares its objects.
 */
public final class SharedEglContext implements GLSurfaceView.EGLContextFactory {
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

	public static EGLContext context;

	/** Asks for GL ES 2 and installs the sharing factory; call before setRenderer. */
	public static void attach(GLSurfaceView view) {
		view.setEGLContextClientVersion(2);
		view.setEGLContextFactory(new SharedEglContext());
	}

	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
		int[] attributes = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
		EGLContext shared = context == null ? EGL10.EGL_NO_CONTEXT : context;
		EGLContext created = egl.eglCreateContext(display, config, shared, attributes);
		if (context == null || context == EGL10.EGL_NO_CONTEXT)
			context = created;
		return created;
	}

	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext eglContext) {
		// The context others share from stays alive; any other one is destroyed.
		if (eglContext != context)
			egl.eglDestroyContext(display, eglContext);
	}
}
