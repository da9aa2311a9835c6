package com.normetec.prism.webservices.datex2.metier.pushpull;

import com.normetec.prism.webservices.datex2.ConstantesDatex2v2;
import com.normetec.prism.webservices.datex2.Datex2V2Util;
import com.normetec.prism.webservices.datex2.fournisseur.FournisseurServices;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismbatch.BusinessServiceFactory;
import com.normetec.prismcentral.data.IBusinessService;

import eu.datex2.schema._2._2_0.D2LogicalModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Publication DATEX II en mode "push-pull" : les modèles sont déposés sous forme de fichiers dans le
 * répertoire du serveur web où les clients viennent les chercher.
 */
public final class PushPullServices implements ConstantesDatex2v2 {

	private static final Logger LOGGER = Logger.getLogger(PushPullServices.class);

	private static PushPullServices instance;

	private PushPullServices() {
	}

	public static synchronized PushPullServices getInstance() {
		if (instance == null) {
			instance = new PushPullServices();
		}
		return instance;
	}

	/**
	 * Dépose un fichier des événements en attente de synchronisation DATEX II et rend leurs identifiants : la file est
	 * commune aux fournisseurs de la zone, l'appelant les en retire une fois tous servis.
	 */
	public List<Integer> traitementFichiersPush(FournisseurServices fourSer, String repertoire, boolean soap) throws Exception {
		IBusinessService service = BusinessServiceFactory.getBusinessService();
		List<Situation> situations = service.getEvenementsASynchroniserDatex2(IBusinessService.EvenementFiltre.getVersionActive(null, null), null);
		ArrayList<Evenement> evenements = evenements(situations);
		if (evenements.isEmpty()) {
			LOGGER.info("Pas d'éléments à déposer"); // NOGLS
			return new ArrayList<Integer>();
		}
		D2LogicalModel modele = fourSer.convertEvenements(evenements);
		if (modele != null) {
			String nomFichier = fourSer.getFournisseur().getIdentifiant() + SEPARATEUR_NOM_FICHIER
					+ new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".xml"; // NOGLS
			ecrire(modele, new File(repertoire, nomFichier), soap);
		}
		List<Integer> ids = new ArrayList<Integer>();
		for (Evenement evenement : evenements) {
			ids.add(evenement.getkEventid());
		}
		BusinessServiceFactory.getDatex2Service().deleteListeEvtsASynchroniserInactif();
		return ids;
	}

	/**
	 * Remplace le fichier nomFichier du répertoire par l'état de tous les événements actifs.
	 */
	public void traitementSnapshot(FournisseurServices fourSer, String repertoire, boolean soap, String nomFichier) throws Exception {
		IBusinessService service = BusinessServiceFactory.getBusinessService();
		List<Situation> situations = service.getEvenements(IBusinessService.EvenementFiltre.getVersionActive(null, null), null);
		D2LogicalModel modele = fourSer.convertEvenements(evenements(situations));
		if (modele != null) {
			ecrire(modele, new File(repertoire, nomFichier), soap);
		}
	}

	private static ArrayList<Evenement> evenements(List<Situation> situations) {
		ArrayList<Evenement> evenements = new ArrayList<Evenement>();
		if (situations != null) {
			for (Situation situation : situations) {
				evenements.addAll(situation.getEvenements());
			}
		}
		return evenements;
	}

	/**
	 * Ecrit d'abord un fichier temporaire puis le renomme, pour qu'un client ne lise jamais un fichier
	 * incomplet.
	 */
	private static void ecrire(D2LogicalModel modele, File fichier, boolean soap) throws Exception {
		File temporaire = new File(fichier.getPath() + ".tmp"); // NOGLS
		if (soap) {
			Datex2V2Util.serialiser(temporaire.getPath(), modele);
		} else {
			try (Writer ecrivain = new OutputStreamWriter(new FileOutputStream(temporaire), StandardCharsets.UTF_8)) {
				ecrivain.write("<?xml version='1.0' encoding='UTF-8'?>"); // NOGLS
				ecrivain.write(Datex2V2Util.serialiserHelper(modele, false));
			}
		}
		if (fichier.exists() && !fichier.delete() || !temporaire.renameTo(fichier)) {
			throw new Exception("Dépôt impossible de " + fichier.getPath()); // NOGLS
		}
		LOGGER.info("Fichier déposé " + fichier.getPath()); // NOGLS
	}
}
