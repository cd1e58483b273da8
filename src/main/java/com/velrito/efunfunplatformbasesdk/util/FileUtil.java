package com.velrito.efunfunplatformbasesdk.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small text files on external storage (the SDK keeps them under
 * &lt;external storage&gt;/velrito/&lt;game code&gt;).
 */
public class FileUtil {

	public static boolean isFileExist(String dir, String fileName) {
		return new File(dir, fileName).exists();
	}

	/** Writes content (UTF-8) as the whole file, creating the directory when needed. */
	public static void writeFile(String dir, String fileName, String content) throws IOException {
		File folder = new File(dir);
		// The result of mkdirs is not checked. If the folder cannot be made, the FileOutputStream
		// throws instead.
		folder.mkdirs();
		// An existing file is replaced, not appended to.
		OutputStream out = new FileOutputStream(new File(folder, fileName));
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/** Reads the whole file as UTF-8 text. */
	public static String readFile(String dir, String fileName) throws IOException {
		InputStream in = new FileInputStream(new File(dir, fileName));
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The bytes are read in 1 KB chunks and decoded only at the end, so a character split
			// between chunks stays whole.
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public static boolean isSdCardAvailable() {
		// Only mounted, writable storage counts; read-only media does not.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSdCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
