/*
 * Tab pane that keeps a GLSPanneaux list of the GLSPanneau panels it shows, alongside the Swing
 * tabs. It also tracks a current panel, a single saved panel, and a saved snapshot of the whole
 * list with its selected tab index. Every insertion goes through inserer, which skips panels
 * already listed and copies the label, icon and description (shown as the tooltip) onto the panel.
 * inserer then marks the panel as saved and current before inserting the tab. sauver() takes the
 * snapshot, and enleverToutEtAllerAPanneauxSauvegardes removes every tab, re-adds the snapshot and
 * reselects the stored index.
 */
package gls.outils.ui.saisie.composant;

import gls.outils.ConstantesGLS;

import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;

public class GLSTabbedPane extends JTabbedPane
{
	/**
	 * Kept in step with the tabs by inserer, supprimer and supprimerPanneaux; tabs added by other
	 * means are not listed here.
	 */
	private GLSPanneaux	panneaux;
	private GLSPanneau	panneauCourant;
	private GLSPanneau	panneauSauvegarde;
	/**
	 * Snapshot filled by sauver(), holding the panels in list order plus the selected tab index.
	 */
	private GLSPanneaux	panneauxSauvegardes;

	public GLSTabbedPane()
	{
		super(JTabbedPane.TOP);
		initialisation();
		initialisationUI();
	}

	public GLSPanneaux getPanneaux()
	{
		return panneaux;
	}

	public void initialisation()
	{
		panneaux = new GLSPanneaux();
		panneauxSauvegardes = new GLSPanneaux();
	}

	public void initialisationUI()
	{

	}

	public void setPanneauCourant(GLSPanneau panneau)
	{
		panneauCourant = panneau;
	}

	public GLSPanneau getPanneauCourant() throws Exception
	{
		// Throws rather than returning null when no panel has been inserted or set.
		if (panneauCourant != null)
		{
			return panneauCourant;

		} else
			throw new Exception("AUCUN PANNEAU COURANT");

	}

	public void sauverPanneauCourant()
	{
		sauver(panneauCourant);
	}

	public void sauver(GLSPanneau panneau)
	{
		panneauSauvegarde = panneau;
	}

	public void sauver()
	{
		// With an empty list nothing is done, so any earlier snapshot is kept.
		if (!ConstantesGLS.estVide(panneaux))
		{
			panneauxSauvegardes.removeAllElements();
			for (GLSPanneau panneau : panneaux)
			{
				panneauxSauvegardes.add(panneau);
			}
			// The selected tab index is stored with the snapshot so the restore can reselect that
			// tab.
			panneauxSauvegardes.setIndice(this.getSelectedIndex());

		}
	}

	public void afficher(boolean etat)
	{
		this.setVisible(etat);
	}

	public boolean existe(GLSPanneau panneau)
	{
		if (getIndice(panneau) != -1)
		{
			return true;
		} else
		{
			return false;
		}

	}

	public int getIndice(GLSPanneau panneau)
	{
		if (panneau != null)
		{
			// The position is taken in the tracked list, not among the tabs. inserer appends to
			// the list whatever tab index it uses, so the two positions can differ, which is why
			// allerA uses indexOfComponent.
			return panneaux.indexOf(panneau);
		} else
		{
			return -1;
		}

	}

	public void allerA(GLSPanneau panneau)
	{

		int iPanneau = indexOfComponent(panneau);
		allerA(iPanneau);
	}

	public void allerA(int iPanneau)
	{
		if (!ConstantesGLS.estNulle(iPanneau))
		{
			this.setSelectedIndex(iPanneau);
		}
	}

	public void inserer(GLSPanneau panneau, int index)
	{
		if (panneau != null)
		{
			// The panel's own title, icon and description are passed in and then written back onto
			// it.
			inserer(panneau.getTitre(), panneau.getIcone(), panneau, panneau.getDescription(), index);
		}
	}

	public void inserer(String libelle, GLSPanneau panneau, int index)
	{
		inserer(libelle, null, panneau, libelle, index);
	}

	public void inserer(ImageIcon icone, GLSPanneau panneau, int index)
	{
		inserer("", icone, panneau, null, index);
	}

	public void inserer(String libelle, ImageIcon icone, GLSPanneau panneau, int index)
	{
		inserer(libelle, icone, panneau, libelle, index);
	}

	public void inserer(String libelle, ImageIcon icone, GLSPanneau panneau, String description, int index)
	{
		// A panel already listed, as judged by getIndice, is skipped entirely, including its title
		// update.
		if (!existe(panneau))
		{
			panneau.setTitre(libelle);
			panneau.setIcone(icone);
			panneau.setDescription(description);
			// Each insertion makes the new panel both the saved panel and the current panel.
			sauver(panneau);
			setPanneauCourant(panneau);
			panneaux.ajouter(panneau);
			insertTab(libelle, icone, panneau, description, index);
		}
	}

	public void allerAPanneauSauvegarde()
	{
		// The guard checks the snapshot list, not panneauSauvegarde itself.
		if (aUnPanneauSauvegarde())
		{
			allerA(panneauSauvegarde);
		}
	}

	public void ajouterEtAllerAPanneauxSauvegardes()
	{
		if (aUnPanneauSauvegarde())
		{
			// Re-adding goes through inserer, so panels still present are skipped, and the last
			// panel re-added becomes the saved and current panel.
			ajouter(panneauxSauvegardes);
			allerA(panneauxSauvegardes.getIndice());
		}
	}

	public void enleverToutEtAllerAPanneauxSauvegardes()
	{
		if (aUnPanneauSauvegarde())
		{
			// Removing first ensures no snapshot panel is skipped as already present when it is
			// re-added.
			supprimerPanneaux();
			ajouterEtAllerAPanneauxSauvegardes();
		}
	}

	public boolean aUnPanneauSauvegarde()
	{
		if (!ConstantesGLS.estVide(panneauxSauvegardes))
		{
			return true;
		} else
		{
			return false;
		}

	}

	public void ajouter(GLSPanneaux panneaux)
	{
		if (!ConstantesGLS.estVide(panneaux))
		{
			for (GLSPanneau panneau : panneaux)
			{
				ajouter(panneau);
			}

		}
	}

	public void ajouter(GLSPanneau panneau)
	{
		if (panneau != null)
		{
			ajouter(panneau.getTitre(), panneau.getIcone(), panneau, panneau.getDescription());
		}
	}

	public void ajouter(String libelle, ImageIcon icone, GLSPanneau panneau)
	{
		ajouter(libelle, icone, panneau, libelle);
	}

	public void ajouter(ImageIcon icone, GLSPanneau panneau)
	{
		ajouter("", icone, panneau, null);
	}

	public void ajouter(String libelle, GLSPanneau panneau)
	{
		ajouter(libelle, null, panneau, libelle);
	}

	public void ajouter(String libelle, ImageIcon icone, GLSPanneau panneau, String description)
	{
		// Appends by inserting at the current tab count.
		inserer(libelle, icone, panneau, description, getTabCount());
	}

	public void supprimer(GLSPanneau panneau)
	{
		int iPanneau = getIndice(panneau);
		if (!ConstantesGLS.estNulle(iPanneau))
		{
			// The tab is removed by component and the list entry by its list position, so both
			// stay in step.
			remove(panneau);
			panneaux.remove(iPanneau);
		}
	}

	public void sauverEtSupprimerPanneaux()
	{
		// The snapshot must be taken while the list is still full; otherwise sauver would find it
		// empty and keep the old snapshot.
		sauver();
		supprimerPanneaux();
	}

	public void supprimerPanneaux()
	{
		removeAll();
		// The list is cleared together with the tabs so that existe and getIndice agree with what
		// is shown.
		panneaux.removeAllElements();
	}

	public void ajouterEtAllerA(GLSPanneau panneau)
	{
		ajouter(panneau);
		// allerA looks the panel up among the tabs, so this works even when the panel was already
		// present and ajouter skipped it.
		allerA(panneau);
	}

}
