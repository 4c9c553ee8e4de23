/*
 * Routes links and content from the app's web views. openUrl sends PDF links to downloadPdf and
 * other links either to the system browser or to BrowserActivity. playVideo hands a locally cached
 * video file to an external player, and setUpWebViewClients gives a WebView JavaScript, a
 * ghLocalStore bridge and custom clients. downloadPdf fetches through the application's
 * DownloadService, shows a login dialog on a 401, writes a 200 response to one temp file and opens
 * it if a viewer exists. The only shared state is the compiled playVideoPattern.
 */
package hu.miraria.guideathand.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import hu.miraria.guideathand.BrowserActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.download_module.service.DownloadService;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.poi_module.LocalStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * 
 * This class labels the content what should to be opened, and handles it
 *
 */
public final class ContentOpener
{
    static Pattern playVideoPattern = Pattern.compile("guideathand\\:\\/\\/play_video\\?id=([0-9\\.a-zA-Z_\\-]+)(&closeHtml=1)?");

    /**
     * Opens the url: PDFs are downloaded, other links go to the system browser
     * or, if anchorLoad is set, to BrowserActivity.
     * @param activity
     * @param url
     * @param anchorLoad
     */
    public static void openUrl(Activity activity, final String url, final boolean anchorLoad)
    {
        // Only the suffix is checked, case-sensitively and without a dot, so ".../a.pdf?x=1" does
        // not match and takes the browser path.
        if (url.endsWith("pdf"))
            downloadPdf(activity, url, null, null);
        else
        {
            if (!anchorLoad)
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            else
            {
                final Intent i = new Intent(activity, BrowserActivity.class);
                i.putExtra("url", url);
                activity.startActivity(i);
            }
        }
    }

    static void playVideo(Context context, String videoId)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Log.i("playVideo", "playVideo: " + videoId);
        // Only a "3gp" suffix selects video/3gp; every other id is sent as MP4.
        String mimeType = videoId.endsWith("3gp") ? "video/3gp" : "video/mp4";
        // The id is resolved to a local path through MapResourceCache and passed as a file Uri, so
        // the external player must be able to read that path.
        intent.setDataAndType(Uri.fromFile(new File(MapResourceCache.findContentFile(videoId))), mimeType);
        context.startActivity(intent);
    }

    public static void injectGpsPositionLater(WebView view)
    {
        // A Handler built with no looper binds to the calling thread's looper, so this must be
        // called on a looper thread, such as the UI thread that owns the WebView.
        final Handler handler = new Handler();
        final Runnable setUpGpsInjection = new GpsInjector(view);
        // GpsInjector runs once, 1000 ms later, on that same thread.
        handler.postDelayed(setUpGpsInjection, 1000);
    }

    public static void setUpWebView(final WebView view, final Activity activity)
    {
        // Defaults are no title, anchorLoad false and no photo provider.
        setUpWebViewClients(view, activity, null, false, null);
    }

    public static void setUpWebViewClients(final WebView view,
                                           final Activity activity,
                                           final String title,
                                           final boolean anchorLoad,
                                           final PhotoUriProvider photoUriProvider)
    {
        final WebSettings settings = view.getSettings();
        // JavaScript must be enabled for page scripts and for the ghLocalStore bridge below to
        // work.
        settings.setJavaScriptEnabled(true);

        final LocalStore jsObject = new LocalStore(GuideAtHandApplication.getInstance());
        // Pages reach the LocalStore object's exposed methods through the global JavaScript name
        // "ghLocalStore".
        view.addJavascriptInterface(jsObject, "ghLocalStore");

        // The initial scale is given in percent; 1 asks for the smallest zoom, so the page starts
        // zoomed out as far as the view allows.
        view.setInitialScale(1);
        view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        final LanguageService lang =
            GuideAtHandApplication.getInstance().getService(LanguageService.class);
        final DownloadService downloader =
            GuideAtHandApplication.getInstance().getService(DownloadService.class);

        // Page navigation is handed to UrlOverrideClient, which receives both services, the title,
        // the anchorLoad flag and the photo provider.
        view.setWebViewClient(new UrlOverrideClient(activity, downloader, lang, photoUriProvider,
                                                    title, anchorLoad));
        view.setWebChromeClient(new JsDialogChromeClient(view));
        // The cache, including disk files, is cleared on every setup, so pages are fetched again.
        view.clearCache(true);
    }

    static void downloadPdf(Activity activity, String url, String username, String password)
    {
        try
        {
            final DownloadService downloader = GuideAtHandApplication.getInstance()
                                               .getService(DownloadService.class);
            final HttpGet request = new HttpGet(url);

            // The header is added if either value is non-null; a null one is concatenated as the
            // text "null".
            if (username != null || password != null)
            {
                // Basic scheme: "user:pass" is Base64-encoded, so "a:b" becomes "YTpi".
                String token = username + ":" + password;
                String encodedToken = Base64Encoder.encode(token.getBytes());
                String headerValue = "Basic " + encodedToken;

                request.addHeader("Authorization", headerValue);
            }

            HttpResponse pdfResp = downloader.execute(request);

            //check for 401 (Permission denied) error response and open LoginDialog
            if (pdfResp.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED)
            {
                // On a 401 nothing is written; instead the user is asked for credentials in this
                // dialog.
                final Dialog loginDialog = new Dialog(activity);
                loginDialog.setContentView(R.layout.login_dialog);
                loginDialog.setTitle("Login");

                Button loginButton = (Button) loginDialog.findViewById(R.id.btnLogin);
                Button cancelButton = (Button) loginDialog.findViewById(R.id.btnCancel);

                EditText txtUsername = (EditText) loginDialog.findViewById(R.id.txtUsername);
                EditText txtPassword = (EditText) loginDialog.findViewById(R.id.txtPassword);

                loginButton.setOnClickListener(new DialogSubmitListener(loginDialog, activity, url,
                                                                txtUsername, txtPassword));
                cancelButton.setOnClickListener(new DialogDismissListener(loginDialog));
                loginDialog.show();
            }
            else
            {
                if (pdfResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                {
                    //save it to the filesystem and show with intent.
                    String pdfPath = GuideAtHandApplication.getInstance().getSettings().tempDir + "/tmp.pdf";

                    InputStream is = pdfResp.getEntity().getContent();
                    FileOutputStream fos = new FileOutputStream(pdfPath);
                    byte[] buffer = new byte[8192];
                    int n;

                    try {
                        // read returns -1 at end of stream, and the loop stops on any result that
                        // is not positive.
                        while ((n = is.read(buffer)) > 0)
                            fos.write(buffer, 0, n);
                    } finally {
                        // Both streams are closed even when a read or write throws; the outer
                        // catch then shows "Error".
                        is.close();
                        fos.close();
                    }

                    final Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("file://" + pdfPath));

                    // An activity must be able to handle the file intent before it is started,
                    // because startActivity throws when none can.
                    if (activity.getPackageManager().queryIntentActivities(open, PackageManager.MATCH_DEFAULT_ONLY).size() == 0)
                        new AlertDialog.Builder(activity).setMessage("No PDF viewer installed!")
                        .setNeutralButton("OK", null).create().show();
                    else
                        activity.startActivity(open);
                }
                else
                    new AlertDialog.Builder(activity).setMessage("Error").create().show();
            }
        }
        catch (Exception e)
        {
            // Any failure, whether network, file or dialog, is printed and reported only as a
            // generic "Error" dialog.
            e.printStackTrace();
            new AlertDialog.Builder(activity).setMessage("Error").create().show();
        }
    }
}
