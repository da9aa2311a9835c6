package gls.localisation.alertc;

import gls.localisation.LocalisationInfo;
import gls.outils.ConstantesGLS;

import java.util.regex.Pattern;

/** 
* Cette classe contient les informations sur un localisant alertc 
*/

public class LocalisantAlertc 
{ 
  private EntiteAlertc entiteAlertc = null; // entite alertc du localisant
  private String sensAlertc = null; 
  /**
   * -1 means no distance.
   */
  private long distanceAlertc = -1;
  private static final String SEPARATEUR_DISTANCE = "+";
 
  /** 
  * Contructeur de LocalisantAlertc
  */
  public LocalisantAlertc() {}

  /** 
  * Contructeur de LocalisantAlertc
  * @param localisantAlertc localisant ALERTC d'entree
  */
  public LocalisantAlertc(LocalisantAlertc localisantAlertc)
  {
    // The copy shares the same EntiteAlertc object. The three-argument constructor assigns fields
    // directly, so the distance is kept even when the entity is null.
    this(localisantAlertc.getEntiteAlertc(),localisantAlertc.getDistanceAlertc(),localisantAlertc.getSensAlertc());
  }

  /**
  * Crée un Localisant ALERTC par rapport au second localisant et le sens de circulation alertc
  * @param localisantAlertc localisant ALERTC d'entree
  * @param sensAlertc sens de circulation alertc
  */
  public LocalisantAlertc(LocalisantAlertc localisantAlertc, String sensAlertc)
  {
    this(localisantAlertc.getEntiteAlertc(),localisantAlertc.getDistanceAlertc(),sensAlertc);
  }

  /**
  * Crée un Localisant ALERTC par rapport à l'entite ALERTC, la distance et le sens de circulation alertc
  * @param entiteAlertc entite ALERTC d'entree
  * @param distanceAlertc distance ALERTC d'entree
  * @param sensAlertc sens de circulation ALERTC d'entree
  */
  public LocalisantAlertc(EntiteAlertc entiteAlertc, long distanceAlertc, String sensAlertc)
  {
    this.entiteAlertc = entiteAlertc;
    this.distanceAlertc = distanceAlertc;
    this.sensAlertc = sensAlertc;
  }

  /**
  * Crée un Localisant ALERTC par rapport à la chaine decrivant un localisant.
  * @param localisant chaine position alertc 
  */
  public LocalisantAlertc(String localisant) throws Exception
  {
    // "+" is quoted because it is a regex metacharacter. "B123+45" splits into {"B123", "45"}.
    // Without a "+" the array has one element and the distance is left at -1.
    this(localisant.split(Pattern.quote(SEPARATEUR_DISTANCE)));
  }

  /**
  * Crée un Localisant ALERTC par rapport à la chaine du localisant 
  * @param localisants chaines de l'entite alertc et la distance 
  */
  public LocalisantAlertc(String[] localisants) throws Exception
  {
    this(localisants[0],localisants.length > 1 ? localisants[1] : null);
  }
  
  /**
  * Crée un Localisant ALERTC par rapport à la chaine donnee en parametres
  * @param localisant chaine localisant alertc
  * @param distance chaine distance ALERTC
  */
  public LocalisantAlertc(String localisant, String distance)
  {
    // The entity must be set before the distance, because setDistanceAlertc stores -1 while the
    // entity is null.
    setLocalisant(localisant);
    setDistanceAlertc(distance);
  }

  /**
  * Crée un Localisant ALERTC par rapport à la chaine donnee en parametres
  * @param localisant chaine localisant alertc
  * @param distance distance ALERTC
  */
  public LocalisantAlertc(String localisant, long distance)
  {
    setLocalisant(localisant);
    setDistanceAlertc(distance);
  }

  /**
  * Crée un Localisant ALERTC par rapport au code alertc donne en parametres
  * @param localisant code alertc
  * @param distance distance ALERTC
  */
  public LocalisantAlertc(long localisant, long distance)
  {
    // Same order as above: entity first, then distance.
    setEntiteAlertc(localisant);
    setDistanceAlertc(distance);    
  }
  
  /**
  * Crée un Localisant ALERTC par rapport au code alertc et au code pays donnes en parametres
  * @param localisant code alertc
  * @param codePays code pays alertc
  * @param distance distance ALERTC
  */
  public LocalisantAlertc(long localisant, String codePays, long distance)
  {
    setEntiteAlertc(localisant, codePays);
    setDistanceAlertc(distance);
  }

  /** 
  * Met à jour l'entite alertc du localisant alertc
  * @param alertc code alertc de l'entite alertc à mettre à jour
  */
  public void setEntiteAlertc(long alertc)
  {
    setEntiteAlertc(ListeEntiteAlertc.getLocalisant(alertc));
  }

  /** 
  * Met à jour l'entite alertc du localisant alertc suivant l'id alertc et le code pays alertc
  * @param alertc code alertc de l'entite alertc à mettre à jour
  * @param codePays code pays alertc de l'entite alertc à mettre à jour
  */
  public void setEntiteAlertc(long alertc, String codePays)
  {
    setEntiteAlertc(ListeEntiteAlertc.getLocalisant(alertc,codePays));
  }

  /** 
  * Met à jour l'entite alertc du localisant alertc
  * @param entiteAlertc entite alertc à mettre à jour
  */
  public void setEntiteAlertc(EntiteAlertc entiteAlertc)
  {
    this.entiteAlertc = entiteAlertc;
  }

  /** 
  * Retourne l'entite alertc du localisant alertc
  * @return entite alertc du localisant alertc
  */
  public EntiteAlertc getEntiteAlertc()
  {
    return entiteAlertc;
  }

  /** 
  * Met à jour le localisant alertc
  * @param localisant chaine localisant alertc
  * @param distance distance ALERTC
  */
  public void setLocalisantAlertc(String localisant, long distance)
  {
    setLocalisant(localisant);
    setDistanceAlertc(distance);
  }

  /** 
  * Met à jour le localisant alertc
  * @param localisantAlertc localisant alertc à mettre à jour
  */
  public void setLocalisantAlertc(LocalisantAlertc localisantAlertc)
  {
    // Entity first so that the copied distance is not reset to -1.
    setEntiteAlertc(localisantAlertc.getEntiteAlertc());
    this.sensAlertc = localisantAlertc.getSensAlertc();
    setDistanceAlertc(localisantAlertc.getDistanceAlertc());
  }

  /** 
  * Met à jour le localisant alertc
  * @param localisant chaine localisant alertc pour mise à jour
  */
  public void setLocalisant(String localisant)
  {
    long idloc;
    String sensAlertc = null;
    String codePays = null;
    int finCodePays;
    char premierCaractere;
    boolean estNumerique;
   
    // Accepted forms are "123", "B123" or "B 123", "(code)123" and "(code)B123". The single
    // character before the digits is the sens. An empty string leaves every field, including the
    // distance, unchanged.
    if (!LocalisationInfo.estVide(localisant))
    {
      idloc = -1;
      premierCaractere = localisant.charAt(0);
      estNumerique = ConstantesGLS.estNumerique(premierCaractere);
      try 
      {
        if (estNumerique)
        {
          //premier caractere entier l'id est juste donne
          idloc = Long.parseLong(localisant); 
        }
        else if (premierCaractere == '(')
        {
          //premier caractere entre parentheses indique le code pays avant l'id
          finCodePays = localisant.indexOf(')');
          // indexOf gives -1 when there is no ")". Index 0 is impossible because that position
          // holds "(".
          if (finCodePays > 0)
          {
            codePays = localisant.substring(1,finCodePays);
            // Throws when ")" is the last character. The catch below then leaves idloc at -1.
            if (!ConstantesGLS.estNumerique(localisant.charAt(finCodePays + 1)))
            {
              //premier caractere autre que numerique est le sens alertc
              sensAlertc = String.valueOf(localisant.charAt(finCodePays + 1));
              idloc = Long.parseLong(localisant.substring(finCodePays + 2));
            }
            else
            {
              //pas de sens specifie, l'id suit directement le code pays
              idloc = Long.parseLong(localisant.substring(finCodePays + 1));
            }
          }
          else
          {
            idloc = -1; // pas de parenthese fermante apres le code pays
          }
        }
        else
        {
          //premier caractere non numerique : c'est le sens
          idloc = Long.parseLong(localisant.substring(1).trim());
          sensAlertc = String.valueOf(premierCaractere);
        }
      }
      catch(Exception e)
      {
        // Any parse failure leaves idloc at -1, which clears both the entity and the sens below.
        LocalisationInfo.ecrireLog("#--> LOCALISANT ALERTC NULL ");
      } 

      if (idloc == -1)
      {
        // The distance is not touched here. Callers follow with setDistanceAlertc, which then
        // stores -1.
        this.entiteAlertc = null;
        this.sensAlertc = null;
      }
      else
      {
        if (sensAlertc == null)
        {
          // "B" is the sens used when the string gives none.
          this.sensAlertc = "B";
        }
        else
        {
          this.sensAlertc = sensAlertc;
        }
        if (codePays == null)
        {
          // Without a country code the lookup uses the default country. An unknown id leaves the
          // entity null but the sens still set.
          setEntiteAlertc(idloc);
        }
        else
        {
          setEntiteAlertc(idloc,codePays);
        }
      }
    }
    
  }

  /** 
  * Verifie si l'entite alertc est nulle
  * @return vrai si l'entite alertc est nulle 
  */
  public boolean estVide()
  {
    // An entity carrying the -1 localisant counts as empty as well.
    if ((entiteAlertc == null) || (entiteAlertc.getLocalisant() == -1L))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /** 
  * Met à jour la distance alertc du localisant alertc
  * @param distance chaine distance ALERTC 
  */
  public void setDistanceAlertc(String distance)
  {
    long valDistance;
    // Null or empty input stores -1 directly. Unparseable input becomes -1 through
    // setDistanceAlertc.
    if ((distance != null) && (!distance.equals("")))
    {
      try
      {  
        valDistance = Long.parseLong(distance);
      }
      catch (Exception e) 
      { 
        LocalisationInfo.ecrireLog("#--> DISTANCE NULLE " +distance); 
        valDistance = -1;
      }
      setDistanceAlertc(valDistance);
    }
    else
    {
      this.distanceAlertc = -1;
    }
  }

  /** 
  * Met à jour la distance alertc du localisant alertc
  * @param distanceAlertc long distance ALERTC 
  */
  public void setDistanceAlertc(long distanceAlertc)
  {
    // A distance is only kept when there is an entity.
    if (entiteAlertc == null)
      this.distanceAlertc = -1;
    else
      this.distanceAlertc = distanceAlertc;
  }

  /** 
  * Retourne la distance alertc du localisant
  * @return distance alertc du localisant
  */
  public long getDistanceAlertc()
  {
    return (distanceAlertc);
  }
  
  /** 
  * Met à jour le sens alertc du localisant 
  * @param sensAlertc sens alertc  à mettre à jour du localisant
  */
  public void setSensAlertc(String sensAlertc)
  {
    this.sensAlertc = sensAlertc;
  }

  /** 
  * Retourne le sens alertc du localisant 
  * @return sens alertc du localisant
  */
  public String getSensAlertc()
  {
    return sensAlertc;
  }

  /** 
  * Verifie si l'entite alertc actuel est egal à l'entite alertc donne en entree
  * @param alertc entite alertc de comparaison
  * @return vrai si les entites sont egaux sinon false
  */
  public boolean equals(EntiteAlertc alertc)
  {
    // An empty localisant never equals anything, not even another empty one.
    if ((!estVide()) && (entiteAlertc.equals(alertc)))
      return true;
    else
      return false;
  }

  /** 
  * Verifie si l'entite alertc actuel est egal à l'entite alertc donne en entree
  * @param alertc localisant alertc de comparaison
  * @param verifierSens s'il faut aussi comparer le sens alertc
  * @return vrai si les entites sont egaux sinon false
  */
  public boolean equals(LocalisantAlertc alertc, boolean verifierSens)
  {
    // When verifierSens is true, a null sens on either side makes the two unequal.
    if ((alertc == null) || (!equals(alertc.getEntiteAlertc())) 
      || ((verifierSens) && ((sensAlertc == null) || (alertc.getSensAlertc() == null) || (!sensAlertc.equals(alertc.getSensAlertc())))))
      return false;
    else
      return true;
  }

  /** 
  * Verifie si l'entite alertc actuel est egal à l'entite alertc donne en entree, sans comparer le sens
  * @param alertc localisant alertc de comparaison
  * @return vrai si les entites sont egaux sinon false
  */
  public boolean equals(LocalisantAlertc alertc)
  {
    return equals(alertc, false);
  }

  /**
  * Verifie si la chaine donnee en entree contient l'entite alertc
  * @param champAlertc liste des entites alertc avec le separateur ';'
  * @return vrai si la chaine contient l'entite alertc
  */
  public boolean contains(String champAlertc)
  {
    String listeAlertc[]; // liste des alertc sous forme chaine de carateres 
    LocalisantAlertc localisantAlertc;
    int i;

    if ((LocalisationInfo.estVide(champAlertc)) || (estVide()))
    {
      return false;
    }
    else
    {
      // Each item is parsed and looked up in the list with distance 0. Items that fail to parse
      // are skipped, and the sens is never compared.
      listeAlertc = champAlertc.split(";");
      for (i=0;i<listeAlertc.length;i++)
      {
        try 
        {
          localisantAlertc = new LocalisantAlertc(listeAlertc[i],0);
          if (equals(localisantAlertc,false))
            return true;
        }
        catch (Exception e) { };
      }
      return false;
    }
  }
  
  /** 
  * Retourne le localisant alertc sous forme de chaine de caractere : l'entite alertc avec son sens, suivie de " +distance" si la distance n'est pas nulle
  * @return string localisant alertc
  */
  public String toString()
  {
    if (entiteAlertc == null)
    {
      return "";
    }
    // The " +distance" suffix is left out when LocalisationInfo.estNulle reports the distance
    // null, e.g. distance 45 gives "... +45".
    return entiteAlertc.toString(sensAlertc) + 
           (LocalisationInfo.estNulle(distanceAlertc)?"":" +" + distanceAlertc);
  }
  
}
