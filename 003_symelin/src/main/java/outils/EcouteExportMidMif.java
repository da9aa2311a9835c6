/*
 * Routes the actions of the export window's controls to ExportMidMifIHM. Each instance is built
 * with a code char, and actionPerformed switches on that char, so one instance serves one control.
 * Codes r and s open a directory chooser for the Mid/Mif or Don/Ctr text field, d shows the
 * directory frame, 8 closes it and 7 checks the directories. Any other code, and every text or
 * item event, does nothing.
 */
package outils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;


class EcouteExportMidMif implements ActionListener,TextListener,ItemListener
{
	private ExportMidMifIHM exportDon;
	private char code;

	public EcouteExportMidMif(char c,ExportMidMifIHM ipdo)
	{
		exportDon=ipdo;
		code=c;
	}
	public void actionPerformed(ActionEvent e)
	{
		switch(code)
		{
			case 'r' : exportDon.recupRepertoire("Répertoire contenant les fichiers Mid/Mif",exportDon.getTextFieldRepMidMif()); break;
			case 's' : exportDon.recupRepertoire("Répertoire contenant les fichiers Don/Ctr",exportDon.getTextFieldRepDonCtr()); break;
			case 'd' : exportDon.afficheFramefRepertoire();break;
			case '8' : exportDon.fermetureFramefRepertoire(false);break;
			case '7' : exportDon.verfierRepertoire(); break;
		}
	}
	public void textValueChanged(TextEvent e)
	{
	}
	public void itemStateChanged(ItemEvent e)
	{
	}

}
