/*
 * Holds one table row's values in the inherited map and takes its column names from the TableSQL
 * it was created with.
 */
package gls.outils.sql;

import gls.outils.GLSHashMap;

public class LigneSQL extends GLSHashMap{
	
	private TableSQL table;
	private static SQL sql = SQL.instanceOf();
	
	public LigneSQL(TableSQL table) {
		this.table = table;
	}
	
	public String[] getChamps() {
		return table.getChamps();
	}
}
