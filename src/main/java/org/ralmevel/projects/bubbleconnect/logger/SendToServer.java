package org.ralmevel.projects.bubbleconnect.logger;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.NameValuePair;

/**
 * Posts the given pairs form-encoded to the log server, off the UI thread.
 *
 * @see DataLogger#getServerAddress()
 */
public class SendToServer extends AsyncTask<NameValuePair, Void, Integer> {

	public final String TAG = this.getClass().getName();

	/**
	 * The context is not needed to send; the callers hand it in.
	 */
	public SendToServer(Context pContext) {
	}

	/**
	 * @return The HTTP status of the answer, or -1 if the server could not be reached.
	 */
	@Override
	protected Integer doInBackground(NameValuePair... pParams) {
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair pair : pParams) {
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				// A missing value, e.g. an unknown Android ID, is sent empty.
				if (pair.getValue() != null)
					body.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			byte[] data = body.toString().getBytes("UTF-8");

			HttpURLConnection connection = (HttpURLConnection) new URL(DataLogger.getServerAddress()).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			connection.setFixedLengthStreamingMode(data.length);
			OutputStream out = connection.getOutputStream();
			out.write(data);
			out.close();
			int status = connection.getResponseCode();
			connection.disconnect();
			return status;
		} catch (IOException e) {
			Log.w(TAG, "Could not send to " + DataLogger.getServerAddress() + ": " + e);
			return -1;
		}
	}
}
