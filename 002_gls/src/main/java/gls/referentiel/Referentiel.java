package gls.referentiel;

import symelin.Enregistrement;
import symelin.ICouche;

import gls.geometry.GeoPositionnement;
import gls.localisation.InfoTroncon;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.distance.DistanceInfo;
import gls.localisation.plo.GestionPlo;
import gls.localisation.pr.GestionPr;
import gls.localisation.pr.LocalisantPr;
import gls.localisation.recherche.Recherche;
import gls.outils.CSV;
import gls.outils.GLS;
import gls.outils.fichier.Fichier;
import gls.outils.fichier.MonFichier;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Verifie le referentiel des PR et genere les points baionnettes.
 */
public class Referentiel {
	/**
	 * Logger de cette classe
	 */
	private static final Logger log = Logger.getLogger(Referentiel.class); 
	
	/**
	 * Carto.
	 * @attribut carto
	 */
	protected CartoReferentiel carto;
	/**
	 * Rapport de execution.
	 * @attribut rapport
	 */
	protected MonFichier rapport;
	/**
	 * Rapport de execution format CSV affiche les erreur generees pas le programme - supprime a chaque traitement. 
	 * @attribut rapportErreurCSV
	 */
	protected MonFichier rapportErreurCSV;
	/**
	 * Rapport de execution format CSV affiche les correction generees pas le programme - supprime a chaque traitement. 
	 * @attribut rapportCorrectionCSV
	 */
	protected MonFichier rapportCorrectionCSV;
	/**
	 * Rapport de execution format CSV affiche les points baionnettes ajoutes par le programme - supprime a chaque traitement. 
	 * @attribut rapportAjoutCSV
	 */
	protected MonFichier rapportAjoutCSV;
	/**
	 * Nombre de point baionette genere par le programme.
	 * @attribut nbPointBaionnette
	 */
	protected int nbPointBaionnette;
	/**
	 * Nombre de PR repositionne (debut et fin de section).
	 * @attribut nbPrRepositionne
	 */
	protected int nbPrRepositionne;
	/**
	 * Numero de section courante de la route en cours de traitement.
	 * @attribut iSectionCourante
	 */
	protected int iSectionCourante;
	/**
	 * Valeur a true si les points baionnettes doivent etre supprimes.
	 * @attribut reinitialiserBaionnette
	 */
	protected boolean reinitialiserBaionnette;
	/**
	 * Nom de la route en cours de traitement.
	 * @attribut nomRouteCourante
	 */
	protected String nomRouteCourante;
	/**
	 * Distance maximum, en m, entre le premier pr et l'abscisse de l'extremite du premier troncon pour replacer 
	 * le premier Pr en debut de section.
	 */
	public static int DISTANCE_MAX_REPOSITIONNEMENT_PR_DEBUT = 21;
	/**
	 * Distance maximum, en m, entre le Pr generant le point baionnette de la section precedente et le Pr de debut de section courante
	 * pour reinserre le point baionnette.
	 */
	public static int DISTANCE_MAX_TOLERENCE_PB_DEBUT = 21;
	/* 
	 * Distance a laquelle il faut deplacer le premier pr (>0) en debut de section si abscisse pr = 0 et que le pr n'est pas un point baionnette
	 * cette distance est calculee en fonction du premier troncon de la section.
	 */
	public static int DISTANCE_MAX_REPOSITIONNEMENT_PR_0 = DISTANCE_MAX_REPOSITIONNEMENT_PR_DEBUT;
	
	/**
	 * The column order is fixed. Index 4 (COMMENTAIRE) receives the message at 226 and 259, and
	 * indexes 2 and 3 receive the lowest and highest PR.
	 */
	public static final String[] ENTETE_RAPPORT_CSV = {"RD","N° SECTION","PR DEBUT","PR FIN","COMMENTAIRE"};
	public static final String[] ENTETE_AJOUT_CSV = {"RD","PRD","ABD"};
	public static final String NOM_FICHIER_RAPPORT_ERREUR_CSV = "rapportErreurReferentiel.csv";
	public static final String NOM_FICHIER_RAPPORT_CORRECTION_CSV = "rapportCorrectionReferentiel.csv";
	public static final String NOM_FICHIER_RAPPORT_TEXTE = "rapportVerificationReferentiel.txt";
	public static final String NOM_FICHIER_RAPPORT_AJOUT_PB = "rapportAjoutPb.csv";
	/**
	 * Constructeur de la classe Referentiel.
	 * @param cartoReferentiel carto
	 * @param fichierRapport Nom complet du fichier de rapport (nom + chemin).
	 * @param reinitialiserBaionnette Valeur a true si les points baionnettes doivent etre supprimes.
	 * @throws Exception Une exception est generee si les fichiers de rapport ne peuvent etre crees.
	 */
	public Referentiel(CartoReferentiel cartoReferentiel, String fichierRapport, boolean reinitialiserBaionnette) throws Exception {
		//on renseigne la carto
		carto = cartoReferentiel;
		this.reinitialiserBaionnette = reinitialiserBaionnette;
		
		// With an empty report path, all four reports stay null. Every write then does nothing
		// except the debug log.
		if(!GLS.estVide(fichierRapport)) {
			//on cree le fichiers de rapport
			String repertoire = Fichier.getRepertoire(fichierRapport);
			// The previous reports are removed so each run writes only its own lines. A failed
			// delete, such as a missing file, is ignored.
			try {
				Fichier.effacerFichier(repertoire+NOM_FICHIER_RAPPORT_ERREUR_CSV);
			} catch(Exception e) {}
			try {
				Fichier.effacerFichier(repertoire+NOM_FICHIER_RAPPORT_CORRECTION_CSV);
			} catch(Exception e) {}
			try {
				Fichier.effacerFichier(repertoire+NOM_FICHIER_RAPPORT_TEXTE);
			} catch (Exception e) {}
			try {
				Fichier.effacerFichier(repertoire+NOM_FICHIER_RAPPORT_AJOUT_PB);
			} catch (Exception e) {}
			
			rapport = new MonFichier(repertoire+NOM_FICHIER_RAPPORT_TEXTE,1);
			rapportErreurCSV = new MonFichier(repertoire+NOM_FICHIER_RAPPORT_ERREUR_CSV,1);
			rapportCorrectionCSV = new MonFichier(repertoire+NOM_FICHIER_RAPPORT_CORRECTION_CSV,1);
			rapportAjoutCSV = new MonFichier(repertoire+NOM_FICHIER_RAPPORT_AJOUT_PB,1);
			
			//on ecrit les header des fichier CSV
			rapportErreurCSV.ecrire(getLigneCSV(ENTETE_RAPPORT_CSV));
			rapportCorrectionCSV.ecrire(getLigneCSV(ENTETE_RAPPORT_CSV));
			rapportAjoutCSV.ecrire(getLigneCSV(ENTETE_AJOUT_CSV));
		} else {
			rapport = null;
			rapportErreurCSV = null;
			rapportCorrectionCSV = null;
			rapportAjoutCSV = null;
		}
	}
	
	/**
	 * Constructeur de la classe Referentiel.
	 * @param cheminCarto Chemin jusqu'a la cartographie (doit se terminer par un /).
	 * @param nomCarto Nom de la carte a charger.
	 * @param nomFichierRapport nom complet du fichier de rapportCSV. Voir l'attribut <code>rapportErreurCSV</code>
	 * @throws Exception
	 */
	public Referentiel(String cheminCarto, String nomCarto, String nomFichierRapport) throws Exception {
		this(new CartoReferentiel(cheminCarto, nomCarto), nomFichierRapport, false);
	}
	
	/**
	 * Constructeur de la classe Referentiel.
	 * @param cheminCarto Chemin jusqu'a la cartographie (doit se terminer par un /).
	 * @param nomCarto Nom de la carte a charger.
	 * @param nomFichierRapport nom complet du fichier de rapportCSV. Voir l'attribut <code>rapportErreurCSV</code>
	 * @param reinitialiserBaionnette supprime les points baionnettes si valeur a true
	 * @throws Exception
	 */
	public Referentiel(String cheminCarto,String nomCarto, String nomFichierRapport,boolean reinitialiserBaionnette) throws Exception {
		this(new CartoReferentiel(cheminCarto,nomCarto),nomFichierRapport,reinitialiserBaionnette);
	}
	
	/**
	 * Ecrit une ligne d'information dans le rapport texte de analyse des PR.
	 * @param ligne ligne a ecrire
	 */
	protected void ecrireRapport(String ligne) {
		//log
		log.debug(ligne);
		//on ecrit dans le fichier si fichier renseigne
		if(rapport!=null) {
			try {
				// A write failure is logged and the run goes on.
				rapport.ecrire(ligne+"\n");
			} catch (Exception e) {
				log.error("",e);
			}
		}
	}
	
	/**
	 * Ecrit une ligne d'information dans le rapport CSV des corrections effectuees.
	 * @param correction ligne a ecrire.
	 */
	protected void ecrireRapportCorrectionCSV(String correction) {
		try {
			ecrireRapportCorrectionCSV(carto.getLocalisationCourante(false), correction);
		}catch(Exception e) {
			log.error("ERREUR GET LOCALISATION CORRECTION CSV",e);
		}
	}
	
	/**
	 * Ecrit une ligne d'information dans le rapport CSV des erreurs rencontrees.
	 * @param erreur ligne a ecrire.
	 */
	protected void ecrireRapportErreurCSV(String erreur) {
		try {
			ecrireRapportErreurCSV(carto.getLocalisationCourante(false),erreur);
		}catch(Exception e) {
			log.error("ERREUR GET LOCALISATION ERREUR CSV",e);
		}
	}
	
	/**
	 * Ecrit une ligne d'information dans le rapport CSV des erreurs rencontrees.
	 * @param localisation Localisation dans laquelle l'erreur est rencontree.
	 * @param erreur ligne a ecrire.
	 */
	protected void ecrireRapportErreurCSV(Localisation localisation, String erreur) {
		if(rapportErreurCSV!=null) {
			String[] nouvelleLigne = getNouvelleLigneRapportLocalisation(localisation);
			// Field 4 is the COMMENTAIRE column.
			nouvelleLigne[4] = erreur;
			try {
				rapportErreurCSV.ecrire(getLigneCSV(nouvelleLigne));
			} catch (Exception e) {
				log.error("ERREUR ECRITURE FICHIER CSV ERREUR",e);
			}
		}
	}
	
	/**
	 * Ecrit une ligne d'information dans le rapport CSV des ajouts effectuees.
	 * @param pr Point baionnette ajoute.
	 * @param route Route du point baionnette.
	 */
	protected void ecrireRapportAjoutCSV(LocalisantPr pr, String route) {
		if(rapportAjoutCSV!=null) {
			String[] nouvelleLigne = getNouvelleLigneRapportAjout(route,pr);
			try {
				rapportAjoutCSV.ecrire(getLigneCSV(nouvelleLigne));
			} catch (Exception e) {
				log.error("ERREUR ECRITURE FICHIER AJOUT CSV ERREUR",e);
			}
		}
	}
	
	/**
	 * Ecrit une ligne d'information dans le rapport CSV des corrections effectuees.
	 * @param localisation Localisation dans laquelle la correction est effectuee.
	 * @param correction Ligne de correction a ecrire.
	 */
	protected void ecrireRapportCorrectionCSV(Localisation localisation, String correction) {
		if(rapportCorrectionCSV!=null) {
			String[] nouvelleLigne = getNouvelleLigneRapportLocalisation(localisation);
			nouvelleLigne[4] = correction;
			try {
				rapportCorrectionCSV.ecrire(getLigneCSV(nouvelleLigne));
			} catch (Exception e) {
				log.error("ERREUR ECRITURE FICHIER CSV CORRECTION",e);
			}
		}
	}
	
	/**
	 * Renvoie une ligne au format CSV.
	 * @param ligne tableau contenant les champs de la ligne.
	 * @return Ligne CSV terminee par un retour a la ligne.
	 */
	private String getLigneCSV(String[] ligne) {
		String ligneCSV="";
		ligneCSV += CSV.toCSV(ligne[0]);
		for(int i=1;i<ligne.length;i++) {
			ligneCSV += CSV.ajouterChampCSV(ligne[i]);
		}
		return ligneCSV.concat("\n");
	}
	
	/**
	 * Cree une ligne pour noter une nouvelle ligne dans le rapport CSV.
	 * @return Nouvelle ligne.
	 */
	private String[] getNouvelleLigneRapportCSV() {
		return new String[ENTETE_RAPPORT_CSV.length];
	}
	
	/**
	 * Cree une ligne pour noter une nouvelle ligne dans le rapport CSV.
	 * @return Nouvelle ligne.
	 */
	private String[] getNouvelleLigneAjoutCSV() {
		return new String[ENTETE_AJOUT_CSV.length];
	}
	
	/**
	 * Cree une ligne pour noter un ajout dans le rapport CSV.
	 * @return Ajout.
	 */
	private String[] getNouvelleLigneRapportAjout(String route, LocalisantPr pr) {
		String[] nouvelleLigne = getNouvelleLigneAjoutCSV();
		// The route column comes from the route currently being processed.
		nouvelleLigne[0] = nomRouteCourante;
		nouvelleLigne[1] = GLS.getString(pr.getEntitePr().getPr());
		nouvelleLigne[2] = GLS.getString(pr.getEntitePr().getAbscisse());
		return nouvelleLigne;
	}
	
	/**
	 * Renvoie une nouvelle ligne CSV dans l'etat.
	 * @see #ENTETE_RAPPORT_CSV
	 * @param localisation Localisation de la section contenant les PR.
	 * @return Nouvelle ligne.
	 */
	private String[] getNouvelleLigneRapportLocalisation(Localisation localisation) {
		String[] nouvelleLigne = getNouvelleLigneRapportCSV();
		nouvelleLigne[0] = nomRouteCourante;
		nouvelleLigne[1] = GLS.getString(iSectionCourante);
		
		if(localisation!=null) {
			try {
				nouvelleLigne[2] = localisation.getTri().getPrMin().getEntitePr().toString(true,false);
				nouvelleLigne[3] = localisation.getTri().getPrMax().getEntitePr().toString(true,false);
			}catch(Exception e) {
				log.error("ERREUR GENERATION LIGNE PR CSV",e);
				nouvelleLigne[2] = "";
				nouvelleLigne[3] = "";
			}
		} else {
			nouvelleLigne[2] = "";
			nouvelleLigne[3] = "";
		}
		nouvelleLigne[4] = "";
		return nouvelleLigne;
	}
	
	/**
	 * Trie une liste de routes en fonction de leur numero.
	 * @param array liste de routes a trier.
	 * @return Liste de route trie par numero.
	 */
	public static Vector<String> getRoutesTriees(Vector<String> array) {
		//utilisation d'une treemap pour le tri
		TreeMap<String, String> map = new TreeMap<String, String>();
		for (String elt : array) {
			// The padded number is the sort key, so "D9" (D0009) comes before "D10" (D0010). Names
			// with the same key collapse into one entry, and the last one added wins. This also
			// removes a route listed by several layers.
			map.put(getNumRD(elt), elt);
		}
		Iterator<String> it = map.values().iterator();
		Vector<String> eltTrie = new Vector<String>();
		while(it.hasNext()){
			eltTrie.add(it.next());
		}
		return eltTrie;
	}
	
	/**
	 * Renvoie la route avec son numero sur 4 chiffres (DXXXX suivi du suffixe).
	 * @param rd route a traiter
	 * @return rd avec son numero sur 4 chiffres.
	 */
	public static String getNumRD(String rd) {
		// Routes of the form "D" followed by a digit get their leading number padded to four
		// digits, and the rest is kept as a suffix: "D12b" gives "D0012b" and "D5" gives "D0005".
		// Once a non-digit is met, every later character goes to the suffix, so "D9A1" gives
		// "D0009A1". Any other name is returned as it is.
		if(rd.length()>=2 && GLS.egal(String.valueOf(rd.charAt(0)),"D") && GLS.estNumerique(rd.charAt(1))) {
			String tmp="";
			String tmpNumRd="";
			String tmpFinRd="";
			int i=1;
			boolean fin=false;
			boolean finNumerique=false;
			
			NumberFormat nf = NumberFormat.getIntegerInstance();
			nf.setMinimumIntegerDigits(4);
			nf.setMaximumFractionDigits(0);
			nf.setGroupingUsed(false);
			
			tmp = String.valueOf(rd.charAt(0));
			while(!fin){
				char c = rd.charAt(i++);
				if(!finNumerique && GLS.estNumerique(c)) {
					tmpNumRd+=c;
				} else {
					tmpFinRd+=c;
					finNumerique=true;
				}
				fin = i>=rd.length();
			}
			tmp += nf.format(GLS.getDouble(tmpNumRd))+tmpFinRd;
			return tmp;
		} else {
			return rd;
		}
	}
	
	/**
	 * Renvoie la liste des routes dans la couche route.
	 * @param coucheRoute Couche route de la carte.
	 * @return Liste des routes d'une carte.
	 */
	public static Vector<String> getRoutes(ICouche coucheRoute) {
		//valeur a renvoyer
		Vector<String> listeRoutes = new Vector<String>();
		
		if(coucheRoute!=null) {
			// Column 1 of the layer holds the route name. Duplicates keep their first-seen order,
			// and a null layer gives an empty list.
			String[] nomRoutes = coucheRoute.getDon().getColonne(1).getValeursToString();
			if(!GLS.estVide(nomRoutes)) {
				for(String nomRoute : nomRoutes) {
					if(!GLS.estDansLaListe(listeRoutes, nomRoute)) {
						listeRoutes.add(nomRoute);
					}
				}
			}
		}
		return listeRoutes;
	}

	/**
	 * Verifie la section de route courante si elle est correcte.
	 * <ul>
	 * <li>Verifie si la continuite des PR sur la section est correcte</li>
	 * <li>Verifie si le PR max est unique</li>
	 * <li>Verifie si le PR min est unique.</li>
	 * </ul>
	 * @param rapport Rapport de generation. Ajoute des informatiosn a la fin du rapport.
	 * @throws Exception Une exception est remontee si la section n'est pas correcte.
	 */
	public void verifierSectionRouteCourante(MonFichier rapport) throws Exception {
		verifierSectionRoute(carto.getLocalisationCourante(), rapport);
	}
	
	/**
	 * Verifie si la section est correcte.
	 * <ul>
	 * <li>Verifie si la continuite des PR sur la section est correcte</li>
	 * <li>Verifie si le PR max est unique</li>
	 * <li>Verifie si le PR min est unique.</li>
	 * </ul>
	 * @param localisation Localisation a verifier.
	 * @param rapport Rapport de generation. Ajoute des informatiosn a la fin du rapport.
	 * @throws Exception Une exception est remontee si la section contient une erreur bloquante.
	 */
	public void verifierSectionRoute(Localisation localisation, MonFichier rapport) throws Exception {
		//on renseigne les valeurs de la section
		LocalisantPr prMax = carto.getTri().getPrMax();
		LocalisantPr prMin = carto.getTri().getPrMin();
		int nbPr = localisation.getTri().getNbPr();
		// For continuity, the highest PR must equal the lowest + (number of PRs - 1). From 3 with
		// 5 PRs, the end must be PR 7.
		boolean erreurContinuite = prMax.getPr()!=prMin.getPr()+(nbPr-1); //erreur si MAX_PR_SECTION != (MIN_PR_SECTION + (NB_PR_SECTION - 1))
		
		//ajout d'un commentaire
		ecrireRapport("SECTION DU PR "+prMin.getEntitePr().toString(true,false)+" AU PR "+prMax.getEntitePr().toString(true,false)+" - NB PR "+nbPr+" - NB TRONCONS "+localisation.getTri().getNbTroncons());
		
		// The first matching case wins. No PR, the same start and end, or an end before the start
		// throws and stops the route. A single PR and a gap in continuity are only alerts, and
		// continuity is checked only when no other case applied.
		if(nbPr==0) {
			//aucun PR dans la section
			throw new Exception("SECTION ERREUR - AUCUN PR");
		} else if(nbPr==1) {
			//セクションにポイントが一つしかない
			ecrireRapport("SECTION ALERTE - SECTION A UN PR");
		} else if(prMin.equals(prMax)) {
			//検査項目 - 始点終点の参照点が重複しないか
			throw new Exception("SECTION ERREUR - LES PR DE DEBUT ET DE FIN SONT LES MEMES");
		} else if(prMin.estApres(prMax)) {
			//le PR de fin est avant le PR de debut
			throw new Exception("SECTION ERREUR - LE PR DE FIN DE SECTION EST AVANT LE PR DE DEBUT DE SECTION");
		} else if(erreurContinuite) {
			ecrireRapport("SECTION ALERTE - VERIFIEZ LA CONTINUITE DES PR - NB PR "+nbPr+" - PR DEBUT "
							+prMin.getEntitePr().toString(true,false)+" - PR FIN "+prMax.getEntitePr().toString(true,false)
							+" - REGLE (MAX_PR_SECTION != (MIN_PR_SECTION + (NB_PR_SECTION - 1)))");
			ecrireRapportErreurCSV("SECTION ALERTE - VERIFIEZ LA CONTINUITE DES PR - NB PR "+nbPr+" - PR DEBUT "+prMin.getEntitePr().toString(true,false)+" - PR FIN "+prMax.getEntitePr().toString(true,false));
		}
	}
	
	/**
	 * Verifie si un point baionette existe dans le premier troncon et le cree ou deplace le premier PR sinon.
	 * @param localisation Localisation de la section a verifier.
	 * @param dernierPrSectionPrecedente Dernier PR de la section precedente.
	 */
	public void verificationPrDebut(Localisation localisation, LocalisantPr dernierPrSectionPrecedente){
		verificationPrDebut(localisation, dernierPrSectionPrecedente,true);
	}
	

	/**
	 * Verifie si un point baionette existe dans le premier troncon.
	 * <ul>
	 * <li>Deplace le premier PR en debut de section s'il est a moins de DISTANCE_MAX_REPOSITIONNEMENT_PR_DEBUT
	 * (ou DISTANCE_MAX_REPOSITIONNEMENT_PR_0 pour le PR 0), sinon ajoute un point baionette.</li>
	 * <li>Compare le point baionnette existant avec le dernier PR de la section precedente.</li>
	 * </ul>
	 * @param localisation Localisation de la section a verifier.
	 * @param dernierPrSectionPrecedente Dernier PR de la section precedente.
	 * @param reverification Valeur a true pour relancer une fois la verification apres correction.
	 */
	public void verificationPrDebut(Localisation localisation, LocalisantPr dernierPrSectionPrecedente, boolean reverification){
		//premier PR du premier troncon
		LocalisantPr prDebut;
		try {
			prDebut = localisation.getTri().getPremierTroncon().getPrDebut();
		} catch(Exception e) {
			prDebut=null;
			log.error("ERREUR AUCUN PR DEBUT",e);
		}

		//un seul PR situe en fin de section : on change le sens
		if(localisation.getTri().getNbPr()==1 && !localisation.getTri().aPrDebut() && localisation.getTri().aPrFin()) {
			try {
				localisation.getSens().changer();
			} catch(Exception e) {
				ecrireRapport("ERREUR CHANGEMENT SENS ROUTE A 1 PR");
			}
		}
		
		if(prDebut==null) {
			// The reverification flag allows exactly one retry (see 560). The retry only reports
			// whether a start PR is still missing.
			if(reverification) {
				ecrireRapport("SECTION ALERTE - LA SECTION N'A PAS DE PR EN DEBUT");
				//si le premier PR de la route n'est pas compris entre les bornes de troncon, on tente un decalage du premier PR.
				//recupere le premier troncon avec un PR et calcul la distance entre le PR le plus avance et le troncon correspondant
				InfoTroncon premierTronconPr;
				try {
					premierTronconPr = localisation.getTri().getPremierTronconPr();
				}catch(Exception e) {
					premierTronconPr=null;
					ecrireRapport("SECTION ERREUR - LA SECTION N'A AUCUN PR");
				}
				
				if(premierTronconPr!=null) {
					//recupere le premier Pr du troncon
					LocalisantPr prMin = premierTronconPr.getPrMin();
					// A non-zero first PR is moved to the start when it lies within
					// DISTANCE_MAX_REPOSITIONNEMENT_PR_DEBUT m. Otherwise a bayonet point is
					// generated in front of it.
					if(prMin.getPr()!=0) {
						//si distance < DISTANCE_MAX_REPOSITIONNEMENT_PR_DEBUT alors on deplace le premier pr au debut de section
						DistanceInfo distancePr = GestionPr.getDistanceInterPrPrecedent(localisation.getTriRoute(),prMin);
						if(distancePr.getDistance()<=DISTANCE_MAX_REPOSITIONNEMENT_PR_DEBUT) {
							deplacerPrAuDebut(localisation,premierTronconPr, prMin, distancePr.getDistance());
						} else {
							generePointBaionnette(localisation,prMin, dernierPrSectionPrecedente);
						}
					} else if(localisation.getTri().getNbPr()==1) {
						//si un seul PR dans la section, on deplace ce PR au debut s'il est plus proche du debut de la section, sinon en fin
						if(localisation.getTri().getDistanceDebut()<localisation.getTri().getDistanceFin()) {
							deplacerPrAuDebut(localisation,premierTronconPr, prMin, localisation.getTri().getDistanceDebut());
						} else {
							deplacerPrEnFin(localisation,premierTronconPr, prMin, localisation.getTri().getDistanceFin());
						}
					} else {
						//si PR=0 et plus d'un pr dans la section
						//on verifie la distance entre le Pr et le PR precedent
						DistanceInfo distancePr = GestionPr.getDistanceInterPrPrecedent(localisation.getTriRoute(),prMin);
						if(distancePr.getDistance()<=DISTANCE_MAX_REPOSITIONNEMENT_PR_0) {
							deplacerPrAuDebut(localisation,premierTronconPr, prMin, distancePr.getDistance());
						} else {
							ecrireRapport("SECTION ERREUR - LE PR DE DEBUT DE SECTION ("+prMin.toString(false)+") EST TROP ELOIGNE POUR ETRE DEPLACE EN DEBUT DE SECTION ("
									+distancePr.getDistance()+" > "+DISTANCE_MAX_REPOSITIONNEMENT_PR_0+")"
									+" - VEUILLEZ VERIFIER VOTRE REFERENTIEL");
							ecrireRapportErreurCSV("SECTION ERREUR - LE PR DE DEBUT DE SECTION ("+prMin.toString(false)+") EST TROP ELOIGNE POUR ETRE DEPLACE EN DEBUT DE SECTION ("
									+distancePr.getDistance()+" > "+DISTANCE_MAX_REPOSITIONNEMENT_PR_0+")"
									+" - VEUILLEZ VERIFIER VOTRE REFERENTIEL");
						}
					}
					
					//on relance une fois ce processus qui controle si l'operation s'est bien deroulee
					if(reverification) {
						verificationPrDebut(localisation,dernierPrSectionPrecedente,false);
					}
				}
			} else {
				// On the retry, a missing start PR is an error only with more than one PR. A
				// single PR gives an alert.
				if(localisation.getTri().getNbPr()>1) {
					ecrireRapport("SECTION ERREUR - REVERIFICATION - CORRECTION DU REFERENTIEL IMPOSSIBLE");
					ecrireRapportErreurCSV("SECTION ERREUR - REVERIFICATION - CORRECTION DU REFERENTIEL IMPOSSIBLE");
				} else {
					ecrireRapport("SECTION ALERTE - REVERIFICATION - SECTION A UN SEUL PR");
					ecrireRapportErreurCSV("SECTION ALERTE - REVERIFICATION - SECTION A UN SEUL PR");
				}
			}
			
		} else if(!prDebut.estBaionnette()) { //comtrole le premier PR pour voir si c'est un point baionnette
			ecrireRapport("SECTION ALERTE - Attention le premier pr n'est pas baionnette - PR("+prDebut.getEntitePr().toString(true)+")+"+prDebut.getDistancePr());
		} else if(dernierPrSectionPrecedente!=null) { //si la section precedente possede un dernier PR et le premier PR est un point baionnette
			//si le pr du point baionnette de la section precedente est egal au premier PR de la section courante
			if(prDebut.getPr()==dernierPrSectionPrecedente.getPr()) {
				// Only exact equality of the abscissas counts as already valid.
				if(prDebut.getEntitePr().getAbscisse()==dernierPrSectionPrecedente.getEntitePr().getAbscisse()) {
					//rien
					ecrireRapport("Le troncon a déjà un point baionnette valide");
				} else if(Math.abs(prDebut.getEntitePr().getAbscisse()-dernierPrSectionPrecedente.getEntitePr().getAbscisse())<=DISTANCE_MAX_TOLERENCE_PB_DEBUT) {
					//l'ecart entre les abscisses est dans la tolerance
					ecrireRapport("SECTION ALERTE - Le troncon a un point baionnette valide mais la longueur calculée est différente mais tolérable"+
									" - N°Borne "+prDebut.getEntitePr().toString(false,false)+
									" - seuil tolérence = "+DISTANCE_MAX_TOLERENCE_PB_DEBUT+"m"+
									" - longueur PB calculée = "+dernierPrSectionPrecedente.getEntitePr().getAbscisse()+"m"+
									" - longueur PB fourni = "+prDebut.getEntitePr().getAbscisse()+"m"
							);
					ecrireRapportCorrectionCSV("Deplacement du PB - Le troncon a un point baionnette valide mais la longueur calculée est différente mais tolérable"+
							" - N°Borne "+prDebut.getEntitePr().toString(false,false)+
							" - seuil tolérence = "+DISTANCE_MAX_TOLERENCE_PB_DEBUT+"m"+
							" - longueur PB calculée = "+dernierPrSectionPrecedente.getEntitePr().getAbscisse()+"m"+
							" - longueur PB fourni = "+prDebut.getEntitePr().getAbscisse()+"m");
					//on regenere le point baionnette a partir du dernier PR de la section precedente
					generePointBaionnette(localisation,prDebut, dernierPrSectionPrecedente);
				} else {
					ecrireRapport("SECTION ERREUR - Le troncon a un point baionnette valide mais la longueur calculée est supérieure au seuil de tolérence"+
							" - N°Borne "+prDebut.getEntitePr().toString(false,false)+
							" - seuil tolérence = "+DISTANCE_MAX_TOLERENCE_PB_DEBUT+"m"+
							" - longueur PB calculée = "+dernierPrSectionPrecedente.getEntitePr().getAbscisse()+"m"+
							" - longueur PB fourni = "+prDebut.getEntitePr().getAbscisse()+"m"
					);
					ecrireRapportErreurCSV("SECTION ERREUR - Le troncon a un point baionnette valide mais la longueur calculée est supérieure au seuil de tolérence"+
							" - N°Borne "+prDebut.getEntitePr().toString(false,false)+
							" - seuil tolérence = "+DISTANCE_MAX_TOLERENCE_PB_DEBUT+"m"+
							" - longueur PB calculée = "+dernierPrSectionPrecedente.getEntitePr().getAbscisse()+"m"+
							" - longueur PB fourni = "+prDebut.getEntitePr().getAbscisse()+"m"
					);
				}
			} else if(aPrSuivantConsecutif(localisation,prDebut)) {
				//si pas consecutif mais ok
				ecrireRapport("Le troncon a déjà un point baionnette valide (NON CONSECUTIF)");
			} else { //le pr et le pr suivant ne sont pas consecutifs alros le PB n'est pas correct
				ecrireRapport("SECTION ERREUR - Le troncon a un point baionnette non valide car il n'a pas le bon numéro de borne"+
						" - N°Borne PB "+prDebut.getEntitePr().toString(false,false)+
						" - N°Borne requis "+dernierPrSectionPrecedente.getEntitePr().toString(false,false)
				);
				ecrireRapportErreurCSV("SECTION ERREUR - Le troncon a un point baionnette non valide car il n'a pas le bon numéro de borne"+
						" - N°Borne PB "+prDebut.getEntitePr().toString(false,false)+
						" - N°Borne requis "+dernierPrSectionPrecedente.getEntitePr().toString(false,false)
				);
			}
		} else {
			//rien
			ecrireRapport("Le troncon a déjà un point baionnette valide");
		}
	}
	
	/**
	 * Retourne true si le PR suivant le PR fourni est consecutif au PR.
	 * @param localisation Localisation dans laquelle le test est effectue.
	 * @param prDebut PR a verifier.
	 * @return True si le PR suivant le PR fourni est consecutif au PR.
	 */
	private boolean aPrSuivantConsecutif(Localisation localisation, LocalisantPr prDebut) {
		LocalisantPr prSuivant = GestionPr.getPrSuivant(localisation.getTriRoute());
		if(prDebut.getPr()+1==prSuivant.getPr()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Supprime tous les points baionnettes.
	 */
	public void supprimerPointsBaionnette() {
		ICouche couchePr = carto.getCarte().getCouche("pr");
		Enregistrement[] enrs = couchePr.getDon().getAllEnreg();
		// Records are walked from the last one. If deleting renumbers the records after it, the
		// numbers still to be used lie before it.
		for(int i = enrs.length-1;i>=0;i--) {
			Enregistrement enr = enrs[i];
			// Bayonet points are the PR records whose field 3 is "PB", the same marker written at
			// 718.
			if(GLS.egal(enr.getValeur(3),"PB")) {
				couchePr.supprimeEntite(enr.getNum());
			}
		}
	}
	
	/**
	 * Genere un point baionnette si il n'existe pas.
	 * @param localisation Localisation ou est issu le prMinSectionCourante.
	 * @param prMinSectionCourante Premier PR de la section courante.
	 * @param prMaxSectionPrecedente Dernier PR de la section precedente (si il a un point baionnette juste a la fin de la section precedente).
	 */
	public void generePointBaionnette(Localisation localisation, LocalisantPr prMinSectionCourante, LocalisantPr prMaxSectionPrecedente) {
		//premier troncon
		InfoTroncon premierTroncon = carto.getTri().getPremierTroncon();
		
		//recupere le point baionnette a la fin de la section precedente, sinon on cree un point baionnette avec le PR du premier PR de la section courante -1
		//l'abscisse vaut 0 si le premier PR est a 1000m ou plus du debut du troncon, sinon 1000m moins cette distance
		LocalisantPr pb;
		// The previous section's last PR is reused, with its abscissa, when its number + 1 is at
		// least the current first PR. Otherwise a new PR numbered first PR - 1 is built.
		if(prMaxSectionPrecedente!=null && prMaxSectionPrecedente.getPr()+1>=prMinSectionCourante.getPr()) {
			pb = prMaxSectionPrecedente;
		} else { //pas de PR a la fin de la section
			pb = new LocalisantPr(prMinSectionCourante.getPr()-1,premierTroncon.getAbscisseMinimum());
			DistanceInfo distanceInterPrDebutTroncon = GestionPr.getDistanceInterPrPrecedent(carto.getTri(), prMinSectionCourante);
			// The new point's abscissa is 1000 minus the distance from the start of the section to
			// the first PR, and 0 once that distance reaches 1000. For a first PR 12 at 350 m, the
			// point is PR 11 with abscissa 650.
			if(distanceInterPrDebutTroncon.getDistance()>=1000) {
				pb.getEntitePr().setAbscisse(0);
			} else {
				pb.getEntitePr().setAbscisse(1000-distanceInterPrDebutTroncon.getDistance());
			}
			
			//on ecrit une correction dans le fichier
			ecrireRapport("Correction discontinuité - Distance entre le début du troncon et le premier PR - "+distanceInterPrDebutTroncon.getDistance()+"m - abscisse PB = "+pb.getEntitePr().getAbscisse());
		}
		
		//On insere le pointBaionnette en debut de section
		pb.initialiseDistancePr(premierTroncon.getAbscisseMinimum());

		ecrireRapport(new StringBuilder().append("## Vérification de la présence du point baionnette - PR(")
		.append(pb.getEntitePr().toString(true))
		.append(")+")
		.append(pb.getDistancePr())
		.append(" sur le troncon ")
		.append(premierTroncon.getIdgdf())
		.append(" (abs ")
		.append(premierTroncon.getAbscisseMinimum())
		.append(")")
		.toString());
		
		ecrireRapport(new StringBuilder().append("Ajout du point baionnette PR")
		.append(pb.getEntitePr().toString(true))
		.toString());
		
		//correction
		ecrireRapportCorrectionCSV(new StringBuilder().append("Ajout du point baionnette PR")
		.append(pb.getEntitePr().toString(true,false))
		.toString());
		
		//on ajoute le pointBaionnette dans la couche Plo
		try {
			// Failures when adding to the Plo or PR layer are only logged. The point is still
			// reported and still counted.
			GestionPlo.ajouterEntiteCouchePlo(localisation,pb,localisation.getTri().getPremierPoint());
		} catch(Exception e) {
			log.error("",e);
		}

		//ajout du pointBaionette dans la couche PR
		try {
			GestionPr.ajouterEntiteCouchePr(
					localisation.getRoute(),
					String.valueOf(pb.getPr()),
					"PB",
					localisation.getTri().getPremierPoint()
			);
		} catch(Exception e) {
			log.error("",e);
		}
		
		ecrireRapportAjoutCSV(pb,localisation.getRoute());
		
		//on renseigne les points baionnettes
		ecrirePointBaionnette(premierTroncon,pb);
	}
	
	/**
	 * Deplace le premier PR du premier troncon pour le positionner au debut de section.
	 * @param localisation Localisation de la section.
	 * @param premierTronconPr Premier troncon contenant un PR.
	 * @param prMin PR a deplacer.
	 * @param distancePr Distance de deplacement du PR.
	 */
	public void deplacerPrAuDebut(Localisation localisation, InfoTroncon premierTronconPr, LocalisantPr prMin, double distancePr) {
		ecrireRapport("REPOSITIONNEMENT DU PR "+prMin.toString(false)+" EN DEBUT DE SECTION (DEPLACEMENT DE "+distancePr+"m)");
		prMin.initialiseDistancePr(localisation.getTri().getPremierTroncon().getAbscisseMinimum());
		//deplace le Pr en debut de section et sur le premier troncon
		premierTronconPr.deplacerPr(prMin,localisation.getTri().getPremierTroncon());
		//on ecrit une correction dans le fichier
		ecrireRapportCorrectionCSV("REPOSITIONNEMENT DU PR "+prMin.getEntitePr().toString(true,false)+" EN DEBUT DE SECTION (DEPLACEMENT DE "+(distancePr<=0?1:distancePr)+"m)");
		
		//carto
		if(!prMin.estBaionnette() && LocalisationInfo.appliquerChangementFinRoute) {
			// on deplace aussi le PR dans la cartographie
			try {
				GestionPr.deplacerEntiteCouchePr(
						localisation.getRoute(),
						GLS.getString(prMin.getPr()),
						localisation.getTri().getPremierPoint()
				);
			} catch (Exception e) {
				log.error("ERREUR DANS LE DEPLACEMENT DE L'ENTITE PR",e);
				ecrireRapport("ERREUR DANS LE DEPLACEMENT DE L'ENTITE PR EN DEBUT DE ROUTE - "+e.getMessage());
			}
		}
		nbPrRepositionne++;
	}
	
	/**
	 * Deplace le Pr en fin de section.
	 * @param localisation Localisation de la section.
	 * @param dernierTronconPr Troncon contenant le PR.
	 * @param prMin PR a deplacer.
	 * @param distancePr Distance entre le Pr et la fin de la section.
	 */
	public void deplacerPrEnFin(Localisation localisation, InfoTroncon dernierTronconPr, LocalisantPr prMin, double distancePr) {
		ecrireRapport("REPOSITIONNEMENT DU PR "+prMin.toString(false)+" EN FIN DE SECTION (DEPLACEMENT DE "+distancePr+"m)");
		prMin.initialiseDistancePr(localisation.getTri().getDernierTroncon().getAbscisseMaximum());
		//deplace le Pr en fin de section et sur le dernier troncon
		dernierTronconPr.deplacerPr(prMin,localisation.getTri().getDernierTroncon());
		//on ecrit une correction dans le fichier
		ecrireRapportCorrectionCSV("REPOSITIONNEMENT DU PR "+prMin.getEntitePr().toString(true,false)+" EN FIN DE SECTION (DEPLACEMENT DE "+(distancePr<=0?1:distancePr)+"m)");
		
		//carto
		if(!prMin.estBaionnette() && LocalisationInfo.appliquerChangementFinRoute) {
			// on deplace aussi le PR dans la cartographie
			try {
				GestionPr.deplacerEntiteCouchePr(localisation.getRoute(), GLS.getString(prMin.getPr()), localisation.getTri().getDernierPoint());
			} catch (Exception e) {
				log.error("ERREUR DANS LE DEPLACEMENT DE L'ENTITE PR",e);
				ecrireRapport("ERREUR DANS LE DEPLACEMENT DE L'ENTITE PR EN FIN DE ROUTE - "+e.getMessage());
			}
		}
		nbPrRepositionne++;
	}
	
	/**
	 * Lance la generation de points baionette sur la carto.
	 * @param listeCouches Liste de couches a traiter
	 * @param modificationCartographique Sauvegarde les changements.
	 * @throws Exception
	 */
	public void generationPointBaionette(String[] listeCouches, boolean modificationCartographique) throws Exception {
		
		// Cartographic changes are saved only during this run and are switched off again at 854,
		// after the reports are closed.
		carto.appliquerChangementCartographique(modificationCartographique);
		try {
		//liste des routes
		Vector<String> listeRoutes = new Vector<String>();
		String nomCouche;
		ICouche couche;
		
		log.debug("Récupération de la liste des routes");
		// Liste des routes
		for(String navString : listeCouches){
			nomCouche = navString;
			log.debug("Récupération de la liste des routes sur la couche "+nomCouche);
			couche = carto.getCarte().getCouche(nomCouche);
			
			//on renseigne la liste des routes
			listeRoutes.addAll(getRoutes(couche));
			// Bayonet points are removed from the segments of every layer, and then from the PR
			// layer at 835, before any route is processed. Generation therefore starts with none.
			if(reinitialiserBaionnette && couche!=null) {
				//on supprime les points baionnettes des troncons de la couche
				log.debug("Réinitialisation des points baionnettes...");
				
				Enregistrement[] allEnreg = couche.getDon().getAllEnreg();
				for(Enregistrement enr : allEnreg) {
					InfoTroncon troncon = new InfoTroncon(enr, couche);
					for(LocalisantPr pr : troncon.getPR()) {
						if(pr.estBaionnette()) {
							troncon.supprimerPr(pr);
						}
					}
				}
			}
		}
		
		//on supprime les points baionnettes de la couche pr
		if(reinitialiserBaionnette) {
			supprimerPointsBaionnette();
		}
		
		// The counters are reset per run, not per route.
		nbPointBaionnette=0;
		nbPrRepositionne=0;
		if(!GLS.estVide(listeRoutes)) {
			//on traite les routes et on ajoute les points baionette
			listeRoutes = Referentiel.getRoutesTriees(listeRoutes);
			for(String route : listeRoutes) {
				generationPointBaionetteRoute(route);
			}
		} else {
			ecrireRapport("Aucune route dans la carte - aucun point baionette généré");
		}
		
		ecrireRapport("### NB POINTS BAIONNETTE GENERES : "+nbPointBaionnette);
		ecrireRapport("### NB PR REPOSITIONNE : "+nbPrRepositionne);
		ecrireRapport("Traitement terminé");
		} finally {
		fermerRapport();
		carto.appliquerChangementCartographique(false);
		}
	}

	/**
	 * Ferme le rapport de carto.
	 */
	public void fermerRapport() {
		if(rapport!=null) {
			try {
				rapport.fermer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(rapportCorrectionCSV!=null) {
			try {
				rapportCorrectionCSV.fermer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(rapportErreurCSV!=null) {
			try {
				rapportErreurCSV.fermer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(rapportAjoutCSV!=null) {
			try {
				rapportAjoutCSV.fermer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Traite une route et les points baionnettes associes.
	 * @param route Route a traiter.
	 */
	public void generationPointBaionetteRoute(String route) {
		ecrireRapport("######################################");
		ecrireRapport("TRAITEMENT DE LA ROUTE "+route);
		//on parcourt la liste des pr de la route et on verifie chaque section
		Vector<String> listePr = GestionPr.getPr(route);
		boolean fin = false;
		DistanceInfo distanceInterPrFinRoute = new DistanceInfo();
		LocalisantPr dernierPrTri = null;
		LocalisantPr prCourant, dernierPr;
		int iSection=1;
		int premierPrSectionSuivante=-1;

		if(!GLS.estVide(listePr)) {
			// The first and last elements are taken as the lowest and highest PR of the route,
			// which assumes an ascending list.
			prCourant = new LocalisantPr(listePr.firstElement());
			dernierPr = new LocalisantPr(listePr.lastElement());
		} else {
			prCourant = null; 
			dernierPr = null;
			ecrireRapport("LA ROUTE NE CONTIENT AUCUN PR");
			fin = true;
		}

		nomRouteCourante = route;
		boolean erreur = false;
		// An error ends only the current route. The loop over routes at 843 continues with the
		// next one.
		while(!fin && !erreur) {
			iSectionCourante = iSection;
			ecrireRapport(">---------------------------------");
			ecrireRapport("> SECTION N°"+iSection++);
			
			try {
				//localisation de la section a partir du PR courant
				carto.initialiseLocalisationCourante();
				carto.localisationPR(prCourant, prCourant, route);
			} catch (Exception e) {
				log.error("ERREUR DE LOCALISATION ",e);
				ecrireRapport("ERREUR DE LOCALISATION AU PR "+prCourant);
				// A null localisation leaves the PR columns of the CSV line empty.
				ecrireRapportErreurCSV(null, "SECTION ERREUR - IMPOSSIBLE DE LOCALISATION AU PR "+prCourant.getEntitePr().toString(true,false));
				// erreur bloquante
				erreur = true;
			}
			
			if(!erreur) {
				try {
					//線区が正しい状態か確認(資産点が０など)、PRの連続性の確認
					verifierSectionRouteCourante(rapport);
				} catch(Exception e) {
					log.error(e);
					ecrireRapport(e.getMessage());
					// The message is the section error thrown by verifierSectionRoute.
					ecrireRapportErreurCSV(e.getMessage());
					erreur = true;
				}
			}
			
			if(!erreur) {
				try {
					//verification du premier PR de la section
					verificationPrDebut(carto.getLocalisationCourante(false), dernierPrTri);
				} catch(Exception e) {
					// Unlike localisation and section errors, a failure here does not stop the
					// route.
					log.error("ERREUR VERIFICATION PR DEBUT",e);
					ecrireRapport("ERREUR VERIFICATION PR DEBUT "+e.getMessage());
				}
				//更新
				dernierPrTri = carto.getTri().getPrMax();
				
				//recherche du premier PR de la section suivante
				premierPrSectionSuivante = recherchePremierPrSectionSuivante(dernierPrTri.getPr(), listePr);
				// The route ends when the section reaches its last PR, or when the search found no
				// higher PR (it then returns last + 1).
				if(dernierPrTri.equals(dernierPr) || premierPrSectionSuivante>dernierPr.getPr()) {
					fin=true;
				} else {
					//la section suivante existe, on renseigne le debut a la distance du dernier PR + 1m
					GeoPositionnement positionDernierPr = Recherche.getPositionAtPR(carto.getTri(), dernierPrTri);
					distanceInterPrFinRoute= GestionPr.getDistanceInterPrSuivant(carto.getTri(), positionDernierPr, dernierPrTri);
					// This abscissa is the one the next section compares its bayonet point
					// against, because dernierPrTri is passed as dernierPrSectionPrecedente. It is
					// the distance to the next PR plus 1 m.
					dernierPrTri.getEntitePr().setAbscisse(distanceInterPrFinRoute.getDistance()+1);
					//prCourant devient le prochain PR
					prCourant = new LocalisantPr(premierPrSectionSuivante,0L);
					//verification sanitaire si le Pr suivant existe deja
					try {
						// If the next PR already lies in the section just localised, the route
						// stops here rather than localise an overlapping section again.
						if(carto.getLocalisationCourante(false).getTri().aPr(prCourant)) {
							ecrireRapport("LE PR DE LA SECTION SUIVANTE EST DEJA PRESENT DANS LE TRI "+prCourant);
							ecrireRapportErreurCSV("VERIFIER LE PR "+prCourant+" IL N'EST PAS CORRECTEMENT PLACE");
							//erreur
							erreur = true;
						}
					} catch (Exception e) {
						//erreur
						ecrireRapport("LE PROCESSUS VA S'ARRETER - CAUSE ERREUR LOCALISATION ");
						erreur = true;
					}
				}
			} else {
				ecrireRapport("LE PROCESSUS VA S'ARRETER - CAUSE ERREUR LOCALISATION ");
			}
		}
	}
	
	/**
	 * Recherche le premier PR de la section suivante si il existe.
	 * @param dernierPrSectionCourante Dernier PR de la section courante.
	 * @param listePr Liste des PR de la route.
	 * @return Renvoie le Pr de la section suivante si il existe.
	 */
	protected int recherchePremierPrSectionSuivante(int dernierPrSectionCourante, Vector<String> listePr) {
		int premierPrSectionSuivante = dernierPrSectionCourante+1;
		// This skips PR numbers missing from the route. With PRs 1,2,3,7,8 and 3 as the last PR of
		// the section, it tries 4, 5 and 6 and returns 7. If no higher PR exists, it returns the
		// last PR + 1. The list must be in ascending order, since its last element is taken as the
		// highest PR.
		while(!GLS.estDansLaListe(listePr, GLS.getString(premierPrSectionSuivante))
				&& GLS.getInt(listePr.lastElement())>=premierPrSectionSuivante) {
			premierPrSectionSuivante++;
		}
		return premierPrSectionSuivante;
	}
	
	/**
	 * Ajoute le point baionette.
	 * @param troncon Troncon du point baionnette.
	 * @param pr Point baionnette.
	 */
	protected void ecrirePointBaionnette(InfoTroncon troncon, LocalisantPr pr) {
		// This count includes points regenerated for an existing bayonet point, not only new ones.
		nbPointBaionnette++;
		troncon.ajouterPr(pr);
	}
	
	/**
	 * Lance le processus de generation des Pr.
	 * @param strings
	 */
	public static void main(String... strings) {
		try{
			//初期化
			Referentiel referentiel = new Referentiel("e:/carto/", "carte01", "e:/carto/carte01/", true);
			
			// The static thresholds are read at each check, so they must be set before processing.
			// DISTANCE_MAX_REPOSITIONNEMENT_PR_0 was copied from
			// DISTANCE_MAX_REPOSITIONNEMENT_PR_DEBUT when the class loaded. Changing the latter
			// afterwards leaves it as it was.
			DISTANCE_MAX_REPOSITIONNEMENT_PR_0 = 2000;
			LocalisationInfo.margeRechercheRoute =  1000;
			LocalisationInfo.zoneUTM= 20;
			// Calling the single-route method directly skips the deletion of bayonet points, the
			// counter reset and the switch for saving changes. The true flag passed above
			// therefore has no effect here.
			referentiel.generationPointBaionetteRoute("D180");
			
			// The single-route method never closes the reports, so they are closed here.
			referentiel.fermerRapport();
		}catch(Exception e) {
			log.error("ERREUR GENERATION POINT BAIONNETTE",e);
			e.printStackTrace();
		}
	}
	
}
