/*
 * Singleton that turns three strings into a numeric checksum string and maps text char by char
 * through modular exponentiation with Codec's constants.
 */
package jlms.util.codec;

import java.math.BigInteger;

import jlms.util.exceptions.JlmsException;

public class Decoder extends Codec
{
	private static Decoder instance = null;

	private Decoder()
	{
	}

	public String calculateChecksum(String aFirstValue, String aSecondValue, String aThirdValue)
	{
		int count = 1;
		// The result is 10 plus the three char sums, where null or empty counts 0; for "A", "B"
		// and "" it is 10+65+66+0 = 141.
		count += 2 + getCharSum(aFirstValue);
		count += 3 + getCharSum(aSecondValue);
		count += 4 + getCharSum(aThirdValue);
		return String.valueOf(count);
	}

	private int getCharSum(String text)
	{
		int sum = 0;
		if(text != null && !text.equals(""))
		{
			for(char c : text.toCharArray())
			{
				sum += c;
			}
		}
		return sum;
	}

	public String decodeTwoWay(String aEncryptedString) throws JlmsException
	{
		StringBuilder sb = new StringBuilder();
		try
		{
			for(char c : aEncryptedString.toString().toCharArray())
			{
				BigInteger c_enc = new BigInteger(String.valueOf((int) c));
				// Each char code is raised to the exponent modulo the modulus; any failure,
				// including a null input, is rethrown as JlmsException.
				BigInteger c_dec = c_enc.modPow(rsaPublicKeyD, rsaPublicKeyN);

				sb.append((char) c_dec.intValue());
			}
		} catch(Exception e)
		{
			throw new JlmsException(e);
		}
		return sb.toString();
	}

	public static Decoder getInstance()
	{
		if(instance == null)
		{
			instance = new Decoder();
		}
		return instance;
	}
}
