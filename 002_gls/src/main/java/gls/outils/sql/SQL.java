/*
 * Builds SQL statement text as plain strings: INSERT, UPDATE and DELETE statements, WHERE, IN,
 * ORDER BY and LIMIT clauses, quoted literals, date conversions and PostGIS geometry or box
 * expressions. It also reads typed column values from DataSet rows, falling back to a default
 * value. Literal builders return the unquoted keyword null (CHAMP_VIDE) when they have no value,
 * so their output can be placed straight into VALUES or SET lists. For prepared statements,
 * getRequeteInsertionPS and getRequeteModificationPS emit "?" placeholders, and the matching
 * initialisation methods bind values through TableSQL in the same order, so both calls must get
 * the same champs and valeurs arrays. Apart from a lazily created singleton, every member is
 * static and the class keeps no state.
 */
package gls.outils.sql;

import gls.geometry.GeoPoint;
import gls.geometry.Geometry;
import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.Nombre;

import i2.application.banco.db.DataSet;

import java.awt.geom.Point2D;
import java.sql.PreparedStatement;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import org.postgis.ComposedGeom;
import org.postgis.LineString;
import org.postgis.MultiLineString;
import org.postgis.PGbox2d;
import org.postgis.PGgeometry;
import org.postgis.Point;
import org.postgis.Polygon;

public class SQL
{
    /**
     * Set on the first call to instanceOf and returned by every later call; the class has no
     * instance fields beyond this one.
     */
    private static SQL instance;

    public static String ERREUR_BASE_CONTRAINTE_INTEGRITE = "viole la contrainte";

    public static String ERREUR_BASE_CONTRAINTE_UNIQUE = "contrainte unique";

    // REQUETES
    public static final String ENTETE_SELECT = "SELECT ";

    public static final String ENTETE_INSERT = "INSERT INTO ";

    public static final String ENTETE_UPDATE = "UPDATE ";

    /**
     * Has no FROM of its own: getRequeteSuppression appends SQL_FROM after it, giving "DELETE
     * FROM " with a double space.
     */
    public static final String ENTETE_DELETE = "DELETE ";

    // TO CHAR
    public static final String SQL_TO_CHAR = " to_char";

    /**
     * Operator and keyword constants carry surrounding spaces, so they can be concatenated
     * directly between identifiers and values with no extra separator.
     */
    public static final String SQL_EGAL = " = ";

    public static final String SQL_DIFFERENT = " <> ";

    public static final String SQL_AND = " AND ";

    public static final String SQL_OR = " OR ";

    public static final String SQL_IN = " IN ";

    // REQUETES

    public static final String SQL_FROM = " FROM ";

    public static final String SQL_WHERE = " WHERE ";

    public static final String SQL_ORDER_BY = " ORDER BY ";

    public static final String SQL_LIMIT = " LIMIT ";

    public static final String SQL_DESC = " DESC ";

    // SCRIPTS
    public static final String SQL_TO_DATE = "to_date";

    public static final String SQL_TO_TIMESTAMP = "to_timestamp";

    public static final String SQL_LOWER = "lower";

    public static final String SQL_TRANSLATE = "translate";

    public static final String SQL_TIMESTAMP = " timestamp ";

    /**
     * JDBC parameter marker; one is emitted for each bound field and bound later by 1-based index.
     */
    public static final String SQL_VALEUR_PREPAREDSTATEMENT = "?";

    public static final String SQL_IS_NOT_NULL = " is not null ";

    /**
     * These formats are database to_char, to_date and to_timestamp patterns placed inside SQL
     * text, not java.text patterns.
     */
    public static final String FORMAT_DATE_COMPLETE_DATEX = "DDMMYYYYHH24MI";

    public static final String FORMAT_DATE_COMPLETE = "YYYYMMDDHH24MISS";

    /**
     * Used by getIntervalJourTimestampSQL, which appends HEURE_MIN or HEURE_MAX to a DD/MM/YYYY
     * day to fill the time part.
     */
    public static final String FORMAT_DATE_COMPLETE_ORACLE = "DD/MM/YYYY HH24:MI:SS";

    public static final String FORMAT_DATE_JOUR_ORACLE = "DD/MM/YYYY";

    public static final String FORMAT_DATE_HEURE_ORACLE = "HH24:MI";

    public static final String FORMAT_DATE_JOUR = "DD/MM/YYYY";

    /**
     * Unquoted SQL keyword, so placing it in a VALUES or SET list writes SQL NULL rather than the
     * text 'null'.
     */
    public static final String CHAMP_VIDE = "null";

    public static final String HEURE_MIN = "00:00:00";

    public static final String HEURE_MAX = "23:59:59";

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static SQL instanceOf()
    {
        if (instance == null)
        {
            instance = new SQL();
        }
        return instance;
    }

    // Constructeur de la classe
    private SQL()
    {

    }

    // RECUP REQUETES

    public static String getRequeteInsertion(TableSQL table, String[] donnees)
    {
        return getRequeteInsertion(table, donnees, false);
    }

    public static String getRequeteInsertion(TableSQL table, String[] donnees,
            boolean ajouterFinInstruction)
    {
        // Field names come from table.getChamps(). The donnees must already be SQL literals, for
        // example from getStringSQL, and must follow the same order, because they are joined
        // verbatim.
        return getRequeteInsertion(table.getNom(), table.getChamps(), donnees, ajouterFinInstruction);
    }

    public static String getRequeteInsertion(String table, String[] champs, String[] valeurs)
    {
        return getRequeteInsertion(table, champs, valeurs, false);
    }

    public static String getRequeteInsertion(String table, String[] champs, String[] valeurs,
            boolean ajouterFinInstruction)
    {
        // Example: table t, champs {a,b}, valeurs {1,'x'} and true give "INSERT INTO t (a,b)
        // VALUES (1,'x');" once GLS.getString joins each array with commas.
        return ENTETE_INSERT.concat(table).concat(" (").concat(GLS.getString(champs, ","))
                .concat(") VALUES (").concat(GLS.getString(valeurs, ",").concat(")")
                        .concat(ajouterFinInstruction ? ";" : ""));
    }

    public static String getRequeteInsertionPS(TableSQL table, String[] champs, String[] valeurs,
            boolean ajouterFinInstruction) throws Exception
    {
        // Emits one "?" per entry of champs rather than per table field. The values are bound
        // afterwards by initialisationValeursInsertionPreparedStatement with the same champs and
        // valeurs arrays.
        return ENTETE_INSERT.concat(table.getNom()).concat(" (").concat(GLS.getString(champs, ","))
                .concat(") VALUES (")
                .concat(GLS.getString(getValeursPreparedStatement(champs.length), ",").concat(")")
                        .concat(ajouterFinInstruction ? ";" : ""));
    }

    public static void initialisationValeursInsertionPreparedStatement(
            PreparedStatement preparedStatement, TableSQL table, String[] champs,
            String[] valeurs) throws Exception
    {
        // Binding is done entirely by TableSQL.getScriptChamps. The statement must come from
        // getRequeteInsertionPS built with the same champs order, so each value lands on its
        // placeholder.
        table.getScriptChamps(preparedStatement, champs, valeurs);
    }

    /**
     * Returns nbChamps copies of "?"; zero gives an empty array and so an empty VALUES list.
     */
    private static String[] getValeursPreparedStatement(int nbChamps)
    {
        String[] valeursPreparedStatement = new String[nbChamps];
        for (int i = 0; i < nbChamps; i++)
        {
            valeursPreparedStatement[i] = SQL_VALEUR_PREPAREDSTATEMENT;
        }
        return valeursPreparedStatement;
    }

    public static String getRequeteModification(TableSQL table, String[] donnees)
    {
        return getRequeteModification(table, donnees, false);
    }

    public static String getToChar(TableSQL table, String champ, String format)
    {
        // The field is qualified with its table through getChampAvecTable before it is wrapped.
        return getToChar(table.getChampAvecTable(champ), format);
    }

    public static String getToChar(String champ, String format)
    {
        // Example: champ d with format DD/MM/YYYY gives " to_char(d,'DD/MM/YYYY') ". The format is
        // inserted between quotes unchanged.
        return SQL_TO_CHAR.concat("(").concat(champ).concat(",'").concat(format).concat("') ");
    }

    public static String getRequeteSuppressionParCle(TableSQL table, String valeurCle,
            boolean ajouterFinInstruction)
    {
        // The condition is the table key compared with valeurCle, built by
        // TableSQL.getScriptEgaliteChamp.
        return getRequeteSuppression(table,
                table.getScriptEgaliteChamp(table.getCle(), valeurCle),
                ajouterFinInstruction);
    }

    public static String getRequeteSuppression(TableSQL table, String where,
            boolean ajouterFinInstruction)
    {
        // The where text follows WHERE directly and unchanged, so it must be a non-empty
        // condition.
        return ENTETE_DELETE.concat(SQL_FROM).concat(table.getNom()).concat(SQL_WHERE)
                .concat(where).concat(ajouterFinInstruction ? ";" : "");
    }

    /**
     * The valeurs array is positional: valeurs[i] pairs with table.getChamp(i), so it needs at
     * least getNbChamps entries, each already a SQL literal. The key field is left out of SET and
     * used only in the WHERE clause, with the value found at getIndiceCle().
     */
    public static String getRequeteModification(TableSQL table, String[] valeurs,
            boolean ajouterFinInstruction)
    {
        // on recupere la valeur de la cle
        String requete = ENTETE_UPDATE.concat(table.getNom()).concat(" SET ");
        Vector<String> liste = new Vector<String>();
        for (int i = 0; i < table.getNbChamps(); i++)
        {

            String champ = table.getChamp(i);
            String valeur = valeurs[i];
            if (!table.estCle(champ))
            {
                liste.add(champ.concat(SQL_EGAL).concat(valeur));
            }
        }

        requete += GLS.getString(liste, ",");
        // Any failure while reading the key name or its value, such as an index outside valeurs,
        // is logged and then rethrown as IllegalStateException with the original cause.
        try
        {
            requete += (" WHERE " + table.getCle() + " = "
                    + valeurs[table.getIndiceCle()]);
        }
        catch (Exception e)
        {
            GLS.getLogs().error("ERREUR INDICE CLE IMPOSSIBLE A RECUPERER");
            throw new IllegalStateException("ERREUR INDICE CLE IMPOSSIBLE A RECUPERER", e);
        }

        if (ajouterFinInstruction)
        {
            requete += ";";
        }
        return requete;
    }

    /**
     * Walks champs instead of the table's whole field list. It emits "field = ?" for each non-key
     * field and then "key = ?" last. Parameter order is therefore the non-key fields in champs
     * order, then the key, the same order initialisationValeursModificationPreparedStatement
     * binds.
     */
    public static String getRequeteModificationPS(TableSQL table, String[] champs,
            String[] valeurs, boolean ajouterFinInstruction)
    {
        String requete = ENTETE_UPDATE.concat(table.getNom()).concat(" SET ");
        Vector<String> liste = new Vector<String>();
        for (int i = 0; i < champs.length; i++)
        {

            String champ = champs[i];
            if (!table.estCle(champ))
            {
                liste.add(champ.concat(SQL_EGAL).concat(SQL_VALEUR_PREPAREDSTATEMENT));
            }
        }

        requete += GLS.getString(liste, ",");
        // When the table has no key, no WHERE clause is added and the UPDATE applies to every row.
        if (!GLS.estVide(table.getCle()))
        {
            try
            {
                requete += (" WHERE " + table.getCle() + " = " + SQL_VALEUR_PREPAREDSTATEMENT);
            }
            catch (Exception e)
            {
                GLS.getLogs().error("ERREUR INDICE CLE IMPOSSIBLE A RECUPERER");
            }
        }

        if (ajouterFinInstruction)
        {
            requete += ";";
        }
        return requete;
    }

    /**
     * Binds parameters in the order getRequeteModificationPS wrote its placeholders. The key value
     * is read from valeurs at table.getIndiceCle(), a table field position, so champs and valeurs
     * must follow the table's field order for the key to be found there.
     */
    public static void initialisationValeursModificationPreparedStatement(
            PreparedStatement preparedStatement, TableSQL table, String[] champs, String[] valeurs)
    {

        // on recupere la valeur de la cle
        String requete = ENTETE_UPDATE.concat(table.getNom()).concat(" SET ");
        Vector<String> liste = new Vector<String>();
        // JDBC parameter indexes start at 1. This counter advances only for non-key fields, so
        // afterwards it already points to the key's slot.
        int indiceChamp = 1;
        for (int i = 0; i < champs.length; i++)
        {

            String champ = champs[i];
            String valeur = valeurs[i];
            if (!table.estCle(champ))
            {
                table.getScriptChamp(preparedStatement, champ, indiceChamp++, valeur);
            }
        }

        requete += GLS.getString(liste, ",");
        if (!GLS.estVide(table.getCle()))
        {
            try
            {
                // Example: champs {id(key), a, b} binds a at 1 and b at 2, then the key at 3, with
                // no further increment needed.
                table.getScriptChamp(preparedStatement, table.getCle(), indiceChamp,
                        valeurs[table.getIndiceCle()]);

            }
            catch (Exception e)
            {
                // The failure is only logged: the method returns normally, and the key parameter
                // stays unbound.
                GLS.getLogs().error("ERREUR INDICE CLE IMPOSSIBLE A RECUPERER");
            }
        }

    }

    /**
     * Binds valeurs[i] at index i+1 using typeChamp[i] as its type, with an empty field name.
     * typeChamp needs at least as many entries as valeurs.
     */
    public static void initialisationValeursSelectionPreparedStatement(
            PreparedStatement preparedStatement, Object[] valeurs, int[] typeChamp)
    {

        for (int i = 0; i < valeurs.length; i++)
        {
            TableSQL.getScriptChamp(preparedStatement, "", i + 1, valeurs[i], typeChamp[i]);
        }
    }

    /**
     * Example: LLB (1,2) and URT (3,4) give "'BOX(1.0 2.0,3.0 4.0)'::box2d". A null box gives an
     * empty string, not CHAMP_VIDE.
     */
    public static String getChampBox2D(PGbox2d pgbox2d)
    {
        String planCarto = "";
        if (pgbox2d != null)
        {
            planCarto = "'BOX(" + pgbox2d.getLLB().x + " " + pgbox2d.getLLB().y + "," + pgbox2d.getURT().x + " "
                    + pgbox2d.getURT().y + ")'::box2d";
        }
        return planCarto;
    }

    public static String getChampBox3D(PGbox2d pgbox2d)
    {
        // Reads the corners with no null check, so a null box raises NullPointerException.
        return getChampBox3D(pgbox2d.getLLB().x, pgbox2d.getLLB().y, pgbox2d.getURT().x, pgbox2d.getURT().y);
    }

    public static String getChampBox3D(GeoPoint point1, GeoPoint point2)
    {
        return getChampBox3D(point1.getX(), point1.getY(), point2.getX(), point2.getY());
    }

    public static String getChampBox3D(String x1, String y1, String x2, String y2)
    {
        // Each coordinate string is converted by Nombre.getNombre, with 0 as its second argument.
        return getChampBox3D(Nombre.getNombre(x1, 0), Nombre.getNombre(y1, 0), Nombre.getNombre(x2, 0),
                Nombre.getNombre(y2, 0));
    }

    public static String getChampBox3D(double x1, double y1, double x2, double y2)
    {
        String planCarto = "";
        // The SRID is fixed at 32630 here, unlike the point and line builders, which take epsg.
        // Example: (1,2,3,4) gives "st_setsrid(CAST('BOX3D(1.0 2.0,3.0 4.0)' As box3d),32630)".
        planCarto = "st_setsrid(CAST('BOX3D(" + x1 + " " + y1 + "," + x2 + " " + y2 + ")' As box3d),32630)";
        return planCarto;
    }

    public static String getChampBox2D(GeoPoint point1, GeoPoint point2)
    {
        String planCarto = "";
        // If either corner is null, the result is an empty string.
        if (point1 != null && point2 != null)
        {
            planCarto = "'BOX(" + point1.getX() + " " + point1.getY() + "," + point2.getX() + " " + point2.getY() + ")'::box2d";
        }
        return planCarto;
    }

    public static String getChampBox2D(Point point1, Point point2)
    {
        String planCarto = "";
        if (point1 != null && point2 != null)
        {
            planCarto = "'BOX(" + point1.x + " " + point1.y + "," + point2.x + " " + point2.y + ")'::box2d";
        }
        return planCarto;
    }

    /**
     * Unwraps the JDBC PGgeometry value. A null column yields a point at (0,0) instead of null,
     * and a non-point geometry fails the cast with ClassCastException.
     */
    public static Point getChampGeometryPoint(Object obj)
    {
        Point point = null;
        if (obj != null)
        {
            point = (Point) ((PGgeometry) obj).getGeometry();
        }
        else
        {
            point = new Point(0.0, 0.0);
        }
        return point;
    }

    public static String getChampGeometryPoint(String point)
    {
        // Overloads without an epsg argument use 32630.
        return getChampGeometryPoint(point, 32630);
    }

    public static String getChampGeometryPoint(String point, int epsg)
    {
        // The coordinate text is parsed by the GeoPoint constructor before formatting.
        return getChampGeometryPoint(new GeoPoint(point), epsg);
    }

    public static String getChampGeometryPoint(GeoPoint point, int epsg)
    {
        // A null point gives CHAMP_VIDE, so SQL NULL is written in its place.
        if (point != null)
        {
            return getChampGeometryPoint(point.getX(), point.getY(), epsg);
        }
        return SQL.CHAMP_VIDE;
    }

    public static String getChampGeometryPoint(GeoPoint point)
    {
        if (point != null)
        {
            return getChampGeometryPoint(point.getX(), point.getY(), 32630);
        }
        return SQL.CHAMP_VIDE;
    }

    public static String getChampGeometryPoint(Point point)
    {
        // Reads x and y directly, with no null check.
        return getChampGeometryPoint(point.x, point.y, 32630);
    }

    public static String getChampGeometryPoint(String x, String y)
    {
        return getChampGeometryPoint(Nombre.getNombre(x, 0), Nombre.getNombre(y, 0), 32630);
    }

    /**
     * Example: separator "-" gives DD-MM-YYYY. An empty separator falls back to FORMAT_DATE_JOUR.
     */
    public static String getFormatDateJour(String separateur)
    {
        if (!GLS.estVide(separateur))
        {
            return "DD".concat(separateur).concat("MM").concat(separateur).concat("YYYY");
        }
        else
        {
            return SQL.FORMAT_DATE_JOUR;
        }
    }

    /**
     * Turns a DataSet column into SQL expression text that can be written back: the raw object is
     * read with a null default and dispatched on its runtime class. Point objects and point
     * PGgeometry become st_geometryfromtext with SRID 32630, and PGbox2d becomes a box2d literal.
     * Every other case returns CHAMP_VIDE, including lines, other types and null.
     */
    public static String getChampGeometrySQL(DataSet data, String champ)
    {

        Object objet = SQL.getObject(data, champ, null);
        GLS.getLogs().debug("GEOMETRY " + objet);
        if (objet != null)
        {
            GLS.getLogs().debug("GEOMETRY TYPE " + objet.getClass().getSimpleName());
            if (objet instanceof Point)
            {

                return getChampGeometryPoint((Point) objet);
            }
            else if (objet instanceof PGbox2d)
            {

                return getChampBox2D((PGbox2d) objet);

            }
            else if (objet instanceof PGgeometry)
            {

                // type 1 : point, type 2 : ligne
                if (((PGgeometry) objet).getGeometry().getType() == 1)
                {

                    // The inner call unwraps the PGgeometry into a Point; the outer call formats
                    // that Point with the default SRID.
                    return getChampGeometryPoint(getChampGeometryPoint(objet));
                }
                else if (((PGgeometry) objet).getGeometry().getType() == 2)
                {
                    return CHAMP_VIDE;
                }
                else
                {
                    return CHAMP_VIDE;
                }
            }
            else
            {
                return CHAMP_VIDE;
            }
        }

        return CHAMP_VIDE;
    }

    public static String getChampGeometryPoint(double x, double y, int epsg)
    {
        GLS.getLogs().debug("CREATION CHAMP GEOMETRY " + x + "  " + y + " - " + epsg);
        // Coordinates use Java double text. Example: (1.5, 2.0, 4326) gives
        // "st_geometryfromtext('POINT(1.5 2.0)',4326)", while values of 10^7 or more render in
        // exponent form such as 1.0E7.
        return "st_geometryfromtext('POINT(" + x + " " + y + ")'," + epsg + ")";
    }

    public static String getGeometryPoint(double x, double y)
    {
        GLS.getLogs().debug("CREATION CHAMP GEOMETRY " + x + "  " + y + " - ");
        // Bare WKT, with neither SRID nor function wrapper.
        return "POINT(" + x + " " + y + ")";
    }

	public static String getGeometryPointUTM(double x, double y, float z)
	{
		GLS.getLogs().debug("CREATION CHAMP GEOMETRY " + x + "  " + y + " - ");
		// The input is projected through GeoPoint.toUTM before formatting, and z is appended
		// unchanged as the third coordinate. The log shows the unprojected input.
		GeoPoint p = new GeoPoint(x, y).toUTM();
		return "POINT(" + p.getX() + " " + p.getY() + " " + z + ")";
	}

	public static String getGeometryPointUTM(double x, double y)
	{
		GLS.getLogs().debug("CREATION CHAMP GEOMETRY " + x + "  " + y + " - ");
		// Same projection as above, giving a two-coordinate point.
		GeoPoint p = new GeoPoint(x, y).toUTM();
		return "POINT(" + p.getX() + " " + p.getY() + ")";
	}

    public static String getChampGeometryLine(String listeCoordonnees)
    {
        return getChampGeometryLine(listeCoordonnees, 32630);
    }

    public static String getChampGeometryLine(String listeCoordonnees, int epsg)
    {
        if (!GLS.estVide(listeCoordonnees))
        {
            // Input format: points separated by ':' with x and y separated by ';'. Example:
            // "1;2:3;4" gives "st_geometryfromtext('LINESTRING(1 2,3 4)',32630)". Empty input
            // gives CHAMP_VIDE.
            return "st_geometryfromtext('LINESTRING("
                    + listeCoordonnees.replace(';', ' ').replace(':', ',') + ")'," + epsg + ")";
        }
        return CHAMP_VIDE;

    }

    public static String getChampGeometryLineZm(String listeCoordonnees, int epsg)
    {
        if (!GLS.estVide(listeCoordonnees))
        {
            // Same substitution, but as a LINESTRINGZM, so each point entry must carry four
            // ';'-separated values.
            return "st_geometryfromtext('LINESTRINGZM("
                    + listeCoordonnees.replace(';', ' ').replace(':', ',') + ")'," + epsg + ")";
        }
        return CHAMP_VIDE;

    }

    public static String getGeometryLine(String listeCoordonnees)
    {
        if (!GLS.estVide(listeCoordonnees))
        {
            // Produces a quoted WKT literal with no geometry function and no SRID.
            return "'LINESTRING(" + listeCoordonnees.replace(';', ' ').replace(':', ',') + ")'";
        }
        return CHAMP_VIDE;

    }

    public static String getGeometryLine(float[] x, float[] y)
    {
        if (x != null && y != null)
        {
            // Either array being null gives CHAMP_VIDE. The pairing of x[i] with y[i] is left to
            // Geometry.getFloatToString.
            return "LINESTRING(" + Geometry.getFloatToString(x, y) + ")";
        }
        return CHAMP_VIDE;

    }

    public static String getGeometryLineUTM(float[] x, float[] y)
    {
        if (x != null && y != null)
        {
            // Coordinate text comes from Geometry.getFloatToStringUTM.
            return "LINESTRING(" + Geometry.getFloatToStringUTM(x, y) + ")";
        }
        return CHAMP_VIDE;

    }

    public static String getChampGeometryLine(Vector<Point2D.Double> ligne)
    {
        // The text from Geometry.getPointsToString goes through the same ';' and ':' substitution
        // as the string overload.
        return getChampGeometryLine(Geometry.getPointsToString(ligne), 32630);
    }

    public static String getChampGeometryLine(Vector<Point2D.Double> ligne, int epsg)
    {
        return getChampGeometryLine(Geometry.getPointsToString(ligne), epsg);
    }

    /**
     * A null column gives null here, unlike the point reader. A non-line geometry fails the cast.
     */
    public static LineString getChampGeometryLine(Object obj)
    {
        LineString point = null;
        if (obj != null)
        {
            point = (LineString) ((PGgeometry) obj).getGeometry();
        }
        return point;
    }

    /**
     * A null column gives null; a geometry that is not a Polygon fails the cast.
     */
    public static Polygon getChampGeometryPolygon(Object obj)
    {
        Polygon point = null;
        if (obj != null)
        {
            point = (Polygon) ((PGgeometry) obj).getGeometry();
        }
        return point;
    }

    /**
     * Keeps only x and y from each point. A null line gives an empty vector, never null.
     */
    public static Vector<Point2D.Double> getPoints2D(LineString ligne)
    {
        Vector<Point2D.Double> points = new Vector<Point2D.Double>();
        if (ligne != null)
        {

            for (Point point : ligne.getPoints())
            {
                points.add(new Point2D.Double(point.getX(), point.getY()));
            }
            return points;
        }
        else
        {
            return points;
        }
    }

    /**
     * Points are copied by index from 0 to numPoints. A null polygon gives an empty vector.
     */
    public static Vector<Point2D.Double> getPoints2D(Polygon ligne)
    {
        Vector<Point2D.Double> points = new Vector<Point2D.Double>();
        if (ligne != null)
        {
            Point point;
            for (int i = 0; i < ligne.numPoints(); i++)
            {
                point = ligne.getPoint(i);
                points.add(new Point2D.Double(point.getX(), point.getY()));
            }

            return points;
        }
        else
        {
            return points;
        }
    }

    /**
     * Uses -1 as the default.
     */
    public static int getInt(DataSet data, String champ)
    {
        return getInt(data, champ, -1);
    }

    /**
     * A null column and any exception, such as a missing column or a failed conversion, both
     * return defaut, so callers cannot tell these cases apart.
     */
    public static int getInt(DataSet data, String champ, int defaut)
    {
        try
        {
            if (data.isNull(champ))
            {
                return defaut;
            }
            else
            {
                return data.getInt(champ);
            }
        }
        catch (Exception e)
        {
            return defaut;
        }

    }

    /**
     * Same fallback rules as getInt, except that exceptions are logged at debug level.
     */
    public static Object getObject(DataSet data, String champ, Object defaut)
    {

        try
        {
            if (data.isNull(champ))
            {
                return defaut;
            }
            else
            {
                return data.getObject(champ);
            }
        }
        catch (Exception e)
        {
            GLS.getLogs().debug("ERREUR CONVERSION OBJET", e);
        }
        return defaut;
    }

    /**
     * Both paths end at defaut. An unreadable date is caught silently by the inner handler, while
     * a failure of isNull itself reaches the outer handler and is logged as an error.
     */
    public static Date getDate(DataSet data, String champ, Date defaut)
    {
        try
        {
            if (data.isNull(champ))
            {
                return defaut;
            }
            else
            {
                try
                {
                    return data.getDate(champ);
                }
                catch (Exception e)
                {// cas date vide ou ;

                }

            }
        }
        catch (Exception e)
        {
            GLS.getLogs().error("ERREUR CONVERSION DATE", e);
        }

        return defaut;
    }

    public final static String getDate(DataSet data, String champ, DateFormat format)
    {
        // Passes null as the default date before formatting.
        return getDate(data, champ, null, format);
    }

    public final static String getDate(DataSet data, String champ, Date defaut, DateFormat format)
    {
        return GLSDate.toDate(getDate(data, champ, defaut), format);
    }

    public static String getString(DataSet data, String champ)
    {
        // Uses the empty string as the default.
        return getString(data, champ, "");
    }

    /**
     * True for a null column, for text that GLS.estVide reports empty, and whenever reading
     * throws.
     */
    public static boolean estVide(DataSet data, String champ)
    {
        try
        {
            if (data.isNull(champ) || GLS.estVide(data.getString(champ)))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (Exception e)
        {
            return true;
        }

    }

    public static String getString(DataSet data, String champ, String defaut)
    {
        try
        {
            if (data.isNull(champ))
            {
                return defaut;
            }
            else
            {
                return data.getString(champ);
            }
        }
        catch (Exception e)
        {
            return defaut;
        }

    }

    /**
     * The default is rendered as text too: with -1 the result is "-1", not CHAMP_VIDE, unlike
     * getIntSQL(int).
     */
    public static String getIntSQL(DataSet data, String champ, int defaut)
    {
        try
        {
            return GLS.getString(getInt(data, champ, defaut));
        }
        catch (Exception e)
        {
            return SQL.CHAMP_VIDE;
        }
    }

    public static String getIntSQL(DataSet data, String champ)
    {
        return getIntSQL(data, champ, -1);
    }

    /**
     * A null or empty column reads as "", which getStringSQL turns into the unquoted CHAMP_VIDE.
     */
    public static String getStringSQL(DataSet data, String champ)
    {
        try
        {
            return getStringSQL(getString(data, champ));
        }
        catch (Exception e)
        {
            return SQL.CHAMP_VIDE;
        }
    }

    public static String getIntSQL(int valeur)
    {
        // Negative values become CHAMP_VIDE; 0 and above pass through, for example 0 gives "0".
        if (valeur > -1)
        {
            return String.valueOf(valeur);
        }
        else
        {
            return SQL.CHAMP_VIDE;
        }
    }

    public static String getIntSQL(String valeur)
    {
        // Numeric text is returned unquoted; anything else gives CHAMP_VIDE.
        if (GLS.estNumerique(valeur))
        {
            return valeur;
        }
        else
        {
            return SQL.CHAMP_VIDE;
        }

    }

    public static String getDoubleSQL(String valeur)
    {

        // Always yields a number, with 0.0 as the fallback argument to GLS.getDouble, and never
        // CHAMP_VIDE.
        return String.valueOf(GLS.getDouble(valeur, 0.0));
    }

    /**
     * A date already written as a valid quoted literal is used as is. Otherwise it is quoted with
     * newlines and tabs kept and no length cap. Example: value v with format F and to_date give
     * "to_date('v','F')".
     */
    public static String getDateSQL(String fonction, String date, String format)
    {
        if (!GLS.estVide(date))
        {
            String d = "";
            if (estLitteralSQL(date))
            {
                d = date;
            }
            else
            {
                d = getStringSQL(date, false, false, -1);
            }
            return fonction + "(" + d + ",'" + format + "')";
        }
        return SQL.CHAMP_VIDE;
    }

    /**
     * True only when the text starts and ends with a quote and every quote inside is doubled.
     * Examples: "'l''a'" passes, "'a'b'" fails, "''" passes with empty content, and "'" fails its
     * length check.
     */
    private static boolean estLitteralSQL(String valeur)
    {
        if (valeur.length() < 2 || !valeur.startsWith("'") || !valeur.endsWith("'"))
        {
            return false;
        }
        String contenu = valeur.substring(1, valeur.length() - 1);
        for (int i = 0; i < contenu.length(); i++)
        {
            if (contenu.charAt(i) == '\'')
            {
                if (i + 1 < contenu.length() && contenu.charAt(i + 1) == '\'')
                {
                    i++;
                }
                else
                {
                    return false;
                }
            }
        }
        return true;
    }

    public static String supprimeCharXMLNonValide(String in)
    {
        StringBuffer out = new StringBuffer(); // Used to hold the output.
        char current; // Used to reference the current character.

        if (in == null || ("".equals(in))) return ""; // vacancy test.
        for (int i = 0; i < in.length(); i++)
        {
            current = in.charAt(i); // NOTE: No IndexOutOfBoundsException caught
            // here; it should not happen.
            if (Character.isHighSurrogate(current) && i + 1 < in.length()
                    && Character.isLowSurrogate(in.charAt(i + 1)))
            {
                out.append(current).append(in.charAt(++i));
            }
            else if (estCharXmlValide(current))
            {
                out.append(current);
            }
        }
        return out.toString();
    }

    public static boolean estCharXmlValide(char current)
    {


        // Accepts tab, line feed, carriage return and the ranges 0x20 to 0xD7FF and 0xE000 to
        // 0xFFFD; other control characters are rejected.
        if ((current == 0x9)
                || (current == 0xA)
                || (current == 0xD)
                || ((current >= 0x20) && (current <= 0xD7FF))
                || ((current >= 0xE000) && (current <= 0xFFFD))
                || ((current >= 0x10000) && (current <= 0x10FFFF)))
        {

            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Example: nom gives "lower(nom)".
     */
    public static String getLowerSQL(String champ)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(SQL_LOWER);
        sb.append("(");
        sb.append(champ);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Produces lower(champ), the same text as getLowerSQL(champ).
     */
    public static String getTranslateSQL(String champ)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(SQL_LOWER);
        sb.append("(");
        sb.append(champ);
        sb.append(")");
        return sb.toString();
    }

    /**
     * The value is lowercased in Java by GLS.getLowerString and then quoted, so both sides compare
     * in lower case.
     */
    public static String getLowerSQL(String champ, String valeur)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(" ");
        sb.append(getLowerSQL(champ));
        sb.append(" = ");
        sb.append(getStringSQL(GLS.getLowerString(valeur)));
        sb.append(" ");
        return sb.toString();
    }

    /**
     * A null or empty value gives "champ = null", a comparison that is never true in SQL.
     */
    public static String getEgaliteSQL(String champ, String valeur)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(" ");
        sb.append(champ);
        sb.append(" = ");
        sb.append(getStringSQL(valeur));
        sb.append(" ");
        return sb.toString();
    }

    /**
     * Builds an inclusive range for one day using DD/MM/YYYY HH24:MI:SS, so jour must be in
     * DD/MM/YYYY form. Example: column c and day J give " (c>=to_timestamp('J 00:00:00',...) AND
     * c<=to_timestamp('J 23:59:59',...)) ", which excludes fractional seconds after 23:59:59.
     */
    public static String getIntervalJourTimestampSQL(String champ, String jour)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(" (");
        sb.append(champ);
        sb.append(">=");
        sb.append(getTimestampSQL(jour + " " + SQL.HEURE_MIN, SQL.FORMAT_DATE_COMPLETE_ORACLE));
        sb.append(" AND ");
        sb.append(champ);
        sb.append("<=");
        sb.append(getTimestampSQL(jour + " " + SQL.HEURE_MAX, SQL.FORMAT_DATE_COMPLETE_ORACLE));
        sb.append(") ");
        return sb.toString();
    }

    public static String toTimeStampDateSQL(String date)
    {
        if (GLS.estVide(date))
        {
            return CHAMP_VIDE;
        }
        else
        {
            // Produces a typed literal such as " timestamp 'v'". An empty date gives CHAMP_VIDE.
            return SQL.SQL_TIMESTAMP.concat(getStringSQL(date));
        }
    }

    public static String getDateSQL(String date, String format)
    {
        return getDateSQL(SQL_TO_DATE, date, format);
    }

    public static String getTimestampSQL(String date, String format)
    {
        return getDateSQL(SQL_TO_TIMESTAMP, date, format);
    }

    public static String getStringSQL(String valeur)
    {
        // -1 disables truncation.
        return getStringSQL(valeur, -1);
    }

    public static String getStringSQL(String valeur, int tailleMax)
    {
        return getStringSQL(valeur, true, true, tailleMax);
    }

    /**
     * Each quote is doubled by adding one before the original. When the flags are set, line feeds
     * and tabs become spaces, while carriage returns stay. Example: "l'a" followed by a line feed
     * gives "'l''a '". Null or empty input gives the unquoted CHAMP_VIDE.
     */
    public static String getStringSQL(String valeur, boolean remplacerSautLigne, boolean remplacerTabulation, int tailleMax)
    {
        String newValeur = "";
        String c = "";
        if (valeur != null && !valeur.equals(""))
        {
            for (int i = 0; i < valeur.length(); i++)
            {
                c = String.valueOf(valeur.charAt(i));
                if (c.equals("'"))
                {
                    newValeur += "'";
                }
                else if (remplacerSautLigne && c.equals("\n"))
                {
                    c = " ";
                }
                else if (remplacerTabulation && c.equals("\t"))
                {
                    c = " ";
                }
                newValeur += c;
            }

            // Any tailleMax of 0 or less disables the cap. Truncation is applied to the escaped
            // text, before the surrounding quotes are added.
            if (tailleMax > 0 && newValeur.length() > tailleMax)
            {
                newValeur = newValeur.substring(0, tailleMax);
            }

            return "'".concat(newValeur).concat("'");
        }
        return SQL.CHAMP_VIDE;
    }

    public static String getFrom(String from)
    {
        if (GLS.estVide(from))
        {
            return "";
        }
        else
        {
            // Searches case-sensitively for FROM anywhere in the text. Example: "t" gives " FROM
            // t", while "FROM t" is returned unchanged.
            if (from.indexOf(SQL_FROM.trim()) == -1)
            {
                return SQL_FROM.concat(from);
            }
            else
            {
                return from;
            }
        }
    }

    public static String getWhere(String where)
    {
        if (GLS.estVide(where))
        {
            return "";
        }
        else
        {
            return SQL_WHERE.concat(where);
        }
    }

    /** @param format 1=valeurs brutes, autre=valeurs converties par getStringSQL**/
    public static String getIn(String[] valeurs, int format)
    {
        if (format == 1)
        {
            // Format 1 joins the values unchanged. The other branch quotes each value and handles
            // the last one separately to avoid a trailing comma; an array that GLS.estVide reports
            // empty gives " IN  () ".
            return SQL_IN.concat(" (").concat(GLS.getString(valeurs, ",")).concat(") ");
        }
        else
        {
            String valeur = "";
            if (!GLS.estVide(valeurs))
            {
                for (int i = 0; i < valeurs.length - 1; i++)
                {
                    valeur += SQL.getStringSQL(valeurs[i]) + ",";
                }
                valeur += SQL.getStringSQL(valeurs[valeurs.length - 1]);

            }

            return SQL_IN.concat(" (").concat(valeur).concat(") ");
        }
    }

    public static String getOrderBy(String orderby)
    {
        if (GLS.estVide(orderby))
        {
            return "";
        }
        else
        {
            return SQL_ORDER_BY.concat(orderby);
        }
    }

    public static String getLimit(int limit)
    {
        // No clause is produced when GLS.estNulle holds for limit.
        if (GLS.estNulle(limit))
        {
            return "";
        }
        else
        {
            return SQL_LIMIT.concat(GLS.getString(limit));
        }
    }

    /**
     * Returns any geometry type unwrapped without a cast; a null column gives null.
     */
    public static org.postgis.Geometry getChampGeometry(Object obj)
    {
        org.postgis.Geometry point;
        if (obj != null)
        {
            point = ((PGgeometry) obj).getGeometry();
        }
        else
        {
            point = null;
        }
        return point;
    }

    /**
     * Copies points by index through the generic numPoints and getPoint. Null gives an empty
     * vector.
     */
    public static Vector<Point2D.Double> getPoints2D(org.postgis.Geometry geometry)
    {
        Vector<Point2D.Double> points = new Vector<Point2D.Double>();
        if (geometry != null)
        {

            for (int i = 0; i < geometry.numPoints(); i++)
            {
                Point point = geometry.getPoint(i);
                points.add(new Point2D.Double(point.getX(), point.getY()));
            }
            return points;
        }
        else
        {
            return points;
        }
    }

    public static Vector<Vector<Point2D.Double>> getPoints2DByGeometry(org.postgis.Geometry geometry)
    {
        Vector<Vector<Point2D.Double>> pointsByGeom = new Vector<Vector<Point2D.Double>>();
        if (geometry != null)
        {
            //Cas où c'est un Multilinestring on va créé une ligne par objet de la géométrie 
            ComposedGeom cGeom = (ComposedGeom) geometry;
            // A MultiLineString gives one point list per sub-line, in order. Any other composed
            // geometry gives a single list of all its points.
            if (cGeom instanceof MultiLineString)
            {
                for (int k = 0; k < cGeom.numGeoms(); k++)
                {
                    org.postgis.Geometry g = cGeom.getSubGeometry(k);
                    Vector<Point2D.Double> points = new Vector<Point2D.Double>();
                    for (int i = 0; i < g.numPoints(); i++)
                    {
                        Point point = g.getPoint(i);
                        points.add(new Point2D.Double(point.getX(), point.getY()));
                    }
                    pointsByGeom.add(points);
                }
                return pointsByGeom;
            }
            else
            {
                Vector<Point2D.Double> points = new Vector<Point2D.Double>();
                for (int i = 0; i < cGeom.numPoints(); i++)
                {
                    Point point = cGeom.getPoint(i);
                    points.add(new Point2D.Double(point.getX(), point.getY()));
                }
                pointsByGeom.add(points);
                return pointsByGeom;
            }
        }
        else
        {
            return pointsByGeom;
        }
    }

}
