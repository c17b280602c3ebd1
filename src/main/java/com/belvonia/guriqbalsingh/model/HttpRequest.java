package com.belvonia.guriqbalsingh.model;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.belvonia.guriqbalsingh.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one address off the main thread: execute(tag, url, params), where params, when not
 * empty, is added as the query. The listener hears onExecutionStarted before and onPostExecute
 * after, on the main thread, with the answer's body or null when the request fails.
 */
public class HttpRequest extends AsyncTask<String, Void, String> {

    public interface ServerListener {
        void onPostExecute(String result);

        void onExecutionStarted();
    }

    private final ServerListener listener;

    public HttpRequest(ServerListener listener) {
        this.listener = listener;
    }

    /**
     * The server's address that every request is built from: the default preferences'
     * "server_url", else R.string.server_url.
     */
    public static String server(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("server_url", context.getString(R.string.server_url));
    }

    @Override
    protected void onPreExecute() {
        listener.onExecutionStarted();
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(args[2].isEmpty() ? args[1] : args[1] + "?" + args[2]).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onPostExecute(result);
    }
}
