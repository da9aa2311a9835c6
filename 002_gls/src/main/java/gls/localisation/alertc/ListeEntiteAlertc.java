package gls.localisation.alertc;

import gls.localisation.LocalisationInfo;
import gls.outils.fichier.MonFichier;

import java.util.Vector;

/** 
* Cette classe contient la liste des entites alertc lues depuis un fichier
*/

public class ListeEntiteAlertc extends MonFichier
{ 
  /**
   * One static list shared by every instance: each construction replaces it, and the static
   * lookups read whatever the last constructor loaded. Until a constructor has run it is null, so
   * the lookups throw NullPointerException.
   */
  private static Vector listeEntiteAlertc;

  /** 
  * Contructeur de ListeEntiteAlertc : chaque ligne du fichier decrit une entite alertc
  * dont les champs sont separes par des tabulations
  */
  public ListeEntiteAlertc(String fichierAlertc)
  {
    super(fichierAlertc,2);
    int i = 0;
    int j;
    char c;
    String tmpAlertc = "";
    String tmp = "";
    String tmpEntite[];

    listeEntiteAlertc = new Vector();

    // A read error logs and stops the load; entities added before it stay in the list.
    while (isReady())
    {
      try
      {
        tmpAlertc = lire();
      }
      catch(Exception e)
      {
        LocalisationInfo.ecrireLog("#--> Erreur lecture fichier alertc");
        return;
      }

      int h = 0;

      tmp = "";
      // Holds up to nine tab-separated fields. Consecutive tabs give empty strings and absent
      // trailing fields stay null, e.g. "a\t\tb" gives {"a", "", "b", null, ...}.
      tmpEntite = new String[9];
      for (j = 0; j < tmpAlertc.length(); j++)
      {
        c = tmpAlertc.charAt(j);
        if (c != '\t')
        {
          tmp += c;
        }
        else
        {
          if (h < tmpEntite.length)
            tmpEntite[h] = tmp;
          tmp = "";
          h++;
        }
      }
      // Stores the text after the last tab, which is empty when the line ends with a tab; fields
      // beyond the ninth are ignored.
      if (h < tmpEntite.length)
        tmpEntite[h] = tmp;

      try
      {
        // A line the EntiteAlertc constructor rejects is dropped without a log entry.
        listeEntiteAlertc.add(new EntiteAlertc(tmpEntite));
      }
      catch(Exception e) { }
    }
  }

  /**
  * Retourne la liste des entites alertc
  * @return liste des entites alertc
  */
  public static Vector getListeEntiteAlertc()
  {
    return listeEntiteAlertc;
  }

  /**
  * Retourne l'entite ALERTC avec le code pays par defaut
  * @param localisant alertc de l'entite ALERTC
  * @return l'entite ALERTC correspondante ; null si elle n'existe pas
  */
  public static EntiteAlertc getLocalisant(long localisant)
  {
    // "F32" is the default country code used by every overload that takes no code.
    return getLocalisant(localisant,"F32");
  }

  /**
  * Retourne l'entite ALERTC par rapport à son localisant et son code pays
  * @param localisant alertc de l'entite ALERTC
  * @param codePays alertc de l'entite ALERTC
  * @return l'entite ALERTC correspondante ; null si elle n'existe pas
  */
  public static EntiteAlertc getLocalisant(long localisant, String codePays)
  {
    int i = 0;
    EntiteAlertc entiteAlertc;

    // -1 is the "no localisant" value. Null or empty input returns null without logging; only a
    // completed scan with no match is logged.
    if ((listeEntiteAlertc.size() == 0) || (codePays == null) || (localisant == -1L))
    {
      return null;
    }

    // Linear scan in file order, so with duplicate localisant and country the first loaded entity
    // wins.
    for (i = 0; i < listeEntiteAlertc.size(); i++)
    {
      entiteAlertc = (EntiteAlertc) listeEntiteAlertc.get(i);
      if ((entiteAlertc.getLocalisant() == localisant) && (entiteAlertc.getCodePays().equals(codePays)))
        return entiteAlertc;
    }

    LocalisationInfo.ecrireLog("+--> Le point alertc " + localisant +" n'est pas dans la liste");
    return null;
  }

  /** 
  * Verifie si les deux entites Alertc se trouvent dans le meme chainage alertc, dans un sens ou dans l'autre
  * @param localisantDebut entite alertc de comparaison
  * @param localisantRecherche entite alertc recherche
  * @return vrai si l'une des entites alertc se trouve dans le chainage suivant l'autre
  */
  public static boolean sontDansLeMemeChainage(EntiteAlertc localisantDebut, EntiteAlertc localisantRecherche)
  {
    // Tries both directions, so it may walk the chain twice, and each walk writes a log line.
    if ((estDansLeChainageAlertcSuivant(localisantDebut, localisantRecherche)) || (estDansLeChainageAlertcSuivant(localisantRecherche,localisantDebut)))
      return true;
    else
      return false;
  }

  /** 
  * Verifie si le second Entite Alertc se trouve dans le chainage alertc apres le premier
  * @param localisantDebut entite alertc de comparaison
  * @param localisantRecherche entite alertc recherche
  * @return vrai s'il l'entite alertc 2 se trouve suivant le chainage de l'entite alertc 1
  */
  public static boolean estDansLeChainageAlertcSuivant(EntiteAlertc localisantDebut, EntiteAlertc localisantRecherche)
  {
    boolean trouve = false;
    boolean fin = false;
    EntiteAlertc entiteAlertc;

    if ((localisantDebut == null) || (localisantRecherche == null))
    {
      return false;
    }

    // The start counts as found when it is the same object as the target. Later steps compare with
    // equals instead.
    trouve = (localisantDebut == localisantRecherche);
    entiteAlertc = localisantDebut;
    // The walk ends only when no successor is found, so the chain must not loop back on itself.
    while ((!trouve) && (!fin))
    {
      // The successor is the entity whose precedent points to the current localisant, not the
      // current entity's own suivant field.
      entiteAlertc = getLocalisantSuivant(entiteAlertc.getLocalisant(),entiteAlertc.getCodePays());
      if (entiteAlertc == null)
      {
        fin = true;
      }
      else
      {  
        trouve = entiteAlertc.equals(localisantRecherche);
      }
    }

    LocalisationInfo.ecrireLog("+--> Point alertc trouve dans le chainage " + localisantDebut + " -- " + localisantRecherche + " - " + trouve);
    return trouve;
  }
    
  /** 
  * Verifie si le second Entite Alertc se trouve dans le chainage alertc apres le premier
  * @param localisantDebut entite alertc de comparaison
  * @param localisantRecherche entite alertc recherche
  * @return vrai s'il l'entite alertc 2 se trouve suivant le chainage de l'entite alertc 1
  */
  public static boolean estDansLeChainageAlertcSuivant(long localisantDebut, long localisantRecherche, String codePays)
  {
    // An unknown localisant or country resolves to null, which makes the result false.
    return estDansLeChainageAlertcSuivant(getLocalisant(localisantDebut,codePays),getLocalisant(localisantRecherche,codePays));
  }
  
  /** 
  * Verifie si le second Entite Alertc se trouve dans le chainage alertc apres le premier
  * @param localisantDebut entite alertc de comparaison
  * @param localisantRecherche entite alertc recherche
  * @return vrai s'il l'entite alertc 2 se trouve suivant le chainage de l'entite alertc 1
  */
  public static boolean estDansLeChainageAlertcSuivant(long localisantDebut, long localisantRecherche)
  {
    return estDansLeChainageAlertcSuivant(localisantDebut,localisantRecherche,"F32");
  }

  /**
  * Retourne l'entite alertc precedant l'entite alertc donnee en entree
  * @param localisant code alertc de l'entite alertc d'entree
  * @return entite alertc precedente
  */
  public static EntiteAlertc getLocalisantPrecedent(long localisant)
  {
    return getLocalisantPrecedent(localisant, "F32");
  }

  public static EntiteAlertc getLocalisantPrecedent(EntiteAlertc localisant)
  {
    // Throws NullPointerException when the entity is null.
    return getLocalisantPrecedent(localisant.getLocalisant(), localisant.getCodePays());
  }

  /**
  * Retourne l'entite alertc precedant l'entite alertc donnee en entree
  * @param localisant code alertc de l'entite alertc d'entree
  * @return entite alertc precedente
  */
  public static EntiteAlertc getLocalisantPrecedent(long localisant, String codePays)
  {
    int i = 0;
    EntiteAlertc entiteAlertc;

    if (listeEntiteAlertc.size() == 0)
    {
      return null;
    }

    for (i = 0; i < listeEntiteAlertc.size(); i++)
    {
      entiteAlertc = (EntiteAlertc) listeEntiteAlertc.get(i);
      // The precedent is the entity whose suivant field equals the given code. A null codePays
      // matches nothing and gives null.
      if ((entiteAlertc.getLocalisantSuivant() == localisant) && (entiteAlertc.getCodePays().equals(codePays)))
      {
        return entiteAlertc;
      }
    }
    return null;
  }

  /**
  * Retourne l'entite alertc suivant l'entite alertc donnee en entree
  * @param localisant code alertc de l'entite alertc d'entree
  * @return entite alertc suivante
  */
  public static EntiteAlertc getLocalisantSuivant(long localisant)
  {
    return getLocalisantSuivant(localisant, "F32");
  }

  /**
  * Retourne l'entite alertc suivant l'entite alertc donnee en entree
  * @param localisant entite alertc d'entree
  * @return entite alertc suivante
  */
  public static EntiteAlertc getLocalisantSuivant(EntiteAlertc localisant)
  {
    return getLocalisantSuivant(localisant.getLocalisant(), localisant.getCodePays());
  }

  /**
  * Retourne le localisant alertc suivant
  * @param localisant code alertc du localisant d'entree
  * @param codePays code pays du localisant d'entree
  * @return the localisant alertc suivant
  */
  public static EntiteAlertc getLocalisantSuivant(long localisant, String codePays)
  {
    int i = 0;
    EntiteAlertc entiteAlertc;

    if (listeEntiteAlertc.size() == 0)
    {
      return null;
    }

    for (i = 0; i < listeEntiteAlertc.size(); i++)
    {
      entiteAlertc = (EntiteAlertc) listeEntiteAlertc.get(i);
      // Mirror of the precedent search: matches on the candidate's precedent field and the
      // country.
      if ((entiteAlertc.getLocalisantPrecedent() == localisant) && (entiteAlertc.getCodePays().equals(codePays)))
      {
        return entiteAlertc;
      }
    }
    return null;
  }

}
