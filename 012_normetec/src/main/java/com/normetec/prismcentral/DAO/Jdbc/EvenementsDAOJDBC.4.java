package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Document;
import com.normetec.prismandroid.model.InfoTerritoire;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiple;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDocuments;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampImages;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiple;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.postgis.LineString;
import org.postgis.PGgeometry;
import org.postgis.Point;

public class EvenementsDAOJDBC implements IEvenementsDAO {
    private DAOFactory daoFactory;

    /**
     * Loads every attribute row of the events that match the filter, grouped by event id and then
     * by field name. The caller owns the connection. The result is never null: an empty match
     * gives an empty map, and an SQL failure is thrown as DAOException.
     */
    private Map<Integer, Map<String, String>> chargerTousAttributs(Connection connection,
            IBusinessService.EvenementFiltre filtre) {
        PreparedStatement pstm = null;
        ResultSet rs = null;
        String requete = new StringBuilder("SELECT k_eventid as \"id\",")
                .append("champ").append(",").append("valeur")
                .append(" FROM prism.attribut_evenement")
                .append(" WHERE k_eventid IN (SELECT k_eventid ")
                .append(getTablesEvenements())
                .append(" WHERE u.mse=? and n.active = '1' ").toString();
        // The filter clauses must go inside the IN subquery, so they are appended before the
        // closing parenthesis on the next line.
        requete += getFiltreEvenement(filtre);
        requete += " )";
        Map<Integer, Map<String, String>> attributs = null;
        try {
            pstm = connection.prepareStatement(requete);
            // Placeholder 1 is the user's mse. The filter placeholders come after it, and this
            // call binds them from the same filtre.
            miseAJourPreparedStatement(connection, pstm, filtre);
            Log.debug("# requete charger tous attributs # " + pstm);
            rs = pstm.executeQuery();
            attributs = new HashMap<>();
            // An event with no attribute rows is absent from the map, so a lookup for it returns
            // null. If the same champ appears twice for one event, the last row read wins.
            while (rs.next()) {
                int keventid = rs.getInt("id");
                Map<String, String> map;
                if (attributs.containsKey(keventid)) {
                    map = attributs.get(keventid);
                } else {
                    map = new HashMap<>();
                    attributs.put(keventid, map);
                }
                map.put(rs.getString("champ"),
                        rs.getString("valeur"));
            }
            rs.close();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            // Null is passed instead of the connection because the connection belongs to the
            // caller.
            DAOUtil.close(null, pstm, rs);
        }
        return attributs;
    }

    /**
     * Same grouping as chargerTousAttributs, but restricted to events listed in
     * datex2.synchro_evenement for the configured road zone. This method opens its own connection
     * and closes it.
     */
    private Map<Integer, Map<String, String>> chargerTousAttributsASynchroniserDatex2(
            IBusinessService.EvenementFiltre filtre) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        String requete = "SELECT k_eventid as \"id\"";
        requete += (",champ");
        requete += (",valeur");
        requete += (" FROM prism.attribut_evenement");
        requete += (" WHERE k_eventid IN (SELECT k_eventid FROM prism.evenement  JOIN prism.utilisateur ON evenement.id_utilisateur=utilisateur.id_utilisateur"
                + " WHERE utilisateur.mse=?"
                + " and evenement.k_eventid in (select k_eventid from datex2.synchro_evenement where zone_routiere = ? order by inp asc)");

        // Each clause appended here must be bound below in the same order. The termines clauses
        // take no placeholder, so they add no binding.
        if (filtre.descriptions != null) {
            requete += " AND phr=ANY(?)";
        }
        // A value of -1 for etat or idUtilisateur means no filter. For termines, 0 keeps
        // unfinished events, 1 keeps those with fin='Y', and any other value keeps both.
        if (filtre.etat != -1) {
            requete += " AND etat=?";
        }
        if (filtre.termines == 0) {
            requete += " AND fin IS NULL";
        }
        if (filtre.termines == 1) {
            requete += " AND fin='Y'";
        }
        if (filtre.idUtilisateur != -1) {
            requete += " AND utilisateur.id_utilisateur=?";
        }
        if (filtre.nature != null) {
            requete += " AND nature=ANY(?)";
        }
        if (filtre.route != null) {

            // The route is compared case-insensitively on both sides.
            requete += " AND UPPER(route)=UPPER(?)";
        }
        if (filtre.sid != null) {
            requete += " AND snm=?";
        }
        if (filtre.delegation != null) {
            requete += " AND district=?";
        }
        if (filtre.centre != null) {
            requete += " AND cei=?";
        }
        if (filtre.erf != null) {
            requete += " AND erf=?";
        }
        if (filtre.dateMin != null) {
            requete += " AND sta >= ?";
        }
        if (filtre.dateMax != null) {
            requete += " AND sta <= ?";
        }
        if (filtre.dateInsertion != null) {
            requete += " AND mst >= ?";
        }
        // Fermeture requete regroupant les evenements
        requete += " )";
        Map<Integer, Map<String, String>> attributs = null;
        try {
            connection = daoFactory.getConnection();

            pstm = connection.prepareStatement(requete);
            String zr = ConfigurationFactory.getInstance().get("zoneroutiere");
            // Placeholders 1 (mse) and 2 (zone_routiere) both receive the "zoneroutiere" setting.
            // Filter parameters therefore start at index 3.
            pstm.setString(1, zr);
            pstm.setString(2, zr);
            int indexParam = 3;
            // Ajout des parametres de la requete
            if (filtre.descriptions != null) {
                Array tableau = connection.createArrayOf("text", filtre.descriptions.toArray());
                pstm.setArray(indexParam, tableau);
                indexParam++;
            }
            if (filtre.etat != -1) {
                pstm.setInt(indexParam, filtre.etat);
                indexParam++;
            }
            if (filtre.idUtilisateur != -1) {
                pstm.setInt(indexParam, filtre.idUtilisateur);
                indexParam++;
            }
            if (filtre.nature != null) {
                Array tableau = connection.createArrayOf("text", filtre.nature.toArray());
                pstm.setArray(indexParam, tableau);
                indexParam++;
            }
            if (filtre.route != null) {
                pstm.setString(indexParam, filtre.route);
                indexParam++;
            }
            if (filtre.sid != null) {
                pstm.setString(indexParam, filtre.sid);
                indexParam++;
            }
            if (filtre.delegation != null) {
                pstm.setString(indexParam, filtre.delegation);
                indexParam++;
            }
            if (filtre.centre != null) {
                pstm.setString(indexParam, filtre.centre);
                indexParam++;
            }
            if (filtre.erf != null) {
                pstm.setString(indexParam, filtre.erf);
                indexParam++;
            }
            if (filtre.dateMin != null) {
                pstm.setTimestamp(indexParam, filtre.dateMin);
                indexParam++;
            }
            if (filtre.dateMax != null) {
                pstm.setTimestamp(indexParam, filtre.dateMax);
                indexParam++;
            }
            if (filtre.dateInsertion != null) {
                pstm.setTimestamp(indexParam, filtre.dateInsertion);
                indexParam++;
            }

            rs = pstm.executeQuery();
            attributs = new HashMap<>();
            while (rs.next()) {
                int keventid = rs.getInt("id");
                Map<String, String> map;
                if (attributs.containsKey(keventid)) {
                    map = attributs.get(keventid);
                } else {
                    map = new HashMap<>();
                    attributs.put(keventid, map);
                }
                map.put(rs.getString("champ"),
                        rs.getString("valeur"));
            }
            rs.close();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return attributs;
    }

    /**
     * Returns defaultValue only when getObject throws, for example on an unknown column label. A
     * column that is present but SQL NULL yields null, not the default. The cast is unchecked, so
     * a wrong T fails later at the caller.
     */
    private static <T> T getValueFromResultSet(ResultSet rs,
            String columnLabel, T defaultValue) {
        T value;

        try {
            value = (T) rs.getObject(columnLabel);
        } catch (SQLException e) {
            return defaultValue;
        }
        return value;

    }

    /**
     * Builds the event's ValeurNature from its nature's fields. "description" and "localisation"
     * come from result-set columns; every other field comes from valeurMap. Documents are filtered
     * by cible.
     */
    private void chargerChampsEvenement(Evenement evenement, int id,
            Nature nature, String codeNature, ResultSet rs,
            Map<String, String> valeurMap, int cible)
            throws SQLException {
        ValeurNature valeurNature = new ValeurNature();
        valeurNature.setCode(codeNature);
        List<ValeurChamp> valeurs = new ArrayList<>();
        // An event with no attribute rows arrives with a null map, so an empty one is used
        // instead.
        if (valeurMap == null) {
            valeurMap = new HashMap<>();
        }
        for (Champ champ : nature.getChamps()) {
            switch (champ.getNom()) {
                case "description":
                    // Parsing de la description
                    String valeur = rs.getString("description");
                    // This field's parser must return a ValeurChampCollectionChoixUnique. Any
                    // other type throws ClassCastException out of this method.
                    ValeurChampCollectionChoixUnique vc = (ValeurChampCollectionChoixUnique) champ.parseValeur(valeur);
                    valeurs.add(vc);
                    valeurNature.setDescription(vc);
                    break;
                case "localisation":
                    // Parsing de la localisation
                    ValeurChampLocalisation loc = (ValeurChampLocalisation) champ.parseValeur(valeurMap.get("localisation"));
                    LocalisantPr pr = null;
                    // PR debut
                    pr = new LocalisantPr(rs.getString("prdeb"));
                    loc.setPrDebut(pr.getPr());
                    loc.setDeptDebut(String.valueOf(pr.getDepartement()));
                    // PR fin
                    pr = new LocalisantPr(rs.getString("prfin"));
                    loc.setPrFin(pr.getPr());
                    loc.setDeptFin(String.valueOf(pr.getDepartement()));
                    // Direction et abs pr
                    loc.setDirection(rs.getString("commentaireinterne"));// direction
                    loc.setAbsPrDebut(rs.getInt("distanceprdeb"));// absprdeb;
                    loc.setAbsPrFin(rs.getInt("distanceprfin"));// absprfin;
                    loc.setSensPr(rs.getInt("sens"));
                    loc.setAxe(rs.getString("route"));
                    loc.setCommune(rs.getString("commune"));
                    loc.setLongueur(rs.getInt("longueur"));
                    loc.setAdresseDebut(rs.getString("adresse_debut"));
                    loc.setAdresseFin(rs.getString("adresse_fin"));
                    loc.setVoie(rs.getString("lnp"));
                    // The second argument is the default used by GLS.getBoolean.
                    // Boolean.parseBoolean("true") evaluates to true.
                    loc.setAccrochage(GLS.getBoolean(rs.getInt("nlq"), Boolean.parseBoolean("true")));
                    loc.setComplementLocalisation(GLS.getString(rs.getString("direction")));
                    loc.setLocalisationParGps(true);
                    loc.setPointParticulier(rs.getInt("positionbretelle"));
                    // If the characteristics cannot be read, the error is logged, trafic and
                    // categorie are left unset, and loading continues.
                    try {
                        MapDescription carac = MetierCommun.getCaracteristiquesLocalisation(rs
                                .getString("donneescomplementaires"));
                        loc.setTrafic(carac.getString("trafic", ""));
                        loc.setCategorie(carac.getString("categorie", ""));
                    } catch (Exception ex1) {
                        Log.error("ERREUR CONV CARAC GET EVT", ex1);

                    }
                    PGgeometry geom = null, point = null;

                    // This check runs first so the cast below is attempted only when the column
                    // exists and is not null.
                    if (getValueFromResultSet(rs, "geom", null) != null) {
                        geom = (PGgeometry) rs.getObject("geom");
                    }
                    if (getValueFromResultSet(rs, "coordonnees", null) != null) {
                        point = (PGgeometry) rs.getObject("coordonnees");
                    }
                    // Position rules: a line gives the x/y arrays. The start comes from
                    // coordonnees when present, otherwise from the line's first point. The end is
                    // always the line's last point. With neither column, both ends are set to
                    // (0,0).
                    try {
                        if (geom != null) {
                            LineString ls = (LineString) geom.getGeometry();
                            float[] x = new float[ls.getPoints().length], y = new float[ls.getPoints().length];
                            for (int i = 0; i < ls.getPoints().length; i++) {
                                x[i] = (float) ls.getPoints()[i].getX();
                                y[i] = (float) ls.getPoints()[i].getY();
                                loc.setX(x);
                                loc.setY(y);
                            }

                            if (point == null) {
                                if (ls.getFirstPoint() != null && ls.getLastPoint() != null) {
                                    Position p = new Position();
                                    // position de début de la geom
                                    p.setX((float) ls.getFirstPoint().getX());
                                    p.setY((float) ls.getFirstPoint().getY());
                                    loc.setPositionDebut(p);
                                    // position de fin de la geom
                                    p = new Position();
                                    p.setX((float) ls.getLastPoint().getX());
                                    p.setY((float) ls.getLastPoint().getY());
                                    loc.setPositionFin(p);
                                }

                            } else {
                                Point p1 = (Point) point.getGeometry();
                                Position p = new Position();
                                p.setX((float) p1.getX());
                                p.setY((float) p1.getY());
                                // Only a stored point carries altitude; positions taken from the
                                // line leave it unset.
                                p.setAltitude((float) p1.getZ());
                                loc.setPositionDebut(p);
                                if (ls.getLastPoint() != null) {
                                    p = new Position();
                                    p.setX((float) ls.getLastPoint().getX());
                                    p.setY((float) ls.getLastPoint().getY());
                                    loc.setPositionFin(p);
                                }

                            }

                        } else if (point == null) {
                            float[] x = new float[2], y = new float[2];
                            // position de la geom par defaut
                            for (int i = 0; i < x.length; i++) {
                                x[i] = 0;
                                y[i] = 0;
                                loc.setX(x);
                                loc.setY(y);
                            }
                            // The same Position instance is used as both start and end, so
                            // changing one changes the other.
                            Position p = new Position();
                            p.setX(0);
                            p.setY(0);
                            loc.setPositionDebut(p);
                            p.setX(0);
                            p.setY(0);
                            loc.setPositionFin(p);
                        } else {
                            Point p1 = (Point) point.getGeometry();
                            Position p = new Position();
                            p.setX((float) p1.getX());
                            p.setY((float) p1.getY());
                            p.setAltitude((float) p1.getZ());
                            loc.setPositionDebut(p);
                            // Start and end share this single Position instance.
                            loc.setPositionFin(p);
                        }

                    } catch (Exception ex) {
                        Log.error("ERREUR CONV LOC GET EVT", ex);
                    }
                    valeurs.add(loc);
                    valeurNature.setLocalisation(loc);
                    break;
                default:
                    Log.debug("#CHARGER CHAMPS EVT " + champ.getNom()
                            + " -- document =" + champ.aDocument()
                            + " images =" + champ.aImage());
                    if (champ.aImage()) {
                        ValeurChampImages valeurImage = new ValeurChampImages(
                                champ.getNom());
                        String hashes = valeurMap.get(champ.getNom());
                        if (hashes != null) {
                            // Hashes are separated by ";". Each hash is loaded from the photo
                            // store in the order listed.
                            String[] hashesSplit = hashes.split(";");
                            for (String hash : hashesSplit) {
                                byte[] image = daoFactory.getPhotoDAO().getPhoto(hash);
                                valeurImage.addValeur(image);
                            }
                        }
                        valeurs.add(valeurImage);
                    }
                    if (champ.aDocument()) {
                        ValeurChampDocuments valeurDocument = new ValeurChampDocuments(
                                champ.getNom());
                        String hashes = valeurMap.get(champ.getNom());
                        Log.debug("#CHARGER CHAMPS EVT ADocument ok - " + hashes);
                        if (hashes != null) {
                            String[] hashesSplit = hashes.split(";");
                            Log.debug("#CHARGER CHAMPS EVT ADocument ok - " + hashesSplit.length);
                            for (String hash : hashesSplit) {
                                Document document = daoFactory.getDocumentDAO().getDocument(hash);
                                // Content is kept when synchronisation is 2 or equals cible;
                                // otherwise only the metadata is returned. For example, with cible
                                // 1, documents with 1 or 2 keep content and those with 0 are
                                // stripped.
                                if (document.getSynchronisation() == 2 || document.getSynchronisation() == cible) {

                                } else {
                                    document.setContenu(null);
                                }
                                valeurDocument.addValeur(document);
                            }
                        }
                        Log.debug("#CHARGER CHAMPS EVT ADocument ok nb -"
                                + valeurDocument.getValeurs().size());
                        valeurs.add(valeurDocument);
                    } else {
                        valeurs.add(creerValeursChamp(champ, valeurMap, cible));
                    }
                    break;
            }

            // The same list is reassigned on every iteration, so after the loop the event holds
            // all values. A nature with no fields leaves the event's ValeurNature untouched.
            valeurNature.setValeurs(valeurs);
            evenement.setValeurNature(valeurNature);
        }
    }

    /**
     * Builds one field value from the flat attribute map. Sub-fields of a ChampMultiple are looked
     * up by their own names in the same map. Any exception is logged and null is returned, and
     * that null is then added to the caller's list.
     */
    private ValeurChamp creerValeursChamp(Champ c, Map<String, String> map, int cible) {
        Object valeurNulle = null;
        if (c instanceof ChampMultiple) {
            ValeurChampMultiple valeurChampMultiple = new ValeurChampMultiple(
                    c.getNom());
            for (Champ sousChamp : ((ChampMultiple) c).getChamps()) {
                valeurChampMultiple.getValeurs().add(
                        creerValeursChamp(sousChamp, map, cible));
            }
            return valeurChampMultiple;
        }
        try {
            if (c.aImage()) {
                ValeurChampImages valeurImage = new ValeurChampImages(c.getNom());
                String hashes = map.get(c.getNom());
                if (hashes != null) {
                    String[] hashesSplit = hashes.split(";");
                    for (String hash : hashesSplit) {
                        byte[] image = daoFactory.getPhotoDAO().getPhoto(hash);
                        valeurImage.addValeur(image);
                    }
                    return valeurImage;
                } else {
                    return valeurImage;
                }
            } else if (!c.aDocument()) {
                String valeur = map.get(c.getNom());
                if (valeur != null) {
                    return c.parseValeur(valeur);
                } else {
                    // When no value is stored, a deep copy of the field's default is used, so
                    // events never share a default instance.
                    return (ValeurChamp) DeepCopy.copy(c.getValeurChamp());
                }
            } else {
                ValeurChampDocuments valeurDocument = new ValeurChampDocuments(c.getNom());
                String hashes = map.get(c.getNom());
                if (hashes != null) {
                    String[] hashesSplit = hashes.split(";");

                    for (String hash : hashesSplit) {
                        Document document = daoFactory.getDocumentDAO().getDocument(hash);
                        // Same rule as when loading fields: content is kept only when
                        // synchronisation is 2 or equals cible.
                        if (document.getSynchronisation() == 2 || document.getSynchronisation() == cible) {

                        } else {
                            document.setContenu(null);
                        }
                        valeurDocument.addValeur(document);
                    }
                    return valeurDocument;
                } else {
                    return valeurDocument;
                }
            }
        } catch (Exception e) {
            Log.error("", e);
            return (ValeurChamp) valeurNulle;
        }
    }

    @Override
    public Evenement getDernierEvenementActif(Evenement evenement) {
        // A null event yields null without any lookup.
        if (evenement != null) {
            return getDernierEvenementActif(evenement.getIdSituation(),
                    evenement.getIdReference());
        }
        return null;
    }

    public Evenement getDernierEvenementActif(Connection connection,
            Evenement evenement) {
        if (evenement != null) {
            return getDernierEvenementActif(connection, evenement.getIdSituation(),
                    evenement.getIdReference());
        }
        return null;
    }

    @Override
    public Evenement getDernierEvenementActifAvecRecalculTerritoire(
            String erf) {

        // Recalculates the territory of the found event, which serves as both the current and the
        // latest event. Centre and delegation are overwritten with the result.
        Evenement evt = getDernierEvenementActif(null, erf);
        if (evt != null) {
            // Both the user and the territory are seeded with the event's current centre and
            // delegation before getTerritoireEvenement runs.
            Utilisateur utilisateur = new Utilisateur();
            InfoTerritoire infoTerritoire = new InfoTerritoire();
            utilisateur.setCentre(evt.getCei());
            utilisateur.setDelegation(evt.getDistrict());

            infoTerritoire.setCentre(evt.getCei());
            infoTerritoire.setDelegation(evt.getDistrict());

            infoTerritoire = getTerritoireEvenement(evt, evt,
                    utilisateur, infoTerritoire, false);

            evt.setCei(infoTerritoire.getCentre());
            evt.setDistrict(infoTerritoire.getDelegation());

        }
        return evt;

    }

    @Override
    public Evenement getDernierEvenementActifAvecRecalculTerritoire(
            Evenement evt) {

        // The latest active event is looked up by the reference id. Only evt is updated and
        // returned, even when no active event is found, in which case null is passed as the latest
        // event.
        Evenement dernierActif = evt != null ? getDernierEvenementActif(null, evt.getIdReference()) : null;

        if (evt != null) {
            Utilisateur utilisateur = new Utilisateur();
            InfoTerritoire infoTerritoire = new InfoTerritoire();
            utilisateur.setCentre(evt.getCei());
            utilisateur.setDelegation(evt.getDistrict());

            infoTerritoire.setCentre(evt.getCei());
            infoTerritoire.setDelegation(evt.getDistrict());

            infoTerritoire = getTerritoireEvenement(evt, dernierActif,
                    utilisateur, infoTerritoire, false);
            evt.setCei(infoTerritoire.getCentre());
            evt.setDistrict(infoTerritoire.getDelegation());
        }
        return evt;

    }

}
