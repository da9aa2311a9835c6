/*
 * Carries one Datex event between the onboard station and the server as a flat bean:
 * identification values, Datex location codes, state, position, content and PR bounds, on top of
 * what Extension holds. Nothing here validates or links fields; each setter stores its argument as
 * given, and each getter returns it. isEnvoiAuto is the one method that derives a value: it turns
 * the envoiAuto string into a boolean through ConstantesGLS. Every field is protected, so
 * subclasses can read and write them without going through the accessors.
 */
package prism.commun;

import gls.outils.ConstantesGLS;

/**
 * Evénement au format Datex (table evenement) échangé entre le poste embarqué et le serveur.
 * Les champs variables (cei, district, commune, extension, photos ...) sont rangés dans les deux
 * vecteurs parallèles d'Extension : la valeur de champs[i] est valeurs[i].
 **/
public class Evenement extends Extension {

	//=====
	// Identification
	//=====
	protected String mse;
	/**
	 * Identification values are kept as text, apart from vnm below; any that was never set reads
	 * null.
	 */
	protected String dob;
	protected String snm;
	protected String erf;
	protected String forEvent;
	protected String inp;
	protected String mst;
	protected String phr;
	protected String sta;
	protected String sto;
	protected String sur;
	/**
	 * vnm is a long starting at 0, so an unset number cannot be told apart from an explicit 0.
	 */
	protected long vnm;

	//=====
	// Localisation Datex
	//=====
	protected String datexL01;
	/**
	 * Datex location codes mix types: L01, L02, L05, lol, lol1 and lot are strings, L03 is an int
	 * and the rest are longs, each starting at null or 0.
	 */
	protected String datexL02;
	protected int datexL03;
	protected long datexL04;
	protected String datexL05;
	protected long datexL09;
	protected long datexL11;
	protected long datexL12;
	protected long datexLtv;
	protected String datexLol;
	protected String datexLol1;
	protected String datexLot;

	//=====
	// Etat
	//=====
	protected String lnp;
	protected int nlq;
	/**
	 * que is the only double in the state group; the int fields around it start at 0.
	 */
	protected double que;
	protected int mot;
	protected int ari;
	protected int cfi;
	protected String end;
	/**
	 * etat is a plain int with no set of allowed values defined here, so any value a caller passes
	 * is kept as is.
	 */
	protected int etat;
	protected int valOpe;
	/**
	 * A long identifier that stays 0 until setKEventId is called.
	 */
	protected long KEventId;
	protected String sna;
	/**
	 * valOpeDate is a separate string; setting valOpe leaves it untouched, so the two can disagree
	 * unless both are set.
	 */
	protected String valOpeDate;
	protected String can;
	protected String mcig;
	protected String source;

	//=====
	// Position
	//=====
	protected String position;
	/**
	 * positionBretelle is an int while position is text; neither is derived from the other.
	 */
	protected int positionBretelle;
	protected boolean evenementSerpe;
	/**
	 * envoiAuto is kept as a string and read through ConstantesGLS.getBoolean by isEnvoiAuto,
	 * while finAuto just below is already a boolean.
	 */
	protected String envoiAuto;
	protected boolean finAuto;
	/**
	 * x and y start at 0.0, so an event whose position was never set reads as the point (0, 0).
	 */
	protected double x;
	protected double y;
	protected int typeEvenement;
	/**
	 * sens and typeEvenement are plain ints with no range check in this class.
	 */
	protected int sens;
	protected String route;
	protected String appel;

	//=====
	// Contenu
	//=====
	protected String donneesComplementaires;
	/**
	 * listeCoordonnees holds the coordinate list as a single string; this class never parses or
	 * splits it.
	 */
	protected String listeCoordonnees;
	protected int typeEnvoie;
	/**
	 * commentaire is an object reference that stays null until set, so callers must check it
	 * before use.
	 */
	protected Commentaire commentaire;

	//=====
	// PR
	//=====
	protected String prDeb;
	/**
	 * The PR bounds are text, while their offsets distancePrDeb and distancePrFin are ints
	 * starting at 0.
	 */
	protected String prFin;
	protected int distancePrDeb;
	protected int distancePrFin;
	/**
	 * deptDeb and deptFin are separate strings, so a start and an end in different departments can
	 * both be recorded.
	 */
	protected String deptDeb;
	protected String deptFin;

	/**
	 * Runs Extension's no-argument constructor explicitly, so any setup it does for the inherited
	 * state is done before any setter here runs.
	 */
	public Evenement() {
		super();
	}

	/**
	 * Indique si l'événement doit être envoyé automatiquement ("1").
	 */
	public boolean isEnvoiAuto() {
		// The result depends entirely on how ConstantesGLS.getBoolean reads the stored string,
		// including the case where envoiAuto was never set and is null.
		return ConstantesGLS.getBoolean(envoiAuto);
	}

	//=====
	// Accesseurs
	//=====
	public String getMse() {
		return mse;
	}

	public void setMse(String mse) {
		this.mse = mse;
	}

	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public String getSnm() {
		return snm;
	}

	public void setSnm(String snm) {
		this.snm = snm;
	}

	public String getErf() {
		return erf;
	}

	public void setErf(String erf) {
		this.erf = erf;
	}

	public String getForEvent() {
		return forEvent;
	}

	public void setForEvent(String forEvent) {
		this.forEvent = forEvent;
	}

	public String getInp() {
		return inp;
	}

	public void setInp(String inp) {
		this.inp = inp;
	}

	public String getMst() {
		return mst;
	}

	public void setMst(String mst) {
		this.mst = mst;
	}

	public String getPhr() {
		return phr;
	}

	public void setPhr(String phr) {
		this.phr = phr;
	}

	public String getSta() {
		return sta;
	}

	public void setSta(String sta) {
		this.sta = sta;
	}

	public String getSto() {
		return sto;
	}

	public void setSto(String sto) {
		this.sto = sto;
	}

	public String getSur() {
		return sur;
	}

	public void setSur(String sur) {
		this.sur = sur;
	}

	public long getVnm() {
		return vnm;
	}

	public void setVnm(long vnm) {
		this.vnm = vnm;
	}

	public String getDatexL01() {
		return datexL01;
	}

	public void setDatexL01(String datexL01) {
		this.datexL01 = datexL01;
	}

	public String getDatexL02() {
		return datexL02;
	}

	public void setDatexL02(String datexL02) {
		this.datexL02 = datexL02;
	}

	public int getDatexL03() {
		return datexL03;
	}

	public void setDatexL03(int datexL03) {
		this.datexL03 = datexL03;
	}

	public long getDatexL04() {
		return datexL04;
	}

	public void setDatexL04(long datexL04) {
		this.datexL04 = datexL04;
	}

	public String getDatexL05() {
		return datexL05;
	}

	public void setDatexL05(String datexL05) {
		this.datexL05 = datexL05;
	}

	public long getDatexL09() {
		return datexL09;
	}

	public void setDatexL09(long datexL09) {
		this.datexL09 = datexL09;
	}

	public long getDatexL11() {
		return datexL11;
	}

	public void setDatexL11(long datexL11) {
		this.datexL11 = datexL11;
	}

	public long getDatexL12() {
		return datexL12;
	}

	public void setDatexL12(long datexL12) {
		this.datexL12 = datexL12;
	}

	public long getDatexLtv() {
		return datexLtv;
	}

	public void setDatexLtv(long datexLtv) {
		this.datexLtv = datexLtv;
	}

	public String getDatexLol() {
		return datexLol;
	}

	public void setDatexLol(String datexLol) {
		this.datexLol = datexLol;
	}

	public String getDatexLol1() {
		return datexLol1;
	}

	public void setDatexLol1(String datexLol1) {
		this.datexLol1 = datexLol1;
	}

	public String getDatexLot() {
		return datexLot;
	}

	public void setDatexLot(String datexLot) {
		this.datexLot = datexLot;
	}

	public String getLnp() {
		return lnp;
	}

	public void setLnp(String lnp) {
		this.lnp = lnp;
	}

	public int getNlq() {
		return nlq;
	}

	public void setNlq(int nlq) {
		this.nlq = nlq;
	}

	public double getQue() {
		return que;
	}

	public void setQue(double que) {
		this.que = que;
	}

	public int getMot() {
		return mot;
	}

	public void setMot(int mot) {
		this.mot = mot;
	}

	public int getAri() {
		return ari;
	}

	public void setAri(int ari) {
		this.ari = ari;
	}

	public int getCfi() {
		return cfi;
	}

	public void setCfi(int cfi) {
		this.cfi = cfi;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public int getEtat() {
		return etat;
	}

	public void setEtat(int etat) {
		this.etat = etat;
	}

	public int getValOpe() {
		return valOpe;
	}

	/**
	 * Updates only valOpe; valOpeDate keeps its previous value.
	 */
	public void setValOpe(int valOpe) {
		this.valOpe = valOpe;
	}

	public long getKEventId() {
		return KEventId;
	}

	public void setKEventId(long KEventId) {
		this.KEventId = KEventId;
	}

	public String getSna() {
		return sna;
	}

	public void setSna(String sna) {
		this.sna = sna;
	}

	public String getValOpeDate() {
		return valOpeDate;
	}

	public void setValOpeDate(String valOpeDate) {
		this.valOpeDate = valOpeDate;
	}

	public String getCan() {
		return can;
	}

	public void setCan(String can) {
		this.can = can;
	}

	public String getMcig() {
		return mcig;
	}

	public void setMcig(String mcig) {
		this.mcig = mcig;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public int getPositionBretelle() {
		return positionBretelle;
	}

	public void setPositionBretelle(int positionBretelle) {
		this.positionBretelle = positionBretelle;
	}

	/**
	 * evenementSerpe and finAuto are booleans that start false.
	 */
	public boolean isEvenementSerpe() {
		return evenementSerpe;
	}

	public void setEvenementSerpe(boolean evenementSerpe) {
		this.evenementSerpe = evenementSerpe;
	}

	/**
	 * Returns the raw string; isEnvoiAuto gives the boolean reading of the same field.
	 */
	public String getEnvoiAuto() {
		return envoiAuto;
	}

	/**
	 * Stores the string unchanged, with no check that isEnvoiAuto will read it as intended.
	 */
	public void setEnvoiAuto(String envoiAuto) {
		this.envoiAuto = envoiAuto;
	}

	public boolean isFinAuto() {
		return finAuto;
	}

	public void setFinAuto(boolean finAuto) {
		this.finAuto = finAuto;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public int getTypeEvenement() {
		return typeEvenement;
	}

	public void setTypeEvenement(int typeEvenement) {
		this.typeEvenement = typeEvenement;
	}

	public int getSens() {
		return sens;
	}

	public void setSens(int sens) {
		this.sens = sens;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public String getAppel() {
		return appel;
	}

	public void setAppel(String appel) {
		this.appel = appel;
	}

	public String getDonneesComplementaires() {
		return donneesComplementaires;
	}

	public void setDonneesComplementaires(String donneesComplementaires) {
		this.donneesComplementaires = donneesComplementaires;
	}

	public String getListeCoordonnees() {
		return listeCoordonnees;
	}

	public void setListeCoordonnees(String listeCoordonnees) {
		this.listeCoordonnees = listeCoordonnees;
	}

	public int getTypeEnvoie() {
		return typeEnvoie;
	}

	public void setTypeEnvoie(int typeEnvoie) {
		this.typeEnvoie = typeEnvoie;
	}

	public Commentaire getCommentaire() {
		return commentaire;
	}

	/**
	 * Stores the reference itself, so later changes to that Commentaire object show through
	 * getCommentaire.
	 */
	public void setCommentaire(Commentaire commentaire) {
		this.commentaire = commentaire;
	}

	public String getPrDeb() {
		return prDeb;
	}

	public void setPrDeb(String prDeb) {
		this.prDeb = prDeb;
	}

	public String getPrFin() {
		return prFin;
	}

	public void setPrFin(String prFin) {
		this.prFin = prFin;
	}

	public int getDistancePrDeb() {
		return distancePrDeb;
	}

	public void setDistancePrDeb(int distancePrDeb) {
		this.distancePrDeb = distancePrDeb;
	}

	public int getDistancePrFin() {
		return distancePrFin;
	}

	public void setDistancePrFin(int distancePrFin) {
		this.distancePrFin = distancePrFin;
	}

	public String getDeptDeb() {
		return deptDeb;
	}

	public void setDeptDeb(String deptDeb) {
		this.deptDeb = deptDeb;
	}

	public String getDeptFin() {
		return deptFin;
	}

	public void setDeptFin(String deptFin) {
		this.deptFin = deptFin;
	}

}
