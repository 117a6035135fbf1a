/*
 * Device stand-in: the host's part of a run and no more. It creates BubbleConnect on an 800x480
 * landscape device with a display for its render view, plays the script's lines as a user would
 * and prints what the host sees: dialogs, started screens, the stand-ins' log lines.
 * Named so that surefire does not run it as a test.
 */
package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralmevel.projects.bubbleconnect.R;
import org.ralmevel.projects.bubbleconnect.implementation.BubbleConnect;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class PlaySession {
    public static final String SCRIPT_PROPERTY = "play.script";
    private static final Set<String> STAND_IN_TAGS = Set.of("Games", "GameHelper", "AppStateManager");

    private ActivityController<BubbleConnect> m_Controller;
    private boolean m_Resumed;
    private final Set<Dialog> m_DialogsShown = new HashSet<Dialog>();
    private int m_LogsShown = 0;

    @Test
    public void play() throws Exception {
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        ShadowDisplaySurfaceView.s_Screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        m_Controller = Robolectric.buildActivity(BubbleConnect.class).setup();
        m_Resumed = true;
        pass(100);
        try {
            for (String raw : Files.readAllLines(Paths.get(System.getProperty(SCRIPT_PROPERTY)))) {
                String line = raw.replaceAll("#.*", "").trim();
                if (line.isEmpty())
                    continue;
                System.out.println("> " + line);
                String[] words = line.split("\\s+");
                float[] points = new float[words.length - 1];
                if (words[0].equals("tap") || words[0].equals("drag"))
                    for (int i = 1; i < words.length; i++)
                        points[i - 1] = Float.parseFloat(words[i]);
                switch (words[0]) {
                case "wait":
                    pass((long) (Double.parseDouble(words[1]) * 1000));
                    break;
                case "tap":
                case "drag":
                    touch(points);
                    break;
                case "pause":
                    m_Controller.pause();
                    m_Resumed = false;
                    break;
                case "resume":
                    m_Controller.resume();
                    m_Resumed = true;
                    break;
                case "dialog":
                    clickDialog(words[1].equals("ok") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
                    break;
                case "shot":
                    shot(words[1]);
                    break;
                default:
                    throw new IllegalArgumentException("unknown script line: " + line);
                }
                pass(50);
            }
        } finally {
            if (m_Resumed)
                m_Controller.pause();
            m_Controller.stop().destroy();
        }
    }

    /**
     * Lets time pass: the render thread runs, the main looper does what was posted to it.
     */
    private void pass(long pMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + pMillis;
        do {
            Thread.sleep(Math.max(0, Math.min(20, end - System.currentTimeMillis())));
            shadowOf(Looper.getMainLooper()).idle();
            report();
        } while (System.currentTimeMillis() < end);
    }

    /**
     * One finger down at the first point, moving in small steps through the others, held a
     * moment, then up. A single point is a tap.
     */
    private void touch(float[] pPoints) throws InterruptedException {
        long downTime = SystemClock.uptimeMillis();
        float x = pPoints[0], y = pPoints[1];
        send(MotionEvent.ACTION_DOWN, x, y, downTime);
        pass(100);
        for (int i = 2; i + 1 < pPoints.length; i += 2) {
            float dx = pPoints[i] - x, dy = pPoints[i + 1] - y;
            // Unlike a finger on a real touchscreen, which reports at the panel's own rate, each
            // drag segment here is split into moves about 8 pixels apart, each followed by 15 ms;
            // a 100-pixel segment gives 12 moves, and a zero-length one still gives 1.
            int steps = Math.max(1, (int) (Math.hypot(dx, dy) / 8));
            for (int s = 1; s <= steps; s++) {
                send(MotionEvent.ACTION_MOVE, x + dx * s / steps, y + dy * s / steps, downTime);
                pass(15);
            }
            x = pPoints[i];
            y = pPoints[i + 1];
        }
        if (pPoints.length > 2)
            pass(150);
        send(MotionEvent.ACTION_UP, x, y, downTime);
    }

    private void send(int pAction, float pX, float pY, long pDownTime) {
        MotionEvent event = MotionEvent.obtain(pDownTime, SystemClock.uptimeMillis(), pAction, pX, pY, 0);
        m_Controller.get().getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    private void clickDialog(int pWhich) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                ((AlertDialog) dialogs.get(i)).getButton(pWhich).performClick();
                return;
            }
        }
        System.out.println("[host] no dialog is showing");
    }

    private void shot(String pName) throws Exception {
        Bitmap screen;
        ShadowDisplaySurfaceView.s_FrameLock.lock();
        try {
            screen = ShadowDisplaySurfaceView.s_Screen.copy(Bitmap.Config.ARGB_8888, true);
        } finally {
            ShadowDisplaySurfaceView.s_FrameLock.unlock();
        }
        // The layout's buttons lie over the game's view.
        View buttons = (View) m_Controller.get().findViewById(R.string.bSignInID).getParent();
        buttons.draw(new Canvas(screen));
        File file = new File("target/shots/" + pName + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[host] screen saved to " + file.getPath());
    }

    /**
     * Prints the dialogs, started screens and stand-in log lines that are new.
     */
    private void report() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (m_DialogsShown.add(dialog) && dialog instanceof AlertDialog)
                System.out.println("[dialog] " + shadowOf((AlertDialog) dialog).getTitle() + ": "
                        + shadowOf((AlertDialog) dialog).getMessage());
        }
        Intent intent;
        while ((intent = shadowOf(m_Controller.get()).getNextStartedActivity()) != null)
            System.out.println("[screen] " + intent);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; m_LogsShown < logs.size(); m_LogsShown++) {
            ShadowLog.LogItem item = logs.get(m_LogsShown);
            if (STAND_IN_TAGS.contains(item.tag))
                System.out.println("[" + item.tag + "] " + item.msg);
        }
    }
}
