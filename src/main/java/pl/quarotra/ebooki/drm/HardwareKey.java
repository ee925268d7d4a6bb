/*
 * Builds a per-device key and a text description of the device in init and keeps both in static
 * fields for the life of the process. getKey and getHardwareInfo throw HardwareKeyException until
 * init has run. The key is the MD5 of device identifiers plus the app certificate, so it changes
 * when any of those inputs change. ECA_File uses it both to decrypt content and to compute a
 * book's device checksum.
 */
package pl.quarotra.ebooki.drm;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import pl.quarotra.ebooki.core.AppConfig;

public class HardwareKey {

	/**
	 * 16-byte MD5 digest written by init; null until init runs.
	 */
	private static byte[] key = null;
	private static String hardwareInfo = null;
	
	static public String getHardwareInfo() throws HardwareKeyException {
		if (hardwareInfo == null) {
			throw new HardwareKeyException("Klucz sprz\u0119towy nie zainicjowany!");
		}
		return hardwareInfo;
	}

    /**
     * Formats one tab-indented line: value x with tag model gives a tab, model = "x" and a
     * newline, and a null value is written as empty quotes.
     */
    private static String formatInfoLine(String value, String tag) {
    	return String.format("\t%s = \"%s\"\n", tag, value == null ? "" : value);
    }   	
	
	/**
	 * Must run before getKey or getHardwareInfo, and each call rebuilds both from current values.
	 * On the first run it generates a random UUID and stores it, so the fallback identifier stays
	 * the same across restarts.
	 */
	static public void init(Context context) throws NoSuchAlgorithmException {
		SharedPreferences app_preferences = context.getSharedPreferences("eClicto", Context.MODE_PRIVATE);
		String hardware_uid = app_preferences.getString("hardware_uid", "");		
		// An empty stored value means no uid was saved yet; commit writes it synchronously before
		// the key is built.
		if ("".equals(hardware_uid)) {
			hardware_uid = UUID.randomUUID().toString();
			SharedPreferences.Editor editor = app_preferences.edit();
			editor.putString("hardware_uid", hardware_uid);
			editor.commit();
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		
		String androidId = Settings.System.getString(context.getContentResolver(), "android_id");
		String macAddress = wifiInfo.getMacAddress();
		
		
		String deviceId = tm.getDeviceId();
		String simSerialNumber = tm.getSimSerialNumber();
		String PhoneNumber = tm.getLine1Number();
		String softwareVersion = tm.getDeviceSoftwareVersion();
		String subscriberId = tm.getSubscriberId();
		String countryIso = tm.getNetworkCountryIso();
		
		String model = android.os.Build.MODEL;
		String device = android.os.Build.DEVICE;
		String buildName = android.os.Build.VERSION.CODENAME + ", " + android.os.Build.VERSION.RELEASE;
        String user = Build.TYPE.toString();
        String tags = Build.TAGS;
        
		String manufacture = android.os.Build.MANUFACTURER;
		
		DisplayMetrics display_metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(display_metrics);

    	// Each formatInfoLine call appends one line, with the block opened by <HardwareInfo and
    	// closed by />.
    	hardwareInfo = "<HardwareInfo\n";
    	hardwareInfo += formatInfoLine(deviceId, "device_id");
    	hardwareInfo += formatInfoLine(androidId, "android_id");
        hardwareInfo += formatInfoLine(simSerialNumber, "sim_serial");
        hardwareInfo += formatInfoLine(PhoneNumber, "imei_number");
        hardwareInfo += formatInfoLine(softwareVersion, "software_version");
        hardwareInfo += formatInfoLine(subscriberId, "subscriber_id");
        hardwareInfo += formatInfoLine(countryIso, "country_iso");
    	hardwareInfo += formatInfoLine(macAddress, "wifi_mac");
    	hardwareInfo += formatInfoLine(model, "model");
    	hardwareInfo += formatInfoLine(device, "device");
    	hardwareInfo += formatInfoLine(manufacture, "manufacture");
    	hardwareInfo += formatInfoLine(Integer.toString(display_metrics.widthPixels), "screen_width");
    	hardwareInfo += formatInfoLine(Integer.toString(display_metrics.heightPixels), "screen_height");
    	hardwareInfo += formatInfoLine(Float.toString(display_metrics.xdpi), "screen_x_dpi");
    	hardwareInfo += formatInfoLine(Float.toString(display_metrics.ydpi), "screen_y_dpi");
    	hardwareInfo += formatInfoLine(Integer.toString(AppConfig.thumbWidth), "miniature_width");
    	hardwareInfo += formatInfoLine(Integer.toString(AppConfig.thumbHeight), "miniature_height");
    	hardwareInfo += formatInfoLine(app_preferences.getString("login", ""), "cert_hash");
    	hardwareInfo += formatInfoLine(app_preferences.getString("cert", ""), "cert");
    	hardwareInfo += formatInfoLine(hardware_uid, "uid");    	
    	hardwareInfo += formatInfoLine(buildName, "build_name");    	
    	hardwareInfo += formatInfoLine(user, "user");    	
    	hardwareInfo += formatInfoLine(tags, "tags");    	
    	hardwareInfo += "/>";

        // Null ids become empty strings so the concatenation below never produces the text null.
        if (deviceId == null) deviceId = "";
        if (androidId == null) androidId = "";
        
        // Key source: device and android ids, falling back to the stored uid when both are empty
        String binary_key = deviceId.replaceAll("0", "").toUpperCase() + androidId.toLowerCase();
		// The stored uid is used only when both ids together yield an empty string.
		binary_key = !binary_key.equals("") ? binary_key : hardware_uid;
		// The certificate is always appended, so a different certificate yields a different key on
		// the same device.
		binary_key += AppConfig.getCert();
        MessageDigest encrypter = MessageDigest.getInstance("MD5");
        // getBytes uses the platform default charset, and MD5 gives 16 bytes, the AES-128 key
        // length ECA_File needs.
        key = encrypter.digest(binary_key.getBytes());
	}
	
	/**
	 * Returns the stored array itself rather than a copy.
	 */
	static public byte[] getKey() throws HardwareKeyException {
		if (key == null) {
			throw new HardwareKeyException("Klucz sprz\u0119towy nie zainicjowany!");
		}
		return key;
	}

	public static class HardwareKeyException extends Exception {

		public HardwareKeyException(String detailMessage) {
			super(detailMessage);
		}

	}
}
