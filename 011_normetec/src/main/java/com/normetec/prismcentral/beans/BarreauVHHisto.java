/*
 * Extends BarreauVH with a start and end date, a user, an mcig id and a post type, and adds a
 * field-by-field comparison against any BarreauVH. equals(BarreauVH, boolean) compares string
 * values through a null-aware helper and can limit itself to a smaller set of fields. It is an
 * overload, not an override of Object.equals, so hash-based collections and plain equals calls
 * never use it.
 */
package com.normetec.prismcentral.beans;

import java.util.Date;

public class BarreauVHHisto extends BarreauVH {

	private static final long serialVersionUID = -7369162477160431761L;
	private Date dateDebut;
	private Date dateFin;
	
	private String utilisateur;

	private String mcigId;
	/**
	 * This starts at -1 rather than 0 and keeps that value until setTypePoste assigns one.
	 */
	private int typePoste = -1;


	public Date getDateDebut() {
		return dateDebut;
	}

	public void setDateDebut(Date dateDebut) {
		this.dateDebut = dateDebut;
	}

	public Date getDateFin() {
		return dateFin;
	}

	public void setDateFin(Date dateFin) {
		this.dateFin = dateFin;
	}

	public String getUtilisateur() {
		return utilisateur;
	}

	public void setUtilisateur(String utilisateur) {
		this.utilisateur = utilisateur;
	}

	/**
	 * Two nulls are equal and a single null is not; otherwise String.equals decides. The third
	 * test is true only when both are null, so s1.equals never runs on a null s1.
	 */
	private boolean equalsString(String s1, String s2) {
		if (s1 == null && s2 != null) {
			return false;
		}
		if (s1 != null && s2 == null) {
			return false;
		}
		if (s1 == null && s2 == null) {
			return true;
		}
		return s1.equals(s2);
	}

	/**
	 * @return vrai s'ils sont égaux (CC, Tendance CC, ID, MCIG et, sauf si justeCCH, CC2, Traitement, Météo, Commentaires, Equipements, Etat chaussée, Temperature, Vent)
	 */
	public boolean equals(BarreauVH barreau, boolean justeCCH) {
		// CC
		if (!equalsString(barreau.getCch(), this.getCch())) {
			return false;
		}
		// CC2
		if (!justeCCH && !equalsString(barreau.getCch2(), this.getCch2())) {
			return false;
		}
		// Tendance CC
		if (!equalsString(barreau.getTendanceCC(), this.getTendanceCC())) {
			return false;
		}
		// With justeCCH true this whole block is skipped, along with Cch2, so only Cch,
		// TendanceCC, Id and Mcig are compared. For example, two barreaux that differ only in
		// Meteo then return true. CommentaireInterne is checked in this block as well. A null
		// barreau throws NullPointerException at the first getter.
		if (!justeCCH) {
			// Traitement
			if (!equalsString(barreau.getTraitement(), this.getTraitement())) {
				return false;
			}
			// Météo
			if (!equalsString(barreau.getMeteo(), this.getMeteo())) {
				return false;
			}
			// Commentaires
			if (!equalsString(barreau.getCommentaire(), this.getCommentaire())) {
				return false;
			}
			// Commentaires interne
			if (!equalsString(barreau.getCommentaireInterne(), this.getCommentaireInterne())) {
				return false;
			}
			// Equipements
			if (!equalsString(barreau.getEquipements(), this.getEquipements())) {
				return false;
			}
			// Etat chaussée
			if (!equalsString(barreau.getEtatChaussee(), this.getEtatChaussee())) {
				return false;
			}
			// Temperature
			if (!equalsString(barreau.getTemperature(), this.getTemperature())) {
				return false;
			}
			// Vent
			if (!equalsString(barreau.getVent(), this.getVent())) {
				return false;
			}
		}
		// ID
		if (!equalsString(barreau.getId(), this.getId())) {
			return false;
		}
		// MCIG
		if (!equalsString(barreau.getMcig(), this.getMcig())) {
			return false;
		}

		// Reaching this line means every selected field matched. The fields this class adds (the
		// dates, utilisateur, mcigId and typePoste) play no part in the comparison.
		return true;
	}

	public String getMcigId() {
		return mcigId;
	}

	public void setMcigId(String mcigId) {
		this.mcigId = mcigId;
	}

	public int getTypePoste() {
		return typePoste;
	}

	public void setTypePoste(int typePoste) {
		this.typePoste = typePoste;
	}

}
