package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDecimal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * <b>ChampDecimal représente un champ à valeur décimale pouvant être une saisie libre
 * ou appartenant à un ensemble de valeurs, avec un pas et un nombre de décimal</b>
 * <p>Ses caractéristiques sont les suivantes :</p>
 * <ul> 
 * <li>nom permettant de récupérer l'item</li>
 * <li>intervalle de la valeur (valeur min et max du champ)</li>
 * <li>valeur choisie par l'utilisateur</li>
 * <li>checked indiquant si le champ est sélectionné</li> 
 * <li>checkbox indiquant que le champ est associé à une checkbox</li>  
 * <li>pas définissant le pas de la valeur du champ</li>  
 * </ul> 
 */
public class ChampDecimal extends ChampAbstrait
{
  private static final long serialVersionUID = 692630123514755339L;
  /** Valeur du champ */
  private ValeurChampDecimal valeur;
  /** Borne minimale possible */
  private double valeurMin;  
  /** Borne maximale possible */
  private double valeurMax;
  /** Pas */
  private double pas;
  /** Champ associé à une checkbox */
  private boolean checkbox;
  
  /**
   * Number of decimals shown for the value. It starts at 1 and only setPas changes it, and only
   * when the step has a positive scale. A step such as 1E7 has a negative scale and keeps the
   * previous count.
   */
  private int nbDecimal=1;


  /** Constructeur avec valeurs initiales
   * 
   * @param nom
   * @param valeurMin
   * @param valeurMax
   * @param checkbox
   */
  public ChampDecimal(String nom, double valeurMin, double valeurMax, boolean checkbox)
  {
    super(nom);
    
    // The value starts at the lower bound. pas is not assigned here, so it stays 0 and nbDecimal
    // stays 1 until setPas is called.
    valeur = new ValeurChampDecimal(nom);
    valeur.setValeur(valeurMin);
    // mise en forme des bornes
    this.valeurMin = valeurMin;
    this.valeurMax = valeurMax;
    this.checkbox = checkbox;
  }  
  
  /** Constructeur par défaut*/
  public ChampDecimal(String nom)
  {
    super(nom);
    
    valeur = new ValeurChampDecimal(nom);
    
    // Default range is 0 to 50 with a step of 1. pas is assigned directly rather than through
    // setPas, so nbDecimal keeps its default of 1.
    valeurMin = 0;
    valeurMax = 50;
    pas = 1;
  } 
  
  /** Retourne la valeur du champ sans le contrôle des données et des unités
   * 
   * @return double valeur du champ
   */
  public double getValeur()
  {
    return valeur.getValeur();
  }

  /** Initialise la valeur du champ
   * 
   * @param valeur double
   */
  public void setValeur(double valeur)
  {
    this.valeur.setValeur(valeur);
  }

  /** Retourne si le champ est sélectionné ou pas
   * 
   * @return boolean
   */
  public boolean isChecked()
  {
    return valeur.isChecked();
  }
  /** Initialise si le champ est sélectionné
   * 
   * @param checked boolean
   */
  public void setChecked(boolean checked)
  {
    this.valeur.setChecked(checked);
  }  
  
  /** Utilisation du design pattern composant view
   * 
   * @param factory IComposantFactory
   * @return Object
   */
  @Override
  public Object getView(IComposantFactory factory)
  {
    return factory.createView(this);
  }  
  
  /** Retourne la valeur du champ
   * 
   * @return ValeurChamp
   */  
  @Override
  public ValeurChamp getValeurChamp()
  {
    return valeur;
  }

  /** Initialise la valeur du champ
   * 
   * @param valeur ValeurChamp
   */
  @Override
  public void setValeurChamp(ValeurChamp valeur)
  {
    // Only a ValeurChampDecimal is accepted. Any other ValeurChamp subtype throws
    // ClassCastException here.
    this.valeur = (ValeurChampDecimal) valeur;
  }

  /** Retourne une liste de string permettant de sérialiser la valeur du champ pour la renseigner en base
   * 
   * @param valeur ValeurChamp
   * @return List de string
   */
  @Override
  public List<String[]> valueOf(ValeurChamp valeur)
  {
    List<String[]> value = new ArrayList<String[]>();
    
    // An unchecked value yields an empty list. A checked one yields a single entry formatted by
    // Double.toString, so 3 is written as "3.0" and 2.5 as "2.5".
    if (((ValeurChampDecimal) valeur).isChecked())
      value.add(valueOf(nom, String.valueOf(((ValeurChampDecimal) valeur).getValeur())));
    
    return value;
  }
  
  /** Retourne la valeur minimale
   * 
   * @return Valeur minimale du champ
   */
  public double getValeurMin()
  {
    return valeurMin;
  }

  /** Initialise la valeur minimale
   * 
   * @param valeurMin Valeur minimale du champ
   */
  public void setValeurMin(double valeurMin)
  {
    this.valeurMin = valeurMin;
  }

  /** Retourne la valeur maximale
   * 
   * @return Valeur maximale du champ
   */
  public double getValeurMax()
  {
    return valeurMax;
  }

  /** Initialise la valeur maximale
   * 
   * @param valeurMax Valeur maximale du champ
   */
  public void setValeurMax(double valeurMax)
  {
    this.valeurMax = valeurMax;
  }  
  
  /** Retourne si le champ est un champ checkbox
   * 
   * @return
   */
  public boolean isCheckbox()
  {
    return checkbox;
  }
  
  /** Initialise si le champ est un champ checkbox
   * @param checkbox
   */
  public void setCheckbox(boolean checkbox)
  {
    this.checkbox = checkbox;
  }
  
  @Override
  public ValeurChamp parseValeur(String valeur)
  {
    ValeurChampDecimal valeurChamp;
    // initialisation de la structure de donnée
    valeurChamp = new ValeurChampDecimal(this.nom);
    
    // Unparsable text gives an unchecked value at the lower bound. A null string is not caught,
    // because Double.parseDouble throws NullPointerException for it.
    try
    {
      // valeur de la spinbox
      valeurChamp.setValeur(Double.parseDouble(valeur));
      // remplir la checkbox
      valeurChamp.setChecked(true);
    }
    catch (NumberFormatException nfe)
    {
      // valeur de la spinbox
      valeurChamp.setValeur(getValeurMin());
      // remplir la checkbox
      valeurChamp.setChecked(false);
    }
    
    return valeurChamp;
  }
  
  /** Retourne le pas du champ
   * 
   * @return pas de la valeur du champ
   */
  public double getPas()
  {
    return pas;
  }

  /** Initialisation du pas du champ
   * 
   * @param pas de la valeur du champ
   */
  public void setPas(double pas)
  {
    this.pas = pas;
    
    // pas is already stored before this block, so a failure here only leaves nbDecimal unchanged.
    // This happens for NaN or infinite steps, which BigDecimal.valueOf rejects.
    try
    {
      // le nombre de décimales suit celui du pas
      int scale = BigDecimal.valueOf(pas).scale();
      // BigDecimal.valueOf goes through Double.toString. A step of 0.25 gives scale 2, so
      // nbDecimal becomes 2. A step of 0.5 or 1.0 gives scale 1.
      if (scale>0) nbDecimal=scale;
    }
    catch (Exception e)
    {
      
    } 
  }

  public int getNbDecimal()
  {
    return nbDecimal;
  }
}
