package com.normetec.deepcopyutil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Copie profonde d'un graphe d'objets sérialisables, par sérialisation.
 */
public class DeepCopy {

	/**
	 * Copie de l'objet et de tout ce qu'il référence ; null donne null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T copy(T orig) {
		if (orig == null) {
			return null;
		}
		try {
			FastByteArrayOutputStream fbos = new FastByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(fbos)) {
				out.writeObject(orig);
			}
			try (ObjectInputStream in = new ObjectInputStream(fbos.getInputStream())) {
				return (T) in.readObject();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("Copie impossible de " + orig.getClass().getName(), e);
		}
	}
}
