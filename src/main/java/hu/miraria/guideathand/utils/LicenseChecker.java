/*
 * Checks per-tour license files against an RSA public key loaded once from a content file named
 * "license.gh". Each license file holds a 256-byte signature followed by JSON naming a phone id
 * and a tour id. isLicensed verifies the signature over the JSON, then requires the phone id to
 * equal getDeviceId2's result and the tour id to equal the requested id. Successful checks are
 * remembered in a map so each id's file is read only once. restorePurchases starts a background
 * LicenseRestoreTask behind a progress dialog.
 */
package hu.miraria.guideathand.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import hu.miraria.guideathand.application.AppModule;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.download_module.service.DownloadService;
import hu.miraria.guideathand.language_module.LanguageService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LicenseChecker implements AppModule {

    private Context context;
    private Logger logger = new Logger(LicenseChecker.class.getName());
    /**
     * Stays null if the key file cannot be read or parsed, in which case every uncached isLicensed
     * call returns false.
     */
    private PublicKey publicKey = null;
    /**
     * Only ever holds true; failed checks are not stored, so they are repeated on each call.
     */
    private Map<String, Boolean> licenseCache = new HashMap<String, Boolean>();

    public LicenseChecker(Context context) {
        this.context = context;

        // The key file is read whole as X.509-encoded bytes; any failure is logged rather than
        // thrown, leaving publicKey null.
        try {
            File keyFile = new File(MapResourceCache.findContentFile("license.gh"));
            FileInputStream is = new FileInputStream(keyFile);
            byte[] keyBytes = new byte[(int) keyFile.length()];
            is.read(keyBytes);
            is.close();
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            publicKey = keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            logger.log("Cannot readpublic key!", e);
        }
    }

    /**
     * Builds the device identity a license must match: the Base64 of the telephony device id, else
     * of the Wi-Fi MAC address, else of ANDROID_ID, else the literal "def". A failure in any
     * source is swallowed so the next one is tried.
     */
    public final String getDeviceId2() {

        String deviceId = null;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // returns current device id
            deviceId = Base64Encoder.encode(telephonyManager.getDeviceId().getBytes());
        } catch (Exception e) {
        }

        if (deviceId != null) {
            return deviceId;
        }

        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            String macAddress = wifiInf.getMacAddress();
            if (macAddress != null) {
                return Base64Encoder.encode(macAddress.getBytes());
            }
        } catch (Exception e) {
        }

        try {
            String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (android_id != null) {
                return Base64Encoder.encode(android_id.getBytes());
            }
        } catch (Exception e) {
        }

        return "def";
    }

    public final void restorePurchases(Activity context) {

        final LanguageService languageService = GuideAtHandApplication.getInstance().getService(LanguageService.class);
        final DownloadService downloadService = GuideAtHandApplication.getInstance().getService(DownloadService.class);

        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(languageService.translate("ProcessingRestorePurchases"));
        dialog.show();

        // The Handler binds to the calling thread's looper, so this must run on a thread that has
        // one, such as the UI thread; the task receives it along with the dialog.
        final Handler handler = new Handler();
        new Thread(new LicenseRestoreTask(this, downloadService, handler, dialog)).start();
    }

    public final boolean isLicensed(String id) {

        if (!licenseCache.containsKey(id)) {
            File f = new File(MapResourceCache.findContentFile("license_" + id + ".gh"));

            if (!f.exists()) {
                return false;
            }

            if (publicKey == null) {
                return false;
            }

            try {
                FileInputStream is = new FileInputStream(f);
                long length = f.length();
                // The first 256 bytes are the signature; the rest of the file is the signed JSON
                // payload.
                byte[] header = new byte[256];
                is.read(header);
                byte[] data = new byte[(int) (length - 256)];
                is.read(data);
                is.close();

                Signature signature = Signature.getInstance("SHA1withRSA");
                signature.initVerify(publicKey);
                signature.update(data);

                // Any exception, including a file shorter than 256 bytes or JSON missing phone_id
                // or tour_id, ends in the catch below and returns false.
                if (!signature.verify(header)) {
                    logger.log("Wrong signature!");
                    return false;
                }

                String json = StreamUtils.readToString(new ByteArrayInputStream(data));
                JSONObject jo = new JSONObject(json);

                String licensePhoneId = jo.getString("phone_id");
                String licenseTourId = jo.getString("tour_id");

                // The device id is recomputed on every uncached check, so a license fails if the
                // chosen id source changes, for example from telephony to MAC.
                String phoneId = getDeviceId2();
                if (!phoneId.equals(licensePhoneId)) {
                    logger.log("Invalid phone id!");
                    return false;
                }

                if (!id.equals(licenseTourId)) {
                    logger.log("Invalid tour id!");
                    return false;
                }

                licenseCache.put(id, true);

            } catch (Exception e) {
                logger.log("Error in license file check!", e);
                return false;
            }
        }

        // Reached both for a fresh successful check and for an id already cached.
        return true;
    }

    @Override
    public final void dispose() {
    }
}
