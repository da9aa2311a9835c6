/*
 * Maps a probe name to its line parser and answers which kind of probe a name denotes. Names are
 * matched by exact, case-sensitive equality with the public constants.
 */
package com.normetec.prismandroid.service.saleuse.parseur;

public class ThermosondeParserFactory {

	private ThermosondeParserFactory(){
	}
	
	public static final String THERMOSONDE_TEST = "Test";
	public static final String THERMOSONDE_KMTECH="KMTECH";
	public static final String THERMOSONDE_KMSIME="KM SIME";
	public static final String THERMOSONDE_KMSIME_LE="KM SIME Low Energy";
	public static final String THERMOSONDE_TECONER="TECONER";
	public static final String THERMOSONDE_VAISALA="VAISALA";

	
	/**
	 * The order here differs from the declaration order above; getSuportedSaleuses returns this
	 * same array, so a caller that writes into it changes it for everyone.
	 */
	private static final String[] SALEUSES_SUPPORTEES={THERMOSONDE_KMTECH,THERMOSONDE_KMSIME,
		THERMOSONDE_KMSIME_LE,THERMOSONDE_TECONER,THERMOSONDE_TEST,THERMOSONDE_VAISALA};
	
	public static String[] getSuportedSaleuses(){
		return SALEUSES_SUPPORTEES;
	}
	

	/**
	 * Test returns null and KM SIME Low Energy gets the KM SIME parser, while plain KM SIME,
	 * KMTECH, null and any unknown name all fall through to the KMTECH parser.
	 */
	public static ISaleuseParser parserForThermosonde(final String sonde){
		if (THERMOSONDE_TEST.equals(sonde) ){
			return null;
		}
		else if (THERMOSONDE_TECONER.equals(sonde) ){
			return new ThermosondeTeconerImpl();
		}
		else if (THERMOSONDE_VAISALA.equals(sonde) ){
			return new ThermosondeVaisalaImpl();
		}
		else if (THERMOSONDE_KMSIME_LE.equals(sonde)) {
			return new ThermosondeKmsimeImpl();
		}
		else if (THERMOSONDE_KMTECH.equals(sonde) ||THERMOSONDE_KMSIME.equals(sonde) ){
			return new ThermosondeKmtechImpl();
		}else{
			return new ThermosondeKmtechImpl();
		}
	}
	
	/**
	 * True for every name except TECONER and Test, including null, empty and unknown names.
	 */
	public static boolean estSondeBluetooth(final  String sonde){
		return (!estTeconer( sonde)) && (!estSondeDeTest( sonde));
	}
	
	/**
	 * Only null or the empty string count; a blank name such as " " does not.
	 */
	public static boolean aucuneSondeSelectionnee(final  String sonde){
		return (sonde == null || sonde.equals(""));
	}
	
	public static boolean estSondeDeTest(final String sonde){
		return sonde != null && sonde.equals(THERMOSONDE_TEST);
	}

	public static boolean estTeconer(final String sonde){
		return sonde != null && sonde.equals(THERMOSONDE_TECONER);
	}

	public static boolean estVaisala(final String sonde){
		return sonde != null && sonde.equals(THERMOSONDE_VAISALA);
	}

	public static boolean estKmSimeLE(final String sonde){
		return sonde != null && sonde.equals(THERMOSONDE_KMSIME_LE);
	}
	
	public static boolean estKmSimOuKmTech(final String sonde){
		return sonde != null && (sonde.equals(THERMOSONDE_KMSIME) || sonde.equals(THERMOSONDE_KMTECH)) ;
	}
}
