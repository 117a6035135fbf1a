/*
 * Device stand-in: the display of the host. A SurfaceView gets a holder whose surface is valid and
 * whose canvas draws into the one screen bitmap, so the game's own render thread runs its loop.
 */
package standin.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowDisplaySurfaceView extends ShadowSurfaceView {
    /** What the display shows; set by the launcher before the activity is created. */
    public static Bitmap s_Screen;
    /** Held while a frame is drawn, so a screenshot never sees half a frame. */
    public static final ReentrantLock s_FrameLock = new ReentrantLock();

    private final DisplayHolder m_Holder = new DisplayHolder();

    @Implementation
    protected SurfaceHolder getHolder() {
        return m_Holder;
    }

    static class ValidSurface extends Surface {
        @Override
        public boolean isValid() {
            return true;
        }
    }

    static class DisplayHolder extends FakeSurfaceHolder {
        private final Surface m_Surface = new ValidSurface();

        @Override
        public Surface getSurface() {
            return m_Surface;
        }

        @Override
        public Canvas lockCanvas() {
            s_FrameLock.lock();
            return new Canvas(s_Screen);
        }

        @Override
        public void unlockCanvasAndPost(Canvas pCanvas) {
            s_FrameLock.unlock();
        }
    }
}
