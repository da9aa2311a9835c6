package prism.services;
import gls.outils.GLS;
import gls.outils.fichier.Fichier;
import gls.outils.sql.SQL;

import i2.application.banco.db.DataSet;
import i2.application.banco.db.RequeteurSQL;
import i2.application.banco.db.RequeteurSQLException;
import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import prism.commun.EvenementAdmin;
import prism.commun.Patrouille;
import prism.services.beans.DroitAction;
import prism.services.beans.Profil;
import prism.services.beans.UtilisateurAdmin;

public class ServiceBD {


    public Profil valoriseUnProfil(Profil profil, MyConfiguration myConfig)  {

        profil.setListeAction(this.getListeActions(profil, myConfig));

        return profil;

    }

    public Vector<EvenementAdmin> getEvenementAdminParPatrouille(MyConfiguration myConfig, Patrouille patrouille) throws  Exception{

        String requete = this.getEnteteRequeteEvenement(myConfig);
        requete += " from evenement a, situation b, utilisateur c "+
                " where a.snm = b.snm AND b.id_utilisateur = c.id_utilisateur AND a.id_patrouille = " + SQL.getStringSQL(patrouille.getId())+
                " and etat = 1";

        return this.rechEvenementsAdmin(myConfig, requete);


    }


    public Vector<DroitAction> getListeDroitsActions(MyConfiguration myConfig) {
        Vector<DroitAction> liste = new Vector<>();
        String requete = "SELECT * FROM prism.action ORDER BY nom";
        myConfig.getLogs().debug("getListeDroitsActions " +requete);

        RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
        PreparedStatement pstm = null;
        try {
            pstm = req.prepareStatement(requete);
            ResultSet rs = pstm.executeQuery();

            while (rs.next()){
                DroitAction e = new DroitAction();
                e.setId(rs.getInt("id"));
                e.setNom(rs.getString("nom"));
                e.setDescription(rs.getString("description"));
                liste.add(e);
            }

            pstm.close();
            req.close();
        } catch (SQLException e1) {
            myConfig.getLogs().debug(e1);
        }

        return liste;
    }

    public boolean updateDroitsActions(DroitAction da, MyConfiguration myConfig) {
        if(da!=null){
            String requete = "UPDATE prism.action SET nom=?,description=? WHERE id=?";
            myConfig.getLogs().debug("updateDroitsActions : "+ requete);
            RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
            PreparedStatement pstm = null;
            try {
                pstm = req.prepareStatement(requete);
                pstm.setString(1, da.getNom());
                pstm.setString(2, da.getDescription());
                pstm.setInt(3, da.getId());
                pstm.execute();
                pstm.close();

            } catch (SQLException e1) {
                myConfig.getLogs().debug(e1);
                return false;
            }
            req.close();
            return true;
        }else{
            return false;
        }
    }

    public boolean supprimeDroitsAction(DroitAction d, MyConfiguration myConfig) {
        if(d!=null){
            String requete = "DELETE FROM prism.action WHERE id=?";
            myConfig.getLogs().debug("supprimeDroitsAction : "+requete);
            RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
            PreparedStatement pstm = null;
            try {
                pstm = req.prepareStatement(requete);
                pstm.setInt(1, d.getId());
                pstm.execute();
                pstm.close();

            } catch (SQLException e1) {
                myConfig.getLogs().debug(e1);
                return false;
            }
            req.close();
            return true;
        }else{
            return false;
        }
    }

    public boolean ajouteDroitsActions(DroitAction da, MyConfiguration myConfig) {
        if(da!=null){
            String requete = "INSERT INTO prism.action (nom,description) VALUES (?,?)";
            myConfig.getLogs().debug("ajouteDroitsActions : "+ requete);
            RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
            PreparedStatement pstm = null;
            try {
                pstm = req.prepareStatement(requete);
                pstm.setString(1, da.getNom());
                pstm.setString(2, da.getDescription());
                pstm.execute();
                pstm.close();
            } catch (SQLException e1) {
                myConfig.getLogs().debug(e1);
                return false;
            }
            req.close();
            return true;
        }else{
            return false;
        }
    }



    public boolean ajouteProfil(Profil p, MyConfiguration myConfig) {
        if(p!=null){
            String requete = "INSERT INTO prism.profil (nom,description,zone) VALUES (?,?,?)";
            myConfig.getLogs().debug("ajouteProfil : "+requete);
            RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
            PreparedStatement pstm = null;
            try {
                pstm = req.prepareStatement(requete);
                pstm.setString(1, p.getNom());
                pstm.setString(2, p.getDescription());
                pstm.setString(3,p.getZone());
                pstm.execute();
                pstm.close();

            } catch (SQLException e1) {
                myConfig.getLogs().debug(e1);
                return false;
            }
            req.close();
            return true;
        }else{
            return false;
        }
    }

    public boolean supprimeProfil(Profil p, MyConfiguration myConfig) {
        if(p!=null){
            String requete = "DELETE FROM prism.profil WHERE id=?";
            myConfig.getLogs().debug("supprimeProfil : "+requete);
            RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
            PreparedStatement pstm = null;
            try {
                pstm = req.prepareStatement(requete);
                pstm.setInt(1, p.getId());
                pstm.execute();
                pstm.close();

            } catch (SQLException e1) {
                myConfig.getLogs().debug(e1);
                return false;
            }
            req.close();
            return true;
        }else{
            return false;
        }
    }

    public boolean updateProfil(Profil p, MyConfiguration myConfig) {
        if(p!=null){
            String requete = "UPDATE prism.profil SET nom=?,description=?,zone=? WHERE id=?";
            myConfig.getLogs().debug("updateProfil : "+requete);
            RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
            PreparedStatement pstm = null;
            try {
                pstm = req.prepareStatement(requete);
                pstm.setString(1, p.getNom());
                pstm.setString(2, p.getDescription());
                pstm.setString(3, p.getZone());
                pstm.setInt(4, p.getId());
                pstm.execute();
                pstm.close();

            } catch (SQLException e1) {
                myConfig.getLogs().debug(e1);
                return false;
            }
            req.close();
            return true;
        }else{
            return false;
        }
    }

    /**
     * Ajoute dans la table profil_action les couples profil/action manquants
     * (profils sans action et actions sans profil), inactifs par défaut.
     *
     * @param myConfig
     * @return true si la requête a été exécutée
     */
    public boolean majProfilAction(MyConfiguration myConfig) {
        String requete = "INSERT INTO profil_action (id_action,id_profil,est_actif) "+
                "SELECT id_action, id_profil,'false' FROM "+
                "( "+
	                "SELECT T1.id_profil, id as id_action FROM "+
	                "( "+
		                "SELECT p.id as id_profil FROM profil as p " +
                        " LEFT OUTER JOIN profil_action as pa ON p.id = pa.id_profil"+
		                " WHERE pa.id_profil IS NULL"+
	                ") as T1, "+
	                "action "+
                "UNION "+
                "SELECT  id as id_profil,T2.id_action FROM "+
	                "( "+
		                "SELECT a.id as id_action FROM action as a " +
                        " LEFT OUTER JOIN profil_action as pa ON a.id = pa.id_action"+
		                " WHERE pa.id_action IS NULL "+
	                ") as T2, "+
	                "profil "+
                    "order by id_profil,id_action"+
                ") as temp";
        myConfig.getLogs().debug(" majProfilAction requete :" +requete);

        RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);

            pstm.execute();
            return true;
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
        }

        return false;
    }

    public List<EvenementAdmin> getEvenementAdminParPeriode(MyConfiguration myConfig, String deb, String fin,
                                                            String id, String type, String id_utilisateur,
                                                            String delegation, List<String> evenements, UtilisateurAdmin user) {
        List<EvenementAdmin> liste = new ArrayList<EvenementAdmin>();
        String requete = this.getEnteteRequeteEvenement(myConfig) +
                ", c.nom, d.code_vehicule, e.nom as nom_circuit FROM prism.evenement a,prism.situation b, prism.utilisateur c, prism.patrouille d, prism.circuit e " +
                "WHERE d.id_circuit = e.id AND a.id_patrouille = d.id AND a.snm = b.snm AND b.id_utilisateur = c.id_utilisateur AND c.mse='" + String.valueOf(user.getMse()).replace("'", "''") + "' " +
                ((id!=null) ? "AND id_patrouille='"+id.replace("'", "''")+"' " : "") +
                "AND sta >= to_timestamp('"+String.valueOf(deb).replace("'", "''")+"','dd/mm/yyyy') AND sto <= to_timestamp('"+String.valueOf(fin).replace("'", "''")+" 23:59','dd/mm/yyyy hh24:mi')";

        if (type!=null)
            requete += " AND phr='"+type.replace("'", "''")+"'";

        if (id_utilisateur!=null)
            requete += " AND c.id_utilisateur='"+id_utilisateur.replace("'", "''")+"'";

        if(delegation!=null && evenements!=null){
            requete += " AND a.k_eventid IN (";

            myConfig.getLogs().debug("evenements : "+evenements.size());


            for(int i = 0; i<evenements.size(); i++){

                if(i != (evenements.size() - 1))
                    requete += "'"+String.valueOf(evenements.get(i)).replace("'", "''")+"',";
                else
                    requete += "'"+String.valueOf(evenements.get(i)).replace("'", "''")+"'";
            }

            requete += ")";
        }
        requete += " AND a.etat=1";
        requete += " ORDER BY a.sta,a.nature";

        myConfig.getLogs().debug(" getEvenementAdminParPeriode requete = "+requete);
        RequeteurSQL req = ServiceBD.getRequeteur(myConfig);

        try {
            DataSet data = req.executeSelect(requete);
            while (data.next())
            {
                myConfig.getLogs().debug("évènement trouvé");
                liste.add(this.getEvtAdmin(data, myConfig));
            }

            req.close();

        } catch (RequeteurSQLException e) {
            myConfig.getLogs().error(e);
            liste = null;
        }



        myConfig.getLogs().debug("listeDeEvt : " + (liste != null ? liste.size() : 0));

        return liste;
    }

    public List<EvenementAdmin> getEvenementAdminParPeriode2(MyConfiguration myConfig, String deb, String fin, String id, String type, String id_utilisateur,
                                                             String delegation, List<String> evenements, UtilisateurAdmin user, boolean centerFiltered) {
        List<EvenementAdmin> liste = new ArrayList<>();
        String centre = "";

        if(user.getCentreDeRattachement()!=null)
            centre = user.getCentreDeRattachement();


        String requete = this.getEnteteRequeteEvenement(myConfig) +
                ", c.nom, d.code_vehicule, e.nom as nom_circuit FROM prism.evenement a,prism.situation b, prism.utilisateur c, prism.patrouille d, prism.circuit e " +
                "WHERE d.id_circuit = e.id AND a.id_patrouille = d.id AND a.snm = b.snm AND b.id_utilisateur = c.id_utilisateur AND c.mse='" + String.valueOf(user.getMse()).replace("'", "''") + "' " +
                ((id!=null) ? "AND id_patrouille='"+id.replace("'", "''")+"' " : "") +
                "AND sta >= to_timestamp('"+String.valueOf(deb).replace("'", "''")+"','dd/mm/yyyy') AND sto <= to_timestamp('"+String.valueOf(fin).replace("'", "''")+" 23:59','dd/mm/yyyy hh24:mi')";

        if (type!=null)
            requete += " AND phr='"+type.replace("'", "''")+"'";

        if (id_utilisateur!=null)
            requete += " AND c.id_utilisateur='"+id_utilisateur.replace("'", "''")+"'";

        // filtre sur l'ID-CEI des évènements (centre de rattachement de l'utilisateur)
        // quand une délégation est donnée et que le filtrage par centre est demandé
        if(delegation!=null && centerFiltered){
            requete += " AND a.cei='"+centre.replace("'", "''")+"'";
        }

        //FILTRE SUR LE TYPE DE l'EVENEMENT SI UN FITRE EST SPECIFIE
        if(evenements!=null){
            requete += " AND a.k_eventid IN (";
            myConfig.getLogs().debug("evenements : "+evenements.size());
            for(int i=0; i<evenements.size(); i++){
                if(i!=evenements.size()-1)requete += "'"+	String.valueOf(evenements.get(i)).replace("'", "''")+		"',";
                else requete += "'"+String.valueOf(evenements.get(i)).replace("'", "''")+"'";
            }
            requete += ")";
        }

        requete += " AND a.etat=1";

        requete += " ORDER BY a.sta,a.nature";

        myConfig.getLogs().debug(" getEvenementAdminParPeriode2 requete = "+requete);
        RequeteurSQL req = ServiceBD.getRequeteur(myConfig);

        try {
            DataSet data = req.executeSelect(requete);
            while (data.next())
            {
                myConfig.getLogs().debug("évènement trouvé");
                liste.add(this.getEvtAdmin(data, myConfig));
            }

            req.close();

        } catch (RequeteurSQLException e) {
            myConfig.getLogs().error(e);
            liste = null;
        }

        myConfig.getLogs().debug("listeDeEvt : " + (liste != null ? liste.size() : 0));

        return liste;
    }

    public List<EvenementAdmin> getEvenementAdminParID(MyConfiguration myConfig, String deb, String fin,
                                                       String id, String type, String id_utilisateur,
                                                       List<String> evenements) {
        List<EvenementAdmin> liste = new ArrayList<EvenementAdmin>();

        String requete = this.getEnteteRequeteEvenement(myConfig) +
                " FROM prism.evenement a,prism.situation b, prism.utilisateur c " +
                "WHERE a.snm = b.snm AND b.id_utilisateur = c.id_utilisateur " +
                ((id!=null) ? "AND id_patrouille='"+id.replace("'", "''")+"' " : "") +
                "AND sta >= to_timestamp('"+String.valueOf(deb).replace("'", "''")+"','dd/mm/yyyy') AND sto <= to_timestamp('"+String.valueOf(fin).replace("'", "''")+" 23:59','dd/mm/yyyy hh24:mi')";

        if (type!=null)
            requete += " AND phr='"+type.replace("'", "''")+"'";

        if (id_utilisateur!=null)
            requete += " AND c.id_utilisateur='"+id_utilisateur.replace("'", "''")+"'";

        if(evenements!=null){
            requete += " AND a.k_event_id IN (";

            boolean first = true;

            for(String evenement : evenements){
                if(!first){
                    requete += ",";
                }else
                    first = false;
                requete += "'" + String.valueOf(evenement).replace("'", "''") + "'";
            }

            requete += ")";
        }

        myConfig.getLogs().debug(" etEvenementAdminParPeriode requete = "+requete);
        RequeteurSQL req = ServiceBD.getRequeteur(myConfig);

        try {
            DataSet data = req.executeSelect(requete);
            while (data.next())
            {
                myConfig.getLogs().debug("Ã©vÃ©nement trouvé");
                liste.add(this.getEvtAdmin(data, myConfig));
            }
            req.close();
        } catch (RequeteurSQLException e) {
            myConfig.getLogs().error(e);
            liste = null;
        }
        return liste;
    }




    /**
     * Retourne les chemins des images du répertoire snm/erf des photos d'évènement,
     * ou null si ce répertoire n'existe pas ou est vide.
     * @param snm
     * @param erf
     * @param myConfig
     * @return
     */
    public Vector<String> getRepertoireCheminsPhotos(String snm, String erf, MyConfiguration myConfig){

        String chemin = myConfig.getStringParameter("/prism/evenement/cheminImages");

        String[] listePhotos = null;
        Vector<String> lesCheminsPhotos = new Vector<>();

        String snmTest = snm;
        String erfTest = erf;

        File dossier = null;

        String cheminBase = chemin;

        try {
            chemin += File.separator + snmTest + File.separator + erfTest;
            myConfig.getLogs().debug("chemin du rÃ©pertoire : "+ chemin);

            File cible = new File(chemin);
            if (!estDansRepertoire(new File(cheminBase + File.separator), cible)) {
                return null;
            }
            dossier = cible;
            myConfig.getLogs().debug("file = " + dossier.exists());
        } catch (Exception e) {
            myConfig.getLogs().debug(e);
        }

        if(dossier.exists()){

            listePhotos = new File(chemin).list();

            int i=0;
            String cheminImage;

            if(!GLS.estVide(listePhotos)){
                for (i = 0; i < listePhotos.length; i++) {
                    if (Fichier.estImage(listePhotos[i])) {


                        myConfig.getLogs().debug("photo " + i + ": " + listePhotos[i]);
                        cheminImage = new File(chemin, listePhotos[i]).getPath();

                        myConfig.getLogs().debug("exemple de lien vers un fichier :"+ cheminImage);
                        lesCheminsPhotos.add(cheminImage);
                    }
                }

                return lesCheminsPhotos;
            }
            else
                return null;

        }
        else
            return null;



    }



    private static boolean estDansRepertoire(File base, File cible) throws IOException {
        String cheminBase = base.getCanonicalPath();
        String cheminCible = cible.getCanonicalPath();
        if (cheminCible.equals(cheminBase)) {
            return true;
        }
        if (!cheminBase.endsWith(File.separator)) {
            cheminBase += File.separator;
        }
        return cheminCible.startsWith(cheminBase);
    }

    public void setEvenementALu(EvenementAdmin evt, boolean lu) {
        MyConfiguration myConfig = null;
        int estlu =0;
        if(lu)
            estlu = 1;
        try {
            myConfig = MyConfiguration.getInstance();
            String requete = "UPDATE evenement SET lu='"+estlu+"' WHERE " +
                    "snm=? AND erf =?";
            myConfig.getLogs().debug("setEvenementALu: requete= "+requete+"snm="+evt.getSnm()+"erf="+evt.getErf());
            RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, evt.getSnm());
            pstm.setString(2, evt.getErf());
            pstm.execute();
        } catch (Exception e) {
        }

    }

    public List<EvenementAdmin> getEvenementsAdminParFiltre(int indice) {
        List<EvenementAdmin> liste = new ArrayList<EvenementAdmin>();
        MyConfiguration myConfig= null;
        try {

            String requete =" SELECT *  FROM (SELECT DISTINCT e.snm as T1snm,e.erf as T1erf, MAX(e.vnm) as T1vnm  FROM evenement e " +
                    " GROUP BY e.snm,e.erf ) T1,("+this.getEnteteRequeteEvenement(myConfig) +
                    " FROM prism.evenement a,situation b, prism.utilisateur c "+
                    " WHERE a.snm = b.snm AND b.id_utilisateur = c.id_utilisateur ) T2"+
                    " WHERE T1.T1snm = T2.snm AND T1.T1erf = T2.erf AND T1.T1vnm = T2.vnm ";

            switch (indice) {
                case 1 :
                    //Tri par nature
                    requete+=" ORDER BY T2.nature, T2.lu,T2.fin DESC";
                    break;
                case 2 :
                    requete+=" ORDER BY T2.sta DESC, T2.lu,T2.fin DESC";
                    break;
                case 3 :
                    requete+=" ORDER BY T2.sna DESC, T2.lu,T2.fin DESC";
                    break;
                default :
                    //Tri par défaut
                    requete +=" ORDER BY T2.lu,T2.fin DESC";
                    break;
            }


            RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
            myConfig = MyConfiguration.getInstance();

            myConfig.getLogs().debug("getEvenementsAdminParFiltre, requete :" + requete);

            DataSet data = req.executeSelect(requete);
            while (data.next())
            {

                liste.add(this.getEvtAdmin(data,myConfig));

            }

            req.close();
        } catch (RequeteurSQLException e) {
            myConfig.getLogs().error(e);
            liste = null;
        } catch (MyException e) {
        }

        return liste;
    }


}
