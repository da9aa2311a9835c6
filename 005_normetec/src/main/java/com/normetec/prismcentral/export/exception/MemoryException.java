package com.normetec.prismcentral.export.exception;

/**
 * Mémoire disponible insuffisante pour produire l'export (non vérifiée : les exports la laissent remonter).
 */
public class MemoryException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
