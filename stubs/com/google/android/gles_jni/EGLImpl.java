// Stand-in for the device's EGL driver: Robolectric runs the framework's EGLImpl natives outside its
// sandbox, where they do not exist. It reports one GL ES 2 config; every other call succeeds plainly
// or answers null. Nothing is drawn through it.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10
{
	public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs,
			int configSize, int[] numConfig)
	{
		// Sets the count to one but never fills configs. A real driver writes the matching configs
		// into that array.
		numConfig[0] = 1;
		return true;
	}

	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap)
	{
		return true;
	}

	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext,
			int[] attribs)
	{
		// Returns null, where a real driver returns a new context, or EGL_NO_CONTEXT on failure.
		return null;
	}

	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs)
	{
		return null;
	}

	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config,
			Object nativePixmap, int[] attribs)
	{
		return null;
	}

	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config,
			Object nativeWindow, int[] attribs)
	{
		return null;
	}

	public boolean eglDestroyContext(EGLDisplay display, EGLContext context)
	{
		return true;
	}

	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface)
	{
		return true;
	}

	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value)
	{
		return true;
	}

	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize,
			int[] numConfig)
	{
		return true;
	}

	public EGLContext eglGetCurrentContext()
	{
		return null;
	}

	public EGLDisplay eglGetCurrentDisplay()
	{
		return null;
	}

	public EGLSurface eglGetCurrentSurface(int readdraw)
	{
		return null;
	}

	public EGLDisplay eglGetDisplay(Object nativeDisplay)
	{
		return null;
	}

	public int eglGetError()
	{
		return EGL_SUCCESS;
	}

	public boolean eglInitialize(EGLDisplay display, int[] majorMinor)
	{
		return true;
	}

	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read,
			EGLContext context)
	{
		return true;
	}

	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value)
	{
		return true;
	}

	public String eglQueryString(EGLDisplay display, int name)
	{
		return null;
	}

	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value)
	{
		return true;
	}

	public boolean eglReleaseThread()
	{
		return true;
	}

	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface)
	{
		return true;
	}

	public boolean eglTerminate(EGLDisplay display)
	{
		return true;
	}

	public boolean eglWaitGL()
	{
		return true;
	}

	public boolean eglWaitNative(int engine, Object bindTarget)
	{
		return true;
	}
}
