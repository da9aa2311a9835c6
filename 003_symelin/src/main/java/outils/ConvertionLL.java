/*
 * Builds four points from longitude and latitude strings, converts each with toDegrees and prints
 * the converted values.
 */
package outils;

import commun.UnPoint;

public class ConvertionLL{
	public static void main(String args[]){
		UnPoint gh = new UnPoint("-3.3701","48.2801");
		UnPoint gb = new UnPoint("-3.3701","48.2752");
		UnPoint dh = new UnPoint("-3.3639","48.2801");
		UnPoint db = new UnPoint("-3.3639","48.2752");



		gh=gh.toDegrees();
		gb=gb.toDegrees();
		dh=dh.toDegrees();
		db=db.toDegrees();
		System.out.println(gh);
		System.out.println(gb);
		System.out.println(dh);
		System.out.println(db);
	}
}
