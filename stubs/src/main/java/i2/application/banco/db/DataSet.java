/*
 * Stand-in for i2.application.banco.db.DataSet (proprietary "banco" library, not on Maven
 * Central): the rows of a select, read in full from a JDBC ResultSet so they outlive the
 * connection. The cursor starts before the first row as in JDBC: first() and next() move it and
 * say whether a row is there. Columns are found by label without regard to case (the first one of
 * that label), or by their 1-based index; findColumn gives -1 for a column that is not there.
 */
package i2.application.banco.db;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DataSet
{
	private final Map<String, Integer> colonnes = new HashMap<String, Integer>();
	/** Par ligne : valeurs (getObject) puis textes (getString) de chaque colonne */
	private final List<Object[]> valeurs = new ArrayList<Object[]>();
	private final List<String[]> textes = new ArrayList<String[]>();
	private int ligne = -1;

	DataSet(ResultSet rs) throws SQLException
	{
		if (rs == null)
			return;
		ResultSetMetaData meta = rs.getMetaData();
		int n = meta.getColumnCount();
		for (int i = n; i >= 1; i--)
			colonnes.put(meta.getColumnLabel(i).toLowerCase(Locale.ROOT), i);
		while (rs.next())
		{
			Object[] v = new Object[n];
			String[] t = new String[n];
			for (int i = 0; i < n; i++)
			{
				v[i] = rs.getObject(i + 1);
				t[i] = v[i] == null ? null : rs.getString(i + 1);
			}
			valeurs.add(v);
			textes.add(t);
		}
		rs.close();
	}

	public boolean first()
	{
		ligne = 0;
		return !valeurs.isEmpty();
	}

	public boolean next()
	{
		if (ligne < valeurs.size())
			ligne++;
		return ligne < valeurs.size();
	}

	public boolean isEmpty()
	{
		return valeurs.isEmpty();
	}

	/** Indice (à partir de 1) de la colonne, -1 si elle n'existe pas */
	public int findColumn(String colonne)
	{
		Integer i = colonnes.get(colonne.toLowerCase(Locale.ROOT));
		return i == null ? -1 : i;
	}

	private int indice(String colonne) throws DataSetException
	{
		int i = findColumn(colonne);
		if (i < 0)
			throw new DataSetException("Colonne inconnue : " + colonne);
		return i;
	}

	private Object valeur(int colonne) throws DataSetException
	{
		if (ligne < 0 || ligne >= valeurs.size())
			throw new DataSetException("Pas de ligne courante");
		if (colonne < 1 || colonne > valeurs.get(ligne).length)
			throw new DataSetException("Colonne inconnue : " + colonne);
		return valeurs.get(ligne)[colonne - 1];
	}

	public boolean isNull(String colonne) throws DataSetException
	{
		// une colonne absente de la sélection est nulle (rechPosition lit sens_pr que trois requêtes sur quatre n'ont pas)
		return findColumn(colonne) < 0 || valeur(indice(colonne)) == null;
	}

	public Object getObject(String colonne) throws DataSetException
	{
		return valeur(indice(colonne));
	}

	public String getString(String colonne) throws DataSetException
	{
		int i = indice(colonne);
		valeur(i);
		return textes.get(ligne)[i - 1];
	}

	private Number nombre(int colonne) throws DataSetException
	{
		Object v = valeur(colonne);
		if (v == null)
			return 0;
		if (v instanceof Number)
			return (Number) v;
		if (v instanceof Boolean)
			return ((Boolean) v) ? 1 : 0;
		try
		{
			return new java.math.BigDecimal(v.toString().trim());
		}
		catch (NumberFormatException e)
		{
			throw new DataSetException("Valeur non numérique : " + v, e);
		}
	}

	public int getInt(String colonne) throws DataSetException
	{
		return nombre(indice(colonne)).intValue();
	}

	public long getLong(String colonne) throws DataSetException
	{
		return nombre(indice(colonne)).longValue();
	}

	public long getLong(int colonne) throws DataSetException
	{
		return nombre(colonne).longValue();
	}

	public float getFloat(String colonne) throws DataSetException
	{
		return nombre(indice(colonne)).floatValue();
	}

	/** Date et heure de la colonne (timestamp ou date), null si vide */
	public Date getDate(String colonne) throws DataSetException
	{
		Object v = valeur(indice(colonne));
		if (v == null || v instanceof Date)
			return (Date) v;
		try
		{
			return java.sql.Timestamp.valueOf(v.toString().trim());
		}
		catch (IllegalArgumentException e)
		{
			throw new DataSetException("Valeur non date : " + v, e);
		}
	}
}
