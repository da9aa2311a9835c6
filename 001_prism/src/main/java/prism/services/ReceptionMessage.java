/*
 * Polls a POP3 mailbox on a Swing timer and turns matching mails into events that are stored
 * through ServiceBD. The no-argument constructor, reached through lancer, reads the server,
 * account, subject prefix and period from the configuration and starts the timer. Each tick stops
 * the timer, runs lectureDesMails and restarts it. lectureDesMails opens INBOX and passes the
 * plain-text body of each mail whose subject starts with the prefix to the inner MailToEvenement
 * parser. It integrates each parsed event under the synchroTache lock and flags every mail it
 * reads without error for deletion, matching or not; closing the folder applies the deletions.
 * MailToEvenement reads key=value or key#value lines and sets the event's fields one by one.
 */
package prism.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.swing.Timer;

import prism.commun.Evenement;
import prism.commun.UnPoint;

/*
 * Classe permettant de lire periodiquement les messages recus sur le serveur POP3
 * 
 * Seuls les messages dont l'objet commence par le prefixe configure sont integres comme evenements
 */

public class ReceptionMessage extends ServicePrism implements ActionListener
{
	/**
	 * Drives the periodic reading. It is created and started only by the no-argument constructor,
	 * so an instance built with the three-argument constructor has no timer.
	 */
	private Timer timReceptionMessage;
	
	private Evenement evenementCourant;
	
	private MyConfiguration myConfig;
	
	private ServiceBD metier = null;

	private String host;

	private String username;

	private String password;


	/**
	 * Read from configuration in minutes, then held in milliseconds once the no-argument
	 * constructor has converted it; this is the delay between the end of one reading and the next
	 * timer firing.
	 */
	private int intervalle;

	/**
	 * Subject prefix a mail must start with to be converted into an event. Mails without it are
	 * still flagged for deletion.
	 */
	private String motCleMail;
	// definition du singleton
	static ReceptionMessage fInstanceReceptionMessage = null;


	// Lancement du singleton
	static public void lancer() throws MyException {

		// The first test skips the lock once the instance exists. The second test, inside the
		// lock, stops two threads that both saw null from each building a receiver, which would
		// start two timers polling the same mailbox.
		if (fInstanceReceptionMessage == null) {

			synchronized(ReceptionMessage.class) {

				if (fInstanceReceptionMessage == null) {

					fInstanceReceptionMessage = new ReceptionMessage();

				}
			}

		}


	}
	/*
	 * 
	 * Methode qui retourne l Instance
	 */
	static public ReceptionMessage getInstance() {
		
		// Returns null until lancer has run.
		return fInstanceReceptionMessage;
		
	}
	
	/*
	 * 
	 * Methode qui verifie que l Instance existe
	 */
	static public boolean estLance() {
		
		// True as soon as lancer has assigned the instance, even if configuration reading failed
		// inside the constructor.
		if (fInstanceReceptionMessage == null)
			return false;
		else
			return true;
		
	}
		
	/**
	 * Uses the given server and account instead of the configured ones and reads only the prefix
	 * from configuration. It runs one reading immediately and starts no timer.
	 */
	public ReceptionMessage(String serveur,String utilisateur, String pass)
	{
		super();
		
		host = serveur;
		
		username = utilisateur;
		
		password = pass;
		
		metier = new ServiceBD();
		try {
			// An exception from rechConfig is swallowed here, which leaves myConfig and motCleMail
			// unset.
			myConfig = metier.rechConfig();
			motCleMail = myConfig.getStringParameter("/prism/messages_exterieurs/prefixe");
		}
		catch (MyException e1)
		{
		}
		
		lectureDesMails();
	}

	// le constructeur
	public ReceptionMessage()
	{
		// An exception from rechConfig is swallowed, so the parameter reads below run on whatever
		// myConfig holds.
		super();

		metier = new ServiceBD();
		try {

			myConfig = metier.rechConfig();
			
		}
		catch (MyException e1)
		{
		}
		
 		host = myConfig.getStringParameter("/prism/messages_exterieurs/pop");
		
		username = myConfig.getStringParameter("/prism/messages_exterieurs/utilisateur_pop");
		
		password = myConfig.getStringParameter("/prism/messages_exterieurs/password_pop");
		
		motCleMail = myConfig.getStringParameter("/prism/messages_exterieurs/prefixe");
		
		//Recuperation de la priodicite de lecture
		String tmpIntervalle = myConfig.getStringParameter("/prism/messages_exterieurs/intervalle"); 
		try {
			// A missing or non-numeric period falls back to 1 minute. Example: "5" gives 5, which
			// becomes 300000 ms below.
			intervalle =  Integer.parseInt(tmpIntervalle);
		} 
		catch (Exception e) {
			intervalle = 1;
		}

		// Converts minutes to the milliseconds Timer expects: 1 gives 60000.
		intervalle = intervalle * 60000;
		
		// A Swing Timer repeats by default and calls actionPerformed on the event dispatch thread.
		// Its first firing comes one full interval after start, so the mailbox is first read only
		// after that delay.
		timReceptionMessage = new Timer(intervalle, this);

		myConfig.getLogs().debug("!--> Processus de reception des mails lancé");
		
		timReceptionMessage.start();

		
	}

	@Override
	public void actionPerformed(ActionEvent action)
	{

		// Stopping before the cycle keeps a slow POP exchange from queuing further firings.
		// Restarting afterwards makes the next reading wait a full interval from the end of this
		// one.
		timReceptionMessage.stop();
		// 1 cycle de RECP
		lectureDesMails();
		timReceptionMessage.start();

	}
	
	public void lectureDesMails()
	{
		myConfig.getLogs().debug("!--> Lecture des mails");
		
	    	     
      Properties props = new Properties();              
      // An empty Properties object is enough because the protocol, host and credentials are all
      // passed explicitly to getStore and connect.
      Session session = Session.getDefaultInstance(props,null);

      // create the POP3 store object and connect with the pop server
      Store store = null;

      try 
      {	
      	// If no pop3 provider is found, store stays null. Each later step that uses it then fails
      	// inside its own try, and its catch reports the error.
      	store = session.getStore("pop3");
      } 
      catch (Exception e) 
      {
      }

      try
      {
        // A failed connection is only printed. The steps below still run and fail in turn, and the
        // empty-array fallback keeps the loop from running.
        store.connect(host, username, password);
      }
      catch (Exception e)
      {
        System.out.println("#--> ERREUR POP");
      }

      // create the folder object and open it
      Folder folder = null;
      try
      {
        folder = store.getFolder("INBOX");
        // READ_WRITE is needed so the DELETED flags set below can be stored on the server when the
        // folder closes.
        folder.open(Folder.READ_WRITE);
      }
      catch (Exception e)
      {
      	System.out.println("#--> ERREUR OPEN FOLDER " + e.toString());
      }
      
      // retrieve the message collection
      Message[] message = null;
      try
      {
        message = folder.getMessages();
      }
      catch (Exception e)
      {
        myConfig.getLogs().debug("#--> ERREUR MESSAGE " + e.toString());
      }
      
      // aucun message recupere : rien a traiter, mais la lecture continue jusqu'a la fermeture
      if (message == null) {
        // Substituting an empty array skips the loop but still reaches the folder and store
        // closing below.
        message = new Message[0];
      }
      
      // A single parser serves every mail. Each toEvenement call builds a new Evenement, so no
      // values carry over between mails.
      MailToEvenement mailToEvenement = new MailToEvenement(myConfig);
      
      Evenement evenement = null;
      
      myConfig.getLogs().debug("!--> Nombre de messages " + message.length);
      
      for (int i=0, n=message.length; i < n; i++) {			
        
        try {
        	
					// A mail with no subject makes startsWith throw. The outer catch handles it,
					// so that mail is not flagged DELETED and stays on the server.
					if(message[i].getSubject().startsWith(motCleMail))
					{
						
							try{
								
								// Reset before converting so that, if this conversion throws, the
								// event from the previous mail is not integrated a second time.
								evenement = null;
								evenement = mailToEvenement.toEvenement(contenuTexte(message[i]));
								
							}catch(Exception e){
								
								myConfig.getLogs().debug("#--> ERREUR CONVERSION MAIL # " + e.toString());
								
							}
							
							// toEvenement returns null when a field fails to parse, so such a mail
							// is dropped without integration but is still deleted below.
							if (evenement != null){
								try{
									// Integration is serialised with any other code that
									// synchronises on synchroTache. A failure here is only logged,
									// and the mail is still deleted.
									synchronized (synchroTache){
										metier.integreEvenementExterieur(myConfig, evenement);
									}
								}catch(Exception e){
									myConfig.getLogs().debug("#--> ERREUR INTEGRATION MAIL # " + e.toString());
								}
							}
					}
					
					
					// Reached for every mail whose subject could be read, whether or not it
					// matched the prefix or converted. Mails without the prefix are therefore
					// discarded as well.
					message[i].setFlag(Flags.Flag.DELETED,true);
					
				} 
        catch (Exception e) {
						// Reached when the subject, the conversion path outside its own try, or
						// setFlag throws. The mail then keeps no deletion flag.
						myConfig.getLogs().debug("#--> Exception ecriture");					
				}
      }
   
      
      
      try
      {
        // close(true) expunges the mails flagged DELETED. If the folder was never opened, nothing
        // is removed and they are read again next cycle.
        if (folder != null)
          folder.close(true);
      }
      catch (Exception e)
      {
        myConfig.getLogs().debug("#--> ERREUR FERMETURE");
      }
      try
      {
        store.close();
        session = null;
      }
      catch (Exception e)
      {
        myConfig.getLogs().debug("#--> ERREUR FERMETURE");
      }
		
	}

	/**
	 * Returns the text the parser reads. For a multipart body it recurses into the first sub-part
	 * that is text/plain or itself multipart and ignores the parts after it. Otherwise it returns
	 * getContent().toString(), which is the body itself for a text part. A multipart holding
	 * neither kind, for example only text/html, falls through to the Multipart object's own
	 * toString.
	 */
	private String contenuTexte(Part partie) throws Exception
	{
		Object contenu = partie.getContent();
		if (contenu instanceof Multipart) {
			Multipart multi = (Multipart) contenu;
			for (int j = 0; j < multi.getCount(); j++) {
				BodyPart sousPartie = multi.getBodyPart(j);
				if (sousPartie.isMimeType("text/plain") || sousPartie.isMimeType("multipart/*")) {
					return contenuTexte(sousPartie);
				}
			}
		}
		return contenu.toString();
	}

	/**
	 * Runs one reading through the three-argument constructor with the account given here. The
	 * timer is not used.
	 */
	public static void main(String[] args)
	{
		new ReceptionMessage("pop.laposte.net","<utilisateur>", "<mot_de_passe>");
	}
	
	/**
	 * Parses a mail body into an Evenement. The evenement field holds the result of the latest
	 * toEvenement call and is shared with afficherDonneesEvenement.
	 */
	public class MailToEvenement{
		
		private String monContenuMail;
		
		/**
		 * Replaced at the start of every toEvenement call and filled by miseAJourEvenement.
		 */
		private Evenement evenement;
		
		private MyConfiguration myConfig;
		
		public MailToEvenement(MyConfiguration myConfiguration){
			
			myConfig = myConfiguration;
			
		}
		
		/*
		 * Constructeur
		 */
		public MailToEvenement(String contenuMail){
			
			monContenuMail = contenuMail;
			
		}
		
		/*
		 * Corps du message est au format :
		 * blablabla \n
		 * A=25622 \n
		 * B=TE    \n
		 * C=56   \n
		 * ...
		 */
		public Evenement toEvenement() throws Exception{
			
			return this.toEvenement(monContenuMail);
			
		}
		
		/**
		 * Walks the body character by character and collects each line in tmp. At every line end,
		 * a line with '=' is split at its first '=', and otherwise a line with '#' is split at its
		 * first '#'. Lines with neither are ignored, for example "blablabla". Example: "A=25622"
		 * gives field "A", value "25622". Returns null when any exception escapes, including a
		 * number that miseAJourEvenement cannot parse.
		 */
		public Evenement toEvenement(String mail) throws Exception{
			
			//Les variables de traitement
			String champ = ""; //Le champ à traiter
			String valeur = ""; // La valeur du champ à traiter
			String tmp = ""; //La chaine tempon
			char c; //Le caractère à traiter
			boolean trouve = false;
			
			evenement = new Evenement();
			
		    try{
		  
		      // Runs one step past the last character so that a final line with no trailing
		      // newline is still processed.
		      for(int i = 0; i <= mail.length() ; i++){
		         
		        c = (i < mail.length()) ? mail.charAt(i) : '\n';
		         
		        if(c == '\n'){ //Une fin de ligne est détectée
		          
		          // Splitting at the first '=' keeps any later '=' inside the value: "X=a=b" gives
		          // field "X", value "a=b".
		          int pos = tmp.indexOf('=');
		         
			        trouve = (pos != -1);
			        if(trouve){
			        	
			          try{
			            
			          	champ = tmp.substring(0, pos);
			              
			          	valeur = tmp.substring(pos + 1);
			              
			          }catch(Exception e){
			  
			          	trouve = false;
			              
			            myConfig.getLogs().debug("#--> ERREUR CONVERSION STRING = " + tmp);
			              
			          }
			          
			        }else{
			        	
			          //Recherche du #
			          pos = tmp.indexOf('#');
			          trouve = (pos != -1);
			          if(trouve){
			            try{
			                
			            	champ = tmp.substring(0, pos);
			                // The '#' form also drops the last two characters of the line.
			                // Example: "B#TE12" gives pos 1 and value substring(2, 4) = "TE". A
			                // line too short for this, such as "A#", makes substring throw, so the
			                // line is logged and skipped.
			                valeur = tmp.substring(pos + 1, tmp.length() -2);
			                
			            }catch(Exception e){
			  
			            	trouve = false;
			                
			            	myConfig.getLogs().debug("#--> ERREUR CONVERSION STRING # " + tmp);
			                
			            }
			          }else{
			          	champ = ""; //Juste pour etre sur que c'est vide
			            valeur = "";
			          }
			        }
			        
			        if(trouve){
			        	
			        	miseAJourEvenement(champ, valeur);
			        	
			        }
			         
			        // Cleared after every line end, parsed or not, so fragments never join across
			        // lines.
			        tmp = ""; //On reinitialise
			        
			      }else{
			      	
			        tmp += c;
			        
			      }
			      
			    } 
		    	
		    	// Conversion du code LOL en coordonnees UTM (fuseau 30)
		    	if (evenement.getDatexLol() != null && !evenement.getDatexLol().equals("")){
		    			    			    				    	
		    		UnPoint point = UnPoint.LOL2UTM(evenement.getDatexLol(), 30);
		    		
		    		evenement.setX(point.X);
		    		evenement.setY(point.Y);
		    		
		    	}

		    	// These four values are fixed for every mail-built event. miseAJourEvenement never
		    	// sets them, so the body cannot change them.
		    	evenement.setPosition("q");
			    evenement.setEvenementSerpe(false);
				evenement.setMcig("AUTRES");
				evenement.setValOpe(1);
			    
			    // Logs the finished event before returning it, which requires evenement to be set
			    // already.
			    afficherDonneesEvenement();
				
				return evenement;
				
			}catch(Exception e){
		  	      
		  	      // Reached, for example, when "ARI=abc" makes parseInt throw. The whole mail then
		  	      // yields no event, not an event missing only that field.
		  	      myConfig.getLogs().debug("#--> ERREUR CONVERSION MAIL # " + e.toString());
		  	      return null;
		  	      
			}
		    
		}
		
		/*
		 * Methode de controle des informations de l'evenement
		 */
		public void afficherDonneesEvenement(){
		    
		      myConfig.getLogs().debug("ari = " + evenement.getAri());
		      myConfig.getLogs().debug("cfi = " + evenement.getCfi());
		      myConfig.getLogs().debug("l01 = " + evenement.getDatexL01());
		      myConfig.getLogs().debug("l02 = " + evenement.getDatexL02());
		      myConfig.getLogs().debug("l03 = " + evenement.getDatexL03());
		      myConfig.getLogs().debug("l04 = " + evenement.getDatexL04());
		      myConfig.getLogs().debug("l05 = " + evenement.getDatexL05());
		      myConfig.getLogs().debug("l09 = " + evenement.getDatexL09());
		      myConfig.getLogs().debug("l11 = " + evenement.getDatexL11());
		      myConfig.getLogs().debug("l12 = " + evenement.getDatexL12());
		      myConfig.getLogs().debug("ltv = " + evenement.getDatexLtv());
		      myConfig.getLogs().debug("lol = " + evenement.getDatexLol());
		      myConfig.getLogs().debug("lol1 = " + evenement.getDatexLol1());
		      myConfig.getLogs().debug("lot = " + evenement.getDatexLot());	      
		      myConfig.getLogs().debug("dob = " + evenement.getDob());
		      myConfig.getLogs().debug("end = " + evenement.getEnd());
		      myConfig.getLogs().debug("erf = " + evenement.getErf());
		      myConfig.getLogs().debug("for = " + evenement.getForEvent());
		      myConfig.getLogs().debug("inp = " + evenement.getInp());
		      myConfig.getLogs().debug("lnp = " + evenement.getLnp());
		      myConfig.getLogs().debug("mse = " + evenement.getMse());
		      myConfig.getLogs().debug("mst = " + evenement.getMst());
		      myConfig.getLogs().debug("nlq = " + evenement.getNlq());
		      myConfig.getLogs().debug("phr = " + evenement.getPhr());
		      myConfig.getLogs().debug("que = " + evenement.getQue());
		      myConfig.getLogs().debug("sna = " + evenement.getSna());
		      myConfig.getLogs().debug("snm = " + evenement.getSnm());
		      myConfig.getLogs().debug("sta = " + evenement.getSta());
		      myConfig.getLogs().debug("sto = " + evenement.getSto());
		      myConfig.getLogs().debug("sur = " + evenement.getSur());
		      myConfig.getLogs().debug("vnm = " + evenement.getVnm());
		      myConfig.getLogs().debug("mci = " + evenement.getMcig());
		      myConfig.getLogs().debug("src = " + evenement.getSource());
		      myConfig.getLogs().debug("position = " + evenement.getPosition()); 
		      myConfig.getLogs().debug("x = " + evenement.getX());
		      myConfig.getLogs().debug("y = " + evenement.getY());
		      myConfig.getLogs().debug("envoiAuto = " + evenement.isEnvoiAuto());
		      myConfig.getLogs().debug("positionBretelle = " + evenement.getPositionBretelle());
		      
		}
		
		/*
		 * Methode permettant de positionner les données de l'evenement
		 *   
		 */
		private void miseAJourEvenement(String champ, String valeur){
		      
		      champ = champ.toUpperCase().trim();
		      valeur = valeur.trim();
		        
		      if(!champ.trim().equals("") && !valeur.trim().equals("")){
		      	System.out.println("+--> champ = " + champ + " -- valeur = " + valeur);
		        if(champ.equals("ARI")){
		          evenement.setAri(Integer.parseInt(valeur));
		        }else{
		          if(champ.equals("CFI")){
		            evenement.setCfi(Integer.parseInt(valeur));
		          }else{
		            // The L.. and LO. codes are matched with endsWith, so a prefixed name such as
		            // "DATEXL01" also matches. The remaining codes need an exact name.
		            if(champ.endsWith("L01")){
		              evenement.setDatexL01(valeur);
		            }else{
		              if(champ.endsWith("L02")){
		                evenement.setDatexL02(valeur);
		              }else{
		                if(champ.endsWith("L03")){
		                  evenement.setDatexL03(Integer.parseInt(valeur));
		                }else{
		                  if(champ.endsWith("L04")){
		                    evenement.setDatexL04(Long.parseLong(valeur));
		                  }else{
		                    if(champ.endsWith("L05")){
		                      evenement.setDatexL05(valeur);
		                    }else{
		                      if(champ.endsWith("L09")){
		                        evenement.setDatexL09(Long.parseLong(valeur));
		                      }else{
		                        if(champ.endsWith("L11")){
		                          // Parsed as double and then truncated to long, so "12.7" is
		                          // stored as 12. L04, L09 and LTV use Long.parseLong and reject
		                          // decimals.
		                          evenement.setDatexL11((long)Double.parseDouble(valeur));
		                        }else{
		                          if(champ.endsWith("L12")){
		                            evenement.setDatexL12((long)Double.parseDouble(valeur));
		                          }else{
		                            if(champ.endsWith("LTV")){
		                              evenement.setDatexLtv(Long.parseLong(valeur));
		                            }else{
		                              if(champ.endsWith("LOL")){
			                        	evenement.setDatexLol(valeur);
		                              }else{
			                        	  if(champ.endsWith("LOT")){
			                        		  evenement.setDatexLot(valeur);
			                        	  }else{
			                        		  if(champ.endsWith("LOL1")){
			                        			  evenement.setDatexLol1(valeur);
			                        		  }else{
				                                if(champ.equals("DOB")){
				                                  evenement.setDob(valeur);
				                                }else{
				                                  if(champ.equals("END")){
				                                    evenement.setEnd(valeur);
				                                  }else{
				                                    if(champ.equals("ERF")){
				                                      evenement.setErf(valeur);
				                                    }else{
				                                      if(champ.equals("FOR")){
				                                        evenement.setForEvent(valeur);
				                                      }else{
				                                        if(champ.equals("INP")){
				                                          // A trailing "P01" or "P02" is removed, so "ABCP01"
				                                          // becomes "ABC". MST, STA and STO apply the same
				                                          // rule.
				                                          if(valeur.endsWith("P01") || valeur.endsWith("P02")){
				                                            evenement.setInp(valeur.substring(0, valeur.length() -3)) ;
				                                          }else{
				                                            evenement.setInp(valeur);
				                                          }
				                                        }else{
				                                          if(champ.equals("LNP")){
				                                            evenement.setLnp(valeur);
				                                          }else{  
				                                            if(champ.equals("MSE")){
				                                              // MSE is stored through setSource, not setMse.
				                                              evenement.setSource(valeur);
				                                            }else{
				                                              if(champ.equals("MST")){
				                                                if(valeur.endsWith("P01") || valeur.endsWith("P02")){
				                                                  evenement.setMst(valeur.substring(0, valeur.length() -3)) ;
				                                                }else{
				                                                  evenement.setMst(valeur);
				                                                }
				                                              }else{
				                                                if(champ.equals("NLQ")){
				                                                  evenement.setNlq(Integer.parseInt(valeur));
				                                                }else{
				                                                  if(champ.equals("PHR")){
				                                                    evenement.setPhr(valeur);
				                                                  }else{
				                                                    if(champ.equals("QUE")){
				                                                      evenement.setQue(Double.parseDouble(valeur));
				                                                    }else{
				                                                      if(champ.equals("SNA")){
				                                                        evenement.setSna(valeur);
				                                                      }else{
				                                                        if(champ.equals("SNM")){
				                                                          evenement.setSnm(valeur);
				                                                        }else{
				                                                          if(champ.equals("STA")){
				                                                            if(valeur.endsWith("P01") || valeur.endsWith("P02")){
				                                                              evenement.setSta(valeur.substring(0, valeur.length() -3));
				                                                            }else{
				                                                              evenement.setSta(valeur);
				                                                            }
				                                                          }else{
				                                                            if(champ.equals("STO")){
				                                                              if(valeur.endsWith("P01") || valeur.endsWith("P02")){
				                                                                evenement.setSto(valeur.substring(0, valeur.length() -3));
				                                                              }else{
				                                                                evenement.setSto(valeur);
				                                                              }
				                                                            }else{
				                                                              if(champ.equals("SUR")){
				                                                                evenement.setSur(valeur);
				                                                              }else{
				                                                                if(champ.equals("VNM")){
				                                                                  evenement.setVnm(Integer.parseInt(valeur));
				                                                                }
				                                                              }
				                                                            }
				                                                          }
				                                                        }
				                                                      }
				                                                    }
				                                                  }
				                                                }
				                                              }
				                                            }
				                                          }  
				                                        }    
				                                      }
				                                    }
				                                  }
				                                }
				                        	}
		                                }
		                              }
		                            }
		                          }
		                        }
		                      }
		                    }
		                  }
		                }
		              }  
		            }
		          }
		        } 
		      }     
		}
		
	}
}
