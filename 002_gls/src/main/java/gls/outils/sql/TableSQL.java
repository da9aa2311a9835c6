/*
 * Describes one SQL table by name, column names, a parallel array of format codes, a key column
 * and an EPSG spatial reference, and builds SQL text from them. A value for a column is either
 * written inline as a SQL literal by getScriptChamp(String, String), which picks a rendering from
 * the column's format code, or bound to a PreparedStatement by the static getScriptChamp overloads
 * using a 1-based parameter index. Selection, deletion, update and insertion text is assembled
 * here or handed to the SQL helper class. The static AJOUTER_TABLES_REQUETE flag is shared by
 * every instance and decides whether column names are written as "table.column".
 */
package gls.outils.sql;

import gls.geometry.GeoPoint;
import gls.outils.GLS;
import gls.outils.GLSDate;

import i2.application.banco.db.DataSet;

import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;

public class TableSQL {
	
	/**
	 * Static and mutable, so changing it alters the column lists and equality conditions produced
	 * by every TableSQL at once.
	 */
	public static boolean AJOUTER_TABLES_REQUETE = true;
	public static boolean POSTGRES = true;
	
	/**
	 * Format codes stored per column in the format array. Any code that a switch below does not
	 * handle, including INDEFINI, gives the literal "null" or binds nothing.
	 */
	public final static int INDEFINI = -1;
	public final static int VARCHAR = 0;
	public final static int INTEGER = 1;
	public final static int GEOMETRY = 2;
	public final static int DATE_COMPLETE = 3;
	public final static int JOUR = 4;
	public final static int HEURE = 5;
	public final static int DATE_TEXTE_COMPLETE = 6;
	public final static int GEOMETRY_POINT = 7;
	public final static int GEOMETRY_LIGNE = 8;
	public final static int DOUBLE = 9;
	public final static int BOOLEEN = 10;
	public final static int GEOMETRY_LIGNE_ZM = 11;
	
	private String nom;
	private String cle;
	/**
	 * champs[i] and format[i] describe the same column, so both arrays must have the same length
	 * and order.
	 */
	private String[] champs;
	private int[] format;
	
	/**
	 * SRID written into point and line geometries.
	 */
	private int epsg;


	
	/**
	 * The key defaults to the first column, so champs must have at least one entry or this throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public TableSQL(String nom, String[] champs, int[] format, int epsg) {
		this(nom, champs, format, champs[0], epsg);
	}
	
	public TableSQL(String nom, String[] champs, int[] format) {
		// Uses 32630 as the SRID and the first column as the key.
		this(nom, champs, format, champs[0], 32630);
	}
	
	public TableSQL(String nom, String[] champs, int[] format, String cle) {
		this(nom, champs, format, cle, 32630);
	}
	
	/**
	 * Both arrays are kept by reference, so later changes the caller makes to them show through
	 * here.
	 */
	public TableSQL(String nom, String[] champs, int[] format, String cle, int epsg) {
		this.nom = nom;
		this.format = format;
		this.champs = champs;
		this.cle = cle;
		this.epsg = epsg;
	}
	
	public String getListeChamps() {
		return GLS.getString(champs, ",");
	}
	
	/**
	 * Builds a comma-joined list of qualified names, for example nom "t" and champs {"a","b"} give
	 * "t.a,t.b". When GLS.estVide reports the array empty, the result is an empty string.
	 */
	public String getListeChampsAvecTable() {
		String valeur = "";
		if(AJOUTER_TABLES_REQUETE) {
			if(!GLS.estVide(champs)) {
				for(int i = 0;i < (champs.length - 1);i++) {
					valeur = valeur + getChampAvecTable(champs[i]) + ",";
				}
				valeur = valeur + getChampAvecTable(champs[champs.length - 1]);
			}
		}else {
			return getListeChamps();
		}
		return valeur;
	}
	
	public String[] getChamps() {
		return champs;
	}
	
	public String getNom() {
		return nom;
	}
	
	public int getIndiceChamp(String champ) throws Exception {
		// Linear search by name. The -1 "not found" result becomes an exception instead of being
		// returned.
		int indice = GLS.getIndiceObjetListe(champs, champ);
		if(indice != -1) {
			return indice;
		}
		throw new Exception("INDICE NON VALIDE");
	}
	
	public int getIndiceCle() throws Exception {
		return getIndiceChamp(cle);
	}
	
	public String getScriptChamp(int champ, String valeur){
		// Looks the name up by position, then formats it like the named variant.
		return getScriptChamp(champs[champ], valeur);
	}
	
		public String getScriptChamp(String champ, long valeur){
			return getScriptChamp(champ, GLS.getString(valeur));
		}
		
	public String getScriptChamp(String champ, double valeur){
		return getScriptChamp(champ, GLS.getString(valeur));
	}
	
	public String getScriptChamp(String champ, int valeur){
		return getScriptChamp(champ, GLS.getString(valeur));
	}
	
	/**
	 * The database date patterns passed here must match the text form of valeur. An unknown
	 * column, for which getFormat gives -1, yields the unquoted literal "null". GEOMETRY_LIGNE_ZM
	 * is rendered exactly like GEOMETRY_LIGNE.
	 */
	public String getScriptChamp(String champ, String valeur){
		int formatChamp = getFormat(champ);
		switch(formatChamp){
			case VARCHAR:
				return SQL.getStringSQL(valeur);
			case INTEGER:
				return SQL.getIntSQL(valeur);
			case GEOMETRY:
				return SQL.getStringSQL(valeur);
			case DATE_COMPLETE:
				return SQL.getTimestampSQL(valeur, "YYYYMMDDHH24MISS");
			case JOUR:
				return SQL.getTimestampSQL(valeur, "DD/MM/YYYY");
			case HEURE:
				return SQL.getTimestampSQL(valeur, "HH24:MI");
			case DATE_TEXTE_COMPLETE:
				return SQL.getTimestampSQL(valeur, "DD/MM/YYYY HH24:MI:SS");
			case GEOMETRY_POINT:
				return SQL.getChampGeometryPoint(valeur, epsg);
			case GEOMETRY_LIGNE:
				return SQL.getChampGeometryLine(valeur, epsg);
			case GEOMETRY_LIGNE_ZM:
				return SQL.getChampGeometryLine(valeur, epsg);
			case DOUBLE:
				return SQL.getDoubleSQL(valeur);
			case BOOLEEN:
				return SQL.getStringSQL(valeur);
		}
		return "null";
	}
	
	
	
		public void getScriptChamps(PreparedStatement preparedStatement, String[] champs, String[] valeurs) throws Exception {
			// Parameters are numbered from 1 in array order, and valeurs must be at least as long
			// as champs.
			for(int i = 0;i < champs.length;i++) {
				getScriptChamp(preparedStatement, champs[i], (i+1), valeurs[i]);
			}
		}
	
		public void getScriptChamp(PreparedStatement preparedStatement, String champ, String valeur) throws Exception {
			// The parameter index is the column's position plus one, so the statement's
			// placeholders must follow the table's column order; for example, the third column
			// binds parameter 3.
			getScriptChamp(preparedStatement, champ, getIndiceChamp(champ) + 1, valeur);
		}
	
		public void getScriptChamp(PreparedStatement preparedStatement, String champ, int indiceChamp, String valeur) {
			try {
				getScriptChamp(preparedStatement, champ, indiceChamp, valeur, getFormat(champ), epsg);
			}catch(Exception e) {
				// Checked exceptions are wrapped in RuntimeException and unchecked ones are
				// rethrown as they are.
				throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
			}
		}

	public static void getScriptChamp(PreparedStatement preparedStatement, String champ, int indiceChamp, Object valeur, int formatChamp){
		// Uses 32630 as the SRID when none is given.
		getScriptChamp(preparedStatement, champ, indiceChamp, valeur, formatChamp, 32630);
	}

	/**
	 * Dates, points and lines take the text forms of getScriptChamp(String, String): a date in its
	 * format's pattern, a point "x;y", a line "x;y:x;y...".
	 */
	public static void getScriptChamp(PreparedStatement preparedStatement, String champ, int indiceChamp, Object valeur, int formatChamp, int epsg){
		try {
			// An unhandled format code binds nothing, which leaves that parameter unset.
			switch(formatChamp){
				case VARCHAR:
					preparedStatement.setString(indiceChamp, GLS.getString(valeur));
					break;
				case INTEGER:
					preparedStatement.setInt(indiceChamp, GLS.getInt(valeur));
					break;
				case GEOMETRY:
					if(valeur != null) {
						preparedStatement.setObject(indiceChamp, valeur);
					}else {
						// 0 is the value of java.sql.Types.NULL.
						preparedStatement.setNull(indiceChamp, 0);
					}
					break;
				case DATE_COMPLETE:
					// Empty text gives a null Timestamp, and text that does not match the pattern
					// raises ParseException, which is wrapped below.
					preparedStatement.setTimestamp(indiceChamp, getTimestamp(valeur, GLSDate.formatDateDatexComplete));
					break;
				case JOUR:
					preparedStatement.setTimestamp(indiceChamp, getTimestamp(valeur, GLSDate.formatDateJour));
					break;
				case HEURE:
					preparedStatement.setTimestamp(indiceChamp, getTimestamp(valeur, GLSDate.formatHeure));
					break;
				case DATE_TEXTE_COMPLETE:
					preparedStatement.setTimestamp(indiceChamp, getTimestamp(valeur, GLSDate.formatDateComplete));
					break;
				case GEOMETRY_POINT:
					// The "x;y" text is parsed by GeoPoint, prefixed with "SRID=epsg;", and bound
					// as Types.OTHER instead of as a string.
					GeoPoint point = new GeoPoint(GLS.getString(valeur));
					preparedStatement.setObject(indiceChamp, "SRID=" + epsg + ";" + SQL.getGeometryPoint(point.getX(), point.getY()), Types.OTHER);
					break;
				case GEOMETRY_LIGNE:
				case GEOMETRY_LIGNE_ZM:
					// For example, "1;2:3;4" with epsg 32630 becomes "SRID=32630;LINESTRING(1 2,3
					// 4)", and empty text binds null.
					if(!GLS.estVide(GLS.getString(valeur))) {
						preparedStatement.setObject(indiceChamp, "SRID=" + epsg + ";LINESTRING(" + GLS.getString(valeur).replace(';', ' ').replace(':', ',') + ")", Types.OTHER);
					}else {
						preparedStatement.setNull(indiceChamp, 0);
					}
					break;
				case DOUBLE:
					preparedStatement.setDouble(indiceChamp, GLS.getDouble(GLS.getString(valeur)));
					break;
				case BOOLEEN:
					preparedStatement.setBoolean(indiceChamp, GLS.getBoolean(GLS.getString(valeur)));
					break;
			}
		}catch(Exception e) {
			throw new RuntimeException(e);
		}
		
	}

	private static Timestamp getTimestamp(Object valeur, DateFormat format) throws ParseException {
		// Returns null for empty text instead of parsing it.
		return GLS.estVide(GLS.getString(valeur)) ? null : new Timestamp(format.parse(GLS.getString(valeur)).getTime());
	}
	
	/**
	 * Reads the value from the DataSet column of the same name. Only VARCHAR, INTEGER, GEOMETRY
	 * and DATE_COMPLETE are handled, and every other format yields "null".
	 */
	public String getScriptChamp(String champ, DataSet data){
		GLS.getLogs().debug("CHAMP " + champ + "  --> " + getFormat(champ));
		switch(getFormat(champ)){
			case VARCHAR:
				return SQL.getStringSQL(data, champ);
			case INTEGER:
				return SQL.getIntSQL(data, champ);
			case GEOMETRY:
				return SQL.getChampGeometrySQL(data, champ);
			case DATE_COMPLETE:
				return SQL.getTimestampSQL(SQL.getDate(data, champ, GLSDate.formatDateDatexComplete), "YYYYMMDDHH24MISS");
		}
		return "null";
	}
	
	public String getRequeteSuppressionParCle(int cle) {
		return getRequeteSuppressionParCle(GLS.getString(cle));
	}
	
	public String getRequeteSuppressionParCle(String cle) {
		return SQL.getRequeteSuppressionParCle(this, cle, false);
	}
	
	public String getRequeteSuppression(String where) {
		return SQL.getRequeteSuppression(this, where, false);
	}
	
	public String getRequeteModification(String[] nouvelleLigne) {
		return SQL.getRequeteModification(this, nouvelleLigne);
	}
	
	public String getRequeteInsertion(String[] nouvelleLigne) {
		return SQL.getRequeteInsertion(this, nouvelleLigne);
	}
	
	public String getScriptSelectionCle(String valeurCle) {
		// The key is written without the table prefix; for an INTEGER key "id" and "5", the
		// condition is "id = " followed by SQL.getIntSQL("5").
		return getScriptSelection(cle.concat(" = ").concat(getScriptChamp(cle, valeurCle)), null, -1);
	}
	
	public String getScriptSelection() {
		return getScriptSelection(null, null, -1);
	}

	public String getScriptSelection(String where, String orderby, int limit) {
		return getScriptSelection(nom, where, orderby, limit);
	}
	
	public String getScriptSelection(String[] from, String where, String orderby, int limit) {
		// Table names are joined with commas, which makes an implicit cross join whose conditions
		// belong in where.
		return getScriptSelection(getListeChampsPourRequete(), GLS.getString(from, ","), where, orderby, limit);
	}
	
	public String getScriptSelection(String from, String where, String orderby, int limit) {
		return getScriptSelection(getListeChampsPourRequete(), from, where, orderby, limit);
	}
	
	public String getListeChampsPourRequete() {
		if(AJOUTER_TABLES_REQUETE) {
			return getListeChampsAvecTable();
		}else {
			return getListeChamps();
		}
	}

	public static String getScriptSelection(String[] champs, String from, String where, String orderby, int limit) {
		return getScriptSelection(GLS.getString(champs, ","), from, where, orderby, limit);
	}
	
	public static String getScriptSelection(String[] champs, String[] from, String[] where, String[] orderby, int limit) {
		// Column, table and order arrays are joined with commas and conditions with " AND ".
		return getScriptSelection(GLS.getString(champs, ","), GLS.getString(from, ","), GLS.getString(where, " AND "), GLS.getString(orderby, ","), limit);
	}
	
	public String getScriptSelection(String[] from, String[] where, String[] orderby, int limit) {
		return getScriptSelection(getListeChampsPourRequete(), GLS.getString(from, ","), GLS.getString(where, " AND "), GLS.getString(orderby, ","), limit);
	}
	
	public String getScriptSelection(String[] from, String where, String[] orderby, int limit) {
		return getScriptSelection(getListeChampsPourRequete(), GLS.getString(from, ","), where, GLS.getString(orderby, ","), limit);
	}
	
	public static String getScriptSelection(String champs, String from, String where, String orderby, int limit) {
		// The clauses are appended in SELECT, FROM, WHERE, ORDER BY, LIMIT order, and each SQL
		// helper decides what a null or negative argument produces.
		return "SELECT ".concat(champs).concat(SQL.getFrom(from)).concat(SQL.getWhere(where)).concat(SQL.getOrderBy(orderby).concat(SQL.getLimit(limit)));
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public int getFormat(String champ) {
		// Returns the format at the column's position, or -1 (INDEFINI) when GLS.estNulle rejects
		// the index.
		int i = GLS.getIndiceObjetListe(champs, champ);
		if(!GLS.estNulle(i)) {
			return format[i];
		}
		return -1;
	}
	
	public String getChamp(int i) {
		return champs[i];
	}

	public String getJointure(TableSQL tableJointure, String champSource) {
		return getJointure(tableJointure, champSource, champSource);
	}
	
	public String getJointure(TableSQL tableJointure, String champSource, String champJointure) {
		return getJointure(this, tableJointure, champSource, champJointure);
	}

	public static String getJointure(TableSQL tableSource, TableSQL tableJointure, String champSource, String champJointure) {
		// Produces, for example, "a.id = b.id_a" from tables "a" and "b".
		return tableSource.getChampAvecTable(champSource).concat(" = ").concat(tableJointure.getChampAvecTable(champJointure));
	}

	public String getScriptEgaliteChamp(String champ, int valeur) {
		return getScriptEgaliteChamp(champ, GLS.getString(valeur));
	}
	
	public String getScriptEgaliteChamp(String champ, String valeur) {
		return getScriptEgaliteChamp(champ, valeur, false, true);
	}
	
	public String getScriptEgaliteChamp(String champ, String valeur, boolean lower) {
		return getScriptEgaliteChamp(champ, valeur, lower, true);
	}

	/**
	 * With script false, valeur is appended unchanged, so it must already be valid SQL text. The
	 * lower branch hands both the column and the raw value to SQL.getLowerSQL.
	 */
	public String getScriptEgaliteChamp(String champ, String valeur, boolean lower, boolean script) {
		if(lower){
			return SQL.getLowerSQL(getChampPourRequete(champ), valeur);
		}else{
			return getChampPourRequete(champ).concat(" = ").concat(script ? getScriptChamp(champ, valeur) : valeur);
		}
	}
	
	
	public String getChampPourRequete(String champ) {
		if(AJOUTER_TABLES_REQUETE) {
			return getChampAvecTable(champ);
		}else {
			return champ;
		}
	}
	
	public String getScriptEgaliteDate(String champ, String valeur, String format) {
		// Compares the column's text form from SQL.getToChar in the given pattern with valeur
		// quoted as a string.
		return SQL.getToChar(this, champ, format).concat(" = ").concat(SQL.getStringSQL(valeur));
	}
	
	public String getScriptInegaliteChamp(String champ, int valeur) {
		return getScriptInegaliteChamp(champ,  GLS.getString(valeur));
	}
	
	public String getScriptInegaliteChamp(String champ, String valeur) {
		return getScriptInegaliteChamp(champ, valeur, false);
	}
	
	/**
	 * The lower branch lowercases the value in Java and always quotes it as text, whatever the
	 * column format. The other branch always qualifies the column with the table name, regardless
	 * of AJOUTER_TABLES_REQUETE.
	 */
	public String getScriptInegaliteChamp(String champ, String valeur, boolean lower) {
		if(lower){
			return SQL.getLowerSQL(getChampPourRequete(champ)).concat(" <> ").concat(SQL.getStringSQL(GLS.getLowerString(valeur)));
		}else{
			return getChampAvecTable(champ).concat(" <> ").concat(getScriptChamp(champ, valeur));
		}
	}
	
	public String getScriptIsNotNull(String champ) {
		// Always qualified with the table name, whatever the flag says.
		return getChampAvecTable(champ).concat(" is not null ");
	}

	public String getChampAvecTable(String champ) {
		// Names are joined without quoting, so they must be valid SQL identifiers as written.
		return nom.concat(".").concat(champ);
	}


	public boolean estCle(int i) {
		return estCle(getChamp(i));
	}
	
	public boolean estCle(String champ) {
		// Compares by name against the key column set in the constructor or by setCle.
		return GLS.egal(champ, cle);
	}
	
	public int getNbChamps(){
		return champs.length;
	}
	
	public int[] getFormat() {
		return format;
	}
	
	public void formatterLigne(String[] nouvelleLigne){
		// Overwrites each entry in place with its SQL literal, using the format of the column at
		// the same position. An array longer than champs throws ArrayIndexOutOfBoundsException.
		for(int i = 0;i < nouvelleLigne.length;i++){
			nouvelleLigne[i] = getScriptChamp(i, nouvelleLigne[i]);
		}
	}
	
	public String[] getNouvelleLigne(){
		// Every entry starts as null, with one slot per column in column order.
		return new String[champs.length];
	}
	
	public String[] getNouvelleLignePreparedStatement(){
		// One "?" placeholder per column in column order, which matches the parameter indices
		// computed by getScriptChamp(PreparedStatement, String, String).
		String[] nouvelleLigne = new String[champs.length];
		for(int i = 0;i < champs.length;i++) {
			nouvelleLigne[i] = "?";
		}
		return nouvelleLigne;
	}

	public String getCle() {
		return cle;
	}

	public void setCle(String cle) {
		this.cle = cle;
	}

	public int getEpsg() {
		return epsg;
	}

	public void setEpsg(int epsg) {
		this.epsg = epsg;
	}
}
