// Pinch, the remote zip reader, in small working form: fetches a zip over HTTP and writes chosen entries.
package guru.benson.pinch;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;

public class Pinch {

    private static final String TAG = "RemoteZip";

    private final URL url;
    private final String userAgent;
    private ZipFile zip;

    public Pinch(URL url, String userAgent) {
        this.url = url;
        this.userAgent = userAgent;
    }

    /**
     * Fetches the zip and lists its entries.
     * @return the entries, or null when the zip can't be fetched or read
     */
    public List<ExtendedZipEntry> parseCentralDirectory() {
        try {
            if (zip == null) {
                zip = new ZipFile(download());
            }
            List<ExtendedZipEntry> entries = new ArrayList<ExtendedZipEntry>();
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                entries.add(new ExtendedZipEntry(e.nextElement()));
            }
            return entries;
        } catch (IOException e) {
            Log.w(TAG, "Unable to read " + url, e);
            return null;
        }
    }

    /** Writes one entry to dir/entry name. */
    public void downloadFile(ExtendedZipEntry entry, String dir) throws IOException {
        File out = new File(dir, entry.getName());
        if (!out.getCanonicalPath().startsWith(new File(dir).getCanonicalPath() + File.separator)) {
            throw new IOException("Entry outside " + dir + ": " + entry.getName());
        }
        FileUtils.copyInputStreamToFile(zip.getInputStream(entry), out);
    }

    private File download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestProperty("User-Agent", userAgent);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            File file = File.createTempFile("remote", ".zip");
            file.deleteOnExit();
            FileUtils.copyInputStreamToFile(connection.getInputStream(), file);
            return file;
        } finally {
            connection.disconnect();
        }
    }
}
