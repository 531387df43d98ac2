/*
 * Sends one form-encoded POST per call over HttpURLConnection and returns the reply body as UTF-8
 * text. Any exception along the way, from encoding to reading, ends in the catch.
 */
package dordario.paperhd.wallpaper.comm;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class HttpApiClient {
    Context context;

    public HttpApiClient(Context context) {
        this.context = context;
    }

    /**
     * Posts each key with the value at the same index, form-encoded; null lists send an empty
     * form. Returns the answer's text, or "" when the request fails.
     */
    public String postRequest(String url, ArrayList<String> keys, ArrayList<String> values) {
        try {
            StringBuilder form = new StringBuilder();
            // Keys and values pair by index: keys cat_id and count with values 3 and 10 give
            // "cat_id=3&count=10". Fewer values than keys throws, and the call returns "".
            for (int i = 0; keys != null && i < keys.size(); i++) {
                if (i > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(keys.get(i), "UTF-8")).append('=').append(URLEncoder.encode(values.get(i), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws for an HTTP error status, so a 4xx or 5xx reply returns ""
            // without its body being read.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // All chunks are gathered before decoding, so a multi-byte character split across two
            // 4096-byte reads still decodes.
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                answer.write(buffer, 0, read);
            }
            in.close();
            return answer.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
