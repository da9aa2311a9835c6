/*
 * Replaces characters in the range 192 to 255 with the text at the matching position in a fixed
 * table, and copies every other character unchanged. A replacement can be longer than one
 * character, so the output can be longer than the input.
 */
package gls.outils;

import java.util.Vector;

public class StringOperation {

	private final static int MIN = 192;
	private final static int MAX = 255;
	/**
	 * Built once when the class loads; position i holds the replacement for character MIN + i.
	 */
	private static final Vector<String> map = initMap();
	
	// equivalents sans accent des caracteres 192 a 255, dans l'ordre
	private static Vector<String> initMap(){
		Vector<String> Result = new Vector<String>();
		
	    String car = null;
	    
	    car = new String("A");
	    Result.add(car);
	    Result.add(car);
	    Result.add(car);
	    Result.add(car);
	    Result.add(car);
	    Result.add(car);
	    
	    car = new String("A"+"E");
	    Result.add(car);
	    
	    car = new String("C");
	    Result.add(car);
	    
	    car = new String("E");
	    Result.add(car);
	    Result.add(car);
	    Result.add(car);
	    Result.add(car);
	    
	    car = new String("I");
	    Result.add(car);
	    Result.add(car);
	    Result.add(car);
	    Result.add(car);
	    
	    car = new String("D");
	    Result.add(car);
	    
	    car = new String("N");
	    Result.add(car);
	    
	    car = new String("O");
	    Result.add(car);
	    Result.add(car);
	    Result.add(car);
	    Result.add(car);
	    Result.add(car);
	    
	    car = new String("*");
	    Result.add(car);
	    
	    car = new String("0");
	    Result.add(car);
	    
	    car = new String("U");
	    Result.add(car);
	    Result.add(car);
	    Result.add(car);
	    Result.add(car);
	    
	    car = new String("Y");
	    Result.add(car);
	    
	    car = new String("Þ");
	    Result.add(car);
	    
	    car = new String("B");
	    Result.add(car);
	    
	    car = new String("a");
	    Result.add(car);
	    Result.add(car);
	    Result.add(car);
	    Result.add(car);
	    Result.add(car);
	    Result.add(car);
	    
	    car = new String("ae");
	    Result.add(car);
	    
	    car = new String("c");
	    Result.add(car);
	    
	    car = new String("e");
	    Result.add(car);
	    Result.add(car);
	    Result.add(car);
	    Result.add(car);
	    
	    car = new String("i");
	    Result.add(car);
	    Result.add(car);
	    Result.add(car);
	    Result.add(car);
	    
	    car = new String("d");
	    Result.add(car);
	    
	    car = new String("n");
	    Result.add(car);
	    
	    car = new String("o");
	    Result.add(car);
	    Result.add(car);
	    Result.add(car);
	    Result.add(car);
	    Result.add(car);
	    
	    car = new String("/");
	    Result.add(car);
	    
	    car = new String("0");
	    Result.add(car);
	    
	    car = new String("u");
	    Result.add(car);
	    Result.add(car);
	    Result.add(car);
	    Result.add(car);
   
	    car = new String("y");
	    Result.add(car);
	    
	    car = new String("þ");
	    Result.add(car);
	    
	    car = new String("y");
	    Result.add(car);
	    Result.add(car);
		
	    return Result;
	}
	
	/**
	 * Walks the input and edits a copy, using decalage to track how far positions in the copy have
	 * moved past those in the input. For example, a character of value 198 reads position 6 of the
	 * table, a two-letter entry. The single character at bcl+decalage is replaced by two letters,
	 * decalage rises by 1, and the next input character is found one place further on in the copy.
	 * A null argument makes the StringBuffer constructor throw NullPointerException.
	 */
	public static String sansAccent(String chaine) {
	
		StringBuffer Result = new StringBuffer(chaine);
		String newVal;
		int carVal;
		// decalage entre les positions de chaine et de Result
		int decalage = 0;
	
		for (int bcl = 0; bcl < chaine.length(); bcl++){
			carVal=chaine.charAt(bcl);
			//si carVal à un équivalent
			if((carVal>=MIN)&&(carVal<=MAX)){
				newVal=map.get(carVal-MIN);
				Result.replace(bcl+decalage, bcl+decalage+1, newVal);
				decalage += newVal.length()-1;
			}
		}
	
		return Result.toString();
	}
}
