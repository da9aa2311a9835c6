package gps;

import commun.UnPoint;

/** Connexion pour un gps buffé
 *
 */
public class TraitementConnexionGPS extends ConnexionGPS {
    /**
     * Stays null until traitementGps has run once.
     */
    UnPoint position=null;
    int nombreSatellites = 0;
    
    /** Constructeur de la classe connexionGps
     */
    public TraitementConnexionGPS(){
        super();
    }

    /**
     * Constructeur avec attribut du numero du port com, en prenant une vitesse de 4800b/s et un byte de stop = 1
     * @param _com spécifie le numero du port com du gps
     */
    public TraitementConnexionGPS(String _com) {
        super(_com);
    }

    /**
     * Constructeur avec attribut du numero du port com, en prenant une vitesse de 4800b/s
     * @param _com spécifie le numero du port com du gps
     * @param _stopbit .octet de stop (1 ou 2);
     */
    public TraitementConnexionGPS(String _com, String _stopbit) {
        super(_com, _stopbit);        
    }

    /**
     * Constructeur avec attribut du numero du port com, et des attributs definissant la trame gps
     * @param _com spécifie le numero du port com du gps
     * @param vitesseComGps vitesse de transmission (speed)
     * @param _stopbit .octet de stop (1 ou 2);
     * */
    public TraitementConnexionGPS(String _com, String vitesseComGps, String _stopbit) {
        super(_com, vitesseComGps, _stopbit);
    }
    
        


    /**
     * Lecture de la position du gps via la reception de trame gps.
     * On recherche la trame " $GPRMC " Et " $GPGSA"
     * 
     */
    public void traitementGps()
    {
        boolean trouve = false;
        boolean validposition = false;
        String texteLu = "";
        String tgps[] = new String[7];
       
        // remise a zero du nombre de satellites
        nombreSatellites=0;
        
        try{
            String chainesRecherchees[] = {"$GPRMC","$GPGSA"};
            // Index 0 holds the RMC sentence and index 1 the GSA sentence, in the order of
            // chainesRecherchees.
            String GpsBuffer[] = ReadBuffer(chainesRecherchees,true);

            int pos = GpsBuffer[0].indexOf("$GPRMC");
            for (int i=0;i<7;i++)
            {
             pos = GpsBuffer[0].indexOf(",");
             tgps[i] = GpsBuffer[0].substring(0,pos);
             GpsBuffer[0] = GpsBuffer[0].substring(pos+1,GpsBuffer[0].length()-1);
            }

             // Without an "A" status the position becomes an empty UnPoint, but the satellite
             // count below is still read.
             if (!tgps[2].equals("A")){
              System.err.println("Mauvaise reception gps");
              position = new UnPoint();
             }else{

              // verification du format numerique
              Double x = Double.valueOf(tgps[3]);
              String longitude = "";
              String latitude = "";

              String sensY = tgps[4];
              if (!sensY.equals("N")){
               if (sensY.equals("S")){
                   longitude = "-";
               }else{
                longitude = "";
               }
              }else{
                longitude = "";
              }
              Double y = Double.valueOf(tgps[5]);

              String sensX = tgps[6];
               if (!sensX.equals("E")){
               if (sensX.equals("W")){
                   latitude = "-";
               }else{
                latitude = "";
               }
              }else{
                latitude = "";
              }

              // Uses the same field layout and sign rules as ConnexionGPS.ReadGps.
              position = (new UnPoint().toDegrees(latitude + tgps[5],longitude + tgps[3]));
            }

             //traitement du nombre de satellites utilises (0 a 12)
                try{
                 String sgps[] = new String[15]; 

                  // An empty GSA string leaves the count at zero.
                  if (!GpsBuffer[1].equals("")){
                  // The first three GSA fields are id, mode and fix type.
                  for (int i=0;i<3;i++)
                  {
                   pos = GpsBuffer[1].indexOf(",");
                   sgps[i] = GpsBuffer[1].substring(0,pos);                   
                   GpsBuffer[1] = GpsBuffer[1].substring(pos+1);
                  }

                   //si la position est disponible (type de fix different de 1)
                   if (!sgps[2].equals("1")){
                     // Fix type 1 means no fix in NMEA 0183. Otherwise the next twelve fields are
                     // satellite ids, and each non-empty one is counted, so the count runs from 0
                     // to 12.
                     for (int i=0;i<12;i++)
                     {
                      pos = GpsBuffer[1].indexOf(",");
                      sgps[i] = GpsBuffer[1].substring(0,pos);
                      if (pos!=0) nombreSatellites++;

                      GpsBuffer[1] = GpsBuffer[1].substring(pos+1);
                     }
                   }

                  }


                }catch (Exception e){
                    // A parse failure here only zeroes the count, and the position already set is
                    // kept.
                    nombreSatellites=0;
                }

        }catch(Exception e){
          // A failure while reading the RMC sentence empties the position. The count is still zero
          // because the satellite block was never reached.
          position = new UnPoint();
        }
    }

    /**
     * Retourne la position recuperer apres lecture des trames gps
     * @return la position lue
     */
    public UnPoint getPosition(){
        return position;
    }
    /**
     * Retourne le nombre de satellites apres lecture des trames gps
     * @return le nombre de satellites
     */
    public int getNombreSatellites(){
        return nombreSatellites;
    }

}
