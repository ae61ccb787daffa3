package jad.pnr.status.exit;

import android.util.Log;

import jad.pnr.status.Urls;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one address over HTTP; the body is kept for getResponse, which stays null when the
 * request fails.
 */
public class RestClient {

    private String url;
    private String response;

    public RestClient(String url) {
        // Typed search text reaches the address as it is, so spaces are escaped here.
        this.url = url.trim().replace(" ", "%20");
    }

    public void execute(int method) {
        if (method != Urls.GET) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            response = body.toString("UTF-8");
        } catch (Exception e) {
            Log.e("RestClient", url + " : " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public String getResponse() {
        return response;
    }
}
