package com.normetec.prismandroid.model.scoop;

/**
 * Accès aux données d'échange SCOOP
 */
public interface IScoopData {
}
