package gls.gps.module;

/**
 * 
 * This class is a representation of a GPS data.
 * It's also implement the ConstantesGps interface.
 * 
 * @see gls.gps.module.ConstantesGps
 */
public class DonneeGps implements ConstantesGps {

	/**
	 * Shared mutable default for the four-argument constructor; changing it affects every instance
	 * built afterwards.
	 */
	public static boolean VERIFIER_VALIDITE_RMC = true;
	
	private int _date;
	private int _heure;
	private double _latitude;
	private double _longitude;
	private float _altitude;
	private float _vitesse;
	private float _direction;
	private int _modeEgnos;
	private int _nbSatellite;
	int _nbUsedSatellite;
	private float _hdop;
	private float _vdop;
	private float _pdop;
	private boolean _validiteRmc;
	private int _numeroStationEgnos;

	private int nbPrecedenteValide;
	
	/**
	 * Constructor of DonneeGps,
	 * no datas. 
	 */
	public DonneeGps() {
		
	}

	/**
	 * Convert a position in minutes in a position in degrees.
	 * @param position a position in minutes
	 * @return the same position in degrees
	 *  
	 */
	private double MintoDegree(double position) {
		double partieDecimale;
		// The input is ddmm.mmmm already divided by 100, so the fraction holds minutes/100. For
		// example 4807.038 / 100 = 48.07038 gives 48 + 0.07038 * 100 / 60 = 48.1173 degrees.
		partieDecimale = position - ((int) position);
		// unité = partie decimale * 100/60
		partieDecimale = 100.0 * partieDecimale / 60.0;
		// position = (int) position + (partieDecimale*100/60)
		return ((int) position + partieDecimale);
	}
	
	public DonneeGps(String gga, String rmc, String gsa,int nbValide){
		this(gga, rmc, gsa, nbValide, VERIFIER_VALIDITE_RMC);						   
	}
	
	public DonneeGps(String gga, String rmc, String gsa,int nbValide, boolean verifierValiditeRmc) {
		TrameNMEA Tgga = new TrameNMEA();
		Tgga.setString(gga);
		TrameNMEA Trmc = new TrameNMEA();
		Trmc.setString(rmc);
		TrameNMEA Tgsa = new TrameNMEA();
		Tgsa.setString(gsa);
		
		nbPrecedenteValide = nbValide;

		// getNextValue consumes fields strictly in order, so every skipped read must stay to keep
		// later fields aligned. An unparseable value becomes 0.
		if (Tgga.getType().startsWith("$GPGGA") && Tgga.isValide()) {
			try {
				// Parsed as float and truncated, so 123519.00 gives 123519 and fractions of a
				// second are lost.
				_heure = (int) Float.parseFloat(Tgga.getNextValue());
			} catch (NumberFormatException e) {
				_heure = 0;
			}
			try {
				_latitude = MintoDegree(Double.parseDouble(Tgga.getNextValue())/100);
			} catch (NumberFormatException e) {
				_latitude = 0;
			}
			if (Tgga.getNextValue().startsWith("S"))
				_latitude = -_latitude;
			
			try {
				_longitude = MintoDegree(Double
						.parseDouble(Tgga.getNextValue())/100);
			} catch (NumberFormatException e) {
				_longitude = 0;
			}
			
			if (Tgga.getNextValue().startsWith("W"))
				_longitude = -_longitude;
			
			try {
				_modeEgnos = Integer.parseInt(Tgga.getNextValue());
			} catch (NumberFormatException e) {
				_modeEgnos = 0;
			}
			
			try {
				_nbSatellite = Integer.parseInt(Tgga.getNextValue());
			} catch (NumberFormatException e) {
				_nbSatellite = 0;
			}

			// Skips the field between the satellite count and the altitude.
			Tgga.getNextValue();
			try {
				_altitude = Float.parseFloat(Tgga.getNextValue());
			} catch (NumberFormatException e) {
				_altitude = 0;
			}
			Tgga.getNextValue();
			Tgga.getNextValue();
			Tgga.getNextValue();
			Tgga.getNextValue();
			// The station number is read only when the fix mode is 2; otherwise it stays 0.
			if (egnosActif()) {
				try {
					_numeroStationEgnos = Integer.parseInt(Tgga.getNextValue());
				} catch(NumberFormatException e){
					_numeroStationEgnos = 0;
				}
			}
		}

		// Unlike GGA, the RMC sentence is not checked with isValide; only a status field starting
		// with "A" marks it valid.
		if (Trmc.getType().startsWith("$GPRMC")) {
			Trmc.getNextValue();
			_validiteRmc = Trmc.getNextValue().startsWith("A");

			// With checking on and a status other than "A", speed, heading and date stay 0.
			if (verifierValiditeRmc && !_validiteRmc)
			{
				_validiteRmc = false;
			}
			else
			{
				// Skips latitude, its hemisphere, longitude and its hemisphere.
				Trmc.getNextValue();
				Trmc.getNextValue();
				Trmc.getNextValue();
				Trmc.getNextValue();
				
				try {
					_vitesse = Float.parseFloat(Trmc.getNextValue());
				} catch (NumberFormatException e) {
					_vitesse = 0;
				}
				try {
					_direction = Float.parseFloat(Trmc.getNextValue());
				} catch (NumberFormatException e) {
					_direction = 0;
				}
				try {
					// Parsed as int, so a leading zero is dropped and the value may have only five
					// digits.
					_date = Integer.parseInt(Trmc.getNextValue());
				} catch (NumberFormatException e) {
					_date = 0;
				}
			}
		}

		// Without a GSA sentence the DOPs take the receiver's "no value" 99.99, so they are not reliable.
		_pdop = _hdop = _vdop = 99.99f;
		if (Tgsa.getType().startsWith("$GPGSA")) {
			Tgsa.getNextValue();
			Tgsa.getNextValue();
			_nbUsedSatellite = 0;
			// Twelve satellite id slots follow, and each non-empty one counts as used.
			for (int i = 2; i < 14; i++) {
				if (Tgsa.getNextValue().length() > 0)
					_nbUsedSatellite++;
			}
			// One unparseable DOP sets all three back to 99.99.
			try {
				_pdop = Float.parseFloat(Tgsa.getNextValue());
				_hdop = Float.parseFloat(Tgsa.getNextValue());
				_vdop = Float.parseFloat(Tgsa.getNextValue());
			} catch (NumberFormatException e) {
				_pdop = _hdop = _vdop = 99.99f;
			}
		}

	}
	
	public void setAltitude(int altitude){
		_altitude = altitude;
	}
	
	/**
	 * Stored as given and later multiplied in getVitesse, so the argument is taken as knots.
	 */
	public void setVitesse(int vitesse){
		_vitesse = vitesse;
	}
	
	public int getDate() {
		return _date;
	}

	public int getHeure() {
		return _heure;
	}

	public double getLatitude() {
		return _latitude;
	}

	public double getLongitude() {
		return _longitude;
	}
	
	public float getAltitude() {
		return _altitude;
	}

	public float getVitesse() {
		// Knots to km/h, so 10 knots gives 18.52.
		return _vitesse * 1.852f;
	}

	public float getDirection() {
		return _direction;
	}

	/**
	 * Return true if data are very reliable.
	 * @return boolean
	 */
	public boolean isTresFiable(){
		// Also needs more than 3 previous valid readings, as counted by the caller.
		if(isFiable() && this.nbPrecedenteValide > 3)
				return true;
		
		return false;
	}
	
	/**
	 * Return true if data are quit reliable.
	 * @return boolean
	 */
	public boolean isAssezFiable(){
		// The comparisons are strict.
		if(	_hdop < HDOP_ASSEZ_FIABLE && _vdop < VDOP_ASSEZ_FIABLE && _pdop < PDOP_ASSEZ_FIABLE)	
			return true;
			
		return false;		
	}

	/**
	 * Return true if data are reliable.
	 * @return boolean
	 */
	public boolean isFiable() {
		// Also requires EGNOS mode 2.
		if (_hdop < HDOP_FIABLE && _vdop < VDOP_FIABLE && _pdop < PDOP_FIABLE && egnosActif()) 
			return true;
		
		return false;
	}

	
	/**
	 * Return true if Egnos is actif.
	 * @return boolean
	 */
	public boolean egnosActif() {
		boolean actif;
		if (_modeEgnos == 2)
			actif = true;
		else
			actif = false;

		return actif;
	}

	/**
	 * Return true if Gps is actif.
	 * @return boolean
	 */
	public boolean gpsActif() {
		boolean actif;
		// Any mode above 0 counts as an active fix.
		if (_modeEgnos > 0)
			actif = true;
		else
			actif = false;

		return actif;
	}

	/**
	 * Return the number of view satellite.
	 * @return an int of satellite's number
	 */
	public int getNbSatellite() {
		
		return _nbSatellite;
	}

	/**
	 * Return the number of utility satellite.
	 * @return an int of satellite's number
	 */
	public int getUsedSatellite() {
		
		return _nbUsedSatellite;
	}

	/**
	 * Return the number of Egnos station.
	 * @return an int of station's number
	 */
	public int getNumStationEgnos() {
		
		return _numeroStationEgnos;
	}

	public float getHdop() {
		return _hdop;
	}

	public float getVdop() {
		return _vdop;
	}

	public float getPdop() {
		return _pdop;
	}
	
	/**
	 * Return a String representation of DonneeGps's instance.
	 * @return String
	 */
	public String toString(){
		String ret = "============ Donnée NMEA ===============\n";
		ret += "~~~~~DATE : " + getDate()+"~~~~~\n";
		ret +="latitude : " + getLatitude() + "\n";
		ret +="longitude : " + getLongitude() + "\n";
		ret +="altitude : " + getAltitude() + "\n";
		ret +="Vitesse : " + getVitesse() + "km/h\n";
		if(this.egnosActif()){
			ret += "Egnos est : ACTIF\n";
			ret += "numero de la station EGNOS : " + this.getNumStationEgnos() + "\n";
		}
		else{
			ret += "Egnos est : INACTIF\n";
		}
		ret += getNbSatellite()+" satellite(s) en vue\n";
		ret += "HDOP : " + getHdop() + "; VDOP : " + getVdop() + "; PDOP : " + getPdop() + "\n";
		return ret;
	}

	/**
	 * Return the validity of Rmc sentence.
	 * @return boolean
	 */
	public boolean isRmcValide() {
		return _validiteRmc;
	}
}
