/*
 * Writes a bitmap to a file, choosing its format from the file name.
 */
package com.ralrora.zjsdk.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件读写
 */
public class StreamUtil {

	/**
	 * 把图片写到path（.png按PNG，其他按JPEG），quality为压缩质量
	 */
	public static void saveBitmap(String path, Bitmap bitmap, int quality) throws IOException {
		// Case-insensitive, so photo.PNG is saved as PNG; any other name, such as a.webp, becomes
		// JPEG.
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(format, quality, out);
			out.flush();
		} finally {
			// In finally so the file is closed even when compress or flush throws.
			out.close();
		}
	}
}
