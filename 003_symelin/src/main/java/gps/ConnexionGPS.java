package gps;

import commun.UnPoint;

import gps.connexion.ConnexionSerie;

/*
 * Classe d'etablissement d'une connexion sur un gps
 * Heritage de la classe de traitement des ports serie, découpage des trames gps
 */
public class ConnexionGPS extends ConnexionSerie {
    
    
    /** Constructeur de la classe connexionGps
     */
    public ConnexionGPS(){
        super(1);
    }
    
    /**Constructeur avec attribut du numero du port com, en prenant une vitesse de 4800b/s et un byte de stop = 1
     * @param com spécifie le numero du port com du gps
     */
    public ConnexionGPS(String com) {
        // Builds the port name from the number, so "3" gives "COM3". 4800 baud is the standard
        // NMEA 0183 rate.
        super("COM"+com, 4800, 8, 0, 1);
    }
    
    /**Constructeur avec attribut du numero du port com, en prenant une vitesse de 4800b/s
     * @param com spécifie le numero du port com du gps
     * @param stopbit .octet de stop (1 ou 2);
     */
    public ConnexionGPS(String com, String stopbit) {
        // A non-numeric stop bit string makes the constructor throw NumberFormatException.
        super("COM"+com, 4800, 8, 0, Integer.parseInt(stopbit));        
    }
    
    /**Constructeur avec attribut du numero du port com, et des attributs definissant la trame gps
     * @param com spécifie le numero du port com du gps
     * @param vitesseComGps : vitesse de transmission (speed)     
     * @param _stopbit .octet de stop (1 ou 2);
     * */
    public ConnexionGPS(String com, String vitesseComGps, String _stopbit) {
        super("COM"+com, Integer.parseInt(vitesseComGps), 8, 0, Integer.parseInt(_stopbit));
    }
    
    
    /**
     * Defini si la trame gprmc revu du gps est valide ou non
     * @param gprmcdata : chaine de la trame gps recue
     * @return si la trame recue est valide
     */
    protected boolean isActualPosition(String gprmcdata) {
        // Reads a fixed offset into the sentence, which assumes fixed-width fields before the
        // status character. A string shorter than 19 characters throws
        // StringIndexOutOfBoundsException.
        if (gprmcdata.charAt(18)=='A') return true;
       
        return false;
    }
    /**
     * Defini si la trame gpgga revu du gps est valide ou non
     * @param gpggadata chaine de la trame gps recue
     * @return si la trame recue est valide
     */
    protected boolean isValidPosition(String gpggadata) {
        // Same fixed-offset rule, so a string of 43 characters or fewer throws.
        if (gpggadata.charAt(43)=='0') return false;
       
        return true;
    }
    
    /**
     * permet de savoir si le port com renseigné en parametre correspond au connexion du gps
     * @return si le port com renseigne est reliee au gps
     */
    public boolean isComGps() {
        String GpsBuffer = ReadBuffer("$GPRMC",false);
        
        // Any non-empty text from ReadBuffer counts as a GPS on this port.
        if (GpsBuffer.equals("")) return false; else return true;
        
    }
    
    /**
     * Lecture de la position du gps via la reception de trame gps.
     * On recherche la trame " $GPRMC"
     * @return le point gps recuperer
     */
    public UnPoint ReadGps()
    {
        boolean trouve = false;
        boolean validposition = false;
        String texteLu = "";
        String tgps[] = new String[7];
        
        
        
                try
                {
                    String GpsBuffer = ReadBuffer("$GPRMC",true);
                    
                    int pos = GpsBuffer.indexOf("$GPRMC");
                    // Splits out the first seven comma-separated RMC fields: id, time, status,
                    // latitude, N/S, longitude and E/W.
                    for (int i=0;i<7;i++)
                    {
                     pos = GpsBuffer.indexOf(",");
                     tgps[i] = GpsBuffer.substring(0,pos);
                     GpsBuffer = GpsBuffer.substring(pos+1,GpsBuffer.length()-1);
                    }
                    
                     // Status "A" means a valid fix. Anything else returns an empty UnPoint.
                     if (!tgps[2].equals("A")){
                     System.err.println("Mauvaise reception gps");
                     return new UnPoint();
                    }
                    
                    // verification du format numerique
                    Double x = Double.valueOf(tgps[3]);
                    String longitude = "";
                    String latitude = "";
                    
                    // The sign from N/S goes on tgps[3] and the sign from E/W goes on tgps[5].
                    // Only "S" and "W" give "-", and any other letter leaves the value positive.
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
                    // Parsed only so that a non-numeric field throws NumberFormatException. The
                    // value itself is not used.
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
                    
                    // The E/W-signed tgps[5] is passed first and the N/S-signed tgps[3] second.
                    return (new UnPoint().toDegrees(latitude + tgps[5],longitude + tgps[3]));
                    
                }catch(Exception e){
                  // Any failure, such as a missing comma or a bad number, returns an empty UnPoint
                  // instead of throwing.
                  System.err.println("Erreur reception gps : "+e.getMessage());    
        
                  return new UnPoint();
                }
        
               
    }
    
    
    
}
