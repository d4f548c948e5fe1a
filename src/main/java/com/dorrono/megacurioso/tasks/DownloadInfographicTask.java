package com.dorrono.megacurioso.tasks;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * Downloads params[0] to the file path params[1], creating its folder, and publishes the percent
 * done. Returns the path, or null when the download failed or was cancelled.
 */
public class DownloadInfographicTask extends AsyncTask<String, Integer, String> {

    @Override
    protected String doInBackground(String... params) {
        File file = new File(params[1]);
        file.getParentFile().mkdirs();
        try {
            URLConnection connection = new URL(params[0]).openConnection();
            int length = connection.getContentLength();
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long total = 0;
                int count;
                while (!isCancelled() && (count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                    total += count;
                    if (length > 0) {
                        publishProgress((int) (total * 100 / length));
                    }
                }
            } finally {
                output.close();
                input.close();
            }
            if (!isCancelled()) {
                return params[1];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A partial file would pass for a finished download next time.
        file.delete();
        return null;
    }

}
