/*
 * Turns rows read from an external BG database into Prism events, using per-nature import settings
 * and key/value correspondence tables loaded from the Prism database. The settings (one
 * BgBDDConfig per active nature) and the correspondences are held in static fields, shared by
 * every instance, and are loaded together by init the first time either getter needs them. For
 * each configuration, getEvenements runs the stored query, optionally limited to rows changed
 * since the last synchronisation, and hands each row to ligneToEvenement. That method maps Prism
 * field names to BG column names through the configuration, reuses the Prism event with the same
 * BG code or creates a new one, then fills its values, location, dates, centre and description.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.IDescription;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampTexte;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IImportEvenementDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BgBDDConfig;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.filtrejava.FiltreChampTexte;
import com.normetec.prismcentral.data.filtrejava.FiltreJava;

import gls.geometry.Geometry;
import gls.outils.GLS;
import gls.outils.fichier.FichierCSV;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.postgis.LineString;
import org.postgis.PGgeometry;
import org.postgis.Point;

/**
 * DAO dédié à l'intégration d'évenement d'une base de données externe (ex : BG)
 * 
 */
public class ImportEvenementDAOJDBC implements IImportEvenementDAO
{
	/**
	 * Source of the connections used to read the configuration and correspondence tables.
	 */
	private DAOFactory daoFactory;
	/**
	 * Gives the nature map, the description lists per nature and the delegations used to resolve a
	 * centre.
	 */
	private IReferentielDAO refDAO;
	/**
	 * Used only to look up an event already imported under the same BG code.
	 */
	private IEvenementsDAO evtsDAO;

	/**
	 * Keyed by the cle column, then by import id, giving the Prism id; it stays null until init
	 * runs.
	 */
	private static Map<String, Map<String, String>> correspondances = null;
	/**
	 * One entry per active row of bg.evenements; a null value tells getCorresBgBDDConfig that init
	 * has not run yet.
	 */
	private static List<BgBDDConfig> configBgBdd = null;

	// CONSTANTES PRISM
	private static final String CODE_PRISM = "id_prism";
	private static final String CODE_IMPORT = "id_import";
	private static final String CLE = "cle";
	public static final String CHAMP_COORDONNEES = "coordonnees";
	public static final String CHAMP_CENTRE = "centre";
	public static final String CHAMP_DELEGATION = "delegation";
	public static final String CHAMP_DATE_CREATION = "sta";
	public static final String CHAMP_DATE_MODIFICATION = "inp";
	public static final String CHAMP_DESCRIPTION = "description";
	public static final String CHAMP_CODE_EVENEMENT = "bgcode";
	public static final String CHAMP_ROUTE = "axe";
	public static final String CHAMP_PR_DEB = "prDeb";
	public static final String CHAMP_ABSPRDEB = "absDeb";
	public static final String CHAMP_PR_FIN = "prFin";
	public static final String CHAMP_ABSPRFIN = "absFin";
	public static final String CHAMP_ID = "id";
	public static final String CHAMP_NATURE = "nature";
	public static final String CHAMP_X = "x";
	public static final String CHAMP_Y = "y";
	public static final String CHAMP_PROJECTION = "projection";

	/**
	 * Start of generated reference ids, followed by the nature code and the BG code.
	 */
	public static final String PREFIXE_BG = "BG-";

	// Champs géré dans la méthode d'intégration
	public static final String[] CHAMPS_SYSTEMES = {CHAMP_ROUTE, CHAMP_PR_DEB, CHAMP_ABSPRDEB, CHAMP_PR_FIN,
			CHAMP_ABSPRFIN, CHAMP_COORDONNEES, CHAMP_CENTRE, CHAMP_DELEGATION, CHAMP_DATE_CREATION,
			CHAMP_DATE_MODIFICATION, CHAMP_DESCRIPTION};

	/**
	 * Each row pairs an import id with a Prism id under a grouping key.
	 */
	private static final String SQL_CORRESPONDANCES = "select cle, id_prism,id_import from ig4.correspondances";

	/**
	 * Only rows with active = 1 become configurations, so an inactive nature is never imported.
	 */
	private static final String SQL_BG_CORRES_EVENEMENTS = "select code_nature,requete,bg_champs,prism_champs,champ_date,active from bg.evenements where active = 1";

	public ImportEvenementDAOJDBC(DAOFactory daoFactory, IReferentielDAO refDAO, IEvenementsDAO evtsDAO)
	{
		this.daoFactory = daoFactory;
		this.refDAO = refDAO;
		this.evtsDAO = evtsDAO;
	}

	/**
	 * Replaces both static caches before filling them, so calling it again reloads everything from
	 * the database; a failed query leaves an empty cache instead of null, and it is then not
	 * retried.
	 */
	private void init()
	{
		correspondances = new HashMap<>();
		configBgBdd = new ArrayList<>();
		remplirCorrespondances();
		remplirBgCorresEvenements();

	}

	/**
	 * la date est en milliseconds
	 * 
	 * @param derniereSynchro
	 * @return
	 */
	private static boolean aUneDerniereSynchro(final long derniereSynchro)
	{
		// Zero or a negative time means no previous synchronisation, so the full query is run with
		// no date parameter.
		return derniereSynchro > 0;
	}

	/**
	 * Retourne la requête modifié en fonction de la dernière synchro
	 * 
	 * @param config
	 * @param derniereSynchro
	 * @return
	 */
	private String getRequete(final BgBDDConfig config, final long derniereSynchro)
	{
		// With a null configuration the result is an empty query text.
		final StringBuffer req = new StringBuffer();
		if (config != null)
		{

			req.append(config.getRequete());
			if (aUneDerniereSynchro(derniereSynchro))
			{
				// The clause is appended straight after the stored query, so that query must not
				// end with its own WHERE, ORDER BY or similar clause; with a date column maj this
				// adds " WHERE maj > ? or maj is null ".
				req.append(" WHERE ");
				req.append(config.getChampDate());
				req.append(" > ?");
				req.append(" or ");
				req.append(config.getChampDate());
				req.append(" is null ");
			}
		}
		return req.toString();
	}

	private String genereCodeBG(String nature, String codeBG)
	{
		// With nature ACC and BG code 123 this gives BG-ACC-123.
		return PREFIXE_BG.concat(nature).concat("-").concat(codeBG);
	}

	/**
	 * Retourne les évenements correspondant à la nature, et si une date de dernière synchronisation est
	 * renseigné, retourne ceux à partir de ladite date.
	 * 
	 */

	@Override
	public List<Evenement> getEvenements(Connection connection, BgBDDConfig config, final long derniereSynchro)
	{
		// The connection belongs to the caller but is closed in the finally block, so it cannot be
		// reused after this call.
		PreparedStatement pstm = null;
		ResultSet rs = null;
		final String requete = getRequete(config, derniereSynchro);

		final List<Evenement> evts = new ArrayList<Evenement>();
		try
		{
			pstm = connection.prepareStatement(requete);
			if (aUneDerniereSynchro(derniereSynchro))
			{
				// Fills the single placeholder added by getRequete; the two checks must stay in
				// step, or the statement has an unbound or missing parameter.
				pstm.setTimestamp(1, new Timestamp(derniereSynchro));
			}
			rs = pstm.executeQuery();
			while (rs.next())
			{
				try
				{
					// A row that cannot be converted is logged and skipped, so one bad row does
					// not stop the others.
					evts.add(ligneToEvenement(rs, config));
				}
				catch (Exception e)
				{
					Log.error("ERREUR INTEGRATION EVENEMENT BG ", e);
				}
			}
		}
		catch (Exception e)
		{
			// A failure of the query itself is logged and the rows converted so far are still
			// returned.
			Log.error("", e);
		}
		finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
		return evts;
	}

	/**
	 * Cherche si l'évenement existe déjà en base
	 * 
	 * @param nature
	 * @param code
	 * @return
	 */
	private Evenement getEvenementExistant(Nature nature, String code)
	{
		List<Evenement> evenements = new ArrayList<Evenement>();
		final List<String> nat = new ArrayList<String>(1);
		nat.add(nature.getCode());
		// Matches events of this nature only, and with state 1.
		final IBusinessService.EvenementFiltre f = IBusinessService.EvenementFiltre.byNatures(null, null, nat);
		f.etat = 1;
		final List<FiltreJava> fj = new ArrayList<FiltreJava>(1);
		// Also requires the text field holding the BG code to equal the given code.
		ChampTexte c = new ChampTexte(CHAMP_CODE_EVENEMENT);
		List<String> valeurs = new ArrayList<String>();
		valeurs.add(code);
		FiltreChampTexte filtreCode = new FiltreChampTexte(nature, c, valeurs);
		fj.add(filtreCode);
		final List<Situation> situations = evtsDAO.getEvenements(f, fj);

		// conversion des situations en evenements.
		if (!GLS.estVide(situations))
			for (final Situation s : situations)
				evenements.addAll(s.getEvenements());

		// If several events match, the first one from the first situation that has any is used.
		if (evenements.isEmpty())
			return null;

		return evenements.get(0);
	}

	/**
	 * Transforme la ligne du jeu de résultat en évenement Prism
	 * 
	 * @param rs
	 * @param conf
	 * @return
	 * @throws java.lang.Exception
	 */
	public Evenement ligneToEvenement(final ResultSet rs, final BgBDDConfig conf) throws Exception
	{
		final Position pointDebut = new Position();
		Position pointFin = new Position();
		PGgeometry geom = null;
		float[][] coordonnees = null;
		// D'abord les champs systemes

		final String champCoordonnees = getChampBGFromPrism(conf, CHAMP_COORDONNEES);

		// A row without coordinates reaches the exception at the end, so every imported event has
		// a location.
		if (DAOFactory.getValueFromResultSet(rs, champCoordonnees, null) != null)
		{
			geom = (PGgeometry) rs.getObject(champCoordonnees);
			coordonnees = Geometry.getPointsToFloat(geom);
			// For a point there is no end position, so pointFin becomes null; for a line the first
			// and last vertices become start and end; any other geometry leaves the start position
			// as a fresh Position.
			if (geom.getGeometry() instanceof Point)
			{
				final Point p1 = (Point) geom.getGeometry();
				pointDebut.setX((float) p1.getX());
				pointDebut.setY((float) p1.getY());
				pointDebut.setAltitude((float) p1.getZ());
				pointFin = null;
			}
			else if (geom.getGeometry() instanceof LineString)
			{
				final LineString ls = (LineString) geom.getGeometry();
				final Point p1 = ls.getFirstPoint();
				final Point p2 = ls.getLastPoint();
				pointDebut.setX((float) p1.getX());
				pointDebut.setY((float) p1.getY());
				pointDebut.setAltitude((float) p1.getZ());
				pointFin.setX((float) p2.getX());
				pointFin.setY((float) p2.getY());
				pointFin.setAltitude((float) p2.getZ());
			}
			// Called before the nature map is read, and its result is not used.
			refDAO.getNatures();
			/* Verifications. */
			if (refDAO.getNatureMap().containsKey(conf.getCodeNature()))
			{
				String codeBG = getValeurString(rs, conf, CHAMP_CODE_EVENEMENT, null);
				// Works on a deep copy so that loading and editing values does not change the
				// shared nature in the reference map.
				final Nature n = DeepCopy.copy(refDAO.getNatureMap().get(conf.getCodeNature()));
				Evenement e = null;
				Evenement evenementDejaExistant = null;
				// Faut il créer ou mettre à jour l'évenement
				if (!GLS.estVide(codeBG))
				{
					evenementDejaExistant = getEvenementExistant(n, codeBG);

					if (evenementDejaExistant != null)
					{
						// This reads the result set column literally named inp, not the BG column
						// mapped to the modification date; a null value rejects the update of an
						// event already imported.
						if (DAOFactory.getValueFromResultSet(rs,
								CHAMP_DATE_MODIFICATION, null) == null)
						{
							Log.error("Evenement deja intégré avec une date de modification nulle " + codeBG);
							throw new Exception("Evenement deja intégré avec une date de modification nulle "
									+ codeBG);
						}
						e = evenementDejaExistant;
						// An update raises the version by one and first loads the event's current
						// values into the nature copy, so fields not mapped in this row keep their
						// previous values.
						e.setNumVersion(e.getNumVersion() + 1);
						n.chargerValeurs(e.getValeurNature());

					}
					else
					{
						e = new Evenement();
						// The generated id serves as reference, situation id and event code, so
						// the next import of the same BG code finds this event through its bgcode
						// field.
						e.setIdReference(genereCodeBG(conf.getCodeNature(), codeBG));
						e.setIdSituation(e.getIdReference());
						e.setCodeEvenement(e.getIdReference());
						e.setNumVersion(1);
					}
				}
				else
				{
					// Without a BG code the event gets no reference id and cannot be matched on a
					// later import, so every run creates it again.
					Log.debug("Aucun code evenement correspondant " + conf.getCodeNature());
					e = new Evenement();
					e.setNumVersion(1);
				}

				/* Valeur des champs */
				final Map<String, Champ> champs = MetierCommun.getChampsFiltresMap(n);
				majEvenement(conf, n, e, champs, rs);
				e.setValeurNature(n.extraireValeurs());
				/* Et les champs systemes. */
				final ValeurChampCollectionChoixUnique d = e.getValeurNature().getDescription();
				final ValeurChampLocalisation l = e.getValeurNature().getLocalisation();

				l.setPositionDebut(pointDebut);
				l.setPositionFin(pointFin);
				// Row 0 and row 1 of the array returned by Geometry.getPointsToFloat become the X
				// and Y values.
				l.setX(coordonnees[0]);
				l.setY(coordonnees[1]);

				String axe = getValeurString(rs, conf, CHAMP_ROUTE, "");
				if (!GLS.estVide(axe))
					axe = axe.replace(" G", "");
				l.setAxe(axe);
				// Unmapped PR and abscissa fields default to -1; a mapped column holding SQL NULL
				// gives 0, as JDBC getInt does.
				l.setPrDebut(getValeurInt(rs, conf, CHAMP_PR_DEB, -1));
				l.setAbsPrDebut(getValeurInt(rs, conf, CHAMP_ABSPRDEB, -1));
				l.setPrFin(getValeurInt(rs, conf, CHAMP_PR_FIN, -1));
				l.setAbsPrFin(getValeurInt(rs, conf, CHAMP_ABSPRFIN, -1));

				final List<DescriptionNature> listeDesc = refDAO.getDescriptionsNatureMap().get(n.getCode());
				e.setCodeUtilisateur("#BG");
				e.setType(3);
				Centre c = null;
				// The centre is looked up only when the configuration maps it; any lookup error is
				// logged and leaves the centre null.
				if (GLS.estDansLaListe(conf.getPrismChamps(), CHAMP_CENTRE))
				{
					final String champCentre = GLS.getCorrespondanceValeurListe(CHAMP_CENTRE,
							conf.getPrismChamps(), conf.getBgChamps());
					try
					{
						c = MetierCommun.getCentreParNom(refDAO.getDelegations(), rs.getString(champCentre));
					}
					catch (Exception ex)
					{
						Log.error("ERR CHAMP CENTRE", ex);
					}
				}
				else
					c = null;

				// An unmapped date, or one that cannot be read (including a SQL NULL), falls back
				// to the current time.
				e.setDateCreation(getValeurDate(rs, conf, CHAMP_DATE_CREATION, Calendar.getInstance()
						.getTimeInMillis()));
				e.setDateMaj(getValeurDate(rs, conf, CHAMP_DATE_MODIFICATION, Calendar
						.getInstance().getTimeInMillis()));

				final String descriptionBg = getValeurString(rs, conf, CHAMP_DESCRIPTION, null);
				int iDesc;
				// No BG description selects the first description of the nature.
				if (GLS.estVide(descriptionBg))
				{
					iDesc = 0;
				}
				else
					iDesc = MetierCommun.getIndiceObjetListe(listeDesc, descriptionBg);

				IDescription desc;
				// A description text not found in the list is logged and also falls back to the
				// first entry, so the nature must have at least one description.
				if (iDesc > -1)
					desc = listeDesc.get(iDesc);
				else
				{
					Log.error("erreur description nature impossible à trouver ");
					iDesc = 0;
					desc = listeDesc.get(0);
				}

				// Without a centre, district and CEI stay unset and the event is still returned.
				if (c != null)
				{
					e.setDistrict(c.getDelegation());
					e.setCei(c.getNom());
				}
				else
				{
					Log.error("ERREUR CENTRE ");
				}

				d.setIndexSelectionnee(iDesc);
				d.setValeur(desc.getLibelle());
				e.setAnnule(false);
				e.setTermine(false);
				return e;
			}
			else
			{
				throw new Exception("Nature inexistante - " + conf.getCodeNature());
			}

		}

		throw new Exception("COORDONNEES NULLES - " + conf.getCodeNature());
	}

	public void importationEvenement(String cheminFichier, String projection) throws Exception
	{
		FichierCSV fichier = new FichierCSV(cheminFichier);
		fichier.charger();
	}

	/**
	 * Met à jour les valeurs de l'évenement.
	 * 
	 * @param conf
	 * @param n
	 * @param evenement
	 * @param champs
	 * @param rs
	 */
	protected void majEvenement(final BgBDDConfig conf, final Nature n, Evenement evenement,
			final Map<String, Champ> champs, final ResultSet rs)
	{
		try
		{
			// Valeur des champs
			for (final String champ : conf.getPrismChamps())
			{
				if (!GLS.estDansLaListe(CHAMPS_SYSTEMES, champ))
				{
					String champBg = getChampBGFromPrism(conf, champ);
					// On cherche la correspondance dans la table des champs
					// correspondants

					if (champ != null)
					{
						final Object valeur = DAOFactory.getValueFromResultSet(rs, champBg, null);
						if (valeur != null)
						{
							// c'est un objet générique on va donc le caster en
							// String pour ensuite avec la méthode parseValeur()
							// le caster ensuite dans le bon objet de départ.
							final Champ c = champs.get(champ);
							// A mapped Prism name with no matching field in the nature is skipped
							// without a message.
							if (c != null)
							{
								c.setValeurChamp(c.parseValeur(String.valueOf(valeur)));
							}
						}
						else
						{
							Log.error("Valeur nulle - champ prism ");
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			Log.error("", e);
		}
	}

	/**
	 * Returns null when the Prism field has no BG mapping in this configuration.
	 */
	public String getChampBGFromPrism(final BgBDDConfig conf, String champPrism)
	{
		String champ = null;
		if (GLS.estDansLaListe(conf.getPrismChamps(), champPrism))
			champ = GLS.getCorrespondanceValeurListe(champPrism, conf.getPrismChamps(), conf.getBgChamps());

		return champ;
	}

	/**
	 * A partir d'un champ prism, récupère la bonne valeur dans resultset à partir de la correspondance
	 * entre prism et BG de la configuration.
	 * 
	 * @param rs
	 * @param conf
	 * @param champPrism
	 * @param defaut
	 * @return
	 */
	public Object getValeurObject(final ResultSet rs, final BgBDDConfig conf, final String champPrism,
			final Object defaut)
	{
		// The default is returned when the field is not mapped or cannot be read.
		Object valeur = defaut;
		if (GLS.estDansLaListe(conf.getPrismChamps(), champPrism))
		{
			final String champ = GLS.getCorrespondanceValeurListe(champPrism, conf.getPrismChamps(),
					conf.getBgChamps());

			try
			{
				valeur = rs.getObject(champ);
			}
			catch (Exception e)
			{
				Log.error("ERR CHAMP MAJ", e);
			}
		}

		return valeur;
	}

	/**
	 * A partir d'un champ prism, récupère la bonne valeur dans resultset à partir de la correspondance
	 * entre prism et BG de la configuration.
	 * 
	 * @param rs
	 * @param conf
	 * @param champPrism
	 * @param defaut
	 * @return
	 */
	public long getValeurDate(final ResultSet rs, final BgBDDConfig conf, final String champPrism, final long defaut)
	{
		long date = defaut;
		if (GLS.estDansLaListe(conf.getPrismChamps(), champPrism))
		{
			final String champDate = GLS.getCorrespondanceValeurListe(champPrism, conf.getPrismChamps(),
					conf.getBgChamps());

			try
			{
				// A SQL NULL makes getTimestamp return null, so the NullPointerException is caught
				// and the default is kept.
				date = rs.getTimestamp(champDate).getTime();
			}
			catch (Exception e)
			{
				Log.error("ERR CHAMP MAJ", e);
			}
		}

		return date;
	}

	/**
	 * A partir d'un champ prism, récupère la bonne valeur dans resultset à partir de la correspondance
	 * entre prism et BG de la configuration.
	 * 
	 * @param rs
	 * @param conf
	 * @param champPrism
	 * @param defaut
	 * @return
	 */
	public String getValeurString(final ResultSet rs, final BgBDDConfig conf, final String champPrism,
			final String defaut)
	{
		String valeur = defaut;
		if (GLS.estDansLaListe(conf.getPrismChamps(), champPrism))
		{
			final String champ = GLS.getCorrespondanceValeurListe(champPrism, conf.getPrismChamps(),
					conf.getBgChamps());

			try
			{
				valeur = rs.getString(champ);
			}
			catch (Exception e)
			{
				Log.error("ERR CHAMP MAJ", e);
			}
		}

		return valeur;
	}

	/**
	 * A partir d'un champ prism, récupère la bonne valeur dans resultset à partir de la correspondance
	 * entre prism et BG de la configuration.
	 * 
	 * @param rs
	 * @param conf
	 * @param champPrism
	 * @param defaut
	 * @return
	 */
	public int getValeurInt(final ResultSet rs, final BgBDDConfig conf, final String champPrism, final int defaut)
	{
		int valeur = defaut;
		if (GLS.estDansLaListe(conf.getPrismChamps(), champPrism))
		{
			final String champ = GLS.getCorrespondanceValeurListe(champPrism, conf.getPrismChamps(),
					conf.getBgChamps());

			try
			{
				// A SQL NULL gives 0, not the default.
				valeur = rs.getInt(champ);
			}
			catch (Exception e)
			{
				Log.error("ERR CHAMP MAJ", e);
			}
		}

		return valeur;
	}

	private void remplirBgCorresEvenements()
	{
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try
		{

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_BG_CORRES_EVENEMENTS);
			rs = pstm.executeQuery();
			while (rs.next())
			{
				final BgBDDConfig conf = new BgBDDConfig();
				conf.setCodeNature(rs.getString("code_nature"));
				conf.setRequete(rs.getString("requete"));
				// Both column lists are split on ";" and are looked up as a matched pair, so their
				// order must correspond.
				conf.setBgChamps(GLS.getTableauString(rs.getString("bg_champs"), ";"));
				conf.setPrismChamps(GLS.getTableauString(rs.getString("prism_champs"), ";"));
				conf.setChampDate(rs.getString("champ_date"));
				configBgBdd.add(conf);
			}
		}
		catch (Exception e)
		{
			Log.error("", e);
		}
		finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
	}

	private void remplirCorrespondances()
	{
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try
		{

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_CORRESPONDANCES);
			rs = pstm.executeQuery();
			while (rs.next())
			{
				final String cle = rs.getString(CLE);
				Map<String, String> corresCle = correspondances.get(cle);
				if (corresCle == null)
				{
					corresCle = new HashMap<String, String>();
					correspondances.put(cle, corresCle);
				}
				// A repeated import id under the same key replaces the earlier Prism id.
				corresCle.put(rs.getString(CODE_IMPORT), rs.getString(CODE_PRISM));
			}

		}
		catch (Exception e)
		{
			Log.error("", e);
		}
		finally
		{
			DAOUtil.close(connection, pstm, rs);
		}

	}

	@Override
	public List<BgBDDConfig> getCorresBgBDDConfig()
	{
		// The first call from either getter fills both caches.
		if (configBgBdd == null)
			init();

		return configBgBdd;
	}

	@Override
	public Map<String, String> getCorrespondance(String cle)
	{
		if (correspondances == null)
			init();
		// Returns null for a key that has no rows.
		return correspondances.get(cle);

	}

}
