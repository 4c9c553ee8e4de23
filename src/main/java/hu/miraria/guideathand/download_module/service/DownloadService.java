/*
 * Wraps HttpURLConnection for the content servers; every connection comes from open, which applies
 * the timeout that init takes from the settings. Query strings and form bodies are built by
 * encode. downloadToFile streams a url into a temporary .part file and renames it onto the target.
 * fetchUpdateList asks the settings' update url for the newline-separated list that
 * DownloadRunnable walks. execute adapts an Apache HttpUriRequest to a connection and returns a
 * fully buffered Apache HttpResponse.
 */
package hu.miraria.guideathand.download_module.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ProgressBar;

import hu.miraria.guideathand.application.AppModule;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.download_module.UpdateList;
import hu.miraria.guideathand.utils.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

/**
 * Talks to the content servers over HTTP: texts, files, form posts and the update lists.
 */
public class DownloadService implements AppModule {
    private final Context context;
    /**
     * Two minutes until init replaces it with the settings' value; connections opened before init
     * use this default.
     */
    private int timeoutMillis = 120000;

    public DownloadService(Context context) {
        this.context = context;
    }

    /**
     * Takes the timeout from the application's settings.
     */
    public void init() {
        timeoutMillis = GuideAtHandApplication.getInstance().getSettings().timeoutMillis;
    }

    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * GETs the url with the parameters added to its query and returns the reply as text.
     */
    public String fetchString(String url, Map<String, String> params) throws IOException {
        return StreamUtils.readToString(open(withQuery(url, params)).getInputStream());
    }

    /**
     * POSTs the parameters as a form; the reply is read and dropped.
     */
    public void postRequest(String url, Map<String, String> params) throws IOException {
        HttpURLConnection connection = open(url);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(encode(params).getBytes("UTF-8"));
        out.close();
        // Reading the reply makes the connection finish the request, and an error status surfaces
        // here as an IOException.
        StreamUtils.readToString(connection.getInputStream());
    }

    /**
     * Saves the url's content into the target file, showing the bytes read on the progress bar
     * when one is given. A failed download leaves no file behind.
     */
    public void downloadToFile(String url, File target, ProgressBar progress) throws IOException {
        HttpURLConnection connection = open(url);
        InputStream in = connection.getInputStream();
        if (progress != null) {
            // getContentLength gives -1 when the server sends no length; the max is then 0.
            progress.setMax(Math.max(connection.getContentLength(), 0));
            progress.setProgress(0);
        }
        target.getParentFile().mkdirs();
        // The data is first written beside the target, so the target is only replaced after the
        // whole body has been copied.
        File part = new File(target.getPath() + ".part");
        OutputStream out = new FileOutputStream(part);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                if (progress != null) {
                    progress.incrementProgressBy(n);
                }
            }
        } finally {
            // Runs on failure too, so both streams are closed before the exception leaves the
            // method.
            out.close();
            in.close();
        }
        // The old target is removed first so the rename can take its name; if the rename then
        // fails, the old file is already gone.
        target.delete();
        if (!part.renameTo(target)) {
            throw new IOException("Cannot write " + target);
        }
    }

    /**
     * Asks the update server which files the event needs, for the current content set unless
     * the parameters name one.
     */
    public UpdateList fetchUpdateList(Map<String, String> params) throws IOException {
        // A copy, so the caller's map does not gain the "set" entry.
        Map<String, String> query = new HashMap<String, String>(params);
        if (!query.containsKey("set")) {
            query.put("set", MapResourceCache.regionId);
        }
        String reply = fetchString(GuideAtHandApplication.getInstance().getSettings().updateUrl, query).trim();
        // Splitting "" would give one empty line, so an empty reply becomes an empty array
        // instead.
        return new UpdateList(reply.length() == 0 ? new String[0] : reply.split("\n"));
    }

    /**
     * Runs the request and returns the whole reply, for callers that read its status.
     */
    public HttpResponse execute(HttpUriRequest request) throws IOException {
        HttpURLConnection connection = open(request.getURI().toString());
        connection.setRequestMethod(request.getMethod());
        for (Header header : request.getAllHeaders()) {
            connection.setRequestProperty(header.getName(), header.getValue());
        }
        // A body is written only for requests that can carry an entity and have one.
        if (request instanceof HttpEntityEnclosingRequest && ((HttpEntityEnclosingRequest) request).getEntity() != null) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            try {
                ((HttpEntityEnclosingRequest) request).getEntity().writeTo(out);
            } finally {
                out.close();
            }
        }
        int status = connection.getResponseCode();
        // Error statuses are read from the error stream, which can be null when there is no body;
        // hence the check below.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            StreamUtils.copy(in, body);
        }
        // The response is always labelled HTTP/1.1, whatever the server answered.
        HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, connection.getResponseMessage());
        response.setEntity(new ByteArrayEntity(body.toByteArray()));
        return response;
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        return connection;
    }

    private static String withQuery(String url, Map<String, String> params) throws IOException {
        if (params == null || params.isEmpty()) {
            return url;
        }
        // The separator depends on whether the url already has a query: "u?x=1" becomes
        // "u?x=1&lang=en", and "u" becomes "u?lang=en".
        return url + (url.indexOf('?') < 0 ? "?" : "&") + encode(params);
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (result.length() > 0) {
                result.append('&');
            }
            result.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    @Override
    public void dispose() {
    }
}
