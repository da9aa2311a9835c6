package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismcentral.beans.Tablet;
import com.normetec.prismcentral.beans.TabletEnrollmentCode;

import java.util.List;

/**
 * 
 * DAO des tablettes
 * 
 */
public interface ITabletDAO {
	
	/**
	 * Récupere une tablette embarquées par son id
	 * @param tabletId
	 * @return
	 */
	public Tablet getEnrolledTablet(String tabletId);

	/**
	 * Récuperation de la liste des tablettes embarquées enregistrées
	 * @return
	 */
	public List<Tablet> getEnrolledTablets();

	/**
	 * Désenrolment d'une tablette
	 * @param tablet
	 */
	public void unenrollTablet(String tablet);

	/**
	 * Enrolment d'une tablette
	 * @param tablet
	 */
	public void enrollTablet(Tablet tablet);

	/**
	 * Création d'un code d'enrolment pour une tablette
	 * @param tabId
	 * @param u
	 */
	public void createTabletEnrollmentCode(String tabId, Utilisateur u);

	/**
	 * Retourne un TabletEnrollementCode
	 * @param tabletCode
	 * @return
	 */
	public TabletEnrollmentCode useTabletEnrollmentCode(String tabletCode);

	/**
	 * Looks up by tablet id, whereas useTabletEnrollmentCode takes the code itself.
	 * createTabletEnrollmentCode is keyed by the same tablet id.
	 */
	public TabletEnrollmentCode getTabletEnrollmentCode(String tabletId);

	
}
