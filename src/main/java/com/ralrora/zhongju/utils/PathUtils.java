/*
 * Resolves a Uri to a filesystem path. File Uris give their path directly; other Uris are queried
 * through the ContentResolver for the media DATA column of the first row. Returns null for a null
 * Uri, a null cursor or an empty result.
 */
package com.ralrora.zhongju.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 由Uri得到文件路径
 */
public class PathUtils {

	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				// Throws IllegalArgumentException if the result has no such column, and finally
				// still closes the cursor.
				return cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
			}
			return null;
		} finally {
			cursor.close();
		}
	}
}
