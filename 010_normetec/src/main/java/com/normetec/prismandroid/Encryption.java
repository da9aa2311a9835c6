package com.normetec.prismandroid;

import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Mot de passe chiffré par la tablette : Base64 de IV (16 octets) suivi du chiffré
 * AES/CBC/PKCS5Padding du mot de passe en UTF-8. La clé AES-128 est les 16 premiers octets du
 * SHA-256 de la phrase secrète du paramètre android.mdp.cle, partagée avec les tablettes.
 */
public class Encryption {

	public static final String CLE = "android.mdp.cle";

	private Encryption() {
	}

	/** Mot de passe en clair */
	public static String decrypt(String motDePasseChiffre) throws GeneralSecurityException {
		String phrase = ConfigurationFactory.getInstance().get(CLE);
		if (phrase == null || phrase.isEmpty()) {
			throw new GeneralSecurityException("Paramètre " + CLE + " absent");
		}
		byte[] donnees = Base64.getDecoder().decode(motDePasseChiffre);
		byte[] cle = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(phrase.getBytes(StandardCharsets.UTF_8)), 16);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(cle, "AES"), new IvParameterSpec(donnees, 0, 16));
		return new String(cipher.doFinal(donnees, 16, donnees.length - 16), StandardCharsets.UTF_8);
	}
}
