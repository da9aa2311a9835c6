/*
 * Declares reading of Partenaire records and an update taking a Partenaire with a Date. Every
 * member declares SQLException, and the interface extends Serializable.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismcentral.beans.Partenaire;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public interface IPartenaireDAO extends Serializable {

    List<Partenaire> getListePartenaire() throws SQLException;

    Partenaire getPartenaireSERPEVH() throws SQLException;

    void miseAjourPartenaire(Partenaire partenaire, Date dateTransfertIG4) throws SQLException;
}
