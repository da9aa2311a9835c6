package gls.outils.ui;

import symelin.CartesG2;
import symelin.Enregistrement;
import symelin.ICouche;

import gls.geometry.GeoPoint;
import gls.localisation.LocalisationInfo;
import gls.outils.ConstantesGLS;
import gls.outils.GLS;
import gls.outils.fichier.FichierINFOBULLE;

import java.util.Vector;

/**
 * Classe de creation d'une infobulle basee sur les information d'une couche
 * Classe sans les infos bulles debugs
 */
public class InfoBulleCouche extends InfoBulle {

	/**
	 * Holds only CoucheLabel elements; getLabels casts each one.
	 */
	protected Vector listeCouchesRecherche; //liste des couches sur lequelles on cherche les info-bulles
	/**
	 * Constructeur.
	 * @param carte
	 * @param fichierInfoBulle
	 */
	public InfoBulleCouche(CartesG2 carte, String fichierInfoBulle) {
		super(carte);
		// If the file is empty, this falls back to one entry per map layer.
		initialiser(fichierInfoBulle);
	}
	
	/**
	 * Constructeur.
	 * @param carte
	 */
	public InfoBulleCouche(CartesG2 carte) {
		super(carte);
		initialiser();
	}
	
	/**
	 * Initialisation a partir des couches de la carte.
	 * At the completion of this method, a label is created for each
	 * layer in the "cartes" attribute.
	 */
	protected void initialiser() {
		listeCouchesRecherche = new Vector<CoucheLabel>();
		for (int i = 0; i < cartes.getNbcouches(); i++) {
			// One entry per layer by index. A null layer, or one with no fields, yields a
			// CoucheLabel whose fields all stay null.
			listeCouchesRecherche.add( new CoucheLabel( cartes.getCouche(i) ) );
		}
	}
	
	/**
	 * Initialisation a partir d'un fichier.
	 * Si le fichier est vide, toutes les couches de la carte sont chargees.
	 * @param String fichierInfoBulle
	 */
	private void initialiser(String fichierInfoBulle) {
		// Initialisation d'une liste de CoucheLabel
		FichierINFOBULLE infoBulles = new FichierINFOBULLE(fichierInfoBulle);
		if ( !infoBulles.estVide() ) {
			LocalisationInfo.ecrireLog("+--> Le fichier infobulles n'est pas vide " + infoBulles.getNbChamps());
			listeCouchesRecherche = new Vector<CoucheLabel>();
			for (int i = 0; i < infoBulles.getNbChamps(); i++) {
				Vector vec = infoBulles.getChamps(i);
				// Entries without a vector are skipped. Positions 0, 1 and 2 hold the indices,
				// prefixes and image paths. The four-argument constructor turns on multiLabel when
				// there is more than one index.
				if (vec != null){
					LocalisationInfo.ecrireLog("+--> Le vecteur nest pas nul " + vec);
					listeCouchesRecherche.add( new CoucheLabel(
						infoBulles.getCouche(i),
						(int[])vec.get(0), // indices
						(String[])vec.get(1), // libelle
						(String[])vec.get(2)) ); //images
				}
			}
		}
		else {
			LocalisationInfo.ecrireLog("+--> Le fichier infobulles est vide. Chargement de toutes les couches");
			initialiser();
		}
	}

	public Vector<LabelChamps> getLabels(GeoPoint point) {
		int numEnr;
		Enregistrement objetTrouve;
		CoucheLabel coucheLabel;
		ICouche couche;
		Vector labelsTmp = new Vector();
		Vector imagesTmp = new Vector();
		Vector<LabelChamps> labels = new Vector<LabelChamps>();
		if (listeCouchesRecherche != null) {
			LocalisationInfo.ecrireLogDebug("Nb couche label " + listeCouchesRecherche.size()); //Affiche le nombre de couche qui possèdent une info bulle
			for (int i = 0; i < listeCouchesRecherche.size(); i++) { //Parcourt la liste des couches qui possède des infos bulles et recherche le point dedans

				coucheLabel = (CoucheLabel)listeCouchesRecherche.get(i);
				// Layers are looked up by name on every search, so a missing or hidden layer is
				// skipped and visibility changes apply without rebuilding the list.
				couche = cartes.getCouche(coucheLabel.getCouche());
				if (couche == null || !couche.isVisible()) //si la couche n'existe pas ou n'est pas visible, on ne traite pas la couche
					continue;

				// DISTANCE_ACCROCHE is the snap distance around the point.
				int[] numEnrs = couche.getCont().getAllNumEntXYPlusProche((float)point.getX(), (float)point.getY(), DISTANCE_ACCROCHE);
				if (!GLS.estVide(numEnrs)) { //si un objet a ete trouve

					for (int j: numEnrs)
					{
						numEnr = j;
						objetTrouve = null;
						// Record numbers outside the layer's data are ignored.
						if (numEnr >= 0 && numEnr < couche.getDon().getNbval()) {
							objetTrouve = couche.getDon().getEnreg(numEnr); //on trouve l'enregistrement correspond a la position
						}
	
						//Si un objet a ete trouve, on recupere les valeurs des champs a afficher
						if (objetTrouve != null) {
							labelsTmp = new Vector();
							imagesTmp = new Vector();
							Vector listeLabel = coucheLabel.getLabels(objetTrouve);
							labelsTmp = (Vector)listeLabel.get(0);
							imagesTmp = (Vector)listeLabel.get(1);
							if ( labelsTmp.size() != 0 ) {
								// Reverse order: dessiner stacks element 0 at the bottom, so the
								// first configured field ends up on the top line.
								for (int l = labelsTmp.size() - 1; l >= 0; l--) {
									String nomLabel = (String)labelsTmp.get(l);
									String imageLabel = (String)imagesTmp.get(l);
									// Empty lines are dropped, and so are lines whose text and
									// image both match an earlier one, as can happen with
									// overlapping records or layers.
									if ( !ConstantesGLS.estVide(nomLabel) && !estDejaPresent(nomLabel,imageLabel,labels) ) {
										labels.add( new LabelChamps( nomLabel, imageLabel ) );
									}
								}
							}
						}
					}
				}
			}
			return labels;
		}
		return labels;
	}

	/********************************************************************************
	 * 
	 *                Classe CoucheLabel
	 * 
	 ********************************************************************************/
	public class CoucheLabel {
		/**
		 * Layer name, passed to cartes.getCouche.
		 */
		private String couche; //chemin vers le couche sur laquelle on veut calculer l'info bulle
		private int[] indices; //indice des champs de la couche dont les valeurs doivent etre recuperees 
		//dans l'infobulle. Si un seul indice, alors on affiche directement la valeur du champ
		private String[] libelles; //indications accompagnant les donnees affichees dans l'infobulle
		private String[] images; //indication donnant le chemin de l'image associee au champ si besoin
		private boolean multiLabel;

		/**
		 * Constructeur Partie optimisable, utilisee lorsqu'on
		 * ne dispose pas de fichier InfoBulle
		 */
		public CoucheLabel(ICouche calque) {
			if (calque != null && calque.getDon().getNbvar() > 0) {
				couche = calque.getNom();
				// A fresh int[1] holds 0, which selects the first field.
				indices = new int[1]; //on affiche la valeur du premier champ de la couche
				libelles = new String[]{ calque.getNom() + " : "};
				images = new String[]{""};
				multiLabel = false;
			}
		}
		/**
		 * Constructeur 
		 * @param nomCouche
		 * @param indices
		 * @param libelles
		 * @param images
		 */
		public CoucheLabel(String nomCouche, int[] indices, String[] libelles, String[] images, boolean multiLabel) {
			this.couche = nomCouche;
			this.indices = indices;
			this.libelles = libelles;
			this.images = images;
			this.multiLabel = multiLabel;
		}
		
		/**
		 * Constructeur
		 * @param nomCouche
		 * @param indices
		 * @param libelles
		 * @param images
		 */
		public CoucheLabel(String nomCouche, int[] indices, String[] libelles, String[] images) {
			this.couche = nomCouche;
			this.indices = indices;
			this.libelles = libelles;
			this.images = images;
			// With several indices, each non-empty field becomes its own line with its own image.
			// With a single index, the fields are joined into one line.
			this.multiLabel = indices.length > 1;
		}
		
		/**
		 * Retourne la liste des indices contenus
		 * dans l'objet
		 * @return
		 */
		public int[] getIndices() {
			return indices;
		}
		
		/**
		 * Retourne la liste des libelles contenus
		 * dans l'objet 
		 * @return
		 */
		public String[] getLibelles() {
			return libelles;
		}
		
		/**
		 * Retourne le nom de la couche
		 * @return
		 */
		public String getCouche() {
			return couche;
		}
		
		/**
		 * Retourne une labels et les chemins des images
		 * associess sous la forme d'un vecteur comportant
		 * deux vecteurs (un pour les labels et un autre
		 * pour les images).
		 * @param enregistrement
		 * @return
		 */
		public Vector getLabels(Enregistrement enregistrement) {
			String label = ""; //valeur a calculer contenue dans l'infobulle
			//Les champs a lire et a afficher pour construire l'info bulle sont definis par le tableau indices
			Vector labels = new Vector();
			
			Vector listeLabel = new Vector();
			Vector listeImage = new Vector();
			if (multiLabel) {
				for (int i = 0; i < indices.length; i++ ) {
					// libelles and images must be at least as long as indices.
					label = enregistrement.getValeur( indices[i] ).trim();
					if ( !ConstantesGLS.estVide(label) ) {
						label = libelles[i] + label;
						listeLabel.add( label );
						listeImage.add( images[i] );
					}
				}
			}
			else {
				for (int i = 0; i < indices.length; i++ ) {
					String tmpLabel = enregistrement.getValeur( indices[i] ).trim();
					if ( !ConstantesGLS.estVide(tmpLabel) ) {
						// Non-empty fields are concatenated behind their prefixes. If every field
						// is empty, an empty line is still added, and InfoBulleCouche.getLabels
						// drops it.
						label += libelles[i] + tmpLabel;
					}
				}
				listeLabel.add( label );
				listeImage.add( images[0] );
			}
			// Two parallel vectors of equal size: texts at 0, image paths at 1.
			labels.add( listeLabel );
			labels.add( listeImage );
			return labels;
		}
	}
}
