/*
 * Wraps any object for a check-box list with an enabled flag that starts true; toString shows the
 * wrapped object and gives "null" when it is null.
 */
package gls.outils.ui.checkboxlist;

/**
 * Element d'une CheckBoxJList : l'objet affiche et son etat actif.
 */
public class ListItem implements CanEnable {

	private final Object objet;
	private boolean enabled = true;

	public ListItem(Object objet) {
		this.objet = objet;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public Object getObject() {
		return objet;
	}

	@Override
	public String toString() {
		return String.valueOf(objet);
	}
}
