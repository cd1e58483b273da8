/*
 * Renders text into bitmaps by laying out an off-screen TextView, stamps those bitmaps onto a copy
 * of a background picture, and writes the result as a PNG on external storage. The two compose
 * methods scale every size and position from the picture's width and height against a 720 by 1280
 * reference layout. They draw the text tiles, recycle them, and hand the finished bitmap to the
 * saveBitmap chain. The saveBitmap overloads fill in a default folder or file name, write a small
 * file holding the game_name string, write the PNG, recycle the bitmap and broadcast a media scan.
 * They return either a relative path or one of two marker strings.
 */
package com.velrito.efunfunplatformbasesdk.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class VelritoBitmapUtil {
	public static final String HAS_EXCEPTION = "has_exception";
	public static final String NO_SDCARD = "no_sd_card";

	/**
	 * Wrapped around label text so the HTML span sets the label colour; a colour span inside the
	 * text wins over the plain setTextColor applied to the view later.
	 */
	private static String FontColor = "<font color=\"#4a5a60\">";
	private static String FontColorEnd = "</font>";

	/**
	 * Produces a bitmap exactly w by h pixels, with the HTML text drawn in black and centred by
	 * default. When the text contains the game_name string resource it is drawn in white and
	 * left-aligned instead. The size is in pixels, and the returned bitmap is the view's drawing
	 * cache.
	 */
	public static Bitmap drawRect(Context context, String text, int w, int h,
			int background_color, float TextSize) {
		TextView tv = new TextView(context);
		int textColor = Color.BLACK;
		int gravity = Gravity.CENTER;
		
		// The resource is looked up by name at run time; if no such string exists, getIdentifier
		// yields 0 and getString throws Resources.NotFoundException.
		if (text.contains(context.getString(context.getResources().getIdentifier("game_name", "string", context.getPackageName())))) {
			textColor = Color.WHITE;
			gravity = Gravity.LEFT;
		}
		Spanned sHtmlText = Html.fromHtml(text);
		tv.setText(sHtmlText);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
		// The EXACTLY specs force the view to w by h whatever the text length, and layout gives it
		// those bounds, so w=610, h=60 yields a 610x60 bitmap; background, colour and gravity set
		// afterwards still apply because the cache is only built at the end.
		tv.setDrawingCacheEnabled(true);
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
				w, View.MeasureSpec.EXACTLY);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
				h, View.MeasureSpec.EXACTLY);
		tv.measure(widthMeasureSpec, heightMeasureSpec);
		tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
		tv.setBackgroundColor(background_color);
		tv.setTextColor(textColor);
		tv.setGravity(gravity);
		tv.buildDrawingCache();
		return tv.getDrawingCache();
	}
	
	/**
	 * Same rendering as drawRect, but the text is always left-aligned; only the colour still
	 * depends on whether the text contains the game_name string.
	 */
	public static Bitmap drawRectLeft(Context context, String text, int w, int h,
			int background_color, float TextSize) {
		TextView tv = new TextView(context);
		int textColor = Color.BLACK;
		if (text.contains(context.getString(context.getResources().getIdentifier("game_name", "string", context.getPackageName())))) {
			textColor = Color.WHITE;
		}
		Spanned sHtmlText = Html.fromHtml(text);
		tv.setText(sHtmlText);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
		tv.setDrawingCacheEnabled(true);
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
				w, View.MeasureSpec.EXACTLY);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
				h, View.MeasureSpec.EXACTLY);
		tv.measure(widthMeasureSpec, heightMeasureSpec);
		tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
		tv.setBackgroundColor(background_color);
		tv.setTextColor(textColor);
		tv.setGravity(Gravity.LEFT);
		tv.buildDrawingCache();
		return tv.getDrawingCache();
	}
	
	/**
	 * Decodes the image file at the given path through a BitmapDrawable; any exception, such as a
	 * missing file, is printed and turned into a null result.
	 */
	public static Bitmap getLocalBitmap(String url) {
		try {
			FileInputStream fis = new FileInputStream(new File(url));
			BitmapDrawable drawable = new BitmapDrawable(fis);
			Bitmap bp = drawable.getBitmap();
			if (fis != null) {
				fis.close();
			}
			return bp;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Resolves a string resource by its name rather than by a generated id; throws when the name
	 * is unknown.
	 */
	private static String getResString(Context context, String key) {
		return context.getString(context.getResources().getIdentifier(key,
				"string", context.getPackageName()));
	}

	/**
	 * Returns the external storage root when media is mounted, otherwise an empty string.
	 */
	public static String getSdCardPath() {
		String rootPath = "";
		boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(
				Environment.getExternalStorageState());
		if (sdCardExist) {
			rootPath = Environment.getExternalStorageDirectory().getPath();
		}
		return rootPath;
	}

	public static boolean hasSDCard() { // check Sdcard Support MEDIA_MOUNTED
		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			return true;
		}
		return false;
	}
	/**
	 * With an empty folder, the default image lands directly in the storage root, and the returned
	 * path is "/velrito_uid_recovery.png".
	 */
	public static String saveBitmap(Bitmap bitmap, Context context) {
		return saveBitmap(bitmap, "", context);
	}

	/**
	 * The file name is fixed, so each call overwrites the previous recovery image in the same
	 * folder.
	 */
	public static String saveBitmap(Bitmap bitmap, String suffixPath, Context context) {
		String bmpName = "velrito_uid_recovery.png";
		return saveBitmap(bitmap, suffixPath, bmpName, context);
	}

	/**
	 * Returns the stored path relative to the storage root, for example
	 * "/velrito/<GAME_CODE>/velrito_uid_recovery.png". On failure it returns the NO_SDCARD or
	 * HAS_EXCEPTION marker instead of a path, so callers must compare against these before using
	 * the result.
	 */
	public static String saveBitmap(Bitmap bitmap, String suffixPath, String bmpName, Context context) {
		String res = "";
		try {
			if (hasSDCard()) {// Exist Sdcard
				// Example: a root of /storage/emulated/0 and a suffixPath of /velrito/ABC give an
				// appPath of /storage/emulated/0/velrito/ABC/.
				String appPath = getSdCardPath() + suffixPath + "/";
				// The game_name text is written before the image; if this write throws, the outer
				// catch returns HAS_EXCEPTION and no PNG is produced.
				FileUtil.writeFile(getSdCardPath() + suffixPath, "game_name_file.db", getResString(context, "game_name"));
				File appDir = new File(appPath);
				if (!appDir.exists()) {
					appDir.mkdirs();
				}
				String bmpPath = appPath + bmpName;
				File bitmapf = new File(bmpPath);
				if (!bitmapf.exists()) {
					bitmapf.createNewFile();
				}
				// An existing file is truncated on open, so a new image fully replaces an old one
				// of the same name.
				FileOutputStream fos = new FileOutputStream(bitmapf);
				try {
					// PNG is lossless, so the quality value 100 has no effect. The bitmap is
					// recycled right after encoding, so the caller's bitmap is unusable once this
					// method returns.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					bitmap.recycle();

					// The media-scan broadcast makes the saved image show up in gallery apps
					// without waiting for a rescan.
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(bitmapf);
					intent.setData(uri);
					context.sendBroadcast(intent);

					fos.flush();
				} finally {
					fos.close();
				}
				res = suffixPath + "/" + bmpName;
			} else {
				res = NO_SDCARD;
			}
		} catch (Exception e) {
			VelritoLog.e("Exception", e.toString());
			res = HAS_EXCEPTION;
		}
		return res;

	}
	
	/**
	 * Copies pic into a new RGB_565 bitmap of the same size, dropping alpha. It then draws the
	 * account value on a white tile, a notice sentence and two coloured labels, and saves the
	 * image as velrito_<account>.png under /velrito/<GAME_CODE>. pic itself is not recycled here.
	 */
	public static String saveVelritoCountBitmap(Context context, Bitmap pic, String account) {
		Bitmap bitmap = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(pic, 0, 0, null);
		String text1 = getResString(context, "eff_find_back_gamename_account_notice1");
		String text2 = getResString(context, "eff_find_back_gamename_account_notice2");
		
		// The notice contains the game_name string, so drawRect renders it white and left-aligned,
		// while this black span keeps the name itself black.
		String text2_new = text1 
				+ "<font color=\"#000000\"> " 
				+ getResString(context, "game_name") 
				+ " </font>" 
				+ text2;
		String suffixPath = "/velrito/" + VelritoConstant.GAME_CODE;
		// The size is computed in integer arithmetic before conversion to float: a width of 720
		// gives 38, 1080 gives 57, and 700 gives 36 because 13300/360 truncates.
		float typeSize1 = pic.getWidth() * 19 / 360;
		// Tiles are 610/720 of the picture width and 60/1280 of its height: 610x60 for a 720x1280
		// picture, 915x90 for 1080x1920.
		Bitmap accountBitmap = drawRect(context, account, pic.getWidth() * 610 / 720, pic.getHeight() * 60 / 1280, Color.WHITE, typeSize1);
		Bitmap noticeBitmap = drawRect(context, text2_new, pic.getWidth() * 610 / 720, pic.getHeight() * 90 / 1280, Color.TRANSPARENT,  pic.getWidth() * 30 / 720);
		final String picture_efun_account = getResString(context, "eff_find_picture_efun_account");
		final String picture_back_info = getResString(context, "eff_find_picture_back_info");
 
		Bitmap accountLabelBitmap =  drawRectLeft(context, FontColor + picture_efun_account + FontColorEnd, pic.getWidth() * 610 / 720, pic.getHeight() * 90/ 1280, Color.TRANSPARENT , typeSize1);
		Bitmap infoLabelBitmap =  drawRectLeft(context, FontColor + picture_back_info + FontColorEnd, pic.getWidth() * 610 / 720, pic.getHeight() * 90/ 1280, Color.TRANSPARENT , pic.getWidth() * 30 / 720);
		// The canvas has the same size as pic. At 720x1280 the account tile sits at (60,570), the
		// notice at (60,820), the account label at (140,496) and the info label at (30,700).
		canvas.drawBitmap(accountBitmap, canvas.getWidth() * 60 / 720, canvas.getHeight() * 570 / 1280, null);
		canvas.drawBitmap(noticeBitmap, canvas.getWidth() * 60 / 720, canvas.getHeight() * 820 / 1280, null);
		canvas.drawBitmap(accountLabelBitmap, canvas.getWidth() * 140 / 720, canvas.getHeight() * 496 / 1280, null);
		canvas.drawBitmap(infoLabelBitmap, canvas.getWidth() * 30 / 720, canvas.getHeight() * 700 / 1280, null);

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		// The tile pixels have already been drawn into the canvas bitmap, so the tiles are
		// recycled to release their memory before the save.
		accountBitmap.recycle();
		noticeBitmap.recycle();
		accountLabelBitmap.recycle();
		infoLabelBitmap.recycle();
		// The account string goes into the file name unchanged.
		return saveBitmap(bitmap, suffixPath, "velrito_" + account + ".png", context);
	}

	public static String saveIdRecoveryBitmap(Context context, Bitmap pic, String uid, String recodename) {
		return saveIdRecoveryBitmapNew(context, pic, uid, recodename);
	}
	
	/**
	 * Works like saveVelritoCountBitmap, but draws the uid and recodename values on transparent
	 * tiles, each with its own label, and saves under the fixed default file name.
	 */
	public static String saveIdRecoveryBitmapNew(Context context, Bitmap pic, String uid, String recodename) {
		Bitmap bitmap = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(pic, 0, 0, null);
		String text1 = getResString(context, "eff_find_back_gamename_notice1");
		String text2 = getResString(context, "eff_find_back_gamename_notice2");
		
		String text2_new = text1 
				+ "<font color=\"#000000\"> " 
				+ getResString(context, "game_name") 
				+ " </font>" 
				+ text2;
		String suffixPath = "/velrito/" + VelritoConstant.GAME_CODE;
		// At a width of 720 these sizes give 50 px for values, 26 px for the notice and 32 px for
		// the labels.
		float typeSize1 = pic.getWidth() * 25 / 360;
		float typeSize2 = pic.getWidth() * 26 / 720;
		Bitmap uidBitmap = drawRect(context, uid, pic.getWidth() * 610 / 720, pic.getHeight() * 60 / 1280, Color.TRANSPARENT, typeSize1);
		Bitmap recodeBitmap = drawRect(context, recodename, pic.getWidth() * 610 / 720, pic.getHeight() * 60 / 1280, Color.TRANSPARENT,  typeSize1);
		Bitmap noticeBitmap = drawRect(context, text2_new, pic.getWidth() * 610 / 720, pic.getHeight() * 60 / 1280, Color.TRANSPARENT,  typeSize2);
		
		float typeSize3 = pic.getWidth() * 16 / 360;
		final String picture_back_uid = getResString(context, "eff_find_picture_back_uid");
		final String picture_back_recode = getResString(context, "eff_find_picture_back_recode");
		final String picture_back_info = getResString(context, "eff_find_picture_back_info");
		Bitmap uidLabelBitmap =  drawRectLeft(context, FontColor + picture_back_uid + FontColorEnd, pic.getWidth() * 610 / 720, pic.getHeight() * 60 / 1280, Color.TRANSPARENT , typeSize3);
		Bitmap recodeLabelBitmap =  drawRectLeft(context, FontColor + picture_back_recode + FontColorEnd, pic.getWidth() * 610 / 720, pic.getHeight() * 60 / 1280, Color.TRANSPARENT , typeSize3);
		Bitmap infoLabelBitmap =  drawRectLeft(context, FontColor + picture_back_info + FontColorEnd, pic.getWidth() * 610 / 720, pic.getHeight() * 100 / 1280, Color.TRANSPARENT , typeSize3);
		canvas.drawBitmap(uidBitmap, canvas.getWidth() * 60 / 720, canvas.getHeight() * 480 / 1280, null);
		canvas.drawBitmap(recodeBitmap, canvas.getWidth() * 60 / 720, canvas.getHeight() * 730 / 1280, null);
		// 510/640 equals 1020/1280, and the later 11/16 equals 880/1280. At 720x1280 the tiles
		// land at uid (60,480), recode (60,730), notice (60,1020), uid label (140,410), recode
		// label (140,656) and info label (30,880).
		canvas.drawBitmap(noticeBitmap, canvas.getWidth() * 60 / 720, canvas.getHeight() * 510 / 640, null);
		canvas.drawBitmap(uidLabelBitmap, canvas.getWidth() * 140 / 720, canvas.getHeight() * 410 / 1280, null);
		canvas.drawBitmap(recodeLabelBitmap, canvas.getWidth() * 140 / 720, canvas.getHeight() * 656 / 1280, null);
		canvas.drawBitmap(infoLabelBitmap, canvas.getWidth() * 30 / 720, canvas.getHeight() * 11 / 16, null);

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		uidBitmap.recycle();
		recodeBitmap.recycle();
		noticeBitmap.recycle();
		uidLabelBitmap.recycle();
		recodeLabelBitmap.recycle();
		infoLabelBitmap.recycle();
		return saveBitmap(bitmap, suffixPath, context);
	}

}
