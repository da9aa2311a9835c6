package gls.application.version;

import gls.outils.GLS;
import gls.outils.Nombre;

/**
 * Classe en charge de la gestion des versions d'une application
 * 
 */
public class Version {

	/* ATTRIBUTS */
	/** version */
	private int version;

	/** sousVersion */
	private int sousVersion;

	/** release */
	private int release;

	/* FONCTIONS */

	/**
	 * constructeur Version
	 * 
	 * @param version
	 */
	public Version(final String version) {
		parse(version);
	}

	/**
	 * constructeur Version
	 * 
	 * @param version
	 */
	public Version(final int version) {
		// Version(3) is equal to Version("3") and to Version(3, 0, 0).
		this(version, 0, 0);
	}

	/**
	 * constructeur Version
	 * 
	 * @param version
	 * @param sousVersion
	 * @param release
	 */
	public Version(final int version, final int sousVersion, final int release) {
		this.version = version;
		this.sousVersion = sousVersion;
		this.release = release;
	}

	/**
	 * parse
	 * 
	 * @param version
	 *            - version sous la forme "version.sousVersion.release" ou
	 *            "version.sousVersion" ou "version"
	 */
	public void parse(final String version) {
		// For a value where GLS.estVide holds, all three numbers stay at 0.
		if (!GLS.estVide(version)) {
			// The dot is escaped because split takes a regular expression, where "." matches any
			// character.
			String[] tabVersion = version.split("\\.");
			if (!GLS.estVide(tabVersion)) {
				this.version = GLS.getInt(tabVersion[0], 0);
				if (tabVersion.length > 1) {
					this.sousVersion = GLS.getInt(tabVersion[1], 0);
					if (tabVersion.length > 2) {
						this.release = GLS.getInt(tabVersion[2], 0);
					}
				}
			}
		}
	}

	/*
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals(Object objet) {
		// instanceof is false for null, so equals(null) returns false.
		if (objet instanceof Version) {
			return equals((Version) objet);
		}
		return false;
	}

	/**
	 * equals
	 * 
	 * @param version
	 * @return true si les versions sont identiques, false sinon
	 */
	public boolean equals(Version version) {
		// The argument must not be null. All three numbers must match.
		if (this.version == version.getVersion() && this.sousVersion == version.getSousVersion()
				&& this.release == version.getRelease()) {
			return true;
		}
		return false;
	}

	/**
	 * estSuperieure
	 * 
	 * @param version
	 * @return true si la version est superieure a celle passee en parametre,
	 *         false sinon
	 */
	public boolean estSuperieure(Version version) {
		// Numbers are compared from most to least significant, and a later one counts only when
		// the earlier ones are equal, e.g. 2.0.0 is superior to 1.9.9.
		if (this.version > version.getVersion()) {
			return true;
		} else if (this.version == version.getVersion()) {
			if (this.sousVersion > version.getSousVersion()) {
				return true;
			} else if (this.sousVersion == version.getSousVersion()) {
				if (this.release > version.getRelease()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * estInferieure
	 * 
	 * @param version
	 * @return true si la version est inferieure a celle passee en parametre,
	 *         false sinon
	 */
	public boolean estInferieure(Version version) {
		if (this.version < version.getVersion()) {
			return true;
		} else if (this.version == version.getVersion()) {
			if (this.sousVersion < version.getSousVersion()) {
				return true;
			} else if (this.sousVersion == version.getSousVersion()) {
				if (this.release < version.getRelease()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * estSuperieureOuEgale
	 * 
	 * @param version
	 * @return true si la version est superieure ou egale a celle passee en
	 *         parametre, false sinon
	 */
	public boolean estSuperieureOuEgale(Version version) {
		// Superior-or-equal is the union of equals and estSuperieure. The same pattern applies to
		// estInferieureOuEgale.
		if (equals(version) || estSuperieure(version)) {
			return true;
		}
		return false;
	}

	/**
	 * estInferieurOuEgale
	 * 
	 * @param version
	 * @return true si la version est inferieure ou egale a celle passee en
	 *         parametre, false sinon
	 */
	public boolean estInferieureOuEgale(Version version) {
		if (equals(version) || estInferieure(version)) {
			return true;
		}
		return false;
	}

	/**
	 * @return See getter
	 */
	public int getVersion() {
		return this.version;
	}

	/**
	 * @param version
	 *            See setter
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * @return See getter
	 */
	public int getSousVersion() {
		return this.sousVersion;
	}

	/**
	 * @param sousVersion
	 *            See setter
	 */
	public void setSousVersion(int sousVersion) {
		this.sousVersion = sousVersion;
	}

	/**
	 * @return See getter
	 */
	public int getRelease() {
		return this.release;
	}

	/**
	 * @param release
	 *            See setter
	 */
	public void setRelease(int release) {
		this.release = release;
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(this.version);
		sb.append(".");
		sb.append(this.sousVersion);
		// A release of 0 is omitted, so 1.2.0 prints as "1.2", which parse reads back as 1.2.0.
		if (release > 0) {
			sb.append(".");
			sb.append(Nombre.instanceOf().getRelease(release));
		}
		return sb.toString();
	}

}
