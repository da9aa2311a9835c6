package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.ActionCentral;
import com.normetec.prismandroid.model.Commentaire;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismcentral.beans.MCIG;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.TableauBordFiltre;

import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.List;

/**
 * Data access for MCIG records and their main courantes. Every method is abstract, so nulls, empty
 * filters and failures are up to each implementation.
 */
public interface IMcigDAO {
	
    List<String> getKeyMCIG(TableauBordFiltre tableauBordFiltre);
    
    /**
     * Paging by result index, given a filter and a list of MCIG keys of the same type as
     * getKeyMCIG returns.
     */
    Collection<MCIG> getMCIGFromRange(final TableauBordFiltre tableauBordFiltre, final int indexPremierResultat, final int indexDernierResultat, List<String> lstKeyMCIG);
    
    /**
     * Crée une main courante initiale issue de PRISM Central
     * 
     * @return
     *      Main courante créée ainsi que toutes les informations associées
     */
    MainCourante creerMainCouranteCentral(PrismCentralUser central);

    /**
     * Clôture d'intervention via l'envoi d'une MainCourante depuis Embarqué
     */
    MainCourante creerMainCourante(PrismCentralUser utilisateur, MainCourante mc, int statutTermine);
    
    /**
     * Closes without a comment; the overload below also takes the closing comment.
     */
    void fermerMainCourante(MainCourante mainCourante);
    
    void fermerMainCourante(MainCourante mainCourante, final Commentaire commentaire);
    
    void ajouterCommentaire(MainCourante mainCourante, Commentaire commentaire);
    
    /**
     * Returns the last comment date as a long, for one MCIG key and one user id.
     */
    long getDateDernierCommentaire(final String mcig, final int idUtilisateur);
    
    void verifierPatrouilleEtMainCouranteObsoletes();

    void deconnexion(MainCourante mainCourante);

    /**
     * Renvoie l'emprise des missions correspondant au filtre
     * 
     * @return
     *      Rectangle d'emprise global des missions
     */
    Rectangle2D getExtentMcig(String filtre);

    /**
     * Same filter as getExtentMcig(String), but returns several rectangles instead of one global
     * extent.
     */
    Rectangle2D[] getExtentMcig2(String filtre);

    boolean verificationMainCouranteEmbarque(PrismCentralUser utilisateur, MainCourante mainCourante);

    /**
     * Unlike the onboard check above, this one takes the expected status explicitly.
     */
    boolean verificationMainCourante(PrismCentralUser utilisateur, MainCourante mainCourante, int statut);

    /**
     * Stocke une nouvelle action venant de Central en base de données pour
     * pouvoir remonter l'information sur les différents terminaux embarqués
     * 
     * @param action
     *      Action stockée en base de données
     */
    void nouvelleAction(final ActionCentral action);
    
    /**
     * Renvoie la liste des actions effectuées à partir de Central associées à
     * une patrouille
     * 
     * @param mcig
     *      MCIG de la patrouille à laquelle appartiennent les actions
     * @return
     *      Liste des actions d'une patrouille
     */
    List<ActionCentral> getActionsCentral(final String mcig);

    /**
     * Renvoie l'emprise de plusieurs MCIG sous la forme d'un rectangle d'emprise
     * 
     * @param keys
     *      Liste des clefs des MCIG dont on recherche l'emprise
     * @return
     *      Rectangle appartenant aux différentes emprises de toutes les MCIG
     *      spécifiées en paramètre
     */
    Rectangle2D getExtentMcig(List<String> keys);

    /**
     * Maps a patrol id to the MCIG key used by the other methods.
     */
    String getMCIGFromPatrouille(String idPatrouille);

}
