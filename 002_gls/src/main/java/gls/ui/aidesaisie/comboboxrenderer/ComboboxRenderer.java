/*
 * Calls a combobox renderer exposes: the search text to match, an index, and switching rendering
 * on or off.
 */
package gls.ui.aidesaisie.comboboxrenderer;

public interface ComboboxRenderer
{
	public void setTexteRecherche(String texte);
	
	public void setIndex(int index);
	
	public void noRender();
	
	public void render();
}
