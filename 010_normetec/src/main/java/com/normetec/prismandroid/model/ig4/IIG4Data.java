package com.normetec.prismandroid.model.ig4;

/**
 * Accès aux données d'échange IG4
 */
public interface IIG4Data {
}
