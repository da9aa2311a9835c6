/*
 * Routes the actions of the import windows' controls to ImportMidMif according to the code char
 * fixed at construction. Codes 1 to 4 pick the Mid, Mif, Don and Ctr file names. Codes 5 and 6
 * close the file frame with true or false, e closes the error display, and r, s, d, 8 and 7 handle
 * the directory frame. Finally, q closes the main frame, v runs controleIHM and o shows the file
 * frame. Other codes and all text or item events are ignored.
 */
package outils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;


class EcouteImportMidMif implements ActionListener,TextListener,ItemListener
{
	private ImportMidMif importDon;
	private char code;

	public EcouteImportMidMif(char c,ImportMidMif ipdo)
	{
		importDon=ipdo;
		code=c;
	}
	public void actionPerformed(ActionEvent e)
	{
		switch(code)
		{
			case '1' : importDon.recupNomFicMid(); break;
			case '2' : importDon.recupNomFicMif(); break;
			case '3' : importDon.recupNomFicDon(); break;
			case '4' : importDon.recupNomFicCtr(); break;
			case '5' : importDon.fermetureFrameffichier(true);break;
			case '6' : importDon.fermetureFrameffichier(false);break;
			case 'e' : importDon.fermetureDerr();break;
			case 'r' : importDon.recupRepertoire("Répertoire contenant les fichiers Mid/Mif",importDon.getTextFieldRepMidMif()); break;
			case 's' : importDon.recupRepertoire("Répertoire contenant les fichiers Don/Ctr",importDon.getTextFieldRepDonCtr()); break;
			case 'd' : importDon.afficheFramefRepertoire();break;
			case '8' : importDon.fermetureFramefRepertoire(false);break;
			case '7' : importDon.verfierRepertoire(); break;
                        case 'q' : importDon.fermetureFramef();break;
                        case 'v' : importDon.controleIHM();break;
			case 'o' : importDon.afficheFrameffichier();break;

		}
	}
	public void textValueChanged(TextEvent e)
	{
	}
	public void itemStateChanged(ItemEvent e)
	{
	}

}
