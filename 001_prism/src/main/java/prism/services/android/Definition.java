package prism.services.android;

import gls.outils.Extension;
import gls.outils.GLS;

import java.util.List;
import java.util.Vector;

public class Definition extends Extension
{

  public Definition ()
  {
  }

  public Definition (String definition)
  {
    initialiser (definition);
  }

  /**
   * Obtenir le nombre de valeurs de la définition
   * @return nombre de valeurs
   */
  public int getNbValeurs ()
  {
    return getValeurs ().size ();
  }

  /**
   * Initialiser les valeurs de la définition avec la string structurée en nom=valeur:
   * @param definition stucturée
   */
  public void initialiser (String definition)
  {
    if (GLS.estVide (definition))
    {
      return;
    }
    // Fields are split on ':' so a value can never hold ':', while only the first '=' splits name
    // from value, so a value may hold '='.
    String [] champsDefinition = definition.split (":");
    for (String c : champsDefinition)
    {
      int pos = c.indexOf ("=");
      String nomChamp = null;
      String valeurChamp = null;
      if (pos == -1)
      {
        // A field without '=' is keyed by the count of values held so far, giving it a positional
        // name.
        nomChamp = GLS.getString (getValeurs ().size ());
        valeurChamp = c;
      }
      else
      {
        nomChamp = c.substring (0, pos);
        valeurChamp = c.substring (pos + 1);
      }
      setValeur (nomChamp, valeurChamp);
    }
  }

  /**
   * Obtenir le contenu de la valeur lue sous forme de liste ou de vecteur - la valeur peut-être une liste vide
   */
  public List getList (String champ, List classeDefaut)
  {
    // Si la valeur est déjà une liste, on la retourne
    Object objet = getValeur (champ);
    // Only a Vector is returned as it is; any other List type falls through to the default.
    if (objet != null && objet instanceof Vector)
    {
      return (List) objet;
    }
    // Si la valeur est une chaine ;, on la décompose
    if (objet instanceof String)
    {
      // A String value is split on ';' into a new Vector; any other type or a missing value
      // returns classeDefaut.
      String [] t = ((String) objet).split (";");
      return GLS.getVector (t);
    }
    return classeDefaut;
  }

  public Object getValeur (int champ)
  {
    return getValeur (String.valueOf (champ));
  }
}
