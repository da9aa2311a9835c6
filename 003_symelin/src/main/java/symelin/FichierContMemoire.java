/*
 * Keeps a whole contour file as a byte array instead of on disk. Each constructor first builds a
 * header-only image through creerStructure and then passes it to construit, and the boolean form
 * can replace that image with the bytes of a file. ajouterSortie and importerDonnees rebuild the
 * array: they copy the first 52 bytes, write the counts and bounds from the fields, copy the old
 * records and append the new ones. toFile writes the current image to disk.
 */
package symelin;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class FichierContMemoire extends FichierCont
{
	/**
	 * Holds the full file image. Each write replaces it with a new array instead of changing it in
	 * place.
	 */
	private byte stream[];
	
	public FichierContMemoire(String nomCouche) throws ExceptAtlas{
		// The type and name length come from UtilStructure for this layer name, which is also
		// passed as both names to creerStructure.
		creerStructure(nomCouche, nomCouche, UtilStructure.getEntiteType(nomCouche), UtilStructure.getLg(nomCouche));
		construit(new ByteArrayInputStream(stream));
		// nom is assigned last, after construit has run.
		nom = nomCouche;
	}
	
	public FichierContMemoire(String nomfic, boolean chargerFichier) throws ExceptAtlas, IOException
	{
		this(nomfic);
		// With true, the empty image is replaced by the file's bytes and parsed again. With false,
		// the object stays empty.
		if(chargerFichier){
			chargerFichier(nomfic);
		}
	}
	
	public FichierContMemoire(String nomfic, String nomdon, char typ, int lg) throws ExceptAtlas
	{
		creerStructure(nomfic, nomdon, typ, lg);
		construit(new ByteArrayInputStream(stream));
		nom = nomfic;
	}
	
	/**
	 * nomfic is not used. The object is written into stream only, and toFile is what puts it on
	 * disk.
	 */
	public void enregistreFichier(String nomfic)
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		enregistreFichier(output);
		stream = output.toByteArray();
	}



	public void creerStructure(String nomfic, String nomdon, char typ, int lg)
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		creerStructure(output, nomfic, nomdon, typ, lg);
		// The header-only image replaces whatever stream held before.
		stream = output.toByteArray();
	}

	protected void ajouterSortie(String s, int nument, float atemp[], float atemp1[])throws FileNotFoundException, IOException
	{
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(new BufferedOutputStream(output));
			// The first 52 bytes (signature, name, type, name length) are copied unchanged. The
			// counts and bounds are replaced with the current field values, the existing records
			// from byte 76 on are kept, and the new record is appended. The stream must already
			// hold a full 76-byte header. The count is that of the records in the stream, more than
			// nbent when surfaces share a number.
			dataoutputstream.write(stream, 0, 52);
			// ByteBuffer reads big-endian by default, the same order DataOutputStream writes, so
			// the stored count reads correctly; for example, 3 becomes 4.
			dataoutputstream.writeInt(ByteBuffer.wrap(stream).getInt(52) + 1);
			dataoutputstream.writeInt(nbseg);
			dataoutputstream.writeFloat(maxx);
			dataoutputstream.writeFloat(minx);
			dataoutputstream.writeFloat(maxy);
			dataoutputstream.writeFloat(miny);
			// Copies every record byte after the header unchanged, before the new record is
			// appended.
			dataoutputstream.write(stream, 76, stream.length-76);
			for (int k = 0; k < longeur; k++)
			{
				if(k<s.length()) dataoutputstream.writeChar(s.charAt(k));
				else dataoutputstream.writeChar(' ');
			}

			dataoutputstream.writeInt(nument);
			dataoutputstream.writeInt(atemp.length);
			for (int l = 0; l < atemp.length; l++)
			{
				dataoutputstream.writeFloat(atemp[l]);
				dataoutputstream.writeFloat(atemp1[l]);
			}

			// Closing flushes the BufferedOutputStream, and calling toByteArray before it could
			// miss the buffered tail.
			dataoutputstream.close();
			stream = output.toByteArray();
	}
	
	public void toFile(String nomFichier) throws IOException{
		FileOutputStream fos = new FileOutputStream(nomFichier);
		// Writes the bytes exactly as they are held, and opening the FileOutputStream empties any
		// existing file first.
		fos.write(stream, 0, stream.length);
		fos.close();
	}
	
	public void chargerFichier(String nomFichier) throws ExceptAtlas, IOException{
		File f = new File(nomFichier);
		FileInputStream fis = new FileInputStream(f);
		// The array is sized from the file length at this moment.
		stream = new byte[(int) f.length()];
		try {
			fis.read(stream, 0, stream.length);
		} finally {
			fis.close();
		}
		// Parsing starts only after the file is closed, and it works from the new bytes.
		construit(new ByteArrayInputStream(stream));
	}
	
	/**
	 * Follows the same steps as the file version, but the new image is built in a buffer and
	 * stream is replaced only at the end. A failure before that point keeps the old bytes, and
	 * every failure is logged, not thrown.
	 */
	public void importerDonnees(Vector vsource)
	{
		String classe = "FichierCont";
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		DataOutputStream dataoutputstream = new DataOutputStream(new BufferedOutputStream(output));
		try
		{	
			// The copied 52 bytes are harmless if a check below fails, since the buffer is then
			// discarded.
			dataoutputstream.write(stream, 0, 52);
			// Every entry is checked before any field changes, so a mismatched pair leaves the
			// fields and stream untouched.
			for (int i = 0; i < vsource.size(); i++)
			{
				Vector vInter = (Vector) vsource.elementAt(i);
				if (((float[]) vInter.elementAt(0)).length != ((float[]) vInter.elementAt(1)).length)
					throw new ExceptAtlas(classe, "Fonction ajouteEntite", "Parametres incorrects tbx et tby le longueurs diférentes");
			}
			for (int i = 0; i < vsource.size(); i++)
			{
				Vector vInter = (Vector) vsource.elementAt(i);
					
				float atemp[] = (float[]) vInter.elementAt(0);
				float atemp1[] = (float[]) vInter.elementAt(1);
				String s = (String) vInter.elementAt(2);
				// nbseg becomes the largest point count, and the bounds widen as each entity's
				// points are scanned.
				nbent++;
				if (nbseg < atemp.length)
					nbseg = atemp.length;
				for (int j = 0; j < atemp.length; j++)
				{
					if (atemp[j] > maxx)
						maxx = atemp[j];
					if (atemp[j] < minx)
						minx = atemp[j];
					if (atemp1[j] > maxy)
						maxy = atemp1[j];
					if (atemp1[j] < miny)
						miny = atemp1[j];
				}
	
				// tabent grows by one per entity, and each new entity takes its index in vsource
				// as its number.
				EntGeo aentgeo[] = new EntGeo[nbent];
				System.arraycopy(tabent, 0, aentgeo, 0, tabent.length);
				
				switch (type)
				{
					case 0x6c: // 'l'
						aentgeo[nbent - 1] = new EntGeoL(s, i, atemp, atemp1, atemp.length);
						break;
	
					case 0x73: // 's'
						aentgeo[nbent - 1] = new EntGeoS(s, i, atemp, atemp1, atemp.length);
						break;
						
					case 0x70: // 'p'
						aentgeo[nbent - 1] = new EntGeoP(s, i, atemp[0], atemp1[0]);
						break;
				}
				tabent = new EntGeo[nbent];
				System.arraycopy(aentgeo, 0, tabent, 0, tabent.length);
			}
			
			// en-tête mis à jour une seule fois après l'ajout de toutes les entités
			dataoutputstream.writeInt(ByteBuffer.wrap(stream).getInt(52) + vsource.size());
			dataoutputstream.writeInt(nbseg);
			dataoutputstream.writeFloat(maxx);
			dataoutputstream.writeFloat(minx);
			dataoutputstream.writeFloat(maxy);
			dataoutputstream.writeFloat(miny);
			// The old records are copied before the new ones, which are written with the batch
			// index as their number.
			dataoutputstream.write(stream, 76, stream.length-76);
			for (int deb = 0; deb < vsource.size(); deb++)
			{
				Vector vInter = (Vector) vsource.elementAt(deb);
				float atemp[] = (float[]) vInter.elementAt(0);
				float atemp1[] = (float[]) vInter.elementAt(1);
				String s = (String) vInter.elementAt(2);
				for (int k = 0; k < longeur; k++)
				{
					if(k<s.length()) dataoutputstream.writeChar(s.charAt(k));
					else dataoutputstream.writeChar(' ');
				}
				dataoutputstream.writeInt(deb);
				dataoutputstream.writeInt(atemp.length);
				for (int l = 0; l < atemp.length; l++)
				{
					dataoutputstream.writeFloat(atemp[l]);
					dataoutputstream.writeFloat(atemp1[l]);
				}
			}
			// Closing flushes the buffered writer, so toByteArray sees every byte.
			dataoutputstream.close();
			stream = output.toByteArray();
		}
		catch (EOFException e)
		{logger.error(classe + " Fonction ajouteEntite - Format fichier -> Fichier " + nomfichier + " : fin de fichier anormale");}
		catch (IOException ioe)
		{logger.error(classe + " Fonction ajouteEntite - Erreur Ouverture/Lecture -> Fichier " + nomfichier + " : ", ioe);}
		catch (NumberFormatException nfe)
		{logger.error(classe + " Fonction ajouteEntite - Format des données -> Fichier " + nomfichier + " : ", nfe);}
		catch (ExceptAtlas ea)
		{logger.error(ea.getClasse() + " - " + ea.getType() + " -> " + ea.getDetail());}
		catch (Exception ex)
		{logger.error(classe + " Autre Exception dans ajouteEntite : ", ex);}
		return;
	}
	
}
