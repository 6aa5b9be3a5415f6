/*
 * Host stand-in (a Robolectric shadow, registered in robolectric.properties) for the phone's display
 * behind a SurfaceView. On a phone the holder gives a valid Surface once the view is laid out, its
 * callbacks hear when the surface is created, sized and destroyed, and lockCanvas gives a canvas on
 * the screen. Robolectric's holder gives no Surface and no canvas. This holder gives a valid
 * Surface and a canvas that draws into a bitmap of the view's size (the "screen"), and calls the
 * callbacks on layout and detach, so the app's own draw threads run and draw their frames.
 */
package com.prisania.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowDisplaySurfaceView extends ShadowSurfaceView {

	@RealObject
	private SurfaceView view;
	private final Holder holder = new Holder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Implementation
	@Override
	protected void onAttachedToWindow() {
		view.removeOnLayoutChangeListener(holder);
		view.addOnLayoutChangeListener(holder);
		view.removeOnAttachStateChangeListener(holder);
		view.addOnAttachStateChangeListener(holder);
	}

	/** Frames the app has posted to this view's screen. */
	public int posted() {
		return holder.posted;
	}

	private static final class Holder implements SurfaceHolder, View.OnLayoutChangeListener, View.OnAttachStateChangeListener {
		private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
		private volatile Surface surface;
		private volatile Bitmap screen = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		private Canvas canvas = new Canvas(screen);
		private volatile int posted;
		private boolean created;

		@Override
		public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
			int w = r - l, h = b - t;
			if (w <= 0 || h <= 0 || (created && w == screen.getWidth() && h == screen.getHeight())) {
				return;
			}
			synchronized (this) {
				screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				canvas = new Canvas(screen);
			}
			boolean creating = !created;
			created = true;
			for (Callback c : callbacks) {
				if (creating) {
					c.surfaceCreated(this);
				}
				c.surfaceChanged(this, PixelFormat.RGBA_8888, w, h);
			}
			// Valid once sized, so that a draw finds the view's size known.
			if (creating) {
				surface = new Surface(new SurfaceTexture(0));
			}
		}

		@Override
		public void onViewAttachedToWindow(View v) {
		}

		@Override
		public void onViewDetachedFromWindow(View v) {
			if (created) {
				created = false;
				for (Callback c : callbacks) {
					c.surfaceDestroyed(this);
				}
				getSurface().release();
			}
		}

		@Override
		public void addCallback(Callback callback) {
			callbacks.add(callback);
		}

		@Override
		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public Canvas lockCanvas() {
			synchronized (this) {
				// Robolectric's legacy bitmap keeps what is drawn on it as text: the screen keeps one frame.
				Shadows.shadowOf(screen).setDescription("");
				return canvas;
			}
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			posted++;
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, screen.getWidth(), screen.getHeight());
		}

		@Override
		public synchronized Surface getSurface() {
			if (surface == null) {
				surface = new Surface(new SurfaceTexture(0));
				surface.release();
			}
			return surface;
		}
	}
}
