/*
 * Builds input components either from a GLSHashMap, picking a subclass by its "type" entry, or
 * from definition objects by reflection on a class of that name in this package. Group builders
 * turn arrays of definitions into ComposantsSaisieGLS, one group per row. Heights of zero or less
 * are replaced by GlsUI.HAUTEUR_COMPOSANT before construction.
 */
package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.GLSHashMap;
import gls.outils.classe.ClassUtils;
import gls.outils.ui.GlsUI;
import gls.outils.ui.saisie.composant.definition.ComposantSaisieGLSDefinition;

import java.util.Vector;

public class ComposantSaisieGLSFactory {

	/**
	 * Signature the reflected constructor must have: style, name, label, definition, default
	 * value, height; each class named by a type needs a constructor with exactly these parameter
	 * types.
	 */
	private static Class[] PARAMETRES_CONSTRUCTEUR_COMPOSANT_SAISIE_GLS_DEFAUT = {
			int.class, String.class, String.class, Object.class,
			Object.class, int.class };

	/**
	 * Type names other than the seven listed raise an Exception. A missing height is written back
	 * into config, so the caller's map is changed.
	 */
	public static ComposantSaisieGLS getComposantSaisieGLS(GLSHashMap config)
			throws Exception {

		String type = config.getString("type");

		if (config.getInt("hauteur") <= 0) {

			// s'assure que l'interface est initialisée
			GLS.getUI();

			config.put("hauteur", GlsUI.HAUTEUR_COMPOSANT);

		}

		if (type.equals("GLSCheckBox")) {

			return new GLSCheckBox(config);

		} else if (type.equals("GLSComboBox")) {

			return new GLSComboBox(config);

		} else if (type.equals("GLSLabelBox")) {

			return new GLSLabelBox(config);

		} else if (type.equals("GLSMultiCheckBox")) {

			return new GLSMultiCheckBox(config);

		} else if (type.equals("GLSRadioBox")) {

			return new GLSRadioBox(config);

		} else if (type.equals(GLSTextBox.TYPE)) {

			return new GLSTextBox(config);

		} else if (type.equals("GLSCoucheBox")) {

			return new GLSCoucheBox(config);

		} else
			throw new Exception("LE TYPE D'OBJET EST INDEFINI DANS SERPE");

	}

	public static ComposantsSaisieGLS getComposantsSaisieGLS(
			ComposantSaisieGLSDefinition[] composantsSaisie) {

		return ComposantSaisieGLSFactory.getComposantsSaisieGLS(
				composantsSaisie, null, null);

	}

	/**
	 * The three arrays are walked in parallel, so nomsGroupes and libellesGroupes need at least
	 * one entry per row of composantsSaisie.
	 */
	public static Vector<ComposantsSaisieGLS> getComposantsSaisieGLS(
			ComposantSaisieGLSDefinition[][] composantsSaisie,
			String nomsGroupes[], String libellesGroupes[]) {

		int i = 0;
		Vector<ComposantsSaisieGLS> listeComposantsSaisie = new Vector<ComposantsSaisieGLS>();
		for (ComposantSaisieGLSDefinition[] definitionsLigne : composantsSaisie) {
			listeComposantsSaisie.add(ComposantSaisieGLSFactory
					.getComposantsSaisieGLS(definitionsLigne, nomsGroupes[i],
							libellesGroupes[i]));

			i++;
		}

		return listeComposantsSaisie;
	}

	public static ComposantsSaisieGLS getComposantsSaisieGLS(
			ComposantSaisieGLSDefinition[] composantsSaisie, String nomsGroupe,
			String libelleGroupe) {

		ComposantsSaisieGLS composants = new ComposantsSaisieGLS(nomsGroupe,
				libelleGroupe);

		// A definition whose creation throws is left out of the group; add is used rather than
		// ajouter, so duplicate names are kept.
		for (ComposantSaisieGLSDefinition definition : composantsSaisie) {

			try {
				composants
						.add(ComposantSaisieGLSFactory
								.getComposantSaisieGLS(definition));
			} catch (Exception e) {

			}
		}
		return composants;

	}

	public static ComposantSaisieGLS getComposantSaisieGLS(
			ComposantSaisieGLSDefinition definition) throws Exception {

		return ComposantSaisieGLSFactory.getComposantSaisieGLS(definition
				.getStyle(), definition.getNom(), definition.getLibelle(),
				definition.getType(), definition.getDefinition(), definition
						.getDefaut(), definition.getHauteur());
	}

	public static ComposantSaisieGLS getComposantSaisieGLS(String nomChamp,
			String libelle, String type, Object definition, Object defaut,
			int hauteur) throws Exception {

		// -1 means no style; ComposantSaisieGLS replaces it with the display-panel style.
		return ComposantSaisieGLSFactory.getComposantSaisieGLS(-1, nomChamp,
				libelle, type, definition, defaut, hauteur);

	}

	public static ComposantSaisieGLS getComposantSaisieGLS(int style,
			String nomChamp, String libelle, String type, Object definition,
			Object defaut, int hauteur) throws Exception {

		if (hauteur <= 0) {

			// s'assure que l'interface est initialisée
			GLS.getUI();

			hauteur = GlsUI.HAUTEUR_COMPOSANT;

		}

		try {
			// The type string is used as a class name in this package, and the arguments are boxed
			// in the same order as the parameter array. Any failure is printed and rethrown as a
			// generic Exception carrying the cause text.
			return (ComposantSaisieGLS) gls.outils.classe.ClassUtils
					.getObject(ClassUtils.getClasse(ComposantSaisieGLS.class
							.getPackage().getName(), type),
							new Object[] { style, nomChamp, libelle,
									definition, defaut, hauteur },
							ComposantSaisieGLSFactory.PARAMETRES_CONSTRUCTEUR_COMPOSANT_SAISIE_GLS_DEFAUT);

		} catch (Exception e) {

			e.printStackTrace();

			throw new Exception("LE TYPE D'OBJET EST INDEFINI " + e);
		}

	}
}
