/*
 * Payload that a tablet sends at each synchronisation, as one serializable object graph: the
 * MainCourante, the current position and date, the stop type, an optional winter-viability block,
 * string parameters, validated zones each with a long value, comments and actions, and six
 * booleans marking service and patrol events. Every field goes through plain accessors, and
 * nothing is copied or checked, so collections and nested objects are shared with whoever set
 * them. Java serialization of the whole graph needs every referenced object to be Serializable as
 * well.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Données envoyées par la tablette à chaque synchronisation
 */
public class DonneesSynchro implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The name keeps its double r, and the getter and setter follow it, so bean-based mapping sees
	 * the property as mainCourrante.
	 */
	private MainCourante mainCourrante;
	private Position position;
	/**
	 * Primitive long, 0 when unset.
	 */
	private long date;
	private TypeArret typeArret;
	/**
	 * Null until set; nothing here creates it.
	 */
	private DonneesVH vh;
	private Map<String, String> parametres;
	/**
	 * Keys are ZoneSensible objects, so map lookups depend on that class's equals and hashCode;
	 * each Long is kept as received.
	 */
	private Map<ZoneSensible, Long> zonesValidees;
	private List<Commentaire> commentaires;
	private List<ActionCentral> actions;
	/**
	 * Six independent flags; nothing here stops, say, priseService and finService both being true,
	 * so the reader decides what such a mix means.
	 */
	private boolean priseService;
	private boolean finService;
	private boolean nouvellePatrouille;
	private boolean finPatrouille;
	private boolean arretVolontaire;
	private boolean reprise;

	public MainCourante getMainCourrante() {
		return mainCourrante;
	}

	public void setMainCourrante(MainCourante mainCourrante) {
		this.mainCourrante = mainCourrante;
	}

	public Position getPosition() {
		return position;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public TypeArret getTypeArret() {
		return typeArret;
	}

	public void setTypeArret(TypeArret typeArret) {
		this.typeArret = typeArret;
	}

	public DonneesVH getVh() {
		return vh;
	}

	public void setVh(DonneesVH vh) {
		this.vh = vh;
	}

	public Map<String, String> getParametres() {
		return parametres;
	}

	public void setParametres(Map<String, String> parametres) {
		this.parametres = parametres;
	}

	public Map<ZoneSensible, Long> getZonesValidees() {
		return zonesValidees;
	}

	public void setZonesValidees(Map<ZoneSensible, Long> zonesValidees) {
		this.zonesValidees = zonesValidees;
	}

	public List<Commentaire> getCommentaires() {
		return commentaires;
	}

	public void setCommentaires(List<Commentaire> commentaires) {
		this.commentaires = commentaires;
	}

	public List<ActionCentral> getActions() {
		return actions;
	}

	public void setActions(List<ActionCentral> actions) {
		this.actions = actions;
	}

	public boolean isPriseService() {
		return priseService;
	}

	public void setPriseService(boolean priseService) {
		this.priseService = priseService;
	}

	public boolean isFinService() {
		return finService;
	}

	public void setFinService(boolean finService) {
		this.finService = finService;
	}

	public boolean isNouvellePatrouille() {
		return nouvellePatrouille;
	}

	public void setNouvellePatrouille(boolean nouvellePatrouille) {
		this.nouvellePatrouille = nouvellePatrouille;
	}

	public boolean isFinPatrouille() {
		return finPatrouille;
	}

	public void setFinPatrouille(boolean finPatrouille) {
		this.finPatrouille = finPatrouille;
	}

	public boolean isArretVolontaire() {
		return arretVolontaire;
	}

	public void setArretVolontaire(boolean arretVolontaire) {
		this.arretVolontaire = arretVolontaire;
	}

	public boolean isReprise() {
		return reprise;
	}

	public void setReprise(boolean reprise) {
		this.reprise = reprise;
	}

	/** Données viabilité hivernale : condition de circulation, saleuse et trace GPS */
	public static class DonneesVH implements Serializable {

		/**
		 * The nested class is static, so it serializes without a hidden reference to an outer
		 * DonneesSynchro, and it needs its own version id.
		 */
		private static final long serialVersionUID = 1L;

		private String cc;
		/**
		 * If init() ran before the frame was filled, values not received hold
		 * DonneesSaleuse.NON_RECU.
		 */
		private DonneesSaleuse donneeSaleuse;
		/**
		 * Trace points in list order, separate from the single outer position; null until set.
		 */
		private List<Position> positions;

		public String getCc() {
			return cc;
		}

		public void setCc(String cc) {
			this.cc = cc;
		}

		public DonneesSaleuse getDonneeSaleuse() {
			return donneeSaleuse;
		}

		public void setDonneeSaleuse(DonneesSaleuse donneeSaleuse) {
			this.donneeSaleuse = donneeSaleuse;
		}

		public List<Position> getPositions() {
			return positions;
		}

		public void setPositions(List<Position> positions) {
			this.positions = positions;
		}
	}
}
