/*
 * Collects telemetry for the game. Log entries go into the local database through
 * DataDatabaseHelper, and sendToServer later uploads them, one request each through SendToServer,
 * but only once the log server answers. postDeviceData sends a one-off description of the device,
 * screen and locale. The constructor registers the shared instance, so it has to run before
 * getInstance, which throws otherwise. The context given there is used for the database, system
 * services and resources.
 */
package org.ralmevel.projects.bubbleconnect.logger;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.ralmevel.projects.bubbleconnect.R;
import org.ralmevel.projects.bubbleconnect.implementation.ContentManager;

/**
 * Stores log data in the local database and sends device data and stored logs to the server.
 *
 * @see SendToServer
 * @see DataDatabaseHelper
 */

public class DataLogger {
    
	public final String TAG = this.getClass().getName();

	private Context m_Context = null;
	private DataDatabaseHelper m_DataBase = null; 
	
	/**
	 * Replaces any earlier shared instance.
	 */
	public DataLogger(Context pContext) {
		m_Context = pContext;
		m_Instance = this;
		m_DataBase = new DataDatabaseHelper(m_Context);
	}

	/**
	 * All calls to getCurrentTimeStamp share this formatter. The fixed US locale keeps the digits
	 * and layout independent of the device language.
	 */
	private static final SimpleDateFormat m_DateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	public static DataLogger m_Instance = null;

	/**
	 * The system property that holds the log server's address.
	 */
	public static final String SERVER_ADDRESS_PROPERTY = "bubbleconnect.logserver";

	/**
	 * @return The log server's address, read from the system property each time.
	 */
	public static String getServerAddress() {
		// If the property is not set, the built-in default address is used.
		return System.getProperty(SERVER_ADDRESS_PROPERTY, "http://projects.lab.example/");
	}
	
	public static DataLogger getInstance() {  
		if(m_Instance == null) {
			throw new NullPointerException();
		}
		return m_Instance;
	}
	
	/**
	 * Each field is sent as a name/value pair tagged "device", and the request is handed to
	 * SendToServer.
	 */
	public void postDeviceData() {
		Point size = getRealDeviceSizeInPixels(m_Context);
			
		new SendToServer(m_Context).execute(new BasicNameValuePair("web", "device"),
			new BasicNameValuePair("version", "1"),
			new BasicNameValuePair("androidid", Settings.Secure.getString(m_Context.getContentResolver(), Settings.Secure.ANDROID_ID)),
			new BasicNameValuePair("manufacturer", android.os.Build.MANUFACTURER),
			new BasicNameValuePair("brand", android.os.Build.BRAND),
			new BasicNameValuePair("model", android.os.Build.MODEL),
			new BasicNameValuePair("product", android.os.Build.PRODUCT),
			new BasicNameValuePair("device", android.os.Build.DEVICE),
			new BasicNameValuePair("osversion", System.getProperty("os.version")),
			new BasicNameValuePair("incrementalversion", android.os.Build.VERSION.INCREMENTAL), 
			new BasicNameValuePair("sdkversion", android.os.Build.VERSION.SDK_INT + ""), 
			new BasicNameValuePair("pixelwidth", size.x + ""),
			new BasicNameValuePair("pixelhight", size.y + "" ),	
			new BasicNameValuePair("densitydpi", getDensityDpi(m_Context) + ""),
			new BasicNameValuePair("timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT) + ""),
			new BasicNameValuePair("ISO3Country", m_Context.getResources().getConfiguration().locale.getISO3Country()),
			new BasicNameValuePair("ISO3Language", m_Context.getResources().getConfiguration().locale.getISO3Language()),
			new BasicNameValuePair("versionApp", ContentManager.getInstance().getAppVersionCode() + ""),
			new BasicNameValuePair("lastSend", getCurrentTimeStamp()));
	}

	/**
	 * Returns the local time as yyyy-MM-dd HH:mm:ss. If formatting throws, the error is logged and
	 * an empty string is returned.
	 */
	public String getCurrentTimeStamp() {
		try {
			return m_DateFormat.format(new Date());
		} catch (Exception e) {
			Log.e(TAG, "getCurrentTimeStamp - " + e.toString());
			return "";
		}
	}
	
	/**
	 * getMetrics may leave out system bars, so the raw size replaces it where the API has it:
	 * getRawWidth and getRawHeight on API 14 to 16, and getRealSize on API 17 and up.
	 */
	private Point getRealDeviceSizeInPixels(Context pContext) {
		WindowManager wm = (WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();  
		display.getMetrics(metrics); 

		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;

		// read the raw screen size via reflection where the API offers it
		if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
			// A reflection failure is ignored and the getMetrics size is kept.
			try {
				widthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
				heightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
			} catch (Exception ignored) {
			}
		}
		if (Build.VERSION.SDK_INT >= 17) {
			try {
				Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
				widthPixels = realSize.x;
				heightPixels = realSize.y;
			} catch (Exception ignored) {
			}
		}
		return new Point(widthPixels, heightPixels);
	}
	
	private int getDensityDpi(Context pContext) {
		int ret = 0;
		WindowManager wm = (WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		// Each branch ends with the value densityDpi already holds, including DENSITY_TV, which
		// carries on into default. The result is therefore the reported densityDpi.
		switch (dm.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			ret = DisplayMetrics.DENSITY_HIGH;
			break;
		case DisplayMetrics.DENSITY_LOW:
			ret = DisplayMetrics.DENSITY_LOW;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			ret = DisplayMetrics.DENSITY_MEDIUM;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			ret = DisplayMetrics.DENSITY_XHIGH;
			break;
		case DisplayMetrics.DENSITY_TV:	
			ret = DisplayMetrics.DENSITY_TV;
		default:
			ret = dm.densityDpi;
			break;
		}
		return ret;	
	}
	
	/**
	 * Only stores the entry locally. Upload happens later in sendToServer.
	 */
	public boolean log(DataLog pLogData) {  
		return m_DataBase.add(pLogData);
	}
	
	/**
	 * Does nothing unless the server check succeeds. The check and the database reads run on the
	 * calling thread.
	 */
	public void sendToServer () {
		if (isRalmeVelAvailable()) {
			Cursor cursor = m_DataBase.getCursor();
			ArrayList<String> array = new ArrayList<String>();
			// The data column of every row is read into memory before anything is sent.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				array.add(cursor.getString(cursor.getColumnIndex(m_Context.getResources().getString(R.string.dbColumnData))));
				cursor.moveToNext();
			}
			cursor.close();
			// The table is emptied before any entry is sent, so from here on the entries exist
			// only in the list.
			m_DataBase.deleteAll();
			
			// Each entry becomes its own request through the private log(String).
			for (int i = 0; i < array.size(); i++) {
				log(array.get(i));
			}
		}
	}
	 
	/**
	 * Sends one stored log entry to the server.
	 * 
	 * @param pLogData the log entry as JSON
	 */
	private void log(String pLogData) {
		// Tags the request "connected" and pairs the stored JSON with the device's Android ID.
		new SendToServer(m_Context).execute(new BasicNameValuePair("web", "connected"),
				new BasicNameValuePair("androidid", Settings.Secure.getString(m_Context.getContentResolver(), 
						Settings.Secure.ANDROID_ID)),
				new BasicNameValuePair("data", pLogData));
	}
	
	/**
	 * Sends any object as Gson JSON right away, skipping the database. It uses the same
	 * "connected" tag, but the fixed id HACK takes the place of the device id.
	 */
	public void logHack(Object pLogData) {
		new SendToServer(m_Context).execute(new BasicNameValuePair("web", "connected"),
				new BasicNameValuePair("androidid", "HACK"),
				new BasicNameValuePair("data", new Gson().toJson(pLogData)));
	}
	
	// checks if the server answers with HTTP 200
	private boolean isRalmeVelAvailable() {
		// Only an HTTP 200 from the server address counts. A malformed URL or any I/O error gives
		// false.
		boolean ret = false;
		URL url;
		try {
			url = new URL(getServerAddress());
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// getResponseCode sends the request and waits for the reply.
			if(connection.getResponseCode() == 200){
				ret = true;
			}
			connection.disconnect();
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		return ret;
	}
}
