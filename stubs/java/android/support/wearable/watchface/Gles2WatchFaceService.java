/*
 * Stand-in for the Wear support library's Gles2WatchFaceService (not served by any registry
 * here). Its Engine does the Wear host's part plainly: onGlContextCreated() from onCreate,
 * onGlSurfaceCreated(w, h) when the surface changes, onDraw() on the main thread after
 * invalidate(), the ambient mode and visibility the host reports; onTimeTick() is the host's to
 * call. It draws into no EGL surface of its own.
 */
package android.support.wearable.watchface;

import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class Gles2WatchFaceService extends WallpaperService {

    /** One frame at 60 frames a second. */
    private static final long FRAME_DELAY_MS = 16;

    public class Engine extends WallpaperService.Engine {
        private final Handler mMainHandler = new Handler(Looper.getMainLooper());
        private boolean mAmbient;
        private boolean mVisible;
        private boolean mDrawRequested;

        private final Runnable mDrawRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    mDrawRequested = false;
                }
                onDraw();
            }
        };

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            onGlContextCreated();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            onGlSurfaceCreated(width, height);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            mVisible = visible;
        }

        @Override
        public boolean isVisible() {
            return mVisible;
        }

        public void onGlContextCreated() {
        }

        public void onGlSurfaceCreated(int width, int height) {
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            mAmbient = inAmbientMode;
        }

        public boolean isInAmbientMode() {
            return mAmbient;
        }

        public void onTimeTick() {
        }

        public void onDraw() {
        }

        /** Asks for one onDraw on the main thread at the next frame; may be called from any thread. */
        public void invalidate() {
            synchronized (mDrawRunnable) {
                if (mDrawRequested) {
                    return;
                }
                mDrawRequested = true;
            }
            mMainHandler.postDelayed(mDrawRunnable, FRAME_DELAY_MS);
        }

        /** There is no Wear system UI here to apply the style to. */
        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
        }
    }
}
