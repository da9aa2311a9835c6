/*
 * Specializes the map localisation component so that most of its interactive callbacks do nothing,
 * leaving it to report on the current localisation and to set localisation options. estLocalise
 * and getTri read the inherited localisationCourante, which initialiseLocalisationCourante clears.
 * initialisationLocalisationInfo runs the inherited setup and then overwrites static settings on
 * LocalisationInfo, which every user of that class shares. appliquerChangementCartographique later
 * changes one of those same settings.
 */
package gls.referentiel;

import gls.geometry.GeoPoint;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.tri.TriRoute;
import gls.outils.fichier.FichierCONFIG;
import gls.outils.ui.carto.CartoLocalisation;

public class CartoReferentiel extends CartoLocalisation {

	/**
	 * @param nomFichParam
	 * @param nomCarto
	 * @throws Exception
	 */
	public CartoReferentiel(final String nomFichParam,
			String nomCarto) throws Exception {
		super(nomFichParam, nomCarto);
	}

	@Override
	protected void chargerThemes() {

	}

	@Override
	public void localisationAt(Localisation localisation) {

	}

	@Override
	public void erreurLocalisation(Exception e) {

	}

	/**
	 * After this, estLocalise returns false and getTri returns null until another localisation is
	 * set.
	 */
	public void initialiseLocalisationCourante() {
		localisationCourante = null;
	}

	public boolean estLocalise() {
		// The null check comes first, so estPositionnee is never called on a missing localisation.
		if (localisationCourante != null && localisationCourante.estPositionnee()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Callers must handle null, which is returned whenever no localisation is current.
	 */
	public TriRoute getTri() {
		TriRoute tri= null;
		if (null != localisationCourante) {
			tri = localisationCourante.getTriRoute();
		}
		return tri;
	}

	/**
	 * @param modificationCartographie
	 */
	public void appliquerChangementCartographique(
			final boolean modificationCartographie) {
		// The field is static, so this change applies to every user of LocalisationInfo, not only
		// this map.
		LocalisationInfo.appliquerChangementFinRoute = modificationCartographie;
	}

	@Override
	public void clic(GeoPoint geoPt, String refPt) {
		
	}

	@Override
	public void dessinerLocalisation(Localisation loc) {

	}

	@Override
	public void clicOutilMetier(String idOutil) {

	}

	@Override
	public void clicDroit(GeoPoint ptEcran, String idOutilCarto) {

	}

	@Override
	protected FichierCONFIG getConfig() {
		return null;
	}

	@Override
	protected void initialisationLocalisationInfo() {
		// The inherited setup runs first so the assignments below override its defaults; reversing
		// the order would let it overwrite them.
		super.initialisationLocalisationInfo();
		
		LocalisationInfo.departementPrObligatoire = false;
		
		LocalisationInfo.correctionAutoAbscissePr = true;
		// This limit works together with the automatic abscissa correction enabled just above.
		LocalisationInfo.differenceMaximumCorrectionAutoAbscissePr = 400;
		LocalisationInfo.gestionRouteSansReferentiel = true;
		LocalisationInfo.gestionFinRoute = false;
		LocalisationInfo.appliquerChangementFinRoute = false;
		LocalisationInfo.autoriserPrNonConsecutif = true;		
		LocalisationInfo.correctionAutoBaionnette = true;
	}

}
