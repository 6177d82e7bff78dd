/*
 * Stand-in for the VLC player library (vlc.android): the video output drawn on the GLSurfaceView.
 * The player is not rebuilt, so there are no frames: each frame is cleared to black. See
 * README, "Stand-ins".
 */
package vlc.android;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Vout implements GLSurfaceView.Renderer {

	/** 是否保存截图 */
	public static boolean savepng = false;

	/** 画面显示的区域 */
	public int sreenw;
	public int sreenh;
	public int pointw;
	public int pointh;

	private boolean fullScreen = false;

	public Vout(Context context) {
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0f, 0f, 0f, 1f);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}
}
