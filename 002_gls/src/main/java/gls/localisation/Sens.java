package gls.localisation;

import gls.localisation.exception.ErreurLocalisation;
import gls.localisation.exception.ErreurTriTroncon;
import gls.localisation.recherche.Recherche;

/**
 * Gestion des sens (initiale, actuel et final)
 */
public class Sens
{
    private Localisation localisation = null;
    /** Sens de la localisation = vrai si sens localisation identique sens referentiel. */
    private boolean sensChainageOk;
    /** Vrai si la route a des sens differents. */
    private boolean doubleSens;
    /** Sens de l'evenement = 1(+), 2(-), 3(+-). */
    private int sensEvenement;
    /** Indicateur de presence du sens pour le referentiel Alertc */
    private boolean sensRouteAlertcOk;
    /** Indicateur de presence du sens pour le referentiel Prpk */
    private boolean sensRoutePrpkOk;
    
    
    /**
     * Starts with chaining in the referential direction, a single direction, and event direction
     * 1.
     */
    public Sens(Localisation localisation)
    {
      this.localisation = localisation;
      
      initialiser();
    }
    
    
    /**
     * Initialisation
     */
    public void initialiser()
    {
      sensChainageOk = true;
      doubleSens     = false;
      sensEvenement  = 1;  
    }
    
    
    
    /**
     * Sens de la localisation
     * 
     * @param sensChainage true si = sens de la route. 
     * 
     */
    public void setSensChainage(boolean sensChainage)
    {
      this.sensChainageOk = sensChainage;
    }
    
    /**
     * Calcul du sens du chainage.<br/>
     * Si le troncon de depart est a sens unique alors le chainage est toujours
     * localise par rapport au sens du referentiel, sinon
     * si le troncon est a double sens, le sens du chainage
     * est inverse par rapport au sens precedent. 
     * 
     * @return true si sens = sens referentiel
     */
    public boolean miseAJourSensChainage()
    {
      // Direction 0 resets chaining to the referential direction. A one-way start section always
      // forces true. A two-way one flips the flag on each call, so two calls restore it. A section
      // that is neither leaves it unchanged.
      if (sensEvenement != 0)
      {
        if (localisation.getTri().getTronconDepart().estASensUnique()) sensChainageOk = true;
        else
        {
          if (localisation.getTri().getTronconDepart().estADoubleSens()) sensChainageOk = !sensChainageOk;
        }
      }
      else
        sensChainageOk = true;

      LocalisationInfo.ecrireLog(new StringBuilder("+--> SENS CHAINAGE ").append(sensChainageOk).toString());
        
      return sensChainageOk;
    }


    /**
     * Retourne le sens en fonction du referentiel utilise.
     * Ce sens est base sur le sens du chainage du referentiel
     * utilise ou sur le sens de saisie si route en gestion sans referentiel.
     *
     * @return Sens de localisation de l'evenement
     * @throws ErreurLocalisation
     * @see #getSensEvenement()
     */
    public int getSensReferentiel() throws ErreurLocalisation
    {
      // Remarque : route sans referentiel = sens localisation identique
      // sens referentiel Prpk (donc s'il existe) ou referentiel Alertc 
      
      if (localisation.getEstRoutePrpk())
      {
        // Priority is PR/PK referential, then Alertc, then the chaining flag when roads without a
        // referential are allowed. Otherwise the method logs and throws.
        if (sensRoutePrpkOk) return 1;
        else return 2;
      }
      else
      {
        if (localisation.getEstRouteAlertc())
        {
          if (sensRouteAlertcOk)
            return 1;
          else                    
            return 2;
        }
        else
        {
          if (LocalisationInfo.gestionRouteSansReferentiel)
          {
            if (sensChainageOk)
              return 1;
            else
              return 2;
          }
        }
      }
      
      LocalisationInfo.ecrireLog("#--> ERREUR ROUTE NON LOCALISABLE #");
      
      throw new ErreurLocalisation("ERREUR ROUTE NON LOCALISABLE");
    }


    /**
     * Sens de l'evenement : 3 si double sens, sinon sens du referentiel.<br/>
     * @return Sens de localisation de l'evenement
     * @throws ErreurLocalisation
     * @see #getSensReferentiel()
     */
    public int getSensEvenement() throws ErreurLocalisation
    {
      // A single direction returns 1 or 2 from the referential. Both directions return 3, but only
      // when some referential or the no-referential mode applies; otherwise it throws.
      if (!doubleSens) return getSensReferentiel();
      else
      {
        if (localisation.getEstRouteAlertc() || localisation.getEstRoutePrpk() || LocalisationInfo.gestionRouteSansReferentiel)
          return 3;
      }
      
      throw new ErreurLocalisation("ERREUR ROUTE NON LOCALISABLE");
    }


    /**
     * Acces au sens de l'evenement
     * 
     * @return Sens de l'evenement = 1(+), 2(-), 3(+-).
     */
    public int get()
    {
      return sensEvenement;
    }
    
    
    /**
     * Retourne le sens du chainage, toujours vrai si le troncon
     * de la localisation est a sens unique.
     */
    public boolean getSensChainageOk()
    {
      
      //
      // Remarque si le troncon est a sens unique dans localisation
      // le sens affiche est forcement le sens referentiel
      if ((localisation.getTroncon() != null) && (localisation.getTroncon().estASensUnique()))
        return true;
      
      // Otherwise the flag reflects the last chaining update or forced value.
      return sensChainageOk;
    }
    
    
    /**
     * Modification de l'indicateur si la route a des sens differents
     * 
     * @param doubleSens True si a des sens differents
     */
    public void setDoubleSens(boolean doubleSens)
    {
      this.doubleSens = doubleSens;
      
    }
    
    
    public boolean getDoubleSens()
    {
      return doubleSens;
    }
    
    /**
     * Affectation du sens du referentiel prpk
     * @param sens
     */
    public void setSensRoutePrpkOk(boolean sens)
    {
      sensRoutePrpkOk = sens;
    }

    
    /**
     * Affectation du sens du referentiel alertc
     * @param sens
     */
    public void setSensRouteAlertcOk(boolean sens)
    {
      sensRouteAlertcOk = sens;
    }
    
    
    /**
     * Retourne le sens du referentiel prpk
     * @return boolean
     */
    public boolean getSensRoutePrpkOk()
    {
      return sensRoutePrpkOk;
    }
    
    /**
     * Retourne le sens du referentiel alertc
     * @return boolean
     */
    public boolean getSensRouteAlertcOk()
    {
      return sensRouteAlertcOk;
    }
    
    /**
     * 
     * Retourne le sens au format Datex :
     * "B" si double sens, "P" si sens referentiel alertc, "N" sinon.
     * La non existence d'un referentiel est ignoree
     * 
     * @return String
     */
    public String getSensDatex()
    {
      // doubleSens is tested first. A missing Alertc referential is not checked, so it gives "N".
      if (this.doubleSens)
        return "B";
      else
      {
        if (sensRouteAlertcOk)
          return "P";
        else
          return "N"; 
      }
    }
    
    public boolean estFixe()
    {
      // A roundabout start section or a slip road fixes the direction, so changer() and
      // verifier(int) change nothing.
      if ((localisation.getTri().getTronconDepart().estUnRondPoint()) || (localisation.getTri().estBretelle()))
        return true;
      else 
        return false;
    }
    
    
    
    /**
     * Verification de la valeur du sens d'evenement
     * @throws ErreurLocalisation 
     * @throws ErreurTriTroncon 
     */
    public void verifier() throws ErreurLocalisation, ErreurTriTroncon
    {
      // If getSensEvenement throws, sensEvenement keeps its previous value.
      sensEvenement = getSensEvenement();
    }
    
    
    /**
     * Changer le sens de la localisation
     * @throws ErreurTriTroncon 
     * @throws ErreurLocalisation 
     */
    public void changer() throws ErreurLocalisation, ErreurTriTroncon 
    {
      // The default also reinitialises the referential.
      changer(true);
    }
    
    
    /**
     *  Changer le sens de la localisation
     * @param withReferentiel transmis a la reinitialisation de la localisation
     * @throws ErreurTriTroncon 
     * @throws ErreurLocalisation 
     */
    public void changer(boolean withReferentiel) throws ErreurLocalisation, ErreurTriTroncon
    {
      
      //
      // Localisation possible
      
      if (!estFixe())
      {
        // Route à sens unique
        if (localisation.getTri().getTronconDepart().estASensUnique())
        {
          // autre route à une extrémité
          sensChainageOk = true;
          
          // On a one-way road, chaining is reset and sorting restarts from the section opposite
          // the current one.
          localisation.initialiserTri( Recherche.getTronconEnFace(localisation) );
        }
        // Route à double sens
        else
        {
          
          // The flag must be flipped before setInverse below, which reads the new value.
          miseAJourSensChainage();
          
          // With a single PR, the start section itself is inverted and repositioned. Otherwise
          // sorting restarts from the last positioning.
          if ( localisation.getTri().getNbPr() == 1)
          {
            // On inverse le troncon de depart
            localisation.getGeoPositionnement().getTroncon().setInverse(!sensChainageOk);
            localisation.getGeoPositionnement().repositionner();
            
          
          
            // On repositionne le troncon
            
            try
            {
              // Any exception here is reported to the caller, and reinitialiser does not run.
              localisation.initialiserTri(localisation.getGeoPositionnement());
            }
            catch (Exception ex)
            {
              throw new ErreurLocalisation(new StringBuilder("ERREUR CHANGEMENT DE SENS ").append(ex.getMessage()).toString());
            }
          }
          else
          {
            try
            {
              localisation.initialiserTri(localisation.getDernierPositionnement());
            }
            catch (Exception ex)
            {
              throw new ErreurLocalisation(new StringBuilder("ERREUR CHANGEMENT DE SENS ").append(ex.getMessage()).toString());
            }
          }
        }
      
        //
        // Recalcul
        localisation.reinitialiser(withReferentiel);
      }
    }
    
    
    /**
     * Verification du sens de l'evenement par rapport à celui du chainage
     * avec changement d'evenement si besoin. A sens unique
     *
     * @param sensReferentiel vrai pour le sens 1, faux pour le sens 2
     * @throws ErreurTriTroncon 
     * @throws ErreurLocalisation 
     */
    public void verifier(boolean sensReferentiel) throws ErreurLocalisation, ErreurTriTroncon
    {
      // true maps to direction 1 and false to direction 2.
      if (sensReferentiel) verifier(1);
      else verifier(2);
    }
    
    
    /**
     * Verification du sens (à un seul sens)
     * @param sens
     * @throws ErreurLocalisation 
     * @throws ErreurTriTroncon 
     */
    public void verifier(int sens) throws ErreurLocalisation, ErreurTriTroncon
    {
      // getSensEvenement may throw here, before anything has been changed.
      LocalisationInfo.ecrireLog(new StringBuilder("+--> Verif sens evenement ").append(getSensEvenement()).append(" -- ").append(sens).toString());
      
      if (! estFixe()) {
        // On a mismatch, set() forces the requested value, and a request of 3 also switches to
        // double direction.
        if (getSensEvenement() != sens)
        {
          set(sens);
          
          //
          // Recalcul du sens du referentiel
          
          if (doubleSens)
          {
            // In double direction the referential must read 1. Otherwise the localisation is
            // reversed, without reinitialising the referential.
            if (getSensReferentiel() != 1) changer(false);
            // On ne fait rien le sens est bon
          }
          else
          {
            // In single direction the referential must match the requested value.
            if (getSensReferentiel() != sens)
            {
              changer(false);
            }
          }
          
          // If the value still differs after any reversal, the request cannot be met.
          if (sens != getSensEvenement())
          {
            throw new ErreurLocalisation(new StringBuilder("ERREUR LE SENS N'EST PAS CORRECT ").append(sens).toString());
          }
        }
        else
        {
          // The direction already matches, but a double-direction event still needs the
          // referential to read 1.
          if (doubleSens)
          {
            // Verifier si le sens est cohrent avec referentiel
            if (getSensReferentiel() != 1) changer(false);
            // Sinon on ne fait rien
          }
        }
        
        LocalisationInfo.ecrireLog(new StringBuilder("+--> Verif sens referentiel ").append(getSensReferentiel()).append(" -- ").append(sens).toString());
      }
    }
    
    
    /**
     * Mise a jour info du sens avec localisation connu
     */
    
    public void miseAJour() throws ErreurLocalisation, ErreurTriTroncon
    {
      miseAJour(true);
    }
    
    
    /**
     * Mise a jour info du sens avec localisation connu
     * Verification du sens si la route est à double sens
     * @param verificationSensVoie
     * @throws ErreurLocalisation 
     * @throws ErreurTriTroncon 
     */
    public void miseAJour(boolean verificationSensVoie) throws ErreurLocalisation, ErreurTriTroncon
    {
      //
      // Il doit y avoir cohérence entre le referentiel et le sens saisie
      if ((verificationSensVoie) && (localisation.getTronconRoute() != null) &&
          (localisation.getTronconRoute().estADoubleSens()))
      {
        LocalisationInfo.ecrireLogDebug("Verification du sens sur route à double sens");

        // Direction 0 is checked as 1.
        if (sensEvenement == 0)
          verifier(1);
        else
          verifier(sensEvenement);
      }

      //
      // On calcul le sens à utiliser (+ ou - ou les deux)
      sensEvenement = getSensEvenement();
      
      if (sensEvenement == 0)
      {
        throw new ErreurLocalisation("#--> ERREUR AUCUN REFERENTIEL DISPONIBLE");
      }
    }
    
    /**
     * Forcer le sens evenement
     * @param sens int 
     */
    public void set(int sens)
    {
      // Nothing changes when the value is equal. Otherwise doubleSens becomes true for 3 and false
      // for 1 or 2.
      if (sensEvenement != sens)
      {
        sensEvenement = sens;
        
        // Forcer la route en double sens si valeur correspondante
        doubleSens = (sens == 3);
      }
    }
}
