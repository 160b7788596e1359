package de.daltalia.abstracttools.crypto;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;

/**
 * SHA-256 hash implementation
 */
public class Hash {

	/**
	 * initial hash values
	 */
	private static final long[] initialHashValues = new long[] { 0x6a09e667L, 0xbb67ae85L,
			0x3c6ef372L, 0xa54ff53aL, 0x510e527fL, 0x9b05688cL, 0x1f83d9abL,
			0x5be0cd19L };

	/**
	 * the 64 round constants, used in the algorithm
	 */
	private static final long[] roundConstants = new long[] { 0x428a2f98L, 0x71374491L,
			0xb5c0fbcfL, 0xe9b5dba5L, 0x3956c25bL, 0x59f111f1L, 0x923f82a4L,
			0xab1c5ed5L, 0xd807aa98L, 0x12835b01L, 0x243185beL, 0x550c7dc3L,
			0x72be5d74L, 0x80deb1feL, 0x9bdc06a7L, 0xc19bf174L, 0xe49b69c1L,
			0xefbe4786L, 0x0fc19dc6L, 0x240ca1ccL, 0x2de92c6fL, 0x4a7484aaL,
			0x5cb0a9dcL, 0x76f988daL, 0x983e5152L, 0xa831c66dL, 0xb00327c8L,
			0xbf597fc7L, 0xc6e00bf3L, 0xd5a79147L, 0x06ca6351L, 0x14292967L,
			0x27b70a85L, 0x2e1b2138L, 0x4d2c6dfcL, 0x53380d13L, 0x650a7354L,
			0x766a0abbL, 0x81c2c92eL, 0x92722c85L, 0xa2bfe8a1L, 0xa81a664bL,
			0xc24b8b70L, 0xc76c51a3L, 0xd192e819L, 0xd6990624L, 0xf40e3585L,
			0x106aa070L, 0x19a4c116L, 0x1e376c08L, 0x2748774cL, 0x34b0bcb5L,
			0x391c0cb3L, 0x4ed8aa4aL, 0x5b9cca4fL, 0x682e6ff3L, 0x748f82eeL,
			0x78a5636fL, 0x84c87814L, 0x8cc70208L, 0x90befffaL, 0xa4506cebL,
			0xbef9a3f7L, 0xc67178f2L };
	
	/**
	 * largest unsigned 32-bit value, used as mask
	 */
	private static final long modul = 0xFFFFFFFFL;

	/**
	 * create SHA-256 hash out of given string
	 * 
	 * @param w
	 * @return
	 */
	public static BigInteger sha256(String w) {
		return sha256(encode(w));
	}

	/**
	 * the same as sha256(), but returns a human readable String
	 * 
	 * @param w
	 * @return
	 */
	public static String sha256String(String w) {
		BigInteger b = sha256(w);
		// 64 hex digits, leading zeros included
		return String.format("%064x", b);
	}

	/**
	 * implementing SHA-256 algorithm
	 * 
	 * @param input
	 * @return
	 */
	public static BigInteger sha256(BigInteger input) {
		/*
		 * padding to a multiple of 512 bits: first, append bit '1' to the end
		 * then, append '0' until the length is equal to 448 mod 512 then, write
		 * the original input length in 64 bits at the end to get a multiple of
		 * 512
		 */

		// first bit; the input counts in whole bytes, so leading zero bits of its first byte count
		int originalBitSize = (input.bitLength() + 7) / 8 * 8;
		input = input.shiftLeft(1);
		input = input.add(BigInteger.ONE);

		// 448
		int bitSize = originalBitSize + 1;
		input = input.shiftLeft(Math.floorMod(448 - bitSize, 512));

		// 64
		input = input.shiftLeft(64);
		input = input.add(new BigInteger(Integer.toString(originalBitSize)));

		// splitting into 512 bit chunks

		LinkedList<BigInteger> chunks = buildBitChunks(input, 512);
		
		LinkedList<Long> l = new LinkedList<Long>();
		for (int i = 0; i < 8; i++) {
			l.add(initialHashValues[i]);
		}
		for (BigInteger chunk : chunks) {
			l = addLists(l, processChunk(chunk, l));
		}
		
		BigInteger r = BigInteger.ZERO;
		for (Long l1 : l) {
			r = r.shiftLeft(32);
			r = r.add(new BigInteger(Long.toString(l1)));
		}
		return r;
	}

	/**
	 * implementing hash for 512 bit chunks
	 * 
	 * @param chunk
	 * @return
	 */
	private static LinkedList<Long> processChunk(BigInteger chunk, LinkedList<Long> state) {
		// build the 16 32-bit words
		LinkedList<Long> words = buildChunks(chunk, 32);
		
		// words will then contain 64 words
		extend(words);
		
		// starting from the hash values so far
		long a = state.get(0);
		long b = state.get(1);
		long c = state.get(2);
		long d = state.get(3);
		long e = state.get(4);
		long f = state.get(5);
		long g = state.get(6);
		long h = state.get(7);
		
		for (int i = 0; i < 64; i++) {
			// implementing the algorithm
			
			long s0 = rightRotate(a, 32, 2) ^ rightRotate(a, 32, 13) ^ rightRotate(a, 32, 22);
			long maj = (a & b) ^ (a & c) ^ (b & c);
			long t2 = (s0 + maj) & modul;
			long s1 = rightRotate(e, 32, 6) ^ rightRotate(e, 32, 11) ^ rightRotate(e, 32, 25);
			long ch = ((e & f) ^ ((neg(e, 32) & g)));
			
			long t1 = ((h + s1) & modul) + ((ch + roundConstants[i]) & modul);
			t1 &= modul;
			t1 += words.get(i);
			t1 &= modul;

			h = g;
			
			g = f;
			
			f = e;
			
			e = d + t1;
			e &= modul;
			
			d = c;
			
			c = b;
			
			b = a;
			
			a = t1 + t2;
			a &= modul;
		}
		
		LinkedList<Long> l = new LinkedList<Long>();
		l.add(a);
		l.add(b);
		l.add(c);
		l.add(d);
		l.add(e);
		l.add(f);
		l.add(g);
		l.add(h);
		// return current hash values
		return l;
	}
	
	private static LinkedList<Long> addLists(LinkedList<Long> l1, LinkedList<Long> l2) {
		LinkedList<Long> l = new LinkedList<Long>();
		for (int i = 0; i < l1.size(); i++) {
			l.add((l1.get(i) + l2.get(i)) & modul);
		}
		return l;
	}
	
	/**
	 * neg 32 bits
	 * 
	 * @param x
	 * @return
	 */
	private static long neg(long x, int bits) {
		if(bits > 62) {
			throw new RuntimeException("Operation allowed for at most 62 bits.");
		}
		long mask = (1L << bits) - 1;
		return x ^ mask;
	}

	/**
	 * extend 16 word list into 64 word list
	 * 
	 * @param l
	 */
	private static void extend(LinkedList<Long> l) {
		for (int i = 16; i < 64; i++) {
			long a = l.get(i - 15);
			a = rightRotate(a, 32, 7) ^ rightRotate(a, 32, 18) ^ (a >> 3);
			long b = l.get(i - 2);
			b = rightRotate(b, 32, 17) ^ rightRotate(b, 32, 19) ^ (b >> 10);
			long c = ((l.get(i - 16) + a) & modul) + ((l.get(i - 7) + b) & modul);
			c &= modul;
			l.add(c);
		}
	}

	/**
	 * right-rotating a word bitwise
	 * 
	 * @param x
	 * @param rotationBits
	 * @param wordLength the usual word size
	 * @return
	 */
	private static long rightRotate(long x, int wordLength, int rotationBits) {
		if(wordLength > 62) {
			throw new RuntimeException("Can rotate words of a size with at most 62 bits. Your wordLength: "+wordLength);
		}
		rotationBits = rotationBits % wordLength;
		if (rotationBits > 0) {
			long mask = (1 << rotationBits) - 1;
			long y = x & mask;
			x >>= rotationBits;
			y <<= (wordLength - rotationBits);
			return x + y;
		} else {
			return x;
		}
	}
	
	/**
	 * right-rotating a word bitwise
	 * 
	 * @param x
	 * @param rotationBits
	 * @param wordLength the usual word size
	 * @return
	 */
	private static BigInteger rightRotate(BigInteger x, int wordLength, int rotationBits) {
		rotationBits = rotationBits % wordLength;
		BigInteger z = new BigInteger(x.toString());
		if (rotationBits > 0) {
			BigInteger mask = getAndMask(rotationBits);
			BigInteger y = x.and(mask);
			z = z.shiftRight(rotationBits);
			y = y.shiftLeft(wordLength - rotationBits);
			z = z.add(y);
		}
		return z;
	}
	
	private static BigInteger getAndMask(int size) {
		BigInteger mask = BigInteger.ONE;
		for (int i = 1; i < size; i++) {
			mask = mask.shiftLeft(1);
			mask = mask.add(BigInteger.ONE);
		}
		return mask;
	}

	/**
	 * building chunks of equal size, the highest bits first
	 * 
	 * @param in
	 * @param chunkBitSize
	 * @return
	 */
	private static LinkedList<BigInteger> buildBitChunks(BigInteger in, int chunkBitSize) {
		LinkedList<BigInteger> l = new LinkedList<BigInteger>();
		BigInteger mask = getAndMask(chunkBitSize);
		while (in.bitLength() > 0) {
			BigInteger n = in.and(mask);
			in = in.shiftRight(chunkBitSize);
			l.addFirst(n);
		}
		return l;
	}
	
	/**
	 * building chunks of equal size, the highest bits first
	 * 
	 * @param in
	 * @param chunkBitSize
	 * @return
	 */
	private static LinkedList<Long> buildChunks(BigInteger in, int chunkBitSize) {
		if(chunkBitSize > 62) {
			throw new RuntimeException("Can build chunks of a size with at most 62 bits. Your chunkBitSize: "+chunkBitSize);
		}
		LinkedList<Long> l = new LinkedList<Long>();
		BigInteger mask = getAndMask(chunkBitSize);
		while (in.bitLength() > 0) {
			BigInteger n = in.and(mask);
			in = in.shiftRight(chunkBitSize);
			l.addFirst(n.longValue());
		}
		// leading zero words
		while(l.size() < 16) {
			l.addFirst(0L);
		}
		return l;
	}

	/**
	 * encoding given string into UTF-8 bytes and then into a number
	 * 
	 * @param w
	 *            string to encode
	 */
	private static BigInteger encode(String w) {
		BigInteger e = BigInteger.ZERO;
		for (byte b : w.getBytes(StandardCharsets.UTF_8)) {
			// process byte by byte, each as unsigned value
			e = e.shiftLeft(8);
			e = e.add(BigInteger.valueOf(b & 0xFF));
		}
		return e;
	}

	public static void main(String[] args) {
		System.out.println(sha256String("g"));
		System.exit(0);
		System.out.println(Long.toBinaryString(rightRotate(773, 10, 3)));
		BigInteger test = new BigInteger("99999999999999");
		buildBitChunks(test, 5);
		BigInteger bla = sha256("blubb");
		System.out.println(bla);
	}

}
