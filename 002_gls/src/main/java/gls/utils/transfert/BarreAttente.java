/*
 * Shows a non-modal, indeterminate progress dialog during an image transfer; the dialog field is
 * static, so each new instance replaces the dialog that all instances show and hide.
 */
package gls.utils.transfert;

import java.awt.Dialog;

import javax.swing.JFrame;
import javax.swing.JProgressBar;

public class BarreAttente {
	
	static Dialog dialog;
	
	public BarreAttente(){
		dialog=new Dialog(new JFrame(),"Transfert des images en cours...",false);
		JProgressBar progressBar=new JProgressBar();
		progressBar.setIndeterminate(true);
		progressBar.setStringPainted(false);
		dialog.add(progressBar,null);
		dialog.setBounds(250,250,400,60);
		dialog.setResizable(false);
	}
	
	
	public void afficherBarre(boolean active){
		dialog.setVisible(active);
	}

}
