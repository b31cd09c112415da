// Stand-in for the device's EGL context: Robolectric has no EGL driver, and the framework's class
// loads GL natives. It carries the handle only and has no GL of its own.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext
{
	long mEGLContext;

	public EGLContextImpl(long ctx)
	{
		mEGLContext = ctx;
	}

	@Override
	public GL getGL()
	{
		// Null here, unlike Android, which returns the context's GL.
		return null;
	}
}
