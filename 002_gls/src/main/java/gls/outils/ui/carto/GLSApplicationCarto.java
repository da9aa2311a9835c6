/*
 * Builds a map window: a checkbox list of the map's layers goes in the west panel and the map
 * component in the centre panel, while the other panels, the icon path and the unused hooks return
 * null or do nothing. initialisationUIHandle creates both fields, and the panel getters only wrap
 * them. Ticking a box re-applies every layer's visibility from the list and redraws the map.
 */
package gls.outils.ui.carto;

import gls.application.version.Version;
import gls.outils.ui.ComposantGLS;
import gls.outils.ui.GLSApplication;
import gls.outils.ui.checkboxlist.CheckBoxJList;

import javax.swing.event.ListSelectionEvent;

public class GLSApplicationCarto extends GLSApplication {

	CartoLocalisation carto;
	CheckBoxJList listeCouches;

	private static final long serialVersionUID = 413607738975811249L;

	public GLSApplicationCarto() {
		super("Application Carto GLS", new Version(1));
	}

	@Override
	protected void actionApresAffichage() {
	}

	@Override
	protected String getCheminIconeApplication() {
		return null;
	}

	@Override
	protected ComposantGLS getPanneauNordHandle() {
		return null;
	}

	@Override
	protected ComposantGLS getPanneauOuestHandle() {
		// Wraps whatever listeCouches holds at call time, so it is null until
		// initialisationUIHandle has run.
		return new ComposantGLS(listeCouches);
	}

	@Override
	protected ComposantGLS getPanneauCentreHandle() {
		// Any exception while wrapping the map leaves the centre panel null, like the unused
		// panels.
		try {
			return new ComposantGLS(carto);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected ComposantGLS getPanneauEstHandle() {
		return null;
	}

	@Override
	protected ComposantGLS getPanneauSudHandle() {
		return null;
	}

	@Override
	protected void initialisationUIHandle() {
		try {
			carto = new CartoLocalisationImpl();
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		// A failure of the constructor above is rethrown with its cause, so carto is set here.
		listeCouches = new CheckBoxJList(carto.getListeCouches()) {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// The superclass toggles the clicked item against its cached selection first, so
				// estCoche below reads the updated check state.
				super.valueChanged(e);
				// The same index i picks the checkbox and map layer i, so list order must match
				// the map's layer order.
				for (int i = 0; i < carto.getListeCouches().size(); i++)
					carto.getCarte().getCouche(i).setVisible(
							listeCouches.estCoche(i));
				// Redraws once, after all layers have been updated, rather than once per layer.
				carto.getCarte().dessineCarte();
			}
		};
		// Every layer starts checked.
		listeCouches.toutSelectionner();
	}

	@Override
	protected void initialisationHandle() {
	}

	@Override
	protected void initialisationUIEnvironnement() {
	}

	@Override
	public void actionPerformed(String action) {
	}
	
	public static void main(String[] args){
		// main only constructs the application, passing the title and version 1 to the superclass.
		new GLSApplicationCarto();
	}

}
