package prism.services;

import i2.application.banco.db.DataSet;
import i2.application.banco.db.DataSetException;
import i2.application.banco.db.RequeteurSQL;
import i2.application.banco.db.RequeteurSQLException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import prism.commun.Action_defaut;
import prism.commun.CategorieNature;
import prism.commun.ChampFormatMail;
import prism.commun.DescriptionNature;
import prism.commun.Droit_defaut;
import prism.commun.FormatMail;
import prism.commun.Nature;
import prism.commun.Parametre;
import prism.commun.Utilisateur;

public class ServiceBD  {

	public static MyConfiguration getMyConfig() throws MyException {

		MyConfiguration myConfig = null;

		try {

			myConfig = MyConfiguration.getInstance();
			return myConfig;

		} catch(MyException e) {

			if(myConfig != null) {

				myConfig.getLogs().error(e.getMessage(), e);

				myConfig.getLogs().error( "Probleme de configuration : "
						+ e.getFTitre() + e.getMessage()
				);

			}

			throw e;

		} catch (Exception e) {

			if(myConfig != null) {

				myConfig.getLogs().error(e.getMessage(), e);

			}

			throw new MyException( "Probl\u00e8me de configuration : "
					, e.getMessage()
			);

		}

	}

	public FormatMail rechercheFormatMail() throws MyException {



		FormatMail formatMail = new FormatMail();

		MyConfiguration myConfig = ServiceBD.getMyConfig();



		String requete = "SELECT * from format_mail_defaut";



		try {

			myConfig.getLogs().debug(requete);

			RequeteurSQL req = getRequeteur(myConfig);

			DataSet data = req.executeSelect(requete);



			if (data.first()) {

				do {

					ChampFormatMail champFormatMail = new ChampFormatMail();

					champFormatMail.setLibelle(data.getString("libelle"));

					champFormatMail.setType(data.getInt("type_champ"));

					champFormatMail.setIndice(data.getInt("indice"));

					formatMail.add(champFormatMail);

				} while (data.next());

			}

			return formatMail;

		} catch(RequeteurSQLException e) {

			myConfig.getLogs().error(e.getMessage(), e);

			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		} catch (DataSetException e) {

			myConfig.getLogs().error(e.getMessage(), e);

			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		} catch (Exception e) {

			myConfig.getLogs().error(e.getMessage(), e);

			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		}

	}

	public void ajoutFormatMailDefaut(String mse) throws Exception {

		FormatMail formatMail = rechercheFormatMail();

		MyConfiguration myConfig = MyConfiguration.getInstance();

		// Le format mail general
		ajoutFormatMailGeneral(myConfig, mse, formatMail.getFormatMailGeneral());

		// Le format mail des natures
		ajoutFormatMailNature(myConfig, mse, formatMail.getFormatMailNature());

	}

	public void miseAJourFormatMailDefaut(String mse) throws Exception {

		Vector<Nature> natures = null;

		FormatMail formatMail;
		formatMail = rechercheFormatMail();

		MyConfiguration myConfig = MyConfiguration.getInstance();

		//  Le format mail general
		FormatMail formatMailGeneral = formatMail.getFormatMailGeneral();
		formatMailGeneral.setNomGestionnaire(mse);
		formatMailGeneral.setValiditePointCirculation(String.valueOf(15));

		ajoutFormatMail(myConfig, mse, Parametre.TOUTES_NATURES,
				formatMail.getFormatMailGeneral()
		);

		// Le format mail des natures
		natures = rechercheNatureDefaut();

		FormatMail formatMailNature = formatMail.getFormatMailNature();

		for (ChampFormatMail champ : formatMailNature) {
			champ.setValeur("1");
		}

		for(Nature nature : natures) {
			ajoutFormatMail(myConfig, mse, nature,
					formatMail.getFormatMailNature()
			);
		}

	}

	private void ajoutFormatMailGeneral(MyConfiguration myConfig, String mse,
			FormatMail formatMailGeneral) throws Exception {

		// Mise a  jour du format mail pour un parametre donne

		suppressionFormatMail(myConfig, mse, Parametre.TOUTES_NATURES);

		formatMailGeneral.setNomGestionnaire(mse);

		formatMailGeneral.setValiditePointCirculation(String.valueOf(15));

		ajoutFormatMail(myConfig, mse, Parametre.TOUTES_NATURES,
				formatMailGeneral
		);

	}

	private void ajoutFormatMailNature(MyConfiguration myConfig, String mse,
			FormatMail formatMailNature) throws Exception {

		// LES NATURES ...
		Vector<Nature> natures = rechercheNatureDefaut();

		// ... ON TRANSFORME LES VALEURS

		for (ChampFormatMail champ : formatMailNature) {
			champ.setValeur("1");
		}

		// ... ON PARCOURT ET ON AJOUTE
		for(Nature nature : natures) {

			suppressionFormatMail(myConfig, mse, nature);
			ajoutFormatMail(myConfig, mse, nature,
					formatMailNature
			);

		}

	}

	public void suppressionFormatMail( String mse ) {

		if( mse != null ) {

			MyConfiguration myConfig = null;
			try {
				myConfig = MyConfiguration.getInstance();
			}
			catch(Exception e) {
				myConfig = null;
			}
			if( myConfig != null) {

				ServiceBD metier = new ServiceBD();

				Vector<Nature> natures = null;
				try {
					natures = metier.rechercheNatureDefaut();
				}
				catch( Exception e) {
					natures = null;
					myConfig.getLogs().error("ERREUR LORS DE LA RECHERCHE DES NATURES PAR DEFAUT "+e);
				}

				// SUPPRESSION DU FORMAT MAIL GENERAL
				try {
					suppressionFormatMail( myConfig, mse, Parametre.TOUTES_NATURES );
				}
				catch( Exception e ) {
					myConfig.getLogs().error("ERREUR LORS DE LA SUPPRESSION DU FORMAT DE MAIL GENERAL "+e);
				}

				// SUPPRESSION DES FORMATS MAILS PERSONNALISES
				if(natures != null) {

					for(Nature nature : natures) {
						try {
							suppressionFormatMail(myConfig, mse, nature);
						}
						catch( Exception e ) {
							myConfig.getLogs().error("ERREUR SUPPRESSION MAIL "+e);
						}
					}

				}

			}

		}

	}

	private void suppressionFormatMail(MyConfiguration myConfig, String mse,
			Nature nature) throws MyException {

		if( mse != null && nature != null) {

			try {

				String requete = "delete from format_mail_perso where zone_routiere="
					+ formatStringBase(mse)
						+ " and nature ="
						+ formatStringBase(nature.getCode());
				RequeteurSQL req = getRequeteur(myConfig);
				int rc = req.executeUpdate(requete);
				myConfig.getLogs().debug(requete);

				if (rc != 1) {
					myConfig.getLogs().debug("Aucune donn\u00e9e supprim\u00e9e " + rc);
				}

			} catch (RequeteurSQLException e) {

				myConfig.getLogs().error(e.getMessage(), e);
				throw new MyException( e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

			} catch (Exception e) {

				myConfig.getLogs().error(e.getMessage(), e);
				throw new MyException( e.getMessage(), "Probl\u00e8me" );

			}

		} // Fin du if( mse != null && nature != null)

	}

	private boolean ajoutFormatMail(MyConfiguration myConfig, String mse,
			Nature nature, FormatMail formatMail) throws Exception {

		boolean erreur = false;

		/***
		 * chaque valeur de chaque mail de chaque parametre
		 * correspond a un enregistrement insere
		 */

		if( mse != null && nature != null && formatMail != null) {

			for (ChampFormatMail champFormatMail : formatMail) {

				try {

					String requete =
							"insert into format_mail_perso "
									+ "(indice,zone_routiere,nature,valeur)"
									+ " VALUES("
									+ champFormatMail.getIndice()
									+ "," + formatStringBase(mse)
									+ ","
									+ formatStringBase(nature.getCode())
									+ ","
									+ formatStringBase(champFormatMail.getValeur())
									+ ")";

					RequeteurSQL req = getRequeteur(myConfig);
					int rc = req.executeUpdate(requete);
					myConfig.getLogs().debug("REQUETE " + requete);

					if (rc != 1) {

						erreur = true;
						myConfig.getLogs().error(
								"Valeur de retour de la requete "
										+ "de mise \u00e0 jour diff\u00e9rente de 1");

					}

				} catch(RequeteurSQLException e) {

					myConfig.getLogs().error(e.getMessage(), e);
					erreur = true;

				} catch (Exception e) {

					myConfig.getLogs().error(e.getMessage(), e);
					throw new MyException(e.getMessage(), "Probl\u00e8me" );

				}

			}

		} // FIN DU if( mse != null && nature != null && formatMail != null)

		return erreur;

	}

	public Vector<Nature> rechercheNaturePerso(String mse) throws MyException {

		Vector<Nature> natures = new Vector<Nature>();

		MyConfiguration myConfig = getMyConfig();

		String requete = "SELECT * FROM nature_perso WHERE zone_routiere=?";

		try {

			myConfig.getLogs().debug(requete);

			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, mse);
			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {

				Nature nature = new Nature();
				nature.setCode(rs.getString("code"));
				nature.setLibelle(rs.getString("libelle"));
				nature.setDescriptions(rechercheDescriptionNaturePerso(rs.getString("code"), myConfig, mse));

				natures.add(nature);

			}

			return natures;

		} catch (SQLException e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		} catch (Exception e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		}

	}

	public Vector<DescriptionNature> rechercheDescriptionNaturePerso(Nature nature, MyConfiguration myConfig, String mse ) {
		return rechercheDescriptionNaturePerso(nature.getCode(), myConfig, mse);
	}

	public Vector<DescriptionNature> rechercheDescriptionNaturePerso(String idNature, MyConfiguration myConfig,String mse) {

		Vector<DescriptionNature> liste = new Vector<DescriptionNature>();

		String requete = "SELECT * FROM description_nature_perso" + " WHERE nature=?"
				+ " AND zone_routiere=?";

		RequeteurSQL req = getRequeteur(myConfig);
		PreparedStatement pstm = null;

		try {
			pstm = req.prepareStatement(requete);
			pstm.setString(1, idNature);
			pstm.setString(2, mse);
			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {
				DescriptionNature e = new DescriptionNature();
				e.setCodeUnique(rs.getString("code"));
				e.setLibelle(rs.getString("libelle"));
				e.setNature(rs.getString("nature"));
				e.setCode(rs.getString("zone_routiere"));

				liste.add(e);
			}
		} catch (SQLException e) {
			myConfig.getLogs().debug( e );
		}
		return liste;
	}

	/**
	 * Fonction qui recherche les natures de la table nature_defaut dont le code
	 * referentiel est non nul, precedees d'une nature vide
	 *
	 */
	public Vector<Nature> rechercheNatureDefaut() throws MyException {

		Vector<Nature> natures = new Vector<Nature>();
		natures.add(new Nature());

		MyConfiguration myConfig = getMyConfig();

		String requete = "SELECT * from nature_defaut n"
				+" where n.code_referentiel <> 0 order by libelle";

		try {

			myConfig.getLogs().debug(requete);

			RequeteurSQL req = getRequeteur(myConfig);

			DataSet data = req.executeSelect(requete);

			if (data.first()) {
				do {

					Nature nature = new Nature();
					nature.setCode(data.getString("code"));
					nature.setLibelle(data.getString("libelle"));
					natures.add(nature);

				} while (data.next());
			}

			return natures;

		} catch(RequeteurSQLException e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		} catch (DataSetException e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		} catch (Exception e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		}

	} // FIN DE LA FONCTION

	public Vector<Nature> rechercheNatureDefaut(boolean pourComboBox) throws MyException {

		Vector<Nature> natures = new Vector<Nature>();
		
		if( pourComboBox == true ) {
			natures.add(new Nature("", ""));
		}

		MyConfiguration myConfig = getMyConfig();

		String requete = "SELECT * from nature_defaut n"
				+" where n.code_referentiel <> 0 order by libelle";

		try {

			myConfig.getLogs().debug(requete);

			RequeteurSQL req = getRequeteur(myConfig);

			DataSet data = req.executeSelect(requete);

			if (data.first()) {
				do {

					Nature nature = new Nature();
					nature.setCode(data.getString("code"));
					nature.setLibelle(data.getString("libelle"));
					natures.add(nature);

				} while (data.next());
			}

			return natures;

		} catch(RequeteurSQLException e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		} catch (DataSetException e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		} catch (Exception e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		}

	} // FIN DE LA FONCTION

	/**
	 * Fonction qui recherche les categories de natures
	 */
	public Vector<CategorieNature> rechercheCategorieNatureDefaut(boolean pourComboBox)
			throws MyException {

		Vector<CategorieNature> categorieNatures = new Vector<CategorieNature>();

		if( pourComboBox == true ) {
			categorieNatures.add(new CategorieNature("", ""));
		}

		MyConfiguration myConfig = getMyConfig();

		String requete = "SELECT * FROM categorie_nature_defaut ORDER BY libelle";

		try {

			myConfig.getLogs().debug(requete);

			RequeteurSQL req = getRequeteur(myConfig);

			DataSet data = req.executeSelect(requete);

			if (data.first()) {
				do {

					CategorieNature categorieNature = new CategorieNature();
					categorieNature.setCode(data.getString("code_categorie"));
					categorieNature.setLibelle(data.getString("libelle"));
					categorieNatures.add(categorieNature);

				} while (data.next());
			}

			return categorieNatures;

		} catch(RequeteurSQLException e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		} catch (DataSetException e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		} catch (Exception e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		}

	} // FIN DE LA FONCTION

	/**
	 * Fonction qui recherche les natures dans la table des natures défauts en filtrant grace à une categorie
	 */
	public Vector<Nature> rechercheNatureDefaut(CategorieNature categorie, boolean pourComboBox )
			throws MyException {

		Vector<Nature> natures = new Vector<Nature>();
		
		if( pourComboBox == true ) {
			natures.add(new Nature("", ""));
		}

		MyConfiguration myConfig = getMyConfig();

		String requete = "SELECT * FROM nature_defaut " + "where "
				+ "code_categorie_nature_defaut = ?"
				+ " ORDER BY libelle";

		try {

			myConfig.getLogs().debug(requete);

			RequeteurSQL req = getRequeteur(myConfig);

			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, categorie.getCode());
			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {

				Nature nature = new Nature();
				nature.setCode(rs.getString("code"));
				nature.setLibelle(rs.getString("libelle"));
				nature.setCategorieNature(rs.getString("code_categorie_nature_defaut"));
				natures.add(nature);

			}

			return natures;

		} catch (SQLException e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		} catch (Exception e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		}

	} // FIN DE LA FONCTION

	/**
	 * Fonction qui recherche une nature dans la table des nature_défaut à partir
	 * de son libellé
	 *
	 */
	public Nature rechercheNatureDefaut(String libelle) throws MyException {

		Nature nature = null;
		MyConfiguration myConfig = getMyConfig();

		String requete = "SELECT * from nature_defaut n"
				+" where n.libelle = '"+ formatStringBase(libelle) +"'";

		try {

			myConfig.getLogs().debug(requete);

			RequeteurSQL req = getRequeteur(myConfig);

			DataSet data = req.executeSelect(requete);

			if ( data.first() ) {

					nature = new Nature();
			        nature.setCode(data.getString("code"));
			        nature.setLibelle(data.getString("libelle"));

			} else {
				throw new MyException("ERREUR CETTE NATURE N'EXISTE PAS "+libelle);
			}

			return nature;

		} catch(RequeteurSQLException e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		} catch (DataSetException e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		} catch (Exception e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		}

	} // FIN

	public Vector<DescriptionNature> rechercheDescriptionNatureDefaut(
			Nature nature, Utilisateur utilisateur, boolean pourComboBox) throws MyException {

		Vector<DescriptionNature> descriptionNatures = new Vector<DescriptionNature>();

		// Permet de rechercher les description, selon la MSE et la nature
		String where = "";
		if (nature != null) {
			where = "WHERE nature = ?" +
			" AND ZONE_ROUTIERE = ?";
		}
		
		if( pourComboBox == true ) {
			descriptionNatures.add(new DescriptionNature("", "", "", ""));
		}

		MyConfiguration myConfig = getMyConfig();

		String requete = "SELECT * FROM description_nature_perso "
				+ where + " ORDER BY indice";

		try {

			myConfig.getLogs().debug(requete);

			RequeteurSQL req = getRequeteur(myConfig);

			PreparedStatement pstm = req.prepareStatement(requete);
			if (nature != null) {
				pstm.setString(1, nature.getCode());
				pstm.setString(2, utilisateur.getMse());
			}
			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {

				DescriptionNature descriptionNature = new DescriptionNature();
				descriptionNature.setCode(rs.getString("code"));
				descriptionNature.setLibelle(rs.getString("libelle"));
				descriptionNature.setNature(rs.getString("nature"));
				descriptionNatures.add(descriptionNature);

			}

			return descriptionNatures;

		} catch (SQLException e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		}

	}

	/**
	 * Permet de rechercher une liste d'actions par defaut.
	 * Les erreurs de base de donnees sont journalisees et la liste
	 * deja constituee est renvoyee.
	 *
	 * @param where clause de filtrage ajoutee a la requete (peut etre null)
	 * @param pourComboBox ajoute une action vide en tete de liste
	 * @param myConfig configuration utilisee pour l'acces a la base
	 * @return la liste des actions par defaut
	 */
	public Vector<Action_defaut> rechercheActionDefaut(String where, boolean pourComboBox, MyConfiguration myConfig) {

		Vector<Action_defaut> lesActionsDefauts = new Vector<Action_defaut>();
		
		if( pourComboBox == true ) {
			lesActionsDefauts.add(new Action_defaut("", "", "", ""));
		}

		if( where == null )  	where = "";

		String requete =
			"SELECT * FROM action_defaut " + where + " ORDER BY code_action";

		try {

			myConfig.getLogs().debug(requete);

			RequeteurSQL req = getRequeteur(myConfig);

			DataSet data = req.executeSelect(requete);

			if (data.first()) {
				do {

					Action_defaut actionDefaut = new Action_defaut();
					actionDefaut.setCode_action(data.getString("code_action"));
					actionDefaut.setCode_description_action(
							data.getString("code_description_action")
					);
					actionDefaut.setCode_type_action(
							data.getString("code_type_action")
					);
					actionDefaut.setId_action(data.getString("id_action"));
					lesActionsDefauts.add(actionDefaut);

				} while (data.next());
			}

		} catch(RequeteurSQLException e) {

			myConfig.getLogs().error(e.getMessage(), e);

		} catch (DataSetException e) {

			myConfig.getLogs().error(e.getMessage(), e);


		}

		return lesActionsDefauts;

	}

	/**
	 * Cette fonction va recuperer les droits par defaut
	 * d'une description de nature.
	 * On se retrouvera avec un ensemble de droits defaut (qui pourrait etre vide).
	 *
	 * @param descriptionNature Description de nature pour laquelle on veut les droits.
	 * @return Vector<Droit_defaut>
	 * @throws MyException
	 */
	public Vector<Droit_defaut> rechercheDroits_defaut(DescriptionNature descriptionNature)
		throws MyException {

		Vector<Droit_defaut> lesDroitsDefauts = new Vector<Droit_defaut>();
		MyConfiguration myConfig = getMyConfig();

		String requete = "SELECT * FROM droit_defaut dd "
				+" WHERE code_description_nature = ?"
				+ " ORDER BY ordre";

		try {

			myConfig.getLogs().debug(requete);

			RequeteurSQL req = getRequeteur(myConfig);

			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, descriptionNature.getCodeUnique());
			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {

				Droit_defaut droitAction = new Droit_defaut();
				droitAction.setId(rs.getString("id"));
				droitAction.setId_action(rs.getString("id_action"));
				droitAction.setCode_description_nature(rs.getString("code_description_nature"));
				droitAction.setAuthorisation(rs.getString("authorisation"));
				lesDroitsDefauts.add(droitAction);

			}

			return lesDroitsDefauts;

		} catch (SQLException e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		} catch (Exception e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		}

	}

}
