/*
 * Moves road-segment condition records (barreaux) between partners and the central store and
 * exposes thin pass-throughs to the referential, admin, partner and mail services. Import reads
 * each partner's matching XML files, saves every barreau tagged with that partner's id, then
 * archives the file. Export loads all barreaux once, keeps per partner those passing
 * filtrerBarreau, and either posts one worst-CCH value per circuit over HTTP, builds a SERPEVH
 * document grouped by delegation or centre, or writes the partner's own XML format. FTP uploads of
 * the written directories follow, and Inforoute events take the same write-and-upload path without
 * filtering.
 */
package com.normetec.prismcentral.service;

import com.normetec.export.FileFilterBarreau;
import com.normetec.export.reader.BarreauxReaderXML;
import com.normetec.export.transfertFtp.FTPClientExample;
import com.normetec.export.writer.BarreauxWriterXML;
import com.normetec.export.writer.EvtWriterXML;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.echanges.AlerteRequete;
import com.normetec.prismcentral.DAO.IAdminDAO;
import com.normetec.prismcentral.DAO.IPartenaireDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IVhDAO;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.ComposantBean;
import com.normetec.prismcentral.beans.ComposantNatureCommunBean;
import com.normetec.prismcentral.beans.EvenementInforoute;
import com.normetec.prismcentral.beans.FiltreComposantNatureCommunBean;
import com.normetec.prismcentral.beans.ListeDestinataireMail;
import com.normetec.prismcentral.beans.NatureBean;
import com.normetec.prismcentral.beans.Partenaire;
import com.normetec.prismcentral.beans.Synthese;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.mail.MailService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import gls.outils.Util;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.jdom2.Element;

/**
 * Business service: import and export of road barriers and Inforoute events,
 * sending of barriers to a remote server, and delegating accessors to the DAO
 * and mail services.
 */
public class BusinessServiceDAO implements IBusinessService {

	/**
	 * Referential store: the full barreau list, circuits, the SERPEVH synthesis and the component
	 * and nature data; must be non-null before any of these methods runs.
	 */
	IReferentielDAO referentielDal;

	/**
	 * Admin store used for circuit creation, update and listing.
	 */
	IAdminDAO adminDal;

	/**
	 * Barreau store, written once per imported barreau.
	 */
	IVhDAO vhDal;

	/**
	 * Mail service behind alerte and both diffusionVH methods.
	 */
	MailService mailService;

	/**
	 * Partner store; each partner-list method and miseAjourPartenaire go through it.
	 */
	IPartenaireDAO partenaireDAO;

	/**
	 * Always returns true; a barreau that fails to save or a file that fails to move is only
	 * logged, and the loop goes on with the next one.
	 */
	public boolean importationBarreaux(List<Partenaire> partenairesATraiter) {
		for (Partenaire partenaire : partenairesATraiter) {
			// Makes sure the archive directory exists before any file is moved into it.
			if (!new File(partenaire.getRepArchivageImport()).exists())
				new File(partenaire.getRepArchivageImport()).mkdirs();

			File repertoire = new File(partenaire.getRepertoireReception());
			FileFilterBarreau filtreFichierPartenaire = new FileFilterBarreau(
					partenaire.getPattenFichierReception());
			// listFiles returns null when the reception directory is missing or cannot be read,
			// and the null check then skips this partner.
			File[] fichiers = repertoire.listFiles(filtreFichierPartenaire);
			if (fichiers != null)
				for (File f : fichiers) {
					// A reader is built per file from the partner's parameter string, so each
					// partner's files are parsed with that partner's field mapping.
					BarreauxReaderXML barreauReader = new BarreauxReaderXML(
							MapDescription
									.parse(partenaire.getParametres()));
					Log.debug("[PrismVHImport]fichier xml: " + f.getName());
					List<BarreauVH> barreaux = barreauReader
							.lireXML(partenaire.getRepertoireReception()
									+ "/" + f.getName());
					Log.debug("[PrismVHImport]barreaux " + barreaux.size());
					for (BarreauVH barreau : barreaux) {
						// Stamps the barreau with the importing partner's id; filtrerBarreau
						// compares this field with a partner's id to leave out barreaux that
						// partner updated.
						barreau.setMajIdPartenaire(Integer.valueOf(partenaire
								.getId()));
						Log.debug("[PrismVHImport]updateBarreauVH "
								+ barreau.toString());
						try {
							// The second argument is false for every imported barreau; a failure
							// on one barreau is logged and the remaining barreaux of the file are
							// still saved.
							vhDal.updateBarreauVH(barreau, false);
						} catch (Exception e) {
							Log.error("[PrismVHImport]", e);
						}
					}
					Path fromPath = f.toPath();
					Path toPath = new File(partenaire.getRepArchivageImport()
							+ "/" + f.getName()).toPath();

					try {
						// The file is moved only after all its barreaux were processed, so it is
						// not read again on the next run; REPLACE_EXISTING lets a file of the same
						// name overwrite an earlier archive.
						Files.move(fromPath, toPath,
								StandardCopyOption.REPLACE_EXISTING);
					} catch (IOException e) {

						Log.error("Impossible de déplacer le ficheir:"
								+ fromPath + " vers " + toPath);
						Log.error("", e);
					}
				}
		}
		return true;
	}

	/**
	 * On ne garde que les barreaux qui n'ont pas été mis à jour par le
	 * partenaire courant et qui ont une date MAJ postérieure à la date de
	 * dernier transfert, ou qui doivent être publiés
	 */
	private Vector<BarreauVH> filtrerBarreau(List<BarreauVH> barreaux,
			Partenaire partenaire) {
		// Kept when published; otherwise dropped if the partner made the last update (id not -1),
		// or if a last transfer date exists and neither majDate nor majDateServeur is after it.
		// Example: partner 5, barreau updated by 3 with majDate after dernierTransfert is kept;
		// the same barreau updated by 5 is dropped unless published. With no dernierTransfert the
		// date test short-circuits and is never evaluated.
		Vector<BarreauVH> barreauxAEnvoyer = new Vector<BarreauVH>();
		for (BarreauVH barreau : barreaux) {

			if (!(((barreau.getMajIdPartenaire() == Integer.parseInt(partenaire
					.getId())) && barreau.getMajIdPartenaire() != -1) || (partenaire
					.getDernierTransfert() != null && !barreau.getMajDate()
					.after(partenaire.getDernierTransfert()))
					&& !barreau.getMajDateServeur().after(
							partenaire.getDernierTransfert()))
					|| (barreau.isPublie()))
				barreauxAEnvoyer.add(barreau);
		}
		return barreauxAEnvoyer;
	}

	/**
	 * Sends one POST per entry; the first failure returns false at once and the later entries are
	 * not sent.
	 */
	protected boolean sendVHGeoSIGWeb(Partenaire partenaire,
			Vector<BarreauVH> barreauxAEnvoyer) {
		for (BarreauVH barreauVH : barreauxAEnvoyer) {

			HttpURLConnection httpCon = null;
			try {
				StringBuffer sb = new StringBuffer();
				// Port 443 selects https and any other value selects http. A set port other than
				// 80 and 443 is written into the URL.
				if (partenaire.getPortServeur() == 443)
					sb.append("https://");
				else
					sb.append("http://");
				sb.append(partenaire.getNomServeur());
				if (partenaire.getPortServeur() > 0 && partenaire.getPortServeur() != 80 && partenaire.getPortServeur() != 443)
					sb.append(":").append(partenaire.getPortServeur());
				sb.append(partenaire.getCheminServeur());
				Log.debug(sb.toString());
				URL url = new URL(sb.toString());
				httpCon = (HttpURLConnection) url.openConnection();
				httpCon.setDoOutput(true);
				httpCon.setRequestProperty("Content-Type", "application/json");
				httpCon.setRequestMethod("POST");

				// The three placeholder words in this JSON template are replaced by the partner
				// login, the barreau circuit and its CCH, in that order.
				String postData = "{\"client_id\": \"testid\",\"code\": \"troncon1\", \"value\": \"CCH\"}";
				postData = postData.replaceAll("testid", partenaire.getLogin());
				postData = postData.replaceAll("troncon1",
						barreauVH.getCircuit());
				postData = postData.replaceAll("CCH", barreauVH.getCch());
				Log.debug("postData=" + postData);
				// Content-Length is taken from the UTF-8 byte count, which differs from the
				// character count when values hold non-ASCII characters.
				byte[] postDataBytes = postData.getBytes("UTF-8");
				httpCon.setRequestProperty("Content-Length",
						String.valueOf(postDataBytes.length));
				// Try-with-resources closes the body stream before the response is read.
				try (OutputStream os = httpCon.getOutputStream()) {
					os.write(postDataBytes);
				}
				httpCon.connect();

				// A 4xx or 5xx status, or an exception, makes the method return false.
				int statusCode = httpCon.getResponseCode();
				Log.debug("StatusCode = " + statusCode);
				if (statusCode >= 400) {
					Log.error("Erreur envoi, StatusCode = " + statusCode);
					return false;
				}
				Log.debug(httpCon.getResponseMessage());
			} catch (MalformedURLException e) {
				Log.error("Erreur envoi", e);
				return false;
			} catch (IOException e) {
				Log.error("Erreur envoi", e);
				return false;
			} catch (Exception e) {

				Log.error("Erreur envoi", e);
				return false;
			} finally {
				// Runs on every path, including the early returns, so each connection is released.
				if (httpCon != null)
					httpCon.disconnect();
			}
		}
		return true;
	}

	public boolean exportationBarreaux(List<Partenaire> partenairesExternes,
			List<Partenaire> partenairesATraiter) {
		// Only a failed WS_CD19 send sets this to false; the other formats and the FTP step never
		// change it.
		boolean traitement = true;

		if (partenairesATraiter != null && partenairesATraiter.size() > 0) {

			// Loaded once for all partners, so each partner is filtered from the same list.
			List<BarreauVH> barreaux = referentielDal.getBarreauxVH();
			Log.debug("Nombre de barreaux total: " + barreaux.size());

			// Read once and passed to every SERPEVH centre or delegation element.
			boolean commentairesSansSautLigne = getConfiguration().getBoolean(
					"vh.commenaires.sanssautligne", false);

			for (Partenaire partenaire : partenairesATraiter) {
				BarreauxWriterXML barreaWriter = new BarreauxWriterXML(
						MapDescription.parse(partenaire.getParametres()));
				Log.debug("[" + partenaire.getLibelle()
						+ "]Traitement en cours");

				Vector<BarreauVH> barreauxAEnvoyer = filtrerBarreau(barreaux,
						partenaire);
				Log.debug("[Barreaux filtrés]" + barreauxAEnvoyer.size());
				if (barreauxAEnvoyer.size() > 0) {

					if ("WS_CD19".equals(partenaire.getFormatEchange())) {
						Vector<BarreauVH> barreauxAEnvoyerBis = new Vector<BarreauVH>();
						// Keys are the circuits of the filtered barreaux; each starts at NR and is
						// raised to the highest CCH found.
						HashMap<String, ConstantesPrismCommun.EnumVHTypeCCH> circuits = new HashMap<>();
						for (BarreauVH barreau : barreauxAEnvoyer) {
							circuits.put(barreau.getCircuit(), ConstantesPrismCommun.EnumVHTypeCCH.NR);
						}
						if (circuits.size() > 0) {
							// on retient pour chaque circuit la CCH la plus élevée de ses barreaux
							for (BarreauVH barreauVH : barreaux) {
								if (circuits.get(barreauVH.getCircuit()) != null) {
									ConstantesPrismCommun.EnumVHTypeCCH cchActuelle;
									try {
										cchActuelle = circuits.get(barreauVH
												.getCircuit());
										ConstantesPrismCommun.EnumVHTypeCCH cch = ConstantesPrismCommun.EnumVHTypeCCH
												.valueOf(barreauVH.getCch());

										switch (cchActuelle) {
										case NR:
											circuits.put(
													barreauVH.getCircuit(),
													cch);
											cchActuelle = cch;
											break;
										case C1:
											if (cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C2)
													|| cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C3)
													|| cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C4)) {
												circuits.put(
														barreauVH.getCircuit(),
														cch);
												cchActuelle = cch;
											}
											break;
										case C2:
											if (cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C3)
													|| cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C4)) {
												circuits.put(
														barreauVH.getCircuit(),
														cch);
												cchActuelle = cch;
											}
											break;
										case C3:
											if (cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C4)) {
												circuits.put(
														barreauVH.getCircuit(),
														cch);
												cchActuelle = cch;
											}
											break;
										default:
											break;
										}
									} catch (Exception e) {
										Log.error("Erreur calcul cch", e);
									}
								}
							}
							for (String circuit : circuits.keySet()) {
								// Circuit keys must parse as Long; the record sent carries the
								// circuit's name from the referential in place of its key.
								Circuit circuitRef = referentielDal
										.getCircuitDirect(Long
												.valueOf(circuit));
								BarreauVH barreauVHTemp = new BarreauVH();
								barreauVHTemp.setCircuit(circuitRef.getNom());
								barreauVHTemp.setCch(circuits.get(circuit)
										.getValue());
								barreauxAEnvoyerBis.add(barreauVHTemp);
							}
							// Barreaux are unpublished only after every circuit value was posted;
							// on failure they stay published and pass filtrerBarreau again next
							// run.
							if (!sendVHGeoSIGWeb(partenaire, barreauxAEnvoyerBis)) {
								traitement = false;
							}
							else
							{
								//on dépublie les barreaux envoyés
								depublierBarreauxVH(barreauxAEnvoyer);
							}
						}
					} else if ("XML_SERPEVH".equals(partenaire.getFormatEchange())) {
						boolean selectionBarreauxParDelegation = false;
						try {
							// Defaults to true both when the key is absent and when the lookup
							// throws.
							selectionBarreauxParDelegation = ConfigurationFactory
									.getInstance()
									.getBoolean(
											"vh.barreauxvh.delegation",
											true);
						} catch (Exception e) {
							selectionBarreauxParDelegation = true;
						}
						Synthese synthese = referentielDal
								.getSyntheseVH(ConfigurationFactory
										.getInstance().get("zoneroutiere"));

						BarreauxWriterXML barreauxWriter = new BarreauxWriterXML();

						// construction du xml
						Element racine = barreauxWriter.genererXMLSerpeVH();
						String nomZone = null;
						// Falls back to the general zoneroutiere value when the SERPEVH-specific
						// key cannot be read.
						try {
							nomZone = ConfigurationFactory.getInstance().get(
									"zoneroutiere.serpevh");
						} catch (Exception e) {
							nomZone = ConfigurationFactory.getInstance().get(
									"zoneroutiere");
						}
						Element dir = barreauxWriter
								.genererXMLDirSerpeVH(
										nomZone,
										synthese.getCommentaire());
						racine.addContent(dir);
						Log.debug("transmettreBarreauxSerpeVH : Envoi des barreaux é TIPI VH "
								+ selectionBarreauxParDelegation);
						List<Delegation> listeDelegations = getDelegationsActives();
						// Barreaux whose delegation or centre matches no active delegation or
						// centre are left out of the document, and groups with no barreau add no
						// element.
						for (Delegation delegation : listeDelegations) {
							// True groups by barreau delegation name; false groups by the centre
							// names under each delegation, skipping delegations without centres.
							if (selectionBarreauxParDelegation) {
								List<BarreauVH> listeBarreauxMaj = new ArrayList<BarreauVH>();
								for (BarreauVH barreauVH : barreauxAEnvoyer) {
									if (delegation.getNom().equals(
											barreauVH.getDelegation())) {
										listeBarreauxMaj.add(barreauVH);
									}
								}
								if (listeBarreauxMaj.size() > 0) {
									dir.addContent(barreauxWriter
											.genererXMLCentreSerpeVH(
													delegation.getNom(),
													listeBarreauxMaj,
													commentairesSansSautLigne));
								}
							} else {
								if (delegation.getCentres() != null
										&& delegation.getCentres().size() > 0) {
									for (Centre centre : delegation
											.getCentres()) {
										List<BarreauVH> listeBarreauxMaj = new ArrayList<BarreauVH>();
										for (BarreauVH barreauVH : barreauxAEnvoyer) {
											if (centre.getNom().equals(
													barreauVH.getCentre())) {
												listeBarreauxMaj.add(barreauVH);
											}
										}
										if (listeBarreauxMaj.size() > 0) {
											dir.addContent(barreauxWriter
													.genererXMLCentreSerpeVH(
															centre.getNom(),
															listeBarreauxMaj,
															commentairesSansSautLigne));
										}
									}
								}
							}
						}
						// Both target directories are created before the two writes that follow.
						if (!new File(partenaire.getCheminServeur()).exists())
							new File(partenaire.getCheminServeur()).mkdirs();

						if (!new File(partenaire.getRepArchivage()).exists())
							new File(partenaire.getRepArchivage()).mkdirs();

						// The same document is written under cheminServeur and again under
						// repArchivage as a copy with a date and time prefix.
						barreauxWriter.writeXmlFile(partenaire
								.getCheminServeur()
								+ Util.getFilePattern(
										partenaire.getPatternFichier(), "", "",
										"", 0));
						barreauxWriter.writeXmlFile(partenaire
								.getRepArchivage()
								+ Util.getFilePattern(
										"[AAAA][MM][JJ]_[HH][mm][ss][SSS]_" + partenaire.getPatternFichier(), "", "",
										"", 0));
					} else {
						// Other formats serialize the filtered barreaux with the writer built from
						// the partner's parameters, then write the same two files as the SERPEVH
						// branch.
						barreaWriter.genererXML(barreauxAEnvoyer);
						if (!new File(partenaire.getCheminServeur()).exists())
							new File(partenaire.getCheminServeur()).mkdirs();

						if (!new File(partenaire.getRepArchivage()).exists())
							new File(partenaire.getRepArchivage()).mkdirs();

						barreaWriter.writeXmlFile(partenaire
								.getCheminServeur()
								+ Util.getFilePattern(
										partenaire.getPatternFichier(), "", "",
										"", 0));
						barreaWriter.writeXmlFile(partenaire
								.getRepArchivage()
								+ Util.getFilePattern(
										"[AAAA][MM][JJ]_[HH][mm][ss][SSS]_" + partenaire.getPatternFichier(), "", "",
										"", 0));
					}
				}

				Log.debug("[" + partenaire.getLibelle()
						+ "]Traitement terminé");
			}
		}

		// Runs even when partenairesATraiter is null or empty; WS_CD19 partners and those whose
		// emission type is NON get no upload.
		for (Partenaire partenaire : partenairesExternes) {
			if (!"WS_CD19".equals(partenaire.getFormatEchange())
					&& !partenaire.getTypeEmission().equals(
							Partenaire.EnumTypeEmission.NON)) {
				FTPClientExample ftp = new FTPClientExample();
				try {
					// Uploads from the partner's cheminServeur, where the export step wrote its
					// file; an upload error is logged and does not alter the result.
					ftp.ftpSend(partenaire.getCheminServeur(),
							partenaire.getRepDepotFtp(),
							partenaire.getFtpExtensionTemporaire(),
							partenaire.getNomServeur(),
							partenaire.getPortServeur(),
							partenaire.getLogin(),
							partenaire.getPassword(),
							partenaire.getModeConnexion(),
							partenaire.getModeTransfert());
				} catch (Exception e) {
					Log.error("Renommage en erreur ", e);
				}
			}
		}

		return traitement;
	}

	/**
	 * Always returns true; evtsInforoute must be non-null whenever partenairesATraiter is
	 * non-empty, because its size is read there.
	 */
	public boolean exportationEvenementsInforoute(
			List<Partenaire> partenairesExternes,
			List<Partenaire> partenairesATraiter,
			List<EvenementInforoute> evtsInforoute) {
		boolean traitement = true;

		if (partenairesATraiter != null && partenairesATraiter.size() > 0) {

			Log.debug("Nombre d'évènements total: " + evtsInforoute.size());

			for (Partenaire partenaire : partenairesATraiter) {
				EvtWriterXML evtsWriter = new EvtWriterXML(
						MapDescription.parse(partenaire.getParametres()));
				Log.debug("[" + partenaire.getLibelle()
						+ "]Traitement en cours");

				// Every partner receives the complete event list, with no per-partner filtering;
				// an empty list writes no file.
				if (evtsInforoute.size() > 0) {
					evtsWriter.genererXML(evtsInforoute);
					if (!new File(partenaire.getCheminServeur()).exists())
						new File(partenaire.getCheminServeur()).mkdirs();

					if (!new File(partenaire.getRepArchivage()).exists())
						new File(partenaire.getRepArchivage()).mkdirs();

					evtsWriter.writeXmlFile(partenaire.getCheminServeur()
							+ Util.getFilePattern(
									partenaire.getPatternFichier(), "", "", "",
									0));
					evtsWriter.writeXmlFile(partenaire.getRepArchivage()
							+ Util.getFilePattern(
									"[AAAA][MM][JJ]_[HH][mm][ss][SSS]_" + partenaire.getPatternFichier(), "", "", "",
									0));
				}

				Log.debug("[" + partenaire.getLibelle()
						+ "]Traitement terminé");
			}
		}

		// Unlike the barreau export, every external partner gets an upload, with no format or
		// emission-type check.
		for (Partenaire partenaire : partenairesExternes) {
			FTPClientExample ftp = new FTPClientExample();
			try {
				ftp.ftpSend(partenaire.getCheminServeur(),
						partenaire.getRepDepotFtp(),
						partenaire.getFtpExtensionTemporaire(),
						partenaire.getNomServeur(),
						partenaire.getPortServeur(), partenaire.getLogin(),
						partenaire.getPassword(),
						partenaire.getModeConnexion(),
						partenaire.getModeTransfert());
			} catch (Exception e) {
				Log.error("Renommage en erreur ", e);
			}
		}

		return traitement;
	}

	public List<Partenaire> getListePartenaire() throws SQLException {
		// Passes -1 as the type argument of the same DAO query used by the typed overload.
		return partenaireDAO.getListePartenaire(-1);
	}

	public List<Partenaire> getListePartenaire(int type) throws SQLException {
		return partenaireDAO.getListePartenaire(type);
	}

	public List<Partenaire> getListePartenaireExportEvenement(String nature)
			throws SQLException {
		return partenaireDAO.getListePartenaireExportEvenement(nature);
	}

	public List<Partenaire> getListePartenaireExportEvenementAxione(
			String nature) throws SQLException {
		return partenaireDAO.getListePartenaireExportEvenementAxione(nature);
	}

	public Partenaire getPartenaireSERPEVH() throws SQLException {
		return partenaireDAO.getPartenaireSERPEVH();
	}

	@Override
	public void miseAjourPartenaire(Partenaire partenaire,
			Date dateIterationCourante) {
		// A database error is logged and swallowed, so the caller gets no sign that the partner
		// was not updated.
		try {
			partenaireDAO.miseAjourPartenaire(partenaire, dateIterationCourante);
		} catch (SQLException e) {
			Log.error("miseAjourPartenaire", e);
		}
	}

	public List<ModuleMetier> getListeModulesMetiers() {
		return referentielDal.getListeModulesMetiers();
	}

	public Map<String, String> getMapTypeComposants() {
		return referentielDal.getMapTypeComposants();
	}
	
	public Map<String, String> getMapCorrespondanceComposantsChamp() {
		return referentielDal.getMapCorrespondanceComposantChamp();
	}

	public void creerCircuit(Circuit v) {
		adminDal.creerCircuit(v);

	}

	public void updateCircuit(Circuit v) {
		// Circuit sections are updated in the referential before the circuit record in the admin
		// store.
		referentielDal.updateTronconCircuit(v);
		adminDal.updateCircuit(v);
	}

	/**
	 * Returns the mail service's result unchanged.
	 */
	public boolean alerte(AlerteRequete req) {

		return mailService.alerte(req);
	}

	public List<Circuit> getListeCircuits() {

		return adminDal.getListeCircuits();
	}

	/**
	 * Both diffusionVH overloads forward to the mail service with no processing of their own.
	 */
	public void diffusionVH() {
		mailService.diffusionVH();

	}

	public void diffusionVH(String object, String message,
			ListeDestinataireMail liste) {
		mailService.diffusionVH(object, message, liste);

	}

	/**
	 * The component, nature and circuit methods from here on return or forward the DAO results
	 * without change.
	 */
	public Map<String, ComposantBean> getMapComposants() {
		return referentielDal.getMapComposants();
	}

	public Map<String, ComposantBean> getMapComposantsUtilises() {
		return referentielDal.getMapComposantsUtilises();
	}

	public boolean updateComposantFromNature(NatureBean n,
			ComposantNatureCommunBean c) {

		return referentielDal.UpdateComposantFromNature(n, c);
	}

	public boolean deleteComposantFromNature(NatureBean n,
			ComposantNatureCommunBean o) {

		return referentielDal.DeleteComposantFromNature(n, o);
	}

	public boolean createComposantFromNature(NatureBean object,
			ComposantNatureCommunBean c) {
		return referentielDal.CreateComposantFromNature(object, c);
	}

	public List<NatureBean> getListeNaturePerso(boolean withZoneRoutiere) {
		return referentielDal.getListeNaturePerso(withZoneRoutiere);
	}

	public List<ComposantBean> getListComposants(boolean withZoneRoutiere) {
		return referentielDal.getListComposants(withZoneRoutiere);
	}

	public List<ComposantNatureCommunBean> getListComposantsCommun(
			FiltreComposantNatureCommunBean filtre) {
		return referentielDal.getListComposantsCommun(filtre);
	}

	public List<ComposantNatureCommunBean> getListComposantsNature(
			FiltreComposantNatureCommunBean filtre) {
		return referentielDal.getListComposantsNature(filtre);
	}

	public boolean creerNatureBean(NatureBean nature) {
		return referentielDal.creerNatureBean(nature);
	}

	public boolean updateNatureBean(NatureBean nature) {
		return referentielDal.updateNatureBean(nature);
	}

}
