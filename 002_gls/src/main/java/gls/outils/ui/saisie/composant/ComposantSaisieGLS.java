/*
 * Abstract base for input components holding a name, label, style, definition, value and
 * restriction, all read from a GLSHashMap. The positional constructors pack their arguments into a
 * new map, defaulting the style to the display-panel style and the width to 416, then take the
 * same path as the map constructor. initialisation copies the map into the fields, runs the two
 * subclass hooks and finally pushes the initial value into the widget through setValeur. Values
 * are read back as text through getString and converted from it.
 */
package gls.outils.ui.saisie.composant;

import symelin.Enregistrement;

import gls.outils.GLS;
import gls.outils.GLSHashMap;
import gls.outils.ui.ComposantGLS;
import gls.outils.ui.GlsUI;

public abstract class ComposantSaisieGLS extends ComposantGLS {

	public static final String SEPARATEUR_LISTE = ";";

	protected static GlsUI UI = GLS.getUI();

	protected String nom;

	protected String libelle;

	protected Object valeur;

	protected int style;

	protected Object definition;

	protected String restriction;

	protected String parent;

	protected boolean active;

	/**
	 * Map the component was built from, kept as given; null when the map constructor receives
	 * null.
	 */
	protected GLSHashMap config;

	public int getStyle() {

		return style;
	}

	public void setStyle(int style) {

		this.style = style;
	}

	public ComposantSaisieGLS(GLSHashMap config) {

		super();

		initialisation(config);
	}

	public ComposantSaisieGLS(String nom, String libelle, Object definition,
			Object valeur, int hauteur) {

		this(UI.STYLE_PANNEAU_AFFICHAGE, nom, libelle, definition, valeur, "",
				hauteur);

	}

	public ComposantSaisieGLS(int style, String nom, String libelle,
			Object definition, Object valeur, int hauteur) {

		this(style, nom, libelle, definition, valeur, "", hauteur);

	}

	public ComposantSaisieGLS(int style, String nom, String libelle,
			Object definition, Object valeur, String restriction, int hauteur) {

		this(style, nom, libelle, definition, valeur, restriction, hauteur,
				416);
	}

	public ComposantSaisieGLS(int style, String nom, String libelle,
			Object definition, Object valeur, String restriction, int hauteur,
			int largeur) {

		config = new GLSHashMap();

		config.put("nom", nom);

		config.put("libelle", libelle);

		config.put("style", style);

		config.put("definition", definition);

		config.put("valeur", valeur);

		config.put("hauteur", hauteur);

		config.put("largeur", largeur);

		config.put("restriction", restriction);

		initialisation(config);

	}

	/**
	 * Runs from the constructor, so the abstract hooks and setValeur execute before any subclass
	 * field initializers have run. With a null config only active is set and the hooks still run.
	 */
	private void initialisation(GLSHashMap config) {

		this.config = config;

		if (config != null) {

			this.nom = config.getString("nom");

			this.libelle = config.getString("libelle");

			this.style = config.getInt("style",
					UI.STYLE_PANNEAU_AFFICHAGE);

			this.definition = config.get("definition");

			this.valeur = config.get("valeur");

			this.hauteur = config.getInt("hauteur");

			this.largeur = config.getInt("largeur", 416);

			this.restriction = config.getString("restriction");

			// A style of -1, which the factory passes when no style is given, falls back to the
			// display-panel style.
			if (style == -1)
				style = UI.STYLE_PANNEAU_AFFICHAGE;
		}

		this.active = true;

		initialisationHandle();

		initialisationUIHandle();

		// The no-argument overload forwards to the subclass setValeur only when a value was
		// supplied.
		setValeur();

	}

	protected void setValeur() {

		if (valeur != null) {

			setValeur(valeur);
		}
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public abstract void initialisationHandle();

	public abstract void initialisationUIHandle();

	public String getPhrase() {

		return getPhrase(getLibelle(), getString());

	}

	public String getPhrase(String valeur) {

		return getPhrase(getLibelle(), valeur);

	}

	protected String getPhrase(String libelle, String valeur) {

		return GLS.getString(libelle).concat(" : ").concat(GLS.getString(valeur));

	}

	public void effacer() {

		setValeur("");

	}

	public abstract void setValeur(Object valeur);

	public abstract Object getValeur();

	public abstract void activer(boolean actif);

	/**
	 * Finds the column matching this component's name in the record's file; a failed lookup leaves
	 * -1, which is passed to GLS.estNulle like any other index before the value is read.
	 */
	public void setValeur(Enregistrement enregistrement) {

		if (enregistrement != null) {

			int indice;
			try {
				indice = GLS.getIndiceChamp(enregistrement.getFichierDon(), nom);
			} catch (Exception e) {

				indice = -1;
			}
			if (!GLS.estNulle(indice))
				setValeur(enregistrement.getValeur(indice));
		}
	}

	public String getString() {

		return GLS.getString(getValeur(), "");
	}

	/**
	 * Returns -1 when the text cannot be read as a number, as getDouble returns -1.0.
	 */
	public int getInt() {

		return GLS.getInt(getString(), -1);
	}

	public double getDouble() {

		return GLS.getDouble(getString(), -1.0);
	}

	public boolean getBoolean() {

		return GLS.getBoolean(getString());
	}

	public float getFloat() {

		return (float) getDouble();
	}

	public String toString() {

		return nom;
	}

	/**
	 * Compares the name with the text form of the other object, so a component can equal a plain
	 * String of its name.
	 */
	@Override
	public boolean equals(Object objet) {
		return nom.equals(GLS.getString(objet));
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getRestriction() {
		return restriction;
	}

	public void setRestriction(String restriction) {
		this.restriction = restriction;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}
}
