/*
 * Serializable holder for one patrol's circuit, type, start and end strings, mcig id, teammate and
 * vehicle code, read and written only through plain accessors. Its identity is the id alone:
 * equals and hashCode both look only at the id, so instances can serve as keys in hash collections
 * or be found by id string.
 */
package prism.commun;

import java.io.Serializable;

/**
 *
 * Classe java représentant les patrouilles
 */
public class Patrouille  implements Serializable
 {
  /** Value computed before hashCode was added, so streams written by earlier builds still read. */
  private static final long serialVersionUID = 5615162024269769566L;

  private String id;
  private int idCircuit;
  private int type;
  private String debut;
  private String fin;

  /**Identifiant mcig de la patrouille*/
  private String mcigId;

  /**Utilisé pour stocker les equipier d'un agents  */
  private String equipier;

  /**Le code vehicule de la patrouille  */
  private String codeVehicule;

  public String getCodeVehicule()
  {
	  return codeVehicule;
  }

  public void setCodeVehicule(String _codeVehicule)
  {
	  codeVehicule=_codeVehicule;
  }

  public String getEquipier()
  {
	  return equipier;
  }

  public void setEquipier(String _equipier)
  {
	  equipier =_equipier;
  }

  public String getMcigId()
  {
	  return mcigId;
  }

  public void setMcigId(String _mcigId)
  {
	  mcigId=_mcigId;
  }

   public String getId()
   {
	  return id;
  }

  public void setId(String _id)
  {
	  id=_id;
  }
  //-------------------------------
  public int getIdCircuit()
  {
	  return idCircuit;
  }

  public void setIdCircuit(int _idCircuit)
  {
	  idCircuit=_idCircuit;
  }
  //-------------------------------

   public int getType()
   {
	  return type;
  }

  public void setType(int _type)
  {
	  type=_type;
  }

  //-------------------------------
  public String getDebut()
  {
	  return debut;
  }

  public void setDebut(String _debut)
  {
	  debut =_debut;
  }
//-------------------------------
  public String getFin()
  {
	  return fin;
  }

  public void setFin(String _fin)
  {
	  fin=_fin;
  }

  ///////////////////////
  //surcharges
  ///////////////////////

  public boolean equals(Object aObject)
  {
    // Null is never equal. Otherwise the comparison is on the id: against another patrol's id, a
    // String taken as an id, or any other object's toString, so a patrol can be searched for in a
    // list by its id text.
    if( aObject!=null )
    {
      // The other patrol's id must be non-null, so two patrols whose ids are both null never
      // compare equal.
      if( aObject instanceof Patrouille )
        return ((Patrouille)aObject).getId()!=null && ((Patrouille)aObject).getId().equals(id);
      else if( aObject instanceof String )
        return ((String)aObject).equals(id);
      else
        return aObject.toString().equals(id);
    }
    else return false;
  }

  public int hashCode()
  {
    // Equal ids give equal hashes, which keeps the patrol-to-patrol equals case consistent; a null
    // id hashes to 0.
    return id==null ? 0 : id.hashCode();
  }

  public Patrouille()
  {
    
  }

}
