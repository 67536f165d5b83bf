// Small client of the ServicePlus service: app config, library and download completions over HTTP.
package com.alvavex.svenbenny.serviceplus;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import de.greenrobot.event.EventBus;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusGetAppConfigCompleteEvent;
import com.alvavex.svenbenny.serviceplus.pojos.AppConfig;
import com.alvavex.svenbenny.serviceplus.pojos.Library;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class ServicePlusSettings {
    public static ServicePlusSettings instance = new ServicePlusSettings();
    private static final String TAG = "ServicePlus";

    public boolean initialized;
    public volatile boolean appConfigLoaded;
    public volatile AppConfig appConfig;
    public volatile Library library;
    public String clientId;
    public String sessionToken;
    public String userAgent;
    public String archivePath;
    public String issuesDirectory;
    public String serviceUrl;
    private String deviceId;
    private File libraryFile;

    public void init(Context context, String brandId, String appName, String apiKey, String deviceId, String serviceUrl) {
        String url = System.getProperty("serviceplus.url", serviceUrl);
        this.serviceUrl = url.endsWith("/") ? url : url + "/";
        this.clientId = apiKey;
        this.deviceId = deviceId;
        this.userAgent = appName + "/" + brandId + " (Android " + Build.VERSION.RELEASE + ")";
        File archive = new File(context.getFilesDir(), "archive");
        File issues = new File(context.getFilesDir(), "issues");
        archive.mkdirs();
        issues.mkdirs();
        archivePath = archive.getPath();
        issuesDirectory = issues.getPath() + File.separator;
        // The library last loaded is kept on the device: a new start has it until a fetch.
        libraryFile = new File(context.getFilesDir(), "library.json");
        if (library == null && libraryFile.exists()) {
            try {
                library = new Library(new JSONObject(new String(Files.readAllBytes(libraryFile.toPath()), "UTF-8")), this.serviceUrl);
            } catch (Exception e) {
                Log.w(TAG, "kept library not read", e);
            }
        }
        initialized = true;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void fetchAppConfig() {
        new Thread() {
            @Override
            public void run() {
                ServicePlusGetAppConfigCompleteEvent event = new ServicePlusGetAppConfigCompleteEvent();
                try {
                    AppConfig config = new AppConfig(new JSONObject(request("v5/app_config", null)), serviceUrl);
                    Library loaded = loadLibrary();
                    appConfig = config;
                    appConfigLoaded = true;
                    EventBus.getDefault().post(loaded);
                    event.success = true;
                } catch (Exception e) {
                    Log.w(TAG, "app config not loaded", e);
                }
                EventBus.getDefault().post(event);
            }
        }.start();
    }

    public void refresh() {
        new Thread() {
            @Override
            public void run() {
                try {
                    EventBus.getDefault().post(loadLibrary());
                } catch (Exception e) {
                    Log.w(TAG, "library not loaded", e);
                }
            }
        }.start();
    }

    public void postDownloadComplete(final long issueId, final int mibId, final PostDownloadCompleteCallback callback) {
        if (!initialized) {
            throw new IllegalStateException("ServicePlusSettings not initialized");
        }
        new Thread() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    request("v5/issues/" + issueId + "/download_complete", "mib_id=" + mibId);
                    success = true;
                } catch (Exception e) {
                    Log.w(TAG, "download complete not posted", e);
                }
                final boolean result = success;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(result);
                    }
                });
            }
        }.start();
    }

    private Library loadLibrary() throws Exception {
        String json = request("v5/library", null);
        Library loaded = new Library(new JSONObject(json), serviceUrl);
        library = loaded;
        Files.write(libraryFile.toPath(), json.getBytes("UTF-8"));
        return loaded;
    }

    /** GETs, or POSTs the form body when there is one, and returns the answer's text. */
    private String request(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl + path).openConnection();
        try {
            connection.setRequestProperty("User-Agent", userAgent);
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() != 200) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + path);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            in.close();
            return text.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
