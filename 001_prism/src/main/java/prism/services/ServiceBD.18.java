/*
 * Reads and writes the administration data kept in SQL tables: users and their profile with its
 * actions, circuits, and the delegation and centre reference lists. Every method runs the same
 * way: it takes a MyConfiguration, gets a RequeteurSQL from ServiceBD.getRequeteur, prepares a
 * parameterised statement, binds the values, executes it, copies the rows into beans and then
 * closes the requeteur. A SQLException is logged, not rethrown, so a caller gets an empty or
 * partly filled result, or false from the boolean write methods. The circuit lists can start with
 * a blank Circuit (key "0" in a map, index 0 in a vector). The filter archive=0 hides circuits
 * that supprimerCircuit has set to archive=1.
 */
package prism.services;
import gls.outils.GLS;
import i2.application.banco.db.RequeteurSQL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.TreeMap;
import java.util.Vector;

import prism.commun.Action;
import prism.commun.Circuit;
import prism.commun.Evenement;
import prism.commun.Utilisateur;
import prism.services.beans.Profil;
import prism.services.beans.UtilisateurAdmin;

/**
 * Has no fields and each method opens its own RequeteurSQL, so calls share no state except what
 * MyConfiguration holds.
 */
public class ServiceBD
{
	/**
	 * The join gives one row per action linked to the user's profile, so the profile columns come
	 * back once for each action. If no rows match, the Profil keeps its default fields and gets an
	 * empty action list. If a SQLException is thrown before setListeAction runs, the list is never
	 * set.
	 */
	public Profil getProfilComplet(UtilisateurAdmin user) {
		Profil p = new Profil();
		Vector<Action> liste = new Vector<Action>();
		String requete="SELECT u.id_utilisateur,p.id, a.nom, a.description,p.description as p_description,p.nom as p_nom, "+
						"(CASE WHEN pa.est_actif='t' THEN 1 ELSE 0  END) as actif "+
						"FROM prism.utilisateur u, prism.profil p, prism.profil_action pa, prism.action a "+
						"WHERE u.id_profil = p.id AND p.id = pa.id_profil AND pa.id_action = a.id AND u.id_utilisateur = ?";
		// Declared outside the try so that both catch blocks can reach the logger.
		MyConfiguration myConfig = null;
		RequeteurSQL req;
		try {
			myConfig = MyConfiguration.getInstance();
			req = ServiceBD.getRequeteur(myConfig);
		
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setInt(1, user.getId());
			
			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				// Every row carries the same profile columns, so these three setters write the
				// same values on each pass and the values from the last row stay.
				p.setId(rs.getInt("id"));
				p.setNom(rs.getString("p_nom"));
				p.setDescription(rs.getString("p_description"));
				Action a = new Action();
				// The action's own id is not selected. Each Action only records the profile id it
				// was read through.
				a.setId_profil(rs.getInt("id"));
				a.setNom(rs.getString("nom"));
				a.setDescription(rs.getString("description"));
				a.setActif(rs.getBoolean("actif"));
				
				liste.add(a);
			}
			p.setListeAction(liste);
			req.close();
		}
		catch (SQLException e) {myConfig.getLogs().error(e);}
		catch (MyException e) {myConfig.getLogs().error(e);}

		
		return p;
	}
	
	/**
	 * The stored sna and mse columns are trimmed before the comparison, but the bound values are
	 * not. A parameter with a trailing space therefore matches nothing. The result is null only if
	 * preparing or running the query throws. When no row matches, getUtilisateurAdmin still
	 * returns a UtilisateurAdmin with default fields.
	 */
	public UtilisateurAdmin getUtilisateurAdminAvecUtilisateur(Utilisateur utilisateur) throws MyException{
		UtilisateurAdmin user=null;
		RequeteurSQL req;
		String requete="SELECT * FROM utilisateur WHERE trim(sna)=? and trim(mse)=?";
		MyConfiguration myConfig=MyConfiguration.getInstance();
		
		try {
			req=ServiceBD.getRequeteur(myConfig);		
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, utilisateur.getSna());
			pstm.setString(2, utilisateur.getMse());
			ResultSet rs = pstm.executeQuery();
			user=getUtilisateurAdmin(requete,rs);		
			req.close();
		}
		catch (SQLException e){
			
			myConfig.getLogs().debug(e);
		}	
		return user;
	}
	
	/**
	 * Copies every row into the same object, so the last row wins; with no rows the new
	 * UtilisateurAdmin comes back unchanged. Any exception, such as a missing column, is logged at
	 * debug level, and the fields already set are kept. The requete argument is not read here.
	 */
	public UtilisateurAdmin getUtilisateurAdmin(String requete, ResultSet rs) throws MyException{
		UtilisateurAdmin user=new UtilisateurAdmin();	
		MyConfiguration myConfig=MyConfiguration.getInstance();
		try {

			while (rs.next())
			{
				user.setCentreDeRattachement(rs.getString("centre"));
				user.setDelegation(rs.getString("delegation"));
				user.setMse(rs.getString("mse"));
				user.setNom(rs.getString("nom"));
				user.setSna(rs.getString("sna"));
				user.setAdministrateurFonctionnel(rs.getBoolean("admin_fonc"));
				user.setPassword(rs.getString("password"));
				user.setId(rs.getInt("id_utilisateur"));
				user.setId_profil(rs.getInt("id_profil"));
				// The service value is kept in the extension under the key "service", not in its
				// own field. UpdateUtilisateurAdmin reads it back with getString("service").
				user.getExtension().setValeur("service", rs.getString("service"));
			}			
		}
		catch (Exception e){myConfig.getLogs().debug(e);}
		return user;
	}
	/**
	 * Updates the row whose sna equals the bean's sna. The configuration is passed in rather than
	 * fetched. A SQLException is only logged, so the caller cannot tell a failed update from one
	 * that worked. The close comes after the catch, so it runs whether or not the execute threw a
	 * SQLException.
	 */
	public  void UpdateUtilisateurAdmin(MyConfiguration myConfig,UtilisateurAdmin user) throws MyException
	{
		String requete="UPDATE utilisateur SET  nom = ?, \"password\"= ?, service= ?, centre= ?, delegation= ? , admin_fonc= ?,id_profil=? WHERE sna=?";
		myConfig.getLogs().debug("requete UpdateUtilisateurAdmin = "+requete);
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		
			try {
				PreparedStatement pstm = req.prepareStatement(requete);
	
				pstm.setString(1, user.getNom());
				pstm.setString(2, user.getPassword());
				pstm.setString(3, user.getExtension().getString("service"));
				// Profile ids 46 and 49 always get the fixed texts "Aucun" and "Aucune" as centre
				// and delegation, whatever the bean holds. For example, id_profil 46 with centre
				// "X" stores "Aucun". Any other id stores the bean's own centre and delegation.
				if((user.getId_profil()==46)||(user.getId_profil()==49))
				{
					pstm.setString(4, "Aucun");
					pstm.setString(5, "Aucune");					
				}
				else{
					pstm.setString(4, user.getCentreDeRattachement());
					pstm.setString(5, user.getDelegation());
				}
	
				pstm.setBoolean(6, user.isAdministrateurFonctionnel());
				pstm.setInt(7, user.getId_profil());
				// The row is matched on the exact sna, while getUtilisateurAdminAvecUtilisateur
				// compares trimmed columns.
				pstm.setString(8, user.getSna());
				pstm.execute();
			}
			catch (SQLException ex) {
				myConfig.getLogs().debug(ex);
			}		
			req.close();
		}
	/**
	 * The TreeMap is keyed by id strings, so it sorts as text, not as numbers. For example, ids 2,
	 * 10 and 1 with operateur set come out in the order "0", "1", "10", "2". Only circuits with
	 * archive=0 are listed.
	 */
	public TreeMap<String, Circuit> getListeCircuits(boolean operateur) throws MyException
	{
		TreeMap<String, Circuit> lesCircuits = new TreeMap<String, Circuit>();

		if(operateur)
		{
			// The blank placeholder is put in before the query runs. A circuit whose id is "0"
			// would replace it.
			lesCircuits.put("0", new Circuit());
		}
		
		String requete = "SELECT * FROM circuit WHERE archive=0";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		myConfig.getLogs().debug(requete);

		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);

			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				
				Circuit unCircuit = new Circuit();
				unCircuit.setId(rs.getString("id"));
				unCircuit.setNom(rs.getString("nom"));
				unCircuit.setDelegation(rs.getString("delegation"));
				
				lesCircuits.put(rs.getString("id"), unCircuit);
				
			}
			pstm.close();
			req.close();
		}
		catch (SQLException e) {myConfig.getLogs().debug(e);}

		return lesCircuits;
	}

	/**
	 * Same as the one-argument version, but also filtered on type. estVH binds type 1, and false
	 * binds type 0.
	 */
	public TreeMap<String, Circuit> getListeCircuits(boolean operateur, boolean estVH) throws MyException
	{
		TreeMap<String, Circuit> lesCircuits = new TreeMap<String, Circuit>();

		if(operateur)
		{
			lesCircuits.put("0", new Circuit());
		}
		
		String requete = "SELECT * FROM circuit WHERE archive=0 AND type=?";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		myConfig.getLogs().debug(requete);
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);

		try
		{	
			PreparedStatement pstm = req.prepareStatement(requete);
			if (estVH)	{ pstm.setInt(1, 1); } 
			else { pstm.setInt(1, 0); }

			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				
				Circuit unCircuit = new Circuit();
				unCircuit.setId(rs.getString("id"));
				unCircuit.setNom(rs.getString("nom"));
				unCircuit.setDelegation(rs.getString("delegation"));
				
				lesCircuits.put(rs.getString("id"), unCircuit);
				
			}
			pstm.close();
			req.close();
		}
		catch (SQLException e) {myConfig.getLogs().debug(e);}

		return lesCircuits;
	}
	
	/**
	 * Lists the non-archived circuits of one delegation. The close sits after the catch, so it
	 * also runs when the query throws a SQLException.
	 */
	public TreeMap<String, Circuit> getListeCircuits(String delegation, boolean operateur) throws MyException
	{
		TreeMap<String, Circuit> lesCircuits = new TreeMap<String, Circuit>();

		if(operateur)
		{
			lesCircuits.put("0", new Circuit());
		}
		
		String requete = "SELECT * FROM circuit WHERE delegation = ? AND archive=0";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);

		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, delegation);

			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				Circuit unCircuit = new Circuit();
				unCircuit.setId(rs.getString("id"));
				unCircuit.setNom(rs.getString("nom"));
				unCircuit.setDelegation(rs.getString("delegation"));
				
				lesCircuits.put(rs.getString("id"), unCircuit);
			}
		}
		catch (SQLException e) {myConfig.getLogs().debug(e);}
		
		req.close();
		return lesCircuits;
	}	
	
	/**
	 * There is no archive filter, so archived circuits are included, unlike getListeCircuits.
	 */
	public TreeMap<String, Circuit> getListeCircuitsTotal(boolean operateur) throws MyException
	{
		TreeMap<String, Circuit> lesCircuits = new TreeMap<String, Circuit>();

		if(operateur)
		{
			lesCircuits.put("0", new Circuit());
		}
		
		String requete = "SELECT * FROM circuit";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		
		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);

			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				
				Circuit unCircuit = new Circuit();
				unCircuit.setId(rs.getString("id"));
				unCircuit.setNom(rs.getString("nom"));
				unCircuit.setDelegation(rs.getString("delegation"));
				
				lesCircuits.put(rs.getString("id"), unCircuit);
			}
		}
		catch (SQLException e) {myConfig.getLogs().debug(e);}
		
		req.close();

		return lesCircuits;
	}

	/**
	 * Lists every circuit of the delegation, archived ones included.
	 */
	public TreeMap<String, Circuit> getListeCircuitsTotal(String delegation, boolean operateur) throws MyException
	{
		TreeMap<String, Circuit> lesCircuits = new TreeMap<String, Circuit>();

		if(operateur)
		{
			lesCircuits.put("0", new Circuit());
		}
		
		String requete = "SELECT * FROM circuit WHERE delegation = ?";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);

		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, delegation);

			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				
				Circuit unCircuit = new Circuit();
				unCircuit.setId(rs.getString("id"));
				unCircuit.setNom(rs.getString("nom"));
				unCircuit.setDelegation(rs.getString("delegation"));
				
				lesCircuits.put(rs.getString("id"), unCircuit);
			}
		}
		catch (SQLException e) {myConfig.getLogs().debug(e);}
		
		req.close();
		
		return lesCircuits;
	}	
	
	/**
	 * Filters on delegation and on type, with no archive filter. estVH binds type 1, otherwise
	 * type 0.
	 */
	public TreeMap<String, Circuit> getListeCircuitsTotal(String delegation, boolean operateur, boolean estVH) throws MyException
	{
		TreeMap<String, Circuit> lesCircuits = new TreeMap<String, Circuit>();

		if(operateur)
		{
			lesCircuits.put("0", new Circuit());
		}
		
		String requete = "SELECT * FROM circuit WHERE delegation = ? AND type= ?";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);

		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, delegation);
			if (estVH) { pstm.setInt(2, 1); } 
			else { pstm.setInt(2, 0); }

			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				Circuit unCircuit = new Circuit();
				unCircuit.setId(rs.getString("id"));
				unCircuit.setNom(rs.getString("nom"));
				unCircuit.setDelegation(rs.getString("delegation"));
				
				lesCircuits.put(rs.getString("id"), unCircuit);
			}
		}
		catch (SQLException e) {myConfig.getLogs().debug(e);}
		
		req.close();
		
		return lesCircuits;
	}	
		
	/**
	 * Updates only the name and delegation. The type and the archive flag are left as they are.
	 * The circuit id must parse as an int; a null or non-numeric id, as on the blank placeholder
	 * Circuit, makes Integer.valueOf throw a NumberFormatException, which is not caught here.
	 */
	public void modifierCircuit(Circuit circuit) throws MyException
	{
		String requete = "UPDATE circuit SET nom = ? , delegation = ? WHERE id = ?";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, circuit.getNom());
			pstm.setString(2, circuit.getDelegation());
			pstm.setInt(3, Integer.valueOf(circuit.getId()));
			pstm.execute();
		}
		catch (SQLException e) {myConfig.getLogs().debug(e);}
		req.close();
	}
	
	/**
	 * The circuit is found through the event's attribute whose champ is 'circuit', matched on the
	 * circuit name, not its id. If several circuits share that name, the last row wins. If none
	 * matches, an empty Circuit comes back.
	 */
	public Circuit getCircuit(Evenement evt) throws MyException
	{
		Circuit circuit = new Circuit();
		String requete = "SELECT circ.id, circ.delegation, circ.nom FROM attribut_evenement att, evenement evt, circuit circ WHERE evt.k_eventid = att.k_eventid AND circ.nom = att.valeur AND att.champ='circuit' AND evt.k_eventid = ?";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setLong(1, evt.getKEventId());
			
			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				circuit.setId(rs.getString("id"));
				circuit.setNom(rs.getString("nom"));
				circuit.setDelegation(rs.getString("delegation"));
			}
			pstm.close();
		}
		catch (SQLException e) {myConfig.getLogs().debug(e);}
		return circuit;
	}
	
	/**
	 * Sets attribution to 0 and leaves the row in place. Every row with that name is affected.
	 * Returns false only when the update throws a SQLException.
	 */
	public boolean supprimerDelegation(String delegation) throws MyException
	{
		
		String requete = "UPDATE delegation_rattachement SET attribution=0 WHERE nom = ?";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			try
			{
				PreparedStatement pstm = req.prepareStatement(requete);
				pstm.setString(1, delegation);
				pstm.execute();
			}
			catch (SQLException e) {myConfig.getLogs().debug(e);req.close(); return false;}
			
		
		return true;
	}
	
	/**
	 * Same as supprimerDelegation, applied to centre_rattachement. The configuration is passed in
	 * by the caller.
	 */
	public boolean supprimerCentre(MyConfiguration myConfig,String centre) throws MyException
	{
		String requete = "UPDATE centre_rattachement  SET attribution=0  WHERE nom = ?";
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			try
			{
				PreparedStatement pstm = req.prepareStatement(requete);
				pstm.setString(1, centre);
				pstm.execute();
			}
			catch (SQLException e) {req.close();myConfig.getLogs().debug(e);return false;}
		return true;
	}
	
	/**
	 * Renames every delegation_rattachement row whose name equals origine. This statement updates
	 * only that table, even though circuits and centres also store delegation names.
	 */
	public boolean modifierDelegation(MyConfiguration myConfig,String origine, String nouveau) throws MyException
	{
		RequeteurSQL req ;
		String requete = "UPDATE delegation_rattachement SET nom = ? WHERE nom = ?";
		req = ServiceBD.getRequeteur(myConfig);
		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, nouveau);
			pstm.setString(2, origine);
			pstm.execute();
		}
		catch (SQLException e) {myConfig.getLogs().debug(e);return false;}		
		return true;
	}	
	
	/**
	 * Renames centre_rattachement rows by their current name and logs both names first. A
	 * SQLException gives false.
	 */
	public boolean modifierCentre(MyConfiguration myConfig,String origine, String nouveau) throws MyException
	{
		RequeteurSQL req;
		String requete = "UPDATE centre_rattachement SET nom = ? WHERE nom = ?";
		myConfig.getLogs().debug("origine :"+origine+ "nouveau :"+nouveau);
		req = ServiceBD.getRequeteur(myConfig);
		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, nouveau);
			pstm.setString(2, origine);
			pstm.execute();
		}
		catch (SQLException e) {myConfig.getLogs().debug(e);return false;}	
		
		return true;
	}

	/**
	 * Only the name is inserted, so every other column takes its table default. A failed insert,
	 * such as one that breaks a constraint, is logged and gives false.
	 */
	public boolean ajouterDelegation(String delegation) throws MyException
	{
		String requete = "INSERT INTO delegation_rattachement (nom) VALUES (?)";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			try
			{
				PreparedStatement pstm = req.prepareStatement(requete);
				pstm.setString(1, delegation);
				pstm.execute();
			}
			catch (SQLException e) {req.close();myConfig.getLogs().debug(e); return false;}
			req.close();
		return true;
	}
	
	/**
	 * Stores the centre together with the delegation name it belongs to. A SQLException closes the
	 * requeteur and gives false.
	 */
	public boolean ajouterCentre(String delegation,String centre) throws MyException
	{
		String requete = "INSERT INTO centre_rattachement (delegation,nom) VALUES (?,?)";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			try
			{
				PreparedStatement pstm = req.prepareStatement(requete);
				pstm.setString(1, delegation);
				pstm.setString(2, centre);
				pstm.execute();
			}
			catch (SQLException e) {req.close();myConfig.getLogs().debug(e); return false;}
		req.close();		
		return true;
	}

	/**
	 * Passing null as the zone means no zone filter is applied.
	 */
	public Vector<Circuit> getCircuits(boolean pourComboBox) throws MyException
	{
		return getCircuits(pourComboBox, null);
	}
	
	/**
	 * The SQL is built in pieces. The same estVide test decides both whether the zone clause is
	 * added and whether parameter 1 is bound, so the placeholder and its value stay in step. For
	 * example, zone "N" gives "... WHERE archive=0  AND zone_routiere = ? ORDER BY delegation"
	 * with "N" bound.
	 */
	public Vector<Circuit> getCircuits(boolean pourComboBox, String zoneRoutiere) throws MyException
	{
		Vector<Circuit> circuits = new Vector<Circuit>();
		if (pourComboBox)
		{
			circuits.add(new Circuit());
		}

		String requete = "SELECT * "+
		" FROM circuit WHERE archive=0 ";
		
		if (!GLS.estVide(zoneRoutiere))
		{
			requete += " AND zone_routiere = ?";
		}
		requete += " ORDER BY delegation ";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			if (!GLS.estVide(zoneRoutiere))
			{
				pstm.setString(1, zoneRoutiere);
			}
			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				Circuit unCircuit = new Circuit();
				unCircuit.setId(rs.getString("id"));
				unCircuit.setNom(rs.getString("nom"));
				unCircuit.setDelegation(rs.getString("delegation"));
				unCircuit.setType(rs.getString("type"));
				// The centre column is read in its own try. If it can't be read, the centre is set
				// to null and the rest of the circuit is still added.
				try{unCircuit.setCentre(rs.getString("centre"));}
				catch(Exception e)
				{unCircuit.setCentre(null);}
				circuits.add(unCircuit);
			}
		}
		catch (SQLException e) {myConfig.getLogs().debug(e);}		
	
		req.close();
		return circuits;
	}

	/**
	 * Lists every circuit, archived ones included, ordered by delegation. Unlike getCircuits, it
	 * does not read the centre.
	 */
	public Vector<Circuit> getCircuitsTotal(boolean pourComboBox) throws MyException
	{
		Vector<Circuit> circuits = new Vector<Circuit>();
		if (pourComboBox)
		{
			circuits.add(new Circuit());
		}
		
		String requete = "SELECT * FROM circuit ORDER BY delegation";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			
			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				Circuit unCircuit = new Circuit();
				unCircuit.setId(rs.getString("id"));
				unCircuit.setNom(rs.getString("nom"));
				unCircuit.setDelegation(rs.getString("delegation"));
				unCircuit.setType(rs.getString("type"));
				circuits.add(unCircuit);
			}
		}
		catch (SQLException e) {myConfig.getLogs().debug(e);}
	
		req.close();
		return circuits;
	}
	
	/**
	 * The type is the string "1" for estVh and "0" otherwise, so Integer.valueOf always parses it.
	 * The archive flag is not set, so a new circuit takes the column default.
	 */
	public boolean ajouterCircuit(String nomCircuit, String delegation,String zone_routiere,boolean estVh) throws MyException 
	{
		String requete = "INSERT INTO  circuit (nom,delegation,type,zone_routiere) VALUES (?,?,?,?)";
		String type ="0";
		if(estVh){
			type="1";
		}
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		try
		{			
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, nomCircuit);
			pstm.setString(2, delegation);
			pstm.setInt(3, Integer.valueOf(type));
			pstm.setString(4, zone_routiere);
			pstm.execute();
		}
		catch (SQLException e) {req.close();myConfig.getLogs().debug(e); return false;}
		
		req.close();		
		return true;
	}

	/**
	 * A soft delete: with archive=1 the circuit drops out of every archive=0 query but still
	 * appears in the Total methods and in getCircuitSpiral. idCircuit must parse as an int.
	 */
	public boolean supprimerCircuit(String idCircuit) throws MyException
	{
		String requete = "UPDATE circuit SET archive=1 WHERE id= ?";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		try
		{			
			PreparedStatement pstm = req.prepareStatement(requete);		
			pstm.setInt(1, Integer.valueOf(idCircuit));
			pstm.execute();
		}
		catch (SQLException e) {req.close();myConfig.getLogs().debug(e); return false;}		
		req.close();
		return true;
	}
	
	/**
	 * Unlike modifierCircuit(Circuit), this version also rewrites the type: 1 for estVh, 0
	 * otherwise. zone_routiere and archive stay unchanged. idCircuit must parse as an int.
	 */
	public boolean modifierCircuit(String nomCircuit, String delegation,boolean estVh,String idCircuit) throws MyException
	{
		String requete = "UPDATE circuit SET nom=?,delegation=?,type=? WHERE id=?";
		String vh ="0";		
		if(estVh){			
			vh="1";
		}
		
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		try
		{			
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, nomCircuit);
			pstm.setString(2, delegation);
			pstm.setInt(3, Integer.valueOf(vh));
			pstm.setInt(4,Integer.valueOf(idCircuit) );
			pstm.execute();
		}
		catch (SQLException e) {req.close();myConfig.getLogs().debug(e); return false;}
		
		req.close();		
		return true;
	}
	
	/**
	 * Looks up the circuit by id with no archive filter, so archived circuits are returned too. It
	 * reads the type but not the centre or zone. If no row has that id, an empty Circuit comes
	 * back.
	 */
	public Circuit getCircuitSpiral(String idCircuit) throws MyException
	{
		Circuit circuit = new Circuit();
		String requete = "SELECT * FROM circuit WHERE id=?";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setInt(1, Integer.valueOf(idCircuit));

			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				circuit.setId(rs.getString("id"));
				circuit.setNom(rs.getString("nom"));
				circuit.setDelegation(rs.getString("delegation"));
				circuit.setType(rs.getString("type"));
			}			
		}
		catch (SQLException e) {myConfig.getLogs().debug(e);}
		req.close();
		return circuit;
	}

}
