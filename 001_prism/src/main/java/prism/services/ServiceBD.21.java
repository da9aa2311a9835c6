package prism.services;
import gls.outils.GLS;
import gls.outils.sql.SQL;
import i2.application.banco.db.RequeteurSQL;
import i2.application.banco.db.RequeteurSQLException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import prism.commun.Evenement;
import prism.commun.Extension;
import prism.commun.donnees.metier.MetiersCommun;
import prism.services.android.DonneesPrism;
import prism.services.beans.BulletinInformationG;

public class ServiceBD {

    public boolean ajoutCIADelegation(MyConfiguration myConfig, String delegation, String Ci) {
        String requete = "UPDATE centre_rattachement SET delegation=? WHERE nom=?";
        myConfig.getLogs().debug(requete);
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, delegation);
            pstm.setString(2, Ci);
            pstm.executeUpdate();
            pstm.close();
            req.close();
            ServiceBDPrism.miseAJourDateDonneesMetiers(myConfig, "zone_rattachement");
            return true;
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            return false;
        } catch (Exception e) {
            myConfig.getLogs().error(e);
            return false;
        }
    }

    public boolean enleverCIADelegation(MyConfiguration myConfig, String Ci) {
        String requete = "UPDATE centre_rattachement SET delegation='Aucune' WHERE nom=?";
        myConfig.getLogs().debug(requete);
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, Ci);
            pstm.executeUpdate();
            pstm.close();
            req.close();
            ServiceBDPrism.miseAJourDateDonneesMetiers(myConfig, "zone_rattachement");
            return true;
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            return false;
        } catch (Exception e) {
            myConfig.getLogs().error(e);
            return false;
        }
    }

    public Vector<String> getListeAppelantInterne(MyConfiguration myConfig) {
        Vector<String> liste = new Vector<String>();
        String requete = "SELECT * FROM donnees_metier.appelants WHERE type='interne'";
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            java.sql.ResultSet rs = pstm.executeQuery();
            while (rs.next()) {
                liste.add(rs.getString("champ"));
            }
            rs.close();
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            myConfig.getLogs().error(e);
        }
        return liste;
    }

    public Vector<String> getListeAppelantExterne(MyConfiguration myConfig) {
        Vector<String> liste = new Vector<String>();
        String requete = "SELECT * FROM donnees_metier.appelants WHERE type='externe'";
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            java.sql.ResultSet rs = pstm.executeQuery();
            while (rs.next()) {
                liste.add(rs.getString("champ"));
            }
            rs.close();
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            myConfig.getLogs().error(e);
        }
        return liste;
    }

    public Vector<String> getListeServiceInterne(MyConfiguration myConfig) {
        Vector<String> liste = new Vector<String>();
        String requete = "SELECT * FROM donnees_metier.services_internes";
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            java.sql.ResultSet rs = pstm.executeQuery();
            while (rs.next()) {
                liste.add(rs.getString("champ"));
            }
            rs.close();
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            myConfig.getLogs().error(e);
        }
        return liste;
    }

    public boolean ajouterAppelantInterne(MyConfiguration myConfig, String champ) {
        String requete = "INSERT INTO donnees_metier.appelants (champ,type) VALUES (?,'interne')";
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, champ);
            pstm.execute();
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            myConfig.getLogs().error(e);
        }
        return true;
    }

    public boolean ajouterAppelantExterne(MyConfiguration myConfig, String champ) {
        String requete = "INSERT INTO donnees_metier.appelants (champ,type) VALUES (?,'externe')";
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, champ);
            pstm.execute();
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            myConfig.getLogs().error(e);
        }
        return true;
    }

    public boolean ajouterServiceInterne(MyConfiguration myConfig, String champ) {
        String requete = "INSERT INTO donnees_metier.services_internes (champ) VALUES (?)";
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, champ);
            pstm.execute();
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            myConfig.getLogs().error(e);
        }
        return true;
    }

    public boolean supprimerAppelantInterne(MyConfiguration myConfig, String champ) {
        String requete = "DELETE FROM donnees_metier.appelants WHERE type='interne' AND champ=?";
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, champ);
            pstm.execute();
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            myConfig.getLogs().error(e);
        }
        return true;
    }

    public boolean supprimerAppelantExterne(MyConfiguration myConfig, String champ) {
        String requete = "DELETE FROM donnees_metier.appelants WHERE type='externe' AND champ=?";
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, champ);
            pstm.execute();
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            myConfig.getLogs().error(e);
        }
        return true;
    }

    public boolean supprimerServiceInterne(MyConfiguration myConfig, String champ) {
        String requete = "DELETE FROM donnees_metier.services_internes WHERE champ=?";
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, champ);
            pstm.execute();
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            myConfig.getLogs().error(e);
        }
        return true;
    }

    public boolean modifierAppelantInterne(MyConfiguration myConfig, String champOrigine, String champ) {
        String requete = "UPDATE donnees_metier.appelants SET champ=? WHERE type='interne' AND champ=?";
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, champ);
            pstm.setString(2, champOrigine);
            pstm.execute();
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            myConfig.getLogs().error(e);
        }
        return true;
    }

    public boolean modifierAppelantExterne(MyConfiguration myConfig, String champOrigine, String champ) {
        String requete = "UPDATE donnees_metier.appelants SET champ=? WHERE type='externe' AND champ=?";
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, champ);
            pstm.setString(2, champOrigine);
            pstm.execute();
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            myConfig.getLogs().error(e);
        }
        return true;
    }

    public boolean modifierServiceInterne(MyConfiguration myConfig, String champOrigine, String champ) {
        String requete = "UPDATE donnees_metier.services_internes SET champ=? WHERE champ=?";
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, champ);
            pstm.setString(2, champOrigine);
            pstm.execute();
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            myConfig.getLogs().error(e);
        }
        return true;
    }

    /**
     * Permet de modifier les parametres de la base de donnees
     *
     * @param myConfig
     * @param extension
     * @return	boolean
     */
    public boolean modifierParametres(MyConfiguration myConfig, Extension extension) {
        String requete = "UPDATE gster.configuration SET valeur=? WHERE champ=?";

        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            for (Object unChamp : extension.getChamps()) {
                String champ = (String) unChamp;
                myConfig.getLogs().error("champ :" + champ);
                String valeur = (String) extension.getValeur(champ);
                myConfig.getLogs().error("valeur :" + valeur);
                pstm.setString(1, valeur);
                pstm.setString(2, champ);
                pstm.execute();
            }
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            return false;
        }

        try {
            ServiceBDPrism.miseAJourDateParametres(myConfig);
        } catch (Exception e) {
            myConfig.getLogs().error(e);
        }
        return true;
    }

    /**
     * Ajout d'un evenement au SAGT : aucune action, renvoie toujours true
     *
     * @param myConfig
     * @param evt
     * @return	boolean
     */
    public boolean ajoutEvenementSAGT(MyConfiguration myConfig, Evenement evt) {
        return true;
    }

    /**
     * Permet de publier le bulletin d'information générale (insertion ou mise à jour)
     *
     * @param myConfig
     * @param idModel
     * @param titre
     * @param corps
     * @param recommandation
     * @param pieddepage
     */
    public boolean publierBulletin(MyConfiguration myConfig, String idModel, String titre, String corps, String recommandation, String pieddepage) {
        String requeteVerif = "SELECT count(*) as nombre FROM donnees_metier.publi_info_g";
        String requete = null;
        RequeteurSQL req = getRequeteur(myConfig);

        myConfig.getLogs().debug("publier bulletin requete compte: " + requeteVerif);
        try {
            PreparedStatement pstm = req.prepareStatement(requeteVerif);
            java.sql.ResultSet rs = pstm.executeQuery();
            rs.next();

            if (rs.getInt("nombre") == 0) {
                requete = "INSERT INTO donnees_metier.publi_info_g (id_modele, titre,corps,recommandation,pieddepage) VALUES (?,?,?,?,?)";
            } else {
                requete = "UPDATE donnees_metier.publi_info_g SET id_modele =?,titre=?,corps =?,recommandation=?,pieddepage=?";
            }

            myConfig.getLogs().debug("publier bulletin requete: " + requete);
            pstm.close();
            rs.close();
            PreparedStatement pstm1 = req.prepareStatement(requete);
            pstm1.setInt(1, Integer.valueOf(idModel));
            pstm1.setString(2, titre);
            pstm1.setString(3, corps);
            pstm1.setString(4, recommandation);
            pstm1.setString(5, pieddepage);
            pstm1.execute();

        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            return false;
        }
        updatePublicationEvenement(myConfig);
        return true;

    }

    /**
     * Permet d'ajouter un modéle d'information générale
     *
     * @param myConfig
     * @param titre
     * @param corps
     * @param nom
     * @param recommandation
     * @param pieddepage
     */
    public boolean ajouterModeleInfoG(MyConfiguration myConfig, String titre, String corps, String nom, String recommandation, String pieddepage) {
        String requete = "INSERT INTO donnees_metier.modele_info_g "
                + "(nom,titre,corps,recommandation,pieddepage) "
                + "VALUES "
                + "(?,?,?,?,?);";
        myConfig.getLogs().debug("ajouterModeleInfoG requete: " + requete);
        try {
            RequeteurSQL req = getRequeteur(myConfig);
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, nom);
            pstm.setString(2, titre);
            pstm.setString(3, corps);
            pstm.setString(4, recommandation);
            pstm.setString(5, pieddepage);
            pstm.execute();
            pstm.close();

        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            return false;
        }

        return true;
    }

    /**
     * Permet de modifier un modéle d'information générale
     *
     * @param myConfig
     * @param idModele
     * @param nom
     * @param titre
     * @param corps
     * @param recommandation
     * @param pieddepage
     */
    public boolean modifierModeleInfoG(MyConfiguration myConfig, String idModele, String nom, String titre, String corps, String recommandation, String pieddepage) {
        String requete = "UPDATE donnees_metier.modele_info_g "
                + "SET nom=?,titre=?,corps=?,recommandation=?,pieddepage=? "
                + "WHERE id=?";
        myConfig.getLogs().debug("modifierModeleInfoG requete: " + requete);
        try {
            RequeteurSQL req = getRequeteur(myConfig);
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, nom);
            pstm.setString(2, titre);
            pstm.setString(3, corps);
            pstm.setString(4, recommandation);
            pstm.setString(5, pieddepage);
            pstm.setInt(6, Integer.valueOf(idModele));
            pstm.execute();
            pstm.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            return false;
        }
        return true;
    }

    /**
     * Permet de supprimer un modéle d'information générale
     *
     * @param myConfig
     * @param idModele
     */
    public boolean supprimerModeleInfoG(MyConfiguration myConfig, String idModele) {
        String requete = "DELETE FROM donnees_metier.modele_info_g "
                + "WHERE id=CAST(? AS INTEGER)";
        myConfig.getLogs().debug("supprimerModeleInfoG requete: " + requete);
        try {
            RequeteurSQL req = getRequeteur(myConfig);
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, idModele);
            pstm.execute();
            pstm.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            return false;
        }

        return true;
    }

    /**
     * Permet de connaître la liste des modéles d'information générale
     *
     * @param myConfig
     * @param estCombobox
     */
    public Vector<BulletinInformationG> getModeleInfoG(MyConfiguration myConfig, boolean estCombobox) {
        Vector<BulletinInformationG> liste = new Vector<BulletinInformationG>();
        if (estCombobox) {
            BulletinInformationG bulletinVierge = new BulletinInformationG();
            bulletinVierge.setId(0);
            bulletinVierge.setNom("Créer un nouveau modéle");
            liste.add(bulletinVierge);
        }
        String requete = "SELECT * FROM donnees_metier.modele_info_g ORDER BY nom";
        myConfig.getLogs().debug("getModeleInfoG : " + requete);
        try {
            RequeteurSQL req = getRequeteur(myConfig);
            PreparedStatement pstm = req.prepareStatement(requete);
            java.sql.ResultSet rs = pstm.executeQuery();
            while (rs.next()) {
                BulletinInformationG bulletin = new BulletinInformationG();
                bulletin.setId(rs.getInt("id"));
                bulletin.setNom(rs.getString("nom"));
                bulletin.setTitre(rs.getString("titre"));
                bulletin.setCorps(rs.getString("corps"));
                bulletin.setRecommandation(rs.getString("recommandation"));
                bulletin.setPieddepage(rs.getString("pieddepage"));

                liste.add(bulletin);
            }
            rs.close();
            pstm.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
        }
        return liste;
    }

    /**
     * Permet de récupérer un modéle d'information générale par son identifiant
     *
     * @param myConfig
     * @param id
     */
    public BulletinInformationG getModeleInfoG(MyConfiguration myConfig, String id) {
        BulletinInformationG modele = null;

        String requete = "SELECT * FROM donnees_metier.modele_info_g mod WHERE mod.id =CAST(? AS INTEGER)";
        myConfig.getLogs().debug("getBulletinPublie : " + requete);
        try {
            RequeteurSQL req = getRequeteur(myConfig);
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, id);
            java.sql.ResultSet rs = pstm.executeQuery();
            while (rs.next()) {
                modele = new BulletinInformationG();
                modele.setId(rs.getInt("id"));
                modele.setNom(rs.getString("nom"));
                modele.setTitre(rs.getString("titre"));
                modele.setCorps(rs.getString("corps"));
                modele.setRecommandation(rs.getString("recommandation"));
                modele.setPieddepage(rs.getString("pieddepage"));
            }
            rs.close();
            pstm.close();
            req.close();
            return modele;
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
        }
        return modele;

    }

    /**
     * Permet de récupérer le bulletin d'information générale publié
     *
     * @param myConfig
     */
    public BulletinInformationG getBulletinPublie(MyConfiguration myConfig) {
        BulletinInformationG bulletin = null;

        String requete = "SELECT id_modele,corps,recommandation,titre,pieddepage FROM donnees_metier.publi_info_g";
        myConfig.getLogs().debug("getBulletinPublie : " + requete);
        try {
            RequeteurSQL req = getRequeteur(myConfig);
            PreparedStatement pstm = req.prepareStatement(requete);
            java.sql.ResultSet rs = pstm.executeQuery();
            while (rs.next()) {
                bulletin = new BulletinInformationG();
                bulletin.setId(rs.getInt("id_modele"));
                bulletin.setCorps(rs.getString("corps"));
                bulletin.setTitre(rs.getString("titre"));
                bulletin.setRecommandation(rs.getString("recommandation"));
                bulletin.setPieddepage(rs.getString("pieddepage"));
            }
            rs.close();
            pstm.close();
            if (bulletin == null) {
                requete = "SELECT * FROM donnees_metier.publi_info_g";
                PreparedStatement pstm1 = req.prepareStatement(requete);
                java.sql.ResultSet rs1 = pstm1.executeQuery();
                while (rs1.next()) {
                    bulletin = new BulletinInformationG();
                    bulletin.setCorps("");
                }
                rs1.close();
                pstm1.close();
            }
            req.close();
            return bulletin;
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
        }
        return bulletin;

    }

    /**
     * Permet de connaître la liste des reformulations avec leurs libellés
     * associées
     *
     * @param myConfig
     */
    public Extension getReformulation(MyConfiguration myConfig) {
        Extension ext = new Extension();
        String requete = "SELECT * FROM donnees_metier.reformulation ORDER BY libelle";
        myConfig.getLogs().debug("getReformulation, requete: " + requete);

        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            java.sql.ResultSet rs = pstm.executeQuery();
            while (rs.next()) {
                ext.setValeur(rs.getString("libelle"), rs.getString("reformulation"));
            }
            rs.close();
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
        }
        return ext;
    }

    public void updatePublicationEvenement(MyConfiguration myConfig) {
        try {
            ServiceBDPrism.miseAJourDerniereDatePublication();
        } catch (Exception ex) {
        }
    }

    public void supprimerPublication(MyConfiguration myConfig, Evenement evenement) throws Exception {
        String requete = "delete from publication_evt where snm = " + formatStringBase(evenement.getSnm()) + " and erf = " + formatStringBase(evenement.getErf());

        myConfig.getLogs().debug(requete);
        try {
            RequeteurSQL req = getRequeteur(myConfig);
            req.executeUpdate(requete);
        } catch (RequeteurSQLException e) {
            myConfig.getLogs().error(requete, e);
            throw new MyException(requete, "Problème en base de donnée");
        } catch (Exception e) {
            myConfig.getLogs().error(requete, e);
            throw new MyException(requete, "Problème");
        }
    }

    public void ajoutPublication(MyConfiguration myConfig, Evenement evenement) throws Exception {
        String informationComplementaire = getInformationComplementaire(evenement);
        String statut = getEtatPublication(evenement.getForEvent());
        String nature = getNaturePublication(evenement);
        String niveau = MetiersCommun.getValeurExtension(evenement, "niveauExploitation");
        if (GLS.estVide(niveau)) {
            niveau = "B";
        }
        String requete = "insert into publication_evt (snm,erf,champ_un,champ_deux,champ_trois,champ_quatre,champ_cinq,nature,niveau,coordonnees,statut, longueur, informationcomplementaire) "
                + "values ("
                + formatStringBase(evenement.getSnm()) + "," + formatStringBase(evenement.getErf()) + ","
                + formatStringBase(evenement.getString("reformulationChamp1"), 35) + ","
                + formatStringBase(evenement.getString("reformulationChamp2"), 35) + ","
                + formatStringBase(evenement.getString("reformulationChamp3"), 35) + ","
                + formatStringBase(evenement.getString("reformulationChamp4"), 35) + ","
                + formatStringBase(evenement.getString("reformulationChamp5"), 35) + ","
                + formatStringBase(nature) + ","
                + formatStringBase(niveau) + ","
                + getChampGeometryPoint(evenement.getX(), evenement.getY(), DonneesPrism.instanceOf().getEpsg()) + ","
                + formatStringBase(statut) + ',' + SQL.getIntSQL(evenement.getString("longueurPublication")) + ","
                + formatStringBase(informationComplementaire) + ")";
        myConfig.getLogs().debug(requete);
        myConfig.getLogs().debug("LONGUEUR PUBLICATION " + evenement.getString("longueurPublication"));
        try {
            RequeteurSQL req = getRequeteur(myConfig);
            int rc = req.executeUpdate(requete);
            if (rc != 1) {
                throw new MyException("Valeur de retour de la requete de mise à jour différente de 1 : " + rc + " -- " + requete, "Problème en base de donnée");
            }
        } catch (RequeteurSQLException e) {
            myConfig.getLogs().error(requete, e);
            throw new MyException(requete, "Problème en base de donnée");
        } catch (Exception e) {
            myConfig.getLogs().error(requete, e);
            throw new MyException(requete, "Problème");
        }
    }

}
