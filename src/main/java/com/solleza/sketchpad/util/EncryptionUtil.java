package com.solleza.sketchpad.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionUtil {
	 
	// Placeholder: supply the 24-byte AES key here
	private static byte[] keyBytes = new byte[24];
	
	public static byte[] EncryptString(String unencrypted) {
		byte[] encryptedString = null;
		
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			encryptedString = cipher.doFinal(unencrypted.trim().getBytes());
		}
		catch(Exception ex) {
			System.out.print(ex.getMessage());
		}
		return encryptedString;
	}
	
	public static String EncryptStringToString(String unencrypted) {
		String encryptedString = null;
		byte[] encryptedBytes = null;
		
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			encryptedBytes = cipher.doFinal(unencrypted.trim().getBytes());
			encryptedString = Base64.encodeToString(encryptedBytes, 0);
		}
		catch(Exception ex) {
			System.out.print(ex.getMessage());
		}
		return encryptedString;
	}
	
	public static String DecryptStringFromString(String encryptedString) {
		byte[] encryptedBytes = Base64.decode(encryptedString, 0);
		return DecryptString(encryptedBytes);
	}
	
	public static String DecryptString(byte[] encrypted) {
		String decryptedString = null;
		
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			byte[] original = cipher.doFinal(encrypted);
			decryptedString = new String(original);
		}
		catch(Exception ex) {}
		
		return decryptedString;
	}
}
