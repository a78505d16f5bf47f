/*
 * Stores an object as Java serialization bytes, Base64-encoded without line breaks, under a key in
 * a private preferences file, and reads it back the same way.
 */
package com.tw.ixlaren.util;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Keeps a serialized object in the "sptool" preferences (the completion report's draft). */
public class SPTool {
	private static final String NAME = "sptool";

	public static void saveObject(Context ctx, String key, Serializable obj) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(obj);
			out.close();
			ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
					.putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Object readObject(Context ctx, String key) {
		String s = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
		if (s == null) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.NO_WRAP)))) {
			return in.readObject();
		} catch (Exception e) {
			// A value that cannot be decoded or deserialized reads as null, the same as a missing
			// key.
			return null;
		}
	}

	public static void deleteObj(Context ctx, String key) {
		ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
	}
}
