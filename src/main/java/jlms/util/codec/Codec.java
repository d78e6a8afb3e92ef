/*
 * Holds the shared exponent and modulus that Decoder's decodeTwoWay passes to modPow.
 */
package jlms.util.codec;

import java.math.BigInteger;

public abstract class Codec
{
	static final BigInteger rsaPublicKeyN = new BigInteger("45547");
	static final BigInteger rsaPublicKeyD = new BigInteger("22511");
}
