/*
 * Moves images from the default source folder into event folder beaucoupPhotos.
 */
package gls.utils.transfert;

public class Transfert_Main
{   
	public static void main(String[] args) throws Exception
	{  
		Transfert pictures=new Transfert("beaucoupPhotos");

		pictures.deplacerImages();

	} 
}
