package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.PrismI18n;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.mail.MailService;
import com.normetec.prismcentral.service.ExportService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import gls.outils.GLS;
import gls.outils.GLSDate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class VehiculeDAOJDBC implements IVehiculeDAO {
	private DAOFactory daoFactory;


	private IBusinessService businessService;
	
	
	
	
	@Override
	public MapDescription miseAJourParametresPatrouille(DonneesSynchro d) {
		MapDescription m;
		boolean debut=false;
		boolean fin = false;
		// The query is built clause by clause, so the bind calls further down must follow the same
		// order: parametres, then debut if set, then fin if set, then id.
		if (d.getParametres() != null && !d.getParametres().isEmpty()) {
			// Stored parameters are loaded and the incoming ones merged in, so the returned map is
			// the full merged set and not just the new values.
			m = getParametresPatrouille(d.getMainCourrante()
					.getIdPatrouille());
			m.add(d.getParametres());
			String requete="";
			requete = "update patrouille set parametres = ?";
			long dateDebutLong=-1;
			long dateFinLong=-1;
			// dateAppel and dateFinActivite take priority; hda and hfa below are read only when
			// these did not set a start or end date.
			if (m.containsKey("dateAppel")) {
				try {
					requete+=", debut = ?";
					String dateDebut = m.getString("dateAppel", "");
					Log.debug("Mise à jour date début activité "
							+ d.getMainCourrante().getIdPatrouille() + " " + dateDebut);
					GLS.getDate();
					dateDebutLong = GLSDate.toDateEnMilliseconde(dateDebut);
					debut = true;
					
				} catch (Exception e) {
					Log.error("Erreur mise jour date debut activité 1 ", e);
					
				}
			}
			if (m.containsKey("dateFinActivite")) {
				try {
					requete+=", fin = ?";
					String dateFin = m.getString("dateFinActivite", "");
					Log.debug("Mise à jour date fin activité 1 "
							+ d.getMainCourrante().getIdPatrouille() + " " + dateFin);
					GLS.getDate();
					dateFinLong = GLSDate.toDateEnMilliseconde(dateFin);
					fin = true;
				} catch (Exception e) {
					Log.error("Erreur mise jour date fin activité 1 ", e);
					fin=false;
				}
			}
			// à défaut, dates d'activité hda / hfa
			if (!debut && m.containsKey("hda")) {
				try {
					requete+=", debut = ?";
					String dateDebut = m.getString("hda", "");
					if (!GLS.estVide(dateDebut)) {
						Log.debug("Mise à jour date début activité 2 "
								+ d.getMainCourrante().getIdPatrouille() + " " + dateDebut);
						GLS.getDate();
						dateDebutLong = GLSDate.toDateEnMilliseconde(dateDebut);
						debut = true;
					} else {
						Log.error("Mise à jour date début activité 2 -- date vide");
					}
				} catch (Exception e) {
					Log.error("Erreur mise jour date debut activité 2 ", e);
					debut=false;
				}
			}
			if (!fin && m.containsKey("hfa")) {
				try {
					requete+=", fin = ?";
					String dateFin = m.getString("hfa", "");
					if (!GLS.estVide(dateFin)) {
						Log.debug("Mise à jour date fin activité 2 "
								+ d.getMainCourrante().getIdPatrouille() + " " + dateFin);
						GLS.getDate();
						dateFinLong = GLSDate.toDateEnMilliseconde(dateFin);
						fin = true;
					} else {
						Log.error("Mise à jour date fin activité 2 -- date vide");
					}
				} catch (Exception e) {
					Log.error("Erreur mise jour date fin activité 2 ", e);
					fin=false;
				}
			}
			
			requete +=" where id = ?";
			
			Connection connection = null;
			PreparedStatement pstm = null;
			ResultSet rs = null;
			try {
				int i = 1;
				// This opens its own connection, so callers can invoke this method after closing
				// theirs.
				connection = (Connection) daoFactory.getConnection();
				pstm = (PreparedStatement) connection
						.prepareStatement(requete);
				// All merged parameter values are written as one SQL text array.
				pstm.setArray( i++, connection.createArrayOf("text",m.valuesOf()));
				if (debut) {
					pstm.setTimestamp(i++, new Timestamp(dateDebutLong));
				}
				if (fin) {
					pstm.setTimestamp(i++, new Timestamp(dateFinLong));
				}
				pstm.setString(i++,
						d.getMainCourrante().getIdPatrouille());
				Log.debug("Mise à jour paramètres patrouille " + pstm);
				pstm.execute();
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}
		} else {
			// Returns null when no parameters were sent, and the row is not touched.
			m=null;
		}
		return m;
	}

	
	@Override
	public void finPatrouille(DonneesSynchro d, boolean ajouterCommentaire) {
		String requete = "";
		// "fin is null" limits the update to rows still open for this mcig, so a repeated end
		// keeps the first end date.
		requete = "update patrouille set fin = ? where mcig_id = ? and fin is null";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = (Connection) daoFactory.getConnection();
			pstm = (PreparedStatement) connection.prepareStatement(requete);
			int i = 1;
			pstm.setTimestamp(i++, new Timestamp(d.getDate()));
			pstm.setString(i++,
					d.getMainCourrante().getId());
			pstm.execute();
			//ajout commentaire
			if ( ajouterCommentaire) {
				// The comment is added only after the update has run without an SQL error.
				String commentaire = genereCommentaireFinPatrouille(d);
				businessService.ajoutCommentaire(d.getMainCourrante(),
						MetierCommun.genereCommentaire(commentaire,
								d.getDate(), null, -1));
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		
		//mise à jour des paramètres
		if (d.getParametres() != null && !d.getParametres().isEmpty()) {
			MapDescription m = miseAJourParametresPatrouille(d);
			try {
				// For module code 5, the arrival-at-home handling runs only when that field was
				// sent. Its exceptions are ignored so that ending the patrol still completes.
				if (d.getMainCourrante().getCodeModuleMetier() == 5
						&& d.getParametres().containsKey(
								MetierCommun.getChampAgentInterventionArriveeDomicile())) {
					businessService.arriveeDomicile(businessService.getUtilisateur(d.getMainCourrante().getCodeUtilisateur()), m);
				}
			} catch (Exception e) {}				
		}
	}

	@Override
	public void pausePatrouille(DonneesSynchro d, boolean ajouterCommentaire) {
		String requete = "";
		// A pause closes the open row the same way an end does, by setting fin.
		requete = "update patrouille set fin = ? where mcig_id = ? and fin is null";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = (Connection) daoFactory.getConnection();
			pstm = (PreparedStatement) connection.prepareStatement(requete);
			int i = 1;
			pstm.setTimestamp(i++, new Timestamp(d.getDate()));
			pstm.setString(i++,
					d.getMainCourrante().getId());
			pstm.execute();
			if (ajouterCommentaire) {
			//ajout commentaire
				String commentaire = genereCommentairePausePatrouille(d);
				businessService.ajoutCommentaire(d.getMainCourrante(), MetierCommun.genereCommentaire(commentaire, d.getDate(), null, -1));
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		
		//mise à jour des paramètres
		
		if (d.getParametres() != null && !d.getParametres().isEmpty()) {
			miseAJourParametresPatrouille(d);
		}
	}

	
	
	private String genereCommentaireDebutPatrouille(DonneesSynchro d) {
		StringBuffer texte = new StringBuffer();
		
		Circuit c = (Circuit) businessService.getListeCircuit().get(d.getMainCourrante().getIdCircuit());
		
		String libelle = ((ModuleMetier) businessService.getModulesMetiers().get(d.getMainCourrante().getCodeModuleMetier())).getLibelle();
		
		
		
		texte.append(PrismI18n.getString("commentaire.debutActivite") + " : " + libelle);
		//circuit
		if (c != null && !GLS.estVide(c.getNom()) && !GLS.egal(c.getNom(),PrismI18n.getString("commentaire.sansCircuit")) && !c.isArchive() && !GLS.egal(c.getId(), "0") ) {
			texte.append(" "+PrismI18n.getString("commentaire.surCircuit")+" "+c.getNom());
		}
		
		//véhicule sur param
		if ( !GLS.estVide(d.getMainCourrante().getCodeVehicule())) {
			texte.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE);
			texte.append(PrismI18n.getString("commentaire.vehicule"));
			texte.append(" : ");
			
			try {
				int i = MetierCommun.getIndiceObjetListe(businessService.getListeVehicule(), d.getMainCourrante().getCodeVehicule());
				// If the vehicle code is not in the list, or the lookup throws, the raw code is
				// written instead.
				if ( i == -1) {
					texte.append(d.getMainCourrante().getCodeVehicule());
				} else {
					texte.append((Object) businessService.getListeVehicule().get(i));
				}
			} catch (Exception e) {
				texte.append(d.getMainCourrante().getCodeVehicule());
			}
		}
		//autres véhicules dans les paramètres (il peut y en avoir plusieurs)
		List<String> autresVehicules = MetierCommun.getChampsAutresVehicule(d.getParametres());
		if ( !GLS.estVide(autresVehicules)) {
			texte.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE);
			texte.append(PrismI18n.getString("commentaire.autreVehicule"));
			texte.append(" : ");
			
			List<String> l = new ArrayList<String>();
			for ( String v : autresVehicules) {
				try {
					int i = MetierCommun.getIndiceObjetListe(businessService.getListeVehicule(), v);
					if ( i == -1) {
						l.add(v);
					} else {
						l.add(((Vehicule) businessService.getListeVehicule().get(i)).toString());
					}
				} catch (Exception e) {
					l.add(v);
				}
			}
			texte.append(MetierCommun.getString(l, ", "));
		}

		//equipier véhicule sur param
		if ( !GLS.estVide(d.getMainCourrante().getCodeAccompagnateur())) {
			texte.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE);
			texte.append(PrismI18n.getString("commentaire.equipier"));
			texte.append(" : ");
			texte.append(d.getMainCourrante().getCodeAccompagnateur());
		}

		return texte.toString();
	}


	
	private String genereCommentaireFinPatrouille(DonneesSynchro d) {
		StringBuffer texte = new StringBuffer();
		ModuleMetier mm = (ModuleMetier) businessService.getModulesMetiers().get(d.getMainCourrante().getCodeModuleMetier());
		String libelle = mm.getLibelle();
		
		//bilan des voiries
		String bilanActivite = genereCommentaireBilanActivite(getTronconsBilanActivite(mm.getNom(),d.getMainCourrante().getIdPatrouille()));
		if ( !GLS.estVide(bilanActivite)) {
			texte.append(bilanActivite);
		}
		
		
		texte.append(PrismI18n.getString("commentaire.finActivite") + " : " + libelle);
		
		return texte.toString();
	}

	private String genereCommentaireBilanActivite(List<Troncon> troncons) {
		StringBuffer texte = new StringBuffer();
		
		if ( !GLS.estVide(troncons)) {
			Log.debug("Troncons bilan fin activité "+troncons.size());
			texte.append(PrismI18n.getString("commentaire.finActivite.bilanLineaire"));
			for ( Troncon t : troncons) {
				if ( !GLS.estVide(t.getAxe()) ) {
					// For axe D12 from PR 3 + 150 to PR 5 + 0 this appends "<classification> - D12
					// DU PR3+150 AU PR5+0", then "§" as the entry separator. Entries without an
					// axe are skipped.
					texte.append(t.getClassification()+" - "+t.getAxe()+" DU PR"+t.getPrDebut()+"+"+t.getAbscissePrDebut()+" AU PR"+t.getPrFin()+"+"+t.getAbscissePrFin());
					texte.append("§");
				}
			}
		} else {
			Log.debug("Aucun trconcon bilan fin activité ");
		}
		return texte.toString();
	}

	/**
	 * Returns an empty list when mct.bilanLineaire is off or the module is not in
	 * mct.bilanLineaire.mm.
	 */
	private List<Troncon> getTronconsBilanActivite(String codeModuleMetier, String idPatrouille)  {
		List<Troncon> troncons = new ArrayList<Troncon>();
		if (businessService.getConfiguration().getBoolean("mct.bilanLineaire", false)) {
			Log.debug("Bilan fin patrouille activé");
			String[] listeMmBilan =  businessService.getConfiguration().getTableauString("mct.bilanLineaire.mm",ConstantesPrismCommun.CONFIG_MCT_BILAN_LINEAIRE_ACTIVITE_MM_DEFAUT);
			// The key is suffixed with the module argument, for example
			// "mct.bilanLineaire.cch.<name>". A missing or empty list means no classification
			// filter.
			String[] listeCchBilan =  businessService.getConfiguration().getTableauString("mct.bilanLineaire.cch"+".".concat(codeModuleMetier),null);
			
			Log.debug("Bilan fin patrouille activé mm + "+GLS.getString(listeMmBilan)+" - cch "+GLS.getString(listeCchBilan));
			// ajouter les tronçons traité si mm est dans la liste
			if ( MetierCommun.estDedans(listeMmBilan,codeModuleMetier)) {
				for ( Troncon t : (List<Troncon>) (List) daoFactory.getStatsDAO().getRoadsAmplitude(idPatrouille)) {
					//si la classification est dans la liste ou qu'il n'y a pas de filtrage
					if ( GLS.estVide(listeCchBilan) || MetierCommun.estDedans(listeCchBilan, t.getClassification())) {
						troncons.add(t);
					}
				}
			}
		}
		return troncons;
	}

	private String genereCommentairePausePatrouille(DonneesSynchro d) {
		StringBuffer texte = new StringBuffer();
		String libelle = ((ModuleMetier) businessService.getModulesMetiers().get(d.getMainCourrante().getCodeModuleMetier())).getLibelle();
		
		
		texte.append(PrismI18n.getString("commentaire.pauseActivite")+" : "+libelle);
		return texte.toString();
	}

	private String genereCommentaireReprisePatrouille(DonneesSynchro d) {
		StringBuffer texte = new StringBuffer();
		String libelle = ((ModuleMetier) businessService.getModulesMetiers().get(d.getMainCourrante().getCodeModuleMetier())).getLibelle();
		
		
		
		texte.append(PrismI18n.getString("commentaire.repriseActivite")+" : "+libelle);
		return texte.toString();
	}

	@Override
	public void updateVehiculesEnDifficultes() {
		// Vérification véhicule à l'arrêt ou en difficulté
		// 1) Si il a été à l'arrêt pendant X mn
		// 2) Si il a envoyé un message d'arrêt et n'a pas bougé
		// 3) Si il n'envoie plus de position depuis longtemps -> supprimé de la cartographie
		if (businessService.getConfiguration().getBoolean("gestionVehiculeDifficulte", false)) {
			MailService mailService = new MailService(businessService, new ExportService(businessService));
			
			long dureeMaxInactivite = businessService.getConfiguration().getInt("dureeMaxInactiviteVehicule",60);
			long dureeMaxSuppressionVehicule = businessService.getConfiguration().getInt("dureeMaxSuppressionVehicule",180);
			
			// When this list is empty, no module codes are added and the filter holds only
			// in-progress vehicles.
			String[] listeMm = businessService.getConfiguration().getTableauString("gestionVehiculeDifficulte.mm", null);
			
			Log.info("Vérification des véhicules en difficulté - Max inactivité (mn) = "+dureeMaxInactivite+" - Max suppression véhicule (mn) = "+dureeMaxSuppressionVehicule+ " -- [LISTE MM"+ listeMm + "]");
			
			IBusinessService.VehiculeFiltre f = IBusinessService.VehiculeFiltre.encours();
			if ( !GLS.estVide(listeMm)) {
				for ( String mm : listeMm) {
					f.ajouterCodeMm(GLS.getInt(mm));
				}
			}
			
			List<VehiculeEnIntervention> vehicules = getVehiculesEnIntervention(f);
			long now = System.currentTimeMillis();
			
			// Settings are in minutes: the defaults of 60 and 180 give 3,600,000 ms and 10,800,000
			// ms.
			long ageMax = dureeMaxInactivite*60*1000L; // mn -> ms
			long ageObsolete = dureeMaxSuppressionVehicule*60*1000L; // mn -> ms
			for (VehiculeEnIntervention v : vehicules) {
				boolean enDifficulte = false;
				long age = now - v.getDatePosition();
				// The obsolete check comes first. Such vehicles still reach the update below with
				// enDifficulte false.
				if (age > ageObsolete) {
					// Le véhicule n'a pas donné de position depuis trop
					// longtemps
					setVehiculeObsolete(v);
				} else {
					if (age > ageMax) {
						enDifficulte = true;
						
						// No mail is sent when etat is already 2.
						if ( v.getEtat()  != 2 ) {
							mailService.vehiculeEnDiffuculte(v);
						}
						
						Log.debug("vehicule inactif ! " + v.getCode());
					} else {
						// Si le véhicule a envoyé un message d'arrêt et n'a pas
						// bougé
						if (v.getEtat() != 1) {
							if (pasBougeDepuisDelais(v)) {
								// A mail goes out only when etat was 0. Other states stay in
								// difficulty without a new mail.
								if (v.getEtat() == 0) {
									Log.debug("nouveau véhicule en difficulté" + v.getCode());
									enDifficulte = true;
									mailService.vehiculeEnDiffuculte(v);
								} else {
									Log.debug("véhicule reste en difficulté" + v.getCode());
									enDifficulte = true;
								}
							}
						}
					}
				}
				// Runs for every vehicle, so flags are reset as well as set on each pass.
				setVehiculeEnDifficulte(v, enDifficulte);
			}
		}
		else {
			Log.debug("gestion vehicule difficulte desactivée");
		}
	}

	/**
	 * True when the latest stored position at least dureeMaxImmobilisation minutes older than the
	 * current one is nearer than distanceMaxImmobilisation. Returns false when no such position
	 * exists.
	 */
	private boolean pasBougeDepuisDelais(VehiculeEnIntervention v) {
		int distanceMaxImmobilisation = businessService.getConfiguration().getInt("distanceMaxImmobilisationVehicule", 100);
		long dureeMaxImmobilisation = businessService.getConfiguration().getInt("dureeMaxImmobilisationVehicule", 15); // 15mn
		// With the 15-minute default, the reference point is 900,000 ms before the last position,
		// not before now.
		long dateLimite = v.getDatePosition() - (1000L * 60L * dureeMaxImmobilisation); // mn
		Log.debug("Vérification véhicule en difficulté - Distance max immobilisation (m) = "+distanceMaxImmobilisation+" - Durée max immobilisation (mn) = "+dureeMaxImmobilisation);
		String tableLocalisation = businessService.getConfiguration()
				.getString("tableLocalisationVehiculePasBouge", "localisation");
		// The current point is given as WKT in SRID 4326 and transformed to bdd.projection, so the
		// distance is in that projection's units. The log labels them as metres.
		String req = "SELECT date_heure_loc,st_distance(coordonnees,st_transform(st_geomfromtext(?,4326),?)) as dist"
				+ " FROM " + tableLocalisation + " WHERE id_patrouille=? AND date_heure_loc <= ?"
				+ " ORDER BY date_heure_loc DESC LIMIT 1";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		boolean ret = false;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(1, "POINT(" + v.getX() + " " + v.getY() + ")");
			pstm.setInt(2, ConfigurationFactory.getInstance().getInt("bdd.projection"));
			pstm.setString(3, v.getIdPatrouille());
			pstm.setTimestamp(4, new Timestamp(dateLimite));
			long d1 = System.currentTimeMillis();
			rs = pstm.executeQuery();
			long d2 = System.currentTimeMillis();
			Log.debug("Pas bougé " + (d2 - d1) + " ms - " + pstm.toString());
			if (rs.next()) {
				ret = (rs.getDouble("dist") < distanceMaxImmobilisation);
				Log.debug("position trouvée. Distance parcourue : " + rs.getDouble("dist")+" - Max immobilisation : "+distanceMaxImmobilisation);
			} else {
				Log.debug("pas de position trouvée avant la date");
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		if (ret) {
			Log.debug("Le véhicule n'a pas bougé depuis longtemps : " + v.getCode());
		}
		return ret;
	}

	private void setVehiculeEnDifficulte(VehiculeEnIntervention v, boolean etat) {
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("UPDATE prism.mcig SET difficulte=?,arret=? WHERE mcig_id=?");
			pstm.setInt(1, (etat ? 1 : 0));
			// difficulte and arret are never both 1. A vehicle in difficulty gets arret 0;
			// otherwise arret is 1 only when etat is 1.
			int arret;
			if (etat)
				arret = 0;
			else
				arret = (v.getEtat() == 1) ? 1 : 0;
			pstm.setInt(2, arret);
			pstm.setString(3, v.getMcigId());
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

}
