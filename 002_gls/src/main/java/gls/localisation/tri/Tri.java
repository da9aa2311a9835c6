package gls.localisation.tri;

import symelin.Enregistrement;
import symelin.ICouche;
import symelin.IFichierCont;
import symelin.IFichierDon;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.geometry.Geometry;
import gls.localisation.InfoTroncon;
import gls.localisation.LocalisationInfo;
import gls.localisation.alertc.LocalisantAlertc;
import gls.localisation.exception.ErreurPR;
import gls.localisation.pr.LocalisantPr;
import gls.localisation.recherche.Recherche;
import gls.outils.GLS;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * ensemble de methodes generiques de manipulation de tris
 */
public abstract class Tri {

    /** gdp de la route parcourue et positionnement sur la route */ 
    protected GeoPositionnement geoPositionnement = null;

    /** idgdf de la route */
    protected String nomRoute = null;
    
	/** informations sur les troncons (precedant l'objet de depart - non pris ici en compte) du tri */
    protected Vector<InfoTroncon> listeTronconPrecedent = null;
    
    /** informations sur les troncons (suivant l'objet de depart - pris ici en compte) du tri */
    protected Vector<InfoTroncon> listeTronconSuivant = null;
    
    /**
     * @return positionnement geographique de depart du tri
     */
    public GeoPositionnement getGeoPositionnement() {
        return this.geoPositionnement;
    }

    /**
     * @param geoPositionnement GeoPositionnement à définir.
     */
    public void setGeoPositionnement(GeoPositionnement geoPositionnement) {
        this.geoPositionnement = geoPositionnement;
    }
    
    
    /**
     * @return l'indice du troncon de depart du tri;
     * <br>-1 si erreur
     */
    public int getIndiceTronconDepart() {
        if ((listeTronconPrecedent != null) && (listeTronconSuivant != null)
        	&& (geoPositionnement != null)) {
            // This equals the precedent count because those troncons take tri indexes 0..p-1. It
            // is also -1 when geoPositionnement is missing, unlike getNbTroncons.
            return listeTronconPrecedent.size();
        }
        return -1;
    }
    
    /**
     * @return idgdf des troncons du tri suivant le point de depart du tri
     */    
    public Vector<String> getListeIdgdfSuivant() {
        Vector<String> listeIdgdfSuivant = new Vector<String>();
        if (!GLS.estVide(listeTronconSuivant)) {
            for (Object troncon : listeTronconSuivant) {
                listeIdgdfSuivant.add(((InfoTroncon)troncon).getIdgdf());
            }
        }
        return listeIdgdfSuivant;        
    }    
    
    /**
     * @return vrai si le sens de circulation est "chaine", faux si "seconde"
     */
    public boolean getSensCirculation() {
        return Geometry.getSensCirculation(this);
    }

    /**
     * @param troncon objet à intersecter avec le tri
     * @return la geometrie intersection 
     * @throws Exception si aucun point d'intersection
     */
    public GeoPoint getIntersectionPoint(InfoTroncon troncon) throws Exception {
        GeoPoint intersection = null;
        
        boolean fin = false;
        boolean trouve = false;
        int i = 0;
        
        while (!trouve && !fin) {
            try {
                // An exception from one troncon is ignored so the scan goes on, and the first
                // troncon in tri order that yields a point wins. With missing lists the loop still
                // runs once, at index 0, and then the no-intersection exception is thrown.
                intersection = Geometry.getIntersectionPoint(getTroncon(i), troncon);
            } catch(Exception e) {}                 
            i++;
            trouve = intersection != null;
            fin = i >= getNbTroncons();
        }
        if (intersection != null) {
            return intersection;
        } else {
            throw new Exception("AUCUNE INTERSECTION AVEC LE TRI");
        }
    }

    
    /**
     * @param tronconRecherche troncon géographique dont on veut cnnaitre la presence ou non sur le tri
     * @return vrai si le tri contient le troncon
     */
    public boolean estDedans(GeoPositionnement tronconRecherche) {
        if (tronconRecherche != null) {
            return 	estDedans(tronconRecherche.getTroncon());
        }
        return false;
    }
    

    /**
     * @param tronconRecherche troncon géographique dont on veut cnnaitre la presence ou non sur le tri
     * @return vrai si le tri contient le troncon
     */
    public boolean estDedans(InfoTroncon tronconRecherche) {
        if (getIndiceTroncon(tronconRecherche) != -1) {
            return true;
        }
        return false;
    }
    
    
    /**
     * @return nombre de troncons du tri geographique
     */
    public int getNbTroncons() {
        if ((listeTronconPrecedent != null) && (listeTronconSuivant != null)) {
            // The departure troncon is counted even when both lists are empty, so an initialised
            // tri has at least 1 troncon. -1 marks missing lists, and loops bounded by this value
            // then run no iteration.
            return listeTronconPrecedent.size() + listeTronconSuivant.size() + 1;
        }
        return -1;
    }
    
    
    /**
     * @return nombre de prs du tri
     */
    public int getNbPr() {
        int nbPr = 0;
        
        for (int i=0 ; i < getNbTroncons() ; i++) {
            try {
                // A troncon that fails is logged and skipped, so the count covers only readable
                // troncons.
                nbPr += getTroncon(i).getPR().size();
            } catch (Exception e) {
                GLS.getLogs().error(e.getMessage(), e);
            }           
        }
        return nbPr;
    }
    
    
    /**
     * @return liste des prs du tri
     */
    public List<LocalisantPr> getPr() {
        List<LocalisantPr> listePr = new ArrayList<LocalisantPr>();
        
        for (int i=0 ; i < getNbTroncons() ; i++) {
            try {
                // This follows the same log-and-skip rule, and the PR are appended in tri order.
                listePr.addAll(getTroncon(i).getPR());
            } catch (Exception e) {
                GLS.getLogs().error(e.getMessage(), e);
            }           
        }
        return listePr;
    }

    
    /**
     * @param pr pr à rechercher
     * @return vrai si le pr est present sur le tri
     */
    public boolean aPr(LocalisantPr pr) {
        for (int i=0 ; i < getNbTroncons() ; i++) {
            try {
                // The search stops at the first troncon whose getPR(pr) is non-null; a failing
                // troncon is logged and skipped.
                if (getTroncon(i).getPR(pr) != null) {
                    return true;
                }
            } catch (Exception e) {
                GLS.getLogs().error(e.getMessage(), e);
            }           
        }
        return false;
    }
    
    
    
    /**
     * @return le nombre d'alertc du tri
     */
    public int getNbAlertc() {
        int nbAlertc = 0;
        
        for (int i=0 ; i < getNbTroncons() ; i++) {
            try {
                nbAlertc +=  getTroncon(i).getAlertc().size();
            } catch (Exception e) {
                GLS.getLogs().error(e.getMessage(), e);
            }           
        }
        return nbAlertc;
    }

    
    /**
     * @return vrai si le tri est vide
     */
    public boolean estVide() {
        // getNbTroncons gives -1 when the lists are missing, which this test does not count as
        // empty.
        if (getNbTroncons() == 0) {
            return true;
        }
        return false;
    }    
    
    
    /**
     * cherche si le numero du troncon est atteignable dans le tri,
     * si c'est le cas renvoie le troncon correspondant, 
     * 
     * @param idgdf du troncon recherche
     * @return objet information troncon du tri, null si non present
     */
    public InfoTroncon getTronconAtIdgdf(String idgdf) {
        int i = getIndiceTronconAtIdgdf(idgdf);
        if (!LocalisationInfo.estNulle(i)) {
            try {
                // A getTroncon failure gives null, the same as an absent idgdf.
                return getTroncon(i);
            } catch (Exception e) {
                return null;
            }
        } 
        return null;
    }
    
    /**
     * indique si le positionnement succede a un autre dans la route 
     * 
     * @param positionnementDebut positionnement de depart
     * @param positionnementFin positionnement de fin 
     * 
     * @return true si positionnementFin succede a positionnementDebut; false sinon 
     * @throws Exception si l'un des positionnements est nul
     */    
    public boolean estApres(GeoPositionnement positionnementDebut, 
    		GeoPositionnement positionnementFin) throws Exception {
    	if ((positionnementDebut == null) || (positionnementFin == null)) {
    		throw new Exception("#--> SENS IMPOSSIBLE A DETERMINER # LOCALISANTS NULS");
    	}
    	
        int indicePositionnementDebut = getIndiceTroncon(positionnementDebut);

        int indicePositionnementFin = getIndiceTroncon(positionnementFin);
        
        // Both indexes also land here when neither troncon is on the tri, since both are then -1.
        // On the same troncon, equal direction flags mean both distances are measured from the
        // same end. With opposite flags, the distanceDebut of one is measured from the end where
        // the distanceFin of the other is measured, hence the cross comparison. Equal distances
        // count as after.
        if (indicePositionnementDebut == indicePositionnementFin) {
        	/* les deux positions sont sur le meme troncon */
        	if (positionnementDebut.getTroncon().estInverse() == positionnementFin.getTroncon().estInverse()) {
        		if (positionnementDebut.getDistanceDebut() <= positionnementFin.getDistanceDebut()) {
        			return true;
        		} else {
        			return false;
        		}
        	} else {
        		if (positionnementDebut.getDistanceDebut() <= positionnementFin.getDistanceFin()) {
        			return true;
        		} else {
        			return false;
        		}
        	}
        } else if (indicePositionnementDebut < indicePositionnementFin) {
            return true;
        } else {
            return false;
        }  
    }
    

    /**
     * indique si le positionnement succede au positionnement de depart du tri
     * 
     * @param positionnementFin : positionnement de fin
     * 
     * @return true si positionnementFin succede au positionnement de depart; false sinon 
     * @throws Exception si l'un des positionnements est nul
     */    
    public boolean estApres(GeoPositionnement positionnementFin) throws Exception {
    	// The tri's departure positionnement is the start point; if it is null, this throws.
    	return estApres(this.geoPositionnement, positionnementFin);
    }
    
    
    /** 
     * indique si le positionnement de fin precede le positionnement de debut
     * 
     * @param positionnementDebut : positionnement de depart
     * @param positionnementFin : positionnement de fin
     * 
     * @return true si positionnementFin precede positionnementDebut; false sinon 
     * @throws Exception si l'un des positionnements est nul
     */    
    public boolean estAvant(GeoPositionnement positionnementDebut,
    		GeoPositionnement positionnementFin) throws Exception {
    	if ((positionnementDebut == null) || (positionnementFin == null)) {
    		throw new ErreurPR("SENS DE LA ROUTE IMPOSSIBLE A DETERMINER");
    	}
        int indicePositionnementDebut = getIndiceTroncon(positionnementDebut);        
        int indicePositionnementFin = getIndiceTroncon(positionnementFin);

        // This mirrors estApres, but equal distances count as before here, so the same point is
        // both before and after. Null arguments throw ErreurPR here and a plain Exception in
        // estApres.
        if (indicePositionnementDebut == indicePositionnementFin) {
        	/* les deux position sont sur le meme troncon */
        	if (positionnementDebut.getTroncon().estInverse() == positionnementFin.getTroncon().estInverse()) {
        		if (positionnementDebut.getDistanceDebut() >= positionnementFin.getDistanceDebut()) {
        			return true;
        		} else {
        			return false;
        		}
            } else { 
            	/* il faut tenir compte du sens inverse: debut de l'un = fin de l'autre */
        		if (positionnementDebut.getDistanceDebut() >= positionnementFin.getDistanceFin()) {
        			return true;
        		} else {
        			return false;
        		}
        	}
        } else if (indicePositionnementDebut > indicePositionnementFin) {
            return true;
        } else {
            return false;
        }  
    }    


    /**
     * indique si le positionnement precede le positionnement de depart du tri
     * 
     * @param positionnementFin positionnement de fin 
     * @return true si positionnementFin precede le positionnement de depart; false sinon 
     * @throws Exception si l'un des positionnements est nul
     */    
    public boolean estAvant(GeoPositionnement positionnementFin) throws Exception {
    	return estAvant(this.geoPositionnement, positionnementFin);
    }    
    
    
    /**
     * @param positionnement positionnement geographique à positionner sur la route 
     * @return l'indice du troncon qui contient le positionnement;
     * <br>-1 si aucun troncon 
     */
    public int getIndiceTroncon(GeoPositionnement positionnement) {
        if (positionnement != null) {
            return getIndiceTroncon(positionnement.getTroncon());
        }
        return -1;
    }
    
    
    /**
     * @param troncon troncon dont on cherche l'indice au sein du tri
     * @return indice du troncon dans la route calculee;
     * <br>-1 si aucun troncon
     */
    public int getIndiceTroncon(InfoTroncon troncon) {
        if (troncon != null) {
            return getIndiceTronconAtIdgdf(troncon.getIdgdf());
        }
        return -1;
    }
    
    
    /**
     * cherche si le numero du troncon est atteignable dans le tri;
     * 
     * @param idgdf du troncon  dans la route calculee
     * @return indice du troncon, -1 si inatteignable
     */
    public int getIndiceTronconAtIdgdf(String idgdf) {
        
        if (idgdf != null) {
            boolean fin = (getNbTroncons() == 0);
            boolean trouve = false;
            InfoTroncon troncon = null;
            int i = 0;
            
            // This is a linear scan from index 0 comparing idgdf strings, so an idgdf that appears
            // twice yields its lowest index.
            while (!trouve && !fin) {
                try {
                    troncon = getTroncon(i);
                } catch (Exception e) {
                    troncon = null;
                    fin = true;
                }
                if ((troncon != null) && troncon.getIdgdf().equals(idgdf)) {
                    trouve = true;
                } else {
                    i++;                        
                }
                fin  = fin || (i == getNbTroncons());
            }
            
            if (trouve) {
                return i;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }
    
    
    /**
     * recherche un troncon parmi les troncons precedant dans un tri roccade
     * 
     * @param idgdf identifiant du tronccon cherche
     * @return l'indice du troncon precedant le premier idgdf present dans le tri
     * dans le cas d'une rocade cela correspond au troncon qui precede le premier 
     * element du tri donc l'indice sera negatif
     */
    public int getIndiceTronconPrecedentRocadeAtIdgdf(String idgdf) {
        if (idgdf != null) {
            boolean fin = estVide();
            boolean trouve = false;
            InfoTroncon troncon = null;
            // The scan goes downward from the last index, so an idgdf that appears twice yields
            // its highest index. The loop stops only on a match or when getTroncon throws; on a
            // rocade, getTroncon keeps accepting indexes down to -(n-1).
            int i = getNbTroncons() -1;
            
            while (!trouve && !fin) {
                try {
                    troncon = getTroncon(i);
                } catch (Exception e) {
                    troncon = null;
                    fin = true;
                }
                if ((troncon != null) && troncon.getIdgdf().equals(idgdf)) {
                    trouve = true;
                } else {
                    i--;                        
                }
                fin  = fin || (i == getNbTroncons());
            }
            
            if (trouve) {
                return i;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }
    
    
    /**
     * recherche un troncon parmi les troncons precedants dans un tri roccade avec le premier element
     * exploite et le dernier element inverse
     * 
     * @param idgdf identifiant du tronccon cherche
     * @return l'indice du troncon precedant le premier idgdf present dans le tri
     * dans le cas d'une rocade cela correspond au troncon qui precede le premier 
     * element du tri donc l'indice sera negatif
     */
    public int getIndiceTronconPrecedentRocadeAtIdgdfSensInverse(String idgdf) {
       // Subtracting n moves the forward index into the negative range that getTroncon wraps on a
       // rocade. Example: n = 5 with the idgdf at index 3 gives -2, which getTroncon maps back to
       // 3. An absent idgdf gives -1 - n (-6 for n = 5), not -1.
       return getIndiceTronconAtIdgdf(idgdf) - getNbTroncons();
    }
    
    
    /**
     * @return retourne de localisant PR de plus grande distance sur le tri,
     * <br>null si aucun pr
     */
    public LocalisantPr getPrMax() {
    	return getPrMax(null);
    }
   
    
    /** retourne de localisant PR de plus grande distance sur le tri autre que celui passe en parametre (pr a eviter)
     * 
     * @param prAEviter : pr a eviter dans la recherche
     * 
     * @return null si aucun pr
     */
    public LocalisantPr getPrMax(LocalisantPr prAEviter) {
    	LocalisantPr prMax = null;
    	int i = getNbTroncons() -1;
    	boolean trouve = false;
    	boolean fin = i == -1;
    	
    	while (!trouve && !fin) {
            try {
            	// The scan goes backwards from the last troncon and returns the maximum of the
            	// last troncon that has any PR other than prAEviter; troncons are not compared
            	// with each other. Failing troncons are skipped.
            	prMax = getTroncon(i).getPrMax(prAEviter);
            } catch (Exception e) { }
            if (prMax != null) {
            	trouve = true;
            }
            
    		i--;
    		fin = i < 0;    		
    	} 
    	return prMax;    	
    }
    
    
    /**
     * @return retourne de localisant PR de plus petite distance sur le tri.
     * <br> null si aucun pr
     */
    public LocalisantPr getPrMin() {
    	return getPrMin(null);
    }
    
    
    /** retourne de localisant PR de plus petite distance sur le tri autre que celui passe en parametre (pr a eviter)
     * 
     * @param prAEviter : pr a eviter dans la recherche
     * 
     * @return null si aucun pr
     */
    public LocalisantPr getPrMin(LocalisantPr prAEviter) {
    	LocalisantPr prMin = null;
    	int i = 0;
        boolean trouve = false;
        boolean fin = getNbTroncons() == 0;
        
        while (!trouve && !fin) {
            try {
            	// This mirrors getPrMax: it returns the minimum of the first troncon that has any
            	// PR other than prAEviter.
            	prMin = getTroncon(i).getPrMin(prAEviter);
            } catch (Exception e) {}
            if (prMin != null) {
                trouve = true;
            }
            
    		i++;
    		fin = i >= getNbTroncons();
    	} 
    	return prMin;
    }    
    
    
    /**
     * @return true si le premier troncon du tri a un alertc de debut
     */
    public boolean aAlertcDebut() {
    	// These four tests and getPremierPoint/getDernierPoint need an initialised tri, since
    	// getPremierTroncon and getDernierTroncon return null otherwise and the call throws
    	// NullPointerException.
    	return getPremierTroncon().aAlertcDebut();
    }
    
    
    /**
     * @return true si le dernier troncon du tri a un alertc de fin
     */
    public boolean aAlertcFin() {
    	return getDernierTroncon().aAlertcFin();
    }
    
    
    /**
     * @return true si le premier troncon du tri a un pr de debut
     */
    public boolean aPrDebut() {
    	return getPremierTroncon().aPrDebut();
    }
    
    
    /**
     * @return true si le dernier troncon du tri a un pr de fin
     */
    public boolean aPrFin() {
    	return getDernierTroncon().aPrFin();
    }
    
    
    /**
     * @return le localisant de plus grande distance sur le tri,
     * <br>null si aucun alertc
     */
    public LocalisantAlertc getAlertcMax() {
    	return getAlertcMax(null);
    }
    
    
    /** retourne le localisant AlertC de plus grande distance sur le tri autre que celui passe en parametre (alertc a eviter)
     * 
     * @param alertcAEviter : alertc a eviter dans la recherche
     * 
     * @return null si aucun alertc
     */
    public LocalisantAlertc getAlertcMax(LocalisantAlertc alertcAEviter) {
    	LocalisantAlertc alertcMax = null;
    	int i = getNbTroncons() -1;
    	boolean trouve = false;
    	boolean fin = i == -1;
    	
    	while (!trouve && !fin) {
            try {
            	// This has the same backward rule as getPrMax, applied to AlertC.
            	alertcMax = getTroncon(i).getAlertcMax(alertcAEviter);
            } catch (Exception e) {}    		
            if (alertcMax != null) {
            	trouve = true;
            }
            
    		i--;
    		fin = i < 0;    		
    	} 
    	return alertcMax;    	
    }
    
    
    /**
     * @return localisant AlertC de plus petite distance sur le TRI.
     * <br> null si aucun AlertC
     */
    public LocalisantAlertc getAlertcMin() {
    	return getAlertcMin(null);
    }
    
    
    /** retourne le localisant AlertC de plus petite distance sur le tri autre que celui passe en parametre (alertc a eviter)
     * 
     * @param alertcAEviter : alertc a eviter dans la recherche
     * 
     * @return null si aucun alertc
     */
    public LocalisantAlertc getAlertcMin(LocalisantAlertc alertcAEviter) {
    	LocalisantAlertc alertcMin = null;
    	int i = 0;
        boolean trouve = false;
        boolean fin = getNbTroncons() == 0;
        
        while (!trouve && !fin) { 
            try {
            	// This has the same forward rule as getPrMin, applied to AlertC.
            	alertcMin = getTroncon(i).getAlertcMin(alertcAEviter);
            } catch (Exception e) {}
            if (alertcMin != null) {
                trouve = true;
            }
            
    		i++;
    		fin = i >= getNbTroncons();
    	} 
    	return alertcMin;
    }
    
    
    /**
     * @return le premier troncon de TRI avec un AlertC
     * @throws Exception si aucun troncon avec AlertC
     */
    public InfoTroncon getPremierTronconAlertc() throws Exception {
        InfoTroncon troncon = null;
        int i = 0;
        boolean trouve = false;
        boolean fin = getNbTroncons() == 0;
        
        while (!trouve && !fin) {
            // Unlike the min/max searches, a getTroncon failure here propagates to the caller.
            troncon = getTroncon(i);
            if (troncon.estAlertc()) {
                trouve = true;
            }
            i++;
            fin = i >= getNbTroncons();
        }
        
        if (trouve) {
            return troncon;
        } else {
            throw new Exception("AUCUN TRONCON ALERTC TROUVE EN DEBUT DE ROUTE");
        }
    }
    
    
    /**
     * @return le premier troncon de TRI avec un PR
     * @throws Exception si aucun troncon avec PR
     */
    public InfoTroncon getPremierTronconPr() throws Exception {
        InfoTroncon troncon = null;
        int i = 0;
        boolean trouve = false;
        boolean fin = getNbTroncons() == 0;
        
        while (!trouve && !fin) {
            troncon = getTroncon(i);
            if (troncon.estPR()) {
                trouve = true;
            }
            i++;
            fin = i >= getNbTroncons();
        }
        
        if (trouve) {
            return troncon;
        } else {
            throw new Exception("AUCUN TRONCON PR TROUVE EN DEBUT DE ROUTE");
        }
    }
    

   
    public GeoPositionnement getPositionnementAtAlertc(LocalisantAlertc alertc) throws Exception {
    	return Recherche.getPositionnementAtAlertc(this, alertc);
    }
  
    
    /**
     * @return le dernier troncon de TRI avec un AlertC
     * @throws Exception si aucun troncon avec AlertC
     */
    public InfoTroncon getDernierTronconAlertc() throws Exception {
        InfoTroncon troncon = null;
        int i = getNbTroncons() -1;
        boolean trouve = false;
        boolean fin = i == -1;
        
        while (!trouve && !fin) {
            // The scan goes backwards from the last index; the message text is the same as in the
            // forward search.
            troncon = getTroncon(i);
            if (troncon.estAlertc()) {
                trouve = true;
            }
            i--;
            fin = i < 0;
        }
        
        if (trouve) {
            return troncon;
        } else {
            throw new Exception("AUCUN TRONCON ALERTC TROUVE EN DEBUT DE ROUTE");
        }
    }
    
    
    /**
     * @return le dernier troncon de TRI avec un PR
     * @throws Exception si aucun troncon avec PR
     */
    public InfoTroncon getDernierTronconPr() throws Exception {
        InfoTroncon troncon = null;
        int i = getNbTroncons() -1;
        boolean trouve = false;
        boolean fin = i == -1;
        
        while (!trouve && !fin) {
            troncon = getTroncon(i);
            
            if (troncon.estPR()) {
                trouve = true;
            }
            i--;
            fin = i < 0;
        }
        
        if (trouve) {
            return troncon;
        } else {
            throw new Exception("AUCUN TRONCON PR TROUVE EN DEBUT DE ROUTE");
        }
    }
    
    

    
    /** indique si le TRI est une rocade c'est a dire si le dernier point du troncon de fin
     * est le premier point du troncon de debut (les deux troncons etant differents)
     * 
     * @return vrai si le tri est une rocade sinon faux
     */
    public boolean estRocade() {
        if(!estVide()) {
            // Both ends come from indexes 0 and n-1, so getTroncon's rocade branch, which calls
            // this method, never recurses back here.
            LocalisationInfo.log.debug("ROCADE TRONCON DEBUT " + getDernierTroncon().getIdgdf() + " -- " + getDernierTroncon().getPremierPoint() + " -- " + getDernierTroncon().getDernierPoint());
            LocalisationInfo.log.debug("ROCADE TRONCON FIN " + getPremierTroncon().getIdgdf() + " -- " + getPremierTroncon().getPremierPoint() + " -- " + getPremierTroncon().getDernierPoint());
            // The two end troncons must differ by equals, so a single troncon that closes on
            // itself is not a rocade.
            return (!getDernierTroncon().equals(getPremierTroncon()) && getDernierTroncon().getDernierPoint().equals(getPremierTroncon().getPremierPoint()));
        } else {
            return false;
        }
        
    }
    
    
    /**
     * @return longueur en metres du TRI, 0 si le TRI est vide ou non initialisé
     */
    public int getLongueur() {
        // Unreadable troncons count as 0, and an uninitialised tri (getNbTroncons = -1) runs no
        // iteration and gives 0.
        int longueur = 0;
        
        for (int i=0 ; i<this.getNbTroncons() ; i++) {
            try {
                longueur += getTroncon(i).getLongueur();
            } catch (Exception e) {}
        }
        
        return longueur;
    }
    
    
    /**
     * @return longueur en metres a partir du premier point jusqu'au point de
     * positionnement du tri
     */
    public int getDistanceDebut() {
        // geoPositionnement must be set, otherwise this throws NullPointerException. The result is
        // the offset inside the departure troncon plus the full length of every troncon before it.
        // Example: two troncons of 120 m and 80 m before it and an offset of 30 m give 230 m. A
        // troncon that cannot be read adds nothing.
        int longueur = geoPositionnement.getDistanceDebut();
        
        for (int i=0 ; i<this.getIndiceTronconDepart() ; i++) {
            try {
                longueur += getTroncon(i).getLongueur();
            } catch (Exception e) {}
        }
        
        return longueur;
    }
    
    
    /**
     * @return longueur en metres a partir du point de positionnement du tri
     * jusqu'au dernier point
     */
    public int getDistanceFin() {
        // The result is the distance to the end of the departure troncon plus every troncon after
        // it. Example: n = 5 with the departure at index 2, distanceFin 40 m, and troncons 3 and 4
        // of 100 m and 60 m give 200 m.
        int longueur = geoPositionnement.getDistanceFin();
        
        for (int i=this.getIndiceTronconDepart() +1 ; i<getNbTroncons() ; i++) {
            try {
                longueur += getTroncon(i).getLongueur();
            } catch (Exception e) {}
        }
        
        return longueur;
    }
    
    
    /**
     * @return le premier troncon du TRI.
     * <br>null si le TRI n'est pas initialisé
     */
    public InfoTroncon getPremierTroncon() {
        try {
            return getTroncon(0);
        } catch (Exception e) {
            return null;
        }
    }
    
    
    /**
     * @return le dernier troncon du TRI.
     * <br>null si le TRI n'est pas initialisé
     */
    public InfoTroncon getDernierTroncon() {
        try {
            return getTroncon(getNbTroncons() -1);
        } catch (Exception e) {
            return null;
        }
    }

    
    /**
     * @return le premier GeoPositionnement du TRI.
     */
    public GeoPositionnement getPremierPositionnement() {
        GeoPositionnement position = new GeoPositionnement();
        
        // The position is built on the first point of troncon 0 and given tri index 0.
        position.repositionnerPremierPoint(getPremierTroncon());
        position.setIndiceTri(0);
        
        return position;
    }

    
    /**
     * @return le premier GdP du TRI.
     */
    public GeoPoint getPremierPoint() {
        return getPremierTroncon().getPremierPoint();
    }
    
    
    /**
     * @return le dernier GdP du TRI.
     */
    public GeoPoint getDernierPoint() {
        return getDernierTroncon().getDernierPoint();
    }

    
    /**
     * @return le dernier GeoPositionnement du TRI.
     */
    public GeoPositionnement getDernierPositionnement() {
        GeoPositionnement position = new GeoPositionnement();
        
        position.repositionnerDernierPoint(getDernierTroncon());
        // The position is built on the last point of the last troncon and given tri index n-1.
        position.setIndiceTri(getNbTroncons() -1);
        
        return position;
    }

    
    /**
     * @param i indice du troncon
     * @return le troncon de la liste,
     * <br>null si l'indice est errone
     */
    public InfoTroncon getTronconSansException(int i) {
        try {
            return getTroncon(i);
        } catch (Exception e) {
            return null;
        }
    }
    
    
    /**
     * reinitialise les listes des troçons précédents ou suivant pour permettre une navigation
     * apres le troçon de depart même si il est précisé une seule chaine de l'autocontour du TAP 
     * Dans le cas d'une rocade, on copie la liste de troçons présente 
     *  
     *  auparavant dans la liste vide
     */
    public void reinitialiserTriRocade(String positionnement) {

    	if (positionnement.equals("t")) {
	        if (GLS.estVide(listeTronconPrecedent)) {
	            // After this assignment the field holds a copy of the other list, so a later
	            // change made through one list does not show in the other. Any value other than
	            // "t" fills the suivant side instead. A null argument throws NullPointerException.
	            listeTronconPrecedent = (listeTronconSuivant != null) ? new Vector<InfoTroncon>(listeTronconSuivant) : null;
	        }
        } else {
	        if (GLS.estVide(listeTronconSuivant)) {
	            listeTronconSuivant = (listeTronconPrecedent != null) ? new Vector<InfoTroncon>(listeTronconPrecedent) : null;
	        }
        }
    }
    
    
    /**
     * @param i indice du troncon
     * @return le troncon de la liste
     * @throws Exception si l'indice est errone ou si le tri n'est pas initialise
     */
    public InfoTroncon getTroncon(int i) throws Exception {
        
        InfoTroncon troncon = null;
        
        // Every lookup needs both lists and geoPositionnement. If any of them is missing, every
        // index throws, and the many callers that swallow exceptions treat that as an absent
        // troncon.
        if ((listeTronconPrecedent != null) && (listeTronconSuivant != null)) {
            if (geoPositionnement != null) {
                if ( (i >= 0) && (i < getNbTroncons())) {
    	            // Tri index layout: indexes 0..p-1 are the precedent troncons read backwards,
    	            // p (the size of listeTronconPrecedent) is the departure troncon, and p+1..n-1
    	            // are the suivant troncons in list order. Example: precedent [A, B] with A
    	            // next to the departure and suivant [C, D, E] give n = 6, where index 0 is B,
    	            // 1 is A, 2 is the departure, 3 is C and 5 is E.
    	            if (i == listeTronconPrecedent.size()) {
    	                troncon = geoPositionnement.getTroncon();
    	            } else if (i < listeTronconPrecedent.size()) {
    	                // The precedent list is stored nearest-first, so tri index i reads raw
    	                // index p-1-i; with p = 2, index 0 reads raw 1 and index 1 reads raw 0.
    	                troncon = listeTronconPrecedent.get(listeTronconPrecedent.size()-1-i );                
                    } else {
                        troncon = listeTronconSuivant.get(i -(listeTronconPrecedent.size()+1));                
                    }
    	        } else if (estRocade() && (i < 0) && (i >= (getNbTroncons() * -1 +1))) {
    	            return getTroncon(i + getNbTroncons());
                }
            }
        }
        
        if (troncon != null) {
            return troncon;
        } else {
            throw new Exception("ERREUR AUCUN TRONCON A L'INDICE DEMANDE " + i); 
        }
    }
    
    
    /**
     * @param indice indice du troncon
     * @return le troncon de la liste precedent,
     * <br>null si l'indice est errone
     */
    public InfoTroncon getTronconPrecedent(int indice) {
        
        if (listeTronconPrecedent != null) {
            if ((indice >= 0) && (indice < listeTronconPrecedent.size())) {
                // indice is a raw index in the nearest-first list, not a tri index: raw 0 is tri
                // index p-1.
                return listeTronconPrecedent.get(indice);
            }
        }
                                        
        return null;
    }
    
    
    /**
     * @param indice indice du troncon
     * @return le troncon de la liste suivant,
     * <br>null si l'indice est errone
     */
    public InfoTroncon getTronconSuivant(int indice) {
        
        if (listeTronconSuivant != null) {
            if ((indice >= 0) && (indice < listeTronconSuivant.size())) {
                // indice is a raw index in the suivant list: raw j is tri index p+1+j.
                return listeTronconSuivant.get(indice);
            }
        }
                                        
        return null;
    }
    
    
    /**
     * @return la liste des troncons du tri suivant le point de depart du tri
     */
    public Vector getTronconsSuivant() {
        // This returns the field itself, so changes made by the caller change the tri.
        return listeTronconSuivant;
    }
    
    
    /**
     * @return la liste des troncons du tri precedent le point de depart du tri
     */
    public Vector getTronconsPrecedent() {
        return listeTronconPrecedent;
    }
    
    
    /** le troncon de depart est le troncon sur lequel le tri a ete calcule */
    public InfoTroncon getTronconDepart() {
        if ((geoPositionnement != null) && (geoPositionnement.getTroncon() != null)) {
            return geoPositionnement.getTroncon();
        }
        return null;
    }    
    
    
    /**
     * @return nom de la route du tri
     */
    public String getRoute() {
        return nomRoute;
    }
   
    
    /**
     * reconstruit le tri par rapport a un AlertC
     * 
     * @param alertc alertc de depart du tri
     * @return positionnement geographique du tri;
     * <br>null si non possible.
     */
    public GeoPositionnement reinitialiser(LocalisantAlertc alertc) {
        GeoPositionnement positionnement = null;
        
        try {
            positionnement = getPositionnementAtAlertc(alertc);
            
            reinitialiser(positionnement);
            
            // The field is returned rather than positionnement: after a rotation they are the same
            // object, and after initialiser it is whatever the subclass set. Any exception from
            // the lookup or the rebuild is logged and gives null.
            return geoPositionnement;
        } catch (Exception e) {
            LocalisationInfo.ecrireLogErreur("POINT ALERTC " + alertc +" INTROUVABLE");
            return null;
        }
    }
    
    
    /**
     * reconstruit le tri par rapport au troncon de depart
     *
     * @param positionnement positionnement geographique de depart
     */
    public void reinitialiser(GeoPositionnement positionnement) {
    	reinitialiser(positionnement, true);
    }
    
    

	/**
     * détermine le sens d'un troncon dans son tri
     * 
     * @param troncon troncon dont on veut le sens
     * @return boolean indiquant le sens  du troncon
     */
    public boolean getSensTroncon(InfoTroncon troncon) throws Exception {
        
        int iTroncon = getIndiceTroncon(troncon);
        
        // The direction is read from the troncon passed in, not from the tri's own instance at
        // that index. When LocalisationInfo.estNulle rejects the index, true is returned.
        if(!LocalisationInfo.estNulle(iTroncon)){
            return(!troncon.estInverse());
        } else {
            return true;
        }       
    }
    
    
    /**
     * reconstruit le tri par rapport au troncon de depart
     *
     * @param positionnement positionnement geographique de depart
     * @param sensChainage indique si le tri est calcule par chainage
     */
    public void reinitialiser(GeoPositionnement positionnement, boolean sensChainage) {
        LocalisationInfo.ecrireLogInfo("Reinitialisation du tri");
        // A null positionnement leaves the tri untouched.
        if (positionnement != null) {
            
            if (this.geoPositionnement != null) {
                int iTroncon = getIndiceTroncon(positionnement.getTroncon());
                
                if (!LocalisationInfo.estNulle(iTroncon)) {
                    // le troncon etait deja present dans le tri
                    
                    // le troncon a considerer est donc le MEME
                    // mais prise en compte de son sens pour le retrouver dans le TRI
                    // ce sens doit pouvoir etre different de celui passé
                    InfoTroncon troncon = null;
                    try {
                        // Taking the tri's own instance keeps the direction (estInverse) the tri
                        // already uses for this troncon, whatever direction the incoming
                        // positionnement carried.
                        troncon = getTroncon(iTroncon);
                    } catch (Exception e) {
                        troncon = null;
                    }
                    positionnement.setTroncon(troncon);
                    
                    // This rotates the lists so the troncon found at iTroncon becomes the
                    // departure. Every troncon keeps its tri index and only the departure index
                    // moves to iTroncon. When iTroncon equals the old departure index, neither
                    // branch runs and only the positionnement is replaced. These inserts and
                    // removals assume the two lists are distinct Vector objects, which
                    // reinitialiserTriRocade keeps by copying rather than sharing one object.
                    if (iTroncon < listeTronconPrecedent.size()) {
                        
                        // le troncon etait dans les troncons precedents
                        int iTronconOk = listeTronconPrecedent.size() - iTroncon - 1;
                        
                        // replacement du troncon de depart de l'ancien tri geographiquement
                        // dans les troncons suivants de celui-ci
                        listeTronconSuivant.add(0, geoPositionnement.getTroncon());
                        
                        // replacement dans le tri suivant des troncons precedents
                        for (int i=0; i<iTronconOk ; i++) {
                            // The old departure goes in first, then raw 0..k-1 are each inserted
                            // at the front. The suivant list therefore becomes [raw k-1, ..., raw
                            // 0, old departure, previous suivant...], which is travel order away
                            // from the new departure. Example with k = 2: [raw 1, raw 0, old
                            // departure, ...].
                            listeTronconSuivant.add(0, listeTronconPrecedent.get(i));
                        }
                        
                        // suppression des troncons de la liste precedente
                        for (int i=iTronconOk ; i >= 0 ; i--) {
                            // Removal runs from raw k down to 0, so removing one element never
                            // shifts another that is still to be removed. Raw k itself, the new
                            // departure, leaves the list because geoPositionnement holds it from
                            // here on. What remains, raw k+1 onward, is still nearest-first from
                            // the new departure.
                            listeTronconPrecedent.removeElementAt(i);
                        }
                        
                    } else if (iTroncon > listeTronconPrecedent.size()) {
                        
                        // le troncon n'etait pas dans les troncons precedents
                        int iTronconOk = iTroncon - (listeTronconPrecedent.size() +1);
                        
                        // replacement du troncon de depart de l'ancien tri geographiquement
                        // dans les precedents tronconsde celui-ci
                        listeTronconPrecedent.add(0, geoPositionnement.getTroncon());
                        
                        // replacement dans le tri precedent du troncon
                        for (int i=0; i<iTronconOk ; i++) {
                            // This mirrors the precedent case: the precedent list becomes [suivant
                            // raw k-1, ..., raw 0, old departure, previous precedent...],
                            // nearest-first from the new departure.
                            listeTronconPrecedent.add(0, listeTronconSuivant.get(i));
                        }
                        
                        // suppression des troncons de la liste suivant
                        for (int i=iTronconOk ; i >= 0 ; i--) {
                            // The same descending removal drops suivant raw 0..k and leaves raw
                            // k+1 onward as the new suivant list.
                            listeTronconSuivant.removeElementAt(i);
                        }
                        
                    }
                    
                    geoPositionnement = positionnement;
                    geoPositionnement.repositionner();
                    
                } else {
                    // When the troncon is not on the current tri, the subclass rebuilds both lists
                    // and the position from this positionnement.
                    initialiser(positionnement);
                }
                
            } else {
                initialiser(positionnement);
            }
        }
    }
    
    /**
     * indique si un troncon est utilise sur le sens inverse du tri
     * 
     * @param troncon troncon de depart
     * @param sensChainage :indique si le troçon de depart est calcule par chainage
     */
    public static boolean tronconDepartInverse(InfoTroncon troncon, boolean sensChainage) {
    	
    	boolean inverse;

    	/* 
    	 * sens unique ou rond-point : inverse si le DF vaut "2" ;
    	 * double sens : inverse si le troncon n'est pas calcule par chainage
    	 */
    	if (troncon.estASensUnique() || troncon.estUnRondPoint()) {
    		// Sens unique and rond-point are tested first, so a troncon that also reports double
    		// sens follows the DF rule. Only DF "2" gives inverse; any other code, "3" included,
    		// gives false. A double-sens troncon is inverse exactly when the tri is not built by
    		// chainage, and any other troncon is never inverse.
    		if (troncon.getDF().equals("2")) {
				inverse = true;
			} else {
				inverse = false;
			}
    	} else if (troncon.estADoubleSens()) {
    		if (sensChainage) {
				inverse = false;
			} else {
				inverse = true;
			}
    	} else {
    		inverse = false;
    	}
    	
    	 
    	return inverse;
    }
    
    
    public void initialiserInversionTronconDepart(boolean sensChainage) {
        if (getTronconDepart() != null) {
        	
       		getTronconDepart().setInverse(tronconDepartInverse(getTronconDepart(), sensChainage));
            
            // repositionner runs only when a positionnement exists; the flag is set either way.
            if (geoPositionnement != null) {
                getTronconDepart().setInverse(
                        getTronconDepart().estInverse());
                geoPositionnement.repositionner();
            }
        }
    }
    
    
    /**
     * recherche rapidement le positionnement du tri courant le plus proche
     * du tri passe en parametre
     * 
     * @param tri tri avec lequel les intersections doivent etre recherchees
     * @return positionnement sur le tri courant le plus proche du tri passe en parametre
     */
    public GeoPositionnement intersectionRapide(Tri tri) {
        // Double.MAX_VALUE removes the distance limit on both lookups. The first finds the point
        // of tri nearest this tri's departure point; the second finds the point of this tri
        // nearest that one, and only the second is returned. geoPositionnement must be set.
        GeoPositionnement positionnementTriSuivant = 
            Recherche.getPositionnementProcheAtPoint(
                    tri, geoPositionnement.getPoint(), Double.MAX_VALUE);  
        GeoPositionnement positionnementTriCourant = 
        	Recherche.getPositionnementProcheAtPoint(
                    this, positionnementTriSuivant.getPoint(), Double.MAX_VALUE);        
        GeoPoint pointIntersection;
                
        try {
            pointIntersection = Geometry.getIntersectionPoint(
            			positionnementTriCourant.getTroncon(), 
                    	positionnementTriSuivant.getTroncon());
        } catch (Exception e) {
            pointIntersection = null;
        }

        positionnementTriSuivant.getPoint().distance(positionnementTriCourant.getPoint());
        
        return positionnementTriCourant;
    }
    
    
	/**
	 * trouve tri le point d'intersection entre les deux routes representees
	 * par le premier tri parametre sur le second.
	 * 
	 * @param tri1 TRI dont on cherche le point d'intersection
	 * @param tri2 TRI sur lequel on cherche l'intersection
	 * @return positionnement geographique sur la route 2 de l'intersection avec la route 1;
	 * <br>null si aucune intersection
	 */
    public static GeoPositionnement intersection(Tri tri1, Tri tri2) {
    	// dernierePosition is null here, so the -1 limit never applies. The returned position lies
    	// on a troncon of tri1.
    	return tri1.intersection(tri2, null, -1);
	}	

    
    /**
     * trouve tri le point d'intersection entre les deux routes representees
     * par le premier tri parametre sur le second.
     * 
     * @param tri TRI sur lequel on cherche l'intersection
     * @param dernierePosition derniere position connue
     * @param distanceMax distance maximale autorisee entre l'intersection et le dernierePosition
     * 
     * @return positionnement geographique sur la route 2 de l'intersection avec la route 1;
     * <br>null si aucune intersection
     */
    public GeoPositionnement intersection(Tri tri, GeoPositionnement dernierePosition, 
    		int distanceMax) {
        GeoPositionnement positionnement = null;
   	
    	InfoTroncon t;
    	
    	/* disjonctions pour etudier les troncons dans le "sens naturel" en partant du
    	 * point depart jusqu'a la fin puis du debut du tri jusqu'au point de depart
    	 */
        // recherche dans le sens naturel
        boolean fin = false;
        boolean trouve = false;
        int i = getIndiceTronconDepart();
        int nbTroncons = getNbTroncons();
                
        // The search wraps around: from the departure index to the end, then from index 0 up to
        // just before the departure. Example: n = 6 with the departure at 2 gives the order 2, 3,
        // 4, 5, 0, 1. The first troncon with an accepted intersection wins, not the nearest one.
        while (!trouve && !fin) {
            try {
            	 t = getTroncon(i);
            	 // The result lies on troncon t of this tri, and the matching troncon of the other
            	 // tri is stored as its objet.
            	 positionnement = intersection(tri, t, dernierePosition, distanceMax);
                 if (positionnement  != null) {
                     trouve = true;
                 }
            } catch (Exception e) {}
            
            fin = ++i >= nbTroncons;
        }
        
        // disjonction pour recherche dans le sens inverse
        fin = getIndiceTronconDepart() == 0;
        i = 0;
        // The second pass stops before the departure index because the first pass already tried
        // it.
        nbTroncons = getIndiceTronconDepart();                

        while (!trouve && !fin) {
            try {
            	t = getTroncon(i);
            	positionnement = intersection(tri, t, dernierePosition, distanceMax);
  
                if (positionnement  != null) {
                    trouve = true;
                }
            	      
            } catch (Exception e) {}
            
            fin = ++i >= nbTroncons;
        }
    	
    	
    	return positionnement;
	}    
    

    /**
	 * trouve tri le point d'intersection entre les deux routes representees
	 * par le premier tri parametre sur le second.
	 * 
	 * @param tri sur lequel on cherche l'intersection
	 * @param troncon troncon avec lequel on cherche l'intersection
	 * @param dernierePosition derniere position connue
	 * @param distanceMaxDernierePosition distance maximale autorisee entre l'intersection et dernierePosition
	 * 
	 * @return positionnement geographique sur la route 2 de l'intersection avec la route 1;
	 * <br>null si aucune intersection
	 */
    public static GeoPositionnement intersection(Tri tri, InfoTroncon troncon, GeoPositionnement dernierePosition, 
                   int distanceMaxDernierePosition) {
    	
        boolean trouve = false;
        int i = 0;
        InfoTroncon t;
    	GeoPoint point;
    	GeoPositionnement positionnement = null;
    
        // recherche de l'intersection avec le troncon 
        boolean fin = false;
        
        while (!trouve && !fin) {
            try {
                t = tri.getTroncon(i);
                point = Geometry.getIntersectionPoint(troncon, t);
                if (point != null) {
                    positionnement = new GeoPositionnement(point, troncon);
                    // With no dernierePosition every intersection is accepted. Otherwise the point
                    // must be strictly closer than the limit, so a limit of 0 or less rejects all.
                    // A rejected point resets the result and the scan moves to the next troncon of
                    // tri; null is returned when none qualifies.
                    if ((dernierePosition == null) || ((dernierePosition != null) && 
                        (dernierePosition.getPoint().distance(point) < distanceMaxDernierePosition))) {
                        trouve = true;
                        positionnement.setObjet(t);                        
                    } else {
                        positionnement = null;
                    }
                }
            } catch (Exception e) {}                 
            
            i++;
            fin = i >= tri.getNbTroncons();
        }
        
        return positionnement;
        
	}
    
    
    /**
     * @return vrai si le tri est une bretelle
     */
    public abstract boolean estBretelle();
    
    
	/**
	 * recherche les troncons d'un tri geographique
	 */
	protected abstract void trier();
	
	
    /**
     * @param enregistre enregistrement du troncon dont on recherche ceux precedant
     * @param couche couche sur laquelle est effecte la recherche de troncons
     * 
     * @return tous les troncon prcedant idgdf
     */
    protected abstract Vector getTronconsPrecedent(Enregistrement enregistre, ICouche couche);
	
	
	/**
     * @param enregistre enregistrement du troncon dont on recherche ceux suivant
	 * @param couche couche sur laquelle est effecte la recherche de troncons
     * 
	 * @return liste des troncons suivant le premier troncon
	 */
	protected abstract Vector getTronconsSuivant(Enregistrement enregistre, ICouche couche);
	
	
	/** 
	 * initialise le positionnement de depart
	 * 
	 * @param geoPositionnement positionnement de depart
	 */
	protected abstract void initialiser(GeoPositionnement geoPositionnement);
	
	
	/**
     * recherche des troncons de la bdt chaines geographiquement connectes
     * a un point en precedent, en tenant compte du DF.
     * 
     * @param contRoute contours des troncons dans lesquels on fait la recherche
     * @param donRoute donnees des troncons dans lesquelles on fait la recherche
     * @param point point qui doit etre en commun sur les extremites
     * 
     * @return la liste des troncons precedent le point contraint
     */
    public static Vector rechercherTronconsChainesPrecedentAtPointContrainteDF(IFichierCont contRoute,
    		IFichierDon donRoute, GeoPoint point) {
        int nbTroncons = contRoute.getNbent();
        // The DF values come from column 10 of the data file, one string per record.
        String[] colonneDF = donRoute.getColonne(10).getValeursToString();
        String df;
        float[] listeX;
        float[] listeY;
        Vector listeEnregistrements = new Vector();
        
        // Record i of contRoute, record i of donRoute and colonneDF[i] are taken as the same
        // troncon, so the three must be aligned and every contour must hold at least one point. A
        // troncon matched on its first point is not also tested on its last point. Only the first
        // entry of DF_DOUBLE_SENS counts as double sens. Here a troncon starting at the point
        // needs DF "2" or double sens, and one ending at it needs DF "3" or double sens.
        for (int i=0 ; i<nbTroncons ; i++) {
            listeX = contRoute.getX(i);
            listeY = contRoute.getY(i);
            int dernierPoint = listeX.length -1;
            boolean trouve = false;
            df = colonneDF[i];
                
            /* contraintes sur la chaine */
            if (point.equals(listeX[0], listeY[0])) {
            	/* "l'autre troncon" est inverse donc son debut est le point donne */
            	if (df.equals("2") || df.equals(LocalisationInfo.DF_DOUBLE_SENS[0])) {
            		listeEnregistrements.add(donRoute.getEnreg(i));
            	}
            } else if (point.equals(listeX[dernierPoint], listeY[dernierPoint])){
            	if (df.equals("3") || df.equals(LocalisationInfo.DF_DOUBLE_SENS[0])) {
            		listeEnregistrements.add(donRoute.getEnreg(i));
            	}            	
            }
        }
        return listeEnregistrements;
    }
    
    
    /**
     * recherche des troncons de la bdt chaines geographiquement connectes
     * a un point en suivant, en tenant compte du DF.
     * 
     * @param contRoute contours des troncons dans lesquels on fait la recherche
     * @param donRoute donnees des troncons dans lesquelles on fait la recherche
     * @param point point qui doit etre en commun sur les extremites
     * 
     * @return la liste des troncons suivant le point contraint
     */
    public static Vector rechercherTronconsChainesSuivantAtPointContrainteDF(IFichierCont contRoute,
    		IFichierDon donRoute, GeoPoint point) {
        int nbTroncons = contRoute.getNbent();
        String[] colonneDF = donRoute.getColonne(10).getValeursToString();
        String df;
        float[] listeX;
        float[] listeY;
        Vector listeEnregistrements = new Vector();
        
        for (int i=0 ; i<nbTroncons ; i++) {
            listeX = contRoute.getX(i);
            listeY = contRoute.getY(i);
            int dernierPoint = listeX.length -1;
            boolean trouve = false;
            df = colonneDF[i];
                
            /* contraintes sur la chaine */
            if (point.equals(listeX[0], listeY[0])) {
            	// Compared with the precedent search, the two codes swap: a troncon starting at
            	// the point needs DF "3" or double sens, and one ending at it needs DF "2" or
            	// double sens.
            	if (df.equals("3") || df.equals(LocalisationInfo.DF_DOUBLE_SENS[0])) {
            		listeEnregistrements.add(donRoute.getEnreg(i));
            	}
            } else if (point.equals(listeX[dernierPoint], listeY[dernierPoint])){
            	if (df.equals("2") || df.equals(LocalisationInfo.DF_DOUBLE_SENS[0])) {
            		listeEnregistrements.add(donRoute.getEnreg(i));
            	}
            }
        }
        return listeEnregistrements;
    }


    /** recherche un troncon dans une liste de troncons connectes appliquant les contraintes
     * suivantes: 
     *  * le idgdf du troncon n'est pas identique
     *  * le debut du troncon de recherche est identique a la fin du troncon de depart
     */
    protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueIdgdf (Vector listeTroncons, InfoTroncon infoTroncon) {
        // All the rechercher...DansListe... helpers scan the list in order and return the first
        // candidate that fits, or null when the list is empty or nothing fits. Variants named
        // Idgdf skip a candidate with the reference's own idgdf; the others can return the
        // reference itself if it is in the list and fits. This one requires the candidate's start
        // to equal the reference's end.
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);
        
        while(!fin) {
            tronconTmp = (InfoTroncon) listeTroncons.get(i);
            
            if(tronconTmp.getPointDebut().equals(infoTroncon.getPointFin()))
            {
                if (!tronconTmp.getIdgdf().equals(infoTroncon.getIdgdf())) {
                    return tronconTmp;
                }
            }
            fin = (++i == nbTroncons);
        }
        
        return null;
    }


    /** recherche un troncon dans une liste de troncons connectes appliquant les contraintes
     * suivantes: 
     *  * le idgdf du troncon n'est pas identique
     *  * la fin du troncon de recherche est identique a la fin du troncon de depart
     */
    protected static InfoTroncon rechercherTronconInverseSuivantDansListeContrainteGeographiqueIdgdf (Vector listeTroncons, InfoTroncon infoTroncon) {
        // The candidate's end must equal the reference's end, and its idgdf must differ.
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);
        
        while(!fin) {
            tronconTmp = (InfoTroncon) listeTroncons.get(i);
            
            if(tronconTmp.getPointFin().equals(infoTroncon.getPointFin()))
            {
                if (!tronconTmp.getIdgdf().equals(infoTroncon.getIdgdf())) {
                    return tronconTmp;
                }
            }
            fin = (++i == nbTroncons);
        }
        
        return null;
    }


    /** recherche un troncon dans une liste de troncons connectes appliquant les contraintes
     * suivantes: 
     *  * le idgdf du troncon n'est pas identique
     *  * la fin du troncon de recherche est identique au debut du troncon de depart
     */
    protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueIdgdf (Vector listeTroncons, InfoTroncon infoTroncon) {
        // The candidate's end must equal the reference's start, and its idgdf must differ.
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);
        
        while(!fin) {
            tronconTmp = (InfoTroncon) listeTroncons.get(i);
            
            if(tronconTmp.getPointFin().equals(infoTroncon.getPointDebut()))
            {
                if (!tronconTmp.getIdgdf().equals(infoTroncon.getIdgdf())) {
                    return tronconTmp;
                }
            }
            fin = (++i == nbTroncons);
        }
        
        return null;
    }


    /** recherche un troncon dans une liste de troncons connectes appliquant les contraintes
     * suivantes: 
     *  * le idgdf du troncon n'est pas identique
     *  * le debut du troncon de recherche est identique au debut du troncon de depart
     */
    protected static InfoTroncon rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf (Vector listeTroncons, InfoTroncon infoTroncon) {
        // The candidate's start must equal the reference's start, and its idgdf must differ.
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);
        
        while(!fin) {
            tronconTmp = (InfoTroncon) listeTroncons.get(i);
            
            if(tronconTmp.getPointDebut().equals(infoTroncon.getPointDebut()))
            {
                if (!tronconTmp.getIdgdf().equals(infoTroncon.getIdgdf())) {
                    return tronconTmp;
                }
            }
            fin = (++i == nbTroncons);
        }
        
        return null;
    }
    

    /** recherche un troncon dans une liste de troncons connectes appliquant les contraintes
     * suivantes: 
     *  * le idgdff du troncon n'est pas identique
     *  * leurs points d'extremite sont identiques
     *  * le debut du troncon de recherche est identique a la fin du troncon de depart
     * 
     *  * son DF correspond au sens de circulation
     *  * ses idgdf sont lies sur la couche 
     */
    protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdfCouche (Vector listeTroncons, InfoTroncon infoTroncon) {
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);
        
        while(!fin) {
            tronconTmp = (InfoTroncon) listeTroncons.get(i);
            
            // && binds tighter than ||, so the first group reads: start on the reference's end
            // with DF "3", or end on the reference's end with DF "2". This matches
            // tronconDepartInverse, where DF "2" marks a troncon used backwards. The second group,
            // the "couche" link, needs one of the reference's idgdfDeb/idgdfFin to equal one of
            // the candidate's, in any of the four pairings.
            if	
		      (
            	(tronconTmp.getPointDebut().equals(infoTroncon.getPointFin()) && tronconTmp.getDF().equals("3") ||
            	 tronconTmp.getPointFin().equals(infoTroncon.getPointFin()) && tronconTmp.getDF().equals("2"))
       		  &&
            	(infoTroncon.getIdgdfDeb().equals(tronconTmp.getIdgdfDeb()) ||
            	 infoTroncon.getIdgdfDeb().equals(tronconTmp.getIdgdfFin()) ||
            	 infoTroncon.getIdgdfFin().equals(tronconTmp.getIdgdfDeb()) ||
            	 infoTroncon.getIdgdfFin().equals(tronconTmp.getIdgdfFin()))	
            )
            {
                if (!tronconTmp.getIdgdf().equals(infoTroncon.getIdgdf())) {
                    return tronconTmp;
                }
            }
            fin = (++i == nbTroncons);
        }
        
        return null;
    }
    
    
    /** recherche un troncon dans une liste de troncons connectes appliquant les contraintes
     * suivantes: 
     *  * le idgdff du troncon n'est pas identique
     *  * leurs points d'extremite sont identiques
     *  * le debut du troncon de recherche est identique a la fin du troncon de depart
     * 
     *  * son DF correspond au sens de circulation
     */
    protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdf (Vector listeTroncons, InfoTroncon infoTroncon) {
        // This uses the same DF rule as the Couche variant, without the link test.
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);
        
        while(!fin) {
            tronconTmp = (InfoTroncon) listeTroncons.get(i);
                
            if	
            (
            	(((tronconTmp.getPointDebut().equals(infoTroncon.getPointFin()) && tronconTmp.getDF().equals("3")) ||
            	(tronconTmp.getPointFin().equals(infoTroncon.getPointFin()) && tronconTmp.getDF().equals("2"))))
            		
            )
            {
                if (!tronconTmp.getIdgdf().equals(infoTroncon.getIdgdf())) {
                    return tronconTmp;
                }
            }
            fin = (++i == nbTroncons);
        }
        
        return null;
    }

    
    /** recherche un troncon dans une liste de troncons connectes appliquant les contraintes
     * suivantes: 
     *  * le idgdff du troncon n'est pas identique
     *  * leurs points d'extremite sont identiques
     *  * la fin du troncon de recherche est identique au debut du troncon de depart
     * 
     *  * son DF correspond au sens de circulation
     *  * ses idgdf sont lies sur la couche 
     */
    protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueDFIdgdfCouche (Vector listeTroncons, InfoTroncon infoTroncon) {
        // Precedent form of the DF rule: end on the reference's start with DF "3", or start on it
        // with DF "2". The link test and the idgdf exclusion also apply.
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);

        while(!fin) {
            tronconTmp = (InfoTroncon) listeTroncons.get(i);
            
            if 
            (
            	(tronconTmp.getPointFin().equals(infoTroncon.getPointDebut()) && tronconTmp.getDF().equals("3") ||
            	 tronconTmp.getPointDebut().equals(infoTroncon.getPointDebut()) && tronconTmp.getDF().equals("2"))
        	  && 
            	(infoTroncon.getIdgdfDeb().equals(tronconTmp.getIdgdfDeb()) ||
                 infoTroncon.getIdgdfDeb().equals(tronconTmp.getIdgdfFin()) ||
                 infoTroncon.getIdgdfFin().equals(tronconTmp.getIdgdfDeb()) ||
                 infoTroncon.getIdgdfFin().equals(tronconTmp.getIdgdfFin()))
            )
            {
                if (!tronconTmp.getIdgdf().equals(infoTroncon.getIdgdf())) {
                    return tronconTmp;
                }
            } 

            fin = (++i == nbTroncons);
        }
        
        return null;
    }
        
    
    /** recherche un troncon dans une liste de troncons connectes appliquant les contraintes
     * suivantes: 
     *  * le idgdff du troncon n'est pas identique
     *  * leurs points d'extremite sont identiques
     *  * la fin du troncon de recherche est identique au debut du troncon de depart
     * 
     *  * son DF correspond au sens de circulation
     */
    protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueDFIdgdf (Vector listeTroncons, InfoTroncon infoTroncon) {
        // This uses the precedent DF rule with the idgdf exclusion, without the link test.
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);

        while(!fin) {
            tronconTmp = (InfoTroncon) listeTroncons.get(i);
            
            if 
            (
            	(tronconTmp.getPointFin().equals(infoTroncon.getPointDebut()) && tronconTmp.getDF().equals("3") ||
            	 tronconTmp.getPointDebut().equals(infoTroncon.getPointDebut()) && tronconTmp.getDF().equals("2"))
            )
            {
                if (!tronconTmp.getIdgdf().equals(infoTroncon.getIdgdf())) {
                    return tronconTmp;
                }
            } 

            fin = (++i == nbTroncons);
        }
        
        return null;
    }    

    
    /** recherche un troncon dans une liste de troncons connectes appliquant les contraintes
     * suivantes: 
     *  * le idgdff du troncon n'est pas identique
     *  * l'une des extremites du troncon de recherche est identique au debut du troncon de depart
     * 
     *  * son DF correspond au sens de circulation
     */
    protected static InfoTroncon rechercherTronconInverseSuivantDansListeContrainteGeographiqueDFIdgdf(Vector listeTroncons, InfoTroncon infoTroncon) {
        // Both alternatives anchor on the reference's start: the candidate's start with DF "3" or
        // its end with DF "2".
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);

        while(!fin) {
            tronconTmp = (InfoTroncon)listeTroncons.get(i);
            
            if 
            (
				(tronconTmp.getPointDebut().equals(infoTroncon.getPointDebut()) && tronconTmp.getDF().equals("3") || 
				 tronconTmp.getPointFin().equals(infoTroncon.getPointDebut()) && tronconTmp.getDF().equals("2"))  
            )
            {
                if (!tronconTmp.getIdgdf().equals(infoTroncon.getIdgdf())) {
                    return tronconTmp;
                }
            }
            fin = (++i == nbTroncons);
        }
        
        return null;
    }
    
    
    /** recherche un troncon dans une liste de troncons connectes appliquant les contraintes
     * suivantes: 
     *  * le idgdff du troncon n'est pas identique
     *  * l'une des extremites du troncon de recherche est identique a la fin du troncon de depart
     * 
     *  * son DF correspond au sens de circulation
     */
    protected static InfoTroncon rechercherTronconInversePrecedentDansListeContrainteGeographiqueDFIdgdf(Vector listeTroncons, InfoTroncon infoTroncon) {
        // Both alternatives anchor on the reference's end: the candidate's end with DF "3" or its
        // start with DF "2".
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);

        while(!fin) {
            tronconTmp = (InfoTroncon)listeTroncons.get(i);
            
            if 
            (
				(tronconTmp.getPointFin().equals(infoTroncon.getPointFin()) && tronconTmp.getDF().equals("3") || 
				 tronconTmp.getPointDebut().equals(infoTroncon.getPointFin()) && tronconTmp.getDF().equals("2"))  
            )
            {
                if (!tronconTmp.getIdgdf().equals(infoTroncon.getIdgdf())) {
                    return tronconTmp;
                }
            }
            fin = (++i == nbTroncons);
        }
        
        return null;
    }


    /** recherche un troncon dans une liste de troncons connectes dont le debut
     * est identique a la fin du troncon de depart
     */
    protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographique (Vector listeTroncons, InfoTroncon infoTroncon) {
        // This is a purely geometric match with no idgdf exclusion, so a troncon whose start
        // equals its own end can match itself.
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);
        
        while(!fin) {
            tronconTmp = (InfoTroncon) listeTroncons.get(i);
            
            if(tronconTmp.getPointDebut().equals(infoTroncon.getPointFin()))	
            {
                return tronconTmp;
            }
            
            fin = (++i == nbTroncons);
        }
        
        return null;
    }
    
    /** recherche un troncon dans une liste de troncons connectes appliquant les contraintes
     * suivantes: 
     *  * le idgdff du troncon n'est pas identique
     *  * le debut du troncon de recherche est identique a la fin du troncon de depart
     * 
     *  * son DF est vide
     *  * ses idgdf sont lies sur la couche 
     */
   
    protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueNoDFIdgdfCouche (Vector listeTroncons, InfoTroncon infoTroncon) {
       // The candidate's start must equal the reference's end, its DF must be empty, the link test
       // must pass and the idgdf must differ.
       boolean fin = false;
       InfoTroncon tronconTmp = null;
       int i = 0;
       int nbTroncons = listeTroncons.size();
       
       fin = (nbTroncons == 0);
       
       while(!fin) {
           tronconTmp = (InfoTroncon) listeTroncons.get(i);
                     
           
           if((tronconTmp.getPointDebut().equals(infoTroncon.getPointFin())) && tronconTmp.getDF().equals("") &&
             	(infoTroncon.getIdgdfDeb().equals(tronconTmp.getIdgdfDeb()) || infoTroncon.getIdgdfDeb().equals(tronconTmp.getIdgdfFin()) || infoTroncon.getIdgdfFin().equals(tronconTmp.getIdgdfDeb()) || infoTroncon.getIdgdfFin().equals(tronconTmp.getIdgdfFin())))	
           {
               if (!tronconTmp.getIdgdf().equals(infoTroncon.getIdgdf())) {
                   return tronconTmp;
               }
           }
           fin = (++i == nbTroncons);
       }
       
       return null;
    }
    
	/**
	 * The candidate's end must equal the reference's start, its DF must be empty, and the link
	 * test and idgdf exclusion apply.
	 */
	protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueNoDFIdgdfCouche (Vector listeTroncons, InfoTroncon infoTroncon) {
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);

        while(!fin) {
            tronconTmp = (InfoTroncon) listeTroncons.get(i);
            
            if(tronconTmp.getPointFin().equals(infoTroncon.getPointDebut()) && tronconTmp.getDF().equals("") &&
            	(infoTroncon.getIdgdfDeb().equals(tronconTmp.getIdgdfDeb()) || infoTroncon.getIdgdfDeb().equals(tronconTmp.getIdgdfFin()) || infoTroncon.getIdgdfFin().equals(tronconTmp.getIdgdfDeb()) || infoTroncon.getIdgdfFin().equals(tronconTmp.getIdgdfFin())))	
            {
                if (!tronconTmp.getIdgdf().equals(infoTroncon.getIdgdf())) {
                    return tronconTmp;
                }
            } 

            fin = (++i == nbTroncons);
        }
        
        return null;
    }

    /**
     * The candidate's end must equal the reference's end, its DF must be empty, and the link test
     * and idgdf exclusion apply.
     */
    protected static InfoTroncon rechercherTronconInverseSuivantDansListeContrainteGeographiqueNoDFIdgdfCouche(Vector listeTroncons, InfoTroncon infoTroncon) {
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);

        while(!fin) {
            tronconTmp = (InfoTroncon)listeTroncons.get(i);
            
            if(tronconTmp.getPointFin().equals(infoTroncon.getPointFin()) && tronconTmp.getDF().equals("") &&
            	(infoTroncon.getIdgdfDeb().equals(tronconTmp.getIdgdfDeb()) || infoTroncon.getIdgdfDeb().equals(tronconTmp.getIdgdfFin()) || infoTroncon.getIdgdfFin().equals(tronconTmp.getIdgdfDeb()) || infoTroncon.getIdgdfFin().equals(tronconTmp.getIdgdfFin())))	
            {
                if (!tronconTmp.getIdgdf().equals(infoTroncon.getIdgdf())) {
                    return tronconTmp;
                }
            }
            fin = (++i == nbTroncons);
        }
        
        return null;
    }
    
    /**
     * The candidate's start must equal the reference's start, its DF must be empty, and the link
     * test and idgdf exclusion apply.
     */
    protected static InfoTroncon rechercherTronconInversePrecedentDansListeContrainteGeographiqueNoDFIdgdfCouche(Vector listeTroncons, InfoTroncon infoTroncon) {
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);

        while(!fin) {
            tronconTmp = (InfoTroncon)listeTroncons.get(i);
            
            if(tronconTmp.getPointDebut().equals(infoTroncon.getPointDebut()) && tronconTmp.getDF().equals("") &&
                	(infoTroncon.getIdgdfDeb().equals(tronconTmp.getIdgdfDeb()) || infoTroncon.getIdgdfDeb().equals(tronconTmp.getIdgdfFin()) || infoTroncon.getIdgdfFin().equals(tronconTmp.getIdgdfDeb()) || infoTroncon.getIdgdfFin().equals(tronconTmp.getIdgdfFin())))	
            {
                if (!tronconTmp.getIdgdf().equals(infoTroncon.getIdgdf())) {
                    return tronconTmp;
                }
            }
            fin = (++i == nbTroncons);
        }
        
        return null;
    }

    /**
     * These are the NoDFIdgdfCouche rules without the idgdf exclusion. The candidate's start must
     * equal the reference's end.
     */
    protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueNoDFCouche (Vector listeTroncons, InfoTroncon infoTroncon) {
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);
        
        while(!fin) {
            tronconTmp = (InfoTroncon) listeTroncons.get(i);
             
            if(tronconTmp.getPointDebut().equals(infoTroncon.getPointFin()) && tronconTmp.getDF().equals("") &&
              	(infoTroncon.getIdgdfDeb().equals(tronconTmp.getIdgdfDeb()) || infoTroncon.getIdgdfDeb().equals(tronconTmp.getIdgdfFin()) || infoTroncon.getIdgdfFin().equals(tronconTmp.getIdgdfDeb()) || infoTroncon.getIdgdfFin().equals(tronconTmp.getIdgdfFin())))	
            {
                
                    return tronconTmp;
                
            }
            fin = (++i == nbTroncons);
        }
        
        return null;
    }
    
	/**
	 * The candidate's end must equal the reference's start; the DF must be empty, the link test
	 * applies, and there is no idgdf exclusion.
	 */
	protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueNoDFCouche (Vector listeTroncons, InfoTroncon infoTroncon) {
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);

        while(!fin) {
            tronconTmp = (InfoTroncon) listeTroncons.get(i);
            
            if(tronconTmp.getPointFin().equals(infoTroncon.getPointDebut()) && tronconTmp.getDF().equals("") &&
               (infoTroncon.getIdgdfDeb().equals(tronconTmp.getIdgdfDeb()) || infoTroncon.getIdgdfDeb().equals(tronconTmp.getIdgdfFin()) || infoTroncon.getIdgdfFin().equals(tronconTmp.getIdgdfDeb()) || infoTroncon.getIdgdfFin().equals(tronconTmp.getIdgdfFin())))	
            {
                
                    return tronconTmp;
                
            } 

            fin = (++i == nbTroncons);
        }
        
        return null;
    }

    /**
     * The candidate's end must equal the reference's end; the DF must be empty, the link test
     * applies, and there is no idgdf exclusion.
     */
    protected static InfoTroncon rechercherTronconInverseSuivantDansListeContrainteGeographiqueNoDFCouche(Vector listeTroncons, InfoTroncon infoTroncon) {
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);

        while(!fin) {
            tronconTmp = (InfoTroncon)listeTroncons.get(i);
            
            if(tronconTmp.getPointFin().equals(infoTroncon.getPointFin()) && tronconTmp.getDF().equals("") &&
              	(infoTroncon.getIdgdfDeb().equals(tronconTmp.getIdgdfDeb()) || infoTroncon.getIdgdfDeb().equals(tronconTmp.getIdgdfFin()) || infoTroncon.getIdgdfFin().equals(tronconTmp.getIdgdfDeb()) || infoTroncon.getIdgdfFin().equals(tronconTmp.getIdgdfFin())))	
            {
                
                    return tronconTmp;
                
            }
            fin = (++i == nbTroncons);
        }
        
        return null;
    }
    
    /**
     * The candidate's start must equal the reference's start; the DF must be empty, the link test
     * applies, and there is no idgdf exclusion.
     */
    protected static InfoTroncon rechercherTronconInversePrecedentDansListeContrainteGeographiqueNoDFCouche(Vector listeTroncons, InfoTroncon infoTroncon) {
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);

        while(!fin) {
            tronconTmp = (InfoTroncon)listeTroncons.get(i);
            
            if(tronconTmp.getPointDebut().equals(infoTroncon.getPointDebut()) && tronconTmp.getDF().equals("") &&
              	(infoTroncon.getIdgdfDeb().equals(tronconTmp.getIdgdfDeb()) || infoTroncon.getIdgdfDeb().equals(tronconTmp.getIdgdfFin()) || infoTroncon.getIdgdfFin().equals(tronconTmp.getIdgdfDeb()) || infoTroncon.getIdgdfFin().equals(tronconTmp.getIdgdfFin())))	
            {
                
                    return tronconTmp;
                
            }
            fin = (++i == nbTroncons);
        }
        
        return null;
    }

    
    /**
     * The candidate's start must equal the reference's end and its DF must be empty; the idgdf
     * must differ, and there is no link test.
     */
    protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueNoDFIdgdf (Vector listeTroncons, InfoTroncon infoTroncon) {
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);
        
        while(!fin) {
            tronconTmp = (InfoTroncon) listeTroncons.get(i);
            
            if
	            (
	            tronconTmp.getPointDebut().equals(infoTroncon.getPointFin())
	            && tronconTmp.getDF().equals("")
	            )	
	          {
	                if (!tronconTmp.getIdgdf().equals(infoTroncon.getIdgdf())) {
	                    return tronconTmp;
	                }
	            }
            fin = (++i == nbTroncons);
        }
        
        return null;
    }
    
	/**
	 * The candidate's end must equal the reference's start and its DF must be empty; the idgdf
	 * must differ, and there is no link test.
	 */
	protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueNoDFIdgdf (Vector listeTroncons, InfoTroncon infoTroncon) {
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);

        while(!fin) {
            tronconTmp = (InfoTroncon) listeTroncons.get(i);
            
            if
            (
            tronconTmp.getPointFin().equals(infoTroncon.getPointDebut())
            && tronconTmp.getDF().equals("")
            )	
          {
                if (!tronconTmp.getIdgdf().equals(infoTroncon.getIdgdf())) {
                    return tronconTmp;
                }
            } 

            fin = (++i == nbTroncons);
        }
        
        return null;
    }

    /**
     * The candidate's end must equal the reference's end and its DF must be empty; the idgdf must
     * differ.
     */
    protected static InfoTroncon rechercherTronconInverseSuivantDansListeContrainteGeographiqueNoDFIdgdf(Vector listeTroncons, InfoTroncon infoTroncon) {
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);

        while(!fin) {
            tronconTmp = (InfoTroncon)listeTroncons.get(i);
            
            if
            (
            tronconTmp.getPointFin().equals(infoTroncon.getPointFin())
            && tronconTmp.getDF().equals("")
            )	
          {
                if (!tronconTmp.getIdgdf().equals(infoTroncon.getIdgdf())) {
                    return tronconTmp;
                }
            }
            fin = (++i == nbTroncons);
        }
        
        return null;
    }
    
    /**
     * The candidate's start must equal the reference's start and its DF must be empty; the idgdf
     * must differ.
     */
    protected static InfoTroncon rechercherTronconInversePrecedentDansListeContrainteGeographiqueNoDFIdgdf(Vector listeTroncons, InfoTroncon infoTroncon) {
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);

        while(!fin) {
            tronconTmp = (InfoTroncon)listeTroncons.get(i);
            
            if
            (
            tronconTmp.getPointDebut().equals(infoTroncon.getPointDebut())
            && tronconTmp.getDF().equals("")
            )	
          {
                if (!tronconTmp.getIdgdf().equals(infoTroncon.getIdgdf())) {
                    return tronconTmp;
                }
            }
            fin = (++i == nbTroncons);
        }
        
        return null;
    }

    /**
     * The candidate's start must equal the reference's end and its DF must be empty; nothing else
     * is checked.
     */
    protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueNoDF (Vector listeTroncons, InfoTroncon infoTroncon) {
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);
        
        while(!fin) {
            tronconTmp = (InfoTroncon) listeTroncons.get(i);
            
            if
	            (
	            tronconTmp.getPointDebut().equals(infoTroncon.getPointFin())
	            && tronconTmp.getDF().equals("")
	            )	
	          {
                    return tronconTmp;
	            }
            fin = (++i == nbTroncons);
        }
        
        return null;
    }
    
	/**
	 * The candidate's end must equal the reference's start and its DF must be empty; nothing else
	 * is checked.
	 */
	protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueNoDF (Vector listeTroncons, InfoTroncon infoTroncon) {
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);

        while(!fin) {
            tronconTmp = (InfoTroncon) listeTroncons.get(i);
            
            if
            (
            tronconTmp.getPointFin().equals(infoTroncon.getPointDebut())
            && tronconTmp.getDF().equals("")
            )	
          {

                    return tronconTmp;
 
            } 

            fin = (++i == nbTroncons);
        }
        
        return null;
    }

    /**
     * The candidate's end must equal the reference's end and its DF must be empty; nothing else is
     * checked.
     */
    protected static InfoTroncon rechercherTronconInverseSuivantDansListeContrainteGeographiqueNoDF(Vector listeTroncons, InfoTroncon infoTroncon) {
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);

        while(!fin) {
            tronconTmp = (InfoTroncon)listeTroncons.get(i);
            
            if
            (
            tronconTmp.getPointFin().equals(infoTroncon.getPointFin())
            && tronconTmp.getDF().equals("")
            )	
          {

                    return tronconTmp;
           
            }
            fin = (++i == nbTroncons);
        }
        
        return null;
    }
    
    /**
     * The candidate's start must equal the reference's start and its DF must be empty; nothing
     * else is checked.
     */
    protected static InfoTroncon rechercherTronconInversePrecedentDansListeContrainteGeographiqueNoDF(Vector listeTroncons, InfoTroncon infoTroncon) {
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);

        while(!fin) {
            tronconTmp = (InfoTroncon)listeTroncons.get(i);

            if
            (
            tronconTmp.getPointDebut().equals(infoTroncon.getPointDebut())
            && tronconTmp.getDF().equals("")
            )	
          {
                    return tronconTmp;

            }
            fin = (++i == nbTroncons);
        }
        
        return null;
    }
    
    /**
     * This is purely geometric: the candidate's end must equal the reference's end.
     */
    protected static InfoTroncon rechercherTronconInverseSuivantDansListeContrainteGeographique (Vector listeTroncons, InfoTroncon infoTroncon) {
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);
        
        while(!fin) {
            tronconTmp = (InfoTroncon) listeTroncons.get(i);
            
            if(tronconTmp.getPointFin().equals(infoTroncon.getPointFin()))	
            {
               
                return tronconTmp;
            }
            
            fin = (++i == nbTroncons);
        }
        
        return null;
    }

	/**
	 * This is purely geometric: the candidate's end must equal the reference's start.
	 */
	protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographique(Vector listeTroncons, InfoTroncon infoTroncon) {
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);

        while(!fin) {
            tronconTmp = (InfoTroncon) listeTroncons.get(i);
            if(tronconTmp.getPointFin().equals(infoTroncon.getPointDebut()))	
            {
              
                    return tronconTmp;
                
            } 

            fin = (++i == nbTroncons);
        }
        
        return null;
    }
	
    /**
     * This is purely geometric: the candidate's start must equal the reference's start.
     */
    protected static InfoTroncon rechercherTronconInversePrecedentDansListeContrainteGeographique (Vector listeTroncons, InfoTroncon infoTroncon) {
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);

        while(!fin) {
            tronconTmp = (InfoTroncon)listeTroncons.get(i);
           
                if(tronconTmp.getPointDebut().equals(infoTroncon.getPointDebut()))	
                {

                    return tronconTmp;
                }
            
            fin = (++i == nbTroncons);
        }
        
        return null;
    }

    /**
     * This uses the suivant DF rule and the link test, without the idgdf exclusion.
     */
    protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueDFCouche (Vector listeTroncons, InfoTroncon infoTroncon) {
       boolean fin = false;
       InfoTroncon tronconTmp = null;
       int i = 0;
       int nbTroncons = listeTroncons.size();
       
       fin = (nbTroncons == 0);
       
       while(!fin) {
           tronconTmp = (InfoTroncon) listeTroncons.get(i);
           
           if(	
        		(tronconTmp.getPointDebut().equals(infoTroncon.getPointFin()) && tronconTmp.getDF().equals("3") ||
           	 	tronconTmp.getPointFin().equals(infoTroncon.getPointFin()) && tronconTmp.getDF().equals("2"))     
           	    && 
               	(infoTroncon.getIdgdfDeb().equals(tronconTmp.getIdgdfDeb()) ||
                infoTroncon.getIdgdfDeb().equals(tronconTmp.getIdgdfFin()) ||
                infoTroncon.getIdgdfFin().equals(tronconTmp.getIdgdfDeb()) ||
                infoTroncon.getIdgdfFin().equals(tronconTmp.getIdgdfFin()))	
           ) 
           {
               
                   return tronconTmp;
            
           }
           fin = (++i == nbTroncons);
       }
       
       return null;
    }
    
    
    /**
     * This uses the suivant DF rule alone.
     */
    protected static InfoTroncon rechercherTronconSuivantDansListeContrainteGeographiqueDF (Vector listeTroncons, InfoTroncon infoTroncon) {
       boolean fin = false;
       InfoTroncon tronconTmp = null;
       int i = 0;
       int nbTroncons = listeTroncons.size();
       
       fin = (nbTroncons == 0);
       
       while(!fin) {
           tronconTmp = (InfoTroncon) listeTroncons.get(i);
           
           if(	
        		(tronconTmp.getPointDebut().equals(infoTroncon.getPointFin()) && tronconTmp.getDF().equals("3") ||
           	 tronconTmp.getPointFin().equals(infoTroncon.getPointFin()) && tronconTmp.getDF().equals("2"))             
           ) 
           {
              
                   return tronconTmp;
            
           }
           fin = (++i == nbTroncons);
       }
       
       return null;
    }

    /**
     * This uses the precedent DF rule alone.
     */
    protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueDF(Vector listeTroncons, InfoTroncon infoTroncon) {
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);

        while(!fin) {
            tronconTmp = (InfoTroncon) listeTroncons.get(i);
            
            if(	
	               (tronconTmp.getPointFin().equals(infoTroncon.getPointDebut()) && tronconTmp.getDF().equals("3") ||
                	tronconTmp.getPointDebut().equals(infoTroncon.getPointDebut()) && tronconTmp.getDF().equals("2"))            
               )
            {
              
                    return tronconTmp;
                
            } 

            fin = (++i == nbTroncons);
        }
        
        return null;
    }

    /**
     * This uses the precedent DF rule and the link test, without the idgdf exclusion.
     */
    protected static InfoTroncon rechercherTronconPrecedentDansListeContrainteGeographiqueDFCouche(Vector listeTroncons, InfoTroncon infoTroncon) {
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);

        while(!fin) {
            tronconTmp = (InfoTroncon)listeTroncons.get(i);
            	
            	if(
               
	                (tronconTmp.getPointFin().equals(infoTroncon.getPointDebut()) && tronconTmp.getDF().equals("3") ||
	                 tronconTmp.getPointDebut().equals(infoTroncon.getPointDebut()) && tronconTmp.getDF().equals("2"))    
	                 && 
               		(infoTroncon.getIdgdfDeb().equals(tronconTmp.getIdgdfDeb()) ||
                	 infoTroncon.getIdgdfDeb().equals(tronconTmp.getIdgdfFin()) ||
                	 infoTroncon.getIdgdfFin().equals(tronconTmp.getIdgdfDeb()) ||
                	 infoTroncon.getIdgdfFin().equals(tronconTmp.getIdgdfFin()))
               )
            {
              
                    return tronconTmp;
               
            }
            fin = (++i == nbTroncons);
        }
        
        return null;
    }

    /**
     * Both alternatives anchor on the reference's start: the candidate's start with DF "3" or its
     * end with DF "2".
     */
    protected static InfoTroncon rechercherTronconInverseSuivantDansListeContrainteGeographiqueDF(Vector listeTroncons, InfoTroncon infoTroncon) {
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);

        while(!fin) {
            tronconTmp = (InfoTroncon)listeTroncons.get(i);
            
            if(	
               (tronconTmp.getPointDebut().equals(infoTroncon.getPointDebut()) && tronconTmp.getDF().equals("3") ||
                tronconTmp.getPointFin().equals(infoTroncon.getPointDebut()) && tronconTmp.getDF().equals("2"))    
               )
            {
                   return tronconTmp;
               
            }
            fin = (++i == nbTroncons);
        }
        
        return null;
    }
    
    /**
     * Both alternatives anchor on the reference's end: the candidate's start with DF "2" or its
     * end with DF "3".
     */
    protected static InfoTroncon rechercherTronconInversePrecedentDansListeContrainteGeographiqueDF(Vector listeTroncons, InfoTroncon infoTroncon) {
        boolean fin = false;
        InfoTroncon tronconTmp = null;
        int i = 0;
        int nbTroncons = listeTroncons.size();
        
        fin = (nbTroncons == 0);

        while(!fin) {
            tronconTmp = (InfoTroncon)listeTroncons.get(i);
            
            if(	
               (tronconTmp.getPointDebut().equals(infoTroncon.getPointFin()) && tronconTmp.getDF().equals("2") ||
                tronconTmp.getPointFin().equals(infoTroncon.getPointFin()) && tronconTmp.getDF().equals("3"))   
               )
            {
                return tronconTmp;              
            }
            
            fin = (++i == nbTroncons);
        }
        
        return null;
    }
    
    public boolean estSensFixe()
    {
    	// A departure troncon must exist, otherwise this throws NullPointerException.
    	if(getTronconDepart().estUnRondPoint() || estBretelle())
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
	
}
