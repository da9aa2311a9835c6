/*
 * Describes the layout of an automatic mail as a list of ChampFormatMail entries, each tagged with
 * an integer indice that says which field it is. The indice also places the entry in a section:
 * below 50 for general parameters, 50 to 199 for header and description, 200 to 299 for
 * localisation, and 300 to 399 for information. Setters append entries, while getters find the
 * first entry with a given indice and fall back to a default. getMailAutomatique splits the list
 * into the three display sections, renders each checked entry against an EvenementAdmin through
 * getChampMailAutomatique, and joins the text after the header label.
 */
package prism.commun;

import gls.outils.ConstantesGLS;
import gls.outils.GLS;

import java.util.Vector;

public class FormatMail extends Vector<ChampFormatMail>
{
	/**
	 * Returned as text by getValiditePointCirculation when no entry with indice 8 exists.
	 */
	public static final String VALIDITE_POINT_CIRCULATION_DEFAUT="15";
	
	public static final int INDICE_CHAMP_NOM_GESTIONNAIRE=0;
	public static final int INDICE_CHAMP_LIBELLE_ENTETE=2;
	public static final int INDICE_CHAMP_LOGO=3; 
	public static final int INDICE_CHAMP_ADRESSE=4;
	public static final int INDICE_CHAMP_FAX=5;
	public static final int INDICE_CHAMP_MAIL=6;
	public static final int INDICE_CHAMP_SITE_INTERNET=7;
	public static final int INDICE_CHAMP_VALIDITE_POINT_CIRCULATION=8;
	public static final int INDICE_CHAMP_ENTETE=50;

	
	public static final int INDICE_CHAMP_TYPE_ETAT=100;
	public static final int INDICE_CHAMP_DESCRIPTION=101;
	public static final int INDICE_CHAMP_LONGUEUR=102;
	public static final int INDICE_CHAMP_DATE_DEBUT=103;
	public static final int INDICE_CHAMP_DATE_FIN=104;
	

	public static final int INDICE_CHAMP_DEPARTEMENT_AXE=202;
	public static final int INDICE_CHAMP_SENS=203;
	public static final int INDICE_CHAMP_COMMUNE=204;
	public static final int INDICE_CHAMP_PR=205;
	public static final int INDICE_CHAMP_EMPLACEMENT=206;
	public static final int INDICE_CHAMP_ALERTC=207;

	public static final int INDICE_CHAMP_COMMENTAIRE=302;
	public static final int INDICE_CHAMP_INFOS=303;
	public static final int INDICE_CHAMP_CONDITIONS_CIRCULATION=304;

	/**
	 * Lower bounds of the sections. Each section runs up to the next bound, and getFormatMailInfo
	 * stops the last one at 400.
	 */
	public static final int DEBUT_INDICE_PARAMETRE=0;
	public static final int DEBUT_INDICE_ENTETE=50;
	public static final int DEBUT_INDICE_LOCALISATION=200;
	public static final int DEBUT_INDICE_INFO=300;

	
	/**
	 * Always appends a new entry, even if one with the same indice already exists. Because
	 * getIndice returns the first match, the getters never see a second entry for the same indice.
	 */
	public void setValeur(int indice, boolean valeur)
	{
		ChampFormatMail champFormatMail = new ChampFormatMail();
		champFormatMail.setIndice(indice);
		champFormatMail.setValeur(valeur);
		this.add(champFormatMail);
	}
	/**
	 * String form of the boolean setValeur, and it also only appends: calling setLogo twice leaves
	 * the first logo visible.
	 */
	public void setValeur(int indice, String valeur)
	{
		ChampFormatMail champFormatMail = new ChampFormatMail();
		champFormatMail.setIndice(indice);
		champFormatMail.setValeur(valeur);
		this.add(champFormatMail);
	}
	public boolean estVide()
	{
		if(this.size()==0)
		{
			return true;
		}
		return false;
	}
	
	public void setLibelleEntete(String valeur)
	{
		setValeur(INDICE_CHAMP_LIBELLE_ENTETE, valeur);
	}
	public void setLogo(String valeur)
	{
		setValeur(INDICE_CHAMP_LOGO, valeur);
	}
	public void setFax(String valeur)
	{
		setValeur(INDICE_CHAMP_FAX, valeur);
	}
	public void setAdresse(String valeur)
	{
		setValeur(INDICE_CHAMP_ADRESSE, valeur);
	}
	public void setMail(String valeur)
	{
		setValeur(INDICE_CHAMP_MAIL, valeur);
	}
	public void setSiteInternet(String valeur)
	{
		setValeur(INDICE_CHAMP_SITE_INTERNET, valeur);
	}
	public void setValiditePointCirculation(String valeur)
	{
		setValeur(INDICE_CHAMP_VALIDITE_POINT_CIRCULATION, valeur);
	}
	public void setConditionsCirculation(boolean valeur)
	{
		this.setValeur(INDICE_CHAMP_CONDITIONS_CIRCULATION, valeur);
	}
	public void setInfos(boolean valeur)
	{
		this.setValeur(INDICE_CHAMP_INFOS, valeur);
	}
	public void setCommentaire(boolean valeur)
	{
		this.setValeur(INDICE_CHAMP_COMMENTAIRE, valeur);
	}
	public void setAlertc(boolean valeur)
	{
		this.setValeur(INDICE_CHAMP_ALERTC, valeur);
	}
	public void setEmplacement(boolean valeur)
	{
		this.setValeur(INDICE_CHAMP_EMPLACEMENT, valeur);
	} 
	public void setPr(boolean valeur)
	{
		this.setValeur(INDICE_CHAMP_PR, valeur);
	}
	public void setCommune(boolean valeur)
	{
		this.setValeur(INDICE_CHAMP_COMMUNE, valeur);
	}
	public void setSens(boolean valeur)
	{
		this.setValeur(INDICE_CHAMP_SENS, valeur);
	}
	public void setDepartementAxe(boolean valeur)
	{
		this.setValeur(INDICE_CHAMP_DEPARTEMENT_AXE, valeur);
	}
	public void setDateFin(boolean valeur)
	{
		this.setValeur(INDICE_CHAMP_DATE_FIN, valeur);
	}
	public void setDateDebut(boolean valeur)
	{
		this.setValeur(INDICE_CHAMP_DATE_DEBUT, valeur);
	}
	public void setLongueur(boolean valeur)
	{
		this.setValeur(INDICE_CHAMP_LONGUEUR, valeur);
	}
	public void setDescription(boolean valeur)
	{
		this.setValeur(INDICE_CHAMP_DESCRIPTION, valeur);
	}
	public void setTypeEtat(boolean valeur)
	{
		this.setValeur(INDICE_CHAMP_TYPE_ETAT, valeur);
	}
	public void setEntete(boolean valeur)
	{
		this.setValeur(INDICE_CHAMP_ENTETE, valeur);
	}
	public void setNomGestionnaire(String valeur)
	{
		setValeur(INDICE_CHAMP_NOM_GESTIONNAIRE, valeur);
	}
	/**
	 * These flag getters return the text 1 when the entry is missing.
	 */
	public String getConditionsCirculation()
	{
		return this.getValeur(INDICE_CHAMP_CONDITIONS_CIRCULATION, "1");
	}
	public String getInfos()
	{
		return this.getValeur(INDICE_CHAMP_INFOS, "1");
	}
	public String getCommentaire()
	{
		return this.getValeur(INDICE_CHAMP_COMMENTAIRE,"1");
	}
	public String getAlertc()
	{
		return this.getValeur(INDICE_CHAMP_ALERTC,"1");
	}
	public String getEmplacement()
	{
		return this.getValeur(INDICE_CHAMP_EMPLACEMENT,"1");
	} 
	public String getPr()
	{
		return this.getValeur(INDICE_CHAMP_PR,"1");
	}
	public String getCommune()
	{
		return this.getValeur(INDICE_CHAMP_COMMUNE,"1");
	}
	public String getSens()
	{
		return this.getValeur(INDICE_CHAMP_SENS,"1");
	}
	public String getDepartementAxe()
	{
		return this.getValeur(INDICE_CHAMP_DEPARTEMENT_AXE,"1");
	}
	public String getDateFin()
	{
		return this.getValeur(INDICE_CHAMP_DATE_FIN,"1");
	}
	public String getDateDebut()
	{
		return this.getValeur(INDICE_CHAMP_DATE_DEBUT,"1");
	}
	public String getLongueur()
	{
		return this.getValeur(INDICE_CHAMP_LONGUEUR,"1");
	}
	public String getDescription()
	{
		return this.getValeur(INDICE_CHAMP_DESCRIPTION,"1");
	}
	public String getTypeEtat()
	{
		return this.getValeur(INDICE_CHAMP_TYPE_ETAT,"1");
	}
	public String getEntete()
	{
		return this.getValeur(INDICE_CHAMP_ENTETE,"1");
	}
	/**
	 * Returns the placeholder A REMPLIR, rather than empty text, when no entry with indice 0
	 * exists.
	 */
	public String getNomGestionnaire()
	{
		return getValeur(INDICE_CHAMP_NOM_GESTIONNAIRE,"A REMPLIR");
	}
	public String getLogo()
	{
		return getValeur(INDICE_CHAMP_LOGO,"");
	}
	public String getFax()
	{
		return getValeur(INDICE_CHAMP_FAX,"");
	}
	public String getAdresse()
	{
		return getValeur(INDICE_CHAMP_ADRESSE,"");
	}
	public String getMail()
	{
		return getValeur(INDICE_CHAMP_MAIL,"");
	}
	public String getSiteInternet()
	{
		return getValeur(INDICE_CHAMP_SITE_INTERNET,"");
	}
	public String getValiditePointCirculation()
	{
		return getValeur(INDICE_CHAMP_VALIDITE_POINT_CIRCULATION,VALIDITE_POINT_CIRCULATION_DEFAUT);
	}
	public String getLibelleEntete()
	{
		return getValeur(INDICE_CHAMP_LIBELLE_ENTETE,"");
	}
	/**
	 * Finds the entry by its indice, not its position, and throws when no entry has it; the
	 * getValeur that takes a default wraps this call for the getters.
	 */
	public String getValeur(int indice) throws Exception
	{
		int indiceChamp=getIndice(indice);
		if(indiceChamp!=-1)
		{
			return get(indiceChamp).getValeur();
		}
		throw new Exception("ERREUR L'INDICE N'EXISTE PAS");
	}
	
	
	/**
	 * Renders one section using only its checked entries, with each contribution ending in a
	 * newline. Type 0 entries also count toward the variable-field total, and types outside 0 to 2
	 * add nothing.
	 */
	public static String getMailAutomatique(FormatMail formatMail, EvenementAdmin evenement) throws Exception
	{
		int nbChampsVariables=0;
		String mailAutomatique="";
		for(ChampFormatMail champFormatMail : formatMail)
		{
			if(champFormatMail.estCoche())
			{
				// An entry whose value is empty throws in getChampMailAutomatique and is dropped
				// here, so the rest of the section still renders.
				try
				{
					// 0 : champ variable, 1 : libellé fixe, 2 : saut de ligne
					switch(champFormatMail.getType())
					{
					case 0:
						mailAutomatique+=getChampMailAutomatique(champFormatMail, evenement)+"\n";
						nbChampsVariables++;
						break;
					case 1:
						mailAutomatique+=champFormatMail.getLibelle()+"\n";
						break;
					case 2:
						mailAutomatique+="\n";
						break;
					}
				}
				catch(Exception e)
				{}
			}
		}
		// A section with no rendered event value is dropped whole, fixed labels and blank lines
		// included: a fixed label plus an empty description gives empty text.
		if(nbChampsVariables>0)
		{
			return mailAutomatique;
		}
		return "";
	}

	/**
	 * Starts with the header label, adding a newline only when that label is not empty, then
	 * appends the description, localisation and information sections in that order. Parameter
	 * entries below indice 50, apart from the label read here, are not rendered.
	 */
	public String getMailAutomatique(EvenementAdmin evenement) throws Exception
	{
		String mailAutomatique="";
		
		mailAutomatique+=getLibelleEntete();
		if(!GLS.estVide(mailAutomatique))
		{
			mailAutomatique+="\n";
		}
		
		FormatMail formatMailDescription=getFormatMailDescription();
		FormatMail formatMailLocalisation=getFormatMailLocalisation();
		FormatMail formatMailInfo=getFormatMailInfo();
		mailAutomatique+=getMailAutomatique(formatMailDescription, evenement);
		mailAutomatique+=getMailAutomatique(formatMailLocalisation, evenement);
		mailAutomatique+=getMailAutomatique(formatMailInfo, evenement);
		
		return mailAutomatique;
	}
	
	/**
	 * Maps an entry's indice to event text, adding a French lead-in to dates, place, commune and
	 * department/axis. An indice with no case leaves the value empty. Any empty result throws with
	 * the indice in the message, and the section renderer treats that as a line to skip.
	 */
	public static String getChampMailAutomatique (ChampFormatMail champFormatMail, EvenementAdmin evenement) throws Exception
	{
		String valeur="";
		switch(champFormatMail.getIndice())
		{	
		case INDICE_CHAMP_ENTETE:
			valeur=evenement.getEntete();
			break;
		case INDICE_CHAMP_TYPE_ETAT:
			valeur=evenement.getEntete();
			break;
		case INDICE_CHAMP_DESCRIPTION:
			valeur=evenement.getDescription();
			break;
		// A positive getQue is multiplied by 1000 and followed by the unit label. Zero or a
		// negative value leaves the text empty, so the line is skipped.
		case INDICE_CHAMP_LONGUEUR:
			if(evenement.getQue()>0)
			{
				valeur=String.valueOf(evenement.getQue()*1000).concat(" M\u00e8tres");
			}
			else
			{
				valeur="";
			}
			break;
		case INDICE_CHAMP_DATE_DEBUT:
			valeur=evenement.getLibelleDateDebut();
			if(!GLS.estVide(valeur))
			{
				valeur="D\u00e9but : ".concat(valeur);
			}
			break;
		case INDICE_CHAMP_DATE_FIN:
			valeur=evenement.getLibelleDateFin();
			if(!GLS.estVide(valeur))
			{
				valeur="Fin pr\u00e9vue : ".concat(valeur);
			}
			break;
		case INDICE_CHAMP_DEPARTEMENT_AXE:
			valeur="D\u00e9partement : "+evenement.getDepartement()+" sur l'axe : "+evenement.getRoute();
			break;
		case INDICE_CHAMP_EMPLACEMENT:
			valeur=evenement.getEmplacement();
			if(!GLS.estVide(valeur))
			{
				valeur="A l'emplacement : ".concat(valeur);
			}
			break;
		case INDICE_CHAMP_PR:
			valeur=evenement.getLibellePr();
			break;
		case INDICE_CHAMP_COMMUNE:
			valeur=evenement.getCommune();
			if(!GLS.estVide(valeur))
			{
				valeur="Sur la commune de ".concat(valeur);
			}
			break;
		// Uses the direction text when it is present and otherwise the direction label.
		case INDICE_CHAMP_SENS:
			valeur=evenement.getDirection();
			if(GLS.estVide(valeur))
			{
				valeur=evenement.getLibelleSens();
			}
			break;		
		case INDICE_CHAMP_ALERTC:
			valeur=evenement.getDirectionAlertc();
			break;
		case INDICE_CHAMP_COMMENTAIRE:
			valeur=evenement.getSur();
			break;
		case INDICE_CHAMP_INFOS:
			valeur=evenement.getLibelleDonneesComplementairesComplet();
			break;
		case INDICE_CHAMP_CONDITIONS_CIRCULATION:
			valeur=evenement.getLibelleConditionsCirculation();
			break;			
		}
		if(ConstantesGLS.estVide(valeur))
		{
			throw new Exception("ERREUR CHAMP FORMAT MAIL "+champFormatMail.getIndice());
		}
		return valeur;
	}
	
	
	/**
	 * Never throws: a missing indice gives the default, so getLogo returns empty text and
	 * getValiditePointCirculation returns 15.
	 */
	public String getValeur(int indice, String defaut)
	{
		String valeur;
		try
		{
			valeur=getValeur(indice);
		}
		catch(Exception e)
		{
			valeur=defaut;
		}
		return valeur;
	}
	/**
	 * Looks up by position in the list, unlike getValeur and getIndice, which look up by indice.
	 * An index out of range throws.
	 */
	public ChampFormatMail getChamp(int indice) throws Exception
	{
		if(indice>=0&&indice<size())
		{
			return get(indice);
		}
		throw new Exception("INDICE CHAMP INEXISTANT "+indice);
	}
	/**
	 * Linear scan returning the list position of the first entry whose indice matches, or -1. The
	 * empty check keeps get(0) from being called on an empty list, and the loop ends once the last
	 * position has been tested.
	 */
	public int getIndice(int indice)
	{
		boolean trouve=false;
		boolean finVecteur=false;
		int i=-1; 
		finVecteur=(this.size()==0);
		while(!trouve&&!finVecteur)
		{
			i++;
			if(indice==get(i).getIndice())
			{
				trouve=true;
			}
			finVecteur=(i==this.size()-1);
		}
		if(trouve)
		{
			return i;
		}
		return -1;
	}
	/**
	 * Keeps the parameter entries, indice 0 to 49. These are the same objects as in this list, so
	 * a change to one shows in both.
	 */
	public FormatMail getFormatMailGeneral() throws Exception
	{
		FormatMail formatMailParametre=new FormatMail();

		for(ChampFormatMail champFormatMail : this)
		{
			if(champFormatMail.getIndice()>=0&&champFormatMail.getIndice()<FormatMail.DEBUT_INDICE_ENTETE)
			{
				formatMailParametre.add(champFormatMail);
			}
		}
		return formatMailParametre;
	}

	/**
	 * Keeps indice 50 to 199: the header flag and the description fields.
	 */
	public FormatMail getFormatMailDescription()
	{
		FormatMail formatMailNature=new FormatMail();
			
		for(ChampFormatMail champFormatMail : this)
		{
			if(champFormatMail.getIndice()>=FormatMail.DEBUT_INDICE_ENTETE&&champFormatMail.getIndice()<FormatMail.DEBUT_INDICE_LOCALISATION)
			{
				formatMailNature.add(champFormatMail);
			}
		}
		return formatMailNature;
	}

	/**
	 * Keeps indice 200 to 299: department and axis, direction, commune, PR, place and the alertc
	 * direction.
	 */
	public FormatMail getFormatMailLocalisation()
	{
		FormatMail formatMailNature=new FormatMail();

		for(ChampFormatMail champFormatMail : this)
		{
			if(champFormatMail.getIndice()>=FormatMail.DEBUT_INDICE_LOCALISATION&&champFormatMail.getIndice()<FormatMail.DEBUT_INDICE_INFO)
			{
				formatMailNature.add(champFormatMail);
			}
		}
		return formatMailNature;
	}

	/**
	 * Keeps indice 300 to 399: comment, information and traffic conditions.
	 */
	public FormatMail getFormatMailInfo()
	{
		FormatMail formatMailNature=new FormatMail();

		for(ChampFormatMail champFormatMail : this)
		{
			if(champFormatMail.getIndice()>=FormatMail.DEBUT_INDICE_INFO&&champFormatMail.getIndice()<FormatMail.DEBUT_INDICE_INFO+100)
			{
				formatMailNature.add(champFormatMail);
			}
		}
		return formatMailNature;
	}



	/**
	 * Keeps every entry from indice 50 up, with no upper bound, so it spans all three display
	 * sections.
	 */
	public FormatMail getFormatMailNature()
	{
		FormatMail formatMailNature=new FormatMail();
		
		for(ChampFormatMail champFormatMail : this)
		{
			if(champFormatMail.getIndice()>=FormatMail.DEBUT_INDICE_ENTETE)
			{
				formatMailNature.add(champFormatMail);
			}
		}
		return formatMailNature;
	} 
	
}
