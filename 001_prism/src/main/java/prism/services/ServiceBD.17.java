package prism.services;
import gls.outils.GLS;

import i2.application.banco.db.DataSet;
import i2.application.banco.db.DataSetException;
import i2.application.banco.db.RequeteurSQL;
import i2.application.banco.db.RequeteurSQLException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.TreeMap;
import java.util.Vector;
import prism.commun.CategorieNature;
import prism.commun.Centre;
import prism.commun.ChampFormatMail;
import prism.commun.Delegation;
import prism.commun.DescriptionNature;
import prism.commun.Extension;
import prism.commun.FormatMail;
import prism.commun.Nature;
import prism.commun.Parametre;
import prism.commun.ZoneRoutiere;
import prism.services.beans.LienZoneExterne;
import prism.services.beans.Profil;
import prism.services.beans.UtilisateurAdmin;
import prism.services.exception.ExceptionContrainteUnique;

public class ServiceBD {

	public Extension getTousLesDroits() throws MyException {
		MyConfiguration myConfig = getMyConfig();
		Extension extension = new Extension();
		String categorie = null;
		String sousCategorie = null;
		String evenement = null;
		String type = null;
		String action = null;
		String authorisation = null;
		String slash = "/";
		Vector<String> keys = new Vector<String>();
		Vector<String> values = new Vector<String>();

		String requete = "SELECT cnd.code_categorie , nd.code , dnd.code_perso , tad.code_type_action, dad.code_description_action, dd.authorisation FROM type_action_defaut tad, description_action_defaut dad, action_defaut ad, droit_defaut dd, description_nature_defaut dnd, nature_defaut nd, categorie_nature_defaut cnd WHERE tad.code_type_action = ad.code_type_action AND dad.code_description_action = ad.code_description_action AND cnd.code_categorie = nd.code_categorie_nature_defaut AND nd.code = dnd.nature AND ad.id_action = dd.id_action AND dnd.code_perso = dd.code_description_nature AND NOT dad.code_description_action ='symbole' order by dd.id";
		RequeteurSQL requeteur = getRequeteur(myConfig);
		try {
			DataSet ds = requeteur.executeSelect(requete);
			if (ds.first()) {
				do {
					categorie = ds.getString("code_categorie");
					sousCategorie = ds.getString("code");
					evenement = ds.getString("code_perso");
					type = ds.getString("code_type_action");
					action = ds.getString("code_description_action");
					authorisation = ds.getString("authorisation");
					String key = new StringBuilder(String.valueOf(categorie)).append(slash).append(sousCategorie).append(slash).append(evenement).append(slash).append(type)
							.append(slash).append(action).toString();
					String value = authorisation;
					keys.add(key);
					values.add(value);
				} while (ds.next());
			}
			extension.setChamps(keys);
			extension.setValeurs(values);
		} catch (RequeteurSQLException e) {

			myConfig.getLogs().error(e);
		} catch (DataSetException e) {

			myConfig.getLogs().error(e);
		}

		return extension;
	}

	public String getNombreEvts(String requete) throws MyException {
		String nombre = null;
		MyConfiguration myConfig = getMyConfig();
		try {
			myConfig.getLogs().debug(new StringBuilder("requete NBevt").append(requete).toString());
			RequeteurSQL req = getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			while (data.next()) {
				nombre = data.getString("nombre");
			}

		} catch (RequeteurSQLException e) {

			myConfig.getLogs().error(e);
		} catch (DataSetException e) {

			myConfig.getLogs().error(e);
		}
		myConfig.getLogs().debug(new StringBuilder("nombre : ").append(nombre).toString());
		return nombre;
	}

	public DescriptionNature getDescriptionNatureByCode(String code) throws MyException {

		DescriptionNature descriptionNature = new DescriptionNature();

		String requete = "SELECT * FROM description_nature_perso WHERE code = ?";

		MyConfiguration myConfig = MyConfiguration.getInstance();

		try {
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, code);
			ResultSet data = pstm.executeQuery();
			while (data.next()) {
				descriptionNature.setCode(data.getString("zone_routiere"));
				descriptionNature.setCodeUnique(data.getString("code"));
				descriptionNature.setLibelle(data.getString("libelle"));
				descriptionNature.setNature(data.getString("nature"));
			}
			data.close();
			pstm.close();
			req.close();
			return descriptionNature;
		} catch (SQLException e) {

			myConfig.getLogs().error(e);
		}
		return descriptionNature;
	}

	public Nature getNatureByCode(String code) throws MyException {
		Nature nature = new Nature();
		String requete = "SELECT libelle, code, code_categorie_nature_defaut  FROM nature_defaut WHERE code = ?";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		try {
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, code);
			ResultSet data = pstm.executeQuery();
			while (data.next()) {
				nature.setCode(data.getString("code"));
				nature.setLibelle(data.getString("libelle"));
				nature.setCategorieNature(data.getString("code_categorie_nature_defaut"));
			}
			data.close();
			pstm.close();
			req.close();
			return nature;
		} catch (SQLException e) {

			myConfig.getLogs().error(e);
		}
		return nature;
	}

	public CategorieNature getCategorieNatureByCode(String code) throws MyException {
		CategorieNature categorieNature = new CategorieNature();
		String requete = "SELECT libelle, code_categorie FROM categorie_nature_defaut WHERE code_categorie = ?";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		try {
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, code);
			ResultSet data = pstm.executeQuery();
			while (data.next()) {
				categorieNature.setCode(data.getString("code_categorie"));
				categorieNature.setLibelle(data.getString("libelle"));
			}
			data.close();
			pstm.close();
			req.close();
			return categorieNature;
		} catch (SQLException e) {

			myConfig.getLogs().error(e);
		}
		return categorieNature;
	}

	public FormatMail rechercheFormatMail(String mse, String nature) throws Exception {
		Nature toutesNatures = Parametre.TOUTES_NATURES;
		
		FormatMail formatMail = rechercheFormatMailNature(mse, "libelle", toutesNatures);
		FormatMail formatMailNature = rechercheFormatMailNature(mse, "code", nature.toUpperCase());
		if(formatMail!=null && formatMailNature!=null) {
			for(ChampFormatMail champFormatMail : formatMailNature) {
				formatMail.add(champFormatMail);
			}
			return formatMail;
		}
		else throw new Exception("ERREUR DANS LA RECUPERATION DU FORMAT DE MAIL "+ mse +" -- "+ nature);
	}

	public FormatMail rechercheFormatMailGeneral(String mse) throws Exception {
		Nature nature = Parametre.TOUTES_NATURES;
		return rechercheFormatMailNature(mse, "libelle", nature);
	}

	public FormatMail rechercheFormatMailNature(String mse, String champNature, String libelleNature) throws Exception {

		Nature nature = new Nature(libelleNature, libelleNature);
		return rechercheFormatMailNature(mse, champNature, nature);

	}

	public FormatMail rechercheFormatMailNature(String mse, String libelleNature) throws Exception {
		return rechercheFormatMailNature(mse, "libelle", libelleNature);
	}

	public FormatMail rechercheFormatMailNature(String mse, String champNature, Nature nature) throws Exception {

		FormatMail formatMail = new FormatMail();
		ChampFormatMail champFormatMail = null;
		String requete = "";
		MyConfiguration myConfig = getMyConfig();
		DataSet data;

		requete = new StringBuilder("SELECT f.libelle,f.type_champ,fp.valeur,fp.indice from format_mail_defaut f,format_mail_perso fp,nature_defaut n where f.indice = fp.indice and n.code = fp.nature and zone_routiere =")
				.append(formatStringBase(mse)).append(" and n.").append(champNature)
				.append(" =").append(formatStringBase(nature.getLibelle())).append(" order by fp.indice asc").toString();
		try {
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = getRequeteur(myConfig);
			data = req.executeSelect(requete);

			if (data.first()) {
				do {
					champFormatMail = new ChampFormatMail();
					champFormatMail.setLibelle(data.getString("libelle"));
					champFormatMail.setType(data.getInt("type_champ"));
					champFormatMail.setIndice(data.getInt("indice"));
					champFormatMail.setValeur(data.getString("valeur"));
					formatMail.add(champFormatMail);
				} while (data.next());
			}
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
		} catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
		}
		return formatMail;
	}

	public Vector<LienZoneExterne> getLiensZonesExternesParZone(ZoneRoutiere zone) throws ExceptionContrainteUnique, Exception {
		return getLiensZonesExternesParZone(zone.getNom());
	}

	public Vector<LienZoneExterne> getLiensZonesExternesParZone(String zone) throws ExceptionContrainteUnique, Exception {
		return getLiensZonesExternes(ConfigBD.TABLE_LIEN_ZONE_EXTERNE.getScriptEgaliteChamp("zone_interne", zone, true));
	}

	public Vector<LienZoneExterne> getLiensZonesExternes(String where) throws ExceptionContrainteUnique, Exception {
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		Vector<LienZoneExterne> liensZonesExternes = new Vector<LienZoneExterne>();
		requete = ConfigBD.TABLE_LIEN_ZONE_EXTERNE.getScriptSelection(where, null, -1);
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			if (data.first()) {
				do {
					LienZoneExterne lienZoneExterne = new LienZoneExterne();
					lienZoneExterne.setUtilisateurExterne(data.getString("utilisateur_externe"));
					lienZoneExterne.setUtilisateurInterne(data.getString("utilisateur_interne"));
					lienZoneExterne.setZoneInterne(data.getString("zone_interne"));
					lienZoneExterne.setZoneExterne(data.getString("zone_externe"));
					liensZonesExternes.add(lienZoneExterne);
				} while (data.next());
			}
			req.close();
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new ExceptionContrainteUnique();
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
		return liensZonesExternes;
	}

	public boolean supprimerRequete(MyConfiguration myConfig, String ids) {
		boolean ok;

		try {
			int id = Integer.valueOf(ids);
			String requete = "DELETE FROM requete WHERE id_requete = ? ";
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setInt(1, id);

			pstm.execute();

			req.close();
			ok = true;
		} catch (SQLException e) {
			myConfig.getLogs().error(e);
			ok = false;
		}
		return ok;
	}

	public TreeMap<Integer, String> getDelegations(int nombre, UtilisateurAdmin user, Vector<Profil> profils) throws MyException {

		MyConfiguration myConfig = MyConfiguration.getInstance();
		String type = null;
		for (Profil p : profils) {
			if (user.getId_profil() == p.getId()) {
				type = p.getNom();
			}
			myConfig.getLogs().debug(new StringBuilder("type = ").append(type).toString());
		}
		String requete = "SELECT * FROM  delegation_rattachement WHERE (attribution = 1) AND zone=? AND nom=?";

		if ("Administrateur".equals(type)) {
			requete = "SELECT * FROM  delegation_rattachement WHERE (attribution = 1) AND zone=?";
		}
		requete = new StringBuilder(requete).append(" ORDER BY nom").toString();

		TreeMap<Integer, String> tmap = new TreeMap<Integer, String>();

		myConfig.getLogs().debug(new StringBuilder("getDelegations requete = ").append(requete).toString());

		try {

			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, user.getMse());
			if (!"Administrateur".equals(type)) {
				pstm.setString(2, user.getDelegation());
			}

			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {
				if (nombre == 2) {
					if (rs.getString("nom").trim().equals("Aucune")) {
						tmap.put(1, "");
					} else {
						tmap.put(rs.getInt("id"), rs.getString("nom").trim());
					}
				}

				if (nombre == 3) {
					tmap.put(rs.getInt("id"), rs.getString("nom").trim());
					continue;
				}
				tmap.put(rs.getInt("id"), rs.getString("nom").trim());
			}

			rs.close();
			pstm.close();
			req.close();

		} catch (Exception e) {
			myConfig.getLogs().error(e);

		}
		myConfig.getLogs().debug(new StringBuilder("nombre d'élément dans la tmap : ").append(tmap.size()).toString());
		return tmap;
	}

	public TreeMap<Integer, String> getDelegationsTotal(int nombre) throws MyException {

		String requete = "SELECT * FROM  delegation_rattachement ORDER BY nom";

		TreeMap<Integer, String> tmap = new TreeMap<Integer, String>();

		MyConfiguration myConfig = MyConfiguration.getInstance();

		myConfig.getLogs().debug(new StringBuilder("getDelegationsTotal requete = ").append(requete).toString());

		try {

			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);

			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {
				if (nombre == 2) {
					if (rs.getString("nom").trim().equals("Aucune")) {
						tmap.put(1, "");
					} else {
						tmap.put(rs.getInt("id"), rs.getString("nom").trim());
					}
				}

				if (nombre == 3) {
					if (rs.getString("nom").trim().equals("Aucune")
							|| GLS.estVide(rs.getString("nom").trim())) {
						continue;
					} else {
						tmap.put(rs.getInt("id"), rs.getString("nom").trim());
					}
					continue;
				}
				tmap.put(rs.getInt("id"), rs.getString("nom").trim());
			}

			rs.close();
			pstm.close();
			req.close();

		} catch (Exception e) {
			myConfig.getLogs().error(e);

		}
		myConfig.getLogs().debug(new StringBuilder("nombre d'élément dans la tmap : ").append(tmap.size()).toString());
		return tmap;
	}

	public Vector<Delegation> getDelegations(String zoneRoutiere) {

		Vector<Delegation> delegations = new Vector<Delegation>();
		String requete = "SELECT * FROM  delegation_rattachement where zone =? and attribution = 1 ORDER BY nom";

		MyConfiguration myConfig = null;

		try {
			myConfig = MyConfiguration.getInstance();
			myConfig.getLogs().debug(new StringBuilder("getDelegationsZone requete = ").append(requete).toString());

			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, zoneRoutiere);

			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {
				Delegation d = new Delegation();
				d.setNom(rs.getString("nom"));
				d.setCentres(getCentres(d.getNom(), zoneRoutiere));
				delegations.add(d);
			}

			rs.close();
			pstm.close();
			req.close();
		} catch (Exception e) {
			myConfig.getLogs().error(e);
		}
		return delegations;
	}

	public Vector<Centre> getCentres(String delegation, String zoneRoutiere) {
		Vector<Centre> centres = new Vector<Centre>();
		String requete = new StringBuilder("SELECT * FROM centre_rattachement where attribution = 1 and  delegation = ")
				.append(formatStringBase(delegation)).append(" and zone_routiere =")
				.append(formatStringBase(zoneRoutiere)).append(" ORDER BY nom").toString();
		MyConfiguration myConfig = null;

		try {
			myConfig = MyConfiguration.getInstance();
			RequeteurSQL req = getRequeteur(MyConfiguration.getInstance());
			PreparedStatement pstm = req.prepareStatement(requete);

			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {
				Centre c = new Centre();
				c.setNom(rs.getString("nom"));
				centres.add(c);
			}
			rs.close();
			pstm.close();
			req.close();

		} catch (Exception e) {
			myConfig.getLogs().error(e);

		}

		myConfig.getLogs().debug(new StringBuilder("nb centres : ").append(centres.size()).toString());
		return centres;
	}

	public TreeMap<String, String> getCentreRattachement() throws MyException {
		String requete = "SELECT * FROM  centre_rattachement WHERE attribution = 1 ORDER BY delegation";

		TreeMap<String, String> tmap = new TreeMap<String, String>();
		MyConfiguration myConfig = MyConfiguration.getInstance();
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);
			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {

				tmap.put(rs.getString("nom"), rs.getString("delegation"));

			}

			req.close();

		} catch (Exception e) {
			myConfig.getLogs().debug(e);

		}
		return tmap;

	}

	public TreeMap<String, String> getCentreRattachementTotal() throws MyException {
		String requete = "SELECT * FROM  centre_rattachement ORDER BY delegation";

		TreeMap<String, String> tmap = new TreeMap<String, String>();
		MyConfiguration myConfig = MyConfiguration.getInstance();
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);
			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {

				tmap.put(rs.getString("nom"), rs.getString("delegation"));

			}

			req.close();

		} catch (Exception e) {
			myConfig.getLogs().debug(e);

		}
		return tmap;

	}

	public TreeMap<String, String> getCentreRattachementTotal(int nombre, UtilisateurAdmin user) throws MyException {
		String requete = "SELECT * FROM  centre_rattachement ORDER BY delegation";

		if (!user.isAffilieSiege()) {
			requete = "SELECT * FROM  centre_rattachement WHERE delegation = ? ORDER BY delegation";
		}

		TreeMap<String, String> tmap = new TreeMap<String, String>();
		MyConfiguration myConfig = MyConfiguration.getInstance();
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);
			if (!user.isAffilieSiege()) {
				pstm.setString(1, user.getDelegation());
			}
			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {

				if (nombre == 2) {
					// le centre "Aucun" est ignoré
					if (rs.getString("nom").trim().equals("Aucun")) {

					} else {
						tmap.put(rs.getString("nom"), rs.getString("delegation"));
					}
				} else {
					tmap.put(rs.getString("nom"), rs.getString("delegation"));
				}
			}

			req.close();

		} catch (Exception e) {
			myConfig.getLogs().debug(e);

		}
		return tmap;

	}

	public boolean isIdentifiantPresent(String identifiant) {

		boolean isPresent = false;

		String requete = "SELECT sna FROM utilisateur WHERE sna = ?";

		try {
			MyConfiguration myConfig = MyConfiguration.getInstance();

			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);

			pstm.setString(1, identifiant);

			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {
				if (rs.getString(1).equals(identifiant)) {

					isPresent = true;

				}
			}
			req.close();
		} catch (Exception e) {
			e.printStackTrace();
			isPresent = false;
		}

		return isPresent;

	}

	public UtilisateurAdmin getUtilisateurAdminPourConnexion(String identifiant, String motDePasse) {
		UtilisateurAdmin user = null;
		String requete = "SELECT * FROM utilisateur WHERE sna= ? AND password= ?";

		MyConfiguration myConfig = null;

		try {
			myConfig = MyConfiguration.getInstance();
			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);

			pstm.setString(1, identifiant);
			pstm.setString(2, motDePasse);

			ResultSet rs = pstm.executeQuery();

			user = getUtilisateurAdmin(requete, rs);
			user.setProfil(getProfilComplet(user));
			req.close();

		} catch (SQLException e) {
			myConfig.getLogs().error(e);
		} catch (MyException e) {
			myConfig.getLogs().error(e);
		}
		return user;
	}
}
