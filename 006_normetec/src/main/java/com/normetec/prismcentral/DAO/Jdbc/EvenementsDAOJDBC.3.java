/*
 * Reads and writes road events held in PostgreSQL through JDBC. It loads event attributes,
 * rebuilds each event's typed field values from result-set columns and a per-event attribute map,
 * and handles sequence ids, situations, version numbers and deactivation. Each database method
 * opens its own connection from daoFactory and passes the connection, statement and result set to
 * DAOUtil.close in a finally block; SQLException is mostly rethrown as DAOException.
 * chargerChampsEvenement walks the nature's field list taken from referentiel and calls
 * creerValeursChamp, which recurses for fields kept as name/value attributes. The active-version
 * and first-version lookups go through getEvenements with a filter built by
 * IBusinessService.EvenementFiltre.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiple;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiple;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.postgis.LineString;
import org.postgis.PGgeometry;
import org.postgis.Point;

public class EvenementsDAOJDBC implements IEvenementsDAO
{


    /**
     * Source of every JDBC connection opened here; each method takes a fresh connection and closes
     * it before returning.
     */
    private DAOFactory daoFactory;

    /**
     * Referential whose nature map, keyed by nature code, supplies the field definitions that
     * chargerChampsEvenement walks.
     */
    private IReferentielDAO referentiel;


    /**
     * Groups attribute rows by event id into champ-to-valeur maps. Only events whose user has an
     * mse equal to the configured road zone, and that appear in datex2.synchro_evenement for that
     * zone, are kept, narrowed further by the filter. Example: rows (7,"a","1"), (7,"b","2"),
     * (9,"a","3") give {7:{a:1,b:2}, 9:{a:3}}. Events with no attribute rows do not appear, and a
     * repeated champ for one event keeps the last row read.
     */
    private Map<Integer, Map<String, String>> chargerTousAttributsASynchroniserDatex2(
            final IBusinessService.EvenementFiltre filtre)
    {

        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        // The parenthesis opened after IN is left open so the optional conditions below land
        // inside the subquery, on evenement and utilisateur columns; it is closed once they are
        // all appended.
        String requete = "SELECT k_eventid as \"id\",champ,valeur"
                + " FROM prism.attribut_evenement WHERE k_eventid IN (SELECT k_eventid FROM prism.evenement "
                + " JOIN prism.utilisateur ON evenement.id_utilisateur=utilisateur.id_utilisateur"
                + " WHERE utilisateur.mse=? and evenement.k_eventid in "
                + "(select k_eventid from datex2.synchro_evenement where zone_routiere = ? order by inp asc)";
        // Parameters are numbered by position, so each condition with a placeholder appended here
        // must be bound below in the same order; adding a condition means adding its binding at
        // the matching place.
        if(filtre.descriptions != null)
        {
            requete += " AND phr=ANY(?)";
        }
        if(filtre.etat != -1)
        {
            requete += " AND etat=?";
        }
        // termines 0 keeps events with no end and 1 keeps those whose fin is 'Y'; any other value
        // adds no condition. Neither adds a placeholder, so nothing is bound for them.
        if(filtre.termines == 0)
        {
            requete += " AND fin IS NULL";
        }
        if(filtre.termines == 1)
        {
            requete += " AND fin='Y'";
        }
        if(filtre.idUtilisateur != -1)
        {
            requete += " AND utilisateur.id_utilisateur=?";
        }
        if(filtre.nature != null)
        {
            requete += " AND nature=ANY(?)";
        }
        if(filtre.route != null)
        {
            requete += " AND route=?";
        }
        if(filtre.sid != null)
        {
            requete += " AND snm=?";
        }
        if(filtre.delegation != null)
        {
            requete += " AND district=?";
        }
        if(filtre.centre != null)
        {
            requete += " AND cei=?";
        }
        if(filtre.erf != null)
        {
            requete += " AND erf=?";
        }
        if(filtre.dateMin != null)
        {
            requete += " AND sta >= ?";
        }
        if(filtre.dateMax != null)
        {
            requete += " AND sta <= ?";
        }
        if(filtre.dateInsertion != null)
        {
            requete += " AND mst >= ?";
        }

        // Closes the IN (SELECT ...) subquery opened in the base text.
        requete += " )";


        Map<Integer, Map<String, String>> attributs = null;
        try
        {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(requete);
            // The same configured zone value fills both the mse comparison and the zone_routiere
            // comparison.
            String zr = ConfigurationFactory.getInstance().get("zoneroutiere");
            pstm.setString(1, zr);
            pstm.setString(2, zr);

            // Binding continues after the two fixed parameters, and indexParam advances once per
            // bound filter. With descriptions and etat set, those take 3 and 4, and a route would
            // then take 5.
            int indexParam = 3;
            if(filtre.descriptions != null)
            {
                // Lists are passed as SQL text arrays to match the =ANY(?) conditions.
                final Array tableau = connection.createArrayOf("text", filtre.descriptions.toArray());
                pstm.setArray(indexParam, tableau);
                indexParam++;
            }
            if(filtre.etat != -1)
            {
                pstm.setInt(indexParam, filtre.etat);
                indexParam++;
            }
            if(filtre.idUtilisateur != -1)
            {
                pstm.setInt(indexParam, filtre.idUtilisateur);
                indexParam++;
            }
            if(filtre.nature != null)
            {
                final Array tableau = connection.createArrayOf("text", filtre.nature.toArray());
                pstm.setArray(indexParam, tableau);
                indexParam++;
            }
            if(filtre.route != null)
            {
                pstm.setString(indexParam, filtre.route);
                indexParam++;
            }
            if(filtre.sid != null)
            {
                pstm.setString(indexParam, filtre.sid);
                indexParam++;
            }
            if(filtre.delegation != null)
            {
                pstm.setString(indexParam, filtre.delegation);
                indexParam++;
            }
            if(filtre.centre != null)
            {
                pstm.setString(indexParam, filtre.centre);
                indexParam++;
            }
            if(filtre.erf != null)
            {
                pstm.setString(indexParam, filtre.erf);
                indexParam++;
            }
            if(filtre.dateMin != null)
            {
                pstm.setTimestamp(indexParam, filtre.dateMin);
                indexParam++;
            }
            if(filtre.dateMax != null)
            {
                pstm.setTimestamp(indexParam, filtre.dateMax);
                indexParam++;
            }
            if(filtre.dateInsertion != null)
            {
                pstm.setTimestamp(indexParam, filtre.dateInsertion);
                indexParam++;
            }

            // On SQLException no map is returned and DAOException is thrown instead.
            rs = pstm.executeQuery();

            attributs = new HashMap<Integer, Map<String, String>>();
            // Rows with the same event id are merged into one inner map, created the first time
            // that id is seen.
            while(rs.next())
            {
                int keventid = rs.getInt("id");
                Map<String, String> map;
                if(attributs.containsKey(keventid))
                {
                    map = attributs.get(keventid);
                }
                else
                {
                    map = new HashMap<String, String>();
                    attributs.put(keventid, map);
                }
                // A NULL valeur is stored as a null entry under its champ.
                map.put(rs.getString("champ"), rs.getString("valeur"));
            }

            rs.close();
            return attributs;

        }
        catch(final SQLException e)
        {
            throw new DAOException(e);
        }
        finally
        {
            DAOUtil.close(connection, pstm, rs);
        }

    }

    /**
     * Returns the column value cast to T, or defaultValue when getObject throws SQLException, for
     * example when the label is not a column of the result set. The cast is unchecked, so a wrong
     * T only fails where the caller uses the value.
     */
    @SuppressWarnings("unchecked")
    private static <T> T getValueFromResultSet(final ResultSet rs, final String columnLabel, final T defaultValue)
    {
        try
        {
            return (T)rs.getObject(columnLabel);
        }
        catch(SQLException e)
        {

            return defaultValue;
        }
    }

    /**
     * Fills e's ValeurNature from the nature definition of codeNature. Description and
     * localisation come from the current row of rs, which must already be positioned and carry the
     * columns read below; every other field comes from valeurMap, keyed by field name. The value
     * list and the ValeurNature are set on e after each field, so e ends up with all values, while
     * a nature with no fields leaves e untouched.
     */
    private void chargerChampsEvenement(final Evenement e, final int id, final String codeNature, final ResultSet rs,
            Map<String, String> valeurMap) throws SQLException
    {
        final Nature nat = (Nature)DeepCopy.copy(referentiel.getNatureMap().get(codeNature));
        final ValeurNature valeurNature = new ValeurNature();
        valeurNature.setCode(codeNature);

        final List<ValeurChamp> valeurs = new ArrayList<>();

        for(Champ c: nat.getChamps())
        {
            // description et localisation sont lues dans les colonnes de l'événement, les autres champs dans les attributs
            switch(c.getNom())
            {
            case "description":
                String valeur = rs.getString("description");
                // The field parses the description column itself, and the result must be a
                // single-choice collection value or the cast throws ClassCastException out of the
                // method.
                ValeurChampCollectionChoixUnique vc = (ValeurChampCollectionChoixUnique)c.parseValeur(valeur);
                valeurs.add(vc);
                valeurNature.setDescription(vc);
                break;

            case "localisation":
                ValeurChampLocalisation loc = new ValeurChampLocalisation(c.getNom());

                // prdeb and prfin are read as text and parsed, so a null or non-numeric value
                // throws NumberFormatException, which is not caught here and leaves the method.
                loc.setPrDebut(Integer.parseInt(rs.getString("prdeb")));
                loc.setPrFin(Integer.parseInt(rs.getString("prfin")));
                loc.setAbsPrDebut(rs.getInt("distanceprdeb"));
                loc.setAbsPrFin(rs.getInt("distanceprfin"));
                loc.setSensPr(rs.getInt("sens"));
                loc.setAxe(rs.getString("route"));
                loc.setCommune(rs.getString("commune"));
                loc.setLongueur(rs.getInt("longueur"));
                loc.setAdresseDebut(rs.getString("adresse_debut"));
                loc.setAdresseFin(rs.getString("adresse_fin"));
                loc.setVoie(rs.getString("lnp"));
                loc.setAccrochage(GLS.getBoolean(rs.getInt("nlq"), true));
                // Traffic and category come from the donneescomplementaires column and default to
                // empty strings; a parse failure is logged and leaves both unset without stopping
                // the load.
                try
                {
                    MapDescription carac = MetierCommun.getCaracteristiquesLocalisation(rs.getString("donneescomplementaires"));
                    loc.setTrafic(carac.getString("trafic", ""));
                    loc.setCategorie(carac.getString("categorie", ""));
                }
                catch(Exception ex)
                {
                    Log.error("ERREUR CONV CARAC GET EVT", ex);
                }


                PGgeometry geom = null;
                PGgeometry point = null;

                // The probe returns null both for a NULL value and for a missing column, so each
                // geometry is read only when it is present.
                if(getValueFromResultSet(rs, "geom", null) != null)
                {
                    geom = (PGgeometry)rs.getObject("geom");
                }
                if(getValueFromResultSet(rs, "coordonnees", null) != null)
                {
                    point = (PGgeometry)rs.getObject("coordonnees");
                }

                try
                {
                    // The line geometry drives the shape: its vertices become the x and y arrays,
                    // narrowed to float.
                    if(geom != null)
                    {
                        // A geometry that is not a LineString makes this cast throw. The catch
                        // below logs it, and the localisation is left without coordinates.
                        LineString ls = (LineString)geom.getGeometry();
                        float[] x = new float[ls.getPoints().length];
                        float[] y = new float[ls.getPoints().length];
                        for(int i = 0; i < ls.getPoints().length; i++)
                        {
                            x[i] = (float)ls.getPoints()[i].getX();
                            y[i] = (float)ls.getPoints()[i].getY();

                            loc.setX(x);
                            loc.setY(y);

                        }

                        // Without a separate point, the start and end positions are the first and
                        // last vertices of the line.
                        if(point == null)
                        {

                            // Positions are set only when the line has both a first and a last
                            // point; otherwise they stay unset.
                            if(ls.getFirstPoint() != null && ls.getLastPoint() != null)
                            {

                                Position p = new Position();
                                p.setX((float)ls.getFirstPoint().getX());
                                p.setY((float)ls.getFirstPoint().getY());
                                loc.setPositionDebut(p);

                                p = new Position();
                                p.setX((float)ls.getLastPoint().getX());
                                p.setY((float)ls.getLastPoint().getY());
                                loc.setPositionFin(p);
                            }
                        }
                        else
                        {
                            // With a point, the start position comes from it, including its Z as
                            // altitude, and the end is still the line's last vertex.
                            Point p1 = (Point)point.getGeometry();
                            Position p = new Position();

                            p.setX((float)p1.getX());
                            p.setY((float)p1.getY());
                            p.setAltitude((float)p1.getZ());
                            loc.setPositionDebut(p);

                            if(ls.getLastPoint() != null)
                            {
                                p = new Position();
                                p.setX((float)ls.getLastPoint().getX());
                                p.setY((float)ls.getLastPoint().getY());
                                loc.setPositionFin(p);
                            }

                        }
                    }
                    else
                    {
                        // With no line, x and y each hold two zeros, and start and end are set to
                        // the same Position object at (0, 0), so a later change to one alters
                        // both.
                        float[] x = new float[2];
                        float[] y = new float[2];
                        for(int i = 0; i < x.length; i++)
                        {
                            x[i] = 0;
                            y[i] = 0;

                            loc.setX(x);
                            loc.setY(y);

                        }
                        Position p = new Position();

                        p.setX(0);
                        p.setY(0);
                        loc.setPositionDebut(p);

                        p.setX(0);
                        p.setY(0);
                        loc.setPositionFin(p);
                    }
                }
                catch(

                Exception ex)
                {
                    Log.error("ERREUR CONV LOC GET EVT", ex);
                }

                // The localisation value is added even when geometry conversion failed, so the
                // field list keeps its entry.
                valeurs.add(loc);
                valeurNature.setLocalisation(loc);
                break;

            default:
                // A null map is replaced by an empty one so each remaining field falls back to its
                // default value in creerValeursChamp.
                if(valeurMap == null)
                    valeurMap = new HashMap<String, String>();
                valeurs.add(creerValeursChamp(c, valeurMap));
                break;

            }

            valeurNature.setValeurs(valeurs);
            e.setValeurNature(valeurNature);
        }
    }

    /**
     * Builds the value of one field from a flat name-to-text map. A multiple field recurses into
     * its sub-fields, each looked up by its own name in the same map, so sub-field names share one
     * namespace with top-level names. A plain field is parsed from its text when present, or else
     * gets DeepCopy.copy of its default value. Any exception while parsing or copying is logged
     * and the result is null, which the caller adds to its list unchanged.
     */
    private ValeurChamp creerValeursChamp(final Champ c, final Map<String, String> map)
    {
        ValeurChamp o = null;
        if(c instanceof ChampMultiple)
        {

            ValeurChampMultiple valeurChampMultiple = new ValeurChampMultiple(c.getNom());

            for(Champ sousChamp: ((ChampMultiple)c).getChamps())
            {
                valeurChampMultiple.getValeurs().add(creerValeursChamp(sousChamp, map));
            }
            return valeurChampMultiple;

        }
        try
        {

            String valeur = map.get(c.getNom());
            if(valeur != null)
            {
                o = c.parseValeur(valeur);
            }
            else
            {
                o = (ValeurChamp)DeepCopy.copy(c.getValeurChamp());
            }
        }
        catch(Exception e)
        {
            Log.error("", e);
        }

        return o;
    }

    /**
     * Returns the single active version for the event's situation and reference, found through
     * getEvenements with the getVersionActive filter. It returns null for a null argument, an
     * empty result, or a first situation holding zero events or more than one.
     */
    @Override
    public Evenement getDernierEvenementActif(final Evenement evenement)
    {
        Evenement resultat = null;
        if(evenement == null)
        {
        }
        else
        {

            final List<Situation> listeSit = getEvenements(IBusinessService.EvenementFiltre.getVersionActive(evenement.getIdSituation(),
                    evenement.getIdReference()), null);

            if(listeSit != null && listeSit.size() > 0)
            {
                List<Evenement> evts = listeSit.get(0).getEvenements();
                if(evts != null && evts.size() == 1)
                {
                    resultat = evts.get(0);
                }
            }
        }
        return resultat;
    }

    /**
     * Same lookup as getDernierEvenementActif but with the getPremiereVersion filter; only the
     * first situation returned is examined.
     */
    public Evenement getPremiereVersionEvenement(final Evenement evenement)
    {
        Evenement resultat = null;
        if(evenement == null)
        {
        }
        else
        {
            final List<Situation> listeSit = getEvenements(IBusinessService.EvenementFiltre.getPremiereVersion(evenement.getIdSituation(),
                    evenement.getIdReference()), null);

            if(listeSit != null && listeSit.size() > 0)
            {
                final List<Evenement> evts = listeSit.get(0).getEvenements();
                if(evts != null && evts.size() == 1)
                {
                    resultat = evts.get(0);
                }
            }
        }
        return resultat;
    }

    /**
     * Draws the next value from K_EVENTID_SEQ. The statement is scrollable because rs.first() is
     * used to reach the single row. A value of -1 marks a missing row and is turned into a
     * RuntimeException; a SQL failure becomes DAOException.
     */
    public long recupIdEvenement() throws RuntimeException
    {
        Connection connection = null;
        Statement stm = null;
        ResultSet rs = null;

        String requete = "select nextval('K_EVENTID_SEQ') as k_eventid";

        try
        {
            connection = daoFactory.getConnection();
            stm = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            rs = stm.executeQuery(requete);
            long k_eventid = -1;
            if(rs.first())
            {
                k_eventid = rs.getLong("k_eventid");
            }

            rs.close();
            if(k_eventid == -1)
            {
                throw new RuntimeException("Valeur de s\u00e9quence non trouv\u00e9e");
            }

            return k_eventid;
        }
        catch(final SQLException e)
        {
            throw new DAOException(e);
        }
        finally
        {
            DAOUtil.close(connection, stm, rs);
        }

    }

    /**
     * Sets etat to 0 on every evenement row whose erf matches the event's reference and whose snm
     * matches its situation. All stored versions sharing both keys are changed, not just one, and
     * the number of updated rows is only logged.
     */
    @Override
    public void inactivationEvenement(final Evenement evenement)
    {

        String requete = "update evenement set etat = ? where erf = ? AND snm = ?";

        Connection connection = null;
        PreparedStatement pstm = null;

        try
        {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(requete);

            pstm.setInt(1, 0);
            pstm.setString(2, evenement.getIdReference());
            pstm.setString(3, evenement.getIdSituation());

            int ret = pstm.executeUpdate();
            Log.debug(ret + " ligne(s) mise(s) \u00e0 jour - " + requete);

        }
        catch(final SQLException e)
        {
            throw new DAOException(e);
        }
        finally
        {
            DAOUtil.close(connection, pstm, null);
        }

    }

    /**
     * Inserts a situation row with the sid and the user's id only when rechercheSituation finds
     * none, so a call for an existing sid does nothing. The lookup and the insert use two separate
     * connections.
     */
    public void creationSituation(final Situation situation, final PrismCentralUser u) throws Exception
    {
        if(rechercheSituation(situation.getSid()) == null)
        {

            Connection connection = null;
            PreparedStatement pstm = null;

            final String requete = "insert into situation (snm, id_utilisateur) values (?,?)";
            Log.debug(requete);

            try
            {
                connection = daoFactory.getConnection();
                pstm = connection.prepareStatement(requete);

                pstm.setString(1, situation.getSid());
                pstm.setInt(2, u.getId());

                // execute returns false for an insert because it produces no result set, so the
                // logged flag is not a success indicator; a failure surfaces as DAOException.
                boolean ret = pstm.execute();
                Log.debug(ret + " requete insertion situation ok ? " + pstm);

            }
            catch(final SQLException e)
            {
                throw new DAOException(e);
            }
            finally
            {
                DAOUtil.close(connection, pstm, null);
            }
        }
    }

    /**
     * Returns a new Situation carrying only the searched snm when at least one row matches,
     * otherwise null; the selected id_utilisateur column is not read.
     */
    public Situation rechercheSituation(final String snm) throws Exception
    {
        Situation situation = null;
        final String requete = "select snm, id_utilisateur from situation where snm = ?";

        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try
        {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            pstm.setString(1, snm);

            rs = pstm.executeQuery();
            if(rs.first())
            {
                situation = new Situation(snm);
            }
            else
            {
                situation = null;
            }

        }
        catch(final SQLException e)
        {
            throw new DAOException(e);
        }
        finally
        {
            DAOUtil.close(connection, pstm, null);
        }
        return situation;
    }

    /**
     * Returns the next version number: 1 when there is no active version, otherwise the active
     * one's number plus one, so version 3 gives 4.
     */
    public long recupVnmSuivant(final Evenement dernierActif)
    {

        long vnm = 1;
        if(dernierActif != null)
        {
            vnm = dernierActif.getNumVersion() + 1;
        }
        return vnm;
    }


    private void ajouterAttributs(final HashMap<String, String> mapValeurs)
    {
    }

    /**
     * Returns defaut only when the key is absent; a key mapped to null returns null. For example,
     * {"route": null} with default "A1" gives null.
     */
    private String getValeurAttribut(final HashMap<String, String> mapValeurs, final String champ, final String defaut)
    {
        if(mapValeurs.containsKey(champ))
        {
            return mapValeurs.get(champ);
        }
        else
        {
            return defaut;
        }
    }

    /**
     * Inserts one attribut_evenement row per map entry, all under e's kEventid, reusing one
     * prepared statement; a null map does nothing. A failed insert is logged and the loop moves on
     * to the next key, so some attributes may be saved and others not. A failure to get the
     * connection or prepare the statement propagates to the caller.
     */
    private void sauvegardeAttributsEvenement(final Evenement e, final HashMap<String, String> m) throws Exception
    {
        if(m == null)
        {

        }
        else
        {
            Connection connection = null;
            PreparedStatement pstm = null;

            final String requete = "insert into attribut_evenement (k_eventid,champ,valeur) VALUES(?,?,?)";

            try
            {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(requete);

            for(String k: m.keySet())
            {
                try
                {
                    pstm.setLong(1, e.getkEventid());
                    pstm.setString(2, k);
                    pstm.setString(3, m.get(k));

                    Log.debug("Insertion att " + pstm);

                    pstm.execute();
                    pstm.clearParameters();

                }
                catch(SQLException ex)
                {
                    Log.error("Erreur insertion attribut " + k + " -- " + pstm, ex);
                }
            }
            }
            finally
            {
                DAOUtil.close(connection, pstm, null);
            }
        }
    }

    /**
     * Sets e's creation date, in epoch milliseconds, from the sta entry parsed by
     * gls.outils.Date.toDate, but only when sta is present and not empty according to
     * MetierCommun.estVide; otherwise e is unchanged.
     */
    public static void miseAJourDateCreationEvenement(final Evenement e, final Map<String, String> m)
    {
        if(m.containsKey("sta"))
        {
            final String sta = m.get("sta");
            if(!MetierCommun.estVide(sta))
            {
                GLS.getDate();
                e.setDateCreation(gls.outils.Date.toDate(sta).getTimeInMillis());
            }
        }
    }
}
