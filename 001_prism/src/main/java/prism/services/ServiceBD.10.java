package prism.services;

import gls.outils.GLS;
import gls.outils.sql.SQL;

import i2.application.banco.db.DataSet;
import i2.application.banco.db.DataSetException;
import i2.application.banco.db.RequeteurSQL;
import i2.application.banco.db.RequeteurSQLException;
import prism.commun.Evenement;
import prism.commun.Extension;
import prism.commun.Utilisateur;
import prism.commun.ZoneRoutiere;

public class ServiceBD {

    public void majSynchroDateUtilisateur(MyConfiguration config, Utilisateur utilisateur) throws MyException {
        StringBuilder requete = new StringBuilder();
        requete.append("update utilisateur set ").
				append("synchrodate = now() ").
				append("where id_utilisateur = ").append(utilisateur.getId());
		config.getLogs().debug(requete.toString());
		try {
			int rc = getRequeteur(config).executeUpdate(requete.toString());
			if (rc < 0) {
				throw new MyException("Valeur de retour de la requete de mise à jour : " + rc, "Problème en base de donnée");
			}
		}catch(RequeteurSQLException e){
            config.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}catch(Exception e){
            config.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}
	
    public Utilisateur rechUtilisateur(MyConfiguration config, String sna, String mse) throws MyException {
        return rechUtilisateur(config, sna, mse, 0);
    }

	public Utilisateur rechUtilisateur(MyConfiguration config, String sna, String mse, int typePoste) throws MyException {
		Utilisateur utilisateur = null;
        StringBuilder requete = new StringBuilder();
        requete.append("select utilisateur.id_utilisateur,").
                append("utilisateur.sna, ").
                append("utilisateur.mse, ").
                append("utilisateur.nom, ").
                append("utilisateur.delegation,").
                append("utilisateur.centre, ").
                append("utilisateur.type,").
                append("utilisateur.type_utilisateur,").
                append("utilisateur.service, ").
                append("utilisateur.code_mode_vh, ").
                append("to_char(synchrodate, 'YYYYMMDDHH24MISS') as synchrodate ").
                append("from utilisateur ").
                append("where trim(lower(utilisateur.sna)) = '")
                .append(sna.trim().toLowerCase().replace("'", "''")).append("' ").
                append("and trim(lower(utilisateur.mse)) = '")
                .append(mse.trim().toLowerCase().replace("'", "''")).append("'");
		config.getLogs().debug(requete.toString());
		try {
	 	   DataSet data = getRequeteur(config).executeSelect(requete.toString());
		   if (data.first()){
			   utilisateur = new Utilisateur();
			   utilisateur.setId(data.getInt("id_utilisateur"));
			   utilisateur.setSna(data.getString("sna"));
			   utilisateur.setMse(data.getString("mse"));
			   utilisateur.setNom(data.getString("nom"));
			   utilisateur.setPassword(null);
               utilisateur.setType(data.getInt("type"));
               utilisateur.setTypeUtilisateur(data.getInt("type_utilisateur"));
               utilisateur.setSynchroDate(data.getString("synchrodate"));
               utilisateur.getExtension().setValeur("service", data.getString("service"));
               utilisateur.setTypePoste(typePoste);
               utilisateur.setDistrict(data.getString("delegation"));
               utilisateur.setDelegation(data.getString("delegation"));
               utilisateur.setCodeModeVh(data.getInt("code_mode_vh"));
               utilisateur.setCentreDeRattachement(data.getString("centre"));
		   } else{
			   throw new MyException("L'utilisateur n'existe pas");
	       }
		}catch(DataSetException e){
            config.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}catch(RequeteurSQLException e){
            config.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}catch (Exception e) {
            config.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        }
		return utilisateur;
	}
	

	public Utilisateur rechUtilisateur(MyConfiguration config, long idUtilisateur)throws MyException{
		Utilisateur utilisateur = null;
        StringBuilder requete = new StringBuilder();
        requete.append("select u.id_utilisateur,").
                append("u.sna, ").
                append("u.mse, ").
                append("u.nom,").
                append("u.centre,").
                append("u.delegation, ").
                append("u.type,").
                append("u.type_utilisateur,").
                append("u.code_mode_vh,").
                append("u.code_mode_vh, ").
                append("to_char(synchrodate, 'YYYYMMDDHH24MISS') as synchrodate ").
                append("from utilisateur u ").
                append(" where u.id_utilisateur = ")
                .append(idUtilisateur);
		config.getLogs().debug(requete.toString());
		try {
	 	   DataSet data = getRequeteur(config).executeSelect(requete.toString());
		   if (data.first()){
			   utilisateur = new Utilisateur();
			   utilisateur.setId(data.getInt("id_utilisateur"));
			   utilisateur.setSna(data.getString("sna"));
			   utilisateur.setMse(data.getString("mse"));
			   utilisateur.setNom(data.getString("nom"));
			   utilisateur.setPassword(null);
               utilisateur.setType(data.getInt("type"));
               utilisateur.setTypeUtilisateur(data.getInt("type_utilisateur"));
               utilisateur.setSynchroDate(data.getString("synchrodate"));
               utilisateur.setCodeModeVh(data.getInt("code_mode_vh"));
               utilisateur.setDistrict(data.getString("delegation"));
               utilisateur.setDelegation(data.getString("delegation"));
               utilisateur.setCodeModeVh(data.getInt("code_mode_vh"));
               utilisateur.setCentreDeRattachement(data.getString("centre"));
		   } else{
			   throw new MyException("L'utilisateur n'existe pas "+idUtilisateur);
	       }
		}catch(DataSetException e){
            config.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}catch(RequeteurSQLException e){
            config.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}catch (Exception e) {
            config.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        }
		return utilisateur;
	}
	
    public Utilisateur rechUtilisateur(MyConfiguration config, Evenement evenement) throws MyException {
        Utilisateur utilisateur = null;
        StringBuilder requete = new StringBuilder();
        requete.append("select u.id_utilisateur,").
                append("u.sna, ").
                append("u.mse, ").
                append("u.nom, ").
                append("u.type,").
                append("u.type_utilisateur, ").
                append("district.nom_district,").
                append("u.code_mode_vh,").
                append("m.type_poste, ").
                append("to_char(u.synchrodate, 'YYYYMMDDHH24MISS') as synchrodate ").
                append("from utilisateur u,mcig m , vh.district ").
                append("where m.id_utilisateur = u.id_utilisateur ").
                append("and m.mcig_id = '").append(String.valueOf(evenement.getMcig()).replace("'", "''")).append("' ").
                append("AND vh.district.id_district = u.id_district");
		config.getLogs().debug(requete.toString());
		try {
	 	   DataSet data = getRequeteur(config).executeSelect(requete.toString());
		   if (data.first()){
			   utilisateur = new Utilisateur();
			   utilisateur.setId(data.getInt("id_utilisateur"));
			   utilisateur.setSna(data.getString("sna"));
			   utilisateur.setMse(data.getString("mse"));
			   utilisateur.setNom(data.getString("nom"));
			   utilisateur.setPassword(null);
               utilisateur.setType(data.getInt("type"));
               utilisateur.setTypeUtilisateur(data.getInt("type_utilisateur"));
               utilisateur.setSynchroDate(data.getString("synchrodate"));
               utilisateur.setTypePoste(data.getInt("type_poste"));
               utilisateur.setDistrict(data.getString("nom_district"));
               utilisateur.setCodeModeVh(data.getInt("code_mode_vh"));
		   } else{
			   throw new MyException("L'utilisateur n'existe pas");
	       }
		}catch(DataSetException e){
            config.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}catch(RequeteurSQLException e){
            config.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}catch (Exception e) {
            config.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        }
		return utilisateur;
	}

    public Utilisateur rechUtilisateurEvenementAuto(MyConfiguration config, Utilisateur utilisateur) throws MyException {
        if (utilisateur != null) {
            return rechUtilisateurEvenementAuto(config, utilisateur.getMse());
        } else {
            return null;
        }
    }

    public Utilisateur rechUtilisateurEvenementAuto(MyConfiguration config, String mse) throws MyException {
        if (mse != null) {
            return rechUtilisateur(config, "EVTAUTO", mse);
        } else {
            return null;
        }
    }

    public Utilisateur rechUtilisateur(MyConfiguration config, Utilisateur utilisateur) throws MyException {
        if (utilisateur != null) {
            return rechUtilisateur(config, utilisateur.getSna(), utilisateur.getMse(), utilisateur.getTypePoste());
        } else {
            return null;
        }
    }

    public String getClauseUtilisateursSpeciaux(boolean utilisateurJournee, boolean utilisateurEvtAuto) {
        String clauseUtilisateurs = "";
        if (!utilisateurJournee) {
            clauseUtilisateurs = getClauseUtilisateurJournee();
        }
        if (!utilisateurEvtAuto) {
            if (!GLS.estVide(clauseUtilisateurs)) {
                clauseUtilisateurs += " AND ";
            }
            clauseUtilisateurs += getClauseUtilisateurEvtAuto();
        }
        return clauseUtilisateurs;
    }

    public String getClauseUtilisateursSpeciaux() {
        return getClauseUtilisateursSpeciaux(true, true);
    }

    public String getClauseUtilisateurJournee() {
        String clauseUtilisateurJournee = "";
        clauseUtilisateurJournee = " sna <> '#' ";
        return clauseUtilisateurJournee;
    }

    public String getClauseUtilisateurEvtAuto() {
        String clausetilisateurEvtAuto = "";
        clausetilisateurEvtAuto = " sna <> 'EVTAUTO' ";
        return clausetilisateurEvtAuto;
    }

    public String getClauseZonesExternes() {
        String clauseZonesExternes = "";
        clauseZonesExternes = " mse not in(select mse from zoneroutiere where type=1)";
        return clauseZonesExternes;
    }

    public int ajoutUtilisateurExterieur(MyConfiguration config, String zoneRoutiere) throws MyException {
        String requete = "";
        long userID = recupIdUtilisateur(config);
        String zoneSQL = zoneRoutiere == null ? null : zoneRoutiere.replace("'", "''");
        requete = "insert into utilisateur (ID_UTILISATEUR, SNA, MSE, NOM, TYPE, TYPE_UTILISATEUR, SYNCHRODATE, PASSWORD) values ("
        		 + userID + ",'" + zoneSQL + "','" + zoneSQL + "','" + zoneSQL + "',1," + 1 + ",now(),'" + zoneSQL + "')";
        config.getLogs().debug(requete);
        try {
            int rc = getRequeteur(config).executeUpdate(requete);
            if (rc == 1) { return rc; }
            throw new MyException("Valeur de retour de la requete de mise à jour différente de 1", "Problème en base de donnée");
        }catch(RequeteurSQLException e){
            config.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        }catch(Exception e){
            config.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème");
        }
    }

    public int ajoutMcigExterieur(MyConfiguration config, String zoneRoutiere) throws MyException {
        String requete = "";
        Utilisateur utilisateur = rechUtilisateur(config, zoneRoutiere, zoneRoutiere);
        if (utilisateur != null) {
            requete = "INSERT INTO MCIG ( MCIG_ID, DATE_HEURE_DEB, DATE_HEURE_FIN, ETAT_MCIG, ID_UTILISATEUR, NOM_CARTO, PLAN ) VALUES ('" + zoneRoutiere.replace("'", "''") + "'"
            		+ ",to_timestamp( '01/01/2005 12:00:00 AM', 'MM/DD/YYYY HH:MI:SS AM')"
            		+ ",to_timestamp( '01/01/2100 12:00:00 AM', 'MM/DD/YYYY HH:MI:SS AM')"
            		+ ",0," + utilisateur.getId() + ", NULL, NULL)";
            config.getLogs().debug(requete);
            try {
                int rc = getRequeteur(config).executeUpdate(requete);
                if (rc == 1) { return rc; }
                throw new MyException("Valeur de retour de la requete de mise à jour différente de 1", "Problème en base de donnée");
            }catch(RequeteurSQLException e){
                config.getLogs().error(e.getMessage(), e);
                throw new MyException(e.getMessage(), "Problème en base de donnée");
            }catch(Exception e){
                config.getLogs().error(e.getMessage(), e);
                throw new MyException(e.getMessage(), "Problème");
            }
        } else {
            throw new MyException("Erreur l'utilisateur exterieur n'existe pas la creation de la main courante est impossible");
        }
    }

    public int ajoutMcigEvenementAuto(MyConfiguration config, String zoneRoutiere) throws MyException {
        String requete = "";
        Utilisateur utilisateur = rechUtilisateur(config, "EVTAUTO", zoneRoutiere);
        if (utilisateur != null) {
            requete = "INSERT INTO MCIG ( MCIG_ID, DATE_HEURE_DEB, DATE_HEURE_FIN, ETAT_MCIG, ID_UTILISATEUR, NOM_CARTO, PLAN ) VALUES ('" + zoneRoutiere.replace("'", "''") + "'"
            		+ ",to_timestamp( '01/01/2005 12:00:00 AM', 'MM/DD/YYYY HH:MI:SS AM')"
            		+ ",to_timestamp( '01/01/2100 12:00:00 AM', 'MM/DD/YYYY HH:MI:SS AM')"
            		+ ",0," + utilisateur.getId() + ", NULL, NULL)";
            config.getLogs().debug(requete);
            try {
                int rc = getRequeteur(config).executeUpdate(requete);
                if (rc == 1) { return rc; }
                throw new MyException("Valeur de retour de la requete de mise à jour différente de 1", "Problème en base de donnée");
            }catch(RequeteurSQLException e){
                config.getLogs().error(e.getMessage(), e);
                throw new MyException(e.getMessage(), "Problème en base de donnée");
            }catch(Exception e){
                config.getLogs().error(e.getMessage(), e);
                throw new MyException(e.getMessage(), "Problème");
            }
        } else {
            throw new MyException("Erreur l'utilisateur evenement auto n'existe pas la creation de la main courante est impossible");
        }
    }

    public int supprimeMcigExterieur(MyConfiguration config, String zoneRoutiere) throws MyException {
        String requete = "";
        Utilisateur utilisateur = rechUtilisateur(config, zoneRoutiere, zoneRoutiere);
        requete = "DELETE FROM MCIG WHERE ID_UTILISATEUR = " + utilisateur.getId();
        config.getLogs().debug(requete);
        try {
            int rc = getRequeteur(config).executeUpdate(requete);
            if (rc == 1) { return rc; }
            throw new MyException("Valeur de retour de la requete de mise à jour différente de 1", "Problème en base de donnée");
        }catch(RequeteurSQLException e){
            config.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        }catch(Exception e){
            config.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème");
        }
    }

	public ZoneRoutiere rechercheZoneRoutiere(MyConfiguration config, Utilisateur utilisateur)throws MyException {
		if (utilisateur != null){
			return rechercheZoneRoutiere(config, utilisateur.getMse());
		} else {
			throw new MyException("L'UTILISATEUR EST NUL");
		}
	}
	
    public ZoneRoutiere rechercheZoneRoutiere(MyConfiguration config, String mse)throws MyException {
        ZoneRoutiere maZoneRoutiere = null;
        String requete = "select * from zoneroutiere where lower(mse) = '" + mse.toLowerCase().replace("'", "''") + "'";
        try{
            config.getLogs().debug(requete);
            DataSet data = getRequeteur(config).executeSelect(requete);
            if (data.first()){
                maZoneRoutiere = new ZoneRoutiere();
                maZoneRoutiere.setNom(data.getString("mse").trim());
                maZoneRoutiere.setLibelle(data.getString("description"));
                maZoneRoutiere.setType(data.getInt("type"));
                maZoneRoutiere.setTypeVh(data.getInt("code_type_zone_vh"));
                maZoneRoutiere.getExtension().setValeur("active_liens_zones_externes", data.getInt("active_liens_zones_externes"));
            }
        }catch(RequeteurSQLException e){
            config.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        }catch(DataSetException e){
            config.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        }catch (Exception e) {
            config.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        }
        return maZoneRoutiere;
    }

    public Utilisateur verificationUtilisateur(MyConfiguration config, Utilisateur utilisateur, Extension configuration) throws MyException {
        return verificationUtilisateur(config, utilisateur, configuration.getBoolean("demanderMotDePasse", true));
    }
    /**
     * Retourne l'utilisateur complété depuis la base.
     * Si l'utilisateur n'est pas authentifié il retournera Null.
     */
    public Utilisateur verificationUtilisateur(MyConfiguration config, Utilisateur utilisateur, boolean demanderMotDePasse) throws MyException {
        String selectPassword = (demanderMotDePasse ? " ,a.password " : "");
        String requete = "select "
            + "a.id_utilisateur,"
            + "a.sna, "
            + "a.mse, "
            + "a.nom, "
            + "a.type, "
            + "a.type_utilisateur, "
            + "d.nom_district ,"
            + "a.code_mode_vh, "
            + "a.service,"
            + "a.centre,"
            + "a.delegation,"
            + "to_char(a.synchrodate, 'YYYYMMDDHH24MISS') as synchrodate "
            + selectPassword
            + "from utilisateur a,"
            + " zoneroutiere z , vh.district d "
            + "where lower(a.mse) = lower(z.mse) "
            + " and z.type <>  " + 1
            + " and trim(lower(a.sna)) = " + SQL.getStringSQL(utilisateur.getSna().trim().toLowerCase()) + " "
            + " and trim(lower(a.MSE)) = '" + utilisateur.getMse().trim().toLowerCase().replace("'", "''") + "' "
            + " and a.id_district = d.id_district "
            + " and archive = 0 ";
        requete += " AND " + getClauseUtilisateursSpeciaux(false, false);
        config.getLogs().debug(requete);

        try {
            DataSet data = getRequeteur(config).executeSelect(requete);
            if (data.first()){
                if (demanderMotDePasse == false ||
                        (
                                demanderMotDePasse &&
                                GLS.egal(utilisateur.getPassword(), data.getString("password")))
                        ){
                    /*
                     * On est bon tu passes :)
                     */
                    utilisateur.setId(data.getInt("id_utilisateur"));
                    utilisateur.setSna(data.getString("sna"));
                    utilisateur.setMse(data.getString("mse"));
                    utilisateur.setNom(data.getString("nom"));
                    utilisateur.setType(data.getInt("type"));
                    utilisateur.setTypeUtilisateur(data.getInt("type_utilisateur"));
                    utilisateur.setDistrict(data.getString("nom_district"));
                    utilisateur.getExtension().setValeur("service",GLS.getString(data.getString("service"), ""));
                    utilisateur.setDelegation(data.getString("delegation"));
                    utilisateur.setCentreDeRattachement(data.getString("centre"));
                    utilisateur.setCodeModeVh(data.getInt("code_mode_vh"));
                    utilisateur.setPassword("");
                    utilisateur.setSynchroDate(data.getString("synchrodate"));
                } else {
                    /*
                     * Autant que ca soit null pour ne pas traiter les mots de passe.
                     */
                    utilisateur = null;
                }
            } else {
                utilisateur = null;
            }
        }catch(DataSetException e){
            config.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        }catch(RequeteurSQLException e){
            config.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        }catch (Exception e) {
            config.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        }
        return utilisateur;
    }

    public boolean isResponsable(MyConfiguration config, Utilisateur utilisateur) {
        if (utilisateur.getType() == 1) {
            return true;
        }
        return false;
    }

}
