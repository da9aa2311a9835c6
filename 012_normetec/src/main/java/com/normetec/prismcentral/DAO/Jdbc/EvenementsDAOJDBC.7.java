package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.CommonProfilUtils;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Document;
import com.normetec.prismandroid.model.IUtilisateur;
import com.normetec.prismandroid.model.InfoTerritoire;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.IDescription;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IMcigDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IUserDAO;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.Utils;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.IEvenementASauvegarder;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;
import gls.outils.sql.SQL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class EvenementsDAOJDBC implements IEvenementsDAO {

	private DAOFactory daoFactory;
	private IReferentielDAO referentiel;
	private IUserDAO user;
	private IMcigDAO mcig;

	// Etat de clôture
	private String champsCloture;
	private String valeursCloture;
	// Etat d'urgence
	private String champsUrgence;
	private String valeursUrgence;
	// Evènement programmé
	private String champsProgramme;
	private String valeursProgramme;
	// Gestion de la clôture définitive
	private boolean clotureDefinitiveActivee;

	/**
	 * Saves a received event as a new row in evenement. The previous active version is inactivated
	 * unless the received one is older by update date. An older version is inserted inactive (ETAT
	 * 0) and takes the version number of the version that follows it.
	 */
	private void sauvegarderEvenementV1(IEvenementASauvegarder eas) throws RuntimeException {
		// chargement des valeurs
		Evenement e = eas.getEvenement();
		Connection connection = null;
		PreparedStatement pstm = null;
		// Récupération des infos sur la nature
		Nature n = (Nature) DeepCopy.copy(referentiel.getNatureMap().get(e.getValeurNature().getCode()));
		n.chargerValeurs(e.getValeurNature());
		// On cherche le code associé au libelle à partir de la description
		ValeurChampCollectionChoixUnique d = e.getValeurNature().getDescription();
		ValeurChampLocalisation l = e.getValeurNature().getLocalisation();
		List<DescriptionNature> listeDesc = referentiel.getDescriptionsNatureMap().get(n.getCode());
		// The index is -1 when the description label is not in the nature's list.
		int iDesc = MetierCommun.getIndiceObjetListe(listeDesc, d.getValeur());
		long k_eventid = recupIdEvenement();

		Evenement dernierActif = getDernierEvenementActif(e);
		String codeDescription;
		String libelleDescription;
		if (iDesc > -1) {
			IDescription desc = listeDesc.get(iDesc);
			codeDescription = desc.getCode();
			libelleDescription = desc.getLibelle();
		} else {
			// SI l'event est clos : retrouve les infos depuis l'event actif
			if (e.isTermine() && dernierActif != null) {
				codeDescription = "#" + dernierActif.getValeurNature().getCode() + "#";
				libelleDescription = d.getValeur();
				Log.error("!!! erreur description nature impossible à trouver ! cloture " + d.getValeur());
			} else {
				Log.error("!!! erreur description nature impossible à trouver modification impossible" + d.getValeur());
				// This abort happens before any inactivation or insert.
				throw new RuntimeException();
			}
		}

		// Version reçue plus ancienne que la dernière version active ?
		boolean bVersionPlusAncienne = false;

		if (dernierActif != null) {
			// A version counts as older only when both update dates are positive. If either is 0,
			// the received version is treated as newer and the previous one is inactivated.
			bVersionPlusAncienne = (dernierActif.getDateMaj() > 0) && (e.getDateMaj() > 0)
					&& (e.getDateMaj() < dernierActif.getDateMaj());

			if (!bVersionPlusAncienne) {
				// Inactivation de la version précédente
				inactivationEvenement(e);
			}
		}
		Evenement premiereVersion = null;
		boolean creation = dernierActif == null;
		Map<String, byte[]> imagesExtraites = new HashMap<String, byte[]>();
		Map<String, Document> documentsExtraits = new HashMap<String, Document>();
		HashMap<String, String> m = Utils.convertirAttributsExtraireImage2(n, e, imagesExtraites, documentsExtraits);

		PrismCentralUser u = user.rechercheUtilisateurParLogin(e.getCodeUtilisateur());
		InfoTerritoire inf = getTerritoireEvenement(e, dernierActif, u, eas.getInfoTerritoire());
		e.setCei(inf.getCentre());
		e.setDistrict(inf.getDelegation());
		// Only keys already present in the attribute map are overwritten with the resolved
		// territory; no key is added.
		if (m.containsKey("centre") || m.containsKey("delegation")) {
			if (m.containsKey("centre")) {
				m.put("centre", inf.getCentre());
			}
			if (m.containsKey("delegation")) {
				m.put("delegation", inf.getDelegation());
			}
		}

		long vnm = recupVnmSuivant(dernierActif);
		PrismCentralUser createur = null;
		int contexteCreation = -1;
		if (!creation) {
			premiereVersion = getPremiereVersionEvenement(e);
			// Without a first version or its user code, the current user is the creator and
			// contexteCreation stays -1.
			if (premiereVersion == null || GLS.estVide(premiereVersion.getCodeUtilisateur())) {
				createur = u;
			} else {
				// Le créateur est l'utilisateur de la première version
				createur = referentiel.getUtilisateur(premiereVersion.getCodeUtilisateur());
				contexteCreation = e.getMainCourante().getCodeModuleMetier();
			}
		} else {
			createur = u;
			// contexteCreation stays -1 when the event has no main courante.
			if (e.getMainCourante() != null) {
				contexteCreation = e.getMainCourante().getCodeModuleMetier();
			}
		}
		// Alimentation des champs systèmes CFI, CAG et CCN
		miseAJourChampSystemeCfiEvenement(e, m, contexteCreation);
		miseAJourChampSystemeAgentsEvenement(e, m);
		miseAJourChampSystemeCcnEvenement(e, m, n);

		String codeEvenement;
		// With generated codes, a new event keeps a supplied code or gets a generated one. Later
		// versions always reuse the code of the last active version. Otherwise the reference id is
		// the code.
		if (referentiel.getConfiguration().getBoolean("genereCodeClair", false)) {
			if (creation) {
				// Si pas encore de code, on le génère
				if (GLS.estVide(e.getCodeEvenement())) {
					codeEvenement = genereCodeEvenement(e, inf);
				} else {
					codeEvenement = e.getCodeEvenement();
				}
			} else {
				codeEvenement = dernierActif.getCodeEvenement();
			}
		} else {
			codeEvenement = e.getIdReference();
		}

		// pour les logs et la base...
		e.setCodeEvenement(codeEvenement);

		// A type of 0 or less defaults to 1.
		if (e.getType() <= 0) {
			e.setType(1);
		}

		// Mise à jour du traité/terminé et du programmé
		if (!e.isTermine()) {
			// The exception is swallowed so that missing closure configuration leaves the traité
			// flag as received.
			try {

				int etatTraitement = MetierCommun.getEtatValeurOk(m, this.champsCloture, this.valeursCloture);
				if (etatTraitement != -1) {
					if (etatTraitement == 1) {
						e.setTraite(true);
						// gestion cloture définitive
						if (clotureDefinitiveActivee) {
							CommonProfilUtils.getInstance().init(u);
							// Termination only becomes true here when definitive closure is on and
							// the user's profile allows closing this nature.
							e.setTermine(CommonProfilUtils.getInstance().peutCloturerEvenement(n));
						}
						// forcément pas programmé si cloturé !
						e.setProgramme(false);

					} else {
						e.setTraite(false);
					}
				}
			} catch (Exception ex) {
				// si rien n'est configuré : rien à gérer...
			}

		} else {
			e.setTraite(true);
		}

		// When both settings exist, the result replaces any programmé value set above, including
		// the false set on closure.
		if (champsProgramme != null && valeursProgramme != null) {
			e.setProgramme(MetierCommun.estValeurOk(m, champsProgramme, valeursProgramme));
		}

		e.setUrgence(GLS.getInt(MetierCommun.estValeurOk(m, champsUrgence, valeursUrgence)));

		e.setkEventid((int) k_eventid);
		if (eas.isVnmSynchro()) {
			// In synchro mode the larger of the computed and the received version number wins.
			if (e.getNumVersion() > vnm) {
				vnm = e.getNumVersion();
			}
		} else {
			// An older version takes the number of the next version by update date, and that
			// version and the ones after it are shifted up.
			if (bVersionPlusAncienne) {
				Evenement eSuiv = getEvenementSuivantParDateMaj(e);
				if (eSuiv != null) {
					vnm = eSuiv.getNumVersion();
					// Incrémentation des versions suivantes :
					incrementeVNMEvenement(eSuiv);
				}
			}

		}
		e.setNumVersion((int) vnm);

		// Contrôle des dates de début et d'effet
		boolean majsta = miseAJourDateCreationEvenement(e, m);
		boolean majsto = miseAJourDateFinEvenement(e, m);

		long dateDebut;
		long dateFin;

		// DEBUT
		if (creation) {

			dateDebut = e.getDateCreation();
			// The default end is the start plus 720000 ms. For example, a start of 10:00:00 gives
			// an end of 10:12:00. An end equal to or before the start is replaced by this default.
			if (e.getDateFin() > 0 && e.getDateFin() > dateDebut) {
				dateFin = e.getDateFin();
			} else {
				// +12 min
				dateFin = e.getDateCreation() + 720000L;
			}

		} else if (e.isTermine()) {
			// l'évènement est une cloture on garde l'ancienne date de début
			dateDebut = dernierActif.getDateCreation();
			if (e.getDateFin() > 0) {
				dateFin = e.getDateFin();
			} else {
				// For a closure the end is taken from the first available value: the received end
				// date, then the update date, then the creation date, then the current time.
				if (e.getDateMaj() <= 0) {
					if (e.getDateCreation() > 0) {
						dateFin = e.getDateCreation();
					} else {
						dateFin = System.currentTimeMillis();
					}
				} else {
					dateFin = e.getDateMaj();
				}
			}
		} else {
			// Cas Date de début modifiée
			if (majsta) {
				dateDebut = e.getDateCreation();
			} else {
				dateDebut = dernierActif.getDateCreation();
			}
			/*
			 * Date de fin !
			 */
			if (majsto) {
				// Paramètre de fin sauf si incohérence
				if (e.getDateFin() > 0 && e.getDateFin() > dateDebut) {
					dateFin = e.getDateFin();
				} else {
					// Défaut
					dateFin = e.getDateCreation() + 720000L;
				}
			} else {
				// Calculée depuis la date de l'ancien
				dateFin = dernierActif.getDateCreation() + 720000L;

			}
		}
		// Calcul si prévisionnel ou non
		if (dateDebut > System.currentTimeMillis()) {
			e.setPrevisionnel(true);
		} else {
			e.setPrevisionnel(false);
		}
		Log.debug("DERNIER ACTIF " + dernierActif);

		// A failure to create the situation is only logged; the event insert still runs.
		try {
			Situation situation = new Situation(e.getIdSituation());
			creationSituation(situation, u);

		} catch (Exception ex) {
			Log.error(e);
		}

		// insertion
		boolean erreur = false;

		String projection = ConfigurationFactory.getInstance().get("bdd.projection");

		// There are 70 placeholders, and their order must match the index of each setter below.
		// Parameters 39 and 52 are wrapped in GeomFromText with the configured projection.
		String requete = "insert into evenement (K_EVENTID, DOB, SNM, ERF, FOREVENT, INP, MST, PHR, STA, STO, SUR, VNM, DATEXL01, DATEXL02, DATEXL03, DATEXL04, DATEXL05, DATEXL09, DATEXL11, DATEXL12, DATEXLTV, DATEXLOL, DATEXLOL1, DATEXLOT, LNP, NLQ, QUE, ARI, CFI, FIN, ETAT, VALOPE, VALOPEDATE, CAN, MCIG_ID, SOURCE, POSITIONNEMENT, ENVOIAUTO, COORDONNEES, POSITIONBRETELLE, EVENEMENTSERPE, MOT, PRDEB, PRFIN, DISTANCEPRDEB, DISTANCEPRFIN, TYPEEVENEMENT, SENS, ROUTE, APPEL, DONNEESCOMPLEMENTAIRES, LISTECOORDONNEES, CEI, DISTRICT, COMMUNE,COMMENTAIREINTERNE,departement,description,direction,nature,id_patrouille,lu,id_utilisateur,erreur,photos,code_evenement,adresse_debut,adresse_fin,programme,id_createur) "
				+ " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,GeomFromText(?,"
				+ projection + "),?,?,?,?,?,?,?,?,?,?,?,?,GeomFromText(?," + projection
				+ "),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			// K_EVENTID
			pstm.setLong(1, k_eventid);
			// DOB
			pstm.setString(2, e.getValeurNature().getCode());
			// SNM
			pstm.setString(3, e.getIdSituation());
			// ERF
			pstm.setString(4, e.getIdReference());
			// FOREVENT : prévisionnel
			if (e.isPrevisionnel()) {
				pstm.setString(5, "Y");
			} else {
				pstm.setString(5, "N");
			}
			// INP
			pstm.setTimestamp(6, new Timestamp(e.getDateMaj()));

			// MST
			pstm.setTimestamp(7, new Timestamp(System.currentTimeMillis()));

			// PHR
			pstm.setString(8, codeDescription);
			// STA
			pstm.setTimestamp(9, new Timestamp(dateDebut));
			// STO
			pstm.setTimestamp(10, new Timestamp(dateFin));
			// SUR : commentaire tronqué à la longueur maximale configurée
			String commentaire = getValeurAttribut(m, "commentaire", null);
			if (commentaire != null) {
				Extension config = referentiel.getConfiguration();
				int longueurMax = config.getInt("COMMENTAIRE_LONGUEUR_MAX", 350);
				// The comment is cut to longueurMax characters. With the default of 350, a
				// 400-character comment keeps its first 350 characters, and one of exactly 350 is
				// unchanged.
				if (commentaire.length() > longueurMax - 1) {
					commentaire = commentaire.substring(0, longueurMax);
				}
			}
			pstm.setString(11, commentaire);
			// VNM
			pstm.setLong(12, vnm);

			// DATEXL01
			pstm.setString(13, "-");
			// DATEXL02
			pstm.setString(14, "-");
			// DATEXL03
			pstm.setInt(15, 4);
			// DATEXL04
			pstm.setInt(16, -1);
			// DATEXL05
			pstm.setString(17, "-");
			// DATEXL09
			pstm.setInt(18, -1);
			// DATEXL11
			pstm.setInt(19, -1);
			// DATEXL12
			pstm.setInt(20, -1);
			// DATEXLTV
			pstm.setInt(21, 0);
			// DATEXLOL
			pstm.setString(22, "");
			// DATEXLOL1
			pstm.setString(23, "");
			// DATEXLOT
			pstm.setString(24, "");
			// LNP
			pstm.setString(25, l.getVoie());
			// NLQ
			pstm.setInt(26, GLS.getInt(l.isAccrochage()));
			// QUE
			pstm.setInt(27, l.getLongueur());

			// ARI
			pstm.setInt(28, e.getUrgence());

			// CFI
			pstm.setInt(29, contexteCreation);

			// FIN
			if (e.isTermine()) {
				pstm.setString(30, "Y");
			} else {
				pstm.setNull(30, java.sql.Types.VARCHAR);
			}
			// ETAT
			if (!bVersionPlusAncienne) {
				pstm.setInt(31, 1);
			} else {
				// version antérieure : pas active
				pstm.setInt(31, 0);

			}
			// VALOPE
			pstm.setInt(32, (e.isTraite()) ? 1 : 0);

			// VALOPEDATE : date de l'enregistrement de l'évènement
			pstm.setTimestamp(33, new Timestamp(System.currentTimeMillis()));

			// CAN
			if (e.isAnnule()) {
				pstm.setString(34, "Y");
			} else {
				pstm.setString(34, "N");
			}
			// MCIG_ID
			pstm.setString(35, e.getMainCourante().getId());
			// SOURCE
			pstm.setString(36, "");
			// POSITIONNEMENT
			pstm.setString(37, "t");
			// ENVOIAUTO
			pstm.setString(38, "0");
			// COORDONNEES

			if (l.getPositionDebut() != null) {
				pstm.setString(39,
						SQL.getGeometryPointUTM(l.getPositionDebut().getX(), l.getPositionDebut().getY(), l.getPositionDebut().getAltitude()));
			} else {
				// sans position : on reprend celle du dernier actif
				if (!creation && dernierActif.getLocalisation() != null
						&& dernierActif.getLocalisation().getPositionDebut() != null) {
					pstm.setString(39, SQL.getGeometryPointUTM(dernierActif.getLocalisation().getPositionDebut().getX(),
							dernierActif.getLocalisation().getPositionDebut().getY(),
							dernierActif.getLocalisation().getPositionDebut().getAltitude()));
				} else {
					pstm.setString(39, SQL.getGeometryPointUTM(0.0, 0.0));
				}
			}
			// POSITIONBRETELLE
			pstm.setInt(40, l.getPointParticulier());
			// EVENEMENTSERPE
			pstm.setInt(41, 1);
			// MOT
			pstm.setInt(42, 1);
			// PRDEB
			pstm.setString(43, LocalisantPr.toString(String.valueOf(l.getPrDebut()), l.getDeptDebut()));
			// PRFIN
			pstm.setString(44, LocalisantPr.toString(String.valueOf(l.getPrFin()), l.getDeptFin()));
			// DISTANCEPRDEB
			pstm.setInt(45, l.getAbsPrDebut());
			// DISTANCEPRFIN
			pstm.setInt(46, l.getAbsPrFin());
			// TYPEEVENEMENT
			pstm.setInt(47, e.getType());

			// SENS
			pstm.setInt(48, l.getSensPr());

			// ROUTE
			pstm.setString(49, l.getAxe());

			// APPEL
			pstm.setString(50, "");

			// DONNEESCOMPLEMENTAIRES
			pstm.setString(51, MetierCommun.getCaracteristiquesLocalisation(l));

			// LISTECOORDONNEES
			if (l.getX() == null || l.getX().length == 0) {
				pstm.setString(52, SQL.getGeometryLineUTM(new float[] { 0, 0 }, new float[] { 0, 0 }));

			} else if (l.getX().length == 1 || !MetierCommun.estLineaire(l)) {
				// localisation ponctuelle : ligne de deux points identiques
				pstm.setString(52,
						SQL.getGeometryLineUTM(new float[] { l.getX()[0], l.getX()[0] }, new float[] { l.getY()[0], l.getY()[0] }));
			} else {
				pstm.setString(52, SQL.getGeometryLineUTM(l.getX(), l.getY()));
			}

			// CEI
			pstm.setString(53, inf.getCentre());
			// DISTRICT
			pstm.setString(54, inf.getDelegation());
			// COMMUNE
			pstm.setString(55, l.getCommune());
			// COMMENTAIREINTERNE
			pstm.setString(56, GLS.getString(l.getDirection()));
			// departement : zone routière
			pstm.setString(57, ConfigurationFactory.getInstance().get("zoneroutiere"));
			// description
			pstm.setString(58, libelleDescription);
			// direction : complément de localisation
			pstm.setString(59, MetierCommun.getComplementLocalisation(l));
			// nature
			pstm.setString(60, e.getValeurNature().getCode());

			// id_patrouille
			pstm.setString(61, e.getMainCourante().getIdPatrouille());

			// lu
			pstm.setInt(62, (e.isLu()) ? 1 : 0);

			// id_utilisateur
			pstm.setInt(63, u.getId());
			// erreur
			pstm.setString(64, e.getErreur());

			// photos sans doublons
			List<String> photosUniques = (List<String>) e.getPhotos().stream().distinct().collect(Collectors.toList());
			pstm.setArray(65, connection.createArrayOf("text", photosUniques.toArray()));

			// code_evenement
			pstm.setString(66, codeEvenement);

			e.setCodeEvenement(codeEvenement);

			// adresses de la localisation
			pstm.setString(67, l.getAdresseDebut());
			pstm.setString(68, l.getAdresseFin());

			// programme
			if (e.isProgramme()) {
				pstm.setString(69, "1");
			} else {
				pstm.setString(69, "0");
			}

			// id_createur
			pstm.setInt(70, createur.getId());

			Log.debug("Insertion evenement requete " + pstm);

			// Attributes, images and documents are saved only after the event row is inserted. A
			// failure in any of them is logged like an insert failure.
			pstm.execute();
			miseAJourAttributsImageEvenement(e, m);

			sauvegardeAttributsEvenement(e, m);

			// Sauvegarde des photos
			sauvegardeAttributsImageEvenement(imagesExtraites);

			// pièces jointes
			sauvegardeAttributsDocumentEvenement(documentsExtraits);

		} catch (SQLException ex) {
			Log.error("", ex);
			erreur = true;
		} catch (Throwable ex) {
			Log.error("", ex);
			erreur = true;
		} finally {
			DAOUtil.close(connection, pstm);
		}

		// Création d'un commentaire pour le MCIG, sauf en cas d'erreur
		if (GLS.estVide(e.getErreur())) {
			try {
				mcig.ajouterCommentaire(e.getMainCourante(), genereCommentaire(e, dernierActif, premiereVersion, n));
			} catch (Exception exc) {
				// A failure to add the MCIG comment is only logged and does not propagate.
				Log.error(exc, exc);
			}
		}

	}

	private void miseAJourAttributsImageEvenement(Evenement e, HashMap<String, String> m) {
	}

	@Override
	/**
	 * Met à jour la géométrie, les PR et la commune de l'évènement
	 */
	public void miseAJourGeometryEvenement(Evenement evt) {

		String projection = ConfigurationFactory.getInstance().get("bdd.projection");

		Connection connection = null;
		PreparedStatement pstm = null;
		ValeurChampLocalisation l = evt.getLocalisation();
		String requete = "update evenement set QUE = ?,COORDONNEES=GeomFromText(?," + projection
				+ "), PRDEB=?, PRFIN=?, DISTANCEPRDEB=?, DISTANCEPRFIN=?,  SENS=?, ROUTE=?, LISTECOORDONNEES=GeomFromText(?," + projection
				+ "), COMMUNE=? where k_eventid = ?";
		// si position ou coordonnées nulles on ne fait rien
		if (l.getPositionDebut() == null || l.getX() == null || l.getX().length <= 0) {
			Log.error("coord null id " + evt.getkEventid());
			return;
		}
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setInt(1, l.getLongueur());
			pstm.setString(2, SQL.getGeometryPointUTM(l.getPositionDebut().getX(), l.getPositionDebut().getY(), l.getPositionDebut().getAltitude()));
			pstm.setString(3, LocalisantPr.toString(String.valueOf(l.getPrDebut()), l.getDeptDebut()));
			pstm.setString(4, LocalisantPr.toString(String.valueOf(l.getPrFin()), l.getDeptFin()));
			pstm.setInt(5, l.getAbsPrDebut());
			pstm.setInt(6, l.getAbsPrFin());
			pstm.setInt(7, l.getSensPr());
			pstm.setString(8, l.getAxe());

			// A single point is stored as a line through that point twice, matching the insert.
			if (l.getX().length == 1) {
				pstm.setString(9, SQL.getGeometryLineUTM(new float[] { l.getX()[0], l.getX()[0] }, new float[] { l.getY()[0], l.getY()[0] }));
			} else {
				pstm.setString(9, SQL.getGeometryLineUTM(l.getX(), l.getY()));
			}
			pstm.setString(10, l.getCommune());
			pstm.setLong(11, evt.getkEventid());
			pstm.execute();
		} catch (Exception e) {
			// Failures are logged with the event id and not rethrown.
			Log.error("coord err maj evt geom " + evt.getkEventid(), e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

	public InfoTerritoire getTerritoireEvenement(Evenement evenement, Evenement dernierActif, IUtilisateur utilisateur,
			InfoTerritoire infoTerritoire) {
		// on s'appuie sur la configuration du référentiel
		Extension config = referentiel.getConfiguration();
		// Interventions are included in territory determination unless the configuration sets this
		// flag.
		boolean exclureInterventions = config.getBoolean("determinationTerritoire.exclureIntervention", false);

		return getTerritoireEvenement(evenement, dernierActif, utilisateur, infoTerritoire, exclureInterventions);
	}

}
