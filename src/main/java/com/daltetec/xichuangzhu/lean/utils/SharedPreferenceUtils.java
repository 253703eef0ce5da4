/*
 * Stores any object in one private SharedPreferences file by Java-serializing it, Base64-encoding
 * the bytes and saving the text under a caller-given key; get reverses those steps. Both methods
 * do nothing and return early when the Context is null. Exceptions and out-of-memory errors are
 * caught inside, so callers see an absent value or null rather than a thrown error.
 */
package com.daltetec.xichuangzhu.lean.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharedPreferenceUtils {

	/**
	 * Every key shares this single file, so two callers using the same key overwrite each other.
	 */
	private static String mSharedPrefsName = "ObjSharedPrefs";
	public static String KEY_TRADITIONAL_KEY = "KEY_TRADITIONAL_KEY";
	public static String KEY_SETTING_FONT_STYLE = "KEY_SETTING_FONT_STYLE";
	public static String POETRY_FONT_STYLE = "POETRY_FONT_STYLE";

	public static String KEY_SETTING_PUSH_MSG = "KEY_SETTING_PUSH_MSG";

	public static String KEY_COMMENT_DRAFT = "KEY_COMMENT_DRAFT";
	public static String Key_MSG_READ_DATE = "Key_MSG_READ_DATE";

	public static void save(Context context, Object object, String key) {
		ByteArrayOutputStream baos = null;
		if (context == null) {
			return;
		}

		SharedPreferences sp = context.getSharedPreferences(mSharedPrefsName,
				Context.MODE_PRIVATE);
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();

			try {
				// 3000 is only the starting capacity; the buffer grows as the serialized object
				// needs.
				baos = new ByteArrayOutputStream(3000);
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(object);
			}catch (IOException e) {
				e.printStackTrace();
			}

			String dataString = null;
			try {
				dataString = new String(Base64.encode(baos.toByteArray(),
						Base64.DEFAULT));
				editor.putString(key, dataString);
				// commit writes synchronously and blocks the calling thread until the file is
				// saved.
				editor.commit();
			}catch (OutOfMemoryError e) {		
			}
		}
	}

	public static Object get(Context context, String key) {
		if (context == null) {
			return null;
		}

		SharedPreferences sp = context.getSharedPreferences(mSharedPrefsName,
				Context.MODE_PRIVATE);

		// An empty preferences file short-circuits to null before any key lookup.
		if (sp != null && (sp.getAll().size() != 0)) {
            String dataString = sp.getString(key, "");

            // A missing key yields the empty default, so nothing is decoded and null is returned.
            if (dataString != null && dataString.length() > 0) {
                byte[] base64Bytes = Base64.decode(dataString.getBytes(),
                        Base64.DEFAULT);
                ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);

                try {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    // Callers must cast the result; a stored object that no longer deserializes
                    // throws here and falls through to return null.
                    return ois.readObject();
                } catch (OutOfMemoryError e) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
	}

}
