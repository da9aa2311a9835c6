/*
 * Builds a thematic layer that gives each entity a class by exact string match of a character
 * variable against a list of values, with a last catch-all class for everything else. Each entity
 * is then drawn with its class's fill, outline, line width, icon and label. The constructors check
 * indices and array lengths, then construitU runs the base construit, fills the style arrays
 * through miseAJourCoucheU and builds index through setIndex. That order matters because setIndex
 * reads nbclasses and valeur. setIndex, modifieIndex, supprimeIndex and the Vector-based dessine
 * lock on miseAJourIndex.
 */
package symelin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.ImageIcon;

public class CoucheUUniverselle extends Couche {

	char type;
	Color coulfond[ ];
	Color coulcont[ ];
	int trait[ ];
	int traitContour[ ];
	String valeur[ ];
	int effectif[ ];
	String libelle[ ];
	Image icone[ ];
	int nbclasses;
	int index[ ];

	String miseAJourIndex="";
	
	
	/**
	 * Any failed check is caught here and only printed to the console, so the object can come back
	 * without its style arrays or index built.
	 */
	public CoucheUUniverselle(LiensCD liencd, int nvar, String nomcou, float sfMin, float sfMax, String val[ ],
			Color coufond[ ], Color coucont[ ], int tr[ ], String lib[ ], String ic[ ], int nbico, int posico, int nvaretiq, int nbetiq, int posetiq, Font fontetiq, Color coloretiq) {

		try{
			// Every style array needs one slot more than val, for the catch-all class. For
			// example, two values {"A","B"} need three fill colours, three widths, three labels
			// and three icons.
			if(coufond.length != val.length + 1 || coufond.length != tr.length || coufond.length
					!= lib.length || coufond.length != ic.length || coufond.length != coucont.length){
				throw new ExceptAtlas("ClasseU","Constructeur","Parmetres erron\u00ef\u00bf\u00bdes");
			}					
			if(nvar > liencd.getDon().getNbvar()-1)
				throw new ExceptAtlas("ClasseU","Constructeur","Num\u00ef\u00bf\u00bdro de variable erron\u00ef\u00bf\u00bd");
			if(nvar<-1)
				throw new ExceptAtlas("ClasseU","Constructeur","Num\u00ef\u00bf\u00bdro de variable erron\u00ef\u00bf\u00bd");
			
			
			if(liencd.getDon().getVar(nvar).getType() != 'C')
				throw new ExceptAtlas("ClasseU","Constructeur","Variable de type caractere obligatoire");
			
			construitU(liencd, nvar, nomcou, sfMin, sfMax, val, coufond, coucont, tr, lib, ic, nbico, posico, nvaretiq,  nbetiq, posetiq, fontetiq, coloretiq);
		}
		catch(ExceptAtlas e)
		{
			e.AfficheToConsole();
		}
	}

	/**
	 * Finds the link through the project's theme nth and link nli, then runs the same checks as
	 * the other constructor. Unlike that constructor, it does not check that the arrays have one
	 * more slot than val.
	 */
	public CoucheUUniverselle(FichierProjet pro, int nth, int nli, int nvar, String nomcou, float sfMin, float sfMax,
			String val[ ], Color coufond[ ], Color coucont[ ], int tr[ ], String lib[ ], String ic[ ], int nbico,
			int posico, int nvaretiq, int nbetiq, int posetiq, Font fontetiq, Color coloretiq) {

		try{
			if(nth > pro.getNbthem()-1)
				throw new ExceptAtlas("ClasseU","Constructeur","Num\u00ef\u00bf\u00bdro du th\u00ef\u00bf\u00bdme \u00ef\u00bf\u00bdrron\u00ef\u00bf\u00bd");
			if(nth<-1)
				throw new ExceptAtlas("ClasseU","Constructeur","Num\u00ef\u00bf\u00bdro du th\u00ef\u00bf\u00bdme \u00ef\u00bf\u00bdrron\u00ef\u00bf\u00bd");

			if(nli > pro.getTheme(nth).getNbLiens()-1)
				throw new ExceptAtlas("ClasseU","Constructeur","Num\u00ef\u00bf\u00bdro du lien \u00ef\u00bf\u00bdrron\u00ef\u00bf\u00bd");
			if(nli <-1)
				throw new ExceptAtlas("ClasseU","Constructeur","Num\u00ef\u00bf\u00bdro du lien \u00ef\u00bf\u00bdrron\u00ef\u00bf\u00bd");
			if(coufond.length != tr.length || coufond.length != lib.length || coufond.length != ic.length || 
					coufond.length != coucont.length)
				throw new ExceptAtlas("ClasseU","Constructeur","Parametres erron\u00ef\u00bf\u00bdes");
			
			if(nvar> pro.getTheme(nth).getLien(nli).getDon().getNbvar()-1)
				throw new ExceptAtlas("ClasseU","Constructeur","Num\u00ef\u00bf\u00bdro de variable erron\u00ef\u00bf\u00bd");
			if(nvar<-1)
				throw new ExceptAtlas("ClasseU","Constructeur","Num\u00ef\u00bf\u00bdro de variable erron\u00ef\u00bf\u00bd");
			
			
			if(pro.getTheme(nth).getLien(nli).getDon().getVar(nvar).getType() != 'C')
				throw new ExceptAtlas("ClasseU","Constructeur","Variable de type caractere obligatoire");
			
			
			construitU(pro.getTheme(nth).getLien(nli), nvar, nomcou, sfMin, sfMax, val, coufond, coucont, tr, lib, ic, nbico, posico, nvaretiq,  nbetiq, posetiq, fontetiq, coloretiq);
		}
		catch(ExceptAtlas e)
		{
			e.AfficheToConsole();
		}
	}

	@Override
	public void setIndex(){
		synchronized (this.miseAJourIndex) {
			LiensCD lienscd = this.getLiens();
			IFichierDon fichierdon = this.getDon();
			int i;
			int j;
			boolean fin;
			for(j = 0;j < this.nbclasses ;j++)
				this.effectif[j] = 0;
			// Each k is mapped through getNumDon to a row i of the column. If i is -1 or lower,
			// entity k has no linked record and its class is -1. Otherwise only the first
			// nbclasses-1 real values are compared, and a value that matches none falls into the
			// last class. For example, with values {"A","B"}, "A" gives 0 and "C" gives 2.
			String[] valeursColonne = fichierdon.getColonne(getNumVar()).getValeursToString();
			int nbElement = fichierdon.getNbval();
			this.index = new int[nbElement];
			for(int k = 0; k < nbElement; k++) {
				fin = false;
				i = lienscd.getNumDon(k);
				if(i > -1){
					for(int l=0; l<this.nbclasses-1 && !fin;l++)
						if(valeursColonne[i].compareTo(this.valeur[l])==0){
							this.index[k] = l;
							this.effectif[l]++;
							fin = true;
						}
					if(!fin){
						this.index[k] = this.nbclasses - 1;
						this.effectif[this.nbclasses-1]++;
						fin = true;
					}
				}
				else
					this.index[k]=-1;
			}
		}
	}

	private final void construitU(LiensCD lienscd, int nvar, String nomcou, float sfMin, float sfMax,
			String val[ ], Color coufond[ ], Color coucont[ ], int tr[ ],
			String lib[ ], String ic[ ], int nbico, int posico, int nvaretiq, int nbetiq, int posetiq, Font fontetiq,
			Color coloretiq) {

		// construit must run first so that getLiens, getDon and getNumVar are available to
		// setIndex.
		construit(lienscd, nvar, nomcou, sfMin, sfMax, nbico, posico, nvaretiq,  nbetiq, posetiq, fontetiq, coloretiq);
		miseAJourCoucheU(val, coufond, coucont, tr, lib,ic);
		setIndex();
	}

	public Vector sauvegarderStyleCoucheU(){
		// The order of the elements is the order restaurerStyleCoucheU reads back by position 0 to
		// 5. traitContour is not saved, so a restore rebuilds it from trait.
		Vector styleCoucheU = new Vector();
		styleCoucheU.add(valeur);
		styleCoucheU.add(coulfond);
		styleCoucheU.add(coulcont);
		styleCoucheU.add(trait);
		styleCoucheU.add(libelle);
		styleCoucheU.add(icone);
		return styleCoucheU;
	}


	/**
	 * A wrong element type or a missing element raises an exception, which is rethrown as a single
	 * Exception whose message carries the cause.
	 */
	public void restaurerStyleCoucheU(Vector styleCoucheU) throws Exception{
		try {
			miseAJourCoucheU((String[])styleCoucheU.get(0), (Color[])styleCoucheU.get(1), (Color[])styleCoucheU.get(2), 
					(int[])styleCoucheU.get(3), (String[])styleCoucheU.get(4), (Image[])styleCoucheU.get(5));
		}
		catch(Exception e) {
			throw new Exception("ERREUR IMPOSSIBLE DE RESTAURER LA COUCHE U "+e.getMessage());
		}
	}

	public void miseAJourCoucheU(String val[], Color coufond[], Color[] coucont, int tr[], String lib[], Image[] ic){

		int k;

		// Resizes every style array to the number of values plus one, and resets each count to
		// zero.
		this.nbclasses = val.length + 1;
		this.coulfond = new Color[this.nbclasses];
		this.coulcont = new Color[this.nbclasses];
		this.trait = new int[this.nbclasses];
		this.traitContour = new int[this.nbclasses];
		this.valeur = new String[this.nbclasses];
		this.libelle = new String[this.nbclasses];
		this.icone = new Image[this.nbclasses];
		this.effectif = new int[this.nbclasses];

		for(k = 0; k < this.nbclasses - 1 ; k++) {
			this.coulfond[k] = coufond[k];
			this.coulcont[k] = coucont[k];
			// trait keeps a positive width less one and traitContour keeps the full width. For
			// example, a width of 3 gives a trait of 2 and a traitContour of 3, while 0 stays 0.
			this.trait[k] = tr[k]>0?tr[k]-1:tr[k];
			this.traitContour[k] = tr[k]; 
			this.libelle[k] = lib[k];
			this.valeur[k] = val[k];
			this.effectif[k] = 0;
			this.icone[k] = ic[k];
		}
		// The last slot is the catch-all class. Its value is "TOUTE_AUTRE_CLASSE", which
		// modifieIndex matches as a wildcard.
		this.coulfond[this.nbclasses - 1] = coufond[this.nbclasses - 1];
		this.coulcont[this.nbclasses - 1] = coucont[this.nbclasses - 1];
		this.trait[this.nbclasses - 1] = tr[this.nbclasses - 1];
		this.libelle[this.nbclasses - 1] = lib[this.nbclasses-1];
		this.valeur[this.nbclasses - 1] = "TOUTE_AUTRE_CLASSE";
		this.effectif[this.nbclasses - 1] = 0;
		this.icone[this.nbclasses - 1]=ic[this.nbclasses-1];
	}


	public void miseAJourCoucheU(String val[], Color coufond[], Color[] coucont, int tr[], String lib[], String[] ic){
		Image[] img=new Image[ic.length];
		for(int i=0;i<ic.length;i++)
		if(ic[i].compareTo("")!=0 && ic[i].compareTo("\"\"")!=0)img[i]=new ImageIcon(ic[i]).getImage();
		else img[i]=null;
		miseAJourCoucheU(val, coufond, coucont, tr, lib, img);
	}


	@Override
	public final int getNumClasse(int i) {
		// Returns -1 for an entity with no linked record. Otherwise it returns the class slot used
		// to index every style array.
		return this.index[i];
	}

	@Override
	public final Color[] getCouleursFond() {
		return this.coulfond;
	}

	@Override
	public final Color[] getCouleursCont() {
		return this.coulcont;
	}

	@Override
	public final String[] getLibelles() {
		return this.libelle;
	}

	@Override
	public final int[] getTrait() {
		return this.trait;
	}


	@Override
	public final String getType() {
		return String.valueOf(this.type);
	}

	@Override
	public final void dessine(Graphics2D g, double ech, Rectangle2D.Float aire) {
		Vector v=new Vector();
		v.add(aire);
		dessine( g,(float)ech,  v);
	}


	@Override
	public final void dessineCouche(Graphics2D g, Rectangle2D.Float aire) {
		FichierCont fichiercont = this.getCont();
		this.getLiens();
		Vector entgeos = new Vector();
		Vector pos = new Vector();
		Integer iindex;
		// First gathers the entities whose own number has a class and that lie inside aire. The
		// whole set is then passed to each dessineEnt call as tabEntites.
		for(int k = 0; k < fichiercont.getNbent(); k++) {
			iindex = fichiercont.getEnt(k).getNum();
			if(index[iindex] > -1) {
				EntGeo entgeo = fichiercont.getTabEnt()[k];
				if(entgeo.estDedans(aire)) {
					entgeos.add(entgeo);
					pos.add(new Integer(k));
				}
			}
		}

		int nbEntGeoTrouve = entgeos.size();
		EntGeo[] tabEntites = (EntGeo[])entgeos.toArray(new EntGeo[0]);

		for(int nbEntGeo = 0; nbEntGeo < nbEntGeoTrouve; nbEntGeo++) {
			int indexEntGeo = ((Integer)pos.get(nbEntGeo)).intValue();
			iindex = fichiercont.getEnt(indexEntGeo).getNum();
			fichiercont.dessineEnt(g, indexEntGeo, aire, coulfond[index[iindex]], coulcont[index[iindex]],
					trait[index[iindex]],traitContour[index[iindex]], chevauchement, icone[index[iindex]], this.getNbIcone(), this
					.getPosIcone(), (this.etiquetteVisible) ? getEtiquette(iindex) : "", getNbEtiquette(),
					getPosEtiquette(), getFontEtiquette(), getColorEtiquette(), this.getTabEtiquettes(), tabEntites);

		}

	}

	@Override
	public final void dessine(Graphics g, double ech, Point2D.Float orig, Rectangle2D.Float aire){

		FichierCont fichiercont = this.getCont();
		String etiquette= "";

		for(int i = 0; i < fichiercont.getNbent(); i++) {
			if(this.index[i] > -1) {
				// A label is shown only when labels are visible and the scale lies within the
				// label thresholds, both bounds included.
				etiquette = (etiquetteVisible && seuilAffichageLibelleMin <= ech && ech <= seuilAffichageLibelleMax) ? getEtiquette(i) : "";
				fichiercont.dessineEnt(g, i, ech, orig, aire, this.coulcont[this.index[i]], this.coulfond[this.index[i]], this.trait[this.index[i]], this.chevauchement, icone[index[i]], getNbIcone(), getPosIcone(), etiquette, getNbEtiquette(), getPosEtiquette(), getFontEtiquette(), getColorEtiquette());
			}
		}
	}

	@Override
	protected void miseAJourIndex(){
		
	}
	
	@Override
	protected void modifieIndex(int nument) {
		synchronized (this.miseAJourIndex) {
			// Grows index by one slot so that an added record at nument fits. Unlike setIndex,
			// this method matches against every class, including the catch-all.
			int indexTmp[] = new int[this.index.length + 1];
			int i;
			for(i = 0; i < this.index.length; i++)
				indexTmp[i] = this.index[i];
			this.index = indexTmp;

			IFichierDon fichierDon = this.getDon();

			Enregistrement enr = fichierDon.getEnreg(nument);
			String valeurVar = enr.getValeur(getNumVar());

			// As in setIndex, a value with no match gets the catch-all class, which comes last. A
			// layer without one (CoucheU) gives it -1.
			for(int l = 0; l < this.nbclasses; l++)
				if(valeurVar.compareTo(this.valeur[l]) == 0 || this.valeur[l].equals("TOUTE_AUTRE_CLASSE")) {
					this.index[nument] = l;
					this.effectif[l]++;
					return;
				}

			this.index[nument] = -1;
		}
	}

	@Override
	protected void supprimeIndex(int nument) {
		synchronized (this.miseAJourIndex) {
			// Removes the slot at nument and shifts later entries down by one. effectif is left
			// unchanged.
			int indexTmp[] = new int[this.index.length - 1];
			int position = 0;
			for(int i = 0; i<this.index.length ;i++){
				if(i!=nument)
					indexTmp[position++] = this.index[i];
			}
			this.index = indexTmp;
		}
	}
	
	@Override
	public final void setCouleursFond(Color color[]) {
		// Keeps the given array itself, so later changes the caller makes to it show up in
		// drawing.
		this.coulfond = color;
	}

	@Override
	public final void setCouleursCont(Color color[]) {
		this.coulcont = color;
	}

	@Override
	public void dessine(Graphics2D graphics2D, double sfUtilisateur, Vector aires) {
		long debut,fin,totalboucle;
		// The lock keeps the index from being rebuilt or resized while entities are looked up by
		// slot.
		synchronized (this.miseAJourIndex) {
			debut=GregorianCalendar.getInstance().getTimeInMillis();
			logger.debug("[CoucheUUniverselle][dessine]Dessin de la couche "+this.getNom()+ " nbfichier: "+this.getCont().getNbent());
			FichierCont fichiercont = this.getCont();
			String etiquette="";
			Graphics2D g2d=imageLabel;
			int nbEntiteADessiner=fichiercont.getNbent();
			for(int i = 0; i < nbEntiteADessiner; i=i+1) {
				int iindex=i;

				try {
					if(this.index[iindex] > -1) {
						etiquette = (etiquetteVisible && seuilAffichageLibelleMin <= (float)sfUtilisateur && (float)sfUtilisateur <= seuilAffichageLibelleMax) ? getEtiquette(iindex) : "";
						// With lateralisation, the direction is +1 when the record's direction
						// field equals the positive value, and -1 otherwise.
						if(style.isLateralisation()){
							style.setLateraliteSens((getDon().getEnreg(i).getValeur(style.getChampsSens()).equals(style.getValeurSensPositif()))?+1:-1);
						}
						fichiercont.dessineEnt(graphics2D, this.imageLabel, i, aires, this.coulfond[this.index[iindex]], this.coulcont[this.index[iindex]], 
							this.trait[this.index[iindex]], this.traitContour[this.index[iindex]],
							this.chevauchement, icone[index[iindex]], getNbIcone(), getPosIcone(), etiquette, getNbEtiquette(), 
							getPosEtiquette(), getFontEtiquette(), getColorEtiquette(),getTabEtiquettes(), style);
					}
				}catch(Exception e) {
						// If drawing by position fails, the drawing is tried again using the
						// entity's own number as the index slot, but only when that number is
						// within index.
						logger.error("[CoucheUUniverselle][dessine]Couche: "+this.nom+" -- index.length: "+index.length+"iindex: "+iindex,e);
						// nouvel essai avec le numero propre de l'entite
						iindex= fichiercont.getEnt(i).getNum();
						logger.error("[CoucheUUniverselle][dessine]Couche: "+this.nom+" -- index.length: "+index.length+"iindex: "+iindex,e);
						if(iindex < index.length) { 
							if(this.index[iindex] > -1) {
								etiquette = (etiquetteVisible && seuilAffichageLibelleMin <= (float)sfUtilisateur && (float)sfUtilisateur <= seuilAffichageLibelleMax) ? getEtiquette(iindex) : "";
								if(style.isLateralisation()){
									style.setLateraliteSens((getDon().getEnreg(i).getValeur(style.getChampsSens()).equals(style.getValeurSensPositif()))?+1:-1);
								}
								fichiercont.dessineEnt(graphics2D, this.imageLabel, i, aires, this.coulfond[this.index[iindex]], this.coulcont[this.index[iindex]], 
									this.trait[this.index[iindex]], this.traitContour[this.index[iindex]],
									this.chevauchement, icone[index[iindex]], getNbIcone(), getPosIcone(), etiquette, getNbEtiquette(), 
									getPosEtiquette(), getFontEtiquette(), getColorEtiquette(),getTabEtiquettes(), style);
							}
					}
				}
				
				
			}
			// Resets the transform so that later drawing on graphics2D starts from the identity.
			graphics2D.setTransform(new AffineTransform());
			fin=GregorianCalendar.getInstance().getTimeInMillis();
			totalboucle=fin-debut;
			
		}
	}

	@Override
	public Image getIcone() {
		// This layer has no single icon of its own: icons are held per class in icone.
		return null;
	}

}
