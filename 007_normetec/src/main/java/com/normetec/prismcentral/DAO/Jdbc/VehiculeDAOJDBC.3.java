/*
 * Builds report beans that summarise a patrol: one header bean holding dates, duration, vehicle,
 * crew, centre, visa text, length and parameters, and one bean per event holding localisation,
 * time, type, photos and link. The header methods run one SQL query on a connection from
 * daoFactory and fill the bean from each row. They reuse that same connection to sum event
 * lengths. SetTextVisa and getInformationsCircuit read the current row of that result set, so they
 * must only be called while it is positioned on a row. The event method gets situations, natures
 * and configuration from businessService, and photo bytes from photoDao or the photo directory.
 * daoFactory, businessService and photoDao are dereferenced by these methods and must be non-null
 * before any call.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;
import com.normetec.prismbirtbean.SynthesePatrouilleBean;
import com.normetec.prismbirtbean.SynthesePatrouilleEvenementBean;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IPhotoDAO;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.PrismI18n;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import java.io.File;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

public class VehiculeDAOJDBC implements IVehiculeDAO {

    /**
     * Source of the connections used by both summary queries; the length query borrows the
     * caller's connection instead of opening its own.
     */
    private DAOFactory daoFactory;
    /**
     * Supplies configuration templates, events and natures; SetTextVisa and the event method both
     * depend on it.
     */
    private IBusinessService businessService;
    /**
     * Read only when photo.usedatabase is true; otherwise photos come from the file system.
     */
    private IPhotoDAO photoDao;

    /**
     * Merges every part of a split patrol into one summary. The subquery keeps patrols sharing the
     * given patrol's type, its vehicle code, the calendar day of its start and, through mcig, the
     * same user; this includes the given patrol itself when its vehicle code and start are set.
     * Rows are read in start order. Start fields come from the first row only. End fields,
     * vehicle, crew, centre and visa are overwritten by each later row, so the last part wins.
     * Length and duration are accumulated across parts.
     */
    public SynthesePatrouilleBean getSynthesePatrouilleBeanRegroupee(String idPatrouille, int codeMM) {
        Log.debug("getSynthesePatrouilleBeanRegroupee");

        String req = "" +
                "SELECT p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, v.immatriculation, p.code_vehicule, p.id, u.nom, u.centre, u.delegation, p.date_visa, uv.centre as centre_visa, uv.nom as nom_visa, p.equipier, c.delegation as delegation_circuit, c.centre as centre_circuit, c.nom as nom_circuit, p.parametres " +
                "FROM prism.patrouille p " +
                "LEFT JOIN prism.utilisateur uv on uv.sna = p.utilisateur_visa " +
                "LEFT JOIN prism.circuit c on c.id = p.id_circuit " +
                "LEFT JOIN prism.vehicule v on v.code = p.code_vehicule, prism.mcig m, prism.utilisateur u " +
                "WHERE u.id_utilisateur = m.id_utilisateur " +
                "AND m.mcig_id = p.mcig_id " +
                "AND p.id IN\t" +
                "(" +
                    "SELECT p2.id FROM patrouille p1, patrouille p2, mcig m1, mcig m2" +
                    "\tWHERE p1.id = ? " +
                    "AND p1.mcig_id = m1.mcig_id " +
                    "AND p2.mcig_id = m2.mcig_id " +
                    "AND p1.type = p2.type " +
                    "AND m1.id_utilisateur = m2.id_utilisateur " +
                    "AND p1.code_vehicule = p2.code_vehicule " +
                    "AND date_trunc('day',p1.debut) = date_trunc('day',p2.debut)" +
                ") " +
                "ORDER BY p.debut ASC";

        // Declared outside the try so the finally block can close whatever was opened, even when
        // opening the connection or statement fails.
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        // il faudrait creer une classe synthesePatrouillePartie
        SynthesePatrouilleBean synthesePatrouille = new SynthesePatrouilleBean();
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(req);
            pstm.setString(1, idPatrouille);
            rs = pstm.executeQuery();
            // With ascending order on debut, the first row's start is the earliest part's start,
            // which is why only that row sets the start date and time.
            boolean first = true;
            SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
            long dureePrec = 0;// duree de la partie precedente au cas ou on a plusieurs parties
            // Zero rows leaves the freshly created bean untouched, and it is returned empty.
            while (rs.next()) {
                long duree = 0;
                Timestamp dateDebut = rs.getTimestamp("debut");
                if (first) {
                    if (dateDebut != null) {

                        synthesePatrouille.setDateDebut(sdfDate.format(new Date(dateDebut.getTime())));
                        synthesePatrouille.setHeureDebut(sdfHeure.format(new Date(dateDebut.getTime())));
                    }
                }

                Timestamp dateFin = rs.getTimestamp("fin");
                if (dateFin != null) {
                    synthesePatrouille.setDateFin(sdfDate.format(new Date(dateFin.getTime())));
                    synthesePatrouille.setHeureFin(sdfHeure.format(new Date(dateFin.getTime())));
                    // dateDebut is this row's start and must be non-null here, so this is the
                    // length of the current part before it is added to the running total below.
                    duree = dateFin.getTime() - dateDebut.getTime();
                } else {
                    synthesePatrouille.setDateFin("");
                    synthesePatrouille.setHeureFin("");
                    // -1 marks an open part whose time cannot be counted.
                    duree = -1;
                }

                // dureePrec holds the running total, so parts of 1 h 30 and 45 min give 5 400 000
                // + 2 700 000 = 8 100 000 ms. When this part or the previous one is open (-1), "-"
                // is shown instead.
                if (duree != -1 && dureePrec != -1) {
                    duree = duree + dureePrec;
                    // Dividing a long by an int already truncates, so floor changes nothing; 8 100
                    // 000 ms gives 2 hours, a remainder of 900 000 ms and 15 minutes, shown as
                    // "02:15". Leftover seconds are dropped, not rounded.
                    int heures = (int) Math.floor(duree / (3600 * 1000));
                    long reste = duree - heures * (3600 * 1000);
                    int minutes = (int) Math.floor(reste / (60 * 1000));
                    String heuresTxt, minutesTxt;
                    // Only values under 10 get a leading zero; 125 hours would print as "125:…".
                    if (heures < 10) {
                        heuresTxt = "0" + heures;
                    } else {
                        heuresTxt = "" + heures;
                    }
                    if (minutes < 10) {
                        minutesTxt = "0" + minutes;
                    } else {
                        minutesTxt = "" + minutes;
                    }
                    synthesePatrouille.setDureePatrouille(heuresTxt + ":" + minutesTxt);
                } else {
                    synthesePatrouille.setDureePatrouille("-");
                }
                // The registration from the vehicle table is preferred. The LEFT JOIN gives null
                // when no vehicle row matches the code, and then the raw vehicle code is shown.
                if (rs.getString("immatriculation") != null) {
                    synthesePatrouille.setVehicule(rs.getString("immatriculation"));
                } else {
                    synthesePatrouille.setVehicule(rs.getString("code_vehicule"));
                }
                synthesePatrouille.setPatrouilleur(rs.getString("nom"));
                // When equipier holds the localized "no crew member" text, the companion is left
                // unset rather than printing that text.
                if (!PrismI18n.getString("commentaire.aucunEquipier").equals(rs.getString("equipier"))) {
                    synthesePatrouille.setAccompagnateur(rs.getString("equipier"));
                }

                synthesePatrouille.setCerd(rs.getString("centre"));
                synthesePatrouille.setArrondissement(rs.getString("delegation"));
                // Kilometre lengths of all parts are added together, each part already rounded on
                // its own by getLongueurPatrouille, which runs on this still-open connection.
                synthesePatrouille.setLongueurPatrouille(synthesePatrouille.getLongueurPatrouille() + getLongueurPatrouille(connection, rs.getString("id")));


                // Carries the running total, or -1 after an open part, into the next row.
                dureePrec = duree;
                first = false;
                // Recomputed for every row, so the visa text kept is the last part's.
                synthesePatrouille.setTexteVisa(SetTextVisa(rs));

                // Must come after setCerd and setArrondissement above, because it replaces them
                // with the circuit's centre and delegation when the row has a circuit.
                synthesePatrouille = getInformationsCircuit(rs, synthesePatrouille);

                // Parameter parsing has its own try, so a malformed array only logs an error and
                // the remaining rows and fields are still processed.
                try {
                    // wasNull must be checked right after getArray, because it reports on the last
                    // column read.
                    Array array = rs.getArray("parametres");
                    if (!rs.wasNull()) {
                        MapDescription m = MapDescription.newMap();
                        m.add(MapDescription.parse((String[]) array.getArray()));
                        Log.debug("cfa : " + m.getString("cfa", ""));
                        // Keys cfa, q-sel and q-saumure fill commentaires, sel and saumure, and
                        // missing keys give empty strings. Each part with parameters overwrites
                        // the previous part's values, while its extra vehicles are appended, so
                        // the vehicle list collects entries from every part.
                        synthesePatrouille.setCommentaires(m.getString("cfa", ""));

                        Log.debug("q-sel : " + m.getString("q-sel", ""));
                        synthesePatrouille.setSel(m.getString("q-sel", ""));

                        Log.debug("q-saumure : " + m.getString("q-saumure", ""));
                        synthesePatrouille.setSaumure(m.getString("q-saumure", ""));

                        // autres vehicules
                        synthesePatrouille.getVehicules().addAll(getAutresVehicules(m));
                    }
                } catch (Exception e) {
                    Log.error("Erreur parametres vehicules intervention", e);
                }

            }

        } catch (SQLException e) {
            // SQL errors reach the caller as DAOException after the finally block has closed the
            // resources.
            throw new DAOException(e);
        } catch (Throwable e) {
            // Any other error is only logged, and the partly filled bean is still returned.
            Log.error(e.getMessage(), e);
        } finally {
            // Some of the three may still be null when an earlier step failed; all three are
            // passed together.
            DAOUtil.close(connection, pstm, rs);
        }
        return synthesePatrouille;
    }

    /*
     *Preparation pour le changement de texte de la fin de patrouille si elle est visée ou non
     *Si la patrouille n'a pas été visé la dateVisa est
     *NULL
     */
    public  String SetTextVisa(ResultSet rs){
        // Builds the visa text by placeholder substitution in configuration templates. With a visa
        // date and a visa user centre, texteViseeCentreRenseigne receives the centre, date, time
        // and user name. With a date but no centre, texteViseeDateRenseignee receives the date,
        // time and user name. With no date, texteViseeNonRenseigne is returned as configured. Only
        // the columns date_visa, centre_visa and nom_visa of the current row are read.
        String retour = "";
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
        try {
            if (rs.getTimestamp("date_visa") != null) {
                Timestamp dateVisa = rs.getTimestamp("date_visa");
                if (rs.getString("centre_visa") != null) {
                    retour = businessService.getConfiguration().getString("texteViseeCentreRenseigne");
                    retour = retour.replace("%CENTRE_VISA%", rs.getString("centre_visa"));
                    // The date uses the dd/MM/yyyy pattern and the time uses HH:mm, both taken
                    // from the same visa timestamp.
                    retour = retour.replace("%DATE_VISA%", sdfDate.format(new Date(dateVisa.getTime())));
                    retour = retour.replace("%HEURE_VISA%", sdfHeure.format(new Date(dateVisa.getTime())));
                    if (rs.getString("nom_visa") != null) {
                        // A missing visa user name erases the placeholder instead of leaving it in
                        // the text.
                        retour = retour.replace("%UTILISATEUR_VISA%", rs.getString("nom_visa"));
                    } else {
                        retour = retour.replace("%UTILISATEUR_VISA%", "");
                    }

                } else {
                    retour = businessService.getConfiguration().getString("texteViseeDateRenseignee");
                    retour = retour.replace("%DATE_VISA%", sdfDate.format(new Date(dateVisa.getTime())));
                    retour = retour.replace("%HEURE_VISA%", sdfHeure.format(new Date(dateVisa.getTime())));
                    if (rs.getString("nom_visa") != null) {
                        retour = retour.replace("%UTILISATEUR_VISA%", rs.getString("nom_visa"));
                    } else {
                        retour = retour.replace("%UTILISATEUR_VISA%", "");
                    }
                }
            } else {
                retour = businessService.getConfiguration().getString("texteViseeNonRenseigne");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a missing template making replace fail on null or a missing
            // column, gives this fixed text with HTML line breaks.
            retour = "Visée par<br><br>le";
        }
        return retour;
    }

    /**
     * Single-patrol version of the summary. It selects the same columns filtered on p.id only, so
     * at most one row is read and nothing is accumulated. The inner joins on mcig and utilisateur
     * mean a patrol with no matching device or user row yields no row and an empty bean.
     */
    public SynthesePatrouilleBean getSynthesePatrouilleBean(String idPatrouille) {
        String req = "" +
                "SELECT p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, v.immatriculation, p.code_vehicule, p.id, u.nom, u.centre, u.delegation, p.date_visa, uv.centre as centre_visa, uv.nom as nom_visa, p.equipier, c.delegation as delegation_circuit, c.centre as centre_circuit, c.nom as nom_circuit, p.parametres " +
                "FROM prism.patrouille p " +
                "LEFT JOIN prism.utilisateur uv on uv.sna = p.utilisateur_visa " +
                "LEFT JOIN prism.circuit c on c.id = p.id_circuit " +
                "LEFT JOIN prism.vehicule v on v.code = p.code_vehicule, prism.mcig m, prism.utilisateur u " +
                "WHERE u.id_utilisateur = m.id_utilisateur " +
                "AND m.mcig_id = p.mcig_id " +
                "AND p.id = ?";


        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        SynthesePatrouilleBean synthesePatrouille = new SynthesePatrouilleBean();
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(req);
            pstm.setString(1, idPatrouille);

            Log.debug(pstm);

            rs = pstm.executeQuery();
            // Without a row, the bean created before the try is returned with no fields set.
            if (rs.next()) {

                synthesePatrouille = new SynthesePatrouilleBean();

                SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
                SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");

                // Stays -1 when there is no end time, which is displayed as "-".
                long duree = -1;
                Timestamp dateDebut = rs.getTimestamp("debut");
                if (dateDebut != null) {
                    synthesePatrouille.setDateDebut(sdfDate.format(new Date(dateDebut.getTime())));
                    synthesePatrouille.setHeureDebut(sdfHeure.format(new Date(dateDebut.getTime())));
                }

                Timestamp dateFin = rs.getTimestamp("fin");
                if (dateFin != null) {
                    synthesePatrouille.setDateFin(sdfDate.format(new Date(dateFin.getTime())));
                    synthesePatrouille.setHeureFin(sdfHeure.format(new Date(dateFin.getTime())));
                    // Requires a start whenever an end is present, since dateDebut is dereferenced
                    // here.
                    duree = dateFin.getTime() - dateDebut.getTime();
                }


                if (duree != -1) {
                    // Same arithmetic as the grouped version: 3 725 000 ms gives 1 hour, a
                    // remainder of 125 000 ms and 2 minutes, shown as "01:02".
                    int heures = (int) Math.floor(duree / (3600 * 1000));
                    long reste = duree - heures * (3600 * 1000);
                    int minutes = (int) Math.floor(reste / (60 * 1000));
                    String heuresTxt, minutesTxt;
                    if (heures < 10) {
                        heuresTxt = "0" + heures;
                    } else {
                        heuresTxt = "" + heures;
                    }
                    if (minutes < 10) {
                        minutesTxt = "0" + minutes;
                    } else {
                        minutesTxt = "" + minutes;
                    }
                    synthesePatrouille.setDureePatrouille(heuresTxt + ":" + minutesTxt);
                } else {
                    synthesePatrouille.setDureePatrouille("-");
                }
                if (rs.getString("immatriculation") != null) {
                    synthesePatrouille.setVehicule(rs.getString("immatriculation"));
                } else {
                    synthesePatrouille.setVehicule(rs.getString("code_vehicule"));
                }
                synthesePatrouille.setPatrouilleur(rs.getString("nom"));
                synthesePatrouille.setCerd(rs.getString("centre"));
                synthesePatrouille.setArrondissement(rs.getString("delegation"));
                if (!PrismI18n.getString("commentaire.aucunEquipier").equals(rs.getString("equipier"))) {
                    synthesePatrouille.setAccompagnateur(rs.getString("equipier"));
                }

                // Length of this patrol alone, rounded by getLongueurPatrouille.
                synthesePatrouille.setLongueurPatrouille(getLongueurPatrouille(connection, rs.getString("id")));


                synthesePatrouille.setTexteVisa(SetTextVisa(rs));
                // Runs after setCerd so that circuit values win over the user's centre and
                // delegation.
                synthesePatrouille = getInformationsCircuit(rs, synthesePatrouille);
                // A failure while parsing parameters is logged without losing the fields already
                // set.
                try {
                    Array array = rs.getArray("parametres");
                    if (!rs.wasNull()) {
                        MapDescription m = MapDescription.newMap();
                        m.add(MapDescription.parse((String[]) array.getArray()));
                        Log.debug("cfa : " + m.getString("cfa", ""));
                        synthesePatrouille.setCommentaires(m.getString("cfa", ""));

                        Log.debug("q-sel : " + m.getString("q-sel", ""));
                        synthesePatrouille.setSel(m.getString("q-sel", ""));

                        Log.debug("q-saumure : " + m.getString("q-saumure", ""));
                        synthesePatrouille.setSaumure(m.getString("q-saumure", ""));

                        // autres vehicules
                        synthesePatrouille.getVehicules().addAll(getAutresVehicules(m));
                    }
                } catch (Exception e) {
                    Log.error("Erreur parametres vehicules intervention", e);
                }

            }

        } catch (SQLException e) {
            // Only SQLException is wrapped. Other runtime exceptions propagate to the caller,
            // unlike the grouped variant, which logs them.
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return synthesePatrouille;
    }

    /**
     * Collects the values of every key beginning with autre-vehicule, in the order getCles yields
     * them; no such key gives an empty list.
     */
    private ArrayList<String> getAutresVehicules(MapDescription m) {
        ArrayList<String> retour = new ArrayList<String>();
        for (String key : m.getCles()) {
            Log.debug("key : " + key);
            if (key.startsWith("autre-vehicule")) {
                retour.add(m.getString(key, ""));
            }
        }
        Log.debug("vehicules : " + retour);
        return retour;
    }

    /**
     * Acts only when the row has a circuit name. The circuit's centre and delegation then replace
     * the user's, and a null circuit value becomes "" instead of keeping the user's value. The
     * same bean it receives is returned, so callers may reassign it or ignore the result.
     */
    public SynthesePatrouilleBean getInformationsCircuit(ResultSet rs, SynthesePatrouilleBean synthesePatrouille) throws SQLException {
        if (rs.getString("nom_circuit") != null) {
            if (rs.getString("centre_circuit") != null) {
                synthesePatrouille.setCerd(rs.getString("centre_circuit"));
            } else {
                synthesePatrouille.setCerd("");
            }
            if (rs.getString("delegation_circuit") != null) {
                synthesePatrouille.setArrondissement(rs.getString("delegation_circuit"));
            } else {
                synthesePatrouille.setArrondissement("");
            }
            synthesePatrouille.setNomCircuit(rs.getString("nom_circuit"));
        }
        return synthesePatrouille;
    }

    /**
     * Sums longueur over the patrol's events, divides by 1000 and rounds; for example, a sum of 12
     * 600 gives 12.6 and then 13. No matching event yields no row, so the result is 0; a sum over
     * only null lengths reads as 0.0 and also gives 0.
     */
    public int getLongueurPatrouille(Connection connection, String id_patrouille) {
        String req = "" +
                "SELECT sum(longueur) as longueur " +
                "FROM vh.evenement_vh " +
                "WHERE id_patrouille = ? " +
                "GROUP BY id_patrouille";
        PreparedStatement pstm = null;
        ResultSet rs = null;
        int longueur = 0;
        try {
            pstm = connection.prepareStatement(req);
            pstm.setString(1, id_patrouille);
            rs = pstm.executeQuery();
            if (rs.next()) {
                longueur = (int) Math.round(rs.getDouble("longueur") / 1000);
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            // Only the statement and result set are closed. The connection belongs to the caller,
            // which keeps using it for later rows.
            DAOUtil.close(rs);
            DAOUtil.close(pstm);
        }
        return longueur;
    }

    public List<SynthesePatrouilleEvenementBean> getSynthesePatrouilleEvenement(String idPatrouille) {
        // An empty server address makes the event link use the configured servlet address alone.
        return getSynthesePatrouilleEvenement(idPatrouille, "");
    }

    /**
     * Builds one bean per event of every situation businessService returns for this patrol, with
     * etat and termines set to -1 in the filter. It derives localisation text, time, nature label,
     * base64 photos, a type label, comments and an optional link for each event.
     */
    public List<SynthesePatrouilleEvenementBean> getSynthesePatrouilleEvenement(String idPatrouille, String adresseServeur) {
        Log.debug("getSynthesePatrouilleEvenement " + idPatrouille);
        List<SynthesePatrouilleEvenementBean> retour = new ArrayList<SynthesePatrouilleEvenementBean>();
        IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.moduleMetier(null, null, null);
        // Encoded photos keyed by file name, shared by all events of this call, so a file named
        // again is loaded and encoded once. Two files with the same name in different event
        // directories reuse the first encoding.
        HashMap<String, String> photosMemorisees = new HashMap<String, String>();
        filtre.idPatrouille = idPatrouille;
        filtre.etat = -1;
        filtre.termines = -1;
        List<Situation> situations = businessService.getEvenements(filtre, null);

        Map<String, Nature> natures = businessService.getNatures();

        File basedir = new File(ConfigurationFactory.getInstance().get("photo.repertoire"));
        // Boolean.parseBoolean gives false for null or any text other than "true" in any case, so
        // the file system is the default source.
        boolean indatabase = Boolean.parseBoolean(ConfigurationFactory.getInstance().get("photo.usedatabase"));
        Log.debug("URL SERVEUR " + adresseServeur);
        String urlConfig = businessService.getConfiguration().getString("adresse.servlet.fiche.evt");
        // A configured relative path is appended to a non-empty server address; an address
        // starting with http, or an empty server address, is replaced by the configured value; no
        // configuration gives "". For example, server "S" with config "/x" gives "S/x".
        if (urlConfig != null) {
            if (!"".equals(adresseServeur) && !urlConfig.startsWith("http")) {
                adresseServeur += urlConfig;
            } else {
                adresseServeur = urlConfig;
            }
        } else {
            adresseServeur = "";
        }
        Log.debug("URL SERVLET " + adresseServeur);


        // When true, event types read Traité or Non traité instead of Cloture, Création or
        // Modification.
        Boolean modeTraite = businessService.getConfiguration().getBoolean("export.type.evenement.mode.traite", false);


        for (Situation situation : situations) {
            for (Evenement evenement : situation.getEvenements()) {
                Evenement evt = evenement;
                SynthesePatrouilleEvenementBean synthesePatrouilleEvenement = new SynthesePatrouilleEvenementBean();

                // The template is read again for each event. %AXE% takes the axis when present and
                // is otherwise removed, a start department of "-1" becomes empty, and PR and
                // abscissa are always substituted. Without a template the text is axis, "PR", PR
                // value, "Abs", abscissa, and a null axis then prints "null".
                String localisation = businessService.getConfiguration().getString("format.export.localisation");
                if (localisation != null) {

                    if (evt.getLocalisation().getAxe() != null) {
                        localisation = localisation.replace("%AXE%", evt.getLocalisation().getAxe());
                    }
                    localisation = localisation.replace("%AXE%", "");
                    if ("-1".equals(evt.getLocalisation().getDeptDebut())) {
                        localisation = localisation.replace("%DEP_DEB%", "");
                    } else {
                        localisation = localisation.replace("%DEP_DEB%", evt.getLocalisation().getDeptDebut());
                    }
                    localisation = localisation.replace("%PR_DEB%", "" + evt.getLocalisation().getPrDebut());
                    localisation = localisation.replace("%ABS_DEB%", "" + evt.getLocalisation().getAbsPrDebut());


                } else {
                    localisation = evt.getLocalisation().getAxe() + " PR " + evt.getLocalisation().getPrDebut() + " Abs " + evt.getLocalisation().getAbsPrDebut();
                }
                // Both branches below replace this initial pattern, so the time uses
                // format.export.date.heure when configured and otherwise just HH:mm.
                SimpleDateFormat sdfHeure = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                if (businessService.getConfiguration().getString("format.export.date.heure") != null) {
                    sdfHeure = new SimpleDateFormat(businessService.getConfiguration().getString("format.export.date.heure"));
                } else {
                    sdfHeure = new SimpleDateFormat("HH:mm");
                }
                synthesePatrouilleEvenement.setLocalisation(localisation);
                // The time shown is the event's last update, getDateMaj, taken as milliseconds.
                synthesePatrouilleEvenement.setHeure(sdfHeure.format(new Date(evt.getDateMaj())));
                // The label comes from the natures map loaded once before the loop, looked up by
                // the event's nature code.
                synthesePatrouilleEvenement.setTypeEvenement(natures.get(evt.getValeurNature().getCode()).getLabel());
                // Files for an event are looked for under photo.repertoire, then the situation id,
                // then the reference id.
                File dir = new File(basedir, evt.getIdSituation() + File.separator + evt.getIdReference());
                List<String> photos = new ArrayList<String>();
                for (String filename : evt.getPhotos()) {
                    // A cached encoding is reused and the database or disk read is skipped.
                    if (photosMemorisees.get(filename) != null) {
                        photos.add(photosMemorisees.get(filename));
                        continue;
                    }
                    if (indatabase) {
                        byte[] data = photoDao.getPhoto(filename);
                        // A photo missing from the database is skipped without logging, while one
                        // missing on disk is logged below.
                        if (data != null) {
                            String photo = DatatypeConverter.printBase64Binary(data);
                            photos.add(photo);
                            photosMemorisees.put(filename, photo);
                        }
                    } else {
                        File file = new File(dir, filename);
                        if (file.exists()) {
                            try {
                                // A conversion failure is logged and that photo omitted, so the
                                // event keeps its other photos.
                                String photo = imgToString(file);
                                photos.add(photo);
                                photosMemorisees.put(filename, photo);
                            } catch (Exception e) {
                                Log.error("erreur à la conversion de l'image");
                                Log.error(e.toString(), e);
                            }
                        } else {
                            Log.error("image introuvable dans le répertoire : " + dir + filename);
                        }
                    }
                }
                synthesePatrouilleEvenement.setPhotos(photos);

                // Outside treated mode, a closed event is Cloture whatever its version; an open
                // event of version 1 is Création, and version 2 or later is Modification.
                if (modeTraite) {
                    if (evt.isTraite()) {
                        synthesePatrouilleEvenement.setType("Traité");
                    } else {
                        synthesePatrouilleEvenement.setType("Non traité");
                    }
                } else if (evt.isTermine()) {
                    synthesePatrouilleEvenement.setType("Cloture");
                } else if (evt.getNumVersion() == 1) {
                    synthesePatrouilleEvenement.setType("Création");
                } else {
                    synthesePatrouilleEvenement.setType("Modification");
                }

                // Observation and commentaire are both read from the field named commentaire, so
                // they hold the same text. A failed lookup is printed and leaves the field unset.
                ValeurChamp vc = null;
                try {
                    vc = MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "commentaire");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (vc != null) {
                    synthesePatrouilleEvenement.setObservation(((ValeurChampTexte) vc).getValeur());
                }
                try {
                    ValeurChampTexte vcCommentaire = (ValeurChampTexte) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "commentaire");
                    if (vcCommentaire != null) {
                        synthesePatrouilleEvenement.setCommentaire(vcCommentaire.getValeur());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A link is set only when the servlet address is configured; it is the base
                // computed above followed by the event id.
                if (businessService.getConfiguration().getString("adresse.servlet.fiche.evt") != null) {
                    synthesePatrouilleEvenement.setLien(adresseServeur + evt.getkEventid());
                }
                // Output order follows the situations, then their events, as businessService
                // returned them.
                retour.add(synthesePatrouilleEvenement);
            }
        }
        return retour;
    }

}
