package com.normetec.eq2rauto.ui.main;

import com.normetec.eq2r.TronconEq2r;
import com.normetec.eq2rauto.ui.I18n;
import com.normetec.eq2rauto.ui.dao.BusinessServiceFactory;
import com.vaadin.ui.VerticalLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Cette classe factorise des éléments communs aux types de vue.
 * 
 */
public abstract class AbstractVueResultat extends VerticalLayout
{

	public enum TYPE_ZONE_GEOGRAPHIQUE
	{
		AUCUNE, TERRITOIRE, DELEGATION, COMMUNE
	}

	private static final long serialVersionUID = 1L;

	/**
	 * fichier temporaire de l'image affichée, supprimé quand la vue est retirée
	 */
	protected File fichierImage;

	/**
	 * Calcule les notes et construit l'affichage de la vue.
	 */
	abstract void refresh();

	@Override
	public void detach() {
		super.detach();
		if (fichierImage != null) {
			fichierImage.delete();
		}
	}

	/**
	 * Filter les troncons à intégrer dans l'UI
	 * 
	 * @param src
	 * @param type
	 * @param zone
	 * @return la liste des tronçons retenus
	 */
	protected static List<TronconEq2r> filtrerTroncons(List<TronconEq2r> src, TYPE_ZONE_GEOGRAPHIQUE type, String zone)
	{
		List<TronconEq2r> dst = new ArrayList<TronconEq2r>(src.size());
		for (TronconEq2r tronconEq2r : src)
		{
			if (acceptTroncon(tronconEq2r, type, zone))
			{
				dst.add(tronconEq2r);
			}
		}
		return dst;
	}

	private static boolean acceptTroncon(TronconEq2r t, TYPE_ZONE_GEOGRAPHIQUE type, String zone)
	{
		switch (type)
		{
		case AUCUNE:
			// AUCUNE keeps no tronçon and TERRITOIRE keeps every one, whatever the zone value.
			return false;
		case TERRITOIRE:
			return true;
		case DELEGATION:
			// This makes one business service lookup per tronçon, and a null zone throws
			// NullPointerException here.
			String zoneTroncon = BusinessServiceFactory.getBusinessService().getDelegationCommune(t.getCommune());
			return zone.equals(zoneTroncon);
		case COMMUNE:
			// A null commune on the tronçon throws here, while a null zone simply rejects it.
			return t.getCommune().equals(zone);
		default:
			throw new RuntimeException("Type de zone inconnu");
		}
	}

	/**
	 * Permet d'obtenir le nom d'une zone pour une zone donnée.
	 * 
	 * @param type
	 * @param zone
	 * @return le nom de la zone
	 */
	protected static String getZoneName(TYPE_ZONE_GEOGRAPHIQUE type, String zone)
	{
		switch (type)
		{
		case AUCUNE:
			// AUCUNE has no zone, so its name is empty; DELEGATION and COMMUNE use the zone value
			// itself as the name.
			return "";
		case TERRITOIRE:
			return I18n.getString("zone.typeterritoire");
		case DELEGATION:
			return zone;
		case COMMUNE:
			return zone;
		default:
			throw new RuntimeException("Type de zone inconnu");
		}
	}
}
