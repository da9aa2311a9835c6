package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Commentaire;
import com.normetec.prismandroid.model.IUtilisateur;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.filtrejava.FiltreJava;
import com.normetec.prismcentral.export.csv.ChampCSV;
import com.normetec.prismcentral.export.i18n.ReportI18n;
import com.normetec.prismcentral.maincourante.CommentaireComposantFactory2;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import gls.outils.GLS;
import gls.outils.GLSDate;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * JDBC access to events: builds the text comment for an event version and reads the events to
 * synchronise for Datex2, grouped by situation.
 */
public class EvenementsDAOJDBC implements IEvenementsDAO {

	private DAOFactory daoFactory;
	private IReferentielDAO referentiel;

	/**
	 * Builds one comment from a type label, nature, length, creation date and creator, then the
	 * description and location, then one field per entry after a separator. Versions after the
	 * first mark new, changed and removed fields against ancien.
	 */
	public Commentaire genereCommentaire(Evenement nouveau, Evenement ancien, Evenement premier,Nature n) {
		
		StringBuffer s=new StringBuffer();
		/* Construction du type de commentaire  */
		String typeMesssage="";
		Map<String, Nature> natures=referentiel.getNatureMap();
		
		IUtilisateur createur;
		
		/* POUR LE CREATEUR ON PREND LA VALEUR DU PREMIER CAR CE SERA TOUJOURS LE CREATEUR D'ORIGINE */
		String codeDescription=nouveau.getValeurNature().getDescription().getValeur();
			
		// Versions 0 and 1 both count as a creation, and the creator is the user of nouveau
		// itself. A creation that is already finished gets both the creation and closure labels.
		if (nouveau.getNumVersion()<=1) {
			if (!nouveau.isTermine()) {
				if (!nouveau.isTraite())
					typeMesssage=ReportI18n.getString("mcig.libelleCreation")+" -";
				else
					if (n.getCodeMM()==5)
						typeMesssage=typeMesssage+ReportI18n.getString("mcig.libelleVisa")+" -" ;
					else
						typeMesssage=typeMesssage+ReportI18n.getString("mcig.libelleTraite")+" -" ;
			}
			else {  /* création directement en mode clôturé */
				typeMesssage=ReportI18n.getString("mcig.libelleCreation")+" / "+ReportI18n.getString("mcig.libelleCloture")+" -" ;
				
			}
			createur=referentiel.getUtilisateur(nouveau.getCodeUtilisateur());
			
			
		} else  {
			
			if (nouveau.isTermine()) {
				if (nouveau.isAnnule())
					typeMesssage=ReportI18n.getString("mcig.libelleAnnule")+" -" ;
				else
					typeMesssage=ReportI18n.getString("mcig.libelleCloture")+" -" ;
				// For later versions the creator comes from premier, the first version. Without it
				// the creator is null and the "par" part is left out.
				if (premier!=null) 
					createur=referentiel.getUtilisateur(premier.getCodeUtilisateur());
				else
					createur=null;
			}
			else {
				// A type change is tested before the treated and reopened cases. A version that
				// changes type and also becomes treated is labelled as a type change: type 4 gets
				// mcig.libelleAxioneTransmis, other types get a modification.
				if ( (ancien!=null) && (! (ancien.getType()== nouveau.getType()) )) {
					if (nouveau.getType()==4) {
						typeMesssage=ReportI18n.getString("mcig.libelleAxioneTransmis")+" -";
					}
					else
						typeMesssage=ReportI18n.getString("mcig.libelleModification")+" -";	
				}
				else if ((ancien!=null) && (ancien.isTraite()== false) && (nouveau.isTraite() ==true)   ){
					if (n.getCodeMM()==5)
						typeMesssage=typeMesssage+ReportI18n.getString("mcig.libelleVisa")+" -" ;
					else
						typeMesssage=typeMesssage+ReportI18n.getString("mcig.libelleTraite")+" -" ;
				}
				else if ((ancien!=null) && (ancien.isTermine() == true) && (nouveau.isTermine()== false)   )
					typeMesssage=ReportI18n.getString("mcig.libelleDecloture")+" -" ;
				else 
					typeMesssage=ReportI18n.getString("mcig.libelleModification")+" -";
				
				if (premier!=null) {
					createur=referentiel.getUtilisateur(premier.getCodeUtilisateur());
				} else {
					createur=null;
				}	
			}		
		} 
		s.append(typeMesssage);
		s.append(" "); 
		s.append(n.getLabel());
		// A length of 0 adds nothing, not a zero length.
		s.append((nouveau.getValeurNature().getLocalisation().getLongueur()==0? "":" "+getLongueurCommentaire(nouveau.getValeurNature().getLocalisation().getLongueur())));
		s.append(" "+ReportI18n.getString("mcig.cree")+" ");
		Calendar calendar = GLSDate.toDate(nouveau.getDateCreation());
		s.append(GLSDate.toDate(calendar, GLSDate.formatDateJour,GLSDate.formatHeureComplete));
		
		// A null creator leaves out the whole "par" segment.
		s.append((createur!=null ? " "+ReportI18n.getString("mcig.par")+" "+createur.getNom() : "") );	
		
		s.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE);
		// The description gets (*) when it changed or when the location changed. Only axe, PR
		// start, PR end and commune count for that.
		if ( (ancien!=null) && (localisationAChange(ancien, nouveau)|| !GLS.egal(ancien.getValeurNature().getDescription().getValeur(), codeDescription)))
			s.append("(*) ");
		s.append(codeDescription);
		
		// With an error, the location detail is replaced by the error in parentheses, and only the
		// commune is kept.
		if (GLS.estVide(nouveau.getErreur())) {
			if (!GLS.estVide(nouveau.getLocalisation().getAxe())) {
				s.append(" "+ReportI18n.getString("mcig.sur")+" ");
				s.append(nouveau.getLocalisation().getAxe());
				s.append(" - ");
				String pr=MetierCommun.getLibellePr(nouveau.getLocalisation());
				if (!GLS.estVide(pr)) {
					s.append(pr+" - ");
				}
				// The complement is skipped when it is empty or repeats the axe, so the same text
				// does not appear twice.
				if ( (!GLS.estVide(nouveau.getLocalisation().getComplementLocalisation())) && ( !GLS.egal (nouveau.getLocalisation().getComplementLocalisation(), nouveau.getLocalisation().getAxe())) ) {
					s.append(nouveau.getLocalisation().getComplementLocalisation());
					s.append(" - ");
				}
					
				
				if (!GLS.estVide(nouveau.getLocalisation().getCommune())) {
					s.append(nouveau.getLocalisation().getCommune());
				}
				if (!GLS.estVide(nouveau.getLocalisation().getDirection())) {
					s.append(" ");
					s.append(nouveau.getLocalisation().getDirection());
				}
			}
			else {
				if (!GLS.estVide(nouveau.getLocalisation().getCommune())) {
					s.append(" "+ReportI18n.getString("mcig.surcommune")+" ");
					s.append(nouveau.getLocalisation().getCommune());
				}
			}
			s.append(" ");
		} else {
			s.append(" ("+nouveau.getErreur()+") ");
			if (!GLS.estVide(nouveau.getLocalisation().getCommune())) {
				s.append(" "+ReportI18n.getString("mcig.surcommune")+" ");
				s.append(nouveau.getLocalisation().getCommune());
			}
		}
		
		CommentaireComposantFactory2 factory=new CommentaireComposantFactory2();	
	
		Map<String,ChampCSV>mapNouvellesValeurs=null;

		// The nature is taken from the referential map by code and deep-copied. Loading this
		// version's values then leaves the instance held by getNatureMap untouched.
		Nature nat =(Nature) DeepCopy.copy( natures.get(n.getCode()));
		nat.chargerValeurs(nouveau.getValeurNature());
		mapNouvellesValeurs=CommentaireComposantFactory2.getMapViewCommentaire(nat, factory);

		// Markers: (+) for a field that is new, (*) for a changed value, (-) for a field that was
		// filled and is now empty or gone. Unchanged fields are listed without a marker. Without
		// ancien, all fields are listed as for a first version.
		if ((nouveau.getNumVersion()> 1) && (ancien!=null)) {
		
			Map<String,ChampCSV>mapAnciennesValeurs=null;
			
			nat=null;
			// The old values are loaded into a separate copy, so the two maps do not share the
			// same nature object.
			nat =(Nature) DeepCopy.copy( natures.get(n.getCode()));
			nat.chargerValeurs(ancien.getValeurNature());
			mapAnciennesValeurs=CommentaireComposantFactory2.getMapViewCommentaire(nat, factory);
		
			ChampCSV oldVal,newVal;
			for(String k : mapNouvellesValeurs.keySet()) {				
				newVal=mapNouvellesValeurs.get(k);
				oldVal=mapAnciennesValeurs.get(k);
				if (! GLS.estVide(newVal.getValeur())) {
					if (!mapAnciennesValeurs.containsKey(k))
						s.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE+"(+) "+newVal.getLibelle()+" : "+newVal.getValeur());
					else if (GLS.egal(newVal,oldVal))
						s.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE  + newVal.getLibelle()+" : "+newVal.getValeur());
					else if (!GLS.egal(newVal.getValeur(), oldVal.getValeur()))
						s.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE+"(*) "+newVal.getLibelle()+" : "+newVal.getValeur());
				} else {
					if (mapAnciennesValeurs.containsKey(k)) {
						if (!GLS.estVide(oldVal.getValeur())) 
							s.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE + "(-) " + oldVal.getLibelle());
					}
				}
			}
			// Keys present only in the old map are never visited by the first loop, so they are
			// reported as removed here.
			for(String k : mapAnciennesValeurs.keySet() )
				if (!GLS.estVide(mapAnciennesValeurs.get(k).getValeur())) 
					if (!mapNouvellesValeurs.containsKey(k))
						s.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE + "(-) " +mapAnciennesValeurs.get(k).getLibelle());
	
		}
		else {
			// For a first version every field is listed, empty values included.
			for(ChampCSV k : mapNouvellesValeurs.values() ) 
				s.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE  + k.getLibelle()+" : "+k.getValeur());	
		}
		
		return MetierCommun.genereCommentaire(s.toString(), nouveau.getDateMaj(), nouveau,-1);

	}	


	private boolean localisationAChange(Evenement ancien,Evenement nouveau) {
		// Direction and location complement are not compared, so a change limited to them does not
		// mark the description.
		if (  (GLS.egal(nouveau.getLocalisation().getAxe(),ancien.getLocalisation().getAxe()) )
				&& (GLS.egal(nouveau.getLocalisation().getPrDebut(),ancien.getLocalisation().getPrDebut()) ) 
				&& (GLS.egal(nouveau.getLocalisation().getPrFin(),ancien.getLocalisation().getPrFin()) ) 					
				&& (GLS.egal(nouveau.getLocalisation().getCommune(),ancien.getLocalisation().getCommune()) ) )

			return false;
		else
			return true;
	}
	
	
	
	
	  /**
     * Retourne les situations regroupant les évenements à synchroniser pour Datex2.
     * @param filtreSql les filtres sql
     * @param filtresJava les filtres java
     * @return les situations à synchroniser
     * @throws DAOException 
     */
	@Override
	 public List<Situation> getEvenementsASynchroniserDatex2(IBusinessService.EvenementFiltre filtreSql, List<FiltreJava> filtresJava) throws DAOException {
        try (Connection connection = daoFactory.getConnection()) {
            Map<Integer, Map<String, String>> attributs = chargerTousAttributsASynchroniserDatex2(filtreSql);
            Set<String> publies = chargerErfEvenementPubliees(connection);
            PreparedStatement pstm = null;
            ResultSet rs = null;
            //La requete implémente filtrage complet (date debut, date fin, etc)
            String requete = "SELECT k_eventid as \"id\", snm as \"id_situation\", erf as \"id_reference\",code_evenement, dob as \"code_nature\", vnm as \"version\", sta as \"date_creation\", sto as  \"date_fin\", inp as \"date_version\", "
                    + "sna as \"code_utilisateur\", erreur, description, fin, can, forevent, cei,district,lnp,nlq,direction,commentaireinterne,donneescomplementaires,programme,  prdeb,prfin,distanceprdeb,distanceprfin,sens,route,commune,que as \"longueur\", lu, photos,coordonnees, "
                    + "ST_Transform(listecoordonnees,4326) as geom, "
                    + "adresse_debut,adresse_fin,typeevenement "
                    + "FROM prism.evenement "
                    + " JOIN prism.utilisateur ON evenement.id_utilisateur=utilisateur.id_utilisateur "
                    + "WHERE utilisateur.mse=? and evenement.k_eventid in (select k_eventid from datex2.synchro_evenement where zone_routiere = ? order by inp asc)" ;
            //filtrage sur une liste d'identifiants
            if (filtreSql.idEvenement != null) {
                // The whole id list binds as one array parameter matched with ANY.
                requete += " AND k_eventid=ANY(?)";
            }
            //filtrage sur les types d'événements
            if (filtreSql.descriptions != null) {
                requete = requete + " AND phr=ANY(?)";
            }
            //filtrage sur l'état
            if (filtreSql.etat != -1) {
                requete = requete + " AND etat=?";
            }
            //filtrage sur les événements en cours
            if (filtreSql.termines == 0) {
                requete = requete + " AND fin IS NULL";
            }
            //filtrage sur les événements terminés
            if (filtreSql.termines == 1) {
                requete = requete + " AND fin='Y'";
            }
            // filtrage sur l'utilisateur
            if (filtreSql.idUtilisateur != -1) {
                requete = requete + " AND utilisateur.id_utilisateur=?";
            }
            //filtrage sur nature
            if (filtreSql.nature != null) {
                requete = requete + " AND nature=ANY(?)";
            }
            //filtrage info générique
            if (filtreSql.route != null) {
                // Both sides are uppercased, so the route match ignores case.
                requete = requete + " AND UPPER(route)=UPPER(?)";
            }
            //filtrage info générique
            if (filtreSql.sid != null) {
                requete = requete + " AND snm=?";
            }
            //filtrage info générique
            if (filtreSql.delegation != null) {
                requete = requete + " AND district=?";
            }
            //filtrage info générique
            if (filtreSql.centre != null) {
                requete = requete + " AND cei=?";
            }
            //filtrage info générique
            if (filtreSql.erf != null) {
                requete = requete + " AND erf=?";
            }
            //filtrage sur la date minimale
            if (filtreSql.dateMin != null) {
                requete = requete + " AND sta >= ?";
            }
            //filtrage sur la date maximale
            if (filtreSql.dateMax != null) {
                requete = requete + " AND sta <= ?";
            }
            // The grouping loop depends on this order. Rows of one situation must be consecutive,
            // or it would come back as several Situation objects. Within a situation the newest
            // creation comes first.
            requete = requete + " ORDER BY id_situation,date_creation DESC";
            Log.debug("requete : " + requete);
            List<Situation> evenements = null;
            try {
                pstm = connection.prepareStatement(requete);
                String zr = ConfigurationFactory.getInstance().get("zoneroutiere");
                pstm.setString(1,zr);
                pstm.setString(2, zr);
                // The first two placeholders (utilisateur.mse and zone_routiere) both take the
                // zoneroutiere setting. Optional values bind from 3 in the order their clauses
                // were appended above. The termines clauses add no placeholder, so nothing is
                // bound for them. Reordering one list means reordering the other.
                int indexParam = 3;
                if (filtreSql.idEvenement != null) {
                    // The list is sent as an SQL int array so that k_eventid=ANY(?) can take it as
                    // a single parameter.
                    Array a = connection.createArrayOf("int",filtreSql.idEvenement.toArray());
                    pstm.setArray(indexParam, a);
                    indexParam++;
                }
                if (filtreSql.descriptions != null) {
                    Array a = connection.createArrayOf("text",filtreSql.descriptions.toArray());
                    pstm.setArray(indexParam, a);
                    indexParam++;
                }
                if (filtreSql.etat != -1){
                    pstm.setInt(indexParam, filtreSql.etat);
                    indexParam++;
                }
                if (filtreSql.idUtilisateur != -1) {
                    pstm.setInt(indexParam, filtreSql.idUtilisateur);
                    indexParam++;
                }
                if (filtreSql.nature != null) {
                    Array a = connection.createArrayOf("text", filtreSql.nature.toArray());
                    pstm.setArray(indexParam, a);
                    indexParam++;
                }
                if (filtreSql.route != null) {
                    pstm.setString(indexParam, filtreSql.route);
                    indexParam++;
                }
                if (filtreSql.sid != null) {
                    pstm.setString(indexParam, filtreSql.sid);
                    indexParam++;
                }
                if (filtreSql.delegation != null) {
                    pstm.setString(indexParam, filtreSql.delegation);
                    indexParam++;
                }
                if (filtreSql.centre != null) {
                    pstm.setString(indexParam, filtreSql.centre);
                    indexParam++;
                }
                if (filtreSql.erf != null) {
                    pstm.setString(indexParam, filtreSql.erf);
                    indexParam++;
                }
                if (filtreSql.dateMin != null) {
                    pstm.setTimestamp(indexParam, filtreSql.dateMin);
                    indexParam++;
                }
                if (filtreSql.dateMax != null) {
                    pstm.setTimestamp(indexParam, filtreSql.dateMax);
                    indexParam++;
                }
                Log.debug("# requete evenements # " + pstm);
                rs = pstm.executeQuery();
                evenements = new ArrayList<Situation>();
                Situation current= null;
                while (rs.next()) {
                    Evenement evenement = new Evenement();
                    evenement.setCodeUtilisateur(rs.getString("code_utilisateur"));
                    Timestamp dateCreation = rs.getTimestamp("date_creation");
                    evenement.setDateCreation(dateCreation.getTime());
                    Timestamp dateMaj = rs.getTimestamp("date_version");
                    evenement.setDateMaj(dateMaj.getTime());
                    Timestamp dateFin = rs.getTimestamp("date_fin");
                    evenement.setDateFin(dateFin.getTime());
                    String err = rs.getString("erreur");
                    // A null erreur sets state 2. Otherwise the message is kept and the state is
                    // 3.
                    if (err == null) {
                        evenement.setEtat(2);
                    } else {
                        evenement.setErreur(err);
                        evenement.setEtat(3);
                    }
                    evenement.setIdReference(rs.getString("id_reference"));
                    evenement.setIdSituation(rs.getString("id_situation"));
                    evenement.setNumVersion(rs.getInt("version"));
                    evenement.setCei(rs.getString("cei"));
                    evenement.setDistrict(rs.getString("district"));
                    // An event counts as published when its reference is in the set loaded once at
                    // the start of the call.
                    evenement.setPublie(publies.contains(evenement.getIdReference()));
                    // Any forevent value other than "N" marks the event as forecast.
                    evenement.setPrevisionnel(!rs.getString("forevent").equals("N"));
                    evenement.setType(rs.getInt("typeevenement"));
                    Array photoArray = rs.getArray("photos");
                    // The photo list is never null: an absent array gives an empty list.
                    if (photoArray != null) {
                        String[] photos = (String[])photoArray.getArray();
                        List<String> photosList = new ArrayList<String>();
                        photosList.addAll(Arrays.asList(photos));
                        evenement.setPhotos(photosList);
                    } else {
                        evenement.setPhotos(new ArrayList<String>());
                    }
                    // The constant is compared first, so a null column reads as false.
                    evenement.setTermine("Y".equals(rs.getString("fin")));
                    evenement.setAnnule("Y".equals(rs.getString("can")));
                    evenement.setLu("1".equals(rs.getString("lu")));
                    evenement.setProgramme("1".equals(rs.getString("programme")));
                    int keventid = rs.getInt("id");
                    evenement.setkEventid(keventid);
                    // The nature is looked up by this code and copied for the same reason as in
                    // genereCommentaire. attributs.get(keventid) is null for an event that has no
                    // entry in the attribute map.
                    String codeNature = rs.getString("code_nature");
                // on prend une copie de la nature
                    Nature nat = (Nature)DeepCopy.copy(referentiel.getNatureMap().get(codeNature));
                // copie des valeurs de la nature en cours.
                    chargerChampsEvenement(evenement, keventid, nat, codeNature, rs, attributs.get(keventid), filtreSql.cible);
                // filtrage JAVA
                    boolean aAjouter = true;
                    if (filtresJava != null) {
                        for (FiltreJava filtre : filtresJava) {
                            if (!filtre.accept(evenement)) {
                                aAjouter = false;
                                break;
                            }
                        }
                    }
                    if (aAjouter) {
                        // Rows come sorted by id_situation, so a change of sid closes the current
                        // situation. Java filters run first, so a rejected event never starts or
                        // joins one, and a situation whose events are all rejected is not
                        // returned.
                        if (current==null || !(current.getSid().equals(evenement.getIdSituation())) ){
                            if (current!=null) {
                                evenements.add(current);
                            }
                            current = new Situation(evenement.getIdSituation());
                        }
                        current.addEvenement(evenement);
                    }
                }
                rs.close();
                // The loop only adds a situation when the next one begins, so the last one is
                // added here.
                if (current!=null) {
                    evenements.add(current);
                }
            }
            catch (SQLException erreurSql) {
                throw new DAOException(erreurSql);
            }
            finally {
                DAOUtil.close(connection, pstm, rs);
            }
            return evenements;
        }
        catch (SQLException ex) {
            throw new DAOException(ex);
        }
        catch (Throwable erreur) {
            // relance telle quelle toute autre exception, sans la déclarer
            throw rethrow$(erreur);
        }
        
    }


}
