/*
 * Reads and writes a binary table format: a header with the eight-character tag "atlasdon", an
 * application name, a type char, the variable and record counts and one fixed-size descriptor per
 * variable, followed by fixed-length records stored field by field. construit must run first. It
 * parses the header, computes the header and record sizes, and fills tabvar and the name index
 * that the instance methods depend on. The protected read methods take a stream, skip forward from
 * its start to the bytes they need, decode fields with DataInputStream and close the stream once
 * reading completes. Writing is split: creerStructure writes an empty header, while the add,
 * change and delete methods validate input, adjust nbval and pass the actual output to abstract
 * methods. Outside construit, which throws ExceptAtlas, failures are only logged, and read methods
 * then return null or a partly filled result.
 */
package symelin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Each public abstract reader has a protected counterpart with an extra InputStream parameter; the
 * counterpart does all the decoding from the stream it is given, so subclasses only have to
 * provide that stream.
 */
public abstract class FichierDon implements IFichierDon {
  /**
   * One logger is shared by every instance and by the static creerStructure.
   */
  protected static Logger logger = Logger.getLogger(FichierDon.class);
	// nom du fichier
  protected String nomfichier ;
	// taille de l'entete (octets)
  protected int taille_entete ;
	// taille d'un enregistrement (octets)
  protected int taille_enreg ;
	// titre du fichier (nom de l'application)
  protected String nom ;
	// type de donnees du fichier
  protected char type='s' ;
	// nombre de variables = nombre de colonnes
  protected int nbvar ;
	// nombre de valeurs = nombre de lignes (enregistrements)
  protected int nbval ;
	// descripteur des variables du fichier de donnees
  protected Variable tabvar[] ;
	// index des variables par nom
  protected Hashtable indextabvar ;
	// flux des données
  protected InputStream is = null;
	
	/**
	 * Default matching order for getEnregVector: plain String.compareTo, so matches are exact and
	 * case-sensitive. Any non-String argument, null included, raises ClassCastException, which
	 * getEnregVector's catch-all then logs.
	 */
	private static Comparator COMPARATEUR=new Comparator() {
      public int compare(Object so1, Object so2) {
        if ( (so1 instanceof String) && (so2 instanceof String)) {
          String s1 = (String)so1;
          String s2 = (String)so2;
          return s1.compareTo(s2);
        } else {
          throw new ClassCastException();
        }
      }
    };

	/**
	 * Starts as the shared default; setComparateur replaces it for this object only.
	 */
	protected Comparator comparateur=COMPARATEUR;
	
	/**
	 * Parses the header and sets nom, type, nbvar, nbval, taille_entete, taille_enreg, tabvar and
	 * indextabvar. The stream must begin at the first byte of the file, and it is closed after the
	 * descriptors are read. Fields are set as parsing goes, so a failure part way leaves the
	 * earlier ones set and throws ExceptAtlas.
	 */
	protected void construit(InputStream is) throws ExceptAtlas {
		String nomf="NomBidon";
		String nomclasse="FichierDon";
		// One buffer, sized for the longest text field (the 50-char comment), is reused for every
		// fixed-width text field.
		char[] buf=new char[100];
		// Index of the last non-space char read; each copied string ends there, which drops the
		// trailing padding.
		int dbuf=0 ;
		try {  // ouverture initialisation Stream de donnees
			DataInputStream dis=new DataInputStream(new BufferedInputStream(is));
			/* lecture du titre standard */
			for (int i=0;i<8;i++)
				buf[i]=dis.readChar();
			// The tag is eight UTF-16 chars (16 bytes read by readChar); any other value means the
			// stream is not a data file.
			if (String.copyValueOf(buf,0,8).compareTo("atlasdon")!=0) 
				throw new ExceptAtlas(nomclasse,"Format fichier","le fichier "+nomf+" de votre projet n'est pas de type données");
			/* lecture du nom de l'application */
			for (int i=0;i<15;i++) {
				buf[i]=dis.readChar() ;
				if (buf[i]!=' ') dbuf=i;
			}
			// The name is a space-padded 15-char field. For example, "demo" followed by 11 spaces
			// leaves dbuf=3 and gives "demo".
			nom=String.copyValueOf(buf,0,dbuf+1);
			/*lecture du type des données dans le fichier */
			type=dis.readChar() ;
			/*lecture du nombre de variables */
			nbvar=dis.readInt() ;
			/*lecture du nombre de valeurs */
			nbval=dis.readInt();
			// The bound keeps taille_entete = 56 + nbvar*122 within int range: (2147483647-56)/122
			// gives at most 17602324 variables.
			if (nbvar<0 || nbvar>(Integer.MAX_VALUE-(2*24+2*4))/(2*8+2*50+2+4))
				throw new ExceptAtlas(nomclasse,"Format fichier","Fichier "+nomf+" : nombre de variables "+nbvar+" incorrect");
			// Zero records is accepted and describes an empty table, such as the one
			// creerStructure writes.
			if (nbval<0)
				throw new ExceptAtlas(nomclasse,"Format fichier","Fichier "+nomf+" : nombre de valeurs "+nbval+" incorrect");
			/* initialisation descripteurs des variables */
			tabvar=new Variable[nbvar];
			indextabvar=new Hashtable();
			// taille_entete: 24 char de 2 octets + 2 int de 4 octets
			taille_entete=2*24+2*4;
			// + descripteurs de variables: 8 char de 2 octets + 50 char de 2 octets + 1 char de 2 octets + 1 int de 4 octets
			taille_entete+=nbvar*(2*8+2*50+2+4);
          // Descriptors are first collected into parallel arrays. The Variable objects are built
          // only after every descriptor has been read and its type checked.
          String nomVar[]=new String[nbvar];
          String commVar[]=new String[nbvar];
          char typeVar[]=new char[nbvar];
          int longVar[]=new int[nbvar];
          int posVar[]=new int[nbvar];

	  			// posVar[i] is the field's byte offset inside a record, and taille_enreg grows by
	  			// the field's width. taille_enreg starts from its current value, 0 on a new
	  			// object. Example: C(10), E, D gives offsets 0, 20, 24 and taille_enreg 28.
	  			for (int i=0;i<nbvar;i++) {
	    			/*lecture des noms  */
	    			for (int j=0;j<8;j++) {
	    				buf[j]=dis.readChar() ;
	    				if (buf[j]!=' ') dbuf=j ;
	    			}
	    			nomVar[i]=String.copyValueOf(buf,0,dbuf+1);
	     			/*lecture des commentaires */
	     			for (int j=0;j<50;j++) {
	     				buf[j]=dis.readChar() ;
	    				if (buf[j]!=' ') dbuf=j ;
	    			}
	    			commVar[i]=String.copyValueOf(buf,0,dbuf+1);
						/*lecture des types */
						typeVar[i]=dis.readChar() ;
						/*lecture des longueurs */
	           			longVar[i]=dis.readInt() ;
	           			/*calcul longueur d'un enregistrement */
	           			posVar[i]=taille_enreg ;
	           			// 'C' and 'I' fields hold longVar UTF-16 chars of 2 bytes each. 'E' and
	           			// 'D' always take 4 bytes, whatever length their descriptor holds.
	           			switch(typeVar[i]) {
	           				case 'C' :
	           					// The check runs before the addition, so taille_enreg can never
	           					// wrap past Integer.MAX_VALUE.
	           					verifieLongueur(longVar[i],2,i,nomclasse,nomf);
	           					taille_enreg+=2*longVar[i] ;
	           					break ;
	           				case 'E' :
	           					verifieLongueur(4,1,i,nomclasse,nomf);
	           					taille_enreg+=4 ;
	           					break ;
	           				case 'D' :
	           					verifieLongueur(4,1,i,nomclasse,nomf);
	           					taille_enreg+=4 ;
	           					break ;
	           				case 'I' :
	           					verifieLongueur(longVar[i],2,i,nomclasse,nomf);
	           					taille_enreg+=2*longVar[i] ;
	           					break ;
	           				default :
	           					throw new ExceptAtlas(nomclasse,"Format des données","Le type de la variable "+String.valueOf(i)+" du fichier "+nomf+" est incorect");
	           			}
			}

           	// Closing the DataInputStream also closes the stream passed in, so the caller cannot
           	// reuse it.
           	dis.close();
			/* creation descripteur de variables par remplissage tabvar et tableau des indices */
			for (int i=0;i<nbvar;i++) {
		 		switch (typeVar[i]) {
		 			case 'C' :
		 				tabvar[i]=new Variable(this,nomVar[i],commVar[i],'C',longVar[i],nbval,posVar[i]); 
		   				break ;
				 	case 'E' :
		 				tabvar[i]=new Variable(this,nomVar[i],commVar[i],'E',longVar[i],nbval,posVar[i]); 
                                                break ;
				 	case 'D' :
		 				tabvar[i]=new Variable(this,nomVar[i],commVar[i],'D',longVar[i],nbval,posVar[i]); 
                                                break ;
				 	case 'I' :
		 				tabvar[i]=new Variable(this,nomVar[i],commVar[i],'I',longVar[i],nbval,posVar[i]); 
						break ;
					default :
						throw new ExceptAtlas(nomclasse,"Format des données","Le type de la variable "+String.valueOf(i)+" du fichier "+nomf+" est incorect");
			
				}
				// Names are the keys here. Hashtable.put replaces an existing entry, so when two
				// variables share the same trimmed name, the later index wins.
				indextabvar.put(tabvar[i].getNom(),new Integer(i));
			}
		} catch (EOFException e3) {
			throw new ExceptAtlas(nomclasse,"Format fichier","Fichier "+nomf+" : fin de fichier anormale");
		} catch (IOException e1) {
			throw new ExceptAtlas(nomclasse,"Erreur Ouverture/Lecture","Fichier "+nomf+" : "+e1.toString());
		} catch (NumberFormatException e2) {
			throw new ExceptAtlas(nomclasse,"Format des données","Fichier "+nomf+" : "+e2.toString());
		} catch (ExceptAtlas e3) {
			throw e3;
		} catch (Exception ex) {
			throw new ExceptAtlas(nomclasse,"Autre Exception","Fichier "+nomf+" : "+ex.toString());
		}
	}	

	/**
	 * Throws when longueur is negative or when adding taille*longueur to taille_enreg would pass
	 * Integer.MAX_VALUE. The test divides instead of multiplying so that it cannot overflow
	 * itself. Example: with taille_enreg=20 and taille=2, longueur may be at most
	 * (2147483647-20)/2 = 1073741813.
	 */
	private void verifieLongueur(int longueur,int taille,int i,String nomclasse,String nomf) throws ExceptAtlas {
		if (longueur<0 || longueur>(Integer.MAX_VALUE-taille_enreg)/taille)
			throw new ExceptAtlas(nomclasse,"Format des données","La longueur de la variable "+String.valueOf(i)+" du fichier "+nomf+" est incorrecte");
	}

	// lecture des elements de la structure de donnees
	public final int getTailleEntete() {
		return taille_entete ;
	}
	
	public final int getTailleEnreg(){
	    return taille_enreg ; 
	}
	
	/*****************************************************************
	return nom du fichier
	*****************************************************************/
	public final String getNomFichier() {
		return nomfichier ;
	}
	
	/*****************************************************************
	return nom de l'application 
	*****************************************************************/
	public final String getNom() {
		return nom ;
	}
	
	/*****************************************************************
	 * return nombre de variables 
	 *****************************************************************/
	public final int getNbvar() {
		return nbvar ;
	}
	
	/*****************************************************************
	 * return nombre de valeurs 
	 *****************************************************************/
	public final int getNbval() {
	    return nbval ;
	}
	
	/*****************************************************************
	 * return variable numero
	 *****************************************************************/
	public final Variable getVar(int numero) {
	    // There is no check beyond the array's own: numbers outside 0..nbvar-1 raise
	    // ArrayIndexOutOfBoundsException.
	    return tabvar[numero] ;
	}
	
	/*****************************************************************
	 * recuperation du numero de la variable de nom nomVar de type Integer
	 *****************************************************************/
	public final int getNumVar(String nomVar) {
	    // For an unknown name, get returns null and the cast-then-intValue throws
	    // NullPointerException; a null name already throws inside Hashtable.get.
	    return ((Integer)(indextabvar.get(nomVar))).intValue() ;

	}
	
	/*****************************************************************
	 * recuperation de la variable de nom nomVar
	 *****************************************************************/
	public final Variable getVar(String nomVar) {
	    return tabvar[getNumVar(nomVar)] ;
	}
	
	public abstract Colonne getColonne(int num) ;
	/******************************************************************
	* lecture colonne numero=num
	*******************************************************************/
	protected Colonne getColonne(int num,InputStream is) {
		String nomclasse="FichierDon";
		String nomf=nomfichier ;
		Object rep=null;

		try {
			if(num>nbvar-1)
				throw new ExceptAtlas(nomclasse,"Fonction getColonne","Parametres incorrects: numero de colonne "+num+" > "+(nbvar-1));
			if(num<0)
				throw new ExceptAtlas(nomclasse,"Fonction getColonne","Parametres incorrects: numero de colonne "+num+" < 0");
			Variable v ;
			v=tabvar[num] ;
			// ouverture flux donnees
			DataInputStream dis=new DataInputStream(new BufferedInputStream(is));
			dis.skipBytes(new Long(0).intValue());
			// position de la variable dans le premier enregistrement (entete compris)
			long pos=v.getPosVar(0);
			switch(v.getType()) {
				case 'C' :
					String[] donC=new String[nbval] ;
					// This is the distance from the end of this field to the same field in the
					// next record. Example: with taille_enreg=28, a C field of length 10 reads 20
					// bytes, then skips 28-20=8 to reach the next record's copy.
					long dpos=taille_enreg-2*v.getLongeur(); // pour exclure la longueur de la chaine
					char[] buf=new char[v.getLongeur()] ;
					int dbuf;
					for(int i=0;i<nbval;i++) {
						dis.skipBytes(new Long(pos).intValue());
						// Starting at -1 makes an all-space field the empty string.
						dbuf=-1;
						for(int j=0;j<v.getLongeur();j++) {
							buf[j]=dis.readChar() ;
							if (buf[j]!=' ')
								dbuf=j ;
			 			}
						donC[i]=String.copyValueOf(buf,0,dbuf+1); 
						pos=dpos ;
			  		}
					rep=new ColonneC(this,num,donC) ;
					break ;
				case 'D' :
					float[] donD=new float[nbval] ;
					// Float and int fields are 4 bytes wide, so the hop between records is
					// taille_enreg-4.
					dpos=taille_enreg-4 ;
					for(int i=0;i<getNbval();i++) {
						dis.skipBytes(new Long(pos).intValue()); 
						donD[i]=dis.readFloat() ;
						pos=dpos ;
			  		}
					rep=new ColonneD(this,num,donD) ;
                    		        break ;
				case 'E' :
					int[] donE=new int[nbval] ;
					dpos=taille_enreg-4 ;
					for(int i=0;i<getNbval();i++) {
						dis.skipBytes(new Long(pos).intValue()); 
						donE[i]=dis.readInt() ;
						pos=dpos ;
					}
					rep=new ColonneE(this,num,donE) ;
					break ;
				// 'I' columns have no column class here and end in this branch, just like unknown
				// types.
				default :
					throw new ExceptAtlas(nomclasse,"Fonction Fonction getColonne - Format des données","Le type de la variable de la colonne est incorect");
			}
			dis.close(); // fermeture du flux de donnees
		} catch(EOFException e3) {
			logger.error(nomclasse+" Fonction getColonne - Format fichier -> Fichier "+nomf+" : fin de fichier anormale");
			logger.error(nomclasse+" Fonction getColonne - Colonne n° "+num);
            logger.error("",e3);
		} catch (IOException e1){
			logger.error(nomclasse+" Fonction getColonne - Erreur Ouverture/Lecture -> Fichier "+nomf+" : ",e1);
		} catch (NumberFormatException e2) {
			logger.error(nomclasse+" Fonction getColonne - Format des données -> Fichier "+nomf+" : ",e2);
		} catch (ExceptAtlas e3) {
			logger.error(e3.getClasse()+" - "+e3.getType()+" -> "+e3.getDetail());
		} catch (Exception ex) {
			logger.error(nomclasse+" Autre Exception dans getColonne : ",ex);
		}
		// rep is still null on every failure path.
		return((Colonne)rep);
    }

	
	/********************************************************************************
	 * lecture de tous les enregistrements
	 ********************************************************************************/
	public abstract Enregistrement[] getAllEnreg() ;
	/**
	 * Decodes every record in file order. If reading fails, the slots from the failing record
	 * onward stay null.
	 */
	protected final Enregistrement[] getAllEnreg(InputStream is) {
        	String[] tb = new String[nbvar] ;
        	Enregistrement ret[] = new Enregistrement[nbval] ; 
        	String nomf=nomfichier;
        	String nomclasse="FichierDon";
		try {
		   DataInputStream dis = new DataInputStream(new BufferedInputStream(is));
		   // Records start directly after the header, at byte taille_entete.
		   dis.skipBytes(new Long(taille_entete).intValue());
		   long pos=0;
		   for(int k=0;k<nbval;k++) {		    	
		    	// Relative skip: the target offset k*taille_enreg minus the offset already
		    	// reached. Because records are contiguous and pos holds the end of the previous
		    	// record, this is always 0 (e.g. k=1, taille_enreg=28: 28-28=0).
		    	pos = (k*taille_enreg)-pos;
				dis.skipBytes(new Long(pos).intValue()); 
				for(int i = 0; i< nbvar; i++) {
         			// 'C' values lose their trailing spaces, 'I' values keep every char, and 'D'
         			// and 'E' become their Java string forms such as "1.5" or "42".
         			switch(tabvar[i].getType()) {
				  		case 'C' :
				     			int dbuf = -1;
				     			char buf[] = new char[tabvar[i].getLongeur()] ;
				     			for(int j=0;j<tabvar[i].getLongeur();j++) {
				        			buf[j] = dis.readChar() ;
				        			if (buf[j]!=' ') dbuf = j ;
				     			}
				     			tb[i] = String.copyValueOf(buf,0,dbuf+1);
				     			break;
				  		case 'D' :
				     			float t1 = dis.readFloat() ;
				     			tb[i] = String.valueOf(t1);
				     			break ;	
				  		case 'E' :
				     			int t = dis.readInt() ;
				     			tb[i] = String.valueOf(t);
				     			break ;
				  		case 'I' :
				     			char b[]= new char[tabvar[i].getLongeur()] ;
				     			for(int j=0;j<tabvar[i].getLongeur();j++)		  			
				        			b[j] = dis.readChar();
								tb[i] = String.copyValueOf(b,0,tabvar[i].getLongeur());  
				     			break;
					default :
								break;
				    	}
       			}
				// End offset of record k, used by the next relative skip.
				pos = (k*taille_enreg)+taille_enreg;
				ret[k] = new Enregistrement(this,k,tb);
			}
		   dis.close();
		} catch(EOFException e3) {
		    logger.error(nomclasse+" Fonction getEnreg(tb[]) - Format fichier -> Fichier "+nomf+" : fin de fichier anormale");
		} catch (IOException e1){
		    logger.error(nomclasse+" Fonction getEnreg(tb[]) - Erreur Ouverture/Lecture -> Fichier "+nomf+" : ",e1);
		} catch (NumberFormatException e2) {
            logger.error(nomclasse+" Fonction getEnreg(tb[]) - Format des données -> Fichier "+nomf+" : ",e2);
		} catch (Exception ex) {
		    logger.error(nomclasse+" Autre Exception dans getEnreg(tb[]) : ",ex);
		}
         return ret;
	}
	
	/********************************************************************************
	 * lecture enregistrement numero
	 ********************************************************************************/
	public abstract Enregistrement getEnreg(int num) ;
	/**
	 * Reads a single record by skipping straight to the position tabvar[0] reports for record num.
	 * It returns null, after logging, for a bad number or a failed read.
	 */
	protected final Enregistrement getEnreg(int num,InputStream is) {
	    Enregistrement enr=null;
	    String[] tb=new String[nbvar];
	    // This line runs before the range checks and outside the try block, so anything it throws
	    // is not caught by the handlers below.
	    long pos=tabvar[0].getPosVar(num);
	    String nomf=nomfichier;
	    String nomclasse="FichierDon";
	    try {
		  	if(num>nbval-1)
		   		throw new ExceptAtlas(nomclasse,"Fonction getEnreg(i)","Parametres incorrects: numero d'enreg "+num+"> "+(nbval-1));
		  	if(num<0)
		   		throw new ExceptAtlas(nomclasse,"Fonction getEnreg(i)","Parametres incorrects: numero d'enreg "+num+"< 0");
		  	DataInputStream dis=new DataInputStream(new BufferedInputStream(is));
			dis.skipBytes(new Long(pos).intValue());		  	
		  	for(int i=0;i<nbvar;i++) {
		    	switch(tabvar[i].getType()) {
		      		case 'C' :
		         			int dbuf=-1;
		         			char buf[]=new char[tabvar[i].getLongeur()] ;
		         			for(int j=0;j<tabvar[i].getLongeur();j++) {
			             		buf[j]=dis.readChar() ;
			             		if (buf[j]!=' ') dbuf=j ;
			         	 	}
		         			tb[i]=String.copyValueOf(buf,0,dbuf+1);
		         			break;
		      		case 'D' :
		         			tb[i]=String.valueOf(dis.readFloat());
		         			break;
		      		case 'E' :
		         			tb[i]=String.valueOf(dis.readInt());
		         			break ;
		      		case 'I' :
		         			char b[]=new char[tabvar[i].getLongeur()] ;
		         			for(int j=0;j<tabvar[i].getLongeur();j++)
		             			b[j]=dis.readChar();
		         			// Unlike 'C', an 'I' value keeps all its chars, trailing spaces
		         			// included.
		         			tb[i]=String.copyValueOf(b,0,tabvar[i].getLongeur());
		                      	break;
		      		default :
		         			break ;
		    	}
		  	} 
		  	enr=new Enregistrement(this,num,tb);
		  	dis.close();
		} catch(EOFException e3) {
		    logger.error(nomclasse+" Fonction getEnreg(i) - Format fichier -> Fichier "+nomf+" : fin de fichier anormale");
		} catch (IOException e1){
		    logger.error(nomclasse+" Fonction getEnreg(i) - Erreur Ouverture/Lecture -> Fichier "+nomf+" : ",e1);
		} catch (NumberFormatException e2) {
		    logger.error(nomclasse+" Fonction getEnreg(i) - Format des données -> Fichier "+nomf+" : ",e2);
		} catch (ExceptAtlas e3) {
		    logger.error(e3.getClasse()+" - "+e3.getType()+" -> "+e3.getDetail());
		} catch (Exception ex) {
		    logger.error(nomclasse+" Fonction getEnreg(i) - Autre Exception dans getEnreg(i) : ",ex);
		}
		return(enr);
	}

	/*****************************************************************************
	 * lecture d'un ensemble d'enregistrements
	 *****************************************************************************/
	public abstract Enregistrement[] getEnreg(int num[]) ;
	/**
	 * Reads several records in one forward pass. If any number is out of range or repeated,
	 * nothing is read and every slot stays null.
	 */
	protected final  Enregistrement[] getEnreg(int num[],InputStream is) {
		String[] tb = new String[nbvar] ;
        Enregistrement ret[] = new Enregistrement[num.length] ; 
        String nomf=nomfichier;
        String nomclasse="FichierDon";
        // The sort is done in place, so the caller's array changes, and the result follows
        // ascending record order rather than the order given.
        Arrays.sort(num);
		try {
			for(int i=0;i<num.length;i++) {
				if(num[i]>nbval-1||num[i]<0){
				    throw new ExceptAtlas(nomclasse,"Fonction getEnreg(tb[])","Parametres incorrects : numéro "+num[i]+" de variable incorrect");
				}
			}
			// Sorting puts duplicates side by side, so comparing neighbours finds them. A
			// duplicate would make the next relative skip negative (-taille_enreg), and skipBytes
			// does not move backward.
			for (int i=1;i<num.length;i++) {
			    if (num[i]==num[i-1])
			        throw new ExceptAtlas(nomclasse,"Fonction getEnreg(tb[])","Parametres incorrects : numéro "+num[i]+" non unique");
			}
			// ouverture flux donnees
			DataInputStream dis = new DataInputStream(new BufferedInputStream(is));
			dis.skipBytes(new Long(taille_entete).intValue());  // saut entete
			long pos=0;
			for(int k=0;k<num.length;k++) {
			    // Skips from the end of the last record read to the start of record num[k].
			    // Example: num={2,5} and taille_enreg=28 give a first skip of 56; pos then becomes
			    // 84, so the second skip is 140-84=56.
			    pos=num[k]*taille_enreg-pos;
	 			dis.skipBytes(new Long(pos).intValue());
				for(int i = 0; i< nbvar; i++) {
         			switch(tabvar[i].getType()) {
				  		case 'C' :
				     			int dbuf = -1;
				     			char buf[] = new char[tabvar[i].getLongeur()] ;
				     			for(int j=0;j<tabvar[i].getLongeur();j++) {
				        			buf[j] = dis.readChar() ;
				        			if (buf[j]!=' ') dbuf = j ;
				     			}
				     			tb[i] = String.copyValueOf(buf,0,dbuf+1);
				     			break;
				  		case 'D' :
				     			float t1 = dis.readFloat() ;
				     			tb[i] = String.valueOf(t1);
				     			break ;	
				  		case 'E' :
				     			int t = dis.readInt() ;
				     			tb[i] = String.valueOf(t);
				     			break ;
				  		case 'I' :
				     			char b[]= new char[tabvar[i].getLongeur()] ;
				     			for(int j=0;j<tabvar[i].getLongeur();j++)		  			
				        			b[j] = dis.readChar();
								tb[i] = String.copyValueOf(b,0,tabvar[i].getLongeur());  
				                break;
					default : 
									break;
				    	}
       			}
				pos=num[k]*taille_enreg+taille_enreg;
				ret[k] = new Enregistrement(this,num[k],tb);
			}
	  		dis.close();
		} catch(EOFException e3) {
		    logger.error(nomclasse+" Fonction getEnreg(tb[]) - Format fichier -> Fichier "+nomf+" : fin de fichier anormale");
		} catch (IOException e1){
		    logger.error(nomclasse+" Fonction getEnreg(tb[]) - Erreur Ouverture/Lecture -> Fichier "+nomf+" : ",e1);
		} catch (NumberFormatException e2) {
		    logger.error(nomclasse+" Fonction getEnreg(tb[]) - Format des données -> Fichier "+nomf+" : ",e2);
		} catch (ExceptAtlas e3) {
		    logger.error(e3.getClasse()+" - "+e3.getType()+" -> "+e3.getDetail());
		} catch (Exception ex) {
		    logger.error(nomclasse+" Autre Exception dans getEnreg(tb[]) : ",ex);
		}
		return(ret);
    }
	
	/*****************************************************************************
	 * lecture des enregistrements avec critere bin*bin*...
	 *****************************************************************************/
	public Enregistrement[] getEnreg(int num[],String crit[]) {
	    // With ou=false every criterion must match (AND).
	    return(getEnreg(num,crit,false));
	}
	public abstract Enregistrement[] getEnreg(int num[],String crit[],boolean ou) ;
	
	/*****************************************************************************
	 * lecture enregistrements avec critere simple
	 *****************************************************************************/
	public final Enregistrement[] getEnreg(int num,String crit) {
	    return(getEnreg(num,crit,false));
	}
	/**
	 * Wraps one variable number and one criterion into one-element arrays and delegates to the
	 * array form.
	 */
	public final Enregistrement[] getEnreg(int num,String crit,boolean ou) {
     	int[] numvar=new int[1] ;
     	numvar[0]=num ;
     	String[] critere=new String[1] ;
     	critere[0]=crit ;
     	return(getEnreg(numvar,critere,ou));
    }
	
 	/*****************************************************************************
	 * lecture des enregistrements avec critere bin*bin*...
	 *****************************************************************************/
	protected final Enregistrement[] getEnreg(int num[],String crit[],boolean ou,InputStream is) {
	    // Copies the Vector in order. If getEnregVector failed part way, this holds only the
	    // matches found before the failure.
	    Vector vr=getEnregVector(num,crit,ou,is);
	    Enregistrement ret[] = new Enregistrement[vr.size()];
	    for(int i=0;i<vr.size();i++){
	        ret[i]=(Enregistrement)vr.elementAt(i);
	    }
        return(ret) ;
    }
	
	/*****************************************************************************
	 * retourne un Vector des enregistrements avec critere bin*bin*...
	 *****************************************************************************/
	public Vector getEnregVector(int num[],String crit[]) {
	    return(getEnregVector(num,crit,false));
	}
	public abstract Vector getEnregVector(int[] num,String[] crit,boolean ou);
	
	/**
	 * Scans every record from the start and decodes all its fields into strings. The record is
	 * kept if the criteria hold, where crit[j] applies to variable num[j] and matching means
	 * comparateur returns 0.
	 */
	protected final Vector getEnregVector(int[] num,String[] crit,boolean ou,InputStream is) {
     	String[] tb = new String[nbvar] ;
     	Vector ret = new Vector(10) ; 
     	boolean trouve = false ;
     	String nomf=nomfichier;
     	String nomclasse="FichierDon";
		try {
			// Each criterion must pair with exactly one variable number.
			if (num.length!=crit.length)
			     throw new ExceptAtlas(nomclasse,"Fonction getEnreg(num[],crit[])","Parametres incorrects, num et crit sont de longueurs differentes ");
		    for(int i=0;i<num.length;i++) {
				// Here num holds variable (column) numbers, so the valid range is 0..nbvar-1, not
				// the record range that getEnreg(int[]) checks.
				if(num[i]>nbvar-1||num[i]<0) {
				    throw new ExceptAtlas(nomclasse,"Fonction getEnreg(num[],crit[])","Parametres incorrects : numéro "+num[i]+" de variables incorrect");
				}
			}
			// ouverture flux de donnees
			DataInputStream dis = new DataInputStream(new BufferedInputStream(is));
			dis.skipBytes(new Long(taille_entete).intValue());  // saut entete	
	  		// Every field of every record is read, even when no criterion uses it, so the stream
	  		// stays aligned on record boundaries.
	  		for(int k=0;k<nbval;k++) {
				for(int i=0;i<nbvar;i++) {
         			switch(tabvar[i].getType()) {
				  		case 'C' :
							int dbuf = -1 ;
							char buf[] = new char[tabvar[i].getLongeur()] ;
							for(int j=0;j<tabvar[i].getLongeur();j++) {
			    				buf[j] = dis.readChar() ;
				    			if (buf[j]!=' ') dbuf = j ;
							}
							tb[i] = String.copyValueOf(buf,0,dbuf+1);
							break;
				  		case 'D' :
				   			float t1=dis.readFloat() ;
				   			tb[i] = String.valueOf(t1);
				   			break ;
				  		case 'E' :
		     				int t=dis.readInt() ;
		     				tb[i] = String.valueOf(t);
		     				break ;
				  		case 'I' :
		     				char b[] = new char[tabvar[i].getLongeur()] ;
		     				for(int j=0;j<tabvar[i].getLongeur();j++)              
			    				b[j] = dis.readChar();
		     				tb[i] = String.copyValueOf(b,0,tabvar[i].getLongeur());  
		     				break ;
		      	    		default :
							break ;
					}
				}
       		// recherche de l'enregistrement
         		if (ou)
         			trouve=false;
         		else
         			trouve=true;
	         		// AND mode starts true and any mismatch clears it; OR mode starts false and
	         		// any match sets it. With an empty num, AND keeps every record and OR keeps
	         		// none. Example: ou=false, num={0,2} and a record with values "A","x","B":
	         		// crit {"A","B"} keeps it, while {"A","C"} drops it.
	         		for(int j=0;j<num.length;j++) {
	            		// Stored 'C' values have trailing spaces removed, so the criterion's trailing
	            		// spaces are cut too, in a copy: the caller's crit array is left as it is.
	            		String critere = crit[j];
	            		while (critere.endsWith(" ")) critere = critere.substring(0,critere.length()-1); // elimination des espaces
	            		// D and E values are compared in their Java string forms. With the default
	            		// comparator, the criterion "1" therefore does not match a float stored as
	            		// 1.0, whose form is "1.0".
	            		if(comparateur.compare(tb[num[j]],critere)==0){
	            			if(ou)
	               				trouve = true;     			// critere ou
	            		} else {
	            			if(!ou)
	               				trouve = false;			// critere et
	            		}
	         		}
	      		// k is the record's position in the file, so each match keeps its real record
	      		// number.
	      		if(trouve)
		      		ret.addElement(new Enregistrement(this,k,tb));
	  		}
		   	dis.close();
		} catch(EOFException e3) {
		    logger.error(nomclasse+" Fonction getEnreg(num[],crit[]) - Format fichier -> Fichier "+nomf+" : fin de fichier anormale");
		} catch (IOException e1){
		    logger.error(nomclasse+" Fonction getEnreg(num[],crit[]) - Erreur Ouverture/Lecture -> Fichier "+nomf+" : ",e1);
		} catch (NumberFormatException e2) {
		    logger.error(nomclasse+" Fonction getEnreg(num[],crit[]) - Format des données -> Fichier "+nomf+" : ",e2);
		} catch (ExceptAtlas e3) {
		    logger.error(e3.getClasse()+" - "+e3.getType()+" -> "+e3.getDetail());
		} catch (Exception ex) {
		    logger.error(nomclasse+" "+getNomFichier()+"  Fonction getEnreg(num[],crit[]) - Autre Exception : ",ex);
		}
		return(ret);
    }

	/**
	 * creation du fichier et ecriture de l'entete sur le fichier 
	 @param FileName nom du fichier
	 @param nom nom de l'application
	 @param numvar tableau de noms de variables
	 @param comvar tableau de commentaires sur variables
	 @param nvar tableau des types de variables ('C','E','D' : Caractere, entier, reel)
	 @param lvar tableau des longueurs de variables
	 *****************************************************************************/
	public abstract void creerStructure(String FileName,String nom,String numvar[],String comvar[],char nvar[],int lvar[]) ;
    /**
     * Writes the header of an empty file (nbval 0) in the layout construit reads back. Texts
     * longer than their field are cut and shorter ones padded with spaces. Because names are cut
     * to 8 chars, two long names that start alike can read back as the same name.
     */
    protected static void creerStructure(OutputStream is,String nomfichier,String nom,String numvar[],String comvar[],char nvar[],int lvar[]) {
        String nomclasse="FichierDon";
		try {
		  	if (numvar.length!=comvar.length||numvar.length!=nvar.length||numvar.length!=lvar.length)
		   	throw new ExceptAtlas(nomclasse,"Fonction creerStructure","Parametres incorrects");
		  	for(int i=0;i<nvar.length;i++) {
		   		// Only 'C', 'D' and 'E' are accepted here, although construit also reads 'I'.
		   		if((nvar[i]!='C')&(nvar[i]!='D')&(nvar[i]!='E'))
		      	throw new ExceptAtlas(nomclasse,"Fonction creerStructure","Parametres type incorrects");
		  	}      

		   DataOutputStream dos=new DataOutputStream(new BufferedOutputStream(is));
		   int k=0;// compteur de lecture des tableaux
					dos.writeChars("atlasdon"); // ecriture titre standard
					// ecriture du nom de l'application
	    		for (int i=0;i<15;i++)
	     			if (i<nom.length())
	          			dos.writeChar(nom.charAt(i)) ;
	     			else 	
	          			dos.writeChar(' ');
	    		// The type char is always 's' here; construit stores whatever char it finds
	    		// without checking it.
	    		dos.writeChar('s');           				// ecriture du type de donnees ici 's'
	    		dos.writeInt(numvar.length);				//   ecriture du nombre de variables 
	    		dos.writeInt(0);				// ecriture du nombre de valeurs = 0
	    		while (k<numvar.length) {
				// ecriture du nom de la variable en 8 caracteres
					for(int i=0;i<8;i++)
	     				if (i<numvar[k].length())
	          				dos.writeChar(numvar[k].charAt(i)) ;
	     				else
	          				dos.writeChar(' ');
		        		// ecriture 50 caracteres commentaire
	    				for(int i=0;i<50;i++)
	     					if (i<comvar[k].length())
	          				dos.writeChar(comvar[k].charAt(i)) ;
	     				else
	          				dos.writeChar(' ');
		        		// Only 'C' records lvar[k]; numeric types always record 4, their fixed
		        		// width.
		        		dos.writeChar(nvar[k]) ;
			// ecriture 1 entier taille
		     		if(nvar[k]=='C')
		       			dos.writeInt(lvar[k]) ;
		     		else
		      			dos.writeInt(4) ;
		 	    	k++ ;
	    		}
		   // Closing flushes the buffered output; before this, the header may sit only in the
		   // buffer.
		   dos.close();
		} catch(EOFException e3) {
		   logger.error(nomclasse+" Fonction creerStructure - Format fichier -> Fichier "+nomfichier+" : fin de fichier anormale");
		} catch (IOException e1){
		   logger.error(nomclasse+" Fonction creerStructure - Erreur Ouverture/Lecture -> Fichier "+nomfichier+" : ",e1);
		} catch (NumberFormatException e2) {
		   logger.error(nomclasse+" Fonction creerStructure - Format des données -> Fichier "+nomfichier+" : ",e2);
		} catch (ExceptAtlas e3) {
		   logger.error(e3.getClasse()+" - "+e3.getType()+" -> "+e3.getDetail());
		} catch (Exception ex) {
		   logger.error(nomclasse+" Autre Exception dans creerStructure  : ",ex);
		}
	}
	
  /**
   *	Ajoute un enregistrement a la fin
   *	@param valeurs[] les valeurs de l'enregistrement
   */
	public void ajouteEnreg(String valeurs[]) {
	    // Checks that every value parses for its column type before anything is written. 'C'
	    // accepts any text, and 'I' is refused.
	    String nomclasse="FichierDon";
		int i=0;
		try {
	     	if (valeurs.length != nbvar) 
	         	throw new ExceptAtlas(nomclasse,"Fonction ajouteEnreg","Parametres incorrects : longueur de tb ["+valeurs.length+"] différent de "+(nbvar));
	     	// i is declared outside the loop so that the NumberFormatException handler can name
	     	// the failing column, counted from 1.
	     	for(i=0 ; i<nbvar ; i++) {
	        	switch(tabvar[i].getType()) {
					case 'C' :
				 		break ;
		         	case 'E' :
				 		// The parse is done only for its NumberFormatException; the parsed value
				 		// is discarded.
				 		Integer.valueOf(valeurs[i]);
		                 break ;
		         	case 'D' :
		        		Float.valueOf(valeurs[i]);
                                break ;
		         	default :
		         		throw new ExceptAtlas(nomclasse,"Fonction ajouteEnreg - Format des données","Le type de la variable "+String.valueOf(i)+" est incorect");
	         	}
	     	}
	     	// nbval is raised before ajouteSortie runs, so the subclass already sees the count
	     	// that includes the new record.
	     	nbval++;
	     	ajouteSortie(valeurs,nomclasse);
		} catch(EOFException e3) {
	    	logger.error(nomclasse+" Fonction ajouteEnreg - Format fichier -> Fichier "+nomfichier+" : fin de fichier anormale");
		} catch (IOException e1){
	    	logger.error(nomclasse+" Fonction ajouteEnreg - Erreur Ouverture/Lecture -> Fichier "+nomfichier+" : ",e1);
		} catch (NumberFormatException e2) {
	    	logger.error(nomclasse+" Fonction ajouteEnreg - Format des données -> Fichier "+nomfichier+" : variable numéro "+(i+1)+" - ",e2);
		} catch (ExceptAtlas e3) {
	    	logger.error(e3.getClasse()+" - "+e3.getType()+" -> "+e3.getDetail());
		} catch (Exception ex) {
            ex.printStackTrace();
	    	logger.error(nomclasse+" Autre Exception dans ajouteEnreg : ",ex);
		}
	}

    protected abstract void ajouteSortie(String valeurs[],String nomclasse) throws FileNotFoundException,IOException,ExceptAtlas;


	/**
	 * Modifie un enregistrement
	 * @param e l'enregistrement (numero et valeurs)
	 */
	public void modifieEnreg(Enregistrement e) {
	    modifieEnreg(e.getNum(),e.getValeurs()) ;
	}
	public void modifieEnreg(int num,String valeurs[]) {
		// Checks only the array length and the record range; unlike ajouteEnreg, it does not parse
		// the values against their types before calling modifierSortie.
		String nomclasse="FichierDon";
	   	try {
			if (valeurs.length!=nbvar)
				throw new ExceptAtlas(nomclasse,"Fonction modifieEnreg","Parametres incorrects : longueur de tb différent de "+nbvar);
	   		if(num>nbval-1)
				throw new ExceptAtlas(nomclasse,"Fonction modifieEnreg","Parametres incorrects: numero d'enreg "+num+"> "+(nbval-1));
			if(num<0)
				throw new ExceptAtlas(nomclasse,"Fonction modifieEnreg","Parametres incorrects: numero d'enreg "+num+"< 0");
			modifierSortie(num,valeurs,nomclasse);
		} catch(EOFException e3) {
	   		logger.error(nomclasse+" Fonction modifieEnreg - Format fichier -> Fichier "+nomfichier+" : fin de fichier anormale");
		} catch (IOException e1){
	   		logger.error(nomclasse+" Fonction modifieEnreg - Erreur Ouverture/Lecture -> Fichier "+nomfichier+" : ",e1);
		} catch (NumberFormatException e2) {
	    	logger.error(nomclasse+" Fonction modifieEnreg - Format des données -> Fichier "+nomfichier+" : ",e2);
		} catch (ExceptAtlas e3) {
			logger.error(e3.getClasse()+" - "+e3.getType()+" -> "+e3.getDetail());
		} catch (Exception ex) {
			logger.error(nomclasse+" Autre Exception dans modifieEnreg: ",ex);
		}
	}
	protected abstract void modifierSortie(int num, String[] valeurs,String nomclasse) throws FileNotFoundException,IOException,ExceptAtlas;
	
	/**
     * méthode de suppression d'un enregistrement
     * @param num numéro de l'enregistrement à supprimer (de 0 a nbval-1)
     */
	public void supprimeEnreg(int num) {
		String nomclasse="FichierDon";
		try {
			if(num>nbval-1)
				throw new ExceptAtlas(nomclasse,"Fonction supprimeEnreg","Parametres incorrects: numero d'enreg "+num+"> "+(nbval-1));
			if(num<0)
				throw new ExceptAtlas(nomclasse,"Fonction supprimeEnreg","Parametres incorrects: numero d'enreg "+num+"< 0");
			// nbval is lowered before supprimerSortie runs, so the subclass already sees the
			// reduced count.
			nbval--;
			supprimerSortie(num);
		} catch(EOFException e3) {
			logger.error(nomclasse+" Fonction supprimeEnreg - Format fichier -> Fichier "+nomfichier+" : fin de fichier anormale");
		} catch (IOException e1) {
			logger.error(nomclasse+" Fonction supprimeEnreg - Erreur Ouverture/Lecture -> Fichier "+nomfichier+" : ",e1);
		} catch (NumberFormatException e2) {
			logger.error(nomclasse+" Fonction supprimeEnreg - Format des données -> Fichier "+nomfichier+" : ",e2);
		} catch (ExceptAtlas e3) {
			logger.error(e3.getClasse()+" - "+e3.getType()+" -> "+e3.getDetail());
		} catch (Exception ex) {
			logger.error(nomclasse+" Autre Exception dans suprimeEnreg : ",ex);
		}
	}
	protected abstract void supprimerSortie(int num) throws FileNotFoundException,IOException;

    /** importe des données encodées dans un Vector
     * @param donnees Vector des données
     * @throws IOException exception
     * @throws ExceptAtlas exception
     */
	public abstract void importerDonnees(Vector donnees) throws IOException,ExceptAtlas;

	/**
	 * Returns four parallel arrays in the order names, comments, types, lengths, the same shape as
	 * the last four parameters of creerStructure. Numeric lengths are the stored ones, which
	 * creerStructure always writes as 4.
	 */
	public Vector getEntete() {
        String nom[]=new String[nbvar];
        String commentaire[]=new String[nbvar];
        char type[]=new char[nbvar];
        int longueur[]=new int[nbvar];
        for(int i=0;i<nbvar;i++){
            nom[i]=tabvar[i].getNom();
            commentaire[i]=tabvar[i].getComm();
            type[i]=tabvar[i].getType();
            longueur[i]=tabvar[i].getLongeur();
        }
        Vector entete=new Vector();
        entete.add(nom);
        entete.add(commentaire);
        entete.add(type);
        entete.add(longueur);
	    return entete;
	}

    public Comparator getComparateur(){
        return comparateur;
    }

   /**
    * Only a return of 0 matters to getEnregVector, so the comparator given here only has to decide
    * equality.
    */
   public void setComparateur(Comparator c){
       comparateur=c;
    }

    public void toFile(String s) throws IOException {
    }
	
}
