/*
 * Serializable request carrying a BulletinVH to be saved; the bulletin object is held by reference
 * and returned unchanged by its getter.
 */
package com.normetec.prismandroid.model.echanges;

import com.normetec.prismcentral.beans.BulletinVH;
import java.io.Serializable;

public class EnregBulletinRequete implements Serializable, PrismRequete {

	private static final long serialVersionUID = 1L;

	private BulletinVH bulletin;

	public BulletinVH getBulletin() {
		return bulletin;
	}

	public void setBulletin(BulletinVH bulletin) {
		this.bulletin = bulletin;
	}
}
