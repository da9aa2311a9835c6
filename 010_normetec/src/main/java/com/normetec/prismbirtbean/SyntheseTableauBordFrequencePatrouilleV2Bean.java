/*
 * Pairs a road section id and name with the timestamps of its patrol passages, and reports for
 * each of three shifts whether at least one passage falls inside it, as 1 or 0. The three shift
 * methods scan the same list independently, so one passage sets exactly one shift. The shifts
 * split the day at 04:30, 12:30 and 20:30, and each boundary minute belongs to the shift that ends
 * there. Only hour and minute are read, through the old Date getters, which use the default time
 * zone; seconds are ignored.
 */
package com.normetec.prismbirtbean;

import java.util.Date;
import java.util.List;

public class SyntheseTableauBordFrequencePatrouilleV2Bean {
	
	private String idTroncon;
	private String nomTroncon;
	/**
	 * A null list makes all three shift methods return 0.
	 */
	private List<Date> datesHeuresPassage;

	public SyntheseTableauBordFrequencePatrouilleV2Bean(String idTroncon,
			String nomTroncon, List<Date> listDatesHeuresPassage) {
		super();
		this.idTroncon = idTroncon;
		this.nomTroncon = nomTroncon;
		this.datesHeuresPassage = listDatesHeuresPassage;
	}

	public String getIdTroncon() {
		return idTroncon;
	}

	public void setIdTroncon(String idTroncon) {
		this.idTroncon = idTroncon;
	}

	public String getNomTroncon() {
		return nomTroncon;
	}

	public void setNomTroncon(String nomTroncon) {
		this.nomTroncon = nomTroncon;
	}

	public List<Date> getDatesHeuresPassage() {
		return datesHeuresPassage;
	}

	public void setDateHeurePassage(List<Date> datesHeuresPassage) {
		this.datesHeuresPassage = datesHeuresPassage;
	}

	public int getPosteDuMatin(){
		// 1 si passage après 04:30 et jusqu'à 12:30
		if(datesHeuresPassage != null){
			for(Date d : datesHeuresPassage){
				// Example: 04:30 fails the first test and counts as night, 04:31 counts as
				// morning, and 12:30:59 still counts as morning because seconds are not read.
				if((d.getHours() > 4 || (d.getHours() == 4 && d.getMinutes() > 30)) 
						&& (d.getHours() < 12 || (d.getHours() == 12 && d.getMinutes() <= 30))) return 1;
			}
		}
		return 0;
	}
	
	public int getPosteDuSoir(){
		// 1 si passage après 12:30 et jusqu'à 20:30
		if(datesHeuresPassage != null){
			for(Date d : datesHeuresPassage){
				// Example: 12:31 and 20:30 both give 1 here, while 20:31 falls to the night shift.
				if((d.getHours() > 12 || (d.getHours() == 12 && d.getMinutes() > 30)) 
						&& (d.getHours() < 20 || (d.getHours() == 20 && d.getMinutes() <= 30))) return 1;
			}
		}
		return 0;
	}
	
	public int getPosteDeNuit(){
		// 1 si passage après 20:30 ou jusqu'à 04:30
		if(datesHeuresPassage != null){
			for(Date d : datesHeuresPassage){
				// The night shift wraps past midnight, so its two halves are joined with OR rather
				// than AND; 23:10, 02:00 and 04:30 all give 1.
				if((d.getHours() > 20 || (d.getHours() == 20 && d.getMinutes() > 30)) 
						|| (d.getHours() < 4 || (d.getHours() == 4 && d.getMinutes() <= 30))) return 1;
			}
		}
		return 0;
	}

}
