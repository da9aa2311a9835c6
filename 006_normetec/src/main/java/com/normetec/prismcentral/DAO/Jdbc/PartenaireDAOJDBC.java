/*
 * Reads partner rows from export.partenaire into Partenaire beans and records the time of a
 * partner's last transfer. Both read methods map each row through lirePartenaire, so a column
 * change only needs editing there. Every public method opens its own connection, rethrows
 * SQLException as DAOException and closes its resources in finally.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IPartenaireDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.beans.Partenaire;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class PartenaireDAOJDBC implements IPartenaireDAO {
    private static final long serialVersionUID = 6773345755245660503L;
    private DAOFactory daoFactory;
    private static final Logger log = Logger.getLogger(PartenaireDAOJDBC.class);

    public PartenaireDAOJDBC(DAOFactory daoFactory) {
        this.daoFactory = daoFactory;
    }

    /**
     * Returns every active partner, or an empty list when none is active.
     */
    @Override
    public List<Partenaire> getListePartenaire() throws SQLException {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        ArrayList<Partenaire> liste = new ArrayList<Partenaire>();

        try {
            connection = daoFactory.getConnection();
            String requete = "SELECT * from export.partenaire  where partenaire_actif = 1";
            pstm = connection.prepareStatement(requete);
            rs = pstm.executeQuery();

            while (rs.next()) {
                Partenaire partenaire = lirePartenaire(rs);
                
                log.debug("Ajout du partenaire: " + partenaire.getLibelle());
                liste.add(partenaire);
            }

            return liste;
        } catch (SQLException e) {
            // The SQLException is wrapped in a DAOException instead of being thrown directly.
            throw new DAOException(e);

        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

	/**
	 * Maps the current row of rs into a new Partenaire. The columns read before the try blocks are
	 * required, and a missing one throws SQLException to the caller. Some column names differ from
	 * their setters: rep_partage fills cheminServeur, and chemin_serveur fills repDepotFtp.
	 */
	private Partenaire lirePartenaire(ResultSet rs) throws SQLException {
		Partenaire partenaire = new Partenaire();
		partenaire.setLibelle(rs.getString("libelle"));
		partenaire.setDescription(rs.getString("description"));
		partenaire.setPartenaireActif(rs.getInt("partenaire_actif"));
		partenaire.setNomServeur(rs.getString("nom_serveur"));
		partenaire.setPortServeur(rs.getInt("port_serveur"));
		partenaire.setLogin(rs.getString("login"));
		partenaire.setPassword(rs.getString("password"));
		partenaire.setCheminServeur(rs.getString("rep_partage"));
		partenaire.setPatternFichier(rs.getString("pattern_name"));
		partenaire.setNbConnexions(rs.getInt("nb_connexion"));
		partenaire.setModeTransfert(rs.getString("mode_transfert"));
		partenaire.setUseProxy(rs.getInt("use_proxy"));
		partenaire.setModeProxy(rs.getString("mode_proxy"));
		partenaire.setAdresseProxy(rs.getString("adresse_proxy"));
		partenaire.setPortProxy(rs.getString("port_proxy"));
		partenaire.setModeConnexion(rs.getString("mode_connexion"));
		partenaire.setRepArchivage(rs.getString("rep_archivage"));
		partenaire.setDelaiTraitement(rs.getInt("delai_traitement"));
		partenaire.setFormatEchange(rs.getString("format_echange"));
		partenaire.setNbTentative(rs.getInt("nb_tentative"));
		partenaire.setId(rs.getString("id"));
		partenaire.setRepDepotFtp(rs.getString("chemin_serveur"));
		
		//Gestion des null
        try{
        	// If reading this column fails, the date is set to null.
        	partenaire.setDernierTransfert(rs.getTimestamp("date_dernier_transfert"));
        }catch(Exception ex){
        	partenaire.setDernierTransfert(null);
        }
        
		try{
			// If reading this column fails, the temporary extension becomes an empty string.
			partenaire.setFtpExtensionTemporaire(rs.getString("ftp_extension_temporaire"));
        }catch(Exception ex){
        	partenaire.setFtpExtensionTemporaire("");
        }
        
		// A failure is ignored here and in the next block, leaving whatever value the Partenaire
		// constructor set.
		try{
    		partenaire.setRepertoireReception(rs.getString("rep_reception"));
        }catch(Exception e){}
        
        try{
        	partenaire.setPattenFichierReception(rs.getString("pattern_fichier_reception"));
        	log.debug("e.pattenFichierReception: " + partenaire.getPattenFichierReception());
        }catch(Exception e){}
        
        try{
        	// valueOf throws when type_emission is NULL or matches no constant, and the catch then
        	// falls back to FTP. Because email is read after valueOf, email is left unset in that
        	// case; for example, a NULL type_emission gives FTP and no email.
        	partenaire.setTypeEmission(Partenaire.EnumTypeEmission.valueOf(rs.getString("type_emission")));
        	partenaire.setEMail(rs.getString("email"));
        }catch(Exception ex){
        	partenaire.setTypeEmission(Partenaire.EnumTypeEmission.FTP);
        }
        
		return partenaire;
	}

	/**
	 * Returns the first active partner whose format_echange is XML_SERPEVH, or null if there is
	 * none. The query has no ORDER BY, so when several rows match, the one returned is whichever
	 * the database yields first.
	 */
	@Override
    public Partenaire getPartenaireSERPEVH() throws SQLException {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        Partenaire partenaireSERPEVH = null;

        try {
            connection = daoFactory.getConnection();
            String requete = "SELECT * from export.partenaire  where partenaire_actif = 1 AND format_echange = 'XML_SERPEVH'";
            pstm = connection.prepareStatement(requete);
            rs = pstm.executeQuery();

            if (rs.next()) {
                partenaireSERPEVH = lirePartenaire(rs);
                log.debug("Ajout du partenaire: " + partenaireSERPEVH.getLibelle());
            }

            return partenaireSERPEVH;
        } catch (SQLException e) {
            throw new DAOException(e);

        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

    /**
     * Writes dateIterationCourante into date_dernier_transfert for the partner's id. The id string
     * must parse as an int, otherwise NumberFormatException escapes, since only SQLException is
     * caught. An id with no matching row updates nothing, without any error.
     */
    @Override
    public void miseAjourPartenaire(Partenaire partenaire, Date dateIterationCourante) throws SQLException {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try {
            connection = daoFactory.getConnection();
            String requete = "update export.partenaire set date_dernier_transfert = ? where id = ?";
            pstm = connection.prepareStatement(requete);
            pstm.setTimestamp(1, new java.sql.Timestamp(dateIterationCourante.getTime()));
            pstm.setInt(2, Integer.parseInt((partenaire.getId())));
            pstm.executeUpdate();

        } catch (SQLException e) {
            throw new DAOException(e);

        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

}
