package com.normetec.deepcopyutil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Flux mémoire dont le contenu se relit sans recopie du tableau d'octets.
 */
public class FastByteArrayOutputStream extends ByteArrayOutputStream {

	public FastByteArrayOutputStream() {
		this(1024);
	}

	public FastByteArrayOutputStream(int taille) {
		super(taille);
	}

	/**
	 * Flux de lecture sur les octets écrits jusqu'ici.
	 */
	public InputStream getInputStream() {
		return new ByteArrayInputStream(buf, 0, count);
	}
}
