/*
 * Extends Utilisateur with administrative fields: seat, delegation, profile and its id, a
 * functional-administrator flag and three affiliation flags. The affiliation getters derive their
 * result from the delegation and the attachment centre. Once a getter finds its condition true, it
 * latches its flag to true, so a false value set later through the setter is overwritten on the
 * next read.
 */
package prism.services.beans;

import prism.commun.Utilisateur;

public class UtilisateurAdmin extends Utilisateur {

  private static final long serialVersionUID = -1254155811626381251L;
  private String siege = null;
  private String delegation = null;
  private boolean affilieSiege = false;
  private boolean affilieDelegation = false;
  private boolean affilieCentreIntervention = false;
  private boolean administrateurFonctionnel = false;

  private Profil profil = null;
  private int id_profil = 0;

  /**
   * Reads the service from the inherited extension store under the key service, not from a field
   * of this class.
   */
  public String getService() {
    return getExtension().getString("service");
  }

  public String getSiege() {
    return siege;
  }

  public void setSiege(String siege) {
    this.siege = siege;
  }

  @Override
  public String getDelegation() {
    return delegation;
  }

  @Override
  public void setDelegation(String delegation) {
    this.delegation = delegation;

  }

  /**
   * Becomes true when the user has neither a centre nor a delegation, for example centre Aucun and
   * delegation Aucune. Calling the two other getters here may latch their own flags as well.
   */
  public boolean isAffilieSiege() {
    if (!isAffilieCentreIntervention()
      && !isAffilieDelegation()
    )
      affilieSiege = true;
    return affilieSiege;
  }

  public void setAffilieSiege(boolean affilieSiege) {
    this.affilieSiege = affilieSiege;
  }

  public boolean isAffilieDelegation() {
    // Requires a non-null delegation, because equals is called on it and the field starts null.
    // Any value other than Aucune sets the flag.
    if (!getDelegation().equals("Aucune"))
      affilieDelegation = true;
    return affilieDelegation;
  }

  public void setAffilieDelegation(boolean affilieDelegation) {
    this.affilieDelegation = affilieDelegation;
  }

  public boolean isAffilieCentreIntervention() {
    // Calls equals on the inherited centre value, so that value must be non-null; any value other
    // than Aucun sets the flag.
    if (!getCentreDeRattachement().equals("Aucun"))
      affilieCentreIntervention = true;
    return affilieCentreIntervention;
  }

  public void setAffilieCentreIntervention(boolean affilieCentreIntervention) {
    this.affilieCentreIntervention = affilieCentreIntervention;
  }

  public void setAdministrateurFonctionnel(boolean administrateurFonctionnel) {
    this.administrateurFonctionnel = administrateurFonctionnel;
  }

  public boolean isAdministrateurFonctionnel() {
    return administrateurFonctionnel;
  }

  public void setId_profil(int id_profil) {
    this.id_profil = id_profil;
  }

  public int getId_profil() {
    return id_profil;
  }

  public void setProfil(Profil profil) {
    this.profil = profil;
  }

  public Profil getProfil() {
    return profil;
  }

}
