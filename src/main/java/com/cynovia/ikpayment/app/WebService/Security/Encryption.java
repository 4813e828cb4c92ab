/*
 * Keeps one DES/ECB/PKCS7Padding cipher for encryption and one for decryption, both set up once in
 * the constructor with the same key and reused on every call; encryptInByte1 returns ciphertext as
 * lowercase hex, decryptInByte1 returns raw bytes, and ConvertHexToBinary turns hex text back into
 * the bytes decryption needs.
 */
package com.cynovia.ikpayment.app.WebService.Security;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {

	byte[] keyInString = { (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };

	Cipher encdesCipher1;
	Cipher dencdesCipher1;

	public Encryption() throws NoSuchPaddingException,
			NoSuchAlgorithmException, InvalidKeyException {

		SecretKey originalKey1 = new SecretKeySpec(keyInString, "DES");

		encdesCipher1 = Cipher.getInstance("DES/ECB/PKCS7Padding");

		encdesCipher1.init(Cipher.ENCRYPT_MODE, originalKey1);

		dencdesCipher1 = Cipher.getInstance("DES/ECB/PKCS7Padding");

		dencdesCipher1.init(Cipher.DECRYPT_MODE, originalKey1);
	}

	public String encryptInByte1(byte[] unencryptedString)
			throws BadPaddingException, IllegalBlockSizeException {
		byte[] encryptedString = encdesCipher1.doFinal(unencryptedString);
		return byteArrayToHex(encryptedString);
	}

	public static String byteArrayToHex(byte[] a) {
		StringBuilder sb = new StringBuilder(a.length * 2);
		for (byte b : a)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	public byte[] decryptInByte1(byte[] encryptedString)
			throws BadPaddingException, IllegalBlockSizeException {
		byte[] textDecrypted = dencdesCipher1.doFinal(encryptedString);
		return textDecrypted;
	}
	
	public byte[] ConvertHexToBinary(String strHex) { 
		String strTemp; 
		int iMax = strHex.length(); 
		// Odd length is padded with a trailing 0, so "ABC" decodes to 0xAB, 0xC0.
		if ((iMax & 1) ==1) { 
			strTemp = strHex.toUpperCase() + "0"; 
			iMax++; 
		} 
		else strTemp = strHex.toUpperCase(); 
		byte pRetData[] = new byte[iMax>>1]; 
		int nIndex = 0; 
		for(int i=0; i<iMax; i+=2) { 
			// Characters below '@' are digits and subtract '0'; letters subtract '7', which is 'A'
			// minus 10, so 'F' gives 15, and the earlier upper-casing lets lowercase input map the
			// same way.
			if (strTemp.charAt(i) < '@') pRetData[nIndex] = (byte)(strTemp.charAt(i) - '0'); 
			else pRetData[nIndex] = (byte)(strTemp.charAt(i) - '7'); 
			pRetData[nIndex] <<= 4; 
			if (strTemp.charAt(i+1) < '@') pRetData[nIndex] |= (byte)(strTemp.charAt(i+1) - '0'); 
			else pRetData[nIndex] |= (byte)(strTemp.charAt(i+1) - '7'); 
			nIndex++; 
		} 
		return pRetData; 
	}

}
