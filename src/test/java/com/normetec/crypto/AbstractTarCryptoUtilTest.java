/*
 * Tests an AbstractTarCryptoUtil round trip between three stations, each with a fresh EC key pair.
 * A tablet signs a temporary file and encrypts it for the server. The server decrypts it, recovers
 * the same bytes and sees the tablet as signer. A third station outside the recipients is refused.
 * Poste supplies the keys and the table of known public keys.
 */
package com.normetec.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.crypto.CryptoException;
import org.junit.Test;

public class AbstractTarCryptoUtilTest {

	/** Un poste (serveur ou tablette) : sa paire de clés et les clés publiques qu'il connaît. */
	static class Poste extends AbstractTarCryptoUtil {
		final KeyPair cles;
		/**
		 * Public keys this station can look up by id; getPublicKeyById returns null for any id not
		 * put here.
		 */
		final Map<String, PublicKey> connues = new HashMap<>();

		Poste() throws Exception {
			KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
			g.initialize(new ECGenParameterSpec("secp256r1"));
			cles = g.generateKeyPair();
		}

		public PublicKey getOwnPublicKey() {
			return cles.getPublic();
		}

		protected PrivateKey getOwnPrivateKey() {
			return cles.getPrivate();
		}

		protected void log(String message) {
		}

		protected PublicKey getPublicKeyById(String id) {
			return connues.get(id);
		}
	}

	@Test
	public void laTabletteChiffreEtSigneLeServeurLitEtVerifie() throws Exception {
		Poste tablette = new Poste();
		Poste serveur = new Poste();
		Poste autre = new Poste();
		// The server must know the tablet's key under the tablet's id, because the test expects
		// that same id back as the signer.
		serveur.connues.put(tablette.getOwnId(), tablette.getOwnPublicKey());
		File contenu = File.createTempFile("synchro", ".zip");
		contenu.deleteOnExit();
		byte[] donnees = "positions et evenements".getBytes(StandardCharsets.UTF_8);
		Files.write(contenu.toPath(), donnees);
		ByteArrayOutputStream archive = new ByteArrayOutputStream();

		// Encrypted for the server's public key alone, so the third station cannot open it.
		tablette.buildSignedAndCryptedTar(contenu, archive, serveur.getOwnPublicKey());

		AbstractTarCryptoUtil.SignedData lu = serveur.readSignedAndEncryptedArchive(new ByteArrayInputStream(archive.toByteArray()));
		assertArrayEquals(donnees, lu.getData());
		assertEquals(tablette.getOwnId(), lu.getSignerId());
		try {
			autre.readSignedAndEncryptedArchive(new ByteArrayInputStream(archive.toByteArray()));
			fail("un poste hors des destinataires ne doit pas lire l'archive");
		} catch (CryptoException e) {
			assertEquals("we are not in the recipient list", e.getCause().getMessage());
		}
	}
}
