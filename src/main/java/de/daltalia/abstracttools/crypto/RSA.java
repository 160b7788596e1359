package de.daltalia.abstracttools.crypto;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Random;

/**
 * class for encoding and decoding messages by the rsa method
 * 
 */
public class RSA {
	
	public static class PrivateKey {
		
		/**
		 * public key
		 */
		public BigInteger publicKey;
		
		/**
		 * private key
		 */
		public BigInteger privateKey;
		
		public BigInteger modulus;
		
		/**
		 * loads key from file named fileName that was saved by calling writeToFile()
		 * 
		 * @param fileName path to file that contains a private key
		 * @throws IOException if the input extraction of the file encounters a failure
		 */
		public PrivateKey(String fileName) throws IOException {
			Properties p = new Properties();
			try(FileInputStream in = new FileInputStream(fileName)) {
				p.load(in);
			}
			publicKey = new BigInteger(p.getProperty("public"));
			privateKey = new BigInteger(p.getProperty("private"));
			modulus = new BigInteger(p.getProperty("modul"));
		}
		
		private PrivateKey() {}
		
		@Override
		public String toString() {
			return "public: "+publicKey+"\nprivate: "+privateKey+"\nmodul: "+modulus;
		}
		
		/**
		 * returns public key of this private key
		 * 
		 * @return
		 */
		public PublicKey getPublicKey() {
			return new PublicKey(publicKey, modulus);
		}
		
		/**
		 * saves current key to a property file with path fileName
		 * 
		 * @param fileName path to file
		 * @throws IOException thrown when errors occur during file writing
		 */
		public void writeToFile(String fileName) throws IOException {
			Properties p = new Properties();
			p.setProperty("public", ""+publicKey);
			p.setProperty("private", ""+privateKey);
			p.setProperty("modul", ""+modulus);
			try(FileOutputStream out = new FileOutputStream(fileName)) {
				p.store(out, "");
			}
		}
		
	}
	
	public static class PublicKey {
		
		/**
		 * public key
		 */
		private BigInteger publicKey;
		
		private BigInteger modulus;
		
		public PublicKey(BigInteger publicKey, BigInteger modulus) {
			this.publicKey = publicKey;
			this.modulus = modulus;
		}
		
		/**
		 * generates key from generated keyEncoding, for example from ab79b3bfe4d42459fbe8d9421deee83fb6f4bde8863be4591d6d6ef8a9c99622G5b9bf636817945bd6da20bdb239860a46a61c61adcb2289db5665a7013f65fadd
		 * 
		 * @param keyEncoding
		 */
		public PublicKey(String keyEncoding) {
			int i = keyEncoding.indexOf('G');
			if(i != -1) {
				String a = keyEncoding.substring(0, i);
				publicKey = new BigInteger(a, 16);
				String b = keyEncoding.substring(i+1);
				modulus = new BigInteger(b, 16);
			}
		}
		
		@Override
		public String toString() {
			return ""+publicKey.toString(16)+"G"+modulus.toString(16);
		}
		
		public BigInteger getPublicKey() {
			return publicKey;
		}
		
		public BigInteger getModulus() {
			return modulus;
		}
		
	}
	
	/**
	 * generates a new public key and private key, given the modulus's bit count parameter
	 * 
	 * @param bitCount the bit count of the modulus, dividable by 2
	 * @return new private key, including creation of a corresponding public key
	 */
	public static PrivateKey generateKeySet(int bitCount) {
		Random ran = new SecureRandom();
		// primes
		BigInteger p = BigInteger.probablePrime(bitCount/2, ran);
		BigInteger q = BigInteger.probablePrime(bitCount/2, ran);
		
		PrivateKey k = new PrivateKey();
		// build modulus
		k.modulus = p.multiply(q);
		
		// calculate Phi of N = Phi of P * Phi of Q = (p-1)(q-1)
		BigInteger phiN = (p.subtract(BigInteger.ONE)).multiply(q.subtract(BigInteger.ONE));

		k.publicKey = new BigInteger(phiN.bitLength(), ran);
		BigInteger[] m = extendedEuclidean(k.publicKey, phiN);
		while(phiN.compareTo(k.publicKey) <= 0 || !m[2].equals(BigInteger.ONE)) { 
			k.publicKey = new BigInteger(phiN.bitLength(), ran);
			m = extendedEuclidean(k.publicKey, phiN);
		}
		// holds publicKey*m[0]+phiN*m[1] = 1
		k.privateKey = m[0]; // = d (privateKey), is unique because publicKey is 
		// relatively prime to phiN
		if(k.privateKey.compareTo(BigInteger.ZERO) < 0) {
			// d must be positive
			k.privateKey = k.privateKey.add(phiN);
		}
		return k;
	}
	
	/**
	 * fast modulus power method (exponentiation by squaring)
	 * 
	 * @param base the base of the modulus power
	 * @param exp the exponent value
	 * @param modul the denominator for a modulus operation
	 * @return base^exp mod modul
	 */
	public static BigInteger pow(BigInteger base, BigInteger exp, BigInteger modul) {
		if(exp.equals(BigInteger.ZERO)) {
			return BigInteger.ONE;
		}
		if(exp.equals(BigInteger.ONE)) {
			return base;
		}
		// find order of exp
		int pointer = exp.bitLength()-2;
		// clear first 1
		exp = exp.clearBit(pointer+1);
		BigInteger r = base;
		while(pointer >= 0) {
			boolean highest = exp.testBit(pointer);
			pointer--;
			BigInteger x = r.multiply(r);
			if(highest) {
				x = x.multiply(base);
			}
			r = x.mod(modul);
		}
		return r;
	}
	
	/**
	 * encodes message into x (x == encode(encode(x, k), k^-1)) using rsa
	 * 
	 * @param message the message to encode
	 * @param key key k
	 * @param modulus modulus
	 * @return encoded value
	 */
	public static BigInteger encode(BigInteger message, BigInteger key, BigInteger modulus) {
		LinkedList<BigInteger> l = buildPackets(message, modulus.bitLength()-1);
		l = encrypt(l, key, modulus);
		return unpack(l, modulus.bitLength());
	}
	
	/**
	 * encodes message into x (x == encode(encode(x, k), k^-1)) using rsa
	 * 
	 * @param message the message to encode
	 * @param k public key
	 * @return encoded value
	 */
	public static BigInteger encode(BigInteger message, PublicKey k) {
		return encode(message, k.getPublicKey(), k.getModulus());
	}
	
	/**
	 * decodes message into x (x == decode(encode(x, k), k^-1)) using rsa
	 * 
	 * @param message the message to decode
	 * @param key the private key
	 * @param modulus modulus
	 * @return the decoded value
	 */
	public static BigInteger decode(BigInteger message, BigInteger key, BigInteger modulus) {
		LinkedList<BigInteger> l = buildPackets(message, modulus.bitLength());
		l = encrypt(l, key, modulus);
		return unpack(l, modulus.bitLength()-1);
	}
	
	/**
	 * encodes message into x (x == encode(encode(x, k), k^-1)) using rsa
	 * 
	 * @param message the message to encode
	 * @param key key k
	 * @param modulus modulus
	 * @return encoded value
	 */
	public static String encode(String message, BigInteger key, BigInteger modulus) {
		BigInteger b = stringToNumber(message);
		LinkedList<BigInteger> l = buildPackets(b, modulus.bitLength()-1);
		l = encrypt(l, key, modulus);
		b = unpack(l, modulus.bitLength());
		return b.toString(16);
	}
	
	/**
	 * encodes message into x (x == decode(encode(x, k), k^-1)) using rsa
	 * 
	 * @param message the message to encode
	 * @param k public key
	 * @return encoded value
	 */
	public static String encode(String message, PublicKey k) {
		return encode(message, k.getPublicKey(), k.getModulus());
	}
	
	/**
	 * decodes message into x (x == decode(encode(x, k), k^-1)) using rsa
	 * 
	 * @param encoded the encrypted message
	 * @param key the private key
	 * @param modulus modulus
	 * @return the decoded value
	 */
	public static String decode(String encoded, BigInteger key, BigInteger modulus) {
		BigInteger b = new BigInteger(encoded, 16);
		LinkedList<BigInteger> l = buildPackets(b, modulus.bitLength());
		l = encrypt(l, key, modulus);
		b = unpack(l, modulus.bitLength()-1);
		return numberToString(b);
	}
	
	/**
	 * encodes each packet 
	 * 
	 * @param l
	 * @return
	 */
	private static LinkedList<BigInteger> encrypt(LinkedList<BigInteger> l, BigInteger key, BigInteger modulus) {
		// encode each packet
		LinkedList<BigInteger> el = new LinkedList<BigInteger>();
		for(BigInteger b:l) {
			el.add(pow(b, key, modulus));
		}
		return el;
	}
	
	/**
	 * splits a message into equal-sized packets (blocks)
	 * 
	 * @param message the message to split
	 * @param bitSize size of each packet
	 * @return the packets as list
	 */
	private static LinkedList<BigInteger> buildPackets(BigInteger message, int bitSize) {
		// cut-off mask of bitSize bits
		BigInteger mask = BigInteger.ZERO;
		for(int i = 0; i < bitSize; i++) {
			mask = mask.shiftLeft(1).setBit(0);
		}
		LinkedList<BigInteger> l = new LinkedList<>();
		while(message.bitLength() > bitSize) {
			BigInteger b = message.and(mask);
			message = message.shiftRight(mask.bitLength());
			l.add(b);
		}
		l.add(message);
		return l;
	}
	
	/**
	 * concats all blocks from list to a single number
	 * 
	 * @param l
	 * @return
	 */
	private static BigInteger unpack(LinkedList<BigInteger> l, int bitSize) {
		BigInteger v = l.removeLast();
		while(l.size() > 0) {
			v = v.shiftLeft(bitSize).add(l.removeLast());
		}
		return v;
	}
	
	/**
	 * returns the UTF-8 string resulting from interpreting n in a binary form with 8 bits per byte 
	 * (from the right)
	 * 
	 * @param n
	 * @return
	 */
	public static String numberToString(BigInteger n) {
		LinkedList<Byte> l = new LinkedList<Byte>();
		while(!n.equals(BigInteger.ZERO)) {
			int b = 0;
			for(int i = 0; i < 8; i++) {
				int mask = 1 << i;
				if(n.testBit(0)) {
					b += mask;
				}
				n = n.shiftRight(1);
			}
			l.addFirst((byte)b);
		}
		byte[] a = new byte[l.size()];
		int i = 0;
		for(Byte b:l) {
			a[i] = b;
			i++;
		}
		try {
			return new String(a, "UTF8");
		} catch (UnsupportedEncodingException exc) {
			throw new RuntimeException(exc);
		}
	}
	
	/**
	 * returns the number resulting from the string
	 * 
	 * @param s
	 * @return
	 */
	public static BigInteger stringToNumber(String s) {
		BigInteger n = BigInteger.ZERO;
		try {
			byte[] b = s.getBytes("UTF8");
			for(int i = 0; i < b.length; i++) {
				for(int j = 0; j < 8; j++) {
					if((b[i] & 1) == 1) {
						n = n.setBit(((b.length-i-1)*8)+j);
					}
					b[i] >>= 1;
				}
			}
			return n;
		} catch (UnsupportedEncodingException exc) {
			throw new RuntimeException(exc);
		}
	}
	
	/**
	 * extended euclidean method returning x, y, and gcd(a, b), a*x+b*y=gcd(a, b) wanted
	 * 
	 * @param a first number for calculation
	 * @param b second number for calculation
	 * @return array containing extended euclidean elements in order {x, y, gcd(a, b)}
	 */
	public static BigInteger[] extendedEuclidean(BigInteger a, BigInteger b) {
		if(b.equals(BigInteger.ZERO)) {
			BigInteger[] r = new BigInteger[3];
			r[0] = BigInteger.ONE;
			r[1] = BigInteger.ZERO;
			r[2] = a;
			return r;
		} else {
			BigInteger[] quotient = a.divideAndRemainder(b);
			BigInteger[] c = extendedEuclidean(b, quotient[1]);
			BigInteger[] r = new BigInteger[3];
			r[0] = c[1];
			r[1] = c[0].subtract(quotient[0].multiply(c[1]));
			r[2] = c[2];
			return r;
		}
	}
	
	public static void main(String[] args) {
		String bla = "Wenn Fliegen hinter Fliegen fliegen, fliegen Fliegen Fliegen nach. Wie schön. Wunderbar. Hallo. <1>Wenn Fliegen hinter Fliegen fliegen, fliegen Fliegen Fliegen nach. Wie schön. Wunderbar. Hallo. <2>Wenn Fliegen hinter Fliegen fliegen, fliegen Fliegen Fliegen nach. Wie schön. Wunderbar. Hallo. <3>Wenn Fliegen hinter Fliegen fliegen, fliegen Fliegen Fliegen nach. Wie schön. Wunderbar. Hallo. <4>";
		System.out.println(bla);
		PrivateKey pk = generateKeySet(1024);
		String s = encode(bla, pk.publicKey, pk.modulus);
		System.out.println(s);
		String t = decode(s, pk.privateKey, pk.modulus);
		System.out.println(t);
	}
	
}
