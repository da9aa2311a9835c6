/*
 * Finds the keys present in a second properties file but missing from a first, and appends them,
 * with their values, to the first file. The constructor loads both files as ISO-8859-1 into two
 * Properties objects. main copies them into string maps, collects the keys found only in the new
 * set, and writes them under a dated header. Before writing, echapper turns each value back into
 * properties-file syntax.
 */
package gls.outils.fichier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.nio.file.NoSuchFileException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Compare
 *
 * comparer deux fichiers de proprietes
 *
 */
public class Compare {
    /**
     * propOld comes from file1 and propNew from file2. Each is created before its load, so a
     * missing or unreadable file leaves an empty set rather than null, and main can still call
     * keySet on it.
     */
    private Properties propOld = null;
    private Properties propNew = null;

    public Compare(String file1, String file2) {
        BufferedReader is1 = null;
        BufferedReader is2 = null;
        try {
            propOld = new Properties();
            // ISO-8859-1 is the encoding Properties uses for byte streams, and main appends with
            // the same charset, so file1 keeps a single encoding.
            is1 = Files.newBufferedReader(Paths.get(file1), StandardCharsets.ISO_8859_1);
            propOld.load(is1);
        } catch (NoSuchFileException e) {
            System.out.println("Fichier non trouvé : " + file1);
            e.printStackTrace();

        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (is1 != null) {
                try {
                    is1.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            propNew = new Properties();
            is2 = Files.newBufferedReader(Paths.get(file2), StandardCharsets.ISO_8859_1);
            propNew.load(is2);
        } catch (NoSuchFileException e) {
            System.out.println("Fichier non trouvé : " + file2);
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is2 != null) {
                try {
                    is2.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * args[0] is the file to complete and args[1] the reference file; with fewer than two
     * arguments, indexing throws before any file is read.
     */
    public static void main(String[] args) throws IOException {
        String file1 = args[0];
        String file2 = args[1];

        Compare mpc = new Compare(file1, file2);
        Set<Object> keys1 = mpc.propOld.keySet();
        Set<Object> keys2 = mpc.propNew.keySet();
        HashMap<String, String> mapOld = new HashMap<>();
        HashMap<String, String> mapNew = new HashMap<>();

        for (Object k : keys1) {
            String key = (String) k;
            mapOld.put(key, mpc.propOld.getProperty(key));
        }
        for (Object k : keys2) {
            String key = (String) k;
            mapNew.put(key, mpc.propNew.getProperty(key));
        }

        // searching lines to be added
        ArrayList<String> nouvellesLignes = new ArrayList<String>();

        // Only absent keys are collected: a key present in both files with a different value is
        // left unchanged. The order follows HashMap iteration, not file2.
        for (Map.Entry<String, String> entry : mapNew.entrySet()) {
            String cle = entry.getKey();
            String valeur = entry.getValue();
            if (!mapOld.containsKey(cle)) {
                nouvellesLignes.add(cle);
            }
        }

        // appending the new keys of mapNew to file1
        if (!nouvellesLignes.isEmpty()) {
            StringBuffer message = new StringBuffer();
            // The two leading newlines separate the appended block from the existing last line of
            // file1.
            message.append("\n\n#Ajouté le " + new Date().toString() + "\n");
            for (String cle : nouvellesLignes) {
                System.out.println(cle + " = " + mapNew.get(cle));
                // The key is written as is, and only the value is escaped, so reloading file1
                // gives back the same value string.
                message.append(cle + " = " + echapper(mapNew.get(cle)) + "\n");
            }
            BufferedWriter fstream = null;
            try {
                // APPEND without CREATE keeps the existing content but needs file1 to exist;
                // otherwise the IOException is printed and main returns without writing.
                fstream = Files.newBufferedWriter(Paths.get(file1), StandardCharsets.ISO_8859_1, StandardOpenOption.APPEND);
                fstream.write(message.toString());

            } catch (IOException e) {
                System.err.println("Error: " + e.getMessage());
                return;
            } finally {
                if (fstream != null) {
                    fstream.close();
                }
            }
        } else {
            System.out.println("Aucune nouvelle clé à ajouter.");
        }

    }

    private static String echapper(String valeur) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < valeur.length(); i++) {
            char c = valeur.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c == '\t') {
                sb.append("\\t");
            } else if (c == '\f') {
                sb.append("\\f");
            } else if (c == ' ' && i == 0) {
                sb.append("\\ ");
            } else if (c > 0xff) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
