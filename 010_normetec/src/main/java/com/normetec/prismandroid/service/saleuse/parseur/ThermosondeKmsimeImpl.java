/*
 * Parses one text line starting with "$T" into a DonneesSaleuse by reading four hexadecimal fields
 * and scaling each to one decimal.
 */
package com.normetec.prismandroid.service.saleuse.parseur;

import com.normetec.prismandroid.model.DonneesSaleuse;

class ThermosondeKmsimeImpl implements ISaleuseParser {

	private static final String CODE_DONNEE_ERREUR = "ffff";
	
	@Override
	public DonneesSaleuse parse(final Object ligne) {
		if(ligne == null || !(ligne instanceof String))
			return null;
		String line = (String)ligne;
		if(!line.startsWith("$T"))
			return null;
		// Splits on both ';' and '*', so "$T;4B0;3E8;320;3F2*5A" yields "$T", four data fields and
		// a trailing part; fewer than five parts is rejected.
		String[] parts = line.split(";|\\*");
		if(parts.length < 5)
			return null;
		DonneesSaleuse d = new DonneesSaleuse();
		d.init();
		try{
			int tempSol = getInt(parts[1]);
			// Each field is hex tenths offset by 100: "4B0" is 1200, and 1200/10 - 100 = 20.0.
			d.setTemperatureSol(round(tempSol/10.0f-100f));
			int tempAir = getInt(parts[2]);
			d.setTemperatureAir(round(tempAir/10.0f-100f));
			int humAir = getInt(parts[3]);
			d.setTauxHumidite(round(humAir/10.0f-100f));
			int ptRose = getInt(parts[4]);
			d.setTemperaturePointRose(round(ptRose/10.0f-100f));
		}catch(Exception e){
			e.printStackTrace();
			d.init();
		}
		return d;
	}
	private boolean estEnErreur(final String donnee) {
		return (donnee != null && donnee.compareToIgnoreCase(CODE_DONNEE_ERREUR) == 0);
	}

	private int getInt(final String donnee) throws Exception {
		if(!estEnErreur(donnee)){
			return Integer.parseInt(donnee, 16);
		}
		throw new Exception();
	}
	private float round(final float v) {
		// Scales by 10, rounds and divides back, so 19.96 becomes 20.0.
		double p=Math.pow(10, 1);
		return (float)(Math.round(v*p)/p);
	}
}
