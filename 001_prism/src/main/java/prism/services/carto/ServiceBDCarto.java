/*
 * Reads and writes the map tables through the shared SQL requester, and derives map folder paths
 * from the results. Lookups by road zone, name or type all end in getCartos, which turns each
 * selected row into a CartoAdmin and throws instead of returning an empty list. Instance methods
 * insert, update and delete rows of the zone-to-map link table, building statements from a row
 * made by getNouvelleLigneLienCarto. Path helpers combine the root folder from the
 * /prism/carto/chemin parameter with a map name and the carto/ or fonds/ subfolder.
 */
package prism.services.carto;

import gls.outils.fichier.Fichier;
import gls.outils.sql.SQL;
import gls.outils.sql.TableSQL;

import i2.application.banco.db.DataSet;
import i2.application.banco.db.RequeteurSQL;
import i2.application.banco.db.RequeteurSQLException;

import java.util.Vector;

import prism.commun.CartoAdmin;
import prism.commun.ZoneRoutiere;
import prism.services.MyConfiguration;
import prism.services.MyException;
import prism.services.ServiceBD;
import prism.services.beans.LienCarto;
import prism.services.exception.ExceptionContrainteUnique;

public class ServiceBDCarto implements ConfigBDCarto {
	/**
	 * Joins the two tables on nom_carto and keeps the link row whose zone_routiere equals mse,
	 * giving the map assigned to that zone; if several match, getCarto keeps the first.
	 */
	public static CartoAdmin getCartoZoneRoutiere(String mse) throws Exception {
		String where = TABLE_CARTOGRAPHIE.getJointure(TABLE_LIEN_ZONE_ROUTIERE_CARTOGRAPHIE, CHAMP_NOM_CARTO);

		// On gere le MSE
		where = where
			.concat(" AND ")
			.concat(TABLE_LIEN_ZONE_ROUTIERE_CARTOGRAPHIE.getScriptEgaliteChamp(CHAMP_ZONE_ROUTIERE, mse, true));

		String from = NOM_TABLE_CARTOGRAPHIE
			.concat(", ")
			.concat(NOM_TABLE_LIEN_ZONE_ROUTIERE_CARTOGRAPHIE);

		return getCarto(from, where);
		}

	/**
	 * Fills a blank link-table row by column index rather than by fixed position, then lets the
	 * table format it before it goes into an insert or update statement.
	 */
	public String[] getNouvelleLigneLienCarto(LienCarto lienCarto) throws Exception {
		String[] ligne = TABLE_LIEN_ZONE_ROUTIERE_CARTOGRAPHIE.getNouvelleLigne();

		ligne[TABLE_LIEN_ZONE_ROUTIERE_CARTOGRAPHIE
				.getIndiceChamp(CHAMP_ZONE_ROUTIERE)] = lienCarto.getZoneRoutiere();
		ligne[TABLE_LIEN_ZONE_ROUTIERE_CARTOGRAPHIE
				.getIndiceChamp(CHAMP_NOM_CARTO)] = lienCarto.getNomCarto();
		TABLE_LIEN_ZONE_ROUTIERE_CARTOGRAPHIE.formatterLigne(ligne);

		return ligne;
	}

	/**
	 * Exactly one row must be affected; otherwise ExceptionContrainteUnique is thrown inside the
	 * try and passes through the catch clauses below like any other failure. A
	 * RequeteurSQLException is reported as ExceptionContrainteUnique, anything else as
	 * MyException.
	 */
	public void ajouterLienCarto(LienCarto lienCarto) throws ExceptionContrainteUnique, Exception {
			String requete = "";
			MyConfiguration myConfig = MyConfiguration.getInstance();

			requete = TABLE_LIEN_ZONE_ROUTIERE_CARTOGRAPHIE.getRequeteInsertion(getNouvelleLigneLienCarto(lienCarto));
			myConfig.getLogs().debug(requete);

			try {
				RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
				int rc = req.executeUpdate(requete);
				if (rc != 1) {
					throw new ExceptionContrainteUnique();
				}
			} catch (RequeteurSQLException e) {
				myConfig.getLogs().error(e.getMessage(), e);
				throw new ExceptionContrainteUnique();
			} catch (Exception e) {
				myConfig.getLogs().error(e.getMessage(), e);
				throw new MyException(e.getMessage(), "Problème");
			}
	}

	public void supprimerLienCartoParZone(String zone) throws ExceptionContrainteUnique, Exception {
		supprimerLienCarto(TABLE_LIEN_ZONE_ROUTIERE_CARTOGRAPHIE.getScriptEgaliteChamp(CHAMP_ZONE_ROUTIERE, zone, true));
	}

	/**
	 * The where clause is used as given and the affected row count is not checked, so deleting
	 * nothing is not an error; every failure is logged and rethrown as MyException.
	 */
	public void supprimerLienCarto(String where) throws ExceptionContrainteUnique, Exception {
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();

		requete = TABLE_LIEN_ZONE_ROUTIERE_CARTOGRAPHIE.getRequeteSuppression(where);
		myConfig.getLogs().debug(requete);

			try {
				RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
				req.executeUpdate(requete);
			} catch (RequeteurSQLException e) {
				myConfig.getLogs().error(e.getMessage(), e);
				throw new MyException(e.getMessage(), "Problème");
			} catch (Exception e) {
				myConfig.getLogs().error(e.getMessage(), e);
				throw new MyException(e.getMessage(), "Problème");
			}
	}

	/**
	 * Same flow as ajouterLienCarto with an update statement; an update touching zero or several
	 * rows counts as a failure.
	 */
	public void modifierLienCarto(LienCarto lienCarto) throws ExceptionContrainteUnique, Exception {
			String requete = "";
			MyConfiguration myConfig = MyConfiguration.getInstance();

			requete = TABLE_LIEN_ZONE_ROUTIERE_CARTOGRAPHIE.getRequeteModification(getNouvelleLigneLienCarto(lienCarto));
			myConfig.getLogs().debug(requete);

			try {
				RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
				int rc = req.executeUpdate(requete);
				if (rc != 1) {
					throw new ExceptionContrainteUnique();
				}
			} catch (RequeteurSQLException e) {
				myConfig.getLogs().error(e.getMessage(), e);
				throw new ExceptionContrainteUnique();
			} catch (Exception e) {
				myConfig.getLogs().error(e.getMessage(), e);
				throw new MyException(e.getMessage(), "Problème");
			}
	}

	public static CartoAdmin getCartoNationale() throws Exception {
		return getCarto(NOM_TABLE_CARTOGRAPHIE, TABLE_CARTOGRAPHIE.getScriptEgaliteChamp(CHAMP_NOM_CARTO, NOM_CARTO_NATIONALE));
	}

	public static CartoAdmin getCartoCricr() throws Exception {
		return getCarto(NOM_TABLE_CARTOGRAPHIE, TABLE_CARTOGRAPHIE.getScriptEgaliteChamp(CHAMP_NOM_CARTO, NOM_CARTO_CRICR));
	}

	/**
	 * getCartos throws rather than returning an empty vector, so firstElement always has an
	 * element to return.
	 */
	public static CartoAdmin getCarto(String from, String where) throws Exception {
		return getCartos(from, where).firstElement();
	}

	public static Vector<CartoAdmin> getCartosCricr() throws Exception {
		return getCartosParType(ConfigBDCarto.CARTO_CRICR);
	}

	public static Vector<CartoAdmin> getCartosDir() throws Exception {
		return getCartosParType(ConfigBDCarto.CARTO_DIR);
	}

	/**
	 * type is one of the CARTO_ codes, e.g. CARTO_DIR (0) selects the dir maps.
	 */
	public static Vector<CartoAdmin> getCartosParType(int type) throws Exception {
		return getCartos(NOM_TABLE_CARTOGRAPHIE, TABLE_CARTOGRAPHIE.getScriptEgaliteChamp(CHAMP_CODE_TYPE_CARTO, type));
	}

	/**
	 * The configuration is fetched before the main try so the catch blocks can log with it. The
	 * no-row exception thrown inside the try is caught by the generic catch, logged, and replaced
	 * by the final exception quoting the where clause, which is what callers receive on any
	 * failure.
	 */
	public static Vector<CartoAdmin> getCartos(String from, String where) throws Exception {
		MyConfiguration myConfig;
		try {
			myConfig = MyConfiguration.getInstance();
		} catch (Exception e) {
			throw e;
		}

		try {

			String requete = TABLE_CARTOGRAPHIE
			.getScriptSelection(from, where, null, -1);

			myConfig.getLogs().debug(requete);

			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);

			DataSet data = req.executeSelect(requete);

			if (data.first()) {
				Vector<CartoAdmin> cartosAdmin = new Vector<CartoAdmin>();
				do {
					CartoAdmin cartoAdmin = new CartoAdmin();
					cartoAdmin.setNom(SQL.getString(data, CHAMP_NOM_CARTO));
					cartoAdmin.setType(SQL.getInt(data, CHAMP_CODE_TYPE_CARTO));
					cartosAdmin.add(cartoAdmin);
				} while(data.next());
				return cartosAdmin;
			} else {
				throw new Exception("ERREUR AUCUNE CARTO DEFINIE POUR LA ZONE ");
			}
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
		}

		throw new Exception("ERREUR AUCUNE CARTO DEFINIE " + where);
	}

	/**
	 * Lists the zones linked to the map named dir, in the same pattern as getCartos: no matching
	 * rows, like a query error, ends in the exception quoting dir.
	 */
	public static Vector<ZoneRoutiere> getZonesRoutieresParDir(String dir) throws Exception {
		MyConfiguration myConfig;
		try {
			myConfig = MyConfiguration.getInstance();
		} catch (Exception e) {
			throw e;
		}

		try {

			String requete = TABLE_LIEN_ZONE_ROUTIERE_CARTOGRAPHIE
			.getScriptSelection(TABLE_LIEN_ZONE_ROUTIERE_CARTOGRAPHIE.getScriptEgaliteChamp(CHAMP_NOM_CARTO, dir), null, -1);

			myConfig.getLogs().debug(requete);

			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);

			DataSet data = req.executeSelect(requete);

			Vector<ZoneRoutiere> zones = new Vector<ZoneRoutiere>();
			if (data.first()) {
				do {
					zones.add(new ZoneRoutiere(SQL.getString(data, CHAMP_ZONE_ROUTIERE)));
				} while(data.next());
				return zones;
			} else {
				throw new Exception("ERREUR AUCUNE CARTO DEFINIE POUR LA ZONE ");
			}
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
		}

		throw new Exception("ERREUR AUCUNE CARTO DEFINIE " + dir);
	}

	/**
	 * Example: CARTO_CRICR (1) gives cricr/; a code outside 0 to 2 falls out of the switch to the
	 * exception.
	 */
	public static String getDossierTypeCarto(int typeCarto) throws Exception {
		switch (typeCarto) {
		case CARTO_DIR:
			return DOSSIER_DIR;
		case CARTO_CRICR:
			return DOSSIER_CRICR;
		case CARTO_NATIONALE:
			return DOSSIER_NATIONALE;
		}

		throw new Exception("ERREUR LE TYPE DE CARTO N'EST PAS DEFINIE " + typeCarto);
	}

	/**
	 * The zone's map is looked up in the database first, so this can fail with the no-carto
	 * exception.
	 */
	public static String getChemin(String mse) throws Exception {
		return getChemin(getCartoZoneRoutiere(mse));
	}

	/**
	 * Only the root folder is produced here, from the /prism/carto/chemin parameter passed through
	 * Fichier.completerChemin; the callers below append the map-specific parts.
	 */
	public static String getChemin(CartoAdmin cartoAdmin) throws Exception {
		MyConfiguration myConfig = MyConfiguration.getInstance();
		String dossierCarto = Fichier.completerChemin(myConfig.getStringParameter("/prism/carto/chemin"));

		return dossierCarto;
	}

	public static String getCheminCarto(String mse) throws Exception {
		return getCheminCarto(getCartoZoneRoutiere(mse));
	}

	/**
	 * For a map named X the path is the root followed by X/carto/.
	 */
	public static String getCheminCarto(CartoAdmin cartoAdmin) throws Exception {
		return (getChemin(cartoAdmin)
			.concat(cartoAdmin.getNom())
			.concat("/")
			.concat(DOSSIER_CARTO));
	}

	/**
	 * National and CRICR paths append carto/ or fonds/ directly to the root, without the map name
	 * used by getCheminCarto and getCheminFonds.
	 */
	public static String getCheminCartoNationale() throws Exception {
		return getChemin(getCartoNationale())
			.concat(DOSSIER_CARTO);
	}

	public static String getCheminFondsNationale() throws Exception {
		return getChemin(getCartoNationale())
			.concat(DOSSIER_FONDS);
	}

	public static String getCheminCartoCricr() throws Exception {
		return getChemin(getCartoCricr())
			.concat(DOSSIER_CARTO);
	}

	public static String getCheminFondsCricr() throws Exception {
		return getChemin(getCartoCricr())
			.concat(DOSSIER_FONDS);
	}

	public static String getCheminFonds(CartoAdmin cartoAdmin) throws Exception {
		return (getChemin(cartoAdmin)
			.concat(cartoAdmin.getNom())
			.concat("/")
			.concat(DOSSIER_FONDS));
	}

	/**
	 * Resolves the map of mse, then filters on every zone linked to that same map, not only on
	 * mse.
	 */
	public static String getRequeteSelectionDirParMse(String champZoneRoutiere, String mse) throws Exception {
		CartoAdmin cartoZone = getCartoZoneRoutiere(mse);

		return getRequeteSelectionDirParCarto(champZoneRoutiere, cartoZone);
	}

	/**
	 * Produces a fragment of the form " champ IN (selection of link-table zone_routiere rows for
	 * this map's name) ", padded with spaces so it can be concatenated into a larger WHERE clause.
	 */
	public static String getRequeteSelectionDirParCarto(String champZoneRoutiere, CartoAdmin cartoAdmin) throws Exception {
		return " "
			.concat(champZoneRoutiere)
			.concat(" IN ")
				.concat("(")
				.concat(TableSQL.getScriptSelection(
					TABLE_LIEN_ZONE_ROUTIERE_CARTOGRAPHIE.getChampAvecTable(CHAMP_ZONE_ROUTIERE),
					NOM_TABLE_LIEN_ZONE_ROUTIERE_CARTOGRAPHIE,
					TABLE_LIEN_ZONE_ROUTIERE_CARTOGRAPHIE.getScriptEgaliteChamp(CHAMP_NOM_CARTO, cartoAdmin.getNom()),
					null, -1))
				.concat(") ");
	}
}
