// Stand-in for the part of Android that Robolectric leaves out: the map's SurfaceView holder.
package jp.co.jalvarix.kurashikiwalk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part of a SurfaceView, which Robolectric leaves out: a holder whose lockCanvas()
 * gives a Canvas on a Bitmap, and {@link #play} to call surfaceCreated and surfaceChanged with
 * the view's size, as Android does once the surface exists.
 */
@Implements(SurfaceView.class)
public class MapSurfaceShadow extends ShadowSurfaceView {

	private final BitmapHolder holder = new BitmapHolder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** Creates the surface at the view's size and calls the callbacks; returns its bitmap. */
	public static Bitmap play(SurfaceView view) {
		BitmapHolder holder = (BitmapHolder) view.getHolder();
		holder.bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		}
		return holder.bitmap;
	}

	/** What the surface shows, or null before {@link #play}. */
	public static Bitmap bitmap(SurfaceView view) {
		return ((BitmapHolder) view.getHolder()).bitmap;
	}

	static class BitmapHolder extends FakeSurfaceHolder {
		volatile Bitmap bitmap;

		@Override
		public Canvas lockCanvas() {
			return bitmap == null ? null : new Canvas(bitmap);
		}

		@Override
		public Canvas lockCanvas(android.graphics.Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}
	}
}
