/*
 * Declares operations on MCIG records and MainCourante objects. They cover a key lookup per
 * TableauBordFiltre, a range fetch of MCIG entries, and the creation, closing, commenting and
 * deconnexion of a MainCourante. Extent queries return Rectangle2D values for a centre code.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.Commentaire;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismcentral.beans.MCIG;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.TableauBordFiltre;

import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.List;

public interface IMcigDAO {

    List<String> getKeyMCIG(TableauBordFiltre filtre);

    /**
     * The keys parameter has the same List<String> type that getKeyMCIG returns for a
     * TableauBordFiltre, and debut and fin are plain ints bounding the range.
     */
    Collection<MCIG> getMCIGFromRange(TableauBordFiltre filtre, int debut, int fin, List<String> keys);

    MainCourante creerMainCouranteCentral(PrismCentralUser utilisateur);

    MainCourante creerMainCourante(PrismCentralUser user, MainCourante mc, int multiCentre);

    void fermerMainCourante(MainCourante mc);

    void fermerMainCourante(MainCourante mc, Commentaire commentaire);

    void ajouterCommentaire(MainCourante mc, Commentaire commentaire);

    /**
     * Returns a long rather than a Date, for a login with an int profile id.
     */
    long getDateDernierCommentaire(String login, int idProfil);

    void verifierPatrouilleEtMainCouranteObsoletes();

    void deconnexion(MainCourante mainCt);

    Rectangle2D getExtentMcig(String codeCentre);

    /**
     * Array-returning counterpart of getExtentMcig for the same centre code.
     */
    Rectangle2D[] getExtentMcig2(String codeCentre);
}
