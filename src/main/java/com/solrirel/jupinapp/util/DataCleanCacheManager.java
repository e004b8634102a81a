/*
 * Wipes the app's local state: it empties the internal and external cache folders and the files
 * folder, deletes every database, and clears every preferences file it finds under shared_prefs.
 */
package com.solrirel.jupinapp.util;

import android.content.Context;

import java.io.File;

/** 清除本应用的缓存、数据库、偏好设置和文件 */
public class DataCleanCacheManager {

	public void CleanApplicationData(Context context) {
		deleteChildren(context.getCacheDir());
		deleteChildren(context.getExternalCacheDir());
		for (String db : context.databaseList()) {
			context.deleteDatabase(db);
		}
		File prefs = new File(context.getApplicationInfo().dataDir, "shared_prefs");
		String[] names = prefs.list();
		for (int i = 0; names != null && i < names.length; i++) {
			String name = names[i].replace(".xml", "");
			context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
		}
		deleteChildren(context.getFilesDir());
	}

	private static void deleteChildren(File dir) {
		// A null folder, or a plain file whose listFiles gives null, ends the recursion; children
		// are emptied before the delete because a folder that still has contents can't be removed.
		File[] files = dir == null ? null : dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			deleteChildren(files[i]);
			files[i].delete();
		}
	}
}
