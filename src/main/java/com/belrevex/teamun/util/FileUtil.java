package com.belrevex.teamun.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * File helpers: creating folders and turning a Serializable object into a string and back.
 */
public class FileUtil {

	/**
	 * Creates the folder and any missing parents; true when it exists afterwards.
	 */
	public static boolean mkdirs(String path) {
		File dir = new File(path);
		return dir.exists() || dir.mkdirs();
	}

	/**
	 * Java-serializes the object and returns the bytes as a Base64 string.
	 */
	public static String serialize(Object obj) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		try {
			oos.writeObject(obj);
			oos.flush();
		} finally {
			oos.close();
		}
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Reverse of serialize: decodes the Base64 string and reads the object back.
	 */
	public static Object deSerialization(String str) throws IOException, ClassNotFoundException {
		byte[] bytes;
		try {
			bytes = Base64.decode(str, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			throw new IOException("bad base64 data");
		}
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			return ois.readObject();
		} finally {
			ois.close();
		}
	}
}
