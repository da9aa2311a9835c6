/*
 * Carries the data for one visa synthesis report and renders it as an HTML table: header strings,
 * a list of patrol rows, one cumul row and display flags. Callers fill the bean through its
 * setters, then either read it field by field or call toTableHTML. The flags are read three times
 * during rendering: once for the header, once per patrol row and once for the cumul row. That
 * keeps the same set of columns in every row. patrouilles and cumul start as null and must be set
 * before toTableHTML is called.
 */
package com.normetec.prismbirtbean;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

public class SyntheseViseeBean {
	private String dateDebut;
	private String dateFin;
	private String arrondissement;
	private String cerd;
	private String typePatrouille;
	private String titre;	
	private ArrayList<SyntheseViseeBeanPatrouille> patrouilles;
	private SyntheseViseeBeanCumul cumul;
	private Image image;
	/**
	 * Starts as an empty list, so getIdsPatrouilles returns a usable list until setIdsPatrouilles
	 * replaces it.
	 */
	private List<String> idsPatrouilles = new ArrayList<String>();

	private String nomDelegation;
	private String nomCentre;
	private String libelleVisa;
	
	/**
	 * By default the table has a centre column, an end time column and a visa column, but no
	 * delegation column. With these defaults it has nine columns: Date, centre, Véhicule, Agent,
	 * Heure de départ, Heure de fin, Durée, Km and visa.
	 */
	private boolean afficheSecteur = true;
	private boolean afficheDelegation = false;
	private boolean afficheVisa = true;
	private boolean afficheHeureFin = true;
	private boolean dureeTexte = true;
	private boolean affichageCumulV2 = true;
		
	
	public String getDateDebut() {
		return dateDebut;
	}
	public void setDateDebut(String dateDebut) {
		this.dateDebut = dateDebut;
	}
	public String getDateFin() {
		return dateFin;
	}
	public void setDateFin(String dateFin) {
		this.dateFin = dateFin;
	}
	public String getArrondissement() {
		return arrondissement;
	}
	public void setArrondissement(String arrondissement) {
		this.arrondissement = arrondissement;
	}
	public String getCerd() {
		return cerd;
	}
	public void setCerd(String cerd) {
		this.cerd = cerd;
	}
	public String getTypePatrouille() {
		return typePatrouille;
	}
	public void setTypePatrouille(String typePatrouille) {
		this.typePatrouille = typePatrouille;
	}
	
	public ArrayList<SyntheseViseeBeanPatrouille> getPatrouilles() {
		return patrouilles;
	}
	public String getTitre() {
		return titre;
	}
	public void setTitre(String titre) {
		this.titre = titre;
	}
	public void setPatrouilles(ArrayList<SyntheseViseeBeanPatrouille> patrouilles) {
		this.patrouilles = patrouilles;
	}
	public SyntheseViseeBeanCumul getCumul() {
		return cumul;
	}
	public void setCumul(SyntheseViseeBeanCumul cumul) {
		this.cumul = cumul;
	}



	public String getNomDelegation() {
		return nomDelegation;
	}
	public void setNomDelegation(String nomDelegation) {
		this.nomDelegation = nomDelegation;
	}
	
	public String getNomCentre() {
		return nomCentre;
	}
	public void setNomCentre(String nomCentre) {
		this.nomCentre = nomCentre;
	}


	
	public String getLibelleVisa() {
		return libelleVisa;
	}
	public void setLibelleVisa(String libelleVisa) {
		this.libelleVisa = libelleVisa;
	}

	public boolean isAfficheSecteur() {
		return afficheSecteur;
	}
	public void setAfficheSecteur(boolean afficheSecteur) {
		this.afficheSecteur = afficheSecteur;
	}
	public boolean isAfficheVisa() {
		return afficheVisa;
	}
	public void setAfficheVisa(boolean afficheVisa) {
		this.afficheVisa = afficheVisa;
	}
	public boolean isAfficheHeureFin() {
		return afficheHeureFin;
	}
	public void setAfficheHeureFin(boolean afficheHeureFin) {
		this.afficheHeureFin = afficheHeureFin;
	}
	public boolean isDureeTexte() {
		return dureeTexte;
	}
	public void setDureeTexte(boolean dureeTexte) {
		this.dureeTexte = dureeTexte;
	}
	public boolean isAffichageCumulV2() {
		return affichageCumulV2;
	}
	public void setAffichageCumulV2(boolean affichageCumulV2) {
		this.affichageCumulV2 = affichageCumulV2;
	}
	public boolean isAfficheDelegation() {
		return afficheDelegation;
	}
	public void setAfficheDelegation(boolean afficheDelegation) {
		this.afficheDelegation = afficheDelegation;
	}


	
	public Image getImage() {
		return image;
	}
	public void setImage(Image image) {
		this.image = image;
	}




	public List<String> getIdsPatrouilles() {
		return idsPatrouilles;
	}




	public void setIdsPatrouilles(List<String> idsPatrouilles) {
		this.idsPatrouilles = idsPatrouilles;
	}




	@Override
	public String toString() {
		return "SyntheseViseeBean [titre=" + titre + ", patrouilles=" + patrouilles + ", cumul=" + cumul + "]";
	}
	
	
	/**
	 * Builds the markup as one string in three parts: the header row, one row per patrol in list
	 * order, then the cumul row. The delegation, centre and visa headers take their labels from
	 * nomDelegation, nomCentre and libelleVisa rather than fixed text. An empty patrol list yields
	 * only the header and cumul rows; a null list or a null cumul throws NullPointerException.
	 */
	public String toTableHTML(){
		String retour = "";
		
		retour = retour + "<table width='100%' border='1' align='center'>";
		retour = retour + "<tr align='center'>";
		retour = retour + "<td><b>Date<b></td>";
		// The optional delegation and centre columns go after Date, and the end time and visa
		// columns sit among the fixed ones. The loop and the cumul row below repeat this order so
		// each cell lines up under its header.
		if (isAfficheDelegation()){
			retour = retour + "<td><b>"+getNomDelegation()+"<b></td>";
		}
		if (isAfficheSecteur()){
			retour = retour + "<td><b>"+getNomCentre()+"<b></td>";
		}
		retour = retour + "<td><b>Véhicule<b></td>";
		retour = retour + "<td><b>Agent<b></td>";
		retour = retour + "<td><b>Heure de départ<b></td>";
		if(isAfficheHeureFin()){
			retour = retour + "<td><b>Heure de fin<b></td>";
		}
		retour = retour + "<td><b>Durée de l'intervention<b></td>";
		retour = retour + "<td><b>Km parcourus<b></td>";
		if (isAfficheVisa()){
			retour = retour + "<td><b>"+getLibelleVisa()+"<b></td>";
		}
		retour = retour + "</tr>";
		
		for (SyntheseViseeBeanPatrouille patrouille: getPatrouilles()){
			
			retour = retour + "<tr align='center'>";
			retour = retour + "<td>"+patrouille.getDate()+"</td>";
			if (isAfficheDelegation()){
				retour = retour + "<td>"+patrouille.getDelegation()+"</td>";
			}
			if (isAfficheSecteur()){
				retour = retour + "<td>"+patrouille.getCerd()+"</td>";
			}
			retour = retour + "<td>"+patrouille.getVehicule()+"</td>";
			retour = retour + "<td>"+patrouille.getPatrouilleur()+"</td>";
			retour = retour + "<td>"+patrouille.getHeureDebut()+"</td>";
			if(isAfficheHeureFin()){
				retour = retour + "<td><b>"+patrouille.getHeureFin()+"<b></td>";
			}
			
			// Shows the duration as hours and minutes, or "en cours" when the patrol's duree is
			// -1.
			retour = retour + "<td>"+patrouille.getDureeTexte()+"</td>";
			retour = retour + "<td>"+patrouille.getLongueur()+"</td>";
			if(isAfficheVisa()){
				retour = retour + "<td>"+patrouille.getVisa()+"</td>";
			}
			retour = retour + "</tr>";
		}
		
		// LIGNE CUMUL
		retour = retour + "<tr align='center'>";
		retour = retour + "<td>"+getCumul().getDate()+"</td>";
		if (isAfficheDelegation()){
			retour = retour + "<td>"+getCumul().getDelegation()+"</td>";
		}
		if (isAfficheSecteur()){
			retour = retour + "<td>"+getCumul().getCerd()+"</td>";
		}
		// The cumul row has no vehicle, agent or start time, so three empty cells hold those
		// columns open.
		retour = retour + "<td></td>";
		retour = retour + "<td></td>";
		retour = retour + "<td></td>";
		
		// One more empty cell under the end time column, only when that column exists, so the
		// duration and distance cells stay aligned.
		if(isAfficheHeureFin()){
			retour = retour + "<td></td>";
		}
		retour = retour + "<td>"+getCumul().getDureeTexte()+"</td>";
		retour = retour + "<td>"+getCumul().getLongueur()+"</td>";
		if (isAfficheVisa()){
			retour = retour + "<td>"+getCumul().getVisa()+"</td>";
		}
		retour = retour + "</tr>";	
		retour = retour + "</table>";
		return retour;
	}
}
