package gls.outils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * classe Nombre permet toutes sortes de conversions de nombres
 */

public class Nombre {
    
//
// variables de classe
//
private static Nombre instance = null;
    
//
// constructeur
//

/**
 * retourne une instance Singleton de la classe Nombre
 * @return  l'instance de la classe
 */

public static Nombre instanceOf()
{
	if (instance == null) 
		instance = new Nombre();
	
	return instance;
}
    
/**
 * constructeur par d?faut de la classe Nombre
 */

private Nombre()
{
	super();
}
	
//
// m?thodes diverses
//

public static String getRelease(int release) {
	DecimalFormat df = new DecimalFormat();
	
	// Exactly 3 integer digits: 7 gives "007", and 1234 gives "234" because the extra high digits
	// are dropped.
	df.setMinimumIntegerDigits(3);
	df.setMaximumIntegerDigits(3);
	df.setMaximumFractionDigits(0);
	df.setMinimumFractionDigits(0);
	
	return df.format(release);
}

/**
 * Uses the default locale. getNombre(3, 2, 2, 0, 0) gives "03".
 */
public static String getNombre(int nombre, int nbIntMin, int nbIntMax, int nbFractionMin, int nbFractionMax) {
	DecimalFormat df = new DecimalFormat();
	
	df.setMinimumIntegerDigits(nbIntMin);
	df.setMaximumIntegerDigits(nbIntMax);
	df.setMaximumFractionDigits(nbFractionMax);
	df.setMinimumFractionDigits(nbFractionMin);
	
	return df.format(nombre);
}

    /**
     * Arrondi un nombre (avec 3 d?cimales max)
     * @param nombre
     * @return
     */
public static double getNombre(double nombre) {
	return Nombre.getNombre(nombre, 3);
}

/**
 * Arrondi un nombre ? X d?cimales
 * @param nombre
 * @param nbDecimal
 * @return
 */
 
public static double getNombre(String nombre, int nbDecimal) {
	return getNombre(GLS.getDouble(nombre, 0), nbDecimal);
}

/**
 * Arrondi un nombre ? X d?cimales
 * @param nombre
 * @param nbDecimal
 * @return
 */
 
public static double getNombre(double nombre, int nbDecimal) {
	
	DecimalFormat format= new DecimalFormat();
	// Rounds with DecimalFormat's default HALF_EVEN: 1.23456 with 3 gives 1.235, but 0.0625 with 3
	// gives 0.062.
	format.setMaximumFractionDigits(nbDecimal); // nbDecimal chiffres maxi apres la virgule
	
	DecimalFormatSymbols symbols = new DecimalFormatSymbols();
	// Forces '.' so the text does not depend on the default locale.
	symbols.setDecimalSeparator('.');
	format.setDecimalFormatSymbols(symbols);   

	symbols.setGroupingSeparator((char)0);
	// Grouping is off, so no separator is inserted in large numbers.
	format.setGroupingUsed(false); 
	
	return GLS.getDouble(format.format(GLS.getDouble(String.valueOf(nombre).replace(',','.'))));
	
	 
}

/**
 * Arrondi un nombre en string (avec 3 d?cimales max)
 * @param nombre
 * @return
 */
 
public static double getNombre(String nombre) {
	return getNombre(nombre, 3);
}

/**
 * Convertit un nombre en string avec le format donn?
 * @param nombre
 * @param format
 * @param defaut
 * @return
 */
 
public static double getNombre(String nombre, DecimalFormat format, double defaut) {
	
	try {
		// Commas become dots before parsing. Whether '.' is read as the decimal separator depends
		// on the symbols of format. Any failure, including a null nombre, gives defaut.
		return format.parse(nombre.replace(',','.')).doubleValue();
	} catch(Exception e) {
		return defaut;
	}
}

/**
 * pour  tester
 */

public static void main(String ... strings) {

	System.out.println(getNombre(3, 2, 2, 0, 0));
}
}
