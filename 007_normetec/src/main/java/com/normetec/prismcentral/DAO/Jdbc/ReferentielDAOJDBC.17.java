package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.model.Bounds;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Point;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismbirtbean.SyntheseTableauBordFrequencePatrouilleV2Bean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueSchemaRoutierBean;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.MarqueVehicule;
import com.normetec.prismcentral.beans.NiveauServicePeriode;

import gls.geometry.Geometry;
import gls.outils.GLS;
import gls.outils.sql.SQL;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.postgis.PGbox2d;
import org.postgis.PGgeometry;
import org.postgis.Polygon;

/**
 * Each method takes its own connection from daoFactory, closes it in finally and wraps any
 * SQLException in a DAOException.
 */
public class ReferentielDAOJDBC implements IReferentielDAO
{
    private DAOFactory                                 daoFactory;
    /**
     * Stays null until the brands are loaded once. rechargerMarqueVehicule relies on that null to
     * tell whether a reload is needed.
     */
    private List<MarqueVehicule>                       marquesVehicules;

    @Override
    public List<String> getNiveauxExploitation( String table )
    {
        // Accepts one identifier made of letters, digits, _ or $, not starting with a digit or $,
        // with an optional single schema prefix. "stats.schema_routier_1" passes; "a.b.c" and "x
        // y" are rejected before any connection is opened.
        if( table != null && !table.matches( "[\\p{L}_][\\p{L}\\p{N}_$]*(\\.[\\p{L}_][\\p{L}\\p{N}_$]*)?" ) )
        {
            throw new IllegalArgumentException( "Nom de table invalide : " + table );
        }

        Connection ex = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try
        {
            ex = daoFactory.getConnection();
            // A table name cannot be a bind parameter, so it is concatenated only after the check
            // above.
            pstm = ex.prepareStatement( "SELECT distinct(niveau_exploitation) FROM " + table + " ORDER BY niveau_exploitation ASC" );
            rs = pstm.executeQuery();

            List<String> niveaux = new ArrayList<String>();
            while( rs.next() )
            {
                niveaux.add( rs.getString( 1 ) );
            }
            return niveaux;
        }
        catch( SQLException e )
        {
            throw new DAOException( e );
        }
        finally
        {
            DAOUtil.close( ex, pstm, rs );
        }
    }

    @Override
    public void rechargerMarqueVehicule()
    {
        // Reloads only a list that was already loaded; an unloaded list stays null until its first
        // load.
        if( marquesVehicules != null )
        {
            chargerMarquesVehicules();
        }
    }

    @Override
    public void deleteZoneSensible( int typeZoneSensible )
    {
        String requete;
        // -1 means every type, so the whole table is emptied.
        if( typeZoneSensible != -1 )
        {
            requete = "DELETE FROM donnees_metier.zone_sensible WHERE code_type_zone_sensible = ?";
        }
        else
        {
            requete = "DELETE FROM donnees_metier.zone_sensible";
        }

        Connection ex = null;
        PreparedStatement pstm = null;

        try
        {
            ex = daoFactory.getConnection();

            pstm = ex.prepareStatement( requete );
            if( typeZoneSensible != -1 )
            {
                pstm.setInt( 1, typeZoneSensible );
            }
            pstm.execute();
        }
        catch( SQLException e )
        {
            throw new DAOException( e );
        }
        finally
        {
            DAOUtil.close( ex, pstm );
        }
    }

    @Override
    public void deleteBarreauxVH()
    {
        String requeteDeleteTronconCircuitExt = "DELETE FROM donnees_metier.troncon_circuit_ext";
        String requeteDeleteDonneesTronconVH = "DELETE FROM vh.donnees_vh_troncon";
        Connection ex = null;
        Statement pstm = null;

        try
        {
            ex = this.daoFactory.getConnection();

            pstm = ex.createStatement();
            ex.prepareStatement( requeteDeleteDonneesTronconVH );
            // The vh table is emptied first. If that delete fails, troncon_circuit_ext is left
            // untouched.
            pstm.execute( requeteDeleteDonneesTronconVH );
            pstm.execute( requeteDeleteTronconCircuitExt );

        }
        catch( SQLException e )
        {
            throw new DAOException( e );
        }
        finally
        {
            DAOUtil.close( ex, pstm );
        }

    }

    /**
     * Builds one bean per troncon of the module's stats table, in query order. Troncons missing
     * from the get_stats_sr result get null percentage, patrols, last passage date and positions.
     */
    @Override
    public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getModuleMetierStatistiqueSchema( ModuleMetier moduleMetier, List<Centre> centres, Timestamp dateDebut, Timestamp dateFin, int bufferSize, int ratioParcours, String axe, boolean dateDernierPassageConnue )
    {
        List<SyntheseTableauBordStatistiqueSchemaRoutierBean> retour = new ArrayList<SyntheseTableauBordStatistiqueSchemaRoutierBean>();
        List<Troncon> troncons = null;

        // Taken once, so every bean of one call carries the same update time.
        Date dateMaj = GregorianCalendar.getInstance().getTime();

        Map<String, Integer> mapPourcentage = new HashMap<String, Integer>();
        Map<String, String[]> mapPatrouillesId = new HashMap<String, String[]>();
        Map<String, Vector<double[]>> mapPositionXs = new HashMap<String, Vector<double[]>>();
        Map<String, Vector<double[]>> mapPositionYs = new HashMap<String, Vector<double[]>>();
        Map<String, Date> mapDerniereDatePAssage = new HashMap<String, Date>();

        troncons = this.getTronconsFromSchemaStats( moduleMetier, centres, axe, false );
        this.getStatModuleMetierSRTronconTempsReel( moduleMetier, centres, axe, bufferSize, mapPourcentage, mapPatrouillesId, mapPositionXs, mapPositionYs, mapDerniereDatePAssage, dateDebut, dateFin, dateDernierPassageConnue );

        for( Troncon troncon : troncons )
        {
            retour.add( new SyntheseTableauBordStatistiqueSchemaRoutierBean( troncon.getId(), troncon.toString(), mapPourcentage.get( troncon.getId() ), -1, mapPatrouillesId.get( troncon.getId() ), mapDerniereDatePAssage.get( troncon.getId() ), dateMaj, mapPositionXs.get( troncon.getId() ), mapPositionYs.get( troncon.getId() ), String.valueOf( troncon.getPrDebut() ), String.valueOf( troncon.getAbscissePrDebut() ), String.valueOf( troncon.getPrFin() ), String.valueOf( troncon.getAbscissePrFin() ), null, null, troncon.getCircuit(), troncon.getClassification(), troncon.getLongueur() ) );
        }

        return retour;
    }

    /**
     * Reads the troncons of stats.schema_routier_<module code>, for example code 3 reads
     * stats.schema_routier_3. It can be filtered by centre names and by axe.
     */
    private List<Troncon> getTronconsFromSchemaStats( ModuleMetier mdouleMetier, List<Centre> centres, String axe, boolean avecGeometry )
    {
        List<Troncon> troncons = new ArrayList<Troncon>();
        Connection ex = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try
        {
            ex = this.daoFactory.getConnection();

            String conditionWhere = "";
            String nomCentreSqlIn = "";
            if( centres != null && centres.size() > 0 )
            {
                for( Centre centre : centres )
                {
                    // Names are quoted and embedded quotes doubled, so L'Isle becomes 'L''Isle'.
                    // Entries are comma separated.
                    nomCentreSqlIn += ( nomCentreSqlIn.equals( "" ) ? "" : "," ) + "'" + centre.getNom().replaceAll( "'", "''" ) + "'";
                }

                conditionWhere = "WHERE centre IN (" + nomCentreSqlIn + ")";
            }
            String axeWhere = "";
            if( axe != null && !"".equals( axe ) )
            {
                axeWhere = "axe = '" + axe.replace( "'", "''" ) + "'";
                // With centres A and B and axe N7 this gives "WHERE centre IN ('A','B') AND axe =
                // 'N7'". With the axe alone it gives " WHERE axe = 'N7'".
                conditionWhere += ( conditionWhere.equals( "" ) ? " WHERE " : " AND " ) + axeWhere;
            }

            String sql = "SELECT * FROM stats.schema_routier_" + mdouleMetier.getCode() + " " + conditionWhere;

            pstm = ex.prepareStatement( sql );
            rs = pstm.executeQuery();

            while( rs.next() )
            {
                Troncon troncon = new Troncon();
                troncon.setId( rs.getString( "oid" ) );
                troncon.setDepartementPrDebut( GLS.getString( rs.getString( "deptd" ), "" ) );
                troncon.setAxe( rs.getString( "axe" ) );
                troncon.setDepartementPrFin( GLS.getString( rs.getString( "deptf" ), "" ) );
                troncon.setPrDebut( rs.getInt( "plod" ) );
                troncon.setPrFin( rs.getInt( "plof" ) );
                troncon.setAbscissePrDebut( rs.getInt( "absd" ) );
                troncon.setAbscissePrFin( rs.getInt( "absf" ) );
                troncon.setCircuit( rs.getString( "centre" ) );
                troncon.setClassification( rs.getString( "niveau_exploitation" ) );

                // A NULL longueur reads as 0 through getInt. -1 is stored only when reading the
                // column throws, for instance when the column is absent.
                try
                {
                    troncon.setLongueur( rs.getInt( "longueur" ) );
                }
                catch( Exception e )
                {
                    troncon.setLongueur( -1 );
                }

                if( avecGeometry )
                {
                    try
                    {
                        float[][] coordonnees = null;
                        coordonnees = Geometry.getPointsToFloat( (PGgeometry) rs.getObject( "coordonnees" ) );

                        if( coordonnees != null )
                        {
                            // Row 0 holds the x values and row 1 the y values. The start point is
                            // index 0 and the end point is the last index of the x row.
                            troncon.setPointDebut( new Point( coordonnees[0][0], coordonnees[1][0] ) );
                            troncon.setPointFin( new Point( coordonnees[0][coordonnees[0].length - 1], coordonnees[1][coordonnees[0].length - 1] ) );

                            troncon.setX( coordonnees[0] );
                            troncon.setY( coordonnees[1] );
                        }
                        else
                        {
                            // Troncon sans géométrie
                            troncon.setPointDebut( null );
                            troncon.setPointFin( null );
                            troncon.setX( null );
                            troncon.setY( null );
                        }
                    }
                    catch( Exception e )
                    {
                        troncon.setX( null );
                        troncon.setY( null );
                        troncon.setPointDebut( null );
                        troncon.setPointFin( null );
                        Log.error( "ERREUR COORDONNEES TRONCONS", e );
                    }
                }
                troncons.add( troncon );
            }
        }
        catch( SQLException e1 )
        {
            throw new DAOException( e1 );
        }
        finally
        {
            DAOUtil.close( ex, pstm, rs );
        }
        return troncons;
    }

    /**
     * Fills the five maps in place from stats.get_stats_sr, keyed by troncon id as text. A troncon
     * absent from the result gets no key at all.
     */
    private void getStatModuleMetierSRTronconTempsReel( ModuleMetier moduleMetier,
            List<Centre> centres, String axe, int bufferSize,
            Map<String, Integer> mapPourcentage,
            Map<String, String[]> mapPatrouillesId,
            Map<String, Vector<double[]>> mapPositionXs,
            Map<String, Vector<double[]>> mapPositionYs,
            Map<String, Date> mapDerniereDatePAssage,
            Timestamp dateDebut, Timestamp dateFin, boolean dateDernierPassageConnue )
    {
        Connection ex = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try
        {
            ex = this.daoFactory.getConnection();

            pstm = ex.prepareStatement( "SELECT * FROM stats.get_stats_sr(?,?,?,?,?,?,?)" );

            String centresNomSQL = "";
            if( centres != null && centres.size() > 0 )
            {
                for( Centre centre : centres )
                {
                    centresNomSQL += ( centresNomSQL.equals( "" ) ? "" : "," ) + "'" + centre.getNom().replace( "'", "''" ) + "'";
                }
                String centreWhere = "centre IN (" + centresNomSQL + ")";

                centresNomSQL = centreWhere;
            }
            String axeWhere = "";
            if( axe != null && !"".equals( axe ) )
            {
                axeWhere = "axe = '" + axe.replace( "'", "''" ) + "'";
            }

            // Les trois % sont remplacés par la condition sur les centres, le AND éventuel et la condition sur l'axe
            String conditionWhere = axeWhere.equals( "" ) && centresNomSQL.equals( "" ) ? null : "oid IN (SELECT oid FROM stats.schema_routier_" + moduleMetier.getCode() + " WHERE % % % )";

            if( conditionWhere != null )
            {
                conditionWhere = conditionWhere.replaceFirst( "%", centresNomSQL );
                if( !axeWhere.equals( "" ) && !centresNomSQL.equals( "" ) )
                {
                    conditionWhere = conditionWhere.replaceFirst( "%", "AND " );
                }
                else
                {
                    conditionWhere = conditionWhere.replaceFirst( "%", "" );
                }

                conditionWhere = conditionWhere.replaceFirst( "%", axeWhere );
            }

            pstm.setInt( 1, moduleMetier.getCode() );
            pstm.setTimestamp( 2, dateDebut );
            pstm.setTimestamp( 3, dateFin );
            // With neither centres nor axe the fourth argument is SQL NULL, not an empty string.
            pstm.setString( 4, conditionWhere );
            pstm.setInt( 5, bufferSize + 5 );

            pstm.setObject( 6, 1, Types.NUMERIC );
            pstm.setBoolean( 7, dateDernierPassageConnue );

            // DEBUG
             Log.debug( pstm );

            rs = pstm.executeQuery();
            String derniersPassages[];

            while( rs.next() )
            {
                // Reset on every row, so a row whose patrol array is NULL stores null rather than
                // the previous row's patrols.
                derniersPassages = null;

                Array arrayIdPatrouilles = rs.getArray( "patrouille_id" );
                if( arrayIdPatrouilles != null )
                {
                    // The cast expects the driver to return a String[]; a ClassCastException is
                    // not an SQLException and leaves the method unwrapped.
                    derniersPassages = (String[]) arrayIdPatrouilles.getArray();
                }

                // The key is the integer id turned to text (42 gives "42"). It must equal the oid
                // text of the stats table for getModuleMetierStatistiqueSchema to match rows.
                String tronocnID = String.valueOf( rs.getInt( "id_troncon" ) );

                mapPatrouillesId.put( tronocnID, derniersPassages );
                mapPourcentage.put( tronocnID, rs.getInt( "pourcentage" ) );

                Date dateDernierPassage = rs.getTimestamp( "date_dernier_passage" );
                mapDerniereDatePAssage.put( tronocnID, dateDernierPassage );

                // If reading the untraversed geometry throws, the troncon still gets a percentage,
                // patrols and date, but no entry in either position map.
                try
                {
                    Vector<double[]> xsML = new Vector<double[]>();
                    Vector<double[]> ysML = new Vector<double[]>();

                    Vector<Vector<Point2D.Double>> coordPArGeometry = SQL.getPoints2DByGeometry( SQL.getChampGeometry( rs.getObject( "geom_non_parcourue" ) ) );

                    // Each part of the geometry becomes one x array and one y array at the same
                    // index, so xsML.get(k) and ysML.get(k) describe the same line.
                    for( int k = 0; k < coordPArGeometry.size(); k++ )
                    {
                        Vector<Point2D.Double> coord = coordPArGeometry.get( k );

                        int nbPoint = coord.size();
                        double[] x = new double[nbPoint];
                        double[] y = new double[nbPoint];

                        for( int i = 0; i < nbPoint; i++ )
                        {
                            x[i] = coord.get( i ).x;
                            y[i] = coord.get( i ).y;
                        }

                        xsML.add( x );
                        ysML.add( y );
                    }

                    mapPositionXs.put( tronocnID, xsML );
                    mapPositionYs.put( tronocnID, ysML );
                }
                catch( Exception e )
                {
                }
            }

        }
        catch( SQLException e1 )
        {
            throw new DAOException( e1 );
        }
        finally
        {
            DAOUtil.close( ex, pstm, rs );
        }
    }

    @Override
    public Rectangle2D getExtentTroncons( List<String> tronconsId )
    {
        // st_expand widens the extent by 0.01 on every side, in the units of the coordonnees
        // column.
        String requete = "SELECT st_expand(st_extent(coordonnees),0.01) AS extent FROM stats.schema_routier_1000 ";

        if( tronconsId != null && tronconsId.size() > 0 )
        {
            requete += " WHERE oid IN ?";
        }

        Connection ex = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try
        {
            ex = daoFactory.getConnection();

            pstm = ex.prepareStatement( requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );

            if( tronconsId != null && tronconsId.size() > 0 )
            {
                pstm.setArray( 1, ex.createArrayOf( "text", tronconsId.toArray() ) );
            }

            rs = pstm.executeQuery();

            // No row gives null.
            if( !rs.first() )
            {
                return null;
            }
            Object obj = rs.getObject( "extent" );

            // An empty selection yields a NULL extent, which also gives null.
            if( obj == null || !( obj instanceof PGbox2d ) )
            {
                return null;
            }
            Bounds b = new Bounds();

            PGbox2d ext = (PGbox2d) obj;

            new Polygon();

            // The line runs between the upper-right and lower-left corners. getBounds2D turns it
            // into a rectangle with non-negative width and height.
            Rectangle2D r = new Line2D.Double( new Point2D.Double( ext.getURT().getX(), ext.getURT().getY() ), new Point2D.Double( ext.getLLB().getX(), ext.getLLB().getY() ) )
                    .getBounds2D();

            Log.debug( r.getHeight() + r.getWidth() );
            b.setMaxx( ext.getURT().getX() );
            b.setMinx( ext.getLLB().getX() );

            b.setMaxy( ext.getURT().getY() );
            b.setMiny( ext.getLLB().getY() );

            return r;

        }
        catch( SQLException e )
        {
            throw new DAOException( e );
        }
        finally
        {
            DAOUtil.close( ex, pstm, rs );
        }
    }

    @Override
    public List<NiveauServicePeriode> getNiveauxServicePeriodes( long id )
    {
        List<NiveauServicePeriode> list = new ArrayList<NiveauServicePeriode>();
        Connection ex = null;

        PreparedStatement pstm = null;
        ResultSet rs = null;
        try
        {
            ex = daoFactory.getConnection();

            // Rows come ordered by id_niveau_service.
            pstm = ex.prepareStatement( "SELECT id_periode, id_niveau_service, date_debut, date_fin FROM prism.niveau_service_periode ORDER BY id_niveau_service" );

            rs = pstm.executeQuery();

            while( rs.next() )
            {
                NiveauServicePeriode liste = new NiveauServicePeriode();
                liste.setId( rs.getInt( "id_periode" ) );
                liste.setNiveauServiceId( rs.getInt( "id_niveau_service" ) );
                liste.setDateDebut( rs.getTimestamp( "date_debut" ) );
                liste.setDateFin( rs.getTimestamp( "date_fin" ) );
                list.add( liste );
            }
        }

        catch( SQLException e1 )
        {
            throw new DAOException( e1 );
        }
        finally
        {
            DAOUtil.close( ex, pstm, rs );
        }
        return list;
    }

    /**
     * Reports, for each slip road troncon, the passages recorded in the window that runs from
     * 04:30 on the day of dateDebutInit to 04:30 on the next day.
     */
    @Override
    public List<SyntheseTableauBordFrequencePatrouilleV2Bean> getFrequencePatrouilleV2Troncons( Circuit circuit, Timestamp dateDebutInit,  int bufferSize, double ratioParcours )
    {
        List<SyntheseTableauBordFrequencePatrouilleV2Bean> retour = new ArrayList<SyntheseTableauBordFrequencePatrouilleV2Bean>();
        List<Troncon> troncons = null;

        troncons = this.getTronconsFromSchemaRoutier( null, false, "TYPE = 'BRETELLE'" );
        Map<String, Troncon> tronconsUnique = new HashMap<String, Troncon>();
        
        // On déduplique les tronçons par identifiant
        for( Troncon t : troncons )
        {
        	tronconsUnique.put( t.getId(), t );
        }
        
        Timestamp dateDebut = dateDebutInit;
        dateDebut.setHours( 4 );
        dateDebut.setMinutes( 30 );
        dateDebut.setSeconds( 0 );
        
        Timestamp dateFin = dateDebutInit;
        dateFin.setHours( 4 );
        dateFin.setMinutes( 30 );
        dateFin.setSeconds( 0 );
        
        
        Calendar cal = Calendar.getInstance();
        cal.setTime( dateDebutInit );
        cal.set( Calendar.MINUTE, 30 ); 
        cal.set( Calendar.SECOND, 0 ); 
        cal.set( Calendar.HOUR_OF_DAY, 4 ); 
        
        Calendar calFin = Calendar.getInstance();
        calFin.setTime( dateDebutInit );
        // The day is added before the time is set. Calendar carries month and year ends, so the
        // last day of a month rolls to the first of the next.
        calFin.add( Calendar.DATE, 1 );
        calFin.set( Calendar.MINUTE, 30 ); 
        calFin.set( Calendar.SECOND, 0 ); 
        calFin.set( Calendar.HOUR_OF_DAY, 4 ); 

        
        Map<String, List<Date>> mapDatesHeuresPassage = new HashMap<String, List<Date>>();
        Connection ex = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try
        {
            ex = this.daoFactory.getConnection();

            pstm = ex.prepareStatement("SELECT z.description, h.date FROM " 
            							+"donnees_metier.zone_sensible_hist h, donnees_metier.zone_sensible z " 
            							+"WHERE z.id = h.id_zone AND date > ?  AND date <?" );
            pstm.setTimestamp(1, new Timestamp(cal.getTimeInMillis()));
            pstm.setTimestamp(2, new Timestamp(calFin.getTimeInMillis()));
            
            
            rs = pstm.executeQuery();

            while( rs.next() )
            {
            	// The zone description serves as the troncon key. It is matched against
            	// getTronconId, which comes from the chaussee column.
            	String tronconId = rs.getString("description");
            	Timestamp date = rs.getTimestamp("date");
            	List<Date> dates = mapDatesHeuresPassage.get(tronconId);
            	if ( dates == null ) 
            	{
            		dates = new ArrayList<Date>();
            		mapDatesHeuresPassage.put(tronconId, dates);
            	}
            	dates.add(new Date(date.getTime()));
            }

        }
        catch( SQLException e1 )
        {
            throw new DAOException( e1 );
        }
        finally
        {
            DAOUtil.close( ex, pstm, rs );
        }

        for( Troncon troncon : tronconsUnique.values() )
        {
            // A troncon with no passage in the window gets a null list, not an empty one.
            retour.add( new SyntheseTableauBordFrequencePatrouilleV2Bean( troncon.getId(), troncon.getTronconId(), mapDatesHeuresPassage.get(troncon.getTronconId() ) ) );
        }

        return retour;

    }
    
    /**
     * whereCondition is always appended as raw SQL after WHERE or AND, so it must be a complete,
     * non-empty condition. With no centres and "TYPE = 'BRETELLE'" the query is "SELECT * FROM
     * donnees_metier.schema_routier WHERE TYPE = 'BRETELLE'".
     */
    private List<Troncon> getTronconsFromSchemaRoutier( List<Centre> centres, boolean avecGeometry, String whereCondition )
    {
        List<Troncon> troncons = new ArrayList<Troncon>();
        Connection ex = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try
        {
            ex = this.daoFactory.getConnection();

            String nomCentreSqlIn = "";
            if( centres != null && centres.size() > 0 )
            {
                for( Centre centre : centres )
                {
                    nomCentreSqlIn += ( nomCentreSqlIn.equals( "" ) ? "" : "," ) + "'" + centre.getNom().replaceAll( "'", "''" ) + "'";
                }

                nomCentreSqlIn = " WHERE centre IN (" + nomCentreSqlIn + ")";
            }

            String sql = "SELECT * FROM donnees_metier.schema_routier " + nomCentreSqlIn;
            sql += ( nomCentreSqlIn.equals( "" ) ? "WHERE " : " AND " ) + whereCondition;

            pstm = ex.prepareStatement( sql );
            rs = pstm.executeQuery();

            while( rs.next() )
            {
                Troncon troncon = new Troncon();
                troncon.setId( rs.getString( "oid" ) );
                troncon.setDepartementPrDebut( GLS.getString( rs.getString( "deptd" ), "" ) );
                troncon.setAxe( rs.getString( "axe" ) );
                troncon.setDepartementPrFin( GLS.getString( rs.getString( "deptf" ), "" ) );
                troncon.setPrDebut( rs.getInt( "plod" ) );
                troncon.setPrFin( rs.getInt( "plof" ) );
                troncon.setAbscissePrDebut( rs.getInt( "absd" ) );
                troncon.setAbscissePrFin( rs.getInt( "absf" ) );
                troncon.setCircuit( rs.getString( "centre" ) );
                troncon.setClassification( rs.getString( "niveau_exploitation" ) );
                // This value, not the oid, is the key used to match zone passages.
                troncon.setTronconId( rs.getString( "chaussee" ) );

                try
                {
                    troncon.setLongueur( rs.getInt( "longueur" ) );
                }
                catch( Exception e )
                {
                    troncon.setLongueur( -1 );
                }

                if( avecGeometry )
                {
                    try
                    {
                        float[][] coordonnees = null;
                        coordonnees = Geometry.getPointsToFloat( (PGgeometry) rs.getObject( "coordonnees" ) );

                        if( coordonnees != null )
                        {
                            troncon.setPointDebut( new Point( coordonnees[0][0], coordonnees[1][0] ) );
                            troncon.setPointFin( new Point( coordonnees[0][coordonnees[0].length - 1], coordonnees[1][coordonnees[0].length - 1] ) );

                            troncon.setX( coordonnees[0] );
                            troncon.setY( coordonnees[1] );
                        }
                        else
                        {
                            // Troncon sans géométrie
                            troncon.setPointDebut( null );
                            troncon.setPointFin( null );
                            troncon.setX( null );
                            troncon.setY( null );
                        }
                    }
                    catch( Exception e )
                    {
                        troncon.setX( null );
                        troncon.setY( null );
                        troncon.setPointDebut( null );
                        troncon.setPointFin( null );
                        Log.error( "ERREUR COORDONNEES TRONCONS", e );
                    }
                }
                troncons.add( troncon );
            }

        }
        catch( SQLException e1 )
        {
            throw new DAOException( e1 );
        }
        finally
        {
            DAOUtil.close( ex, pstm, rs );
        }
        return troncons;
    }
    


}
