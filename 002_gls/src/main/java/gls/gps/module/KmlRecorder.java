/*
 * Writes a track as a KML file in the working directory. A constructor creates the file, opens a
 * UTF-8 writer and writes a header that leaves the Document and Folder elements open. Each
 * addPoint call then appends one Placemark and flushes it. FermerFichier closes those elements and
 * the writer, so it must be called last.
 */
package gls.gps.module;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

public class KmlRecorder {


    private File _file;
    private FileWriter _fileWriter;
    private String nomEnregistrement;

    /**
     * création d'un fichier kml
     */
    public KmlRecorder() {
        DateFormat format = new SimpleDateFormat("dd.MM.yyyy_HH'h'mm'min'ss's'");
        // The file name is the creation time, to the second, followed by .kml.
        _file = new File(System.getProperty("user.dir") + File.separatorChar + format.format(new Date()) + ".kml");
        try {
            _file.createNewFile();
            _fileWriter = new FileWriter(_file, StandardCharsets.UTF_8);
            ecrireEntete();
            _fileWriter.flush();
        } catch (IOException e) {

            JOptionPane.showMessageDialog(null, "impossible de créer le fichier KML", "Erreur lors de l'enregistrement du fichier KML", JOptionPane.ERROR_MESSAGE);
        }
    }
    /**
     * création d'un fichier kml avec nom specifique au courir d'enregistrement
     * @param FileName
     */
    public KmlRecorder(String FileName) {
        DateFormat format = new SimpleDateFormat("dd.MM.yyyy_HH'h'mm'min'ss's'");
        // Same as the default constructor, except the given name is put after the timestamp and an
        // underscore.
        _file = new File(System.getProperty("user.dir") + File.separatorChar + format.format(new Date()) + "_" + FileName + ".kml");
        try {
            _file.createNewFile();
            _fileWriter = new FileWriter(_file, StandardCharsets.UTF_8);
            ecrireEntete();
            _fileWriter.flush();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "impossible de créer le fichier KML", "Erreur lors de l'enregistrement du fichier KML", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Called by both constructors before their first flush.
     */
    private void ecrireEntete() throws IOException {
        _fileWriter.write("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\r\n<kml xmlns=\"http://www.opengis.net/kml/2.2\">\r\n");
        DateFormat format = new SimpleDateFormat("dd.MM.yyyy' à 'HH'h'mm'min'ss's'");
        nomEnregistrement = "Enregistrement du " + format.format(new Date());
        // The Document and Folder elements stay open here; FermerFichier writes their closing
        // tags.
        _fileWriter.write("<Document><Folder><name>" + nomEnregistrement + "</name>\r\n");
    }

    /**
     * ajoute un point dans le fichier KML
     * @param Latitude
     * @param Longitude
     * @param Speed
     * @param date
     * @param PDOP
     */
    public void addPoint(double Latitude, double Longitude, double Speed, String date, float PDOP) {

        try {
            _fileWriter.write("<Placemark>\r\n");
            _fileWriter.write("<description>Pdop : " + PDOP + "\n\r" + "Vitesse : " + Speed + "km/h</description>\n");
            // KML coordinates are ordered longitude first, then latitude, which is the reverse of
            // this method's parameters.
            _fileWriter.write("<Point><coordinates>" + Longitude + "," + Latitude + "</coordinates></Point>\r\n</Placemark>\r\n");
            // Each point is flushed at once, so points written so far are already in the file even
            // if FermerFichier is never called.
            _fileWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * ferme le fichier KML
     */
    public void FermerFichier() {
        try {
            // Closes the elements opened in ecrireEntete; the writer is closed afterwards, so
            // addPoint cannot add points after this.
            _fileWriter.write("</Folder></Document></kml>\r\n");
            _fileWriter.flush();
            _fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "impossible de fermer le fichier KML", "Erreur lors de l'enregistrement du fichier KML", JOptionPane.ERROR_MESSAGE);
        }
    }
}
