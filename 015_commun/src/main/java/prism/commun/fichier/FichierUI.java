/*
 * Abstract base that reads the layout of an input panel from a config file: tabs, tab labels and
 * per-component properties under keys of the form "panneausaisie.composant.<name>.<property>".
 * Subclasses fill the three Serpe arrays in initialisationHandle, which the constructor calls
 * right after the superclass constructor. getOnglets joins the Serpe tabs with extra tabs from
 * config; getComposantsDynamiques walks those tabs and keeps components missing from
 * COMPOSANTS_SPIRAL_DEFAUT; getChampsDynamiquesSupplementaires turns the ones flagged champcarto
 * into sized ChampCarto fields.
 */
package prism.commun.fichier;

import gls.carto.ChampCarto;
import gls.carto.ChampsCarto;
import gls.outils.GLS;
import gls.outils.GLSHashMap;
import gls.outils.fichier.FichierCONFIG;
import gls.outils.ui.saisie.composant.ComposantSaisieGLS;
import gls.outils.ui.saisie.composant.ComposantSaisieGLSFactory;

import java.util.Vector;

import prism.commun.evenement.evenementinfo.EvenementInfo;

public abstract class FichierUI extends FichierCONFIG implements ConstantesFichierUI {

	/**
	 * The three arrays are read by the same tab position i: name, label and component list.
	 */
	protected String[] ongletsSerpe;
	protected String[] libellesOngletsSerpe;
	protected String[][] composantsOngletsSerpe;

	public FichierUI( String fichier ) {
		super( fichier  );

		// Runs inside the constructor, so field initializers declared in a subclass have not run
		// yet when initialisationHandle executes.
		initialisation();
	}

	private void initialisation() {
		initialisationHandle();
	}
	protected abstract void initialisationHandle();
	
	public String[] getOngletsSpiral() {
		return ongletsSerpe;
	}

	public String getOngletSpiral(int i) {
		// An index outside the array throws, and so does a subclass that left the array null.
		return ongletsSerpe[i];
	}
	
	public String[] getLibellesOngletsSerpe() {
		return libellesOngletsSerpe;
	}

	public String getLibelleOngletSerpe( int i ) {
		return libellesOngletsSerpe[ i ];
	}

	public String[] getComposantsOngletSerpe( int i ) {
		return composantsOngletsSerpe[ i ];
	}

	public String[][] getComposantsOngletsSerpe() {
		return composantsOngletsSerpe;
	}

	public String[] getOnglets() {
		return GLS.concat( ongletsSerpe, getOngletsSupplementaires() );
	}

	public String[] getOngletsSupplementaires() {
		// No configured key gives an empty array.
		return getTableauString( "panneausaisie.onglets.liste", new String[] {} );
	}

	public String[] getComposantsOnglet( String onglet ) {
		return getComposantsOnglet( onglet, new String[] {} );
	}

	public String[] getComposantsOnglet( String onglet, String[] defaut ) {
		// For tab "general" the key is "panneausaisie.onglet.general.composants".
		return getTableauString( "panneausaisie.onglet." + onglet + "." + "composants", defaut );
	}

	public String getLibelleOnglet( String onglet ) {
		// The tab name is its own label when none is configured.
		return getLibelleOnglet( onglet, onglet );
	}

	public String getLibelleOnglet( String onglet, String defaut ) {
		return getString( "panneausaisie.onglet." + onglet + "." + "libelle", defaut );
	}

	public String getLibelleComposant( String composant ) {
		return getLibelleComposant( composant, composant );
	}

	public String getLibelleComposant( String composant, String defaut ) {
		return getString( "panneausaisie.composant." + composant + "." + "libelle", defaut );
	}

	public boolean estChampCarto( String composant ) {
		// A component without the flag is not a carto field.
		return getBoolean( "panneausaisie.composant." + composant + "." + "champcarto", false );
	}

	public String getTypeComposant( String composant ) {
		return getString( "panneausaisie.composant." + composant + "." + "type" );
	}

	public int getTailleComposant( String composant ) {
		// No default is given here, unlike getModeComposant, which falls back to 0.
		return getInt( "panneausaisie.composant." + composant + "." + "taille" );
	}

	public int getHauteurComposant( String composant )  {  
		return getInt( "panneausaisie.composant." + composant + "." + "hauteur" );     
	}

	public String getDefinitionComposant( String composant ) {
		return getString( "panneausaisie.composant." + composant + "." + "definition" );
	}
	public String getValeurDefautComposant( String composant ) {
		return getString( "panneausaisie.composant." + composant + "." + "defaut" );
	}
	
	public String getRestrictionComposant( String composant ) {
		return getString( "panneausaisie.composant." + composant + "." + "restriction" );
	}

	public GLSHashMap getConfigComposant(String champ) {
		return getConfigObjet("panneausaisie.composant.", champ);
	}

	public int getModeComposant( String composant )  {  
		return getInt( "panneausaisie.composant." + composant + "." + "mode", 0 );     
	}

	public boolean estComposantSpiral( EvenementInfo evtInfo, String composant ) {
		// Events outside RD check the hors-RD list, all others the default list; a non-null index
		// means the component was found.
		if ( evtInfo.estHorsRD() ) {
			return ( !GLS.estNulle( GLS.getIndiceObjetListe( COMPOSANTS_SPIRAL_HORS_RD_DEFAUT, composant ) ) );
		} else {
			return ( !GLS.estNulle( GLS.getIndiceObjetListe( COMPOSANTS_SPIRAL_DEFAUT, composant ) ) );
		}
	}

	public boolean estComposantSpiralRD( String composant ) {
		// Checks only the RD list whatever the event, and getComposantsDynamiques relies on this.
		return ( !GLS.estNulle( GLS.getIndiceObjetListe( COMPOSANTS_SPIRAL_DEFAUT, composant ) ) );

	}
	public boolean estComposantSpiralHorsRD( String composant ) {
		return ( !GLS.estNulle( GLS.getIndiceObjetListe( COMPOSANTS_SPIRAL_HORS_RD_DEFAUT, composant ) ) );
	}

	public ComposantSaisieGLS getComposant( String champ ) throws Exception {
		// Size, mode and restriction are not passed; only label, type, definition, default value
		// and height reach the factory.
		return ComposantSaisieGLSFactory.getComposantSaisieGLS( champ, getLibelleComposant( champ ), getTypeComposant( champ ), getDefinitionComposant( champ ), getValeurDefautComposant( champ ), getHauteurComposant( champ ) );
	}

	public Vector<String> getComposantsDynamiques() {
		Vector<String> composantsDynamiques = new Vector<String>();
		// A component listed in two tabs is added twice, as the Vector does not remove duplicates.
		for( String onglet : getOnglets() ) {
			for( String composant : getComposantsOnglet( onglet ) ) {
				if ( !estComposantSpiralRD( composant ) ) {
					composantsDynamiques.add( composant );
				}
			}
		}	
		return composantsDynamiques;
	}

	public ChampsCarto getChampsDynamiquesSupplementaires() {
		ChampsCarto champsDynamiquesSupplementaires = new ChampsCarto();
		for( String composant : getComposantsDynamiques() ) {
			if ( estChampCarto( composant ) ) {
				// A component whose field cannot be built is left out, and the loop goes on with
				// the rest.
				try {
					champsDynamiquesSupplementaires.ajouter( new ChampCarto( composant, getTailleComposant( composant ) ) );
				} catch (Exception e) {
				}
			}
		}
		return champsDynamiquesSupplementaires;
	}


}
