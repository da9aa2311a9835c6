package gls.gps.module;

/**
 * This is the constant interface for GPS DOP.
 */
public interface ConstantesGps {
	//constantes déterminant que le receveur GPS récupère des données fiables
	public static final float PDOP_ASSEZ_FIABLE = 3.6f;
	public static final float HDOP_ASSEZ_FIABLE = 2.6f;
	public static final float VDOP_ASSEZ_FIABLE = 3.2f;
	/**
	 * Each strict threshold is exactly half its ASSEZ_FIABLE counterpart, for example 3.6 and 1.8
	 * for PDOP.
	 */
	public static final float PDOP_FIABLE = 1.8f;
	public static final float HDOP_FIABLE = 1.3f;
	public static final float VDOP_FIABLE = 1.6f;
}
