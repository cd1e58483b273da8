/*
 * Gathers static helpers for the SDK: connectivity checks and numeric network-type codes, regex
 * checks for email, password and account strings, and a toast that is reused between calls. It
 * also covers device and locale queries, bitmap decoding and PNG encoding, a persistent machine
 * code, and intents for SMS and viewing URLs. getMachineCode keeps one value both in
 * SharedPreferences named "velrito" and in machine_code.file under getGuestFilePath. Whichever
 * copy survives is copied back into the other, so the code stays the same after either store is
 * cleared.
 */
package com.velrito.efunfunplatformbasesdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VelritoSDKUtil {
	private static final String TAG = VelritoSDKUtil.class.getSimpleName();

	// 判断邮箱是否合法
	private final static String EMAIL_REGEX = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
	/**
	 * The local part allows letters, digits, underscore, hyphen and dot. The domain is either a
	 * bracketed dotted-number prefix or dotted labels, ending in 2 to 4 letters or 1 to 3 digits;
	 * a five-letter top-level domain fails.
	 */
	private static Pattern EmailPattern = Pattern.compile(EMAIL_REGEX,
			Pattern.CASE_INSENSITIVE);
	/**
	 * One or more letters, digits, dots or underscores with no length limit; an empty string
	 * fails.
	 */
	private final static String PASSWORD_REGEX = "^[a-zA-Z0-9._]+$";
	private static Pattern PasswordPattern = Pattern.compile(PASSWORD_REGEX,
			Pattern.CASE_INSENSITIVE);

	private final static String ACCOUNT_REGEX = "^[a-zA-Z0-9]+$";
	private static Pattern accountPattern = Pattern.compile(ACCOUNT_REGEX,
			Pattern.CASE_INSENSITIVE);

	public static final String EN_US = "EN_US";
	public static final String ZH_CN = "ZH_CN";
	public static final String ZH_TW = "ZH_TW";
	public static final String ZH_HK = "ZH_HK";
	public static final String CN = "CN";
	public static final String TW = "TW";
	public static final String HK = "HK";
	public static final String ZH_PRE = "zh";
	public static final String EN_PRE = "en";

	/**
	 * One Toast shared by all showToast calls, so repeated messages replace each other's text
	 * instead of queueing.
	 */
	private static Toast toast = null;

	private static final SecureRandom MACHINE_CODE_RANDOM = new SecureRandom();

	/**
	 * Returns false when the connectivity service is missing or when there is no active network.
	 */
	public static boolean checkNetworkState(Context context) {
		boolean flag = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			flag = cm.getActiveNetworkInfo() != null
					&& cm.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	/**
	 * Maps the active connection to a network type code: -1 when there is no
	 * available connection, 50 for wifi-like links, 99 for unknown types.
	 */
	public static int checkNetworkType(Context context) {

		int net_type = -1;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				// Mobile subtypes map to codes from 52 to 71, for example LTE to 70 and HSPA+ to
				// 67; any subtype not listed gives 99.
				switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
					net_type = 52;
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					net_type = 53;
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					net_type = 60;
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					net_type = 54;
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					net_type = 61;
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					net_type = 62;
					break;
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					net_type = 59;
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					net_type = 64;
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					net_type = 65;
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					net_type = 66;
					break;
				case TelephonyManager.NETWORK_TYPE_IDEN:
					net_type = 55;
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					net_type = 63;
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					net_type = 70;
					break;
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					net_type = 71;
					break;
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					net_type = 67;
					break;
				default:
					net_type = 99;
					break;
				}
			} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				net_type = 50;
			} else if (info.getType() == ConnectivityManager.TYPE_DUMMY) {
				net_type = 99;
			} else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
				net_type = 50;
			} else if (info.getType() == ConnectivityManager.TYPE_WIMAX) {
				net_type = 50;
			} else {
				net_type = 99;
			}
		}
		return net_type;
	}

	/**
	 * matches() requires the whole string to fit the pattern, and a null argument throws
	 * NullPointerException.
	 */
	public static boolean validateEmail(String email) {
		Matcher matcher = EmailPattern.matcher(email);
		return matcher.matches();
	}

	public static boolean validatePassword(String password) {
		Matcher matcher = PasswordPattern.matcher(password);
		return matcher.matches();
	}

	public static boolean validateAccount(String account) {
		Matcher matcher = accountPattern.matcher(account);
		return matcher.matches();
	}

	/**
	 * The context is used only when the shared toast is first created; later calls just swap the
	 * text and show it again.
	 */
	public static void showToast(Context context, CharSequence text) {
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	/**
	 * Get the IMEI id of this device If this device is a pad,return an empty
	 * String.
	 * 
	 * @param context
	 * @return the IMEI number or an empty String
	 */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone-state permission getDeviceId throws SecurityException, which is
			// caught here so the method returns an empty string.
			String imei = tm.getDeviceId();
			if (imei != null) {
				VelritoLog.i(TAG, " imei = " + imei);
				return imei;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * Check if the user has logged in as guest
	 * 
	 * @param context
	 * @return the guest String
	 */
	public static String isGuest(Context context) {
		// Returns the velrito_guest string resource, or an empty string if the lookup throws.
		String guest = "";
		try {
			guest = VelritoBasePlatform.getResString(context, "velrito_guest");
		} catch (Exception e) {

		}
		return guest;
	}

	/**
	 * RGB_565 uses half the memory of ARGB_8888 and drops transparency. The stream is closed in
	 * the finally block, and decodeStream returns null for data it cannot decode.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null bitmap gives a null result; otherwise the array holds the lossless PNG encoding.
	 */
	public static byte[] bitmapToBytes(Bitmap bitmap) {
		byte[] bytes = null;
		if (bitmap != null) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);

			bytes = output.toByteArray();
		}
		return bytes;
	}

	public static String getCountry() {
		Locale locale = Locale.getDefault();
		return locale.getCountry();
	}
	

	public static String getLanguage() {
		Locale locale = Locale.getDefault();
		return locale.getLanguage();
	}

	/**
	 * Examples: en with any country gives EN_US, zh_TW and zh_HK give ZH_TW, zh_CN or zh_SG give
	 * ZH_CN, and any other language such as fr falls back to EN_US.
	 */
	public static String getLanguageCode() {
		String language = getLanguage();
		String country = getCountry();
		String code = EN_US;
		if (EN_PRE.equalsIgnoreCase(language)) {
			code = EN_US;
		} else if (ZH_PRE.equalsIgnoreCase(language)) {
			if (TW.equalsIgnoreCase(country) || HK.equalsIgnoreCase(country)) {
				code = ZH_TW;
			} else {
				code = ZH_CN;
			}
		}
		return code;
	}

	/**
	 * Looks in preferences first, then in the file, and only generates a new code when neither
	 * holds a usable value.
	 */
	public static String getMachineCode(Context context) {
		SharedPreferences sp = context.getSharedPreferences("velrito",
				Context.MODE_PRIVATE);

		String guestStr = "";
		boolean hasKey = sp.getBoolean("hasMachineCode", false);
		String guestFilePath = getGuestFilePath();
		if (hasKey) {
			guestStr = sp.getString("machineCode", "");
			// A value starting with "null" is rejected: that is how a code built while GAME_CODE
			// was null would look after string concatenation.
			if (guestStr != null && !guestStr.equals("")
					&& !guestStr.startsWith("null")) {
				// The file copy is recreated from preferences when it is missing, so both stores
				// end up holding the same value.
				if (!FileUtil.isFileExist(guestFilePath, "machine_code.file")) {
					try {
						FileUtil.writeFile(guestFilePath, "machine_code.file",
								guestStr);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return guestStr;
			}
		}

		// A path ending in "null" comes from a null GAME_CODE in getGuestFilePath and is not read.
		if (guestFilePath != null && !guestFilePath.endsWith("null")
				&& FileUtil.isFileExist(guestFilePath, "machine_code.file")) {
			try {
				guestStr = FileUtil.readFile(guestFilePath,
						"machine_code.file");
				if (guestStr != null && !guestStr.equals("")) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("hasMachineCode", true);
					editor.putString("machineCode", guestStr);
					editor.commit();
					return guestStr;
				}

			} catch (IOException e) {
				VelritoLog.e(TAG, "read file fail");
				e.printStackTrace();
			}
		}

		// The new code is GAME_CODE followed by the current millisecond time and a random long
		// with its sign bit cleared, so the random part never adds a minus sign.
		guestStr = VelritoConstant.GAME_CODE + System.currentTimeMillis()
				+ (MACHINE_CODE_RANDOM.nextLong() & Long.MAX_VALUE);
		try {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("hasMachineCode", true);
			editor.putString("machineCode", guestStr);
			editor.commit();
			// Preferences are committed before the file is written, so a failed file write is only
			// logged and the code still survives in preferences.
			FileUtil.writeFile(guestFilePath, "machine_code.file", guestStr);
		} catch (IOException e) {
			VelritoLog.e(TAG, "write file is fail!");
			e.printStackTrace();
		}
		return guestStr;
	}

	/**
	 * Uses external storage when available, otherwise the /data/data/velrito/<GAME_CODE> path.
	 */
	private static String getGuestFilePath() {
		String path = "";
		if (FileUtil.isSdCardAvailable()) {
			path = FileUtil.getSdCardPath() + File.separator + "velrito"
					+ File.separator + VelritoConstant.GAME_CODE;
		} else {
			String rootDir = File.separator;
			path = rootDir + "data" + File.separator + "data" + File.separator
					+ "velrito" + File.separator + VelritoConstant.GAME_CODE;
		}
		return path;
	}

	/* 发送短信 */
	public static void sendMsg(Context context, String text) {
		// An empty IMEI is taken to mean the device cannot send SMS. Otherwise an smsto: URI with
		// no number opens the messaging app with the body filled in and lets the user pick the
		// recipient.
		String imei = getIMEI(context);
		if (imei == null || "".equals(imei.trim())) {
			Toast.makeText(context, "this machine is not a phone!",
					Toast.LENGTH_SHORT).show();
		} else {
			Uri uri = Uri.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra("sms_body", text);
			context.startActivity(intent);
		}

	}

	public static void openNewUrl(Context context,String url) {
		Uri uri = Uri.parse(url);
        //intent是找到定义了浏览这个Uri的 activity。 
        //系统浏览器应该定义了这个过滤器Intent.ACTION_VIEW，使用uri为Data的。 
        String appPackageName = "";
		try {
			PackageManager pm = context.getPackageManager();
			pm.getLaunchIntentForPackage(appPackageName);
        } catch (Exception e) {
        	VelritoLog.e("share", "can not find line app!!!");
        }
        // The URI is opened by whatever activity handles ACTION_VIEW for it; startActivity throws
        // ActivityNotFoundException if none does.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
        context.startActivity(intent);
	}
	/**
	 * Takes the launch intent of one fixed installed app, repurposes it as ACTION_VIEW on uri and
	 * starts it. When that app is not installed it throws NameNotFoundException.
	 */
	private static void shareLineByApp(Context context,Uri uri,String packageName) throws PackageManager.NameNotFoundException {
		PackageManager pm = context.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage("jp.naver.line.android");
		if (null == intent){
			throw new PackageManager.NameNotFoundException();
		}else{
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
			context.startActivity(intent);
		}
	}
	public static void shareLine(Context context,String url) {
		// url is appended as-is after the query marker of a fixed share-message web address, and
		// the system picks which app or browser handles the result.
		Uri uri = Uri.parse("http://line.me/R/msg/text/?" + url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}
}
