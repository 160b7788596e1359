/*
 * Checks the SHA-256 digests for fixed inputs and checks the RSA helpers. These encode strings and
 * numbers with generated keys, decode them again, and round-trip a key through a properties file.
 * The hash cases cover empty input, one block, two blocks and multibyte UTF-8.
 */
package de.daltalia.abstracttools.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CryptoTest {
	@Test
	void sha256GivesTheKnownDigests() {
		// Digests are compared as 64 lowercase hex characters.
		assertEquals("e3b0c44298fc1c149afbf4c8996fb92427ae41e4649b934ca495991b7852b855", Hash.sha256String(""));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Hash.sha256String("abc"));
		assertEquals("248d6a61d20638b8e5c026930c3e6039a33ce45964ff2167f6ecedd419db06c1",
				Hash.sha256String("abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopq"));
		// 88 bytes of UTF-8, so two blocks, with bytes of 0x80 and above
		assertEquals("188e1934b3644f83ff4de1775bed82d58c78051b0fe5473a391264ad641b5fce",
				Hash.sha256String("Grüße aus Köln, schön ist es hier am Rhein und im Dom; noch mehr Text für über 64 Bytes!"));
		// 56 bytes: the padding needs a second block
		assertEquals("b35439a4ac6f0948b6d6f9e3c6af0f5f590ce20f1bde7090ef7970686ec6738a", Hash.sha256String("a".repeat(56)));
	}

	@Test
	void rsaRoundTripsWithAGeneratedKey() {
		final RSA.PrivateKey k = RSA.generateKeySet(512);
		// the public exponent is drawn from the whole range below phi(n)
		assertTrue(k.publicKey.bitLength() > 300, k.publicKey.toString());
		final String text = "Wenn Fliegen hinter Fliegen fliegen. Wie schön.";
		// The encoded text is read back with radix 16, so encode yields hex. Turning that number
		// straight into text must not give the plain text.
		final String secret = RSA.encode(text, k.getPublicKey());
		assertNotEquals(text, RSA.numberToString(new BigInteger(secret, 16)));
		// Decoding takes the private exponent and the modulus, while encoding takes the public key
		// object.
		assertEquals(text, RSA.decode(secret, k.privateKey, k.modulus));
		final BigInteger n = new BigInteger("123456789");
		// BigIntegers make the same round trip as strings.
		assertEquals(n, RSA.decode(RSA.encode(n, k.getPublicKey()), k.privateKey, k.modulus));
		// The String constructor of PublicKey must parse its own toString form back to an equal
		// printed form.
		assertEquals(k.getPublicKey().toString(), new RSA.PublicKey(k.getPublicKey().toString()).toString());
	}

	/**
	 * JUnit injects a fresh temporary directory for each test and deletes it afterwards.
	 */
	@TempDir
	Path dir;

	@Test
	void keysWrittenToAFileDecodeAgain() throws Exception {
		final RSA.PrivateKey k = RSA.generateKeySet(256);
		final String file = dir.resolve("key.properties").toString();
		// The key is written, then read into a new PrivateKey from the same file. The read key
		// must decode what the original public key encoded.
		k.writeToFile(file);
		final RSA.PrivateKey read = new RSA.PrivateKey(file);
		assertEquals("hallo", RSA.decode(RSA.encode("hallo", k.getPublicKey()), read.privateKey, read.modulus));
	}
}
