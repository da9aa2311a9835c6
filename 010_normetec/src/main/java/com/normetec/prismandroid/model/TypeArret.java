package com.normetec.prismandroid.model;

public enum TypeArret {

	arretVolontaire(true), standby(true);

	/** Un commentaire est envoyé à la reprise */
	private final boolean commentaireReprise;

	private TypeArret(boolean commentaireReprise) {
		this.commentaireReprise = commentaireReprise;
	}

	public boolean necessiteCommentaireReprise() {
		return commentaireReprise;
	}
}
