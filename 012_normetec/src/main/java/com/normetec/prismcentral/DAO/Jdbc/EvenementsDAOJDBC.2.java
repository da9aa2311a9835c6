package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.InfoTerritoire;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.filtrejava.FiltreJava;
import com.normetec.prismcentral.data.filtrejava.FiltreJavaSituation;
import gls.outils.GLS;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class EvenementsDAOJDBC implements IEvenementsDAO {

	private DAOFactory daoFactory;
	private IReferentielDAO referentiel;

	/**
	 * The inner joins drop events whose user, creator or nature code has no match. The
	 * centre_rattachement joins are added only in dynamic UA mode.
	 */
	private String getTablesEvenements()
	{
		String from = " FROM prism.evenement evt "
			+ " JOIN prism.utilisateur u ON evt.id_utilisateur=u.id_utilisateur "
			+ " JOIN prism.utilisateur u2 ON evt.id_createur=u2.id_utilisateur "
			+ " JOIN prism.nature_perso n ON evt.nature=n.code ";

		if(isDynamicUA())
		{
			from+= " LEFT OUTER JOIN prism.centre_rattachement c1 on c1.nom = evt.cei "
				+ "LEFT OUTER JOIN prism.centre_rattachement c2 on c2.nom = u.centre ";
		}

		return from;
	}

	/**
	 * Récupère les évenements (+ toutes leurs caractéristiques propres à une
	 * nature d'événement...)
	 *
	 * @param filtreSql    Filtre faisant office de clause Where du requêtage SQL.
	 * @param filtresJava  Filtres faisant office de clause Where du résultat Java. A
	 *                     utiliser sur des critères non ramenés dans la liste des
	 *                     champs Select du requêtage SQL.)
	 * @return Liste des événements avec tous leurs champs.
	 * @throws DAOException
	 */

	@Override
	public List<Situation> getEvenements(IBusinessService.EvenementFiltre filtreSql,
		List<FiltreJava> filtresJava) throws DAOException
	{
		try(Connection connection = daoFactory.getConnection())
		{
			List<Situation> evenements = getEvenements(connection, filtreSql, filtresJava);
			return evenements;
		}
		catch(SQLException e)
		{
			throw new DAOException(e);
		}
	}

	private List<Situation> getEvenements(Connection connection, IBusinessService.EvenementFiltre filtreSql,
		List<FiltreJava> filtresJava) throws DAOException
	{
		long time1 = new Date().getTime();

		Log.debug("Debut");
		Map<Integer, Map<String, String>> attributs = chargerTousAttributs(connection, filtreSql);
		Log.debug("chargerTousAttributs");
		Set<String> publies = chargerErfEvenementPubliees(connection);
		Log.debug("chargerErfEvenementPubliees");
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<FiltreJavaSituation> filtresSituation = getFiltresSituation(filtreSql);


		String requete = "SELECT k_eventid as \"id\", snm as \"id_situation\", erf as \"id_reference\","
		+ "code_evenement, dob as \"code_nature\", vnm as \"version\", sta as \"date_creation\", sto as "
		+ " \"date_fin\", inp as \"date_version\","
		+ "ari as \"urgence\", u.sna as \"code_utilisateur\",id_createur as \"id_createur\", erreur, description,"
		+ " fin, can, forevent, cei,district,lnp,nlq,direction,commentaireinterne,donneescomplementaires,"
		+ "programme,positionbretelle,valope, "
		+ " prdeb,prfin,distanceprdeb,distanceprfin,sens,route,commune,que as \"longueur\", lu,"
		+ "ST_Transform(coordonnees,4326) as coordonnees, " ;
		if (filtreSql.photos)
		{
			requete += "photos, ";
		}

		if (filtreSql.geom)
		{
			requete += "ST_Transform(listecoordonnees,4326) as geom, ";
		}
		requete += "adresse_debut,adresse_fin,typeevenement, mcig_id ";
		// JDBC binds by position: the mse placeholder comes first, then those added by
		// getFiltreEvenement, and miseAJourPreparedStatement must bind them in that order.
		requete += getTablesEvenements() + " WHERE u.mse=? and n.active = '1' ";

		requete += getFiltreEvenement(filtreSql);

		// Rows must stay ordered by id_situation first: the loop below groups consecutive rows
		// into one Situation, so any other leading sort key would split a situation into several
		// entries.
		requete += " ORDER BY id_situation,date_creation DESC, vnm asc";

		Log.debug("requete : " + requete);

		List<Situation> evenements = null;
		try
		{
			{
				long time1a = new Date().getTime();

				long time2a = new Date().getTime();

				Log.debug("connexion en " + (time2a - time1a) + " ms");
			}

			pstm = connection.prepareStatement(requete);

			miseAJourPreparedStatement(connection, pstm, filtreSql);
			Log.debug("# requete evenements # " + pstm);
			long time2 = new Date().getTime();
			Log.debug("requete créée en " + (time2 - time1) + " ms");
			long time1b = new Date().getTime();
			rs = pstm.executeQuery();
			long time2b = new Date().getTime();
			Log.debug("execution requete en " + (time2b - time1b) + " ms");
			evenements = new ArrayList<Situation>();
			Situation current = null;

			time1 = new Date().getTime();
			while (rs.next())
			{
				Evenement e = new Evenement();
				int keventid = rs.getInt("id");
				e.setkEventid(keventid);
				e.setCodeUtilisateur(rs.getString("code_utilisateur"));
				e.setIdCreateur(rs.getInt("id_createur"));

				Timestamp dateCreation = rs.getTimestamp("date_creation");
				e.setDateCreation(dateCreation.getTime());

				Timestamp dateMaj = rs.getTimestamp("date_version");
				e.setDateMaj(dateMaj.getTime());

				Timestamp dateFin = rs.getTimestamp("date_fin");
				e.setDateFin(dateFin.getTime());

				String err = rs.getString("erreur");
				// Etat is 2 when the row has no error and 3 when it has one; the error text is
				// stored only in the latter case.
				if (err == null)
				{
					e.setEtat(2);
				}
				else
				{
					e.setErreur(err);
					e.setEtat(3);
				}

				e.setIdReference(rs.getString("id_reference"));
				e.setIdSituation(rs.getString("id_situation"));
				e.setCodeEvenement(rs.getString("code_evenement"));
				e.setNumVersion(rs.getInt("version"));

				e.setCei(rs.getString("cei"));
				e.setDistrict(rs.getString("district"));

				e.setPublie(publies.contains(e.getIdReference()));
				e.setPrevisionnel(!(rs.getString("forevent").equals("N")));

				// The photos column is read only when it was added to the SELECT under the same
				// flag.
				if (filtreSql.photos)
				{
					Array photoArray = rs.getArray("photos");
					if (photoArray != null)
					{
						String[] photos = (String[]) photoArray.getArray();
						List<String> photosList = new ArrayList<String>();
						photosList.addAll(Arrays.asList(photos));
						e.setPhotos(photosList);
					}
					else
					{
						e.setPhotos(new ArrayList<String>());
					}
				}
				else
				{
					e.setPhotos(new ArrayList<String>());
				}

				// Only the exact strings "Y" or "1" give true; any other value, including null,
				// gives false.
				e.setTermine("Y".equals(rs.getString("fin")));
				e.setAnnule("Y".equals(rs.getString("can")));
				e.setLu("1".equals(rs.getString("lu")));
				e.setProgramme("1".equals(rs.getString("programme")));
				e.setType(rs.getInt("typeevenement"));
				e.setUrgence(rs.getInt("urgence"));
				e.setTraite(GLS.getBoolean(rs.getInt("valope"), false));
				MainCourante mainCourante = new MainCourante();
				mainCourante.setId(rs.getString("mcig_id"));
				e.setMainCourante(mainCourante);
				String codeNature = rs.getString("code_nature");

				// The event gets the object returned by DeepCopy.copy, not the entry held in the
				// referentiel nature map, before its fields are filled.
				Nature nat = (Nature) DeepCopy.copy((Nature) referentiel.getNatureMap().get(codeNature));

				chargerChampsEvenement(e, keventid, nat, codeNature, rs, attributs.get(keventid), filtreSql.cible);

				// An event rejected by a Java filter never opens a situation, so a situation whose
				// events are all rejected is absent from the result.
				boolean aAjouter = true;

				if (filtresJava != null)
				{
					for (FiltreJava filtre : filtresJava)
					{
						// The first filter that passes the nature test and refuses the event stops
						// the loop; null filters are ignored.
						if (filtre != null
							&& GLS.estVideOuEgale(filtre.getNatureNom(), codeNature) && !filtre.accept(e))
						{
							aAjouter = false;
							break;
						}
					}
				}
				if (aAjouter)
				{
					// Les lignes sont triées par situation : on regroupe les événements consécutifs
					if (current == null || !current.getSid().equals(e.getIdSituation()))
					{
						if (current != null)
						{
							evenements.add(current);
						}
						current = new Situation(e.getIdSituation());
					}
					current.addEvenement(e);
				}
			}

			time2 = new Date().getTime();
			Log.debug("recuperation resultats en " + (time2 - time1) + " ms");
			rs.close();
			// The last group is never closed inside the loop, so it is added here; with no
			// accepted row the list stays empty.
			if (current != null)
			{
				evenements.add(current);
			}
		}
		catch(SQLException e)
		{
			throw new DAOException(e);
		}
		catch(Exception e)
		{
			Log.error("", e);
			throw new DAOException(e);
		}
		finally
		{
			DAOUtil.close(null, pstm, rs);
		}

		// The associated events are merged in before the publication, PR, category, situation and
		// operation filters, so those filters also apply to them.
		if(filtreSql.evenementAssocies)
		{
			evenements = ajouterEvenementAssocies(connection, evenements, filtreSql, filtresJava);
		}

		// -1 disables the publication filter; filtrerPublies keeps published events for 1 and
		// unpublished ones for 0.
		if(filtreSql.publies != -1)
		{
			evenements = filtrerPublies(evenements, publies, filtreSql.publies);
		}

		if(filtreSql.route != null && filtreSql.prDeb != null)
		{
			evenements = filtrerPr(evenements, GLS.getInt(filtreSql.prDeb),
				GLS.getInt(filtreSql.prFin));
		}

		if(!GLS.estVide(filtreSql.categories))
		{
			evenements = filtrerCategories(evenements, filtreSql.categories);
		}

		if(filtresSituation != null && filtresSituation.size() > 0)
		{
			evenements = filtrerSituations(evenements, filtresSituation);
		}
		System.out.println("filtreSql.operation : " + filtreSql.operation);
		if(filtreSql.operation != null)
		{
			 evenements = filtrerOperations(evenements, filtreSql.operation);
		}

		if(filtreSql.recalculAffectationTerritoire)
		{
			recalculAffectationTerritoireEvenement(evenements);
		}

		return evenements;
	}

	/**
	 * Any exception while reading the field counts as no operation, as does an empty value.
	 */
	private String getNomOperation(Evenement e)
	{
		ValeurChampTexte champOperation;
		try
		{
			champOperation = (ValeurChampTexte) MetierCommun.getValeurChamp(e, "nomOperation");
		}
		catch(Exception ex)
		{
			champOperation = null;
		}
		if(champOperation != null && !MetierCommun.estVide(champOperation.getValeur()))
		{
			return champOperation.getValeur();
		}
		else
		{
			return null;
		}
	}

	/**
	 * The event's own centre and district serve as both the user and the territory input; the
	 * recalculated values overwrite them.
	 */
	private void recalculAffectationTerritoireEvenement(List<Situation> evenements)
	{
		for(Situation s : evenements)
		{
			for(Evenement evt : s.getEvenements())
			{
				Utilisateur u = new Utilisateur();
				InfoTerritoire inf = new InfoTerritoire();

				u.setCentre(evt.getCei());
				u.setDelegation(evt.getDistrict());

				inf.setCentre(evt.getCei());
				inf.setDelegation(evt.getDistrict());

				inf = getTerritoireEvenement(evt, evt, u, inf, false);
				evt.setCei(inf.getCentre());
				evt.setDistrict(inf.getDelegation());
			}
		}
	}

	/**
	 * Every event, deduplicated on kEventid, becomes its own Situation sharing the original event
	 * list with that event as principal. An empty or unknown operation returns all of them;
	 * otherwise only those whose nomOperation equals it.
	 */
	private List<Situation> filtrerOperations(List<Situation> situations, String operation)
	{
		List<Situation> situationsFiltrees = new ArrayList<Situation>();
		Map<Integer, String> evtDejaTraite = new HashMap<Integer, String>();
		String nomOperation;
		TreeMap<String, ArrayList<Situation>> listeOperations =
			new TreeMap<String, ArrayList<Situation>>();

		for(Situation s : situations)
		{
			for(Evenement e : s.getEvenements())
			{
				nomOperation = getNomOperation(e);
				if(evtDejaTraite.get(e.getkEventid()) == null)
				{
					Situation sit = new Situation(s.getSid(), s.getEvenements());
					sit.setEvenementPrincipal(e);
					situationsFiltrees.add(sit);
					if(!GLS.estVide(nomOperation))
					{
						if(!listeOperations.containsKey(nomOperation))
						{
							listeOperations.put(nomOperation, new ArrayList<Situation>());
						}
						listeOperations.get(nomOperation).add(sit);
					}
					evtDejaTraite.put(e.getkEventid(), e.getCodeEvenement());
				}
				else
				{
					Log.debug("Déjà dans la liste " + e.getCodeEvenement());
				}
			}
		}

		if(!GLS.estVide(operation) && listeOperations.containsKey(operation))
		{
			situationsFiltrees = listeOperations.get(operation);
		}

		return situationsFiltrees;
	}

	private List<Situation> filtrerSituations(List<Situation> situations,
		List<FiltreJavaSituation> filtresSituation)
	{
		List<Situation> situationsFiltrees = new ArrayList<Situation>();
		for(Situation s : situations)
		{
			if(ajouterSituation(s, filtresSituation))
			{
				situationsFiltrees.add(s);
			}
		}
		return situationsFiltrees;
	}

	/**
	 * Situations left with no event after filtering are dropped; the same holds for the PR and
	 * category filters.
	 */
	private List<Situation> filtrerPublies(List<Situation> situations, Set<String> publies,
		int etatPublication)
	{
		List<Situation> situationsFiltrees = new ArrayList<Situation>();

		for(Situation s : situations)
		{
			Situation s1 = new Situation(s.getSid());
			for(Evenement e : s.getEvenements())
			{
				boolean publie = publies.contains(e.getIdReference());
				if((publie && etatPublication == 1) || (!publie && etatPublication == 0))
				{
					s1.addEvenement(e);
				}
			}
			if(!GLS.estVide(s1.getEvenements()))
			{
				situationsFiltrees.add(s1);
			}
		}
		return situationsFiltrees;
	}

	/**
	 * A prDebut of -1 returns the list unchanged. With prFin at -1 or below prDebut only an exact
	 * match on prDebut is kept, e.g. prDebut 10 and prFin 5 keep only PR 10; otherwise the range
	 * is inclusive, e.g. 10 to 20 keeps 10 and 20.
	 */
	private List<Situation> filtrerPr(List<Situation> situations, int prDebut, int prFin)
	{
		if(prDebut != -1)
		{
			boolean prFinValide = (prFin != -1 && prFin >= prDebut);

			List<Situation> situationsFiltrees = new ArrayList<Situation>();

			for(Situation s : situations)
			{
				Situation s1 = new Situation(s.getSid());
				for(Evenement e : s.getEvenements())
				{
					if(!prFinValide)
					{
						if(e.getLocalisation().getPrDebut() == prDebut)
						{
							s1.addEvenement(e);
						}
					}
					else
					{
						if(e.getLocalisation().getPrDebut() >= prDebut
							&& e.getLocalisation().getPrDebut() <= prFin)
						{
							s1.addEvenement(e);
						}
					}
				}
				if(!GLS.estVide(s1.getEvenements()))
				{
					situationsFiltrees.add(s1);
				}
			}
			return situationsFiltrees;
		}
		else
		{
			return situations;
		}
	}

	private List<Situation> filtrerCategories(List<Situation> situations, List<String> categories)
	{
		if(!GLS.estVide(categories))
		{
			List<Situation> situationsFiltrees = new ArrayList<Situation>();

			for(Situation s : situations)
			{
				Situation s1 = new Situation(s.getSid());
				for(Evenement e : s.getEvenements())
				{
					if(GLS.estDansLaListe(categories, e.getLocalisation().getCategorie()))
					{
						s1.addEvenement(e);
					}
				}
				if(!GLS.estVide(s1.getEvenements()))
				{
					situationsFiltrees.add(s1);
				}
			}
			return situationsFiltrees;
		}
		else
		{
			return situations;
		}

	}

	private List<String> getNumeroSituation(List<Situation> situations)
	{
		List<String> l = new ArrayList<String>();
		for(Situation s : situations)
		{
			l.add(s.getSid());
		}
		return l;
	}

	private List<Situation> ajouterEvenementAssocies(Connection connection, List<Situation> situations,
		IBusinessService.EvenementFiltre filtreSql, List<FiltreJava> filtresJava)
	{
		Map<String, Situation> sits = new HashMap<String, Situation>(situations.size());

		List<String> l = new ArrayList<String>();
		for(Situation s : situations)
		{
			sits.put(s.getSid(), s);
			l.add(s.getSid());
		}
		// The filter is changed on the object returned by DeepCopy.copy, so filtreSql keeps its
		// values for the filters applied afterwards.
		IBusinessService.EvenementFiltre f = (IBusinessService.EvenementFiltre) DeepCopy.copy(filtreSql);
		// Turning the flag off stops getEvenements from recursing a second time.
		f.evenementAssocies = false;
		f.idSituations = l;
		f.exclureModuleMetierEtNature = true;
		f.ddp = -1;
		f.previsionnels = -1;
		f.annules = 0;
		f.programme = -1;
		f.termines = -1;
		f.dateMin = null;
		f.dateMax = null;
		f.dateInsertion = null;
		f.code = null;
		// The second query covers the same situation ids with dates, code and most state criteria
		// cleared; annules stays at 0.
		List<Situation> evenementsAssocies = getEvenements(connection, f, filtresJava);

		boolean found = false;
		for(Situation s : evenementsAssocies)
		{
			Situation s2 = sits.get(s.getSid());
			for(Evenement e : s.getEvenements())
			{
				found = false;
				for(Evenement e2 : s2.getEvenements())
				{
					if(e2.getIdReference().equals(e.getIdReference()))
					{
						found = true;
						break;
					}
				}
				// Matching is done on idReference; an event not yet in the situation is appended
				// and marked as outside the principal filter.
				if(!found)
				{
					e.setEvenementPrincipalHorsFiltre(true);
					s2.addEvenement(e);
				}
			}
		}

		// The result follows HashMap iteration order, not the SQL ordering of situations.
		return GLS.getListe(sits.values().iterator());
	}

	/**
	 * Every filter must accept the situation; a null list accepts it.
	 */
	private boolean ajouterSituation(Situation s, List<FiltreJavaSituation> filtresSituation)
	{
		boolean ajouterSituation = true;

		if(filtresSituation != null)
		{
			for(FiltreJavaSituation filtre : filtresSituation)
			{
				if(!filtre.accept(s))
				{
					ajouterSituation = false;
					break;
				}
			}
		} 
		
		return ajouterSituation;

	}

	/**
	 * All published erf values are loaded at once so that each row only needs a set lookup.
	 */
	private Set<String> chargerErfEvenementPubliees(Connection connection)
	{
		Set<String> erfs = new HashSet<String>();

		PreparedStatement pstm = null;
		ResultSet rs = null;

		try
		{
			pstm = connection.prepareStatement("SELECT p.erf FROM prism.publication_evt p");
			rs = pstm.executeQuery();

			while (rs.next())
			{
				erfs.add(rs.getString("erf"));
			}
		}
		catch(SQLException e)
		{
			throw new DAOException(e);
		}
		finally
		{
			DAOUtil.close(null, pstm, rs);
		}

		return erfs;
	}
}
