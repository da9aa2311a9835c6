package com.normetec.prismandroid.model;

/**
 * Version d'application (version.sousVersion.release) ; la comparaison est celle de
 * gls.application.version.Version.
 */
public class Version extends gls.application.version.Version {

	public Version(String version) {
		super(version);
	}

	public Version(int version, int sousVersion, int release) {
		super(version, sousVersion, release);
	}
}
