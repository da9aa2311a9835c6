/*
 * Packs a file into a two-layer tar and opens such archives. The inner tar holds the file, an
 * ECDSA signature over it and the signer's short id. The outer tar holds that inner tar encrypted
 * with AES-GCM under a fresh 128-bit key, plus one ECIES-wrapped copy of the key per recipient,
 * each named by the recipient's id. buildSignedAndCryptedTar runs buildSignedTar and then
 * buildEncryptedTar. readSignedAndEncryptedArchive reverses them: it unwraps the key entry that
 * matches getOwnId, decrypts the content, parses the inner tar and verifies the signature against
 * the key from getPublicKeyById. Subclasses supply the own key pair, key lookup by id and logging.
 */
package com.normetec.crypto;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveSpec;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.util.encoders.Hex;

/**
 * Holds no instance fields; every call derives keys and ids afresh from the abstract accessors, so
 * results follow whatever the subclass returns at that moment.
 */
public abstract class AbstractTarCryptoUtil {

	static {
		// Runs once when the class loads. addProvider appends Bouncy Castle after the providers
		// already installed, so a plain getInstance call is served by an earlier provider whenever
		// one supports the algorithm.
		Security.addProvider(new BouncyCastleProvider());
	}

	/**
	 * The whole signed tar is buffered in memory, because buildEncryptedTar needs the full
	 * plaintext as one array for a single AES-GCM call.
	 */
	public void buildSignedAndCryptedTar(File content, OutputStream outputStream, PublicKey... recipients)
			throws CryptoException {
		// Starting capacity is the file size plus 10000 bytes of room for tar headers, padding and
		// the signature and signer entries; for example, a 1,000,000-byte file starts with a
		// 1,010,000-byte buffer.
		ByteArrayOutputStream signedTarOs = new ByteArrayOutputStream((int) content.length() + 10000);
		buildSignedTar(content, signedTarOs);
		// libère la RAM
		byte[] signedTarBytes = signedTarOs.toByteArray();
		// Dropping the stream reference leaves only the copied array reachable, so the stream's
		// internal buffer can be collected before the encrypted copy is built.
		signedTarOs = null;
		// With no recipients, the archive has iv and content entries but no key entry, and
		// readSignedAndEncryptedArchive then rejects it for every reader. The sender's own key is
		// not added automatically.
		buildEncryptedTar(signedTarBytes, outputStream, recipients);
	}

	/**
	 * Result of a successful read: the inner content after signature verification and the signer
	 * id read from the inner tar. Both are stored and returned as given, without copying.
	 */
	public static class SignedData {
		final byte[] data;
		final String signerId;

		public SignedData(byte[] data, String signerId) {
			this.data = data;
			this.signerId = signerId;
		}
		public byte[] getData() {
			return data;
		}
		public String getSignerId() {
			return signerId;
		}
	}
	
	/**
	 * Every failure, including the RuntimeExceptions raised below for missing entries, a bad IV
	 * size, an unknown signer or a bad signature, is wrapped by the outer catch into one
	 * CryptoException with the cause attached. The duration of each stage goes to log.
	 */
	public SignedData readSignedAndEncryptedArchive(InputStream stream) throws CryptoException {
		long tref = System.currentTimeMillis();
		try {
			byte[] iv = null;
			byte[] encryptedContent = null;
			byte[] ekm = null;
			// Entries are matched by exact name. A repeated name overwrites the earlier value, so
			// the last occurrence wins, and unknown names, including other recipients' key
			// entries, are skipped.
			try (TarArchiveInputStream tarInputStream = new TarArchiveInputStream(stream);) {
				ArchiveEntry entry = null;
				while ((entry = tarInputStream.getNextEntry()) != null) {
					if (entry.isDirectory()) {
						continue;
					}
					if ("iv".equals(entry.getName())) {
						iv = readTarEntry(tarInputStream, entry);
					} else if ("content".equals(entry.getName())) {
						encryptedContent = readTarEntry(tarInputStream, entry);
					} else if (getOwnId().equals(entry.getName().toUpperCase())) {
						ekm = readTarEntry(tarInputStream, entry);
					}
				}
			} catch (Exception e) {
				throw new RuntimeException("unable to parse encrypted content", e);
			}
			// Presence is checked only after the whole tar has been read, because entries may
			// arrive in any order.
			if (iv == null) {
				throw new RuntimeException("iv is absent");
			}
			if (encryptedContent == null) {
				throw new RuntimeException("content is absent");
			}
			if (ekm == null) {
				throw new RuntimeException("we are not in the recipient list");
			}
			// 12 bytes is the IV length that buildEncryptedTar writes. GCMParameterSpec would
			// accept other lengths, so this check pins the format.
			if (iv.length != 12) {
				throw new RuntimeException("bad iv size : " + iv.length);
			}
			log("Encrypted archive read in " + (System.currentTimeMillis() - tref) + "ms");
			tref = System.currentTimeMillis();

			// Recovers the 16-byte AES key. A payload wrapped for another key, or an altered one,
			// fails the HMAC check inside decryptECIES instead of producing a wrong key.
			byte[] aes = decryptECIES(ekm, getOwnPrivateKey());
			log("AES key decrypted in " + (System.currentTimeMillis() - tref) + "ms");
			tref = System.currentTimeMillis();

			SecretKey secretKey = new SecretKeySpec(aes, 0, aes.length, "AES");
			byte[] decryptedContent = decryptWithAES(encryptedContent, secretKey, iv);
			// A wrong key, wrong IV or altered ciphertext has already thrown during GCM
			// decryption. Reaching an empty result here therefore means an empty message was
			// encrypted, and that is refused.
			if (decryptedContent.length == 0) {
				throw new RuntimeException("decrypted content is empty");
			}
			log("Decrypt content in " + (System.currentTimeMillis() - tref) + "ms. Data size=" + decryptedContent.length);
			tref = System.currentTimeMillis();

			encryptedContent = null;
			// on lis l'archive signée
			byte[] signature = null;
			byte[] signedContent = null;
			String signerID = null;
			// The decrypted bytes must themselves be a tar with the content, signature and signer
			// entries that buildSignedTar writes.
			try (TarArchiveInputStream tarInputStream = new TarArchiveInputStream(new ByteArrayInputStream(decryptedContent));) {
				ArchiveEntry entry = null;
				while ((entry = tarInputStream.getNextEntry()) != null) {
					if (entry.isDirectory()) {
						continue;
					}
					if ("signature".equals(entry.getName())) {
						signature = readTarEntry(tarInputStream, entry);
					} else if ("content".equals(entry.getName())) {
						signedContent = readTarEntry(tarInputStream, entry);
					} else if ("signer".equals(entry.getName())) {
						// Decodes with the platform default charset, the same one that
						// buildSignedTar uses through getBytes(). Ids are hex, so the text
						// survives under any ASCII-compatible charset.
						signerID = new String(readTarEntry(tarInputStream, entry));
					}
				}
			} catch (Exception e) {
				throw new RuntimeException("unable to parse decrypted content", e);
			}
			decryptedContent = null;
			if (signature == null) {
				throw new RuntimeException("signature is absent");
			}
			if (signedContent == null) {
				throw new RuntimeException("content is absent");
			}
			if (signerID == null) {
				throw new RuntimeException("signer is absent");
			}
			// The signer id from the archive only selects which key verifies the signature. A null
			// from getPublicKeyById stops the read before verification.
			PublicKey signerPubKey = getPublicKeyById(signerID);
			if (signerPubKey == null) {
				throw new RuntimeException("signer is unknow / untrusted");
			}
			log("Signed archive read in " + (System.currentTimeMillis() - tref) + "ms.");
			tref = System.currentTimeMillis();
			
			// vérification de la signature
			if (!verifySignature(signedContent, signature, signerPubKey)) {
				throw new RuntimeException("Invalid signature");
			}
			log("Signature verified in " + (System.currentTimeMillis() - tref) + "ms");
			tref = System.currentTimeMillis();
			return new SignedData(signedContent, signerID);
		} catch (Exception e) {
			throw new CryptoException("Error in tar archive processing", e);
		}
	}

	/**
	 * Reads until the stream reports -1, which TarArchiveInputStream does at the end of the
	 * current entry, so the returned array holds exactly one entry's data.
	 */
	private static byte[] readTarEntry(TarArchiveInputStream tarInputStream, ArchiveEntry entry) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = tarInputStream.read(buffer)) != -1) {
			bos.write(buffer, 0, bytesRead);
		}
		bos.close();
		return bos.toByteArray();
	}

	/**
	 * Streams the file in 16 KiB blocks into both the ECDSA signer and the tar entry, so the file
	 * is read only once. The signature entry must come after the content, because the signature is
	 * produced only after the last block.
	 */
	protected void buildSignedTar(File content, OutputStream outputStream) throws CryptoException {
		try {
			try (
					TarArchiveOutputStream tar = new TarArchiveOutputStream(outputStream); 
					BufferedInputStream fis = new BufferedInputStream(new FileInputStream(content))) {
				Signature ecdsa = Signature.getInstance("SHA256withECDSA");
				ecdsa.initSign(getOwnPrivateKey());
				TarArchiveEntry entry = new TarArchiveEntry("content");
				// A tar header carries the size up front, so the length is fixed before any data
				// is written; the bytes written must equal it or the tar stream throws.
				entry.setSize(content.length());
				tar.putArchiveEntry(entry);
				int bytesRead;
				byte[] buffer = new byte[16 * 1024];
				while ((bytesRead = fis.read(buffer)) != -1) {
					ecdsa.update(buffer, 0, bytesRead);
					tar.write(buffer, 0, bytesRead);
				}
				tar.closeArchiveEntry();
				entry = new TarArchiveEntry("signature");
				// A DER-encoded ECDSA signature varies by a few bytes in length, so the entry size
				// is taken from the actual array.
				byte[] realSig = ecdsa.sign();
				entry.setSize(realSig.length);
				tar.putArchiveEntry(entry);
				tar.write(realSig);
				tar.closeArchiveEntry();
				entry = new TarArchiveEntry("signer");
				// Writes the id of our own public key, which readers pass to getPublicKeyById.
				byte[] idb = getOwnId().getBytes();
				entry.setSize(idb.length);
				tar.putArchiveEntry(entry);
				tar.write(idb);
				tar.closeArchiveEntry();
			}
		} catch (Exception e) {
			throw new CryptoException("Unable to sign data", e);
		}
	}

	/**
	 * The tar stream wraps the caller's stream; closing it at the end of the try writes the
	 * end-of-archive records and closes outputStream too.
	 */
	protected void buildEncryptedTar(byte[] message, OutputStream outputStream, PublicKey... recipients) throws CryptoException {
		try {
			try (TarArchiveOutputStream tar = new TarArchiveOutputStream(outputStream);) {
				SecretKey aesKey = generateAESKey();
				// A new random 12-byte IV on each call, the length that
				// readSignedAndEncryptedArchive requires.
				byte[] iv = new byte[12];
				new SecureRandom().nextBytes(iv);
				// The result is the ciphertext followed by the 16-byte GCM tag, so a 1000-byte
				// message gives a 1016-byte content entry.
				byte[] encryptedMessage = encryptWithAES(message, aesKey, iv);
				TarArchiveEntry entry = new TarArchiveEntry("iv");
				entry.setSize(iv.length);
				tar.putArchiveEntry(entry);
				tar.write(iv);
				tar.closeArchiveEntry();
				entry = new TarArchiveEntry("content");
				entry.setSize(encryptedMessage.length);
				tar.putArchiveEntry(entry);
				tar.write(encryptedMessage);
				tar.closeArchiveEntry();
				// Each recipient gets its own wrap of the same AES key under a new ephemeral key.
				// Each entry is 97 bytes: a 65-byte point, a 16-byte masked key and a 16-byte tag.
				for (PublicKey recipient : recipients) {
					byte[] encryptedAESKey = encryptECIES(aesKey.getEncoded(), recipient);
					entry = new TarArchiveEntry(getId(recipient));
					entry.setSize(encryptedAESKey.length);
					tar.putArchiveEntry(entry);
					tar.write(encryptedAESKey);
					tar.closeArchiveEntry();
				}
			}
		} catch (Exception e) {
			throw new CryptoException("Error in tar ecrypt", e);
		}
	}

	/**
	 * Uppercase hex of the key's standard encoded form.
	 */
	public String getOwnPublicKeyHex() throws CryptoException {
		return Hex.toHexString(getOwnPublicKey().getEncoded()).toUpperCase();
	}

	public String getOwnId() throws CryptoException {
		return getId(getOwnPublicKey());
	}

	/**
	 * Hashes the key's encoded form with SHA-256 and keeps the first 8 uppercase hex characters,
	 * which are the first 4 digest bytes. The same key always yields the same id, used both as a
	 * recipient entry name and as the signer id.
	 */
	public String getId(PublicKey publicKey) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hashBytes = digest.digest(publicKey.getEncoded());
			return Hex.toHexString(hashBytes).toUpperCase().substring(0,8);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Must be the public half of getOwnPrivateKey; its id names our key entry when reading and
	 * fills the signer entry when signing.
	 */
	public abstract PublicKey getOwnPublicKey() throws CryptoException;

	/**
	 * Signs outgoing content and unwraps the AES key. It must be a secp256r1 key so that the ECDH
	 * in decryptECIES matches the curve of the ephemeral point.
	 */
	protected abstract PrivateKey getOwnPrivateKey();

	/**
	 * Receives the per-stage timing messages from readSignedAndEncryptedArchive.
	 */
	protected abstract void log(String message);

	/**
	 * Called with the signer id read from the inner tar. Returning null for an unknown id makes
	 * the read fail.
	 */
	protected abstract PublicKey getPublicKeyById(String id) throws CryptoException;

	/**
	 * Chiffre une clé AES avec la clé publique d'un destinataire en utilisant ECIES.
	 *
	 * @param aesKey             La clé AES à chiffrer (16 octets pour AES 128 bits).
	 * @param recipientPublicKey La clé publique du destinataire (EC, courbe secp256r1).
	 * @return La charge utile chiffrée.
	 * @throws Exception En cas d'erreur lors du chiffrement.
	 */
	private byte[] encryptECIES(byte[] aesKey, PublicKey recipientPublicKey) throws Exception {
		if (aesKey == null || recipientPublicKey == null) {
			throw new IllegalArgumentException("aesKey or recipientPublicKey is null");
		}

		// A new ephemeral P-256 key pair on each call gives a different ECDH secret each time,
		// even for the same recipient.
		KeyPairGenerator keyGen = KeyPairGenerator.getInstance("EC");
		keyGen.initialize(new ECGenParameterSpec("secp256r1"), new SecureRandom());
		KeyPair tmpSenderKey = keyGen.generateKeyPair();
		PrivateKey senderPrivateKey = tmpSenderKey.getPrivate();
		PublicKey senderPublicKey = tmpSenderKey.getPublic();

		KeyAgreement ka = KeyAgreement.getInstance("ECDH");
		ka.init(senderPrivateKey);
		ka.doPhase(recipientPublicKey, true);
		// For P-256 this is the 32-byte x coordinate of the shared point. The receiver reaches the
		// same value from its private key and the ephemeral public key.
		byte[] sharedSecret = ka.generateSecret();

		// Dérivation des clés avec KDF2 (ANSI X9.63)
		byte[] K = kdf2Sha256(sharedSecret, 48);
		byte[] K1 = Arrays.copyOfRange(K, 0, 16); // Clé de chiffrement (AES)
		byte[] K2 = Arrays.copyOfRange(K, 16, 48); // Clé de MAC (HMAC-SHA256)

		// Chiffrement de la clé AES par XOR
		byte[] C = new byte[16];
		// Only the first 16 bytes of aesKey are masked, matching the 128-bit key from
		// generateAESKey. XOR with the same K1 in decryptECIES undoes it.
		for (int i = 0; i < 16; i++) {
			C[i] = (byte) (aesKey[i] ^ K1[i]);
		}

		// Calcul du MAC
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(K2, "HmacSHA256"));
		byte[] hmac = mac.doFinal(C);
		byte[] T = Arrays.copyOf(hmac, 16); // Tronqué à 128 bits

		// Concaténation de V, C et T
		byte[] V = encodeECPublicKey(senderPublicKey);
		// Layout is V (65 bytes: 0x04, then X and Y) followed by C (16 bytes) and T (16 bytes), 97
		// bytes in all. decryptECIES splits the payload at these offsets.
		byte[] Output = new byte[V.length + C.length + T.length];
		System.arraycopy(V, 0, Output, 0, V.length);
		System.arraycopy(C, 0, Output, V.length, C.length);
		System.arraycopy(T, 0, Output, V.length + C.length, T.length);

		return Output;
	}


	/**
	 * Déchiffre une clé AES à partir d'une charge utile ECIES.
	 *
	 * @param ekm                La charge utile chiffrée.
	 * @param receiverPrivateKey La clé privée du destinataire.
	 * @return La clé AES déchiffrée.
	 * @throws Exception En cas d'erreur lors du déchiffrement.
	 */
	private byte[] decryptECIES(byte[] ekm, PrivateKey receiverPrivateKey) throws Exception {
		if (ekm == null || receiverPrivateKey == null) {
			throw new IllegalArgumentException("ekm or receiverPrivateKey is null");
		}

		// P-256 domain parameters, needed to turn the X and Y read from the payload into a JCA
		// public key.
		org.bouncycastle.asn1.x9.X9ECParameters params = org.bouncycastle.asn1.sec.SECNamedCurves.getByName("secp256r1");
		java.security.spec.ECParameterSpec spec = new ECNamedCurveSpec("secp256r1", params.getCurve(), params.getG(), params.getN());

		// Décodage de la clé publique V
		if (ekm[0] != 0x04) {
			throw new InvalidKeySpecException("Only uncompressed key format is supported");
		}

		// Bytes 1 to 32 are X and bytes 33 to 64 are Y, each a big-endian value read as positive.
		byte[] xBytes = Arrays.copyOfRange(ekm, 1, 33);
		byte[] yBytes = Arrays.copyOfRange(ekm, 33, 65);
		BigInteger x = new BigInteger(1, xBytes);
		BigInteger y = new BigInteger(1, yBytes);
		ECPoint publicPoint = new ECPoint(x, y);
		ECPublicKeySpec pubKeySpec = new ECPublicKeySpec(publicPoint, spec);
		KeyFactory kf = KeyFactory.getInstance("EC");
		PublicKey ephemeralPublicKey = kf.generatePublic(pubKeySpec);

		KeyAgreement ka = KeyAgreement.getInstance("ECDH");
		ka.init(receiverPrivateKey);
		ka.doPhase(ephemeralPublicKey, true);
		byte[] sharedSecret = ka.generateSecret();

		// Dérivation des clés avec KDF2 (ANSI X9.63)
		byte[] K = kdf2Sha256(sharedSecret, 48);
		byte[] K1 = Arrays.copyOfRange(K, 0, 16); // Clé de chiffrement (AES)
		byte[] K2 = Arrays.copyOfRange(K, 16, 48); // Clé de MAC (HMAC-SHA256)

		// Extraction de C et T (16 octets) à partir du décalage 65
		int sizeOfTC = ekm.length - 65 - 16;
		// For a 97-byte payload, sizeOfTC is 97 - 65 - 16 = 16, so C covers bytes 65 to 80 and T
		// covers the last 16 bytes.
		byte[] C = Arrays.copyOfRange(ekm, 65, 65 + sizeOfTC);
		byte[] T = Arrays.copyOfRange(ekm, sizeOfTC + 65, ekm.length);

		// Vérification du MAC
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(K2, "HmacSHA256"));
		byte[] expectedT = Arrays.copyOf(mac.doFinal(C), 16); // Tronqué à 128 bits
		// The comparison runs in constant time. The MAC is checked before unmasking, so a wrong or
		// altered payload fails here rather than yielding a wrong key.
		if (!MessageDigest.isEqual(expectedT, T)) {
			throw new RuntimeException("invalid key MAC");
		}

		// Déchiffrement par XOR
		byte[] aesKey = new byte[16];
		// XOR with the K1 derived from the same shared secret restores the original key bytes.
		for (int i = 0; i < 16; i++) {
			aesKey[i] = (byte) (C[i] ^ K1[i]);
		}
		return aesKey;
	}

	/**
	 * Génère une clé AES 128 bits.
	 */
	private SecretKey generateAESKey() throws Exception {
		// Each call produces a new random 128-bit key, the 16 bytes that encryptECIES masks.
		KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
		keyGenerator.init(128);
		return keyGenerator.generateKey();
	}

	/**
	 * Chiffre les données avec AES en mode GCM et concatène le tag.
	 */
	private static byte[] encryptWithAES(byte[] pdata, SecretKey key, byte[] iv) throws Exception {
		SecretKeySpec keySpec = new SecretKeySpec(key.getEncoded(), "AES");
		GCMParameterSpec gcmSpec = new GCMParameterSpec(128, iv);
		// The 128-bit tag length set above makes doFinal append 16 tag bytes to the ciphertext.
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, gcmSpec);
		byte[] ciphertextWithTag = cipher.doFinal(pdata);
		return ciphertextWithTag;
	}

	/**
	 * Décrypte les données avec AES en mode GCM.
	 */
	private static byte[] decryptWithAES(byte[] pdata, SecretKey key, byte[] iv) throws Exception {
		SecretKeySpec keySpec = new SecretKeySpec(key.getEncoded(), "AES");
		GCMParameterSpec gcmSpec = new GCMParameterSpec(128, iv);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, keySpec, gcmSpec);
		// doFinal checks the tag and throws AEADBadTagException for a wrong key, a wrong IV or
		// altered data; on success it returns 16 bytes fewer than its input.
		return cipher.doFinal(pdata);
	}

	/**
	 * Encode une clé publique ECDH en format non compressé (X + Y).
	 */
	private static byte[] encodeECPublicKey(PublicKey publicKey) throws Exception {
		// prime256v1 names the same curve as secp256r1, so the ephemeral point lies on it.
		// getEncoded(false) gives 0x04 followed by the 32-byte X and 32-byte Y.
		ECParameterSpec ecSpec = ECNamedCurveTable.getParameterSpec("prime256v1");
		ECPublicKey ecPublicKey = (ECPublicKey) publicKey;
		BigInteger x = ecPublicKey.getW().getAffineX();
		BigInteger y = ecPublicKey.getW().getAffineY();
		org.bouncycastle.math.ec.ECPoint point = ecSpec.getCurve().createPoint(x, y);
		return point.getEncoded(false); // Format non compressé
	}

	/**
	 * Implémentation de KDF2 (ANSI X9.63) avec SHA-256.
	 *
	 * @param sharedSecret Le secret partagé.
	 * @param outputLength La longueur de la clé dérivée souhaitée.
	 * @return La clé dérivée.
	 */
	private static byte[] kdf2Sha256(byte[] sharedSecret, int outputLength) {
		// KDF2 hashes the secret followed by a 4-byte counter starting at 1 and concatenates the
		// digests. Forty-eight bytes take two SHA-256 blocks, the second cut to 16 bytes, and no
		// shared info is mixed in.
		org.bouncycastle.crypto.digests.SHA256Digest digest = new org.bouncycastle.crypto.digests.SHA256Digest();
		org.bouncycastle.crypto.generators.KDF2BytesGenerator kdf = new org.bouncycastle.crypto.generators.KDF2BytesGenerator(digest);
		kdf.init(new org.bouncycastle.crypto.params.KDFParameters(sharedSecret, null));
		byte[] out = new byte[outputLength];
		kdf.generateBytes(out, 0, outputLength);
		return out;
	}

	/**
	 * Returns the verify result. Any exception, for example from an unsuitable key, becomes a
	 * RuntimeException that carries only the cause's message.
	 */
	protected boolean verifySignature(byte[] payload, byte[] signature, PublicKey pubkey) {
		try {
			Signature signer = Signature.getInstance("SHA256withECDSA");
			signer.initVerify(pubkey);
			signer.update(payload);
			return signer.verify(signature);
		} catch (Exception e) {
			throw new RuntimeException("Unable to verify signature : " + e.getMessage());
		}
	}

}
