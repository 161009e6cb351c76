/*
 * Stores string values encrypted under one AES key that is derived once, at construction. put
 * encrypts the value, and also the key when encryptKeys is set. getString encrypts the key the
 * same way to find the entry, then decrypts what it finds.
 */
package com.galdaro.mas.android.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences whose values, and keys when encryptKeys is set, are stored AES-encrypted
 * (Base64) with a key made from the SHA-256 of secureKey. Keys are encrypted the same way every
 * time, so an encrypted key can be looked up again.
 */
public class SecurePreferences {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String CHARSET = "UTF-8";

	private SharedPreferences preferences;
	private boolean encryptKeys;
	private SecretKeySpec keySpec;
	private IvParameterSpec ivSpec;

	public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) {
		this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		this.encryptKeys = encryptKeys;
		try {
			// SHA-256 always gives 32 bytes, so any secureKey yields a 256-bit AES key.
			byte[] key = MessageDigest.getInstance("SHA-256").digest(secureKey.getBytes(CHARSET));
			keySpec = new SecretKeySpec(key, "AES");
			// The IV is made once here and reused by every encrypt and decrypt, so decrypt always
			// gets the IV its value was encrypted with.
			ivSpec = new IvParameterSpec(new byte[16]);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void put(String key, String value) {
		preferences.edit().putString(toKey(key), encrypt(value)).commit();
	}

	/**
	 * Returns null when nothing is stored under the key.
	 */
	public String getString(String key) {
		String stored = preferences.getString(toKey(key), null);
		return stored == null ? null : decrypt(stored);
	}

	private String toKey(String key) {
		return encryptKeys ? encrypt(key) : key;
	}

	private String encrypt(String value) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			// NO_WRAP keeps the Base64 text on one line, so an encrypted key is a single string
			// that compares equal on every lookup.
			return Base64.encodeToString(cipher.doFinal(value.getBytes(CHARSET)), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private String decrypt(String value) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
			// Failures such as bad Base64 or bad padding come out as a RuntimeException rather
			// than a checked exception.
			return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), CHARSET);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
