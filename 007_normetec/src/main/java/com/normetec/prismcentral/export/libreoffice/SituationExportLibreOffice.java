package com.normetec.prismcentral.export.libreoffice;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampChoixImage;
import com.normetec.prismandroid.model.evenements.champs.ChampEntier;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.model.evenements.champs.IComposantFactory;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentral.export.i18n.ReportI18n;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismcentralvaadin.config.PrismConfigurationError;

import gls.outils.GLS;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import net.sf.jooreports.templates.DocumentTemplate;
import net.sf.jooreports.templates.DocumentTemplateException;
import net.sf.jooreports.templates.DocumentTemplateFactory;
import net.sf.jooreports.templates.image.FileImageSource;
import net.sf.jooreports.templates.image.ImageSource;
import net.sf.jooreports.templates.image.RenderedImageSource;

/**
 * Générateur de la fiche evenement
 */
public class SituationExportLibreOffice {
	private DateFormat dateFormat;
	private DateFormat heureFormat;
	private File basedir;
	private boolean indatabase;
	private IBusinessService service;

	/**
	 * The settings are read once here; the date and time formats use the locale from
	 * "report.lang".
	 */
	public SituationExportLibreOffice(IBusinessService service) {
		this.service = service;
		Locale locale = new Locale(ConfigurationFactory
				.getInstance().get("report.lang"));
		dateFormat = new SimpleDateFormat(ReportI18n.getString("format.date"), locale);
		heureFormat = new SimpleDateFormat(ReportI18n.getString("format.heure"), locale);
		basedir = new File(ConfigurationFactory.getInstance().get(
				"photo.repertoire"));
		indatabase = Boolean.parseBoolean(ConfigurationFactory.getInstance()
				.get("photo.usedatabase"));
	}

	/**
	 * Génère l'export des fiches
	 * 
	 * @param situations
	 *            la liste de situations à exporter
	 * @param format
	 *            le format de sortie
	 * @param user
	 *            notre utilisateur.
	 * @param criteres
	 *            les critères de sélection (clé, valeur)
	 * @return le flux du document généré
	 * @throws IOException
	 * @throws DocumentTemplateException
	 */
	public InputStream generate(List<Situation> situations, String format,
			PrismCentralUser user, List<String[]> criteres)
			throws IOException, DocumentTemplateException {
		File templateFile = new File(ConfigurationFactory
				.getInstance().get("report.ficheevt.template"));
		String typeFiche = ConfigurationFactory
				.getInstance().get("report.ficheevt.type");
		if (GLS.estVide(typeFiche)) {
			typeFiche = "base";
		}

		DocumentTemplateFactory documentTemplateFactory = new DocumentTemplateFactory();
		DocumentTemplate template = documentTemplateFactory
				.getTemplate(templateFile);
		// On génère notre document ODT dans un fichier temporaire

		File outfile = File.createTempFile("export", ".odt");
		BufferedOutputStream stream = new BufferedOutputStream(
				new FileOutputStream(outfile));
		try {
			// Assemblage du dictionnaire d'objet pour la génération du document
			Map<String, Object> map = getMap(situations, user, criteres, typeFiche);

			// The stream is flushed and closed before the file is converted or reopened, so both work
			// on the whole document.
			template.createDocument(map, stream);
			stream.flush();
		} finally {
			stream.close();
		}

		File finalFile;
		// An ODT request returns the generated file as is; any other format goes through
		// DocumentConverter.
		if (IExportService.FORMATS.estODT(format)) {
			// Pas de conversion si on veut un document odt
			finalFile = outfile;
		} else {
			// Conversion du fichier ODT pour le format demandé
			// The converted file is always a new file, so the ODT is removed whether or not the
			// conversion succeeds.
			try {
				finalFile = DocumentConverter.convert(outfile,
						IExportService.FORMATS.getExtension(format));
			} finally {
				outfile.delete();
			}
		}

		// The caller owns this stream and must close it; closing it deletes the file.
		BufferedInputStream reponse = new BufferedInputStream(
				Files.newInputStream(finalFile.toPath(), StandardOpenOption.DELETE_ON_CLOSE));
		return reponse;
	}

	@SuppressWarnings("deprecation")
	private Map<String, Object> getMap(List<Situation> situations,
			PrismCentralUser user, List<String[]> criteres, String typeFiche) {
		Map<String, Nature> natures = service.getNatures();
		// This factory is what getView uses below to turn each field into the text shown in the
		// report.
		IComposantFactory factory = new ReportComposantFactory();
		Map<String, Object> root = new HashMap<String, Object>();

		// Rappel du nom de l'utilisateur.
		if (user != null) {
			root.put("username", user.getNom());
		}

		// Liste des critères de sélection
		if (criteres != null) {
			List<Object> criteresList = new ArrayList<Object>();
			for (String[] critere : criteres) {
				Map<String, Object> critereMap = new HashMap<String, Object>();
				// Each criterion must hold at least two entries, key first and value second.
				critereMap.put("cle", critere[0]);
				critereMap.put("valeur", critere[1]);
				criteresList.add(critereMap);
			}
			root.put("criteres", criteresList);
		}

		// The date and time both come from one instant, so they always agree.
		Date d = new Date();
		root.put("date", dateFormat.format(d));
		root.put("heure", heureFormat.format(d));

		// On parcourt les situations retournées par la recherche
		List<Object> list = new ArrayList<Object>();
		// Events are added to this list after it is placed in the root map, which holds that same
		// list.
		root.put("evts", list);

		// Costs add up over all events of all situations. Only ChampEntier fields named cout1,
		// cout2 or cout3 count, and "couttotal" is their sum, e.g. 10 + 5 + 0 = 15.
		int cout1 = 0;
		int cout2 = 0;
		int cout3 = 0;

		for (int i = 0; i < situations.size(); i++) {
			Situation situation = situations.get(i);
			for (int y = 0; y < situation.getEvenements().size(); y++) {

				// On garde des copies des champs et des valeurs afin de ne pas
				// modifier les originaux
				Evenement evenement = situation.getEvenements().get(y);
				// Each event gets its own deep copy of the shared nature, so loading this event's
				// values never changes the map from the service or leaks into the next event.
				Nature n = DeepCopy.copy(natures.get(evenement.getValeurNature()
						.getCode()));
				// On charge les valeurs présentes dans l'evenement
				n.chargerValeurs(evenement.getValeurNature());

				Map<String, Object> mapEvenement = new HashMap<String, Object>();
				mapEvenement.put("nature", n.getLabel());
				mapEvenement.put("date",
						dateFormat.format(new Date(evenement.getDateCreation())));
				mapEvenement.put("heure",
						heureFormat.format(new Date(evenement.getDateCreation())));

				// An event counts as updated whenever its update date differs from its creation
				// date; otherwise only creation details are filled.
				boolean modification = (evenement.getDateCreation() != evenement
						.getDateMaj());
				// Traitement de la partie affichage des mises à jour de l'événement par la récupération de la
				// création et des mises à jour de l'événement.
				// Date de création si l'ojet a été mis à jour
				if (modification) {
					mapEvenement.put("datemaj",
							dateFormat.format(new Date(evenement.getDateMaj())));
					mapEvenement.put("heuremaj",
							heureFormat.format(new Date(evenement.getDateMaj())));
					// Creator details come from the first version of the event; they are set only
					// when that lookup returns at least one situation with at least one event.
					List<Situation> l = service
							.getEvenements(
									IBusinessService.EvenementFiltre.getPremiereVersion(evenement
											.getIdSituation(), evenement
											.getIdReference()), null);
					
					if(l != null && !l.isEmpty() && !l.get(0).getEvenements().isEmpty()){
						Evenement premiereVersion = l.get(0).getEvenements()
								.get(0);
						if (premiereVersion != null) {
							mapEvenement.put("codeutilisateurcreation",
									premiereVersion.getCodeUtilisateur());
							mapEvenement
									.put("nomutilisateurcreation", service
											.getUtilisateur(
													premiereVersion
															.getCodeUtilisateur())
											.getNom());
						}
					}
					mapEvenement.put("codeutilisateur",
							evenement.getCodeUtilisateur());
					mapEvenement.put("nomutilisateur", service.getUtilisateur(
							evenement.getCodeUtilisateur()).getNom());
					// The event code is padded as " - code " when enabled, and set to an empty
					// string otherwise, so the key is always present.
					if (service.getConfiguration().getBoolean(
							"afficheIdEvenement", false)) {
						mapEvenement.put("codeEvenement",
								" - " + evenement.getCodeEvenement() + " ");
					} else {
						mapEvenement.put("codeEvenement", "");
					}
					if (evenement.isTermine()) {
						mapEvenement.put("derniereAction", ReportI18n
								.getString("report.evenement.cloture"));
					} else if (evenement.isProgramme()) {
						mapEvenement.put("derniereAction", ReportI18n
								.getString("report.evenement.programme"));
					} else {
						mapEvenement.put("derniereAction", ReportI18n
								.getString("report.evenement.modifie"));
					}
					mapEvenement.put("premiereAction",
							ReportI18n.getString("report.evenement.cree"));

				} else { // Evenement créé et jamais mis à jour depuis
					if (service.getConfiguration().getBoolean(
							"afficheIdEvenement", false)) {
						mapEvenement.put("codeEvenement",
								" - " + evenement.getCodeEvenement() + " ");
					} else {
						mapEvenement.put("codeEvenement", "");
					}
					// Identité de l'utilisateur
					mapEvenement.put("codeutilisateurcreation",
							evenement.getCodeUtilisateur());
					mapEvenement.put("nomutilisateurcreation", service
							.getUtilisateur(evenement.getCodeUtilisateur())
							.getNom());
					if (evenement.isTermine()) {
						mapEvenement.put("premiereAction", ReportI18n
								.getString("report.evenement.creecloture"));
					} else if (evenement.isProgramme()) {
						mapEvenement.put("premiereAction", ReportI18n
								.getString("report.evenement.creeprogramme"));
					} else {
						mapEvenement.put("premiereAction",
								ReportI18n.getString("report.evenement.cree"));
					}
				}
				// The state label depends only on the closed and scheduled flags, whether or not
				// the event was updated.
				if (evenement.isTermine()) {
					mapEvenement.put("etatEvenement", ReportI18n
							.getString("report.evenement.etatcloture"));
				} else if (evenement.isProgramme()) {
					mapEvenement.put("etatEvenement", ReportI18n
							.getString("report.evenement.etatprogramme"));
				} else {
					mapEvenement.put("etatEvenement", ReportI18n
							.getString("report.evenement.etatencours"));
				}

				// Mise en forme des informations/champs de type évenement
				Map<String, Champ> champsMap = MetierCommun.getChamps(n
						.getChamps());
				List<Champ> champs = MetierCommun.getChampsFiltresTest(n
						.getChamps(),
						champsMap);
				List<Object> champsList = new ArrayList<Object>();

				// "base" is also the type used when "report.ficheevt.type" is empty.
				if (typeFiche.equals("base")) {
					// Fiche standard
					// Pour chaque champ de la fiche...
					for (Champ c : champs) {
						String value = (String) c.getView(factory);
						// Empty values are left out of the list, but the cost checks below still
						// run for that field.
						if (!GLS.estVide(value)) {
							Map<String, String> champMap = new HashMap<String, String>();
							champMap.put("name", getLibelleChamp(c));
							champMap.put("value", value == null ? "" : value);
							champsList.add(champMap);
						}

						if (c.getNom().equals("cout1")
								&& c instanceof ChampEntier) {
							cout1 += ((ChampEntier) c).getValeur();
						}
						if (c.getNom().equals("cout2")
								&& c instanceof ChampEntier) {
							cout2 += ((ChampEntier) c).getValeur();
						}
						if (c.getNom().equals("cout3")
								&& c instanceof ChampEntier) {
							cout3 += ((ChampEntier) c).getValeur();
						}
					}
				} else {
					// Autre type de fiche : localisation et commentaire à part
					// Pour chaque champ de la fiche...
					for (Champ c : champs) {
						String value = (String) c.getView(factory);

						// On stocke la localisation hors de la liste des
						// champs
						if (c instanceof ChampLocalisation) {
							// The location is stored even when its text is empty.
							mapEvenement.put("localisation", value);
						}
						// On stocke le commentaire hors de la liste des champs
						else if (!GLS.estVide(c.getLibelle())
								&& c.getLibelle().equals("Commentaire")) {
							mapEvenement.put("commentaire", value);
						} else {
							if (!GLS.estVide(value)) {
								Map<String, String> champMap = new HashMap<String, String>();
								champMap.put("name", c.getLibelle());
								champMap.put("value", value == null ? ""
										: value);
								champsList.add(champMap);
							}

							// In this layout the location and comment fields are never added to
							// the costs.
							if (c.getNom().equals("cout1")
									&& c instanceof ChampEntier) {
								cout1 += ((ChampEntier) c).getValeur();
							}
							if (c.getNom().equals("cout2")
									&& c instanceof ChampEntier) {
								cout2 += ((ChampEntier) c).getValeur();
							}
							if (c.getNom().equals("cout3")
									&& c instanceof ChampEntier) {
								cout3 += ((ChampEntier) c).getValeur();
							}
						}
					}
				}

				mapEvenement.put("champs", champsList);
				list.add(mapEvenement);

				// On charge les images
				File dir = new File(basedir, evenement.getIdSituation()
						+ File.separator + evenement.getIdReference());
				List<ImageSource> images = new ArrayList<ImageSource>();
				// The list is placed in the map before it is filled; the map holds that same list,
				// so the photos added below appear in it.
				mapEvenement.put("photos", images);
				for (String filename : evenement.getPhotos()) {
					// A photo that cannot be decoded (database mode) or found (file mode) is
					// logged and skipped, so one bad photo does not stop the export.
					if (indatabase) {
						byte[] data = service.getPhoto(filename);
						try {
							InputStream in = new ByteArrayInputStream(data);
							BufferedImage bImageFromConvert = ImageIO.read(in);
							if (bImageFromConvert != null) {
								images.add(new RenderedImageSource(
										bImageFromConvert));
							} else {
								Log.error("image en erreur " + filename);
							}
						} catch (Exception e) {
							Log.error("image en erreur " + filename);
						}

					} else {
						File file = new File(dir, filename);
						if (file.exists()) {
							images.add(new FileImageSource(file));
						} else {
							Log.error("image introuvable dans le répertoire");
						}
					}
				}

				// "notlast" is set on every event except the final event of the final situation.
				// Example: situations with 3 and 2 events leave it unset only for i=1, y=1.
				if (i != situations.size() - 1
						|| y != situation.getEvenements().size() - 1) {
					mapEvenement.put("notlast", "true");
				}
			}
		}
		root.put("cout1", cout1);
		root.put("cout2", cout2);
		root.put("cout3", cout3);
		root.put("couttotal", cout1 + cout2 + cout3);
		return root;
	}

	/**
	 * Si le champ a un libellé, celui ci est retourné sinon, son nom est
	 * retourné.
	 */
	private String getLibelleChamp(Champ c) {
		if (!GLS.estVide(c.getLibelle())) {
			return c.getLibelle();
		} else {
			return c.getNom();
		}
	}

	/**
	 * Rajout d'image (icone) dans le rapport
	 */
	private FileImageSource getImageChamp(ChampChoixImage c) {
		// Returns null when the "other" choice is selected; no icon is looked up then.
		if (c.getIndexSelectionnee() != c.getIndiceAutreChoix()) {
			// On recherche l'icone correspondant à la valeur choisie dans
			// le répertoire des icones du champ.

			File repComboIcon = new File(ConfigurationFactory.getInstance()
					.get("iconcomboitem.dir"));
			File champDir = new File(repComboIcon, c.getNom());
			if (!champDir.isDirectory()) {
				// A missing directory or icon is thrown as a configuration error, not treated as a
				// missing image.
				throw new PrismConfigurationError(
						"Le répertoire image pour le champ n'existe pas : "
								+ champDir.getAbsolutePath());
			} else {
				// The icon path is <iconcomboitem.dir>/<field name>/<value>.png.
				File icon = new File(champDir, c.getValeur() + ".png");

				if (!icon.isFile()) {
					throw new PrismConfigurationError("Icone introuvable : "
							+ icon.getAbsolutePath());
				} else {
					return new FileImageSource(icon);
				}
			}
		}

		return null;
	}

}
