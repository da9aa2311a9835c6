package prism.services;
import gls.outils.GLS;

import i2.application.banco.db.DataSet;
import i2.application.banco.db.DataSetException;
import i2.application.banco.db.RequeteurSQL;
import i2.application.banco.db.RequeteurSQLException;
import java.util.Vector;
import org.postgis.Point;
import prism.commun.EvenementAdmin;
import prism.commun.Extension;
import prism.commun.Situation;

/**
 * Reads event and situation rows from the database into model objects, and
 * builds the report fields for each event.
 */
public class ServiceBD {

	//------------------
	// PUBLIC
	//------------------
	
	
	public Vector<EvenementAdmin> rechEvenementsAdmin(MyConfiguration myConfig, String requete)
			throws MyException {

		Vector<EvenementAdmin> listeEvenements = new Vector<EvenementAdmin>();
		
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			DataSet data = req.executeSelect(
					requete);
			myConfig.getLogs().debug(
					"fonction : rechEvenementsAdmin; requete : "
							+ requete);
			
			if (data.first()) {
				String valeur = null;
				int test = 0;
				
				do {
					EvenementAdmin evenement = new EvenementAdmin();
					
					evenement.setKEventId(data.getLong("K_EVENTID"));
					evenement.setAri(data.getInt("ari"));
					evenement.setCfi(data.getInt("cfi"));
					evenement.setDatexL01(data.getString("datexl01"));
					evenement.setDatexL02(data.getString("datexl02"));
					evenement.setDatexL03(data.getInt("datexl03"));
					evenement.setDatexL04(data.getLong("datexl04"));
					evenement.setDatexL05(data.getString("datexl05"));
					evenement.setDatexL09(data.getLong("datexl09"));
					evenement.setDatexL11(data.getLong("datexl11"));
					evenement.setDatexL12(data.getLong("datexl12"));
					evenement.setDatexLtv(data.getLong("datexltv"));
					
					if (data.isNull("datexlol"))
						evenement.setDatexLol("");
					else
						evenement.setDatexLol(data.getString("datexlol"));
					if (data.isNull("datexlol1"))
						evenement.setDatexLol1("");
					else
						evenement.setDatexLol1(data.getString("datexlol1"));
					if (data.isNull("datexlot"))
						evenement.setDatexLot("");
					else
						evenement.setDatexLot(data.getString("datexlot"));
					
					evenement.setDob(data.getString("dob"));
					if (data.isNull("fin"))
						evenement.setEnd("");
					else
						evenement.setEnd(data.getString("fin"));
					evenement.setErf(data.getString("erf"));
					evenement.setEtat(data.getInt("etat"));
					evenement.setForEvent(data.getString("forevent"));
					evenement.setInp(data.getString("inp"));
					evenement.setLnp(data.getString("lnp"));
					evenement.setMse(data.getString("mse"));
					evenement.setMst(data.getString("mst"));
					evenement.setNlq(data.getInt("nlq"));
					String phr = data.getString("phr");
					evenement.setPhr(phr);
					evenement.setQue(data.getFloat("que"));
					evenement.setSna(data.getString("sna"));
					evenement.setSnm(data.getString("snm"));
					evenement.setSta(data.getString("sta"));
					evenement.setSto(data.getString("sto"));
					
					if (data.isNull("sur"))
						evenement.setSur("");
					else
						evenement.setSur(data.getString("sur").replace('@', '\''));
					
					evenement.setValOpe(data.getInt("valope"));
					evenement.setValOpeDate(data.getString("valopedate"));
					evenement.setVnm(data.getLong("vnm"));
					evenement.setMcig(data.getString("mcig_id"));
					
					if (data.isNull("source"))
						evenement.setSource("-");
					else
						evenement.setSource(data.getString("source"));
					if (data.isNull("positionnement"))
						evenement.setPosition("t");
					else
						evenement.setPosition(data.getString("positionnement"));
					if (data.isNull("envoiauto"))
						evenement.setEnvoiAuto("0");
					else
						evenement.setEnvoiAuto(data.getString("envoiauto"));
					
					if (data.isNull("coordonnees")) {
						evenement.setX(0f);
						evenement.setY(0f);
					}
					else {
						Point point = null;
						
						try {
							point = ServiceBD.getChampGeometryPoint(data
									.getObject("coordonnees"));
						}
						catch (Exception e) {
							point = null;
						}
						
						
						if (point != null) { 
							evenement.setX(point.x);
							evenement.setY(point.y);
						}
						else {
							evenement.setX(0f);
							evenement.setY(0f);
						}
					}
					
					if (data.isNull("positionBretelle"))
						evenement.setPositionBretelle(0);
					else
						evenement.setPositionBretelle(data.getInt("positionBretelle"));
					
					if (data.isNull("mot"))
						evenement.setMot(1);
					else
						evenement.setMot(data.getInt("mot"));

					if (data.isNull("evenementSerpe"))
						evenement.setEvenementSerpe(true);
					else {
						if (data.getInt("evenementSerpe")==1)
							evenement.setEvenementSerpe(true);
						else
							evenement.setEvenementSerpe(false);
					}
	
					if (data.isNull("prDeb"))
						evenement.setPrDeb("");
					else
						evenement.setPrDeb(data.getString("prDeb"));
					if (data.isNull("prFin"))
						evenement.setPrFin("");
					else
						evenement.setPrFin(data.getString("prFin"));
	
					if (data.isNull("distancePrDeb"))
						evenement.setDistancePrDeb(-1);
					else
						evenement.setDistancePrDeb(data.getInt("distancePrDeb"));
					if (data.isNull("distancePrFin"))
						evenement.setDistancePrFin(-1);
					else
						evenement.setDistancePrFin(data.getInt("distancePrFin"));
					
					if (data.isNull("typeEvenement"))
						evenement.setTypeEvenement(1);
					else
						evenement.setTypeEvenement(data.getInt("typeEvenement"));
	
					if (data.isNull("sens"))
						evenement.setSens(0);
					else
						evenement.setSens(data.getInt("sens"));
					if (data.isNull("route"))
						evenement.setRoute("");
					else
						evenement.setRoute(data.getString("route"));
					
					if (data.isNull("appel"))
						evenement.setAppel("");
					else
						evenement.setAppel(data.getString("appel"));
					if (data.isNull("donneesComplementaires"))
						evenement.setDonneesComplementaires("");
					else
						evenement.setDonneesComplementaires(data
								.getString("donneesComplementaires"));
					if (data.isNull("listeCoordonnees"))
						evenement.setListeCoordonnees("");
					else
						evenement.setListeCoordonnees(data
								.getString("listeCoordonnees"));
					
					if (data.isNull("cei"))
						evenement.setValeur("cei", "");
					else
						evenement.setValeur("cei", data
								.getString("cei"));
					
					if (data.isNull("district"))
						evenement.setValeur("district", "");
					else
						evenement.setValeur("district", data
								.getString("district"));
					
					if (data.isNull("commune"))
						evenement.setValeur("commune", "");
					else
						evenement.setValeur("commune", data
								.getString("commune"));
					
					if (data.isNull("commentaireinterne"))
						evenement.setValeur("liaisonAxe", "");
					else
						evenement.setValeur("liaisonAxe", data
								.getString("commentaireinterne"));
					
					
					if (aDesChampsSupplementaires()) {
						for (String champ : getChampsSupplementaires()) {
							if (data.isNull(champ))
								evenement.setValeur(champ, "");
							else
								evenement.setValeur(champ, data.getString(champ));
						}
					}
					
					Extension attributsEvenements = null;
					try {
						attributsEvenements = getAttributsEvenement(myConfig,
								evenement);
					}
					catch (Exception e) {
						myConfig.getLogs().debug("ERREUR OBTENTION ATTRIBUTS # " + e.getMessage(),
								e);
					}
					
					
					if (attributsEvenements != null) {						
						evenement.setValeur("extension", attributsEvenements);
						
						myConfig.getLogs().debug("EST LINEAIRES COMPLEXES " + attributsEvenements.getString("typeLocalisation"));
						if (GLS.egal(attributsEvenements.getString("typeLocalisation"), "Lin. Complexe")) {
							myConfig.getLogs().debug("RECHERCHE LIN COMPLEXE " + evenement.getKEventId());
							ServiceBDPrism metierSpiral = new ServiceBDPrism();
							evenement.setValeur("lineaireComplexe", metierSpiral.getLineairesComplexes(evenement));
						}
					}
					
					String reportLocalisation = null;
					
					reportLocalisation = evenement.getRoute();
					reportLocalisation += ", ";
					reportLocalisation += evenement.getLibelleSens();
					reportLocalisation += ", ";
					reportLocalisation += evenement.getLibellePr();
					reportLocalisation += "/ ";
					reportLocalisation += evenement.getDirection();
					reportLocalisation += "/ ";
					reportLocalisation += evenement.getCommune();
					
					evenement.setReportLocalisation(reportLocalisation);
					
					myConfig.getLogs().debug(
							"date debut: " + evenement.getDateDebut() + ", date de fin:"
									+ evenement.getDateFin());
					
					String reportDateDebut = "";
					
					if (!GLS.estVide(evenement.getDateDebut()))
						reportDateDebut = evenement.getDateDebut().replaceAll("[0-9][0-9]:[0-9][0-9]", "").replaceAll(" ", "");
					
					evenement.setReportDateDebut(reportDateDebut);
					
					String reportDateFin = "";
					
					if (!GLS.estVide(evenement.getDateFin()))
						reportDateFin = evenement.getDateFin().replaceAll("[0-9][0-9]:[0-9][0-9]", "").replaceAll(" ", "");
					
					evenement.setReportDateFin(reportDateFin);
					
					String reportHeureDebut = "";
					
					if (!GLS.estVide(evenement.getDateDebut()))
						reportHeureDebut = evenement.getDateDebut().replaceAll("[0-9][0-9]/[0-9][0-9]/[0-9][0-9][0-9][0-9]", "").replaceAll(" ", "");
					
					evenement.setReportHeureDebut(reportHeureDebut);
					
					String reportHeureFin = "";
					
					if (!GLS.estVide(evenement.getDateFin()))
						reportHeureFin = evenement.getDateFin().replaceAll("[0-9][0-9]/[0-9][0-9]/[0-9][0-9][0-9][0-9]", "").replaceAll(" ", "");
					
					evenement.setReportHeureFin(reportHeureFin);
					
					evenement.setReportType(evenement.getNature());
					evenement.setReportCommentaire(evenement.getSur());
					evenement.setReportPhotos(getRepertoireCheminsPhotos(evenement.getSnm(), evenement.getErf(), myConfig));
					
					listeEvenements.add(evenement);
					
					myConfig.getLogs().debug(
							"objet attendu 1: objet contenu "
									+ listeEvenements.size());
					
				} while (data.next());
			}
		}
		catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		
		return listeEvenements;
	}
	
	
	public Vector<EvenementAdmin> rechEvenementsAdminForStat(
			MyConfiguration myConfig, String requete) throws MyException {
		
		Vector<EvenementAdmin> listeEvenements = new Vector<EvenementAdmin>();
		
		RequeteurSQL req = getRequeteur(myConfig);
		
		try {
			DataSet data = req.executeSelect(requete);
			myConfig.getLogs().debug("fonction : rechEvenementsAdminForStat; requete : " + requete);
			
			String valeur = null;
			
			while (data.next()) {
				EvenementAdmin evenement = new EvenementAdmin();
				evenement.setKEventId(data.getLong("K_EVENTID"));
				evenement.setAri(data.getInt("ari"));
				evenement.setCfi(data.getInt("cfi"));
				evenement.setDatexL01(data.getString("datexl01"));
				evenement.setDatexL02(data.getString("datexl02"));
				evenement.setDatexL03(data.getInt("datexl03"));
				evenement.setDatexL04(data.getLong("datexl04"));
				evenement.setDatexL05(data.getString("datexl05"));
				evenement.setDatexL09(data.getLong("datexl09"));
				evenement.setDatexL11(data.getLong("datexl11"));
				evenement.setDatexL12(data.getLong("datexl12"));
				evenement.setDatexLtv(data.getLong("datexltv"));
				
				if (data.isNull("datexlol"))
					evenement.setDatexLol("");
				else
					evenement.setDatexLol(data.getString("datexlol"));
				if (data.isNull("datexlol1"))
					evenement.setDatexLol1("");
				else
					evenement.setDatexLol1(data.getString("datexlol1"));
				if (data.isNull("datexlot"))
					evenement.setDatexLot("");
				else
					evenement.setDatexLot(data.getString("datexlot"));
				
				evenement.setDob(data.getString("dob"));
				if (data.isNull("fin"))
					evenement.setEnd("");
				else
					evenement.setEnd(data.getString("fin"));
				evenement.setErf(data.getString("erf"));
				evenement.setEtat(data.getInt("etat"));
				evenement.setForEvent(data.getString("forevent"));
				evenement.setInp(data.getString("inp"));
				evenement.setLnp(data.getString("lnp"));
				evenement.setMse(data.getString("mse"));
				evenement.setMst(data.getString("mst"));
				evenement.setNlq(data.getInt("nlq"));
				String phr = data.getString("phr");
				evenement.setPhr(phr);
				evenement.setQue(data.getFloat("que"));
				evenement.setSna(data.getString("sna"));
				evenement.setSnm(data.getString("snm"));
				evenement.setSta(data.getString("sta"));
				evenement.setSto(data.getString("sto"));
				
				if (data.isNull("sur"))
					evenement.setSur("");
				else
					evenement.setSur(data.getString("sur").replace('@', '\''));
				
				evenement.setValOpe(data.getInt("valope"));
				evenement.setValOpeDate(data.getString("valopedate"));
				evenement.setVnm(data.getLong("vnm"));
				evenement.setMcig(data.getString("mcig_id"));
				
				if (data.isNull("source"))
					evenement.setSource("-");
				else
					evenement.setSource(data.getString("source"));
				if (data.isNull("positionnement"))
					evenement.setPosition("t");
				else
					evenement.setPosition(data.getString("positionnement"));
				if (data.isNull("envoiauto"))
					evenement.setEnvoiAuto("0");
				else
					evenement.setEnvoiAuto(data.getString("envoiauto"));
				
				if (data.isNull("coordonnees")) {
					evenement.setX(0f);
					evenement.setY(0f);
				}
				else {
					Point point = null;
					
					try {
						point = ServiceBD.getChampGeometryPoint(data
								.getObject("coordonnees"));
					}
					catch (Exception e) {
						point = null;
					}
					
					if (point != null) {
						evenement.setX(point.x);
						evenement.setY(point.y);
					}
					else {
						evenement.setX(0f);
						evenement.setY(0f);
					}
				}
				
				if (data.isNull("positionBretelle"))
					evenement.setPositionBretelle(0);
				else
					evenement.setPositionBretelle(data.getInt("positionBretelle"));
				
				if (data.isNull("mot"))
					evenement.setMot(1);
				else
					evenement.setMot(data.getInt("mot"));
					
				if (data.isNull("evenementSerpe"))
					evenement.setEvenementSerpe(true);
				else {
					if (data.getInt("evenementSerpe")==1)
						evenement.setEvenementSerpe(true);
					else
						evenement.setEvenementSerpe(false);
				}
					
				if (data.isNull("prDeb"))
					evenement.setPrDeb("");
				else
					evenement.setPrDeb(data.getString("prDeb"));
				if (data.isNull("prFin"))
					evenement.setPrFin("");
				else
					evenement.setPrFin(data.getString("prFin"));
					
				if (data.isNull("distancePrDeb"))
					evenement.setDistancePrDeb(-1);
				else
					evenement.setDistancePrDeb(data.getInt("distancePrDeb"));
				if (data.isNull("distancePrFin"))
					evenement.setDistancePrFin(-1);
				else
					evenement.setDistancePrFin(data.getInt("distancePrFin"));
				
				if (data.isNull("typeEvenement"))
					evenement.setTypeEvenement(1);
				else
					evenement.setTypeEvenement(data.getInt("typeEvenement"));
					
				if (data.isNull("sens"))
					evenement.setSens(0);
				else
					evenement.setSens(data.getInt("sens"));
				if (data.isNull("route"))
					evenement.setRoute("");
				else
					evenement.setRoute(data.getString("route"));
					
				if (data.isNull("appel"))
					evenement.setAppel("");
				else
					evenement.setAppel(data.getString("appel"));
				if (data.isNull("donneesComplementaires"))
					evenement.setDonneesComplementaires("");
				else
					evenement.setDonneesComplementaires(data
							.getString("donneesComplementaires"));
				if (data.isNull("listeCoordonnees"))
					evenement.setListeCoordonnees("");
				else
					evenement.setListeCoordonnees(data
							.getString("listeCoordonnees"));
				
				if (data.isNull("cei"))
					evenement.setValeur("cei", "");
				else
					evenement.setValeur("cei", data
							.getString("cei"));
				
				if (data.isNull("district"))
					evenement.setValeur("district", "");
				else
					evenement.setValeur("district", data
							.getString("district"));
				
				if (data.isNull("commune"))
					evenement.setValeur("commune", "");
				else
					evenement.setValeur("commune", data
							.getString("commune"));
				
				if (data.isNull("commentaireinterne"))
					evenement.setValeur("liaisonAxe", "");
				else
					evenement.setValeur("liaisonAxe", data
							.getString("commentaireinterne"));
				
				
				if (aDesChampsSupplementaires()) {
					for (String champ : getChampsSupplementaires()) {
						if (data.isNull(champ))
							evenement.setValeur(champ, "");
						else
							evenement.setValeur(champ, data.getString(champ));
					}
				}
				
				Extension attributsEvenements = null;
				try {
					attributsEvenements = getAttributsEvenement(myConfig,
							evenement);
				}
				catch (Exception e) {
					myConfig.getLogs().debug("ERREUR OBTENTION ATTRIBUTS # " + e.getMessage(),
							e);
				}
				
				
				if (attributsEvenements != null) {						
					evenement.setValeur("extension", attributsEvenements);
					
					myConfig.getLogs().debug("EST LINEAIRES COMPLEXES " + attributsEvenements.getString("typeLocalisation"));
					if (GLS.egal(attributsEvenements.getString("typeLocalisation"), "Lin. Complexe")) {
						myConfig.getLogs().debug("RECHERCHE LIN COMPLEXE " + evenement.getKEventId());
						ServiceBDPrism metierSpiral = new ServiceBDPrism();
						evenement.setValeur("lineaireComplexe", metierSpiral.getLineairesComplexes(evenement));
					}
				}	
				listeEvenements.add(evenement);
			}
		}
		catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e);
		}
		catch (Exception e) {
			myConfig.getLogs().error(e);
		}
		
		myConfig.getLogs().debug("nbevts dans liste #" + listeEvenements.size());
		
		return listeEvenements;
	}
	
	
	public Situation rechercheSituation(MyConfiguration myConfig, String snm)
			throws MyException {
		
		Situation situation = null;
		
		// single quotes are doubled so the value stays inside the SQL literal
		String snmEchappe = (snm == null) ? null : snm.replace("'", "''");
		String requete = "select snm, id_utilisateur from situation where snm = " + "'" + snmEchappe + "'";
		myConfig.getLogs().debug(requete);
		
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);

			if (data.first()) {
				situation = new Situation();
				situation.setIdUtilisateur(data.getInt("ID_UTILISATEUR"));
				situation.setSnm(data.getString("SNM"));
			}
		}
		catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		
		
		return situation;
	}
	
	
}
