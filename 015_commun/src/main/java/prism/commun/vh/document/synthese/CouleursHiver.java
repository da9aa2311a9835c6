/*
 * Writes a semicolon-separated CSV with a header row and one row per KmCch entry. Each row holds
 * the date, the NR and C1–C4 values for two series, and, for each series, the label of its largest
 * value. Rows go to a temporary file, which replaces the target file once both writers are closed.
 */
package prism.commun.vh.document.synthese;

import au.com.bytecode.opencsv.CSVWriter;

import com.lowagie.text.DocumentException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Vector;

import prism.commun.KmCch;

/**
 * Génère le fichier de synthèse des couleurs hiver.
 */
public class CouleursHiver extends Synthese {

	public void genererSyntheseCsv(String nomFichierCsv, Vector<KmCch> listeKmCch) throws DocumentException, MalformedURLException, IOException {

		try {
			// Writing under a "_tmp" name means the target is only deleted and replaced after all
			// rows are written.
			File f = new File(nomFichierCsv + "_tmp");
			File fFinal = new File(nomFichierCsv);
			FileWriter fw = new FileWriter(f);
			try {
			// The separator is the first char of ";", a semicolon.
			@SuppressWarnings("deprecation")
			CSVWriter writer = new CSVWriter(fw, new String(";").toCharArray()[0]);

			String[] titre = { "Date/Heure", "KM_NR_CCH", "KM_C1_CCH", "KM_C2_CCH", "KM_C3_CCH", "KM_C4_CCH", "MAX_CCH", "KM_NR_CCH_GRT", "KM_C1_CCH_GRT", "KM_C2_CCH_GRT", "KM_C3_CCH_GRT", "KM_C4_CCH_GRT", "MAX_CCH_GRT" };
			// This array is reused for every row; every cell is overwritten before each writeNext,
			// so its initial values are never written.
			String[] entree = { "Date/Heure", "KM_NR_CCH", "KM_C1_CCH", "KM_C2_CCH", "KM_C3_CCH", "KM_C4_CCH", "MAX_CCH", "KM_NR_CCH_GRT", "KM_C1_CCH_GRT", "KM_C2_CCH_GRT", "KM_C3_CCH_GRT", "KM_C4_CCH_GRT", "MAX_CCH_GRT" };
			writer.writeNext(titre);

			for (KmCch kmCch : listeKmCch) {
				entree[0] = kmCch.getDate();
				entree[1] = String.valueOf(kmCch.getKmCchNR());
				int maxKm = kmCch.getKmCchNR();
				entree[6] = "NR";

				entree[2] = String.valueOf(kmCch.getKmCchC1());
				// "<=" gives ties to the later category, e.g. NR=5, C1=5, C2=3 yields "C1".
				if (maxKm <= kmCch.getKmCchC1()) {
					maxKm = kmCch.getKmCchC1();
					entree[6] = "C1";
				}

				entree[3] = String.valueOf(kmCch.getKmCchC2());
				if (maxKm <= kmCch.getKmCchC2()) {
					maxKm = kmCch.getKmCchC2();
					entree[6] = "C2";
				}

				entree[4] = String.valueOf(kmCch.getKmCchC3());
				if (maxKm <= kmCch.getKmCchC3()) {
					maxKm = kmCch.getKmCchC3();
					entree[6] = "C3";
				}

				entree[5] = String.valueOf(kmCch.getKmCchC4());
				if (maxKm <= kmCch.getKmCchC4()) {
					maxKm = kmCch.getKmCchC4();
					entree[6] = "C4";
				}

				entree[7] = String.valueOf(kmCch.getKmCchGrtNR());
				// Resetting maxKm to the Grt NR value makes the second series' maximum independent
				// of the first.
				maxKm = kmCch.getKmCchGrtNR();
				entree[12] = "NR";

				entree[8] = String.valueOf(kmCch.getKmCchGrtC1());
				if (maxKm <= kmCch.getKmCchGrtC1()) {
					maxKm = kmCch.getKmCchGrtC1();
					entree[12] = "C1";
				}

				entree[9] = String.valueOf(kmCch.getKmCchGrtC2());
				if (maxKm <= kmCch.getKmCchGrtC2()) {
					maxKm = kmCch.getKmCchGrtC2();
					entree[12] = "C2";
				}

				entree[10] = String.valueOf(kmCch.getKmCchGrtC3());
				if (maxKm <= kmCch.getKmCchGrtC3()) {
					maxKm = kmCch.getKmCchGrtC3();
					entree[12] = "C3";
				}

				entree[11] = String.valueOf(kmCch.getKmCchGrtC4());
				if (maxKm <= kmCch.getKmCchGrtC4()) {
					maxKm = kmCch.getKmCchGrtC4();
					entree[12] = "C4";
				}

				writer.writeNext(entree);
			}

			writer.close();
			} finally {
				fw.close();
			}

			// Clears the target first because File.renameTo can fail, depending on the platform,
			// when the destination exists.
			if (fFinal.exists())
				fFinal.delete();
			f.renameTo(new File(nomFichierCsv));
		} catch (Exception e) {
			// Any failure is logged, then rethrown wrapped in an IOException.
			log.error(e);
			throw new IOException(e);
		}
	}

}
