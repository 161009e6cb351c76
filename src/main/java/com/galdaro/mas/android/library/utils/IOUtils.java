/*
 * Reads an InputStream to its end and returns it as UTF-8 text.
 */
package com.galdaro.mas.android.library.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

	/**
	 * Lee el stream completo como texto UTF-8 y lo cierra.
	 */
	public static String streamToString(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// Decoding once at the end keeps a multi-byte character whole even when it spans two
			// 4096-byte reads.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
