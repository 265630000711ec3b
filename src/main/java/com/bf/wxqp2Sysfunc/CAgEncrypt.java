/*
 * Wraps AES in CFB mode without padding around a key held as instance state, plus static MD5
 * helpers. The constructor and reset install the built-in key and IV, and setAesKey swaps in a
 * caller key with the same IV. Each setup builds separate encrypt and decrypt ciphers. Because
 * doFinal returns a cipher to its initialised state, every call starts again from the IV. The MD5
 * helpers digest a byte slice, compare it to an expected digest or render it as lowercase hex.
 */
package com.bf.wxqp2Sysfunc;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*
 *加密类
 */
public class CAgEncrypt {
	//MD5 INTERFACE
	public static final int MD5_SIZE = 16;
	
	// placeholder key
	public static final byte[] _gszDefalutAesKey ={ 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			  0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

	public static final byte[] _gAesIV = {0x15, (byte)0xff, 0x01, 0x00, 0x34, (byte)0xab, 0x4c, (byte)0xd3, 0x55, (byte)0xfe, (byte)0xa1, 0x22, 0x08, 0x4f, 0x13, 0x07};

	private SecretKeySpec skeySpec = null;
	private IvParameterSpec iv = null;	
	/**
	 * These stay null if cipher setup throws, so later encrypt or decrypt calls fail inside their
	 * try and report failure.
	 */
	Cipher cipherencrypt = null;
	Cipher cipherdecrypt = null;

	
	public CAgEncrypt()
	{
		reset();
	}
	
	/**
	 * Discards any key set by setAesKey.
	 */
	public void reset()
	{
		skeySpec = null;
		iv = null;
		cipherencrypt = null;
		cipherdecrypt = null;
	
		setDefaultAesKey();
	}
	
    //设置默认Aes key
		  public void setDefaultAesKey()
		{

			 skeySpec = new SecretKeySpec(CAgEncrypt._gszDefalutAesKey,"AES");

			 iv = new IvParameterSpec(_gAesIV);

			try {
					cipherencrypt = Cipher.getInstance("AES/CFB/NoPadding");
					cipherdecrypt = Cipher.getInstance("AES/CFB/NoPadding");
					cipherencrypt.init(Cipher.ENCRYPT_MODE, skeySpec,iv);
					cipherdecrypt.init(Cipher.DECRYPT_MODE, skeySpec,iv);
				} catch (Exception e) {
					e.printStackTrace();
				}

		}
	
	//设置AesKey
	 public void setAesKey(byte[] key,int ipos, int len)
		{
			 // Bytes ipos to ipos+len-1 form the key; AES accepts only 16, 24 or 32 bytes,
			 // otherwise init throws and the error is just printed.
			 skeySpec = new SecretKeySpec(key,ipos,len,"AES");
			 iv = new IvParameterSpec(_gAesIV);

			try {
					cipherencrypt = Cipher.getInstance("AES/CFB/NoPadding");
					cipherdecrypt = Cipher.getInstance("AES/CFB/NoPadding");
					cipherencrypt.init(Cipher.ENCRYPT_MODE, skeySpec,iv);
					cipherdecrypt.init(Cipher.DECRYPT_MODE, skeySpec,iv);
				} catch (Exception e) {
					e.printStackTrace();
				}		
			
		}
	
	/**
	 * The second argument is the input offset and the third the byte count. CFB without padding
	 * gives output as long as the input, so dest needs iEncryptLen bytes from destpos. Any
	 * exception gives false.
	 */
	public boolean encrypt(byte[] orign,int iMsgLen, int iEncryptLen,byte[] dest,int destpos)   
	{ 
		if (orign == null || orign.length <= 0) {
			return false;
		}

		boolean ret = false;
		try {
			cipherencrypt.doFinal(orign, iMsgLen, iEncryptLen, dest, destpos);
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	
	/**
	 * Returns a new array, or null on empty input or a cipher error.
	 */
	public byte[] encrypt(byte[] orign,int iMsgLen, int iEncryptLen)   
	{ 
		if (orign == null || orign.length <= 0) {
			return null;
		}

		byte[] dest = null;
		try {
			dest = cipherencrypt.doFinal(orign, iMsgLen, iEncryptLen);
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		return dest;
	}
	
	/**
	 * Same offset and length meaning as encrypt, so output from encrypt under the same key
	 * decrypts back to the plaintext.
	 */
	public boolean decrypt(byte[] orign,int iMsgLen, int iDecryptLen,byte[] dest,int destpos)    
	{ 
		if (orign == null || orign.length <= 0) {
			return false;
		}

		boolean ret = false;
		try {
			cipherdecrypt.doFinal(orign, iMsgLen, iDecryptLen, dest, destpos);
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	public byte[] decrypt(byte[] orign,int iMsgLen, int iDecryptLen)    
	{ 
		if (orign == null || orign.length <= 0) {
			return null;
		}

		byte[] dest = null;
		try {
			dest = cipherdecrypt.doFinal(orign, iMsgLen, iDecryptLen);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dest;
	}
	 
	public static boolean md5check(byte[] dstmd5,byte[] inputdata,int inputlen)
	{
		return md5check(dstmd5, inputdata,0,inputlen);
	}
	
	public static boolean md5check(byte[] dstmd5,byte[] inputdata,int ipos,int inputlen)
	{
		byte[] tmp = new byte[MD5_SIZE];
		md5Data(inputdata,ipos,inputlen,tmp);//得到inputdata的md5值
		
	    // True only when dstmd5 is exactly 16 bytes and matches.
	    return Arrays.equals(dstmd5, tmp);
	}
	
	//源明文文字的md5摘要
	public static void md5Data(byte[] orign,int ipos,int orignlen,byte[] dest)
	{
		try{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(orign, ipos, orignlen);
			byte[] tmp = digest.digest();
			// dest must hold at least 16 bytes.
			System.arraycopy(tmp, 0, dest, 0, tmp.length);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
	}
	
	

	
	
	
	public static String getMD5Text(byte[] md5){
		if(md5 == null)return null;
		StringBuffer sb = new StringBuffer();
		for(int i = 0;i < md5.length;i++){
			// Masking makes bytes 0..255; e.g. 0xAB is 171, its high nibble 10 gives 'a' and its
			// low nibble 11 gives 'b', so "ab" is appended.
			int value = md5[i] & 0xFF;

			sb.append(md5Array[(value >> 4) & 0xF]);
			sb.append(md5Array[value & 0xF]);
		}
		return sb.toString();
	}
	private static final char md5Array[] = { '0', '1', '2', '3', '4', '5', '6','7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	
}
