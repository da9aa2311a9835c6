/*
 * Holds the criteria of a dashboard filter as public fields that callers read and write directly.
 * The full constructor copies each criterion as given. The empty constructor leaves the strings
 * and dates null, sets profil to -1 and sets niveau to 0.
 */
package com.normetec.prismcentral.beans;

import java.util.Calendar;

	public class TableauBordFiltre {
		
		public int niveau;
		
		public String emetteur;
		
		public String emetteurName;
		
		public String delegation;
		
		public String centre;
		
		public int profil;
		
		public String profilName;
		
		public String mse;

		public Calendar dateDebut;

		public Calendar dateFin;
		
		public String axe;
		
		public String mcig_id;
		
		public String snm;
		
		public String erf;
		
		public TableauBordFiltre(String emetteur, String emetteurName, String mse, Calendar dateDebut, Calendar dateFin, String delegation,String centre,String axe,
				int profil,String profilName,int niveau,String mcig_id,String snm,String erf) {

			this.emetteur = emetteur;
			this.emetteurName = emetteurName;
			this.mse = mse;
			this.delegation = delegation;
			this.centre = centre;
			this.profil = profil;
			this.profilName = profilName;
			this.dateDebut = dateDebut;
			this.dateFin = dateFin;
			this.niveau = niveau;
			this.axe = axe;
			this.snm = snm;
			this.erf = erf;
			this.mcig_id = mcig_id;
			
			this.filtreQueSurDate = false;
		}

		public TableauBordFiltre() {

			emetteur = null;
			emetteurName = null;
			mse = null;
			delegation = null;
			centre = null;
			profil = -1;
			profilName = null;
			dateDebut = null;
			dateFin = null;
			niveau=0;
			axe=null;
			snm=null;
			erf=null;
			mcig_id=null;
			
			this.filtreQueSurDate = false;
		}

		/**
		 * Field initializers run before either constructor body, so both constructors setting this
		 * to false again change nothing; it becomes true only through a later direct write.
		 */
		public boolean filtreQueSurDate = false;

	}
