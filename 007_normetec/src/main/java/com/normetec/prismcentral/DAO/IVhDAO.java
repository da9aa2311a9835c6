/*
 * Declares the data-access contract for the VH domain, grouping patrol records, bulletins and
 * media bulletins, axis types, surface-state rows for circuits, troncons and PRs, BarreauVH
 * updates and publication, history queries, truck statistics and surveillance data. The interface
 * holds no state and fixes no call order, so any ordering or transaction rules belong to its
 * implementations. Many operations come as overloads that differ only in an extra flag, an
 * identifier type or a caller-supplied connection.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.BarreauVHHisto;
import com.normetec.prismcentral.beans.BulletinInforoute;
import com.normetec.prismcentral.beans.BulletinMediaVH;
import com.normetec.prismcentral.beans.BulletinMediaVH2;
import com.normetec.prismcentral.beans.BulletinVH;
import com.normetec.prismcentral.beans.CircuitESVHBean;
import com.normetec.prismcentral.beans.PatrouilleVH;
import com.normetec.prismcentral.beans.PrESVHBean;
import com.normetec.prismcentral.beans.StatsCamionsVHBean;
import com.normetec.prismcentral.beans.SurveillanceVHBean;
import com.normetec.prismcentral.beans.TronconESVHBean;
import com.normetec.prismcentral.beans.TypeAxeVH;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public interface IVhDAO {

    void updatePatrouilleVH(PatrouilleVH p);

    /**
     * Two overloads: this one bounds the search with both a start time and a limit, while the next
     * takes only a start time.
     */
    List<PatrouilleVH> getPatrouillesVH(Calendar dateHeure, Calendar dateLimite);

    List<PatrouilleVH> getPatrouillesVH(Calendar dateDebut);

    int getDernierIdBulletin(String codeCentre);

    void enregistrerBulletin(BulletinVH bulletin);

    PatrouilleVH getPatrouilleVH(String contexte, Calendar dateDebut);

    BulletinVH getBulletin(int id, String codeCentre);

    /**
     * Overloaded on the key: an int identifier here and a circuit code in the next method, each
     * with the same int typeResultat selector.
     */
    List<TypeAxeVH> getTypesAxe(int id, int typeResultat);

    List<TypeAxeVH> getTypesAxe(String codeCircuit, int typeResultat);

    //TYPES AXE
    List<TypeAxeVH> getTypesAxeV2(String codeCircuit, int typeResultat);

    List<TypeAxeVH> getTypesAxeV2(int idAxe, int typeResultat);

    HashMap<String, BulletinVH> getDerniersBulletinsCTCG();

    BulletinMediaVH getStructureBulletinMediaVH();

    BulletinMediaVH getInformationsBulletinMediaVH();

    void enregistrerBulletinMedia(BulletinMediaVH bulletin);

    void enregistrerBulletinMediaVH2(BulletinMediaVH2 bulletin);

    List<TronconESVHBean> getEtatSurfaceVHTroncons(String codeCircuit);

    List<PrESVHBean> getEtatSurfaceVHPrs(String codeCircuit);

    List<PrESVHBean> getEtatSurfaceVHPrs();

    void saveEtatSurfaceVH(List<String> circuits, int typeEtat);

    void updateEtatSurfaceVHCircuits(List<String> circuits);

    void saveEtatSurfaceVHTroncons(List<TronconESVHBean> troncons);

    void updateEtatSurfaceVHTroncons(List<TronconESVHBean> troncons);

    void saveEtatSurfaceVHPrs(List<PrESVHBean> prs);

    void updateEtatSurfaceVHPrs(List<PrESVHBean> prs);

    void addEtatSurfaceVHPr(PrESVHBean pr);

    void deleteEtatSurfaceVHPrs(List<PrESVHBean> prs);

    List<TronconESVHBean> getTronconsVHaRenouveler(String codeCircuit, long delai);

    List<PrESVHBean> getPrsVHaRenouveler(String codeCircuit, long delai);

    void updateBarreauVH(BarreauVH barreau);

    void updateBarreauVHCCH(BarreauVH barreau);

    /**
     * The boolean syncCopie lets the caller choose per call; the one-argument overload leaves the
     * choice to the implementation.
     */
    void updateBarreauVHCCH(BarreauVH barreau, boolean syncCopie);
    
    void updateBarreauVH(BarreauVH barreau, boolean syncCopie);

    /**
     * Batch form of updateBarreauVH, with the same syncCopie choice as the single-item overloads.
     */
    void updateBarreauxVH(List<BarreauVH> barreaux, boolean syncCopie);

    void updateBarreauxVH(List<BarreauVH> barreaux);
    
    void updateBarreauVH(Date date, BarreauVH barreau, String commentaire);
    
    void updateBarreauVHDonnesExterne(List<BarreauVH> barreaux);

    /**
     * Takes a caller-owned Connection, so the caller controls that connection's lifetime and any
     * transaction around the update.
     */
    void updateBarreauVHDonnesExterne(Connection connection, BarreauVH barreau);

    /**
     * These dated update variants return a boolean, unlike the void overloads, so callers can
     * branch on the outcome.
     */
    boolean updateBarreauVHDonnesExterne(Date date, BarreauVH barreau, String clefCCH);

    boolean updateBarreauVHPublication(Date date, BarreauVH barreau, String userUID);

    boolean updateBarreauVHPublicationDureeValiditeVariable(Date date, BarreauVH barreau, String userUID);

    boolean updateBarreauVHDureeValiditeVariable(Date date, BarreauVH barreau, String userUID);

    List<BarreauVH> getBarreauxVHPublie(boolean publicationActive);

    void publierCopieBarreauxVH();

    void depublierCopieSyntheseVH();

    List<CircuitESVHBean> getDerniersCircuitsVHModifies(String clefCCH);

    List<BarreauVH> getTronconsVHMiseAJour(Date dateDebut);

    Date getHistoriqueCCHDate(Date dateDebut);

    List<BarreauVH> getHistoriqueCCHTroncon(Date dateDebut);

    List<BarreauVH> getHistoriqueTronconVH(Date dateDebut);

    List<String> getCentresBulletin();

    List<String> getCentresBulletinOrdonnees();

    BulletinMediaVH2 initBulletinMediaVH();

    BulletinMediaVH2 getDernierBulletinMediaVH();

    BulletinMediaVH2 getBulletinMediaVH(int id);

    BulletinInforoute getDernierBulletinInforoute();

    /**
     * History can be requested either by circuit, troncon, index and direction, or by passing a
     * BarreauVH directly, always within a start and end date.
     */
    List<BarreauVHHisto> getBarreauxVHHistorique(String nomCircuit, String nomTroncon, int indice, boolean sensUp, Date dateDebut, Date dateFin);
    
    List<BarreauVHHisto> getBarreauxVHHistorique(BarreauVH tron, Date dateDebut, Date dateFin);

    /**
     * Statistics are limited to a Timestamp range and to the given list of centres.
     */
    StatsCamionsVHBean getCamionsVH(Timestamp dateDebut, Timestamp dateFin, List<String> centres);

    SurveillanceVHBean getSurveillanceVHBean(Timestamp dernierNumeroCirculaire);
}
