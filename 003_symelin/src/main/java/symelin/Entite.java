/*
 * Bundles a geometric entity with the settings it is drawn with: fill and outline colours, line
 * width, overlap flag, and icon and label counts, positions, font and colour.
 */
package symelin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

public class Entite {
	Color coulfond;
	Color coulcont;
	int trait;
	boolean chevauchement;
	int nbic;
	int posic;
	int nblib;
	int poslib;
	Font fontlib;
	Color colorlib;
	Image ic;
	String lib;
	EntGeo ent;
	public Entite(EntGeo ent,Color coulfond,Color coulcont,int trait,boolean chevauchement,int nbic,int posic,int nblib,int poslib,Font fontlib,Color colorlib){
				this.ent =ent;
				this.coulfond =coulfond;
				this.coulcont =coulcont;
				this.trait =trait;
				this.chevauchement =chevauchement;
				this.nbic =nbic;
				this.posic =posic;
				this.nblib =nblib;
				this.poslib =poslib;
				this.fontlib =fontlib;
				this.colorlib =colorlib;
			}
	/**
	 * The icon and label text are set after construction and stay null until these are called.
	 */
	public void addIcone(Image ic){this.ic=ic;}
	public void addLibelle(String lib){this.lib=lib;}
}
