/*
 * Holds, for one zone routiere and date, two five-slot int arrays; each getter returns one slot
 * divided by 1000 with integer division, slots 0 to 3 for C1 to C4 and slot 4 for NR.
 */
package prism.commun;

public class KmCch {
	private String zoneRoutiere;
	private String date;
	/**
	 * Both arrays start at length 5 filled with zeros; a shorter array passed to a setter makes
	 * the matching getters throw ArrayIndexOutOfBoundsException.
	 */
	private int[] kmCch = new int[5];
	private int[] kmCchGrt = new int[5];

	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}

	public int[] getKmCch() {
		return kmCch;
	}

	public void setKmCch(int[] kmCch) {
		this.kmCch = kmCch;
	}

	public int[] getKmCchGrt() {
		return kmCchGrt;
	}

	public void setKmCchGrt(int[] kmCchGrt) {
		this.kmCchGrt = kmCchGrt;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getKmCchNR() {
		// Integer division truncates: 2999 gives 2, and anything below 1000 gives 0.
		return kmCch[4] / 1000;
	}

	public int getKmCchC1() {
		return kmCch[0] / 1000;
	}

	public int getKmCchC2() {
		return kmCch[1] / 1000;
	}

	public int getKmCchC3() {
		return kmCch[2] / 1000;
	}

	public int getKmCchC4() {
		return kmCch[3] / 1000;
	}

	public int getKmCchGrtNR() {
		return kmCchGrt[4] / 1000;
	}

	public int getKmCchGrtC1() {
		return kmCchGrt[0] / 1000;
	}

	public int getKmCchGrtC2() {
		return kmCchGrt[1] / 1000;
	}

	public int getKmCchGrtC3() {
		return kmCchGrt[2] / 1000;
	}

	public int getKmCchGrtC4() {
		return kmCchGrt[3] / 1000;
	}

}
