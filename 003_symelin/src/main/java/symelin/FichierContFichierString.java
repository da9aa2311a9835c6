/*
 * Loads a contour file from disk into the shared fields and entity table, and saves it back
 * through the stream writer. Each reading constructor checks the 8-char signature, reads the
 * 76-byte header and checks its counts against the file size. It then reads nbent records, each
 * made of a name, a number, a point count and the points. Lines and points become one entity per
 * record, while surfaces can be merged by number, after which nbent and tabent hold the merged
 * count rather than the header's. The two reading constructors differ only in how the path is
 * built.
 */
package symelin;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FichierContFichierString extends FichierContFichier
{
	/**
	 * Leaves every field at its default value, and nothing is read.
	 */
	public FichierContFichierString() throws ExceptAtlas
	{
	}
	
	public FichierContFichierString(String nomfic) throws ExceptAtlas
	{
		// nomfichier is set first so that every error message, and any later append by
		// ajouterSortie, uses this path.
		nomfichier = nomfic;
		DataInputStream dis = null;
		File f = new File(nomfichier);
		String classe = "FichierCont";
		int lg = 0;
		char ct[] = new char[15];
		try
		{
			
			if (!f.exists())
				throw new ExceptAtlas(classe, "Recherche fichier", "Le fichier " + nomfichier + " de votre projet n'existe pas");
			
			// Uses a 50000-byte buffer. All values are read big-endian, the order in which
			// DataOutputStream and RandomAccessFile write them.
			dis = new DataInputStream(new BufferedInputStream(new FileInputStream(nomfichier),50000));
			
			int i;
			for (i = 0; i < 8; i++){ct[i] = dis.readChar();}
			if (((String.copyValueOf(ct, 0, 8)).compareTo("atlasctr")) != 0)
				throw new ExceptAtlas(classe, "Format fichier", "le fichier " + nomfichier + " de votre projet n'est pas de type contour");
			// lg ends at the last non-space char, so trailing padding is dropped. Because lg
			// starts at 0, a name made only of spaces keeps its first char.
			for (int j = 0; j < 15; j++)
			{
				ct[j] = dis.readChar();
				if (ct[j] != 0x20)// 0x20 est un espace
					lg = j;
			}
			nom = String.copyValueOf(ct, 0, lg + 1);
			// The fields follow the on-disk order: the type char, the entity name length, the
			// record count, the largest point count, then maxx, minx, maxy and miny.
			type = dis.readChar();
			longeur = dis.readInt();
			nbent = dis.readInt();
			nbseg = dis.readInt();
			maxx = dis.readFloat();
			minx = dis.readFloat();
			maxy = dis.readFloat();
			miny = dis.readFloat();
			// The counts are checked before any array is sized from them, so a damaged header
			// fails here rather than allocating too much.
			verifierEnTete(classe, f.length());
			tabent = new EntGeo[nbent];
			EntGeo entTmp[] = new EntGeo[nbent];
			int iTmp =0;

			// The two buffers are sized once to nbseg and refilled for every record.
			float tbx[] = new float[nbseg];
			float tby[] = new float[nbseg];
			ct = new char[longeur];
			for (int e = 0; e < nbent; e++)
			{
				// lgEnt starts at -1, so an entity name made only of spaces becomes an empty
				// string.
				int lgEnt = -1;
				for (int c = 0; c < longeur; c++)
				{
					ct[c] = dis.readChar();
					if (ct[c] != 0x20) lgEnt = c;
				}
				String nomEnt = String.copyValueOf(ct, 0, lgEnt + 1);				
				int num = dis.readInt();
				int iTmp1 = dis.readInt();
				// A record may not hold more points than nbseg, the size of the buffers.
				verifierNbSegments(classe, iTmp1);
				for (int q = 0; q < iTmp1; q++)
				{
					tbx[q] = dis.readFloat();
					tby[q] = dis.readFloat();
				}

				switch (type)
				{
					case 0x6c: // 'l'
						tabent[e] = new EntGeoL(nomEnt, num, tbx, tby, iTmp1);
						break;
					case 0x70: // 'p'
						// A point record keeps only its first coordinate pair.
						tabent[e] = new EntGeoP(nomEnt, num, tbx[0], tby[0]);
						break;
					case 0x73: // 's'
						// When DESSIN_FACON_SERPE is false, a surface whose number
						// getEntitesNumeros already finds in entTmp is added as a shape to the
						// first match (ents[0]). Otherwise each record stays a separate surface in
						// entTmp.
						if (!ConfigurationSymelin.DESSIN_FACON_SERPE)
						{
							EntGeo[] ents = getEntitesNumeros(entTmp, num);
							if(ents.length==0)
							{
								entTmp[iTmp++] = new EntGeoS(nomEnt, num, tbx, tby, iTmp1);
							}
							else
							{
								((EntGeoS)ents[0]).addShape(new EntGeoS(nomEnt, num, tbx, tby, iTmp1));
							}
							
						}
						else
						{
							entTmp[iTmp++] = new EntGeoS(nomEnt, num, tbx, tby, iTmp1);
						}
						break;
					// Any type other than 'l', 'p' or 's' stops the load with an ExceptAtlas.
					default:
						throw new ExceptAtlas(classe, "Format des données", "Le type du contour du fichier " + nomfichier + " est incorect");
				}
			}
			dis.close();
			// For example, 5 surface records numbered 1, 1, 2, 3, 3 with grouping on leave nbent
			// at 3, while the header still counts 5.
			if(type=='s')
			{//on ne garde que les entités regroupées
				nbent=iTmp;
				tabent= new EntGeo[nbent];
				for(int j=0;j<iTmp;j++)
				{
					tabent[j]= entTmp[j];
				}
			}
		}
		catch (EOFException e)
		{throw new ExceptAtlas(classe, "Format fichier", "Fichier " + nomfichier + " : fin de fichier anormale");}
		catch (IOException ioe)
		{throw new ExceptAtlas(classe, "Erreur Ouverture/Lecture", "Fichier " + nomfichier + " : " + ioe.toString());}
		catch (NumberFormatException nfe)
		{throw new ExceptAtlas(classe, "Format des données", "Fichier " + nomfichier + " : " + nfe.toString());}
		catch (ExceptAtlas ea)
		{throw ea;}
		finally
		{
			// Closes the stream when an error skipped the explicit close above.
			if (dis != null)
			{
				try {dis.close();} catch (IOException ioe) {logger.error(ioe);}
			}
		}
		return;
	}

	/**
	 * Reads in the same steps as the one-argument constructor, with the path joined from a folder
	 * and a file name by '/'.
	 */
	public FichierContFichierString(String chemin, String nomfic) throws ExceptAtlas
	{
		nomfichier = chemin+"/"+nomfic;
		// The file is opened under chemin, and nomfichier keeps the full path so that later
		// writes reach the same file.
		DataInputStream dis = null;
		File f = new File(nomfichier);
		String classe = "FichierCont";
		int lg = 0;
		char ct[] = new char[15];
		try
		{
			if (!f.exists())
				throw new ExceptAtlas(classe, "Recherche fichier", "Le fichier " + nomfichier + " de votre projet n'existe pas");

			dis = new DataInputStream(new BufferedInputStream(new FileInputStream(nomfichier),50000));

			int i;
			for (i = 0; i < 8; i++) {ct[i] = dis.readChar();}

			if (((String.copyValueOf(ct, 0, 8)).compareTo("atlasctr")) != 0)
				throw new ExceptAtlas(classe, "Format fichier", "le fichier " + nomfichier + " de votre projet n'est pas de type contour");

			for (int j = 0; j < 15; j++)
			{
				ct[j] = dis.readChar();
				if (ct[j] != 0x20)// 0x20 est un espace
					lg = j;
			}
			nom = String.copyValueOf(ct, 0, lg + 1);
			type = dis.readChar();
			longeur = dis.readInt();
			nbent = dis.readInt();
			nbseg = dis.readInt();
			maxx = dis.readFloat();
			minx = dis.readFloat();
			maxy = dis.readFloat();
			miny = dis.readFloat();
			// This is the same size check as above, and it must come before the arrays below are
			// sized from nbent and nbseg.
			verifierEnTete(classe, f.length());
			tabent = new EntGeo[nbent];
			EntGeo entTmp[] = new EntGeo[nbent];
			int iTmp =0;
			float tbx[] = new float[nbseg];
			float tby[] = new float[nbseg];
			ct = new char[longeur];

			for (int e = 0; e < nbent; e++)
			{
				int lgEnt = -1;
				for (int c = 0; c < longeur; c++)
				{
					ct[c] = dis.readChar();
					if (ct[c] != 0x20) lgEnt = c;
				}

				String nomEnt = String.copyValueOf(ct, 0, lgEnt + 1);				
				int num = dis.readInt();
				int iTmp1 = dis.readInt();
				verifierNbSegments(classe, iTmp1);

				for (int q = 0; q < iTmp1; q++)
				{
					tbx[q] = dis.readFloat();
					tby[q] = dis.readFloat();
				}

				switch (type)
				{
					case 0x6c: // 'l'
						tabent[e] = new EntGeoL(nomEnt, num, tbx, tby, iTmp1);
						break;
					case 0x70: // 'p'
						tabent[e] = new EntGeoP(nomEnt, num, tbx[0], tby[0]);
						break;
					case 0x73: // 's'
						if (!ConfigurationSymelin.DESSIN_FACON_SERPE)
						{
							EntGeo[] ents = getEntitesNumeros(entTmp, num);
							if(ents.length==0)
							{
								entTmp[iTmp++] = new EntGeoS(nomEnt, num, tbx, tby, iTmp1);
							}
							else
							{
								((EntGeoS)ents[0]).addShape(new EntGeoS(nomEnt, num, tbx, tby, iTmp1));
							}
							
						}
						else
						{
							entTmp[iTmp++] = new EntGeoS(nomEnt, num, tbx, tby, iTmp1);
						}
						break;
					default:
						throw new ExceptAtlas(classe, "Format des données", "Le type du contour du fichier " + nomfichier + " est incorect");
				}
			}
			dis.close();
			// Only surfaces go through entTmp. For 'l' and 'p', tabent already holds one entity
			// per record.
			if(type=='s')
			{//on ne garde que les entités regroupées
				nbent=iTmp;
				tabent= new EntGeo[nbent];
				for(int j=0;j<iTmp;j++) {tabent[j]= entTmp[j];}
			}
		}
		catch (EOFException e)
		{throw new ExceptAtlas(classe, "Format fichier", "Fichier " + nomfichier + " : fin de fichier anormale");}
		catch (IOException ioe)
		{throw new ExceptAtlas(classe, "Erreur Ouverture/Lecture", "Fichier " + nomfichier + " : " + ioe.toString());}
		catch (NumberFormatException nfe)
		{throw new ExceptAtlas(classe, "Format des données", "Fichier " + nomfichier + " : " + nfe.toString());}
		catch (ExceptAtlas ea)
		{throw ea;}
		finally
		{
			if (dis != null)
			{
				try {dis.close();} catch (IOException ioe) {logger.error(ioe);}
			}
		}
		return;
	}

	/**
	 * Rejects counts the file can't hold. After the 76-byte header, each of the nbent records
	 * needs at least 2*longeur+8 bytes (its name and two ints), and nbseg points of 8 bytes must
	 * also fit. For example, longeur 10 and nbent 3 need 84 bytes. Long arithmetic keeps large
	 * counts from overflowing int.
	 */
	private void verifierEnTete(String classe, long taille) throws ExceptAtlas
	{
		long reste = taille - 76;
		if (longeur < 0 || nbent < 0 || nbseg < 0
				|| (long) nbent * (2L * longeur + 8) > reste
				|| (long) nbseg * 8L > reste)
			throw new ExceptAtlas(classe, "Format des données", "Fichier " + nomfichier + " : en-tête incorrect");
	}

	/**
	 * A negative count is rejected as well, along with any count above the buffer size.
	 */
	private void verifierNbSegments(String classe, int nb) throws ExceptAtlas
	{
		if (nb < 0 || nb > nbseg)
			throw new ExceptAtlas(classe, "Format des données", "Fichier " + nomfichier + " : nombre de segments incorrect");
	}

	/**
	 * Opening the stream empties or creates the file before the stream writer fills it, and an
	 * open failure is only logged.
	 */
	public void enregistreFichier(String nomfic)
	{
		try
		{
			enregistreFichier(new FileOutputStream(nomfic));
		}
		catch (FileNotFoundException e)
		{
			logger.error(e);
		}
	}
}
