package gls.localisation.pr;

import gls.outils.GLS;

/**
 * Objet EntitePr
 * 
 * Cet objet contient les informations minimum requises pour localiser
 * entierement un PR (nom de route, ou departement ou les deux, pr, abscisse).
 * 
 */
public class EntitePr {
	/** Numero du PR localisé */
	private int numPr;

	/**
	 * Nom associé a l'entite
	 */
	private String nomRoute;

	/**
	 * Numero du departement associe a l'entite
	 */
	private int departement;

	/** L'abscisse dans le PK. */
	private int abscisse;
	
	
	/**
	 * 
	 * @return getter sur l'abscisse dans le PK
	 */
	public int getAbscisse() {
		return abscisse;
	}
	
	/**
	 * Modifie l'abscisse dans le PK.
	 */
	public void setAbscisse(int abscisse){
		this.abscisse = abscisse;
	}

	/**
	 * Fields stay at 0 here, so departement 0 counts as a department and numPr 0 is not treated as
	 * null.
	 */
	public EntitePr() {
	}
	
	/**
	 * Retourne true si l'abscisse est non nulle.
	 * @return booleen
	 */
	public boolean estBaionnette(){
		// Negative abscissas also count, since only zero is excluded.
		if (abscisse!=0) 
			return true;
		return false;
	}
	
	/**
	 * retourne true si l'abscisse est refere à un PK negatif
	 * @return booleen
	 */
	public boolean estAbscisseNegatif() {
		if (abscisse<0) {
			return true;
		}
		return false;
	}

	/**
	 * Constructeur simple
	 * @param pr
	 * @param departement
	 */
	public EntitePr(int pr, int departement) {
		this.numPr = pr;
		this.departement = departement;
		this.nomRoute = null;
		this.abscisse=0;
	}
	/**
	 * Constructeur simple
	 * @param pr
	 * @param departement
	 * @param route
	 */
	public EntitePr(int pr, int departement, String route) {
		this.numPr = pr;
		this.departement = departement;
		this.nomRoute = route;
		this.abscisse=0;
	}
	
	/**
	 * Constructeur simple
	 * @param pr
	 */
	public EntitePr(int pr) {
		this.numPr = pr;
		this.departement = -1;
		this.nomRoute = null;
		this.abscisse=0;
	}

	/**
	 * Constructeur depuis une chaine de la forme (departement)pr+pk (exemple
	 * (13)2+100)
	 * 
	 * @param pr
	 */
	public EntitePr(String pr) {
		// Example: "(13)2+100" gives departement 13, numPr 2 and abscisse 100.
		setEntitePr(pr);
	}

	/**
	 * @return Retourne le libelle du PR
	 */
	public String getLibelle() {
		StringBuffer sb = new StringBuffer();
		sb.append("PR");
		sb.append(numPr);
		if (aDepartement()) {
			sb.append(" du d\u00e9partement ");
			sb.append(departement);
		}
		return sb.toString();
	}

	/**
	 * Stocke le pr à partir de la chaine fournie de type (department)numpr
	 * 
	 * @param pr le libelle du pr (d)pr
	 * 
	 */
	public void setEntitePr(String pr) {
		// Null or empty input produces the null entity (numPr -1, departement -1). The route is
		// left untouched.
		if (pr == null || pr.equals("")) {
			this.departement = -1;
			numPr = -1;
			abscisse=0;
		} else {
			// Est-ce qu'il y a un departement ?
			int pos = pr.indexOf('(');
			if (pos < 0) {
				// Without '(', the whole text is read as pr or pr+pk.
				setPr(pr);
				this.departement = -1;
			} else {
				pos = pr.indexOf(')');
				if (pos > 0) {
					// The department is read from index 1, so '(' is expected to be the first
					// character.
					setDepartement(pr.substring(1, pos));
					setPr(pr.substring(pos + 1).trim());
				} else {
					// An opening '(' without a closing ')' also produces the null entity.
					departement = -1;
					numPr = -1;
					abscisse=0;
				}

			}
		}
	}

	/**
	 * Stocke le departement associe au PR
	 * 
	 * @param dpt le departement associe
	 */
	public void setDepartement(String dpt) {
		try {
			this.departement = Integer.parseInt(dpt);
		} catch (Exception e) {
			// Non-numeric text is stored as -1, meaning no department.
			departement = -1;
		}
	}

	/**
	 * Stocke le departement associe au PR
	 * 
	 * @param dpt le departement associe
	 */
	public void setDepartement(int dpt) {
		this.departement = dpt;
	}

	/**
	 * Renvoie true si le PR a un departement associe
	 * 
	 * @return true si un departement est associe
	 */
	public boolean aDepartement() {
		if (departement != -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Renvoi le departement associe au PR
	 * 
	 * @return le departement associe (-1 si aucun)
	 */
	public int getDepartement() {
		return departement;
	}

	/**
	 * Renvoie le champ PR
	 * 
	 * @return le champ PR
	 */
	public int getPr() {
		return numPr;
	}

	/**
	 * Stocke le champ PR
	 * 
	 * @param pr le champ PR
	 */
	public void setPr(int pr) {
		this.numPr = pr;
	}
	
	public void setPr(String pr) {
		// Null or blank input leaves every field unchanged.
		if (!GLS.estVide(pr)) {
			int positionPlusPrpk=pr.indexOf('+');
			if (positionPlusPrpk==-1){
				this.numPr =GLS.getInt(pr);
				setAbscisse(0);
			} else {
				this.numPr =GLS.getInt(pr.substring(0,positionPlusPrpk).trim());
				if (positionPlusPrpk==pr.length()){
					setAbscisse(0);
				} else {
					// Example: "2+100" gives numPr 2 and abscisse 100.
					setAbscisse(GLS.getInt(pr.substring(positionPlusPrpk+1)));
				}
			}
				
		}
			
	}
	
	

	/**
	 * Retourne le PR dans la representation suivante : (dept)pr
	 * 
	 */
	public String toString(){
		return toString(false);		
	}
	/**
	 * Retourne le PR dans la representation suivante : (dept)pr
	 * 
	 * @view toString(boolean,boolean)
	 */
	public String toString(boolean afficherBaionnette) {
		return toString(afficherBaionnette,true);		
	
	}
	
	/**
	 * Retourne le PR dans la representation suivante : (dept)pr
	 * 
	 * @param afficherBaionnette - affiche ou non l'abscisse
	 * @param afficherDepartement - affiche ou non le departement
	 */
	public String toString(boolean afficherBaionnette, boolean afficherDepartement) {
		StringBuffer libellePr = new StringBuffer();
		// The null entity prints as an empty string.
		if (!estNulle()){
			if (afficherDepartement && aDepartement()) {
				libellePr.append("(").append(departement).append(")"); 
			}
			libellePr.append(String.valueOf(numPr));
			
			// A zero abscissa is never printed, so "2+0" prints as "2".
			if (afficherBaionnette && estBaionnette()){
				libellePr.append("+");
				libellePr.append(abscisse);
			}
		} 
		return libellePr.toString();
	}

	/**
	 * Indique si l'entite PR passee en parametre correspond a ce PR. Note : Les
	 * routes automatiques ne sont pas testees.
	 * 
	 * @param pr le PR
	 * @return true si egaux
	 */
	public boolean equals(EntitePr pr) {
		return equals(pr,false);
	}
	public boolean equals(EntitePr pr, boolean testBaionnette) {
		boolean val = false;
		
		// A null entity never equals anything, not even another null entity.
		if (!estNulle() && pr != null && !pr.estNulle()) {
			if (pr.getPr() == this.numPr) {
				// Departments are compared only when both sides have one. Otherwise the PR number
				// alone decides, plus the abscissa when tested.
				if (pr.aDepartement() && this.aDepartement()) {
					if (testBaionnette && (pr.estBaionnette()||this.estBaionnette())) {
						// Abscissas match when they are equal or when both are below -1, whatever
						// their values.
						if ((pr.getAbscisse() == this.abscisse||((pr.getAbscisse()<-1)&&(this.abscisse<-1)))&& (GestionPr.estMemeDepartement(
								pr.getDepartement(),
								this.departement))) {
							val = true;
						}
					}
					else {
						if (GestionPr.estMemeDepartement(pr.getDepartement(),
							this.departement)) {
							val = true;
						}
		
					}
				} else {
					if (testBaionnette && (pr.estBaionnette()||this.estBaionnette())) {
						if (pr.getAbscisse() == this.abscisse||((pr.getAbscisse()<-1)&&(this.abscisse<-1)))
							val = true;
					}
					else {
						// When both abscissas are zero, or testBaionnette is false, the abscissa
						// is ignored.
						val = true;
					}
				}
			}
		}

		return val;
	}

	/**
	 * @return true si le PR associe n'a pas de numero
	 */
	public boolean estNulle() {
		if (numPr == -1)
			return true;
		else
			return false;
	}
	
	/**
	 * Stocke le nom de la route associee a ce PK.
	 * @param nomRoute route associee
	 */
	public void setRoute(String nomRoute){
		this.nomRoute=nomRoute;
	}

	/**
	 * @return getter sur le nom de la route associee au PK.
	 */
	public String getRoute(){
		return this.nomRoute;
	}
	
	/**
	 * Formate le nom de la route associee avec formatRoutePrpk(String).
	 */
	public void formatRoutePrpk(){
		// nomRoute must be non-null and non-empty.
		nomRoute=formatRoutePrpk(nomRoute);
	}

	/**
	 * Formate la chaine de caracteres en entree contenant la route.
	 * Les routes commencant par A, N ou D sont retournees telles quelles ;
	 * sinon on garde le 4e caractere, suivi du nombre lu entre les positions 4 et 8
	 * (sans les zeros de tete), puis du reste de la chaine au-dela de 8 caracteres.
	 * @param route route a formater
	 * @return route formate
	 */
	public static String formatRoutePrpk(String route){
		// Routes not starting with A, N or D need at least 5 characters, with digits from index 4
		// up to index 8. Otherwise substring or parseInt throws. Example: "abcR0012bis" becomes
		// "R12bis".
		if (route.charAt(0)=='A'||route.charAt(0)=='N'||route.charAt(0)=='D'){
			return route;
		}
		int taille=route.length();
		if (taille>=8){
			taille=8;
		}
		String tmp= route.substring(3, 4);
		tmp=tmp+String.valueOf(Integer.parseInt(route.substring(4, taille))).trim();
		if (route.length()>8) tmp=tmp+route.substring(8);
		return tmp;
	}

}
