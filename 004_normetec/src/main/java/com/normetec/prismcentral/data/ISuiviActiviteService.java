package com.normetec.prismcentral.data;

import com.normetec.prismandroid.model.ig4.Mission;
import com.normetec.prismcentral.beans.Partenaire;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Interface pour l'import et l'export des données partenaires
 */
public interface ISuiviActiviteService extends Serializable {

	/**
	 * Exporte les données pour les partenaires
	 * @param listeParteniareExport
	 * @return true si export OK
	 */
	boolean exportation(List<Partenaire> listeParteniareExport);

	/**
	 * Exporte les données pour les partenaires sur une période donnée
	 * @param listeParteniareExport
	 * @param fin
	 * @param debut
	 * @return true si export OK
	 */
	boolean exportationV2(List<Partenaire> listeParteniareExport, Date fin,Date debut);

	/**
	 * Exporte les données vers AGT 360
	 * @param listeParteniareExport
	 * @return true si export OK
	 */
	boolean exportationAGT360(List<Partenaire> listeParteniareExport);

	/**
	 * Importe les données du partenaire
	 * @param listeParteniareImp
	 * @return true si import OK
	 */
	boolean importation(List<Partenaire> listeParteniareImp);

	/**
	 * Récupère les missions dans la période choisie
	 * @param debut
	 * @param fin
	 * @return liste de missions
	 */
	public List<Mission> getMissions(Date debut,Date fin);

	/**
	 * Récupérer la liste des zones routières
	 * @return le nom des zones routières
	 */
	public String[] getZonesRoutiere();

	/**
	 * Indique si la zone routière est valide
	 */
	public boolean estZoneValide(String zone);
}
