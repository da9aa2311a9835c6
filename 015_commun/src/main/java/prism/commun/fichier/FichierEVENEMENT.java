/*
 * Collects event codes and their labels into parallel lists, keeping a code only if its first
 * three characters are known to the EvenementInfo and the code is not already stored. When the
 * EvenementInfo has a dob, each kept code also appends the dob, end label and end code found at
 * that prefix's index, so the three extra lists stay aligned with the code list.
 * chargerFichierEvenement must run first, because estValide and ajouterNouvelleValeur read
 * evtInfo.
 */
package prism.commun.fichier;

import gls.outils.ConstantesGLS;
import gls.outils.fichier.FichierCONFIG;

import java.util.Vector;

import prism.commun.evenement.evenementinfo.EvenementInfo;

public class FichierEVENEMENT extends FichierCONFIG {
	private Vector Vdob = new Vector();
	private Vector VlibelleFin = new Vector();
	private Vector VcodeFin = new Vector();
	private boolean dobMultiple = false;
	private EvenementInfo evtInfo;

	public FichierEVENEMENT () {}

	public void chargerFichierEvenement (String path, EvenementInfo evtInfo) {
		this.evtInfo = evtInfo;
		// Fixed once per load: a non-null dob turns on the extra per-code lists.
		this.dobMultiple = (evtInfo.getDob() != null);
		ouvrirEtCharger(path);
	}

	public boolean estDobMultiple () {
		return this.dobMultiple;
	}

	public void ajouterNouvelleValeur (String code, String libelle) {
		// Requiring more than two characters keeps substring(0, 3) in estValide in range, e.g.
		// "AB" is dropped before it is checked; duplicates are dropped by estValide.
		if ((code != null) && (code.length() > 2) && (libelle != null) && (!libelle.equals("")) && (estValide(code))) {
			this.Vchamp.add(code);
			this.Vvaleur.add(libelle);
			if (estDobMultiple()) {
				// Not -1 here, since estValide already found this prefix.
				int iPhr = this.evtInfo.getIndexCode(code.substring(0, 3));
				this.Vdob.add(this.evtInfo.getDob(iPhr));
				this.VlibelleFin.add(this.evtInfo.getLibelleFin(iPhr));
				this.VcodeFin.add(this.evtInfo.getCodeFin(iPhr));
			}
		}
	}

	public boolean estValide (String code) {
		if ((this.evtInfo.getIndexCode(code.substring(0, 3)) != -1) && (this.Vchamp.indexOf(code) == -1)) {
			return true;
		}
		else {
			return false;
		}
	}

	public int getNbCode () {
		return this.Vchamp.size();
	}

	public String[] getListeDob () {
		return ConstantesGLS.toTableauString(this.Vdob);
	}

	public String[] getListeLibelleFin () {
		return ConstantesGLS.toTableauString(this.VlibelleFin);
	}

	public String[] getListeCodeFin () {
		return ConstantesGLS.toTableauString(this.VcodeFin);
	}

	public String[] getListeCode () {
		return ConstantesGLS.toTableauString(this.Vchamp);
	}

	public String[] getListeLibelle () {
		return ConstantesGLS.toTableauString(this.Vvaleur);
	}
}
