/*
 * Writes contour data to a file on disk, for subclasses that read it and save it themselves.
 * creerStructure opens the file for writing and passes the stream to the stream form of
 * creerStructure. ajouterSortie and importerDonnees then rewrite the 24-byte block of counts and
 * bounds in place and append records at the end of the file. Both read the record count already
 * stored at byte 52, so the file must hold a full header before either is called. The fields
 * nbent, nbseg, the four bounds and tabent are the state these writes copy into the header.
 */
package symelin;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

public abstract class FichierContFichier extends FichierCont
{
	
	
	/**
	 * Subclasses decide how the whole contour is saved under the given name.
	 */
	public abstract void enregistreFichier(String nomfic);
	
	public void creerStructure(String nomfichier, String nomcont, char typ, int lg)
	{
		try
		{
			// Opening a FileOutputStream empties an existing file, so its records are gone before
			// the header is written. If the file can't be opened, the error is only logged and
			// nothing is written.
			creerStructure(new FileOutputStream(nomfichier), nomfichier, nomcont, typ, lg);
		}
		catch (FileNotFoundException e)
		{
			logger.error(e);
		}
	}

	protected void ajouterSortie(String s, int i, float atemp[], float atemp1[])throws FileNotFoundException, IOException
	{
			RandomAccessFile raf = new RandomAccessFile(nomfichier, "rw");
			// Offset 52 comes after the signature, the 15-character name, the type and the name
			// length (16 + 30 + 2 + 4 bytes). The counts and bounds fill bytes 52 to 75. The count
			// is that of the records in the file, more than nbent when surfaces share a number.
			raf.seek(52);
			int nbEnreg = raf.readInt() + 1;
			raf.seek(52);
			raf.writeInt(nbEnreg);
			raf.writeInt(nbseg);
			raf.writeFloat(maxx);
			raf.writeFloat(minx);
			raf.writeFloat(maxy);
			raf.writeFloat(miny);
			// Records go after the last existing byte and never over one, so the stored count and
			// the file contents grow together.
			raf.seek(raf.length());
			
			// The name always takes exactly longeur chars of 2 bytes each: shorter names are
			// padded with spaces and longer ones are cut. For example, longeur 4 and "ab" write a,
			// b, space, space.
			for (int k = 0; k < longeur; k++)
			{
				if(k<s.length()) raf.writeChar(s.charAt(k));
				else raf.writeChar(' ');
			}

			// The record number comes next, then the point count, then the x,y pairs at 8 bytes
			// per point, so atemp1 must be at least as long as atemp.
			raf.writeInt(i);
			raf.writeInt(atemp.length);
			for (int l = 0; l < atemp.length; l++)
			{
				raf.writeFloat(atemp[l]);
				raf.writeFloat(atemp1[l]);
			}

			raf.close();
	}
	
	/**
	 * Each vsource entry is a Vector of an x array, a y array and a name. Every failure is logged
	 * and not thrown, so the method returns normally either way.
	 */
	public void importerDonnees(Vector vsource)
	{
		String classe = "FichierCont";
		RandomAccessFile raf = null;

		try
		{
			raf = new RandomAccessFile(nomfichier, "rw");
			// Every entry is checked before any field changes, so one mismatched pair leaves the
			// object and the file as they were.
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
				// The fields grow as each entity is added: nbseg becomes the largest point count,
				// and the bounds widen. For example, maxx 10 and a new x of 12 give maxx 12.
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
	
				// tabent grows by one for each entity, through a copy into a longer array. The
				// entity number is its index in vsource (0, 1, ...), not a continuation of earlier
				// numbers.
				EntGeo aentgeo[] = new EntGeo[nbent];
				System.arraycopy(tabent, 0, aentgeo, 0, tabent.length);
				
				// Only 'l', 's' and 'p' fill the new slot, and a point keeps only its first
				// coordinate pair.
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
			
			// The header is written once, after every entity has passed the checks, and holds the
			// totals for the whole batch. The count is that of the records in the file.
			raf.seek(52);
			// For example, a file that counted 3 records and a batch of 2 gives 5.
			int nbEnreg = raf.readInt() + vsource.size();
			raf.seek(52);
			raf.writeInt(nbEnreg);
			raf.writeInt(nbseg);
			raf.writeFloat(maxx);
			raf.writeFloat(minx);
			raf.writeFloat(maxy);
			raf.writeFloat(miny);
			raf.seek(raf.length());
			for (int deb = 0; deb < vsource.size(); deb++)
			{
				Vector vInter = (Vector) vsource.elementAt(deb);
				float atemp[] = (float[]) vInter.elementAt(0);
				float atemp1[] = (float[]) vInter.elementAt(1);
				String s = (String) vInter.elementAt(2);
				for (int k = 0; k < longeur; k++)
				{
					if(k<s.length()) raf.writeChar(s.charAt(k));
					else raf.writeChar(' ');
				}
				// The number written is again the batch index, so it matches the number given to
				// the in-memory entity.
				raf.writeInt(deb);
				raf.writeInt(atemp.length);
				for (int l = 0; l < atemp.length; l++)
				{
					raf.writeFloat(atemp[l]);
					raf.writeFloat(atemp1[l]);
				}
			}
			raf.close();
		}
		catch (EOFException e)
		{logger.error(classe + " Fonction ajouteEntite - Format fichier -> Fichier " + nomfichier + " : fin de fichier anormale");}
		catch (IOException ioe)
		{logger.error(classe + " Fonction ajouteEntite - Erreur Ouverture/Lecture -> Fichier " + nomfichier + " : ", ioe);}
		catch (NumberFormatException nfe)
		{logger.error(classe + " Fonction ajouteEntite - Format des données -> Fichier " + nomfichier + " : " + nfe.toString());}
		catch (ExceptAtlas ea)
		{logger.error(ea.getClasse() + " - " + ea.getType() + " -> " + ea.getDetail());}
		catch (Exception ex)
		{logger.error(classe + " Autre Exception dans ajouteEntite : ", ex);}
		finally
		{
			// Closes the file when an error skipped the explicit close above.
			if (raf != null)
			{
				try
				{
					raf.close();
				}
				catch (IOException ioe)
				{logger.error(classe + " Fonction ajouteEntite - Erreur Fermeture -> Fichier " + nomfichier + " : ", ioe);}
			}
		}
		return;
	}
}
