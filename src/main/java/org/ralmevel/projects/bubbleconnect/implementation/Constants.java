package org.ralmevel.projects.bubbleconnect.implementation;

import android.os.Build;

import java.util.UUID;

import org.ralmevel.projects.bubbleconnect.datatypes.Vector2;

/**
 * This final class contains the constants used in the game logic. Also it
 * contains constants for graphics declarations.
 *
 */
public final class Constants {

    /********************************************************************/
    /***********************GRAPHIC DEFINITIONS**************************/
    /********************************************************************/

    // Default resolution
    public static final float SCREEN_WIDTH_DEFAULT = 800.0f;
    public static final float SCREEN_HEIGHT_DEFAULT = 480.0f;
    //Default scale factors
    private static double m_ScaleX = 0;
    /**
     * A value of 0 means "not set yet". The getters and getScaled throw until setWorldScale has
     * been called with non-zero values.
     */
    private static double m_ScaleY = 0;

    //Grid definitions
    public static final int FIELDSIZE_DEFAULT = 80;
    public static final int GRID_ROWS_DEFAULT = 5;
    public static final int GRID_COLUMNS_DEFAULT = 10;
    //Timebar
    public static final int TIME_BAR_LENGTH = FIELDSIZE_DEFAULT * 4 + 20;
    public static final float TIMEBAR_FULL_POINTS = 20f;

    //Default font
    public static final String FONT_DEFAULT = "Arial";
    public static final float FONTSIZE_DEFAULT = 30f;
    // Positions
    public static final Vector2 TIME_BAR_POSITION = new Vector2(300.0, 40.0);
    public static final Vector2 LABEL_POSITION_SCORE = new Vector2(650.0, 40.0);
    public static final Vector2 LABEL_POSITION_LEVEL = new Vector2(550.0, 40.0);
    public static final Vector2 BUTTON_POSITION_ONE = new
            Vector2(400.0, 200.0);
    public static final Vector2 BUTTON_POSITION_TWO = new
            Vector2(400.0, 320.0);
    public static final Vector2 BUTTON_POSITION_PAUSE = new
            Vector2(40.0, 40.0);
    public static final Vector2 LABEL_POSITION_HIGHSCORE = new
            Vector2(400.0, 100.0);
    public static final Vector2 LABEL_POSITION_HELP = new
            Vector2(400.0, 380.0);
    public static final Vector2 LABEL_POSITION_GAME_OVER = new
            Vector2(400.0, 180.0);
    // Loading minimum time
    public static final float LOADING_SCREEN_MINIMUM_TIME = 5f;
    // Panning threshold
    public static final int TOUCH_MOVED_DELTA = 40;
    // Formation spawn time
    public static final float FORMATION_SPAWN_TIME_DEFAULT = 3f;
    // Formation fade in
    public static final float FORMATION_FADEIN_TIME = 0.5f;
    //Formation fade out
    public static final float FORMATION_FADEOUT_TIME = 2f;
    // Game time red mark
    public static final float GAMETIME_LEFT_DEFAULT = 15f;

    // Default googleplay achivement and leaderboard requestcodes
    public static final int REQUEST_CODE_UNUSED = 1000;
    public static final int LEADERBOARD_REQUESTCODE = 1001;
    public static final int ACHIEVEMENTS_REQUESTCODE = 1002;
    public static final String HIGHEST_LEVEL_DATAKEY = "highest_level";
    public static final String LONGEST_TIME_SURVIVED_DATAKEY = "longest_time_survived";
    public static final String TOTAL_CONNECTED_POINTS_DATAKEY = "connected_points";
    public static final String TOTAL_CONNECTED_FORMATIONS_DATAKEY = "formation_count";
    public static final String HIGHSCORE_DATAKEY = "highscore";
    public static final String TOTAL_PLAYED_TIME_DATAKEY = "playtime";
    public static final String IS_FIRST_START_DATAKEY = "first_start_v1.0";
    public static final String RESOLUTION_DATAKEY = "resolution";
    public static final String LOCALE_DATAKEY = "locale";
    public static final String LOGGING_CONSENT_DATAKEY = "logging_consent";
    public static final String DPI_DATAKEY = "dpi";
    public static final String UUID_DATAKEY = "uuid";
    public static final String SENDQUEUE_DATAKEY = "send_queue";
    public static final String LOG_DATAKEY = "log";


    /**
     * Prevent object instantiation
     */
    private Constants() {
    }

    //TODO: Exception handling for the public setter/getter?
    public static void setWorldScale(double pScaleX, double pScaleY) {
        // The scale is kept uniform so the layout keeps its aspect ratio. For example, a 1280x720
        // screen against the 800x480 default gives 1.6 and 1.5, so both axes use 1.5.
        m_ScaleX = Math.min(pScaleX, pScaleY);
        m_ScaleY = m_ScaleX;
    }

    public static double getWorldScaleX() {
        // The exception makes any layout or texture work done before setWorldScale fail at once
        // instead of silently scaling to zero. Passing 0 to setWorldScale brings this state back.
        if (m_ScaleX == 0)
            throw new NullPointerException();
        return m_ScaleX;
    }

    public static double getWorldScaleY() {
        if (m_ScaleY == 0)
            throw new NullPointerException();
        return m_ScaleY;
    }

    public static int scaleGlobalX(float value) {
        // The cast truncates toward zero. For example, 33 * 1.5 = 49.5 becomes 49, so small values
        // can shrink by up to one pixel.
        return (int) (value * getWorldScaleX());
    }

    public static int scaleGlobalY(float value) {
        return (int) (value * getWorldScaleY());
    }

    public static Vector2 getScaled(int pX, int pY) {
        // This reads the fields directly instead of going through the getters, but it applies the
        // same rule that 0 means unset.
        if (m_ScaleX == 0 || m_ScaleY == 0)
            throw new NullPointerException();
        return new Vector2(pX * m_ScaleX, pY * m_ScaleY);

    }

    public static Vector2 getScaled(Vector2 pValue) {
        if (m_ScaleX == 0 || m_ScaleY == 0)
            throw new NullPointerException();
        return new Vector2(pValue.getX() * m_ScaleX, pValue.getY() * m_ScaleY);
    }

    /**
     * Returns a string value which is supposed to differ for every device. It
     * is built from the device build information and the serial.
     *
     * @return A unique(not 100%) pseudo id for a device.
     */
    public static String getUniquePseudoID() {
        // Short id derived from the lengths of several build fields
        String devIDShort = "35" + (Build.BOARD.length() % 10)
                + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10)
                + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);
        String serial = null;
        try {
            // Any failure here sends execution to the fallback, including a null SERIAL, whose
            // toString throws. On success the method returns early.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            // Each 32-bit hashCode is widened to a long and used as the high and low half of the
            // UUID. The result depends only on those two hashes.
            return new UUID(devIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // Fallback value if the serial is not available
            serial = "serial";
        }
        // Combine the values by using the UUID class to create an identifier
        return new UUID(devIDShort.hashCode(), serial.hashCode()).toString();
    }

    public enum ConnectionState {
        NOT_STARTED,
        STARTED,
        CONNECTED
    }

    /**
     * Game state types
     */
    public enum GameState {
        LOADING,
        MENU,
        RUNNING,
        PAUSED,
        GAME_OVER
    }

    /**
     * Occupied state types
     */
    public enum OccupiedState {
        SELF,
        FREE,
        OCCUPIED
    }
}
