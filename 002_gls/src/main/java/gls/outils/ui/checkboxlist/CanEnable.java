package gls.outils.ui.checkboxlist;

/**
 * Interface for making enabled/disabled ListItems.
 */
public interface CanEnable {
	/**
	 * The enabled state is kept apart from whether the item is checked.
	 */
	public void setEnabled(boolean enabled);

	public boolean isEnabled();

	public Object getObject();
}
