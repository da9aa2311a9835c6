/*
 * Holds the drawing style of a map layer in one of two forms: a single style (type D) whose
 * colour, thickness and image arrays have one entry, or a unique-value style (type U). In the
 * unique-value form a field index selects an attribute, valeurs lists n values, and the fill
 * colours, outline colours, thicknesses and images each list n+1 entries. chargerFichierStyle
 * builds either form from a key/value configuration file whose lists are separated by semicolons,
 * and miseAJour merges another style into this one. The singular getters read an array only when
 * it holds exactly one entry, which is how the two forms are told apart.
 */
package symelin.couche.style;

import gls.outils.Couleur;

import symelin.util.fichier.FichierCONFIG;

import java.awt.Color;

import org.apache.log4j.Logger;

public class StyleCouche {
	/** logger */
	private static Logger logger = Logger.getLogger(StyleCouche.class);
	
	/**
	 * Layer type codes held in typeCouche; the file loader only ever sets D or U, so T is set only
	 * through the type-string constructor or setTypeCouche.
	 */
	public static final int TYPE_COUCHED = 1;
	public static final int TYPE_COUCHEU = 2;
	public static final int TYPE_COUCHET = 3;
	
	/**
	 * Text codes read under the type key of a style file, compared case-sensitively by the loader
	 * and ignoring case by the type-string constructor.
	 */
	public static final String VAL_COUCHED = "D";
	public static final String VAL_COUCHEU = "U";
	public static final String VAL_COUCHET = "T";
	/**
	 * Sentinels of -1: miseAJour treats a negative zoom or a -1 label or field index as unset, and
	 * the loader rejects a thickness of -1.
	 */
	public static final float ZOOM_ERREUR = -1f;
	public static final float INT_ERREUR = -1f;
	private static final String separateurChamps = ";"; // separateur des valeurs dans le fichier de configuration

	/**
	 * Defaults kept by the no-argument constructor: type D, no names, unlimited zoom, white fill,
	 * black outline, thickness 5, one empty value, one empty image and no label.
	 */
	private int typeCouche = TYPE_COUCHED;
	private String noms[];
	private float zoomAffichage = Float.MAX_VALUE;
	private Color[] couleursInterieures = { Color.white };
	private Color[] couleursExterieures = { Color.black };
	private int epaisseurs[] = { 5 };
	private String valeurs[] = { "" };
	private String images[] = { "" };
	private int etiquette = -1;
	private int indiceChamp = 0;
	
    public StyleCouche() {}
    
    /**
     * Returns null for an empty file; the U branch also returns null on any malformed mandatory
     * entry, while the D branch never rejects the file.
     */
    public static StyleCouche chargerFichierStyle(String fichier){
  	  FichierCONFIG fichierStyle = new FichierCONFIG(fichier);
  	  StyleCouche styleCouche = new StyleCouche();
  	  if (fichierStyle.estVide()){
  	    return null;
  	  }else{
  		  // Only an exact "U" selects the unique-value branch; every other type text, including
  		  // "T", is read as a single style.
  		  if(fichierStyle.rechercherValeur("type").equals(VAL_COUCHEU)){
  			styleCouche.setTypeCouche(StyleCouche.TYPE_COUCHEU);  			
  			// Zoom is optional in both branches: an empty or unparsable value is only logged, and
  			// zoomAffichage stays Float.MAX_VALUE.
  			String valeur = fichierStyle.rechercherValeur("zoom");
            if(!valeur.equals("")){
        	try{
        	    styleCouche.setZoomAffichage(Float.parseFloat(valeur));
        	}catch(Exception e){
        	 logger.error("#--> Erreur style zoom " + valeur);	   
        	}
            }
            else logger.error("#--> Erreur style zoom " + valeur);	   
  		    
  		    // The field index is mandatory here; a non-integer value rejects the whole style.
  		    valeur = fichierStyle.rechercherValeur("champ");
            try{
                 styleCouche.setIndiceChamp(Integer.parseInt(valeur));
            }catch(Exception e){
      		  logger.error("#--> Erreur style champ " + valeur);	   
                 styleCouche = null;
                 return null;
            }
      	  
  		    valeur = fichierStyle.rechercherValeur("valeur");
  		    try{
  		      // String.split drops trailing empty strings, so a value made only of separators such
  		      // as ";;" gives an empty array and is rejected, while "a;b" gives two values.
  		      String val[] = valeur.split(StyleCouche.separateurChamps);
  		      if (val == null || val.length <= 0){
  		    	styleCouche = null;
  		        return null;
  		      }
  		      styleCouche.setValeur(val);
  		    } catch (Exception e){    		      
	    	      logger.error("#--> Erreur style valeurs " + valeur);
    	    	  styleCouche = null;
    	    	  return null;
  		    }

  		    valeur = fichierStyle.rechercherValeur("couleur1");
  		    try{
  		      String listeLigneCouleur[] = valeur.split(StyleCouche.separateurChamps);
  		      if (listeLigneCouleur == null || listeLigneCouleur.length <= 0){
  		    	  styleCouche = null;
  		    	  return null;
  		      }
  		      // Couleur.convertCouleurs turns each text entry into a Color; any exception it
  		      // raises rejects the style.
  		      Color listeCouleurs[] = Couleur.convertCouleurs(listeLigneCouleur);
  		      styleCouche.setCouleursInterieures(listeCouleurs);
  		    }catch(Exception e){
	    	      logger.error("#--> Erreur style valeurs " + valeur);
    	    	  styleCouche = null;
    	    	  return null;
		    }

  		    valeur = fichierStyle.rechercherValeur("couleur2");
  		    try{
  		      String listeLigneCouleur[] = valeur.split(StyleCouche.separateurChamps);
  		      if (listeLigneCouleur == null || listeLigneCouleur.length <= 0){
  		    	  styleCouche = null;
  		    	  return null;
  		      }
  		      Color listeCouleurs[] = Couleur.convertCouleurs(listeLigneCouleur);
  		      styleCouche.setCouleursExterieures(listeCouleurs);
  		    }catch(Exception e){
  		      logger.error("#--> Erreur style valeurs " + valeur);
  		      styleCouche = null;
  		      return null;
  		    }

  		    valeur = fichierStyle.rechercherValeur("epaisseur");
  		    try{
  		      String val[] = valeur.split(StyleCouche.separateurChamps);
  		      if (val == null || val.length <= 0){
  		    	styleCouche = null;
  		        return null;
  		      }
  		      int listeEpaisseurs[] = new int[val.length];
  		      for(int i = 0; i < val.length; i++){
  		    	// Each thickness goes through Couleur.getNumeroCouleur, and a single entry giving
  		    	// -1 rejects the whole style, not just that entry.
  		    	int tmp = Couleur.getNumeroCouleur(val[i]);
  		    	if(tmp==StyleCouche.INT_ERREUR) {
  		    		styleCouche = null;
      		        return null;
  	  		    }
  		    	listeEpaisseurs[i] = tmp;
  		      }
  		      styleCouche.setEpaisseurs(listeEpaisseurs);
  		    }catch(Exception e){
  		      logger.error("#--> Erreur style epaisseur " + valeur);
  		      styleCouche = null;
  		      return null;
  		    }

  		    valeur = fichierStyle.rechercherValeur("image");
  		    try{
  		      String val[] = valeur.split(StyleCouche.separateurChamps);
  		      if (val == null || val.length <= 0){
  		    	styleCouche = null;
  		        return null;
  		      }
  		      styleCouche.setImages(val);
  		    }catch(Exception e){
  		      logger.error("#--> Erreur style valeurs " + valeur);
    	      styleCouche = null;
  		      return null;
  		    }

  		    // The label number is taken as returned, with no check, before the length test below.
  		    styleCouche.setEtiquette(Couleur.getNumeroCouleur(fichierStyle.rechercherValeur("etiquette")));	
            // Verification du nombre de parametres par rapport au nombre de valeurs
            if(! ((styleCouche.getValeurs().length+1 == styleCouche.getEpaisseurs().length)
            		&& (styleCouche.getValeurs().length+1 == styleCouche.getCouleursExterieures().length)
            		&& (styleCouche.getValeurs().length+1 == styleCouche.getCouleursInterieures().length)
            		&& (styleCouche.getValeurs().length+1 == styleCouche.getImages().length))){
            	// Reached when any list is not exactly one entry longer than valeur: with valeur
            	// "a;b", couleur1, couleur2, epaisseur and image must each hold three entries.
            	logger.error("#--> ERREUR NOMBRE PARAMETRE COUCHEU"	);
            	styleCouche = null;
            	return null;
            }
            else return styleCouche;
  		  }else{
  			// Single-style branch: nothing rejects the file; zoom errors are logged, and colour,
  			// thickness and image exceptions are swallowed, so the field defaults stay.
  			styleCouche.setTypeCouche(StyleCouche.TYPE_COUCHED);
  			
  			String valeur = fichierStyle.rechercherValeur("zoom");
            if(!valeur.equals("")){
        	try{
        	    styleCouche.setZoomAffichage(Float.parseFloat(valeur));
        	}catch(Exception e){
        	 logger.error("#--> Erreur style zoom " + valeur);	   
        	}
            }
            else logger.error("#--> Erreur style zoom " + valeur);		  
		    
	        valeur = fichierStyle.rechercherValeur("couleur1");
	        try{
	          // convertCouleur reads one colour, and the setter wraps it in a one-entry array.
	          styleCouche.setCouleurInterieure(Couleur.convertCouleur(valeur));
	        }catch(Exception e){}
	    
	        valeur = fichierStyle.rechercherValeur("couleur2");
	        try{
	          styleCouche.setCouleurExterieure(Couleur.convertCouleur(valeur));
	        }catch(Exception e){}

	        valeur = fichierStyle.rechercherValeur("epaisseur");
	        try{
	    	  int epaisseur = Couleur.getNumeroCouleur(valeur);
	    	  // A result of -1 leaves the default thickness of 5.
	    	  if(epaisseur!=StyleCouche.INT_ERREUR) styleCouche.setEpaisseur(epaisseur);
	        }catch(Exception e){}

	        valeur = fichierStyle.rechercherValeur("image");	    
	        try{
	         styleCouche.setImage(valeur);
	        }catch(Exception e){}

	        // Unlike the U branch, this branch returns a style whenever the file is not empty.
	        styleCouche.setEtiquette(Couleur.getNumeroCouleur(fichierStyle.rechercherValeur("etiquette")));	   
		    return styleCouche;
  		  }
  	   }
  	  }
    
	/**
	 * Constructeur d'un style de couche
	 * @param nom
	 * @param zoomAffichage
	 * @param couleurInterieure
	 * @param couleurExterieure
	 * @param epaisseur
	 * @param image
	 * @param etiquette
	 */
	public StyleCouche(String nom, float zoomAffichage, Color couleurInterieure, Color couleurExterieure, int epaisseur, String image, int etiquette){
		// Single style for one layer name; every list becomes a one-entry array, and valeurs keeps
		// its default of one empty string.
		this.typeCouche = TYPE_COUCHED;  			
		this.noms  = new String[1];
		this.noms[0] = nom;
		this.couleursExterieures = new Color[1];
		this.couleursExterieures[0] = couleurExterieure;
		this.couleursInterieures = new Color[1];
		this.couleursInterieures[0] = couleurInterieure;
		this.epaisseurs = new int[1];
		this.epaisseurs[0] = epaisseur;
		this.images = new String[1];
		this.images[0] = image;
		this.etiquette = etiquette;
		this.zoomAffichage = zoomAffichage;
	}

	/**
	 * Constructeur d'un style de couche
	 * @param noms
	 * @param zoomAffichage
	 * @param couleurInterieure
	 * @param couleurExterieure
	 * @param epaisseur
	 * @param image
	 * @param etiquette
	 */
	public StyleCouche(String noms[], float zoomAffichage, Color couleurInterieure, Color couleurExterieure, int epaisseur, String image, int etiquette){
		this.typeCouche = TYPE_COUCHED;  			
		// The names array is stored as given, so one style can match several layers through
		// equals(String).
		this.noms  = noms;
		this.couleursExterieures = new Color[1];
		this.couleursExterieures[0] = couleurExterieure;
		this.couleursInterieures = new Color[1];
		this.couleursInterieures[0] = couleurInterieure;
		this.epaisseurs = new int[1];
		this.epaisseurs[0] = epaisseur;
		this.images = new String[1];
		this.images[0] = image;
		this.etiquette = etiquette;
		this.zoomAffichage = zoomAffichage;
	}
	
	/**
	 * Constructeur d'un style de couche
	 * @param type
	 * @param noms
	 * @param zoomAffichage
	 * @param couleurInterieure
	 * @param couleurExterieure
	 * @param epaisseur
	 * @param image
	 * @param etiquette
	 */
	public StyleCouche(String type, String noms[], float zoomAffichage, Color couleurInterieure, Color couleurExterieure, int epaisseur, String image, int etiquette){
		// Any type text other than D or T, matched without case, leaves the field default
		// TYPE_COUCHED.
		if(type.equalsIgnoreCase(VAL_COUCHED)) this.typeCouche = TYPE_COUCHED;
		else if(type.equalsIgnoreCase(VAL_COUCHET)) this.typeCouche = TYPE_COUCHET;
		
		this.noms  = noms;
		this.couleursExterieures = new Color[1];
		this.couleursExterieures[0] = couleurExterieure;
		this.couleursInterieures = new Color[1];
		this.couleursInterieures[0] = couleurInterieure;
		this.epaisseurs = new int[1];
		this.epaisseurs[0] = epaisseur;
		this.images = new String[1];
		this.images[0] = image;
		this.etiquette = etiquette;
		this.zoomAffichage = zoomAffichage;
	}
	  
	/**
	 * Constructeur d'un style de couche
	 * @param nom
	 * @param zoomAffichage
	 * @param indiceChamp
	 * @param valeurs
	 * @param couleursInterieures
	 * @param couleursExterieures
	 * @param epaisseurs
	 * @param images
	 * @param etiquette
	 */
	public StyleCouche(String nom, float zoomAffichage, int indiceChamp, String[] valeurs, Color[] couleursInterieures, Color[] couleursExterieures, int[] epaisseurs, String[] images, int etiquette){
		// Unique-value style; the arrays are stored as given, not copied, and their lengths are
		// not checked against valeurs here.
		this.typeCouche = TYPE_COUCHEU;
		this.noms  = new String[1];
		this.noms[0] = nom;
		this.zoomAffichage = zoomAffichage;
		this.couleursExterieures = couleursExterieures;
		this.couleursInterieures = couleursInterieures;
		this.epaisseurs = epaisseurs;
		this.valeurs = valeurs;
		this.images = images;
		this.etiquette = etiquette;
		this.indiceChamp = indiceChamp;    
	}
	  
	/**
	 * Constructeur d'un style de couche
	 * @param noms
	 * @param zoomAffichage
	 * @param indiceChamp
	 * @param valeurs
	 * @param couleursInterieures
	 * @param couleursExterieures
	 * @param epaisseurs
	 * @param images
	 * @param etiquette
	 */
	public StyleCouche(String noms[], float zoomAffichage, int indiceChamp, String[] valeurs, Color[] couleursInterieures, Color[] couleursExterieures, int[] epaisseurs, String[] images, int etiquette){
		this.typeCouche = TYPE_COUCHEU;
		this.noms  = noms;
		this.zoomAffichage = zoomAffichage;
		this.couleursExterieures = couleursExterieures;
		this.couleursInterieures = couleursInterieures;
		this.epaisseurs = epaisseurs;
		this.valeurs = valeurs;
		this.images = images;
		this.etiquette = etiquette;
		this.indiceChamp = indiceChamp;    
	}
	
    /**
     * Modifie les valeurs de this par celle de styleCouche
     * @param styleCouche
     */
    public void miseAJour(StyleCouche styleCouche){
	  // A null argument leaves this style unchanged.
	  if (styleCouche != null){
	   if(styleCouche.getTypeCouche() == TYPE_COUCHEU){
	     // A negative zoom, such as ZOOM_ERREUR, is ignored and the current zoom stays.
	     if(styleCouche.getZoomAffichage() >= 0) this.zoomAffichage = styleCouche.getZoomAffichage();
	     
	     // The five arrays are swapped together only when none is null and there is one more
	     // outline colour than there are values; the other lengths are not compared here.
	     // Otherwise this style keeps both its arrays and its type.
	     if(styleCouche.getValeurs() != null && styleCouche.getCouleursExterieures() != null && styleCouche.getCouleursInterieures() != null && styleCouche.getEpaisseurs() != null && styleCouche.getImages() != null
	        && (styleCouche.getValeurs().length+1 == styleCouche.getCouleursExterieures().length)){
	         this.valeurs = styleCouche.getValeurs();
		 this.couleursExterieures = styleCouche.getCouleursExterieures();
				 this.couleursInterieures = styleCouche.getCouleursInterieures();
				 this.epaisseurs = styleCouche.getEpaisseurs();
				 this.images = styleCouche.getImages();
				 this.typeCouche = TYPE_COUCHEU;
	     }
		     
	     if(styleCouche.getEtiquette() != StyleCouche.INT_ERREUR) this.etiquette = styleCouche.getEtiquette();
	     // An index of -1 counts as unset; a source index of 0 is still copied.
	     if(styleCouche.getIndiceChamp() != StyleCouche.INT_ERREUR) this.indiceChamp = styleCouche.getIndiceChamp();	     
	   }else{
	     // Single-style source: each singular getter is non-null or positive only when the source
	     // array has exactly one entry, so a source holding several colours or thicknesses leaves
	     // those of this style unchanged.
	     this.typeCouche = TYPE_COUCHED;
	     if(styleCouche.getZoomAffichage() >= 0) this.zoomAffichage = styleCouche.getZoomAffichage();
	     if(styleCouche.getCouleurExterieure() != null){
	       this.couleursExterieures = styleCouche.getCouleursExterieures();
	     }
	     if(styleCouche.getCouleurInterieure() != null){
	       this.couleursInterieures = styleCouche.getCouleursInterieures();
	     }
	     if(styleCouche.getEpaisseur() > 0) this.epaisseurs = styleCouche.getEpaisseurs();
	     // getImage returns an empty string rather than null, so the source images array is taken
	     // in every case.
	     if(styleCouche.getImage() != null) this.images = styleCouche.getImages();	   
	     if(styleCouche.getEtiquette() != StyleCouche.INT_ERREUR) this.etiquette = styleCouche.getEtiquette();
	   }
	}
    }
	  
	  
	  /**
	   * Overload taking a name, not Object.equals: true when any of the layer names matches, false
	   * when there are none.
	   */
	  public boolean equals(String nom){
      if(noms != null && noms.length > 0){
        for(int i = 0; i < noms.length; i++){
          if(noms[i].equals(nom)) return true;
        }
      }
		return false;
	}

	/**
	 * @param nom
	 */
	public void setNom(String nom) {
		this.noms  = new String[1];
		this.noms[0] = nom;
	}
	
	  /**
	   * Null when there are no names or several of them, so it only serves single-name styles.
	   */
	  public String getNom() {
	    if(this.noms != null && this.noms.length == 1) return this.noms[0];
	    else return null;
	  }

	  public void setNoms(String[] noms) {
	    this.noms  = noms;
	  }
	  
	  public String[] getNoms() {
	    return this.noms;
	  }


	  public void setTypeCouche(int typeCouche) {
	    this.typeCouche = typeCouche;
	  }

	  public int getTypeCouche() {
	    return this.typeCouche;
	  }

	  public void setZoomAffichage(float zoomAffichage) {
		this.zoomAffichage = zoomAffichage;
	}

	public float getZoomAffichage() {
		return zoomAffichage;
	}

	/**
	 * Replaces the whole array with one entry, turning a per-value list back into a single colour.
	 */
	public void setCouleurInterieure(Color couleurInterieure) {	  
	    this.couleursInterieures = new Color[1];
	    this.couleursInterieures[0] = couleurInterieure;
	}

	public void setCouleurExterieure(Color couleurExterieure) {
	    this.couleursExterieures = new Color[1];
	    this.couleursExterieures[0] = couleurExterieure;
	}

	public void setEpaisseur(int epaisseur) {
	    this.epaisseurs = new int[1];
	    this.epaisseurs[0] = epaisseur;
	}

	public void setCouleursInterieures(Color[] couleursInterieures) {
		this.couleursInterieures = couleursInterieures;
	}

	public void setCouleursExterieures(Color[] couleursExterieures) {
		this.couleursExterieures = couleursExterieures;
	}

	public void setEpaisseurs(int[] epaisseurs) {
		this.epaisseurs = epaisseurs;
	}

	public void setValeur(String[] valeurs) {
		this.valeurs = valeurs;
	}

	public void setIndiceChamp(int indiceChamp) {
		this.indiceChamp = indiceChamp;
	}

	/**
	 * The singular getters give null, or -1 for the thickness, whenever the array does not hold
	 * exactly one entry.
	 */
	public Color getCouleurInterieure() {
		 if(this.couleursInterieures != null && this.couleursInterieures.length == 1) return this.couleursInterieures[0];
		 else return null;
	}

	public Color getCouleurExterieure() {
		 if(this.couleursExterieures != null && this.couleursExterieures.length == 1) return this.couleursExterieures[0];
		 else return null;
	}

	public int getEpaisseur() {
		 if(this.epaisseurs != null && this.epaisseurs.length == 1) return this.epaisseurs[0];
		 else return -1;
	}

	public Color[] getCouleursInterieures() {
		return couleursInterieures;
	}

	public Color[] getCouleursExterieures() {
		return couleursExterieures;
	}

	public int[] getEpaisseurs() {
		return epaisseurs;
	}
	  
	public String[] getValeurs() {
		return valeurs;
	}
	
	public int getIndiceChamp() {
		return indiceChamp;
	}

	/**
	 * Renvoie les libelles (vides) a afficher pour les champs, un de plus que
	 * le nombre de valeurs
	 * @return les libelles, ou null s'il n'y a pas de valeurs
	 */
	public String[] getLibelleChamp() {
		if(this.valeurs != null && this.valeurs.length > 0){
			// One empty label per value plus one, matching the n+1 colour entries: three values
			// give four labels.
			String[] libelle = new String[this.valeurs.length + 1];
			for(int i = 0; i < libelle.length; i++) libelle[i] = "";
			return libelle;
		}else return null;
	}
	
	/**
	 * Definit l'image qui sera affichee pour les entites dans la carte
	 * @param image
	 */
	public void setImage(String image) {
		this.images = new String[1];
		this.images[0] = image;	 
	}

	public String getImage() {
		  // An empty string stands for no image, both when the single entry is empty and when
		  // there are zero or several images.
		  if(this.images != null && this.images.length == 1 && !this.images[0].equals("")) return this.images[0];
		  else return "";
	}

	public void setImages(String[] images) {
		this.images = images;
	}
	  
	public void setEtiquette(int etiquette) {
		this.etiquette = etiquette;
	}

	public String[] getImages() {
		return this.images;
	}

	public int getEtiquette() {
		return etiquette;
	}
}
