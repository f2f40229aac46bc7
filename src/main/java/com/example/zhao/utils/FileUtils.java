/*
 * Reads a packaged asset into one string.
 */
package com.example.zhao.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	/**
	 * @return the asset's text as UTF-8, or "" when it can't be read
	 */
	public static String getFromAssets(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			// Decoding once, after all chunks are joined, keeps a UTF-8 character that spans two
			// 1024-byte reads intact.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// Any read failure, a missing asset included, gives the same result as an empty file.
			return "";
		}
	}
}
