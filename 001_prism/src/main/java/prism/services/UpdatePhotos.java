/*
 * Fills the photos column of event rows that have none, using the file names found on disk. The
 * constructor reads the configuration and opens a JDBC connection and the image root folder.
 * doUpdate then selects each event whose photos value is null, update looks for the folder
 * root/snm/erf, and writePhotos stores the names of the plain files found there as a text array.
 * The connection co builds every array and is closed at the end of doUpdate, so doUpdate can run
 * once per instance.
 */
package prism.services;

import i2.application.banco.db.RequeteurSQL;

import java.io.File;
import java.io.IOException;
import java.sql.Array;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import prism.commun.Evenement;

public class UpdatePhotos
{
  MyConfiguration myConfig;
  private Connection co;
  private File      base;

  public static void main(String[] args) throws Exception
  {
    UpdatePhotos update = new UpdatePhotos();
    update.doUpdate();

  }

  /**
   * Any failure to get the configuration is rethrown as an IOException wrapping the cause; the
   * connection is opened only after the configuration has been read.
   */
  public UpdatePhotos() throws IOException, SQLException, ClassNotFoundException
  {
    try
    {
      myConfig = MyConfiguration.getInstance();
    }
    catch(Exception e)
    {
      throw new IOException(e);
    }
    co = DriverManager.getConnection(myConfig.getStringParameter("/prism/base/driverName"), myConfig.getStringParameter("/prism/base/utilisateur"), myConfig.getStringParameter("/prism/base/mot_de_passe"));
    base = new File(myConfig.getStringParameter("/prism/evenement/cheminImages"));

  }

  public void doUpdate() throws SQLException
  {
    RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
    PreparedStatement pst = req.prepareStatement("SELECT k_eventid as id,snm,erf FROM prism.evenement WHERE photos IS NULL;");
    ResultSet rs = pst.executeQuery();
    Evt evt;
    int cpt = 0;
    // cpt counts every selected row, including those that update skips because their folder is
    // missing.
    while(rs.next())
    {
      evt = new Evt();
      evt.id = rs.getInt("id");
      evt.erf = rs.getString("erf");
      evt.snm = rs.getString("snm");
      update(evt);
      cpt++;
    }
    rs.close();
    pst.close();
    req.close();
    co.close();
    myConfig.getLogs().error(cpt + " evenements mis à jours");
  }

  private void update(Evt e) throws SQLException
  {
    // For snm "A" and erf "B" the folder looked up is root/A/B.
    File dir = new File(base, e.snm + File.separator + e.erf);
    // A missing folder leaves photos NULL, so the row is selected again on the next run.
    if(!dir.exists() || !dir.isDirectory())
    {
      return;
    }
    File[] files = dir.listFiles();
    List<String> photos = new ArrayList<String>();
    // Subfolders are skipped; an empty folder still writes an empty array, which is no longer
    // NULL.
    for(File f : files)
    {
      if(f.isFile())
      {
        photos.add(f.getName());
      }
    }
    writePhotos(e, photos);
  }

  private void writePhotos(Evt e, List<String> photos) throws SQLException
  {
    RequeteurSQL req = ServiceBD.getRequeteur(myConfig);

    PreparedStatement pst = req.prepareStatement("UPDATE prism.evenement SET photos=? WHERE k_eventid=?");
    // The array is built on co rather than on the requeteur's connection, so co must still be open
    // at this point.
    Array tableau = co.createArrayOf("text", photos.toArray());
    pst.setArray(1, tableau);
    pst.setInt(2, e.id);
    pst.execute();
    pst.close();
    req.close();
  }

  /**
   * Public variant for an Evenement. It creates the array on this instance's connection, then closes
   * that connection, and the id is cast to int.
   */
  public void writePhotos(MyConfiguration myConfig, Evenement e, List<String> photos) throws SQLException
  {
    RequeteurSQL req = ServiceBD.getRequeteur(myConfig);

    PreparedStatement pst = req.prepareStatement("UPDATE prism.evenement SET photos=? WHERE k_eventid=?");
    Array tableau = co.createArrayOf("text", photos.toArray());
    pst.setArray(1, tableau);
    pst.setInt(2, (int) e.getKEventId());
    pst.execute();
    pst.close();
    req.close();
    co.close();
  }
  
  private class Evt
  {
    public int    id;
    public String snm;
    public String erf;
  }
}
