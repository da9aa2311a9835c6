/*
 * Builds a map request for a fixed EPSG:4326 bounding box and a 256x256 PNG, fetches the image
 * through WMSClient, and shows it in a Swing window. getImage runs first so that getImageLayer has
 * an image to return.
 */
package gls.wms.test;

import gls.wms.RequestParameterImp;
import gls.wms.WMSClient;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class TestWMS
   {
   public static void main(String args[])
      {
      RequestParameterImp requestParameter = new RequestParameterImp();
      requestParameter.setSrs("EPSG:4326");
      requestParameter.setBoundingbox(6.9400f,48.1180f,8.2340f,49.0800f);
      requestParameter.setImageFormat("image/png");
      requestParameter.setImageWidth(256);
      requestParameter.setImageHeight(256);
      // Named variables are set as key-value pairs beside the standard request parameters.
      requestParameter.setVariable("zone_routiere","cg67");
      requestParameter.setVariable("delegation","molsheim");
      requestParameter.setVariable("centre","molsheim");
      requestParameter.setVariable("date_debut","01-01-2013");
      requestParameter.setVariable("date_fin","01-07-2013");
      // The last argument holds every layer name in one comma-separated string.
      WMSClient wms = new WMSClient("CG67_Fauchage","http://192.168.0.140/cgi-bin/mapserv.exe", "D:/ms4w/datacarto/cg67/departement_fauchage.map","UT,ZoneCommune,Foret,Hydro,Bati,voiesFerrees,rrn,rd,AGGLO,IC,roadName,pr,nom_commune,fauchage");
      wms.getImage(requestParameter);
      Image img = wms.getImageLayer();
      JFrame j = new JFrame();
      j.setSize(400,400);
      JLabel l = new JLabel(new ImageIcon(img));
      j.getContentPane().add(l);
      // With no default close operation set, closing the window only hides it.
      j.show(true);
      }
   }
