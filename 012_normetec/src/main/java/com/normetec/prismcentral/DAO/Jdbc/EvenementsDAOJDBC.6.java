package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.CommonProfilUtils;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Document;
import com.normetec.prismandroid.model.InfoTerritoire;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.IDescription;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IMcigDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IUserDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.Utils;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.IEvenementASauvegarder;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;
import gls.outils.sql.SQL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class EvenementsDAOJDBC implements IEvenementsDAO {
    private DAOFactory daoFactory;
    private IReferentielDAO referentiel;
    private IUserDAO user;
    private IMcigDAO mcig;
    private String champsCloture;
    private String valeursCloture;
    private String champsUrgence;
    private String valeursUrgence;
    private String champsProgramme;
    private String valeursProgramme;
    private boolean clotureDefinitiveActivee;

    /**
     * The cfi attribute is filled only when the key is already present. It takes the label of the
     * business module for contexteCreation, or the number itself when there is no such module, for
     * example "-1". Returns whether the key was present.
     */
    public boolean miseAJourChampSystemeCfiEvenement(Evenement e, Map<String, String> m, int contexteCreation) {
        if (m.containsKey("cfi")) {
            ModuleMetier mm = referentiel.getModulesMetiers().get(contexteCreation);
            if (null != mm) {
                m.put("cfi", mm.getLibelle());
            } else {
                m.put("cfi", String.valueOf(contexteCreation));
            }
            return true;
        }
        return false;
    }

    /**
     * The ccn attribute gets the category of the nature code, only when the key is present.
     * Returns whether it was present.
     */
    public boolean miseAJourChampSystemeCcnEvenement(Evenement e, Map<String, String> m, Nature n) {
        if (m.containsKey("ccn")) {
            m.put("ccn",
                    referentiel.getListeCategoriesNature().get(n.getCode()));
            return true;
        }
        return false;
    }

    @Override
    public synchronized void sauvegarderEvenement(IEvenementASauvegarder eas) throws RuntimeException {
        if (referentiel.getConfiguration().getBoolean("mct.sauvegardeevt.v2", false)) {
            this.sauvegarderEvenementV2(eas);
        } else {
            this.sauvegarderEvenementV1(eas);
        }

    }

    private void sauvegarderEvenementV2(IEvenementASauvegarder eas) throws RuntimeException {
        Evenement e = eas.getEvenement();
        Connection connection = null;
        PreparedStatement pstm = null;
        Nature n;
        // The copy keeps chargerValeurs from changing the nature held in the referentiel map.
        n = (Nature) DeepCopy.copy((Nature) referentiel.getNatureMap().get(e.getValeurNature().getCode()));
        n.chargerValeurs(e.getValeurNature());
        ValeurChampCollectionChoixUnique d = e.getValeurNature().getDescription();
        ValeurChampLocalisation l = e.getValeurNature().getLocalisation();
        List<DescriptionNature> listeDesc = referentiel.getDescriptionsNatureMap().get(n.getCode());
        // A result of -1 means the description value is not in the list for this nature.
        int iDesc = MetierCommun.getIndiceObjetListe(listeDesc, d.getValeur());
        Evenement dernierActif = null;

        //Préparation
        long k_eventid = this.recupIdEvenement();
        Evenement premiereVersion = null;
        boolean erreur = false;
        String requeteSelect = "select k_eventid from evenement where etat=1 and snm=? and erf=? FOR UPDATE";
        boolean utiliserSelectForUpdate = false;
        utiliserSelectForUpdate = referentiel.getConfiguration()
                .getBoolean("mct.selectForUpdate", false);

        try {
            connection = daoFactory.getConnection();

        } catch (SQLException ex) {
            throw new DAOException(ex);
        }


        // When mct.selectForUpdate is on, auto-commit is turned off and the active rows for this
        // situation and reference are locked. Concurrent saves of the same event then wait here
        // until the commit below, so they cannot both read the same active version. The query
        // result is not read; only the lock matters.
        try {
            if (utiliserSelectForUpdate) {
                // on donne à connection le premier lock global
                connection.setAutoCommit(false);
                pstm = connection.prepareStatement(requeteSelect);
                pstm.setString(1, e.getIdSituation());
                pstm.setString(2, e.getIdReference());
                pstm.executeQuery();
                // Attention on ne fait pas de retour sur un éventuel verrouillage
                DAOUtil.close(null, pstm);
            }
            // When the lock is used, the active version is read under it.
            dernierActif = getDernierEvenementActif(connection, e);


            String codeDescription;
            String libelleDescription;
            if (iDesc > -1) {

                IDescription desc = listeDesc.get(iDesc);
                codeDescription = desc.getCode();
                libelleDescription = desc.getLibelle();
            } else if (e.isTermine() && dernierActif != null) {
                codeDescription = "#" + dernierActif.getValeurNature().getCode() + "#";
                libelleDescription = d.getValeur();
                Log.error("!!! erreur description nature impossible à trouver ! cloture " + d.getValeur());
            } else {
                Log.error("!!! erreur description nature impossible à trouver modification impossible" +
                        d.getValeur());
                throw new RuntimeException();
            }
            boolean bVersionPlusAncienne = false;
            if (dernierActif != null) {
                // An incoming version counts as older only when both dates are positive. For
                // example, an active dateMaj of 1000 and an incoming dateMaj of 900 make it older.
                // An older version is inserted inactive (ETAT 0), and the active one is left as it
                // is.
                bVersionPlusAncienne =
                        dernierActif.getDateMaj() > 0 && e.getDateMaj() > 0 && e.getDateMaj() < dernierActif.getDateMaj();
                // The previous version is made inactive only when the incoming one is not older.
                if (!bVersionPlusAncienne) {
                    // on vérifie que l'évt à la même version si non inactivation
                    this.inactivationEvenement(connection, e);
                }
            }
            // No active version means this save is a creation.
            boolean creation = (dernierActif == null);

            //chargement des images dans une hashmap clé -> hash image, valeur contenu image
            Map<String, byte[]> imagesExtraites = new HashMap<String, byte[]>();
            //chargement des pièces jointes dans une hashmap clé -> hash pièce jointe, valeur : pièce jointe
            Map<String, Document> documentsExtraits = new HashMap<String, Document>();
            HashMap<String, String> m = Utils
                    .convertirAttributsExtraireImage2(n, e, imagesExtraites, documentsExtraits);

            PrismCentralUser u = user.rechercheUtilisateurParLogin(e.getCodeUtilisateur());

            // Détermination du territoire de l'evenement

            InfoTerritoire inf = getTerritoireEvenement(e, dernierActif, u,
                    eas.getInfoTerritoire());
            e.setCei(inf.getCentre());
            e.setDistrict(inf.getDelegation());
            // Only keys already in the attribute map are overwritten; none are added.
            if (m.containsKey("centre") || m.containsKey("delegation")) {
                if (m.containsKey("centre")) {
                    m.put("centre", inf.getCentre());
                }
                if (m.containsKey("delegation")) {
                    m.put("delegation", inf.getDelegation());
                }

            }


            long vnm = recupVnmSuivant(dernierActif);
            PrismCentralUser createur = null;
            //Récupération du contexte de création de l'événement (connexion mobile ou central)
            int contexteCreation = -1;
            // On update, the creator is the user of the first version. If that version has no
            // user, the current user is used and contexteCreation stays -1.
            if (!creation) {
                premiereVersion = this.getPremiereVersionEvenement(connection, e);
                if (null != premiereVersion && !GLS.estVide(premiereVersion.getCodeUtilisateur())) {
                    createur = referentiel.getUtilisateur(premiereVersion.getCodeUtilisateur());
                    contexteCreation = e.getMainCourante().getCodeModuleMetier();
                } else {
                    createur = u;
                }
            } else {
                createur = u;
                if (null != e.getMainCourante()) {
                    contexteCreation = e.getMainCourante().getCodeModuleMetier();
                }
            }
            miseAJourChampSystemeCfiEvenement(e, m, contexteCreation);
            miseAJourChampSystemeAgentsEvenement(e, m);
            miseAJourChampSystemeCcnEvenement(e, m, n);

            String codeEvenement;

            // With genereCodeClair, a code is generated only on creation when none was supplied.
            // Updates reuse the active version's code, so it stays the same across versions.
            // Without the flag, the reference id is the code.
            if (referentiel.getConfiguration().getBoolean("genereCodeClair", false)) {


                if (creation) {

                    if (GLS.estVide(e.getCodeEvenement())) {
                        codeEvenement = genereCodeEvenement(connection, e, inf);
                    } else {
                        codeEvenement = e.getCodeEvenement();

                    }
                } else {
                    codeEvenement = dernierActif.getCodeEvenement();


                }
            } else {
                codeEvenement = e.getIdReference();

            }

            e.setCodeEvenement(codeEvenement);

            // A type of 0 or less defaults to 1.
            if (e.getType() <= 0) {
                // type par défaut
                e.setType(1);
            }

            if (!e.isTermine()) {
                try {


                    // A result of -1 leaves traite unchanged, and 1 marks the event as handled.
                    // With clotureDefinitiveActivee, the user's profile then decides whether it is
                    // also closed. Any other value marks it as not handled.
                    int etatTraitement = MetierCommun.getEtatValeurOk(m, this.champsCloture, this.valeursCloture);


                    if (etatTraitement != -1) {

                        if (etatTraitement == 1) {
                            e.setTraite(true);
                            //Puis on vérifie le profil utilisateur en surcouche si la config clotureDefinitiveActivee=true
                            if (this.clotureDefinitiveActivee) {
                                CommonProfilUtils.getInstance().init(u);
                                // Peut-être cloturer l'evenement ?
                                e.setTermine(CommonProfilUtils.getInstance().peutCloturerEvenement(n));
                            }
                            e.setProgramme(false);
                        } else {
                            e.setTraite(false);
                        }
                    }

                } catch (Exception ee) {

                }
            } else {
                e.setTraite(true);
            }
            // This runs after the closure step, so when programme fields are configured they
            // override the false set there.
            if (null != this.champsProgramme && null != this.valeursProgramme) {
                e.setProgramme(MetierCommun.estValeurOk(m, this.champsProgramme, this.valeursProgramme));
            }
            e.setUrgence(GLS.getInt(MetierCommun.estValeurOk(m, this.champsUrgence, this.valeursUrgence)));

            // The id is narrowed to int on the event but bound as long in column 1.
            e.setkEventid((int) k_eventid);


            // With synchro, the larger of the computed next number and the incoming number wins.
            // Otherwise an older version takes the number of the next version by dateMaj, and that
            // version is bumped so the numbers stay ordered.
            if (eas.isVnmSynchro()) {
                if (e.getNumVersion() > vnm) {
                    vnm = e.getNumVersion();
                }
            } else {
                if (bVersionPlusAncienne) {
                    Evenement eSuiv = this.getEvenementSuivantParDateMaj(connection, e);
                    if (null != eSuiv) {
                        vnm = eSuiv.getNumVersion();
                        this.incrementeVNMEvenement(connection, eSuiv);
                    }
                }
            }


            e.setNumVersion((int) vnm);
            boolean majsta = miseAJourDateCreationEvenement(e, m);
            boolean majsto = miseAJourDateFinEvenement(e, m);

            long dateDebut, dateFin;
            // On creation, the end is kept only if it is positive and after the start. Otherwise
            // it defaults to 720000 ms (12 minutes) after creation.
            if (creation) {
                dateDebut = e.getDateCreation();
                if (e.getDateFin() > 0 && e.getDateFin() > dateDebut) {
                    dateFin = e.getDateFin();
                } else {
                    dateFin = e.getDateCreation() + 720000L;
                }
            } else {
                // A closed update keeps the active version's start. The end is the explicit end if
                // positive, else the creation date when there is no dateMaj (or now if that is
                // also missing), else the dateMaj.
                if (e.isTermine()) {
                    dateDebut = dernierActif.getDateCreation();
                    if (e.getDateFin() > 0) {
                        dateFin = e.getDateFin();
                    } else if (e.getDateMaj() <= 0) {
                        if (e.getDateCreation() > 0) {
                            dateFin = e.getDateCreation();
                        } else {
                            dateFin = System.currentTimeMillis();
                        }

                    } else {
                        dateFin = e.getDateMaj();
                    }
                } else {
                    // majsta and majsto come from the date updates above. When they are false, the
                    // active version's start is kept and the end is recomputed from its creation
                    // date plus 720000 ms.
                    if (majsta) {
                        dateDebut = e.getDateCreation();
                    } else {
                        dateDebut = dernierActif.getDateCreation();
                    }
                    if (majsto) {
                        if (e.getDateFin() > 0 && e.getDateFin() > dateDebut) {
                            dateFin = e.getDateFin();
                        } else {
                            dateFin = e.getDateCreation() + 720000L;
                        }
                    } else {
                        dateFin = dernierActif.getDateCreation() + 720000L;
                    }
                }
            }


            // A start in the future marks the event as planned, which is stored as Y in column 5.
            if (dateDebut > System.currentTimeMillis()) {
                e.setPrevisionnel(true);
            } else {
                e.setPrevisionnel(false);
            }
            Log.debug("DERNIER ACTIF " + dernierActif);

            // Si situation inexistante création d'une situation
            try {
                Situation situation = new Situation(e.getIdSituation());
                this.creationSituation(connection, situation, u);
            } catch (Exception ex) {
                Log.error(e);
            }
            // requete d'insertion evenement


            String projection = ConfigurationFactory.getInstance().get("bdd.projection");

            // There are 70 placeholders. Columns 39 and 52 go through GeomFromText with the
            // configured projection, which is concatenated into the SQL text.
            String requete = "insert into evenement (K_EVENTID, DOB, SNM, ERF, FOREVENT, INP, MST, PHR, STA, STO, SUR, VNM, " +
                    "DATEXL01, DATEXL02, DATEXL03, DATEXL04, DATEXL05, DATEXL09, DATEXL11, DATEXL12, DATEXLTV, DATEXLOL, " +
                    "DATEXLOL1, DATEXLOT, LNP, NLQ, QUE, ARI, CFI, FIN, ETAT, VALOPE, VALOPEDATE, CAN, MCIG_ID, SOURCE, " +
                    "POSITIONNEMENT, ENVOIAUTO, COORDONNEES, POSITIONBRETELLE, EVENEMENTSERPE, MOT, PRDEB, PRFIN, " +
                    "DISTANCEPRDEB, DISTANCEPRFIN, TYPEEVENEMENT, SENS, ROUTE, APPEL, DONNEESCOMPLEMENTAIRES, " +
                    "LISTECOORDONNEES, CEI, DISTRICT, COMMUNE,COMMENTAIREINTERNE,departement,description,direction," +
                    "nature,id_patrouille,lu,id_utilisateur,erreur,photos,code_evenement,adresse_debut,adresse_fin," +
                    "programme,id_createur)" +
                    "  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,GeomFromText(?," +
                    projection +
                    "),?,?,?,?,?,?,?,?,?,?,?,?,GeomFromText(?," +
                    projection +
                    "),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            pstm = connection.prepareStatement(requete);

            pstm.setLong(1, k_eventid);
            pstm.setString(2, e.getValeurNature().getCode());
            pstm.setString(3, e.getIdSituation());
            pstm.setString(4, e.getIdReference());
            if (e.isPrevisionnel()) {
                pstm.setString(5, "Y");
            } else {
                pstm.setString(5, "N");
            }
            pstm.setTimestamp(6, new Timestamp(e.getDateMaj()));
            pstm.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
            pstm.setString(8, codeDescription);
            pstm.setTimestamp(9, new Timestamp(dateDebut));
            pstm.setTimestamp(10, new Timestamp(dateFin));
            String commentaire = getValeurAttribut(m, "commentaire", null);
            if (null != commentaire) {
                Extension config = referentiel.getConfiguration();
                int longueurMax =
                        config.getInt("COMMENTAIRE_LONGUEUR_MAX", 350);
                // The comment is cut to the configured maximum, 350 by default. A 400-character
                // comment keeps its first 350 characters.
                if (commentaire.length() > (longueurMax - 1)) {
                    commentaire = commentaire.substring(0, longueurMax);
                }
            }
            pstm.setString(11, commentaire);
            pstm.setLong(12, vnm);
            pstm.setString(13, "-");
            pstm.setString(14, "-");
            pstm.setInt(15, 4);
            pstm.setInt(16, -1);
            pstm.setString(17, "-");
            pstm.setInt(18, -1);
            pstm.setInt(19, -1);
            pstm.setInt(20, -1);
            pstm.setInt(21, 0);
            pstm.setString(22, "");
            pstm.setString(23, "");
            pstm.setString(24, "");
            pstm.setString(25, l.getVoie());
            pstm.setInt(26, GLS.getInt(l.isAccrochage()));
            pstm.setInt(27, l.getLongueur());
            pstm.setInt(28, e.getUrgence());
            pstm.setInt(29, contexteCreation);

            if (e.isTermine()) {
                pstm.setString(30, "Y");
            } else {
                pstm.setNull(30, Types.VARCHAR);
            }
            // ETAT is 1 for the new active version and 0 for an older one inserted behind it.
            if (!bVersionPlusAncienne) {
                pstm.setInt(31, 1);
            } else {
                pstm.setInt(31, 0);
            }
            pstm.setInt(32, e.isTraite() ? 1 : 0);
            pstm.setTimestamp(33, new Timestamp(System.currentTimeMillis())); // valopedate
            if (e.isAnnule()) {
                pstm.setString(34, "Y");
            } else {
                pstm.setString(34, "N");
            }

            pstm.setString(35, e.getMainCourante().getId());
            pstm.setString(36, "");
            pstm.setString(37, "t");
            pstm.setString(38, "0");
            // The start point falls back to the active version's point, then to (0,0).
            if (null != l.getPositionDebut()) {
                pstm.setString(39, SQL
                        .getGeometryPointUTM(l.getPositionDebut().getX(), l.getPositionDebut().getY(),
                                l.getPositionDebut().getAltitude()));
            } else if (!creation && dernierActif.getLocalisation() != null &&
                    dernierActif.getLocalisation().getPositionDebut() != null) {
                pstm.setString(39, SQL.getGeometryPointUTM(dernierActif
                                .getLocalisation().getPositionDebut().getX(),
                        dernierActif.getLocalisation().getPositionDebut().getY(),
                        dernierActif.getLocalisation().getPositionDebut().getAltitude()));
            } else {
                pstm.setString(39, SQL.getGeometryPointUTM(0.0, 0.0));
            }
            pstm.setInt(40, l.getPointParticulier());
            pstm.setInt(41, 1);
            pstm.setInt(42, 1);
            pstm.setString(43, LocalisantPr.toString(String.valueOf(l.getPrDebut()),
                    l.getDeptDebut()));
            pstm.setString(44, LocalisantPr
                    .toString(String.valueOf(l.getPrFin()), l.getDeptFin()));
            pstm.setInt(45, l.getAbsPrDebut());
            pstm.setInt(46, l.getAbsPrFin());
            pstm.setInt(47, e.getType());
            pstm.setInt(48, l.getSensPr());
            pstm.setString(49, l.getAxe());
            pstm.setString(50, "");
            pstm.setString(51, MetierCommun.getCaracteristiquesLocalisation(l));

            // With no points the line is (0,0)-(0,0). With one point, or a localisation that is
            // not linear, it is a zero-length line at the first point.
            if (null == l.getX() || l.getX().length == 0) {
                pstm.setString(52,
                        SQL.getGeometryLineUTM(new float[]{0, 0}, new float[]{0, 0}));
            } else if (l.getX().length == 1 || !MetierCommun.estLineaire(l)) { // si pas de géométrie linéaire
                pstm.setString(52,
                        SQL.getGeometryLineUTM(new float[]{l.getX()[0], l.getX()[0]},
                                new float[]{l.getY()[0], l.getY()[0]}));
            } else {
                pstm.setString(52, SQL.getGeometryLineUTM(l.getX(), l.getY()));
            }


            pstm.setString(53, inf.getCentre());
            pstm.setString(54, inf.getDelegation());
            pstm.setString(55, l.getCommune());
            pstm.setString(56, GLS.getString(l.getDirection()));

            pstm.setString(57, ConfigurationFactory.getInstance().get("zoneroutiere"));
            pstm.setString(58, libelleDescription);
            pstm.setString(59, MetierCommun.getComplementLocalisation(l));
            pstm.setString(60, e.getValeurNature().getCode());
            pstm.setString(61, e.getMainCourante().getIdPatrouille());
            pstm.setInt(62, (e.isLu()) ? 1 : 0);
            pstm.setInt(63, u.getId());
            pstm.setString(64, e.getErreur());

            // Duplicate photos are dropped, keeping the first occurrence order.
            List<String> photosUniques = e.getPhotos().stream().distinct().collect(Collectors.toList());

            pstm.setArray(65, connection.createArrayOf("text", photosUniques.toArray()));
            pstm.setString(66, codeEvenement);
            // positionnement du nouveau code
            e.setCodeEvenement(codeEvenement);
            pstm.setString(67, l.getAdresseDebut());
            pstm.setString(68, l.getAdresseFin());
            if (e.isProgramme()) {
                pstm.setString(69, "1");
            } else {
                pstm.setString(69, "0");
            }
            pstm.setInt(70, createur.getId());
            Log.debug("Insertion evenement requete " + pstm);
            pstm.execute();

            // MAJ des infos de l'instance e de l'Evenement et sauvegarde des attributs
            this.miseAJourAttributsImageEvenement(e, m);
            this.sauvegardeAttributsEvenement(connection, e, m);
            this.sauvegardeAttributsImageEvenement(connection, imagesExtraites);
            this.sauvegardeAttributsDocumentEvenement(connection, documentsExtraits);


            // The commit ends the transaction opened for the lock and releases the rows. It is
            // done before rereading the previous version.
            if (utiliserSelectForUpdate) {
                try {
                    connection.commit();
                    connection.setAutoCommit(true);
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
            // For an older version, dernierActif is swapped for the version numbered vnm-1, so the
            // generated comment compares against its real predecessor. When vnm is 1 or less there
            // is none, and the value becomes null.
            if (bVersionPlusAncienne) {
                if (e.getNumVersion() <= 1) {
                    dernierActif = null;
                } else {
                    // recherche de la version précédente de l'évenement
                    IBusinessService.EvenementFiltre ef = IBusinessService.EvenementFiltre.getVersionActive(e.getIdSituation(),
                            e.getIdReference());
                    ef.etat = -1;
                    ef.vnm = e.getNumVersion() - 1;
                    List<Situation> listeSit = this.getEvenements(connection, ef, null);
                    if (listeSit != null && listeSit.size() > 0) {
                        List<Evenement> evts = listeSit.get(0).getEvenements();
                        if (null != evts && !evts.isEmpty()) {
                            dernierActif = evts.get(0);
                        } else {
                            dernierActif = null;
                        }
                    }
                }
            }


        } catch (SQLException ex) {
            if (connection != null) {
                try {
                    connection.rollback();
                } catch (SQLException ex2) {

                }
            }
            Log.error("", ex);
            erreur = true;
        } catch (Throwable ex) {
            if (connection != null) {
                try {
                    connection.rollback();
                } catch (SQLException ex2) {
                }
            }
            Log.error("", ex);
            erreur = true;
        } finally {
            DAOUtil.close(connection, pstm);
        }
        // The main-courante comment is added only when the save succeeded and the event carries no
        // error. A failure there is logged only.
        if (GLS.estVide(e.getErreur()) && !erreur) {
            try {
                this.mcig.ajouterCommentaire(e.getMainCourante(),
                        this.genereCommentaire(e, dernierActif, premiereVersion, n));
            } catch (Exception ex) {
                Log.error(ex, ex);
            }
        }

    }

}
