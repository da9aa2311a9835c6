package gls.outils.evenement;

public interface ConstantesSynchroNatures {

	/*
	 * Chemin par défaut pour stocker le fichier de configuration (voir
	 * GestionEvenementsDifferentiels)
	 */
	public static final String CHEMIN_CONFIG_DEFAUT = "donneesMetiers/";
	public static final String NOM_FICHIER_CONFIG_SYNCHRO = "config_synchro_evenement";
	public static final String EXTENSION_FICHIER_CONFIG_SYNCHRO = "ser";
	public static final String CHEMIN_CARTO_EVENEMENT_DEFAUT = CHEMIN_CONFIG_DEFAUT
			.concat("evenements/");
	/**
	 * Sentinel restriction: the restriction saved in the config is accepted whatever it is, and
	 * then adopted.
	 */
	public static final String RESTRICTION_NON_DEFINIE = "$ND$";

}
