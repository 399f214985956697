package first;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonFetcher {

    /** Returns the body at url as a JSONObject, or null when it can't be fetched or parsed. */
    public JSONObject fetch(String url) {
        try {
            // The body is read as UTF-8, whatever the server declares.
            return new JSONObject(new String(download(url), "UTF-8"));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The body at url; MoreAppsAdapter reads the icons with it too. */
    static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds for connecting and for each read, so a silent server gives an IOException
        // instead of hanging.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // An HTTP error status (400 and up) makes this throw IOException, which fetch turns
            // into null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toByteArray();
        } finally {
            // Runs even when reading fails, so the connection is always released.
            connection.disconnect();
        }
    }
}
