package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.ActionCentral;
import com.normetec.prismandroid.model.Commentaire;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismcentral.beans.ActionFiltre;
import com.normetec.prismcentral.beans.MCIG;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.TableauBordFiltre;

import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.List;

/**
 * 
 * DAO des Mcig
 * 
 */
public interface IMcigDAO {

	/**
	 * recupere la liste des cles des mcig filtrees par utilisateur connecte
	 * 
	 * @return
	 */
	public List<String> getKeyMCIG(TableauBordFiltre filtre);

	/**
	 * recupere une range de MCIG filtrees par utilisateur connecte
	 * 
	 * @param row
	 *            le point de depart dans la liste des cles
	 * @param intervalle
	 *            le nombre d'elements a charger
	 * @param listeCles
	 *            la liste des cles
	 * @return
	 */
	public Collection<MCIG> getMCIGFromRange(TableauBordFiltre filtre,
			int row, int intervalle, List<String> listeCles);

	/**
	 * creation d'une nouvelle main courante centrale
	 * 
	 * @param utilisateur
	 * @return
	 */
	public MainCourante creerMainCouranteCentral(PrismCentralUser utilisateur);

	/**
	 * creation d'une nouvelle main courante
	 * 
	 * @param utilisateur
	 * @param mainCourante
	 * @param filtrage
	 */
	public MainCourante creerMainCourante(PrismCentralUser utilisateur,
			MainCourante mainCourante, int filtrage);

	/**
	 * fermeture de la main courante passee en parametre
	 * 
	 * @param mc
	 */
	public void fermerMainCourante(MainCourante mc);

	/**
	 * fermeture de la main courante passee en parametre avec commentaire
	 * 
	 * @param mc
	 * @param comment
	 */
	public void fermerMainCourante(MainCourante mc, Commentaire comment);

	/**
	 * ajout d'un commentaire a la main courante
	 * 
	 * @param mc
	 * @param comment
	 */
	public void ajouterCommentaire(MainCourante mc, Commentaire comment);

	/**
	 * recupere la date du dernier commentaire de la mcig
	 * 
	 * @param cle
	 * @param intervalleVH
	 * @return
	 */
	public long getDateDernierCommentaire(String cle, int intervalleVH);

	/**
	 * fermeture de la main courante embarquee si rien n'est rentre dessus dans
	 * l'intervalle de temps configure en parametre
	 */
	public void verifierPatrouilleEtMainCouranteObsoletes();

	/**
	 * deconnexion de la patrouille d'une main courante
	 * 
	 * @param mc
	 */
	public void deconnexion(MainCourante mc);

	/**
	 * recuparation de l'extend d'une mcig définie par son id
	 * 
	 * @param idMCIG
	 * @return
	 */
	public Rectangle2D getExtentMcig(String idMCIG);

	/**
	 * recuparation de l'extend d'une mcig définie par son id
	 * 
	 * @param idMCIG
	 * @return
	 */
	public Rectangle2D[] getExtentMcig2(String idMCIG);

	/**
	 * @param utilisateur
	 * @param mainCouranteActive
	 */
	public boolean verificationMainCouranteEmbarque(PrismCentralUser utilisateur,
			MainCourante mainCouranteActive);

	/**
	 * @param utilisateur
	 * @param mainCouranteActive
	 * @param niveauFiltrage
	 * @return
	 */
	public boolean verificationMainCourante(PrismCentralUser utilisateur,
			MainCourante mainCouranteActive, int niveauFiltrage);

	/**
	 * creation d'une nouvelle action se rapportant a une main courante
	 * 
	 * @param action
	 */
	public void nouvelleAction(ActionCentral action);

	/**
	 * recuperation de la liste des actions liees a une main courante
	 * 
	 * @param idMainCourante
	 * @return
	 */
	public List<ActionCentral> getActionsCentral(String idMainCourante);

	/**
	 * recupere l'extend de la selection des mcig passees en parametres
	 * 
	 * @param idMCIGs
	 * @return
	 */
	public Rectangle2D getExtentMcig(List<String> idMCIGs);

	/**
	 * recuparation de l'id de la main courante embarquee qui correspond a la
	 * patrouille passee en parametre
	 * 
	 * @param mobileid
	 * @return
	 */
	public String getMCIGFromPatrouille(String mobileid);

	/**
	 * recherche full option des actions
	 * 
	 * @param filtre
	 *            : le filtre a appliquer
	 * @return
	 */
	public List<ActionCentral> getActionsCentral(ActionFiltre filtre);

}
