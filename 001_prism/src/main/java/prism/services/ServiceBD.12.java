package prism.services;
import gls.outils.ConstantesGLS;
import gls.outils.GLS;
import gls.outils.GLSDate;

import i2.application.banco.db.DataSet;
import i2.application.banco.db.DataSetException;
import i2.application.banco.db.RequeteurSQL;
import i2.application.banco.db.RequeteurSQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import prism.commun.Commentaire;
import prism.commun.Evenement;
import prism.commun.Historique;
import prism.commun.Nature;
import prism.commun.UnPoint;
import prism.commun.Utilisateur;
import prism.services.android.DonneesPrism;
import prism.services.android.MetierPrismAndroid;

public class ServiceBD {

    public void insertEvenement(MyConfiguration myConfig, Evenement evenement, Evenement dernierActif, Utilisateur utilisateur) throws MyException {
        String lol, l01, l02, phr, l05, prDeb, prFin, coordonnees, listeCoordonnees, source, datexl11,
                datexl12, can, valopedate, cei, sur, end, district, commune, commentaireserpe, forEvent,
                route, appel, donneesCompl;
        int mot, distancePrDeb, distancePrFin, evenementSerpe = 0, typeEvenement = 1;
        phr = evenement.getPhr();
        evenement.getDeptDeb();
        evenement.getDeptFin();
        prDeb = evenement.getPrDeb();
        prFin = evenement.getPrFin();
        valopedate = evenement.getValOpe() == 1 ? " now() " : " null ";
        l02 = evenement.getDatexL02();
        end = evenement.getEnd() != null
                ? evenement.getEnd().compareToIgnoreCase("Y") == 0 ? "'Y'" : "null"
                : "null";

        if (evenement.isEvenementSerpe()) {
            evenementSerpe = 1;
            lol = evenement.getDatexLol() != null && evenement.getDatexLol().compareToIgnoreCase("") != 0
                    ? formatStringBase(evenement.getDatexLol()) : "null";
            if (!GLS.estNulle(evenement.getX()) && !GLS.estNulle(evenement.getY())) {
                coordonnees = getChampGeometryPoint(evenement.getX(), evenement.getY(), DonneesPrism.instanceOf().getEpsg());
                listeCoordonnees = getChampGeometryLine(evenement.getListeCoordonnees(), DonneesPrism.instanceOf().getEpsg());
            } else {
                // pas de coordonnées : position retrouvée à partir du point ALERT-C
                lol = "null";
                UnPoint coordonneesAlertc = rechCoordonneesAlertc(myConfig, evenement.getDatexL04(), evenement.getDatexL01());
                if (coordonneesAlertc == null) {
                    throw new MyException("ERREUR POINT ALERTC INEXISTANT");
                }
                coordonneesAlertc.toUTM(MetierPrismAndroid.getZoneUTM());
                coordonnees = getChampGeometryPoint(coordonneesAlertc, DonneesPrism.instanceOf().getEpsg());
                listeCoordonnees = "null";
            }
            MyConfiguration.getInstance().getLogs().debug("sta: -" + evenement.getSta() + "-" + (evenement.getSta() == null) + " --  sto: " + evenement.getSto());
            // dates manquantes reprises du dernier événement actif
            if ((evenement.getSta() == null || GLS.estVide(evenement.getSta()) || evenement.getSta().equals("null"))
                    && dernierActif != null) {
                evenement.setSta(dernierActif.getSta());
            }
            if ((evenement.getSto() == null || GLS.estVide(evenement.getSto()) || evenement.getSto().equals("null"))
                    && dernierActif != null) {
                evenement.setSto(dernierActif.getSto());
            }
            MyConfiguration.getInstance().getLogs().debug("sta: " + evenement.getSta() + " --  sto: " + evenement.getSto());

            MyConfiguration.getInstance().getLogs().debug("evt: " + listeCoordonnees);
        } else {
            evenementSerpe = 0;
            listeCoordonnees = "null";
            if (evenement.getDatexLol() != null && evenement.getDatexLol().compareToIgnoreCase("") != 0
                    && evenement.getDatexLol().equals("+/0.000000/+/0.000000") == false) {
                lol = formatStringBase(evenement.getDatexLol());
                coordonnees = getChampGeometryPoint(evenement.getX(), evenement.getY(), MetierPrismAndroid.getEpsg());
            } else {
                lol = "null";
                final UnPoint coordonneesAlertc = rechCoordonneesAlertc(myConfig, evenement.getDatexL04(), evenement.getDatexL01());
                if (coordonneesAlertc != null) {
                    coordonneesAlertc.toUTM(MetierPrismAndroid.getZoneUTM());
                    coordonnees = getChampGeometryPoint(coordonneesAlertc, DonneesPrism.instanceOf().getEpsg());
                } else {
                    throw new MyException("ERREUR POINT ALERTC INEXISTANT " + evenement.getDatexL04());
                }
            }
            MyConfiguration.getInstance().getLogs().debug("sta: " + evenement.getSta() + " --  sto: " + evenement.getSto());
            if (evenement.getSta() == null) {
                evenement.setSta(formatDateDatex(GLSDate.maintenant().getTime()));
            } else if (evenement.getSto() == null) {
                // fin par défaut : un jour après le début
                final Calendar calFin = parseDateDatex(evenement.getSta());
                calFin.add(Calendar.DATE, 1);
                evenement.setSto(formatDateDatex(calFin.getTime()));
            }
            MyConfiguration.getInstance().getLogs().debug("sta: " + evenement.getSta() + " --  sto: " + evenement.getSto());
            if (evenement.getLnp() == null) {
                evenement.setLnp("U");
            }

            if (evenement.getForEvent() == null) {
                evenement.setForEvent("N");
            }
            if (l02 == null) {
                l02 = "P3.4";
            }
        }

        ServiceBDPrism metierPrism = new ServiceBDPrism();
        try {
            metierPrism.miseAJourTerritoireEvenement(evenement, utilisateur);
        } catch (Exception e) {
            myConfig.getLogs().error("", e);
        }

        sur = evenement.getSur();
        sur = formatStringBase(sur);

        source = evenement.getSource();
        commentaireserpe = evenement.getString("liaisonAxe");
        commentaireserpe = formatStringBase(commentaireserpe);

        mot = evenement.getMot();
        mot = mot == 0 ? 1 : mot;
        datexl11 = evenement.getDatexLol1() != null && evenement.getDatexLol1().compareToIgnoreCase("") != 0
                ? formatStringBase(evenement.getDatexLol1()) : "null";

        datexl12 = evenement.getDatexLot() != null && evenement.getDatexLot().compareToIgnoreCase("") != 0
                ? formatStringBase(evenement.getDatexLot()) : "null";

        can = evenement.getCan() != null
                ? GLS.getBoolean(evenement.getCan(), false) ? "'Y'" : "null"
                : "null";

        l01 = evenement.getDatexL01();
        l01 = formatStringBase(l01);
        l02 = formatStringBase(l02);

        l05 = evenement.getDatexL05();
        l05 = formatStringBase(l05);
        forEvent = evenement.getForEvent() == null ? formatStringBase("N") : formatStringBase(
                evenement
                        .getForEvent());
        source = formatStringBase(source, 50);
        route = formatStringBase(evenement.getRoute());
        appel = formatStringBase(evenement.getAppel());
        donneesCompl = formatStringBase(evenement.getDonneesComplementaires());
        cei = evenement.getString("cei");
        cei = formatStringBase(cei);
        commune = evenement.getString("commune");
        commune = formatStringBase(commune);
        formatStringBase(evenement.getString("erreur"));
        district = evenement.getString("district");
        district = formatStringBase(district);

        String nature = evenement.getString("nature");
        if (GLS.estVide(nature)) {
            final String dob = evenement.getDob();
            evenement.setValeur("nature", dob);
        }
        if (prDeb != null && prFin != null) {
            prDeb = formatStringBase(prDeb);
            prFin = formatStringBase(prFin);
            distancePrDeb = (int) evenement.getDistancePrDeb();
            distancePrFin = (int) evenement.getDistancePrFin();
        } else {
            prDeb = "''";
            prFin = "''";
            distancePrDeb = -1;
            distancePrFin = -1;
        }


        String valeursChampsSupplementaires = getValeursChampsEvenementsSupplementairesInsertion(evenement);

        String requete = "insert into evenement (K_EVENTID, DOB, SNM, ERF, FOREVENT, INP, MST, PHR, "
                + "STA, STO, SUR, VNM, DATEXL01, DATEXL02, DATEXL03, DATEXL04, DATEXL05, "
                + "DATEXL09, DATEXL11, DATEXL12, DATEXLTV, DATEXLOL, DATEXLOL1, DATEXLOT, "
                + "LNP, NLQ, QUE, ARI, CFI, FIN, ETAT, VALOPE, VALOPEDATE, CAN, MCIG_ID, "
                + "SOURCE, POSITIONNEMENT, ENVOIAUTO, COORDONNEES, POSITIONBRETELLE, EVENEMENTSERPE, "
                + "MOT, PRDEB, PRFIN, DISTANCEPRDEB, DISTANCEPRFIN, TYPEEVENEMENT, "
                + "SENS, ROUTE, APPEL, DONNEESCOMPLEMENTAIRES, LISTECOORDONNEES, CEI, DISTRICT, COMMUNE,COMMENTAIREINTERNE"+ getEnteteChampsEvenementsSupplementairesInsertion() +") values (" + evenement.getKEventId() + ", " + formatStringBase(String.valueOf(evenement.getDob())) + ", " + formatStringBase(String.valueOf(evenement.getSnm())) + ", " + formatStringBase(String.valueOf(evenement.getErf())) + ", "
                + forEvent + ", " + "to_timestamp(" + formatStringBase(String.valueOf(evenement.getInp())) + ", '"
                + myConfig.getStringParameter("/prism/base/format_date") + "')" + ", " + "now()"
                + ", " + formatStringBase(String.valueOf(phr)) + ", to_timestamp(" + formatStringBase(String.valueOf(evenement.getSta())) + ", '" + myConfig.getStringParameter("/prism/base/format_date") + "'), to_timestamp(" + formatStringBase(String.valueOf(evenement.getSto())) + ", '"
                + myConfig.getStringParameter("/prism/base/format_date") + "'), " + sur + ", " + evenement.getVnm() + ", " + l01
                + ", " + l02 + ", " + evenement.getDatexL03() + ", " + evenement.getDatexL04() + ", " + l05
                + ", " + evenement.getDatexL09() + ", " + evenement.getDatexL11() + ", " + evenement.getDatexL12()
                + ", " + evenement.getDatexLtv() + ", " + lol + ", " + datexl11 + ", "
                + datexl12 + ", " + formatStringBase(String.valueOf(evenement.getLnp())) + ", " + evenement.getNlq() + ", " + evenement.getQue() + ", "
                + evenement.getAri() + ", " + evenement.getCfi() + ", " + end + ", " + evenement.getEtat()
                + ", " + evenement.getValOpe() + ", " + valopedate + ", " + can + ", " + formatStringBase(String.valueOf(evenement.getMcig()))
                + ", " + source + ", " + formatStringBase(String.valueOf(evenement.getPosition())) + ", '" + (evenement.isEnvoiAuto() ? "1" : "0")
                + "', " + coordonnees + ", " + evenement.getPositionBretelle() + ", " + evenementSerpe
                + ", " + mot + ", " + prDeb + ", " + prFin + ", " + distancePrDeb + ", " + distancePrFin + ", "
                + typeEvenement + ", " + evenement.getSens() + ", "
                + route + ", " + appel + ", " + donneesCompl + ", " + listeCoordonnees + ", " + cei
                + ", " + district + ", " + commune + ", " + commentaireserpe+""+valeursChampsSupplementaires+")";

        myConfig.getLogs().debug(requete);

        try {
            RequeteurSQL req = getRequeteur(myConfig);
            int rc = req.executeUpdate(requete);
            if (rc != 1) {
                throw new MyException("Valeur de retour de la requete de mise à jour différente de 1 : " + rc, "Problème en base de donnée");
            }
        } catch (RequeteurSQLException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        } catch (Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème");
        }
        try {
            new UpdatePhotos().writePhotos(myConfig, evenement, (List) evenement.getValeur("photos"));
        } catch (Exception e) {
            myConfig.getLogs().error("Ecriture impossible des images " + e.getMessage());
            e.printStackTrace();
        }
        insertAttributsEvenement(myConfig, evenement);
        if (evenement.champExiste("lineaireComplexe") != -1) {
            ServiceBDPrism metierSpiral = new ServiceBDPrism();
            metierSpiral.ajouterLineairesComplexe(evenement);
        }
    }


    public void ajouterNature(MyConfiguration myConfig, Nature nature) throws MyException {
        String requete;
        requete = "insert into nature (dob,tempo_defaut,libelle) values (" + formatStringBase(nature.getCode()) + ", 1800, "
                + formatStringBase(nature.getLibelle()) + ")";
        myConfig.getLogs().debug(requete);
        try {
            RequeteurSQL req = getRequeteur(myConfig);
            int rc = req.executeUpdate(requete);
            if (rc != 1) {
                throw new MyException("Valeur de retour de la requete de mise à jour différente de 1 : " + rc, "Problème en base de donnée");
            }
        } catch (RequeteurSQLException e) {
            myConfig.getLogs().error(requete, e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        } catch (Exception e) {
            myConfig.getLogs().error(requete, e);
            throw new MyException(e.getMessage(), "Problème");
        }
    }

    public void verificationNatureEvenement(MyConfiguration myConfig, Evenement evenement) throws MyException {
        String requete;

        Nature nature;
        String libelleNature = evenement.getString("nature");
        if (ConstantesGLS.estVide(libelleNature)) {
            nature = new Nature(evenement.getDob(), evenement.getDob());
        } else {
            nature = new Nature(evenement.getDob(), libelleNature);
        }
        requete = "select count(*) as NB_NATURE from nature where code = " + formatStringBase(String.valueOf(nature.getCode()));
        myConfig.getLogs().debug(requete);
        try {
            RequeteurSQL req = getRequeteur(myConfig);
            DataSet data = req.executeSelect(requete);
            if (data.first()) {
                int nbNature = data.getInt("NB_NATURE");
                if (nbNature == 0) {
                    ajouterNature(myConfig, nature);
                }
            }
        } catch (RequeteurSQLException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        } catch (DataSetException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        } catch (Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        }
    }

    public String genererNumeroUnique() {
        Date maDate = GregorianCalendar.getInstance().getTime();
        String numero = String.valueOf(maDate.getTime());
        numero += String.valueOf(maDate.getSeconds());
        numero += String.valueOf(Math.round(Math.random() * 1000));

        return numero;
    }

    public String genererNumeroUnique(String date) {
        if (date == null || date.equals("") == true) {
            return this.genererNumeroUnique();
        }
        String numero = String.valueOf(date);
        numero += String.valueOf(Math.round(Math.random() * 1000));

        return numero;
    }

    public String formatDateBase(String date) {
        if (ConstantesGLS.estVide(date)) {
            return "now()";
        }
        return "to_timestamp(" + formatStringBase(date) + ", '" + getFormatDateHeure(date) + "')";
    }

    public void envoieCommentaireMCI(MyConfiguration myConfig, Commentaire commentaire, String main_id, String com_id) throws MyException {
        envoieCommentaireMCI(myConfig, commentaire.getCommentaire(), commentaire.getDate(), commentaire.getSnm(), commentaire.getErf(), main_id, com_id);
    }

    public void envoieCommentaireMCI(MyConfiguration myConfig, String commentaire, String date_heure, String snm, String erf, String main_id, String com_id) throws MyException {
        if (this.aCommentaireMCI(myConfig, commentaire, date_heure, main_id) == false) {
            String requete = "insert into commentaire_mcig values (" + formatStringBase(String.valueOf(com_id)) + ", " + formatStringBase(commentaire, 2000) + ", " + formatDateBase(date_heure) + ", " + formatStringBase(String.valueOf(main_id)) + "," + formatStringBase(snm) + "," + formatStringBase(erf) + ")";
            myConfig.getLogs().debug(requete);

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
        } else {
            myConfig.getLogs().error("Erreur commentaire deja existant " + main_id + " - " + commentaire + " -- " + date_heure);
        }
    }

    public void envoieCommentaireMCI(MyConfiguration myConfig, Utilisateur utilisateur, String commentaire) throws MyException {
        Vector<String> res = recupDerniereMcigActive(myConfig, utilisateur);
        if (res != null && res.size() == 1) {
            String mainCourante = res.get(0);
            envoieCommentaireMCI(myConfig, mainCourante, utilisateur, commentaire);
        }
    }

    public void envoieCommentaireMCI(MyConfiguration myConfig, Utilisateur utilisateur, Commentaire commentaire) throws MyException {
        Vector<String> res = recupDerniereMcigActive(myConfig, utilisateur);
        if (res != null && res.size() == 1) {
            String mainCourante = res.get(0);
            String comMcigId = "COM" + utilisateur.getSna().trim() + this.genererNumeroUnique();
            this.envoieCommentaireMCI(myConfig, commentaire, mainCourante, comMcigId);
        }
    }

    public boolean aCommentaireMCI(MyConfiguration myConfig, String commentaire, String date_heure, String maincourante) throws MyException {
        String requete = "select com_mcig_id from commentaire_mcig where phr_com_mcig = " + formatStringBase(commentaire) + " and to_char(date_heure_com,'" + "YYYYMMDDHH24MISS" + "') = " + formatStringBase(String.valueOf(date_heure)) + " and mcig_id = " + formatStringBase(maincourante);
        myConfig.getLogs().debug(requete);

        try {
            RequeteurSQL req = getRequeteur(myConfig);
            DataSet data = req.executeSelect(requete);
            if (data.first() == false) {
                return false;
            }
        } catch (RequeteurSQLException e) {
            myConfig.getLogs().error(requete, e);
            throw new MyException(requete, "Problème en base de donnée");
        } catch (Exception e) {
            myConfig.getLogs().error(requete, e);
            throw new MyException(requete, "Problème");
        }
        return true;
    }

    public void envoieCommentaireMCI(MyConfiguration myConfig, String mainCourante, Utilisateur utilisateur, Commentaire commentaire) throws MyException {
        String comMcigId = "COM" + utilisateur.getSna().trim() + this.genererNumeroUnique();
        envoieCommentaireMCI(myConfig, commentaire, mainCourante, comMcigId);
    }

    public void envoieCommentaireMCI(MyConfiguration myConfig, String mainCourante, Utilisateur utilisateur, String commentaire) throws MyException {
        String comMcigId = "COM" + utilisateur.getSna().trim() + this.genererNumeroUnique();
        envoieCommentaireMCI(myConfig, commentaire, null, null, null, mainCourante, comMcigId);
    }

    public void envoieCommentaireMCI(MyConfiguration myConfig, Historique historique, Commentaire commentaire) throws MyException {
        String comMcigId = "COM" + historique.getUtilisateur().getSna().trim() + this.genererNumeroUnique(commentaire.getDate());
        this.envoieCommentaireMCI(myConfig, commentaire, historique.getMcigId(), comMcigId);
    }

    public void envoieCommentaireMCI(MyConfiguration myConfig, String mcigId, Commentaire commentaire) throws MyException {
        String comMcigId = "COMAUTO" + mcigId.substring(0, 10) + this.getDate();
        this.envoieCommentaireMCI(myConfig, commentaire, mcigId, comMcigId);
    }

    public String getDate() {
        GregorianCalendar cal = new GregorianCalendar(Locale.FRANCE);
        DateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateformat.format(cal.getTime());
    }

    public String getDate(Date date) {
        GregorianCalendar cal = new GregorianCalendar(Locale.FRANCE);
        DateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");
        if (date != null) {
            return dateformat.format(date);
        }
        return dateformat.format(cal.getTime());
    }

}
