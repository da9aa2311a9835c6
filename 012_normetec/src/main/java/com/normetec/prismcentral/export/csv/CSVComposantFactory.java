/*
 * Turns the fields of an event form into rows of label, code and value (ChampCSV) for a CSV
 * export. It works as an IComposantFactory: a field calls the createView overload that matches its
 * own type, and most overloads return a List<ChampCSV>. Simple fields give one entry. Location,
 * vehicle, patrol-procedure and split date-time fields give several. Image, signature, document
 * and OneDrive fields give null, and unchecked date fields give an empty list. The constructor
 * reads the report locale, the date patterns, the tunnel list and the axis width once, and every
 * later call shares that state.
 */
package com.normetec.prismcentral.export.csv;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampAlternat;
import com.normetec.prismandroid.model.evenements.champs.ChampChoixImage;
import com.normetec.prismandroid.model.evenements.champs.ChampChoixImageMultiple;
import com.normetec.prismandroid.model.evenements.champs.ChampCoucheBox;
import com.normetec.prismandroid.model.evenements.champs.ChampDate;
import com.normetec.prismandroid.model.evenements.champs.ChampDateHeure;
import com.normetec.prismandroid.model.evenements.champs.ChampDecimal;
import com.normetec.prismandroid.model.evenements.champs.ChampDocuments;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampEntier;
import com.normetec.prismandroid.model.evenements.champs.ChampHeure;
import com.normetec.prismandroid.model.evenements.champs.ChampImages;
import com.normetec.prismandroid.model.evenements.champs.ChampLabel;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiple;
import com.normetec.prismandroid.model.evenements.champs.ChampOneDrive;
import com.normetec.prismandroid.model.evenements.champs.ChampPatrouilleProcedure;
import com.normetec.prismandroid.model.evenements.champs.ChampRadioBouton;
import com.normetec.prismandroid.model.evenements.champs.ChampSignature;
import com.normetec.prismandroid.model.evenements.champs.ChampTexte;
import com.normetec.prismandroid.model.evenements.champs.ChampVehiculeEnCause;
import com.normetec.prismandroid.model.evenements.champs.ChampVraiFaux;
import com.normetec.prismandroid.model.evenements.champs.IComposantFactory;
import com.normetec.prismandroid.model.tunnel.PointParticulier;
import com.normetec.prismandroid.model.tunnel.Tube;
import com.normetec.prismandroid.model.tunnel.Tunnel;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.export.i18n.ReportI18n;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Every overload returns Object, so callers cast the result to List<ChampCSV>, as the
 * ChampMultiple overload does. A null result means the field has no CSV column.
 */
public class CSVComposantFactory implements IComposantFactory {
    private static final String SEPARATEUR = "\";\"";
    private static final String ESPACE = " ";
    /**
     * ENTETE_HEURE and ENTETE_DATE are suffixes used when a date-time is split into two columns.
     * They are joined to the label after a "-" and joined directly onto the code, so field "debut"
     * yields codes "debutdate" and "debutheure".
     */
    private static final String ENTETE_HEURE = "heure";
    private static final String ENTETE_DATE = "date";

    /**
     * Loaded once in the constructor and null when no service is given. It is only read when a
     * location field refers to a point particulier, to find the matching tunnel, tube and point.
     */
    private List<Tunnel> tunnels;

    /**
     * The target length for road axis names in formatAxe. With the default of 0, every axis is at
     * least that long, so axes are written unchanged.
     */
    private int NB_CAR = 0;

    private IBusinessService service;
    /**
     * The three formatters are built from ReportI18n patterns in the report locale, so the CSV
     * date text follows the report language rather than the JVM default.
     */
    private DateFormat dateFormat;
    private DateFormat heureFormat;
    private DateFormat dateHeureFormat;

    public CSVComposantFactory(IBusinessService service) {
        // The language code from the "report.lang" setting picks the locale for all three
        // formatters below.
        Locale locale = new Locale(ConfigurationFactory.getInstance().get("report.lang"));
        dateFormat = new SimpleDateFormat(ReportI18n.getString("format.date"), locale);
        heureFormat = new SimpleDateFormat(ReportI18n.getString("format.heure"), locale);
        dateHeureFormat = new SimpleDateFormat(ReportI18n.getString("format.dateheure"), locale);
        this.service = service;
        // Without a service there is no tunnel list and no configured axis width. Location fields
        // then skip the tunnel columns, and formatAxe leaves axes as they are.
        if (service != null) {
            this.tunnels = service.getTunnels();
            // The minimum axis length comes from "csv.export.axe.caracteres.min" and defaults to
            // 0.
            NB_CAR = service.getConfiguration().getInt("csv.export.axe.caracteres.min", 0);
        } else {
            this.tunnels = null;
            NB_CAR = 0;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.normetec.prismandroid.model.evenements.champs.IComposantFactory#createView(com.normetec.prismandroid
     * .model.evenements.champs.ChampAlternat)
     */
    @Override
    public Object createView(ChampAlternat c) {
        throw new RuntimeException("not implemented");
    }

    /*
     * (non-Javadoc)
     * @see com.normetec.prismandroid.model.evenements.champs.IComposantFactory#createView(com.normetec.prismandroid
     * .model.evenements.champs.ChampEntier)
     */
    @Override
    public Object createView(ChampEntier c) {
        // Integer fields give one entry holding the field's label, its name as the code, and its
        // value as text.
        List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
        ChampCSV champCSV = new ChampCSV();
        champCSV.setLibelle(c.getLibelle());
        champCSV.setCode(c.getNom());
        // A field shown with a checkbox exports its value only when the box is checked. Otherwise
        // the entry is still added so the column exists, but no value is set on it.
        if (!c.isCheckbox() || c.isChecked()) {
            champCSV.setValeur(String.valueOf(c.getValeur()));
        }
        champsCSV.add(champCSV);

        return champsCSV;
    }

    /*
     * (non-Javadoc)
     * @see com.normetec.prismandroid.model.evenements.champs.IComposantFactory#createView(com.normetec.prismandroid
     * .model.evenements.champs.ChampDecimal)
     */
    @Override
    public Object createView(ChampDecimal c) {
        // Decimal fields follow the same checkbox rule as integer fields, with the value converted
        // by String.valueOf.
        List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
        ChampCSV champCSV = new ChampCSV();
        champCSV.setLibelle(c.getLibelle());
        champCSV.setCode(c.getNom());
        if (!c.isCheckbox() || c.isChecked()) {
        champCSV.setValeur(String.valueOf(c.getValeur()));
        }
        champsCSV.add(champCSV);

        return champsCSV;
    }

    /*
     * (non-Javadoc)
     * @see com.normetec.prismandroid.model.evenements.champs.IComposantFactory#createView(com.normetec.prismandroid
     * .model.evenements.champs.ChampDropListe)
     */
    @Override
    public Object createView(ChampDropListe c) {
        // Drop-down fields export the chosen value as the field returns it, under the field's
        // label and name.
        List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
        ChampCSV champCSV = new ChampCSV();
        champCSV.setLibelle(c.getLibelle());
        champCSV.setCode(c.getNom());
        champCSV.setValeur(c.getValeur());
        champsCSV.add(champCSV);

        return champsCSV;
    }

    /*
     * (non-Javadoc)
     * @see com.normetec.prismandroid.model.evenements.champs.IComposantFactory#createView(com.normetec.prismandroid
     * .model.evenements.champs.ChampLabel)
     */
    @Override
    public Object createView(ChampLabel c) {
        // Label fields export their fixed text as the value, so the column exists even though the
        // user enters nothing.
        List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
        ChampCSV champCSV = new ChampCSV();
        champCSV.setLibelle(c.getLibelle());
        champCSV.setCode(c.getNom());
        champCSV.setValeur(c.getValeur());
        champsCSV.add(champCSV);

        return champsCSV;
    }

    /**
     * Looks up a translated column title under the key "champ.csv.<code>.libelle" and falls back
     * to the given default. For example, code "PRDebut" is looked up as
     * "champ.csv.PRDebut.libelle". The code must therefore be set on the entry before this is
     * called.
     */
    private String getLibelleChamp(ChampCSV c, String defaut) {
        if (c != null) {
            return ReportI18n.getString("champ.csv." + c.getCode() + ".libelle", defaut);
        }
        return c.getLibelle();
    }

    /*
     * (non-Javadoc)
     * @see com.normetec.prismandroid.model.evenements.champs.IComposantFactory#createView(com.normetec.prismandroid
     * .model.evenements.champs.ChampLocalisation)
     */
    @Override
    public Object createView(ChampLocalisation c) {
        // Expands one location into many columns. Axe, voie, Longueur, Commune and the six
        // coordinate columns are always present. The sens/PR block, the addresses, the optional
        // text fields and the tunnel columns appear only when their data exists, so the column
        // count varies from one event to another.
        List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
        // The flags below form a chain: each PR value counts only if the axis exists and the
        // direction is set. A PR start or end is used only when it is not -1, and its abscissa
        // only when the PR itself is used.
        boolean axe = c.getAxe() != null;
        boolean sensPr = axe && c.getSensPr() != -1;
        int sensPrRapport = 0;
        // Maps the stored direction code to the report code: -1 gives 0, 0 gives 2, 1 gives 1 and
        // 2 gives 3. Any other value falls through and stays 0.
        switch (c.getSensPr()) {
            case -1:
                sensPrRapport = 0;
                break;
            case 0:
                sensPrRapport = 2;
                break;
            case 1:
                sensPrRapport = 1;
                break;
            case 2:
                sensPrRapport = 3;
        }
        // For example, with an axis, direction 1, PR start 12 and abscissa -1, prDebut is true and
        // absPrDebut is false, so PRDebut is "12" and AbsPRDebut is "".
        boolean prDebut = sensPr && c.getPrDebut() != -1;
        boolean absPrDebut = prDebut && c.getAbsPrDebut() != -1;
        boolean prFin = sensPr && c.getPrFin() != -1;
        boolean absPrFin = prFin && c.getAbsPrFin() != -1;
        // GLS.estVide decides whether a start address exists. This flag alone controls both
        // address columns.
        boolean adresseDebut = !GLS.estVide(c.getAdresseDebut());
        ChampCSV champCSV = new ChampCSV();
        // The code is set before the label because getLibelleChamp builds its translation key from
        // the code.
        champCSV.setCode("axe");
        champCSV.setLibelle(getLibelleChamp(champCSV, "axe"));
        // The axis name is padded by formatAxe to the configured width. When there is no axis the
        // column is empty.
        champCSV.setValeur(axe ? formatAxe(c.getAxe()) : "");
        champsCSV.add(champCSV);
        champCSV = new ChampCSV();
        champCSV.setCode("voie");
        champCSV.setLibelle("voie");
        // An empty or missing lane gives an empty string, so the column is never left unset.
        champCSV.setValeur(!GLS.estVide(c.getVoie()) ? c.getVoie() : "");
        champsCSV.add(champCSV);
        // All seven PR columns, from sensPR to AbsPRFin, are written only when a PR start exists.
        // Without one they are left out entirely, not written as empty columns.
        if (prDebut) {
            champCSV = new ChampCSV();
            champCSV.setCode("sensPR");
            champCSV.setLibelle("sensPR");
            // Inside this block sensPr is always true, because prDebut requires it. The column
            // therefore holds the mapped direction code, for example "2" for stored direction 0.
            champCSV.setValeur(sensPr ? "" + sensPrRapport : "");
            champsCSV.add(champCSV);

            champCSV = new ChampCSV();
            champCSV.setCode("DptPRDebut");
            champCSV.setLibelle("DptPRDebut");
            // A department equal to "-1" is treated as missing and written as "".
            champCSV.setValeur(c.getDeptDebut() != null && !GLS.egal(c.getDeptDebut(), "-1") ? c.getDeptDebut() : "");
            champsCSV.add(champCSV);
            champCSV = new ChampCSV();
            champCSV.setCode("PRDebut");
            // This column and the next one take translated titles. DptPRDebut above and the PR-end
            // columns that follow use their codes as titles, except PRFin.
            champCSV.setLibelle(getLibelleChamp(champCSV, "PRDebut"));
            champCSV.setValeur(prDebut ? "" + c.getPrDebut() : "");
            champsCSV.add(champCSV);
            champCSV = new ChampCSV();

            champCSV.setCode("AbsPRDebut");
            champCSV.setLibelle(getLibelleChamp(champCSV, "AbsPRDebut"));
            champCSV.setValeur(absPrDebut ? "" + c.getAbsPrDebut() : "");
            champsCSV.add(champCSV);
            champCSV = new ChampCSV();
            champCSV.setLibelle("DptPRFin");
            champCSV.setCode("DptPRFin");
            // The end department follows the same rule as the start department: null or "-1" gives
            // "".
            champCSV.setValeur(c.getDeptFin() != null && !GLS.egal(c.getDeptFin(), "-1") ? c.getDeptFin() : "");
            champsCSV.add(champCSV);
            champCSV = new ChampCSV();
            champCSV.setCode("PRFin");
            // PRFin is written whenever a PR end exists, even if its abscissa is -1.
            champCSV.setLibelle(getLibelleChamp(champCSV, "PRFin"));
            champCSV.setValeur(prFin ? "" + c.getPrFin() : "");
            champsCSV.add(champCSV);

            champCSV = new ChampCSV();
            champCSV.setLibelle("AbsPRFin");
            champCSV.setCode("AbsPRFin");
            champCSV.setValeur(absPrFin ? "" + c.getAbsPrFin() : "");
            champsCSV.add(champCSV);
        }
        champCSV = new ChampCSV();
        champCSV.setLibelle("Longueur");
        champCSV.setCode("Longueur");

        // The length is reported only when a PR-end abscissa exists, otherwise "0". This depends
        // on absPrFin and not on prDebut, so a length can appear even when the PR block above was
        // skipped.
        champCSV.setValeur(absPrFin ? c.getLongueur() + "" : "0");
        champsCSV.add(champCSV);

        champCSV = new ChampCSV();
        champCSV.setCode("Commune");
        champCSV.setLibelle(getLibelleChamp(champCSV, "Commune"));
        // A null commune gives "", so this column always has a value.
        champCSV.setValeur(c.getCommune() == null ? "" : c.getCommune());
        champsCSV.add(champCSV);

        // AdresseFin is written only together with a non-empty start address. An end address
        // without a start address is not exported.
        if (adresseDebut) {
            champCSV = new ChampCSV();
            champCSV.setLibelle("AdresseDebut");
            champCSV.setCode("AdresseDebut");
            champCSV.setValeur(c.getAdresseDebut() == null ? "" : c.getAdresseDebut());
            champsCSV.add(champCSV);
            champCSV = new ChampCSV();
            champCSV.setLibelle("AdresseFin");
            champCSV.setCode("AdresseFin");
            champCSV.setValeur(c.getAdresseFin() == null ? "" : c.getAdresseFin());
            champsCSV.add(champCSV);
        }

        champCSV = new ChampCSV();
        champCSV.setLibelle("CoordDebut");
        champCSV.setCode("CoordDebut");
        // The combined coordinate is X and Y joined by one space, for example "652341.2
        // 6862012.5". The separate X and Y columns below repeat the same numbers.
        champCSV.setValeur(c.getPositionDebut() != null ? c.getPositionDebut().getX() + " " + c.getPositionDebut().getY()
                : "");
        champsCSV.add(champCSV);
        champCSV = new ChampCSV();
        champCSV.setLibelle("XDebut");
        champCSV.setCode("XDebut");
        champCSV.setValeur(c.getPositionDebut() != null ? c.getPositionDebut().getX() + "" : "");
        champsCSV.add(champCSV);
        champCSV = new ChampCSV();
        champCSV.setLibelle("YDebut");
        champCSV.setCode("YDebut");
        champCSV.setValeur(c.getPositionDebut() != null ? c.getPositionDebut().getY() + "" : "");
        champsCSV.add(champCSV);

        champCSV = new ChampCSV();
        champCSV.setLibelle("CoordFin");
        champCSV.setCode("CoordFin");
        // The end point uses the same X-space-Y layout. It is empty when there is no end position.
        champCSV.setValeur(c.getPositionFin() != null ? c.getPositionFin().getX() + " " + c.getPositionFin().getY() : "");
        champsCSV.add(champCSV);

        champCSV = new ChampCSV();
        champCSV.setLibelle("XFin");
        champCSV.setCode("XFin");
        champCSV.setValeur(c.getPositionFin() != null ? c.getPositionFin().getX() + "" : "");
        champsCSV.add(champCSV);
        champCSV = new ChampCSV();
        champCSV.setLibelle("YFin");
        champCSV.setCode("YFin");
        champCSV.setValeur(c.getPositionFin() != null ? c.getPositionFin().getY() + "" : "");
        champsCSV.add(champCSV);

        // Catégorie, Trafic, Complément and Direction are added only when non-empty. The French
        // label text is used both as title and as code.
        if (!GLS.estVide(c.getCategorie())) {
            champCSV = new ChampCSV();
            champCSV.setLibelle("Catégorie");
            champCSV.setCode("Catégorie");
            champCSV.setValeur(c.getCategorie());
            champsCSV.add(champCSV);
        }

        if (!GLS.estVide(c.getTrafic())) {
            champCSV = new ChampCSV();
            champCSV.setLibelle("Trafic");
            champCSV.setCode("Trafic");
            champCSV.setValeur(c.getTrafic());
            champsCSV.add(champCSV);
        }

        if (!GLS.estVide(c.getComplementLocalisation())) {
            champCSV = new ChampCSV();
            champCSV.setLibelle("Complément à la localisation");
            champCSV.setCode("Complément à la localisation");
            champCSV.setValeur(c.getComplementLocalisation());
            champsCSV.add(champCSV);
        }

        if (!GLS.estVide(c.getDirection())) {
            champCSV = new ChampCSV();
            champCSV.setLibelle("Direction");
            champCSV.setCode("Direction");
            champCSV.setValeur(c.getDirection());
            champsCSV.add(champCSV);
        }
        // Tunnel columns need a point particulier id other than -1 and a non-empty tunnel list.
        // When there is no service, the null tunnel list makes this block skip.
        if (c.getPointParticulier() != -1 && !GLS.estVide(tunnels)) {
            PointParticulier pp = MetierCommun.getPointParticulier(c.getPointParticulier(), tunnels);
            if (pp != null) {
                // The tunnel and tube are looked up separately from the point's ids. Each is
                // written only if it is found and has a non-empty label, so any subset of the
                // three columns can appear.
                Tunnel tunnel = MetierCommun.getTunnel(pp.getTunnel(), tunnels);
                Tube tube = MetierCommun.getTube(pp.getTube(), tunnels);
                if (tunnel != null && !GLS.estVide(tunnel.getLibelle())) {
                    champCSV = new ChampCSV();
                    champCSV.setLibelle("Tunnel");
                    champCSV.setCode("Tunnel");
                    champCSV.setValeur(tunnel.getLibelle());
                    champsCSV.add(champCSV);
                }
                if (tube != null && !GLS.estVide(tube.getLibelle())) {
                    champCSV = new ChampCSV();
                    champCSV.setLibelle("Sens tunnel");
                    champCSV.setCode("Sens tunnel");
                    champCSV.setValeur(tube.getLibelle());
                    champsCSV.add(champCSV);
                }
                if (!GLS.estVide(pp.getLibelle())) {
                    champCSV = new ChampCSV();
                    champCSV.setLibelle("Point particulier tunnel");
                    champCSV.setCode("Point particulier tunnel");
                    champCSV.setValeur(pp.getLibelle());
                    champsCSV.add(champCSV);
                }
            }
        }
        return champsCSV;
    }

    /*
     * (non-Javadoc)
     * @see com.normetec.prismandroid.model.evenements.champs.IComposantFactory#createView(com.normetec.prismandroid
     * .model.evenements.champs.ChampMultiCheckBox)
     */
    @Override
    public Object createView(ChampMultiCheckBox c) {
        List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
        ChampCSV champCSV = new ChampCSV();
        // The field name is always the code. Only the title and the value depend on how many
        // options the field has.
        champCSV.setCode(c.getNom());
        // With zero or several options, the field gives one column listing the selected items.
        // With exactly one option, it behaves like a yes/no box, and the option text goes into the
        // title.
        if (c.getValeurs().size() != 1) {
            if (c.getLibelle() != null && !c.getLibelle().isEmpty()) {
                // The title falls back to the field name when the label is null or empty.
                champCSV.setLibelle(c.getLibelle());
            } else {
                champCSV.setLibelle(c.getNom());
            }
            String valeur = "";
            for (String item : c.getValeursSelectionnee()) {
                // Each selected item is preceded by a space, so selections "A" and "B" give " A
                // B", including the leading space.
                valeur += ESPACE + item;
            }
            if (c.getAutreValeur() != null) {
                // The free "other" text is appended last. Its double quotes are doubled, as CSV
                // quoting needs, so ab"c becomes ab""c.
                valeur += ESPACE + c.getAutreValeur().replace("\"", "\"\"");
            }
            champCSV.setValeur(valeur);
        } else {
            if (c.getLibelle() != null && !c.getLibelle().isEmpty()) {
                // For example, label "Equipements" with single option "Cones" gives the title
                // "Equipements - Cones" and the value oui if it is selected, non if not.
                champCSV.setLibelle(c.getLibelle() + " - " + c.getValeurs().get(0));
                if (!c.getValeursSelectionnee().isEmpty()) {
                    champCSV.setValeur(ReportI18n.getString("oui"));
                } else {
                    champCSV.setValeur(ReportI18n.getString("non"));
                }
            } else {
                champCSV.setLibelle(c.getValeurs().get(0));
                if (!c.getValeursSelectionnee().isEmpty()) {
                    champCSV.setValeur(ReportI18n.getString("oui"));
                } else {
                    champCSV.setValeur(ReportI18n.getString("non"));
                }
            }
        }

        champsCSV.add(champCSV);

        return champsCSV;
    }

    /*
     * (non-Javadoc)
     * @see com.normetec.prismandroid.model.evenements.champs.IComposantFactory#createView(com.normetec.prismandroid
     * .model.evenements.champs.ChampChoixImageMultiple)
     */
    @Override
    public Object createView(ChampChoixImageMultiple c) {
        List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
        ChampCSV champCSV = new ChampCSV();
        champCSV.setCode(c.getNom());
        // Image multiple-choice fields use exactly the same rules as the multi-checkbox above: a
        // space-joined list, a quote-escaped "other" text, and the yes/no form for a single
        // option.
        if (c.getValeurs().size() != 1) {
            if (c.getLibelle() != null && !c.getLibelle().isEmpty()) {
                champCSV.setLibelle(c.getLibelle());
            } else {
                champCSV.setLibelle(c.getNom());
            }
            String valeur = "";
            for (String item : c.getValeursSelectionnee()) {
                valeur += ESPACE + item;
            }
            if (c.getAutreValeur() != null) {
                valeur += ESPACE + c.getAutreValeur().replace("\"", "\"\"");
            }
            champCSV.setValeur(valeur);
        } else {
            if (c.getLibelle() != null && !c.getLibelle().isEmpty()) {
                champCSV.setLibelle(c.getLibelle() + " - " + c.getValeurs().get(0));
                if (!c.getValeursSelectionnee().isEmpty()) {
                    champCSV.setValeur(ReportI18n.getString("oui"));
                } else {
                    champCSV.setValeur(ReportI18n.getString("non"));
                }
            } else {
                champCSV.setLibelle(c.getValeurs().get(0));
                if (!c.getValeursSelectionnee().isEmpty()) {
                    champCSV.setValeur(ReportI18n.getString("oui"));
                } else {
                    champCSV.setValeur(ReportI18n.getString("non"));
                }
            }
        }

        champsCSV.add(champCSV);

        return champsCSV;
    }

    /*
     * (non-Javadoc)
     * @see com.normetec.prismandroid.model.evenements.champs.IComposantFactory#createView(com.normetec.prismandroid
     * .model.evenements.champs.ChampMultiple)
     */
    @Override
    public Object createView(ChampMultiple c) {
        List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
        // A composite field is flattened. Each child field is passed back through getView(this),
        // which calls the matching createView here, and the child's entries are added in order
        // with their titles prefixed.
        for (Champ champ : c.getChamps()) {
            List<ChampCSV> champsTmp = (List<ChampCSV>) champ.getView(this);
            // Children whose type has no CSV column return null (images, signatures, documents,
            // OneDrive) and are skipped.
            if (champsTmp == null) {
                continue;
            }
            for (ChampCSV ccsv : champsTmp) {
                // With no group label, the group name is used as the prefix. For example, group
                // name "victime" and child title "Age" give "victime - Age".
                if (GLS.estVide(c.getLibelle())) {
                    ccsv.setLibelle(c.getNom() + " - " + ccsv.getLibelle());
                } else {
                    // A group label that already contains " - " is not prepended, so the child
                    // titles stay as they are.
                    if (!c.getLibelle().contains(" - ")) {
                        ccsv.setLibelle(c.getLibelle() + " - " + ccsv.getLibelle());
                    }
                }
            }
            champsCSV.addAll(champsTmp);
        }
        return champsCSV;
    }

    /*
     * (non-Javadoc)
     * @see com.normetec.prismandroid.model.evenements.champs.IComposantFactory#createView(com.normetec.prismandroid
     * .model.evenements.champs.ChampRadioBouton)
     */
    @Override
    public Object createView(ChampRadioBouton c) {
        List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
        ChampCSV champCSV = new ChampCSV();
        champCSV.setLibelle(c.getLibelle());
        champCSV.setCode(c.getNom());
        // Radio buttons export the selected option text, whatever the field returns for it.
        champCSV.setValeur(c.getValeurSelectionnee());
        champsCSV.add(champCSV);
        return champsCSV;
    }

    /*
     * (non-Javadoc)
     * @see com.normetec.prismandroid.model.evenements.champs.IComposantFactory#createView(com.normetec.prismandroid
     * .model.evenements.champs.ChampTexte)
     */
    @Override
    public Object createView(ChampTexte c) {
        List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
        ChampCSV champCSV = new ChampCSV();
        champCSV.setLibelle(c.getLibelle());
        champCSV.setCode(c.getNom());
        // A null text becomes "". Double quotes are doubled for CSV quoting, so Il a dit "stop"
        // becomes Il a dit ""stop"".
        champCSV.setValeur(c.getValeur() == null ? "" : c.getValeur().replace("\"", "\"\""));

        champsCSV.add(champCSV);

        return champsCSV;
    }

    /*
     * (non-Javadoc)
     * @see com.normetec.prismandroid.model.evenements.champs.IComposantFactory#createView(com.normetec.prismandroid
     * .model.evenements.champs.ChampVraiFaux)
     */
    @Override
    public Object createView(ChampVraiFaux c) {
        List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
        ChampCSV champCSV = new ChampCSV();
        champCSV.setLibelle(c.getLibelle());
        champCSV.setCode(c.getNom());
        // The boolean is written as the translated "oui" or "non" text, not as true or false.
        champCSV.setValeur(c.getValeur() ? ReportI18n.getString("oui") : ReportI18n.getString("non"));
        champsCSV.add(champCSV);

        return champsCSV;
    }

    /*
     * (non-Javadoc)
     * @see com.normetec.prismandroid.model.evenements.champs.IComposantFactory#createView(com.normetec.prismandroid
     * .model.evenements.champs.ChampVehiculeEnCause)
     */
    @Override
    public Object createView(ChampVehiculeEnCause c) {
        // Gives sixteen columns in a fixed order, one per vehicle category, with fixed titles and
        // codes. They are always present, whatever the counts.
        List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();

        ChampCSV champCSV = new ChampCSV();
        champCSV.setLibelle("VehiculesLegers");
        champCSV.setCode("VehiculesLegers");
        // Appending "" turns each count into its text form. A count of 0 is written as "0".
        champCSV.setValeur(c.getVl() + "");
        champsCSV.add(champCSV);

        champCSV = new ChampCSV();
        champCSV.setLibelle("PoidsLourds");
        champCSV.setCode("PoidsLourds");
        champCSV.setValeur(c.getPl() + "");
        champsCSV.add(champCSV);

        champCSV = new ChampCSV();
        champCSV.setLibelle("TransportsEnCommun");
        champCSV.setCode("TransportsEnCommun");
        champCSV.setValeur(c.getVtc() + "");
        champsCSV.add(champCSV);

        champCSV = new ChampCSV();
        champCSV.setLibelle("Motos");
        champCSV.setCode("Motos");
        champCSV.setValeur(c.getMoto() + "");
        champsCSV.add(champCSV);

        champCSV = new ChampCSV();
        champCSV.setLibelle("Velos");
        champCSV.setCode("Velos");
        champCSV.setValeur(c.getVelo() + "");
        champsCSV.add(champCSV);

        champCSV = new ChampCSV();
        champCSV.setLibelle("TransportMatiereDangereuse");
        champCSV.setCode("TransportMatiereDangereuse");
        champCSV.setValeur(c.getTmd() + "");
        champsCSV.add(champCSV);

        champCSV = new ChampCSV();
        champCSV.setLibelle("PietonsCycles");
        champCSV.setCode("PietonsCycles");
        champCSV.setValeur(c.getPietonCycle() + "");
        champsCSV.add(champCSV);

        champCSV = new ChampCSV();
        champCSV.setLibelle("CampingCars");
        champCSV.setCode("CampingCars");
        champCSV.setValeur(c.getCampingCar() + "");
        champsCSV.add(champCSV);

        champCSV = new ChampCSV();
        champCSV.setLibelle("Deuxroues");
        champCSV.setCode("Deuxroues");
        champCSV.setValeur(c.getDeuxRoues() + "");
        champsCSV.add(champCSV);

        champCSV = new ChampCSV();
        champCSV.setLibelle("Scooter");
        champCSV.setCode("Scooter");
        champCSV.setValeur(c.getScooter() + "");
        champsCSV.add(champCSV);

        champCSV = new ChampCSV();
        champCSV.setLibelle("Caravane");
        champCSV.setCode("Caravane");
        champCSV.setValeur(c.getCaravane() + "");
        champsCSV.add(champCSV);

        champCSV = new ChampCSV();
        champCSV.setLibelle("Train");
        champCSV.setCode("Train");
        champCSV.setValeur(c.getTrain() + "");
        champsCSV.add(champCSV);

        champCSV = new ChampCSV();
        champCSV.setLibelle("Tramway");
        champCSV.setCode("Tramway");
        champCSV.setValeur(c.getTramway() + "");
        champsCSV.add(champCSV);

        champCSV = new ChampCSV();
        champCSV.setLibelle("EnginsAgricoles");
        champCSV.setCode("EnginsAgricoles");
        champCSV.setValeur(c.getEnginAgricole() + "");
        champsCSV.add(champCSV);

        champCSV = new ChampCSV();
        champCSV.setLibelle("Animaux");
        champCSV.setCode("Animaux");
        champCSV.setValeur(c.getAnimaux() + "");
        champsCSV.add(champCSV);

        champCSV = new ChampCSV();
        champCSV.setLibelle("Autres");
        champCSV.setCode("Autres");
        champCSV.setValeur(c.getAutres() + "");
        champsCSV.add(champCSV);

        return champsCSV;
    }

    /*
     * (non-Javadoc)
     * @see com.normetec.prismandroid.model.evenements.champs.IComposantFactory#createView(com.normetec.prismandroid
     * .model.evenements.champs.ChampDate)
     */
    @Override
    public Object createView(ChampDate c) {
        List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
        // The date is exported only when the field is checked and its year is not 3. Otherwise the
        // list is empty and no column appears for this event.
        if (c.isChecked() && c.getAnnee() != 3) {
            // GregorianCalendar takes a zero-based month, so getMois() is read with 0 as January.
            Calendar cal = new GregorianCalendar(c.getAnnee(), c.getMois(), c.getJour());
            ChampCSV champCSV = new ChampCSV();
            champCSV.setLibelle(c.getLibelle());
            champCSV.setCode(c.getNom());
            champCSV.setValeur(dateFormat.format(cal.getTime()));
            champsCSV.add(champCSV);
        }
        return champsCSV;
    }

    /*
     * (non-Javadoc)
     * @see com.normetec.prismandroid.model.evenements.champs.IComposantFactory#createView(com.normetec.prismandroid
     * .model.evenements.champs.ChampDateHeure)
     */
    @Override
    public Object createView(ChampDateHeure c) {
        List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
        if (c.isChecked() && c.getAnnee() != 3) {
            // When "fiche.evenement.csv.date.heure.separe" is true, one date-time gives two
            // columns from the same calendar value: the date with dateFormat and the time with
            // heureFormat.
            if (ConfigurationFactory.getInstance().getBoolean("fiche.evenement.csv.date.heure.separe", false)) {
                Calendar cal = new GregorianCalendar(c.getAnnee(), c.getMois(), c.getJour(), c.getHeure(), c.getMinute());
                ChampCSV champCSVDate = new ChampCSV();
                champCSVDate.setLibelle(c.getLibelle() + "-" + ENTETE_DATE);
                // The code is the name with the suffix joined directly. For example, "debut" gives
                // "debutdate" here and "debutheure" below, while the titles become "<label>-date"
                // and "<label>-heure".
                champCSVDate.setCode(c.getNom().concat(ENTETE_DATE));
                champCSVDate.setValeur(dateFormat.format(cal.getTime()));
                champsCSV.add(champCSVDate);
                ChampCSV champCSVHeure = new ChampCSV();
                champCSVHeure.setLibelle(c.getLibelle() + "-" + ENTETE_HEURE);
                champCSVHeure.setCode(c.getNom().concat(ENTETE_HEURE));
                champCSVHeure.setValeur(heureFormat.format(cal.getTime()));

                champsCSV.add(champCSVHeure);

            } else {
                // By default the date and time go into one column, formatted with the combined
                // date-time pattern.
                Calendar cal = new GregorianCalendar(c.getAnnee(), c.getMois(), c.getJour(), c.getHeure(), c.getMinute());
                ChampCSV champCSV = new ChampCSV();
                champCSV.setLibelle(c.getLibelle());
                champCSV.setCode(c.getNom());
                champCSV.setValeur(dateHeureFormat.format(cal.getTime()));
                champsCSV.add(champCSV);
            }
        }
        return champsCSV;
    }

    /*
     * (non-Javadoc)
     * @see com.normetec.prismandroid.model.evenements.champs.IComposantFactory#createView(com.normetec.prismandroid
     * .model.evenements.champs.ChampHeure)
     */
    @Override
    public Object createView(ChampHeure c) {
        List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
        if (c.isChecked()) {
            // The year, month and day are zeros. Only the hour and minute come from the field, and
            // heureFormat decides which parts are printed.
            Calendar cal = new GregorianCalendar(0, 0, 0, c.getHeure(), c.getMinute());
            ChampCSV champCSV = new ChampCSV();
            champCSV.setLibelle(c.getLibelle());
            champCSV.setCode(c.getNom());
            champCSV.setValeur(heureFormat.format(cal.getTime()));
            champsCSV.add(champCSV);
        }
        return champsCSV;
    }

    /*
     * (non-Javadoc)
     * @see com.normetec.prismandroid.model.evenements.champs.IComposantFactory#setChampLectureSeule(boolean)
     */
    @Override
    public void setChampLectureSeule(boolean lectureSeule) {

    }

    /*
     * (non-Javadoc)
     * @see com.normetec.prismandroid.model.evenements.champs.IComposantFactory#createView(com.normetec.prismandroid
     * .model.evenements.champs.ChampPatrouilleProcedure)
     */
    @Override
    public Object createView(ChampPatrouilleProcedure c) {
        // Every branch writes exactly five columns in the same order (Competence, Urgence,
        // ActionImmediate, MesurePrise, CompteRenduFait), so the header stays the same whatever
        // was chosen.
        List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
        // An empty competence is checked first. That way competenceCg only runs when a competence
        // has been chosen.
        if (competenceVide(c)) {
            // On remplit que les options principales.

            ChampCSV champCSV = new ChampCSV();
            champCSV.setLibelle("Competence");
            champCSV.setCode("Competence");
            champCSV.setValeur("");

            champsCSV.add(champCSV);

            champCSV = new ChampCSV();
            champCSV.setLibelle("Urgence");
            champCSV.setCode("Urgence");
            champCSV.setValeur("");
            champsCSV.add(champCSV);

            champCSV = new ChampCSV();
            champCSV.setLibelle("ActionImmediate");
            champCSV.setCode("ActionImmediate");
            champCSV.setValeur("");
            champsCSV.add(champCSV);

            champCSV = new ChampCSV();
            champCSV.setLibelle("MesurePrise");
            champCSV.setCode("MesurePrise");
            champCSV.setValeur("");
            champsCSV.add(champCSV);

            champCSV = new ChampCSV();
            champCSV.setLibelle("CompteRenduFait");
            champCSV.setCode("CompteRenduFait");
            champCSV.setValeur("");

            champsCSV.add(champCSV);

        } else if (competenceCg(c)) {
            // Par défaut, on affiche les options principales et compte-rendu
            // fait
            ChampCSV champCSV = new ChampCSV();
            champCSV.setLibelle("Competence");
            champCSV.setCode("Competence");
            // In this branch the chosen competence equals the field's getCompetenceCg() value, and
            // it is written out as is.
            champCSV.setValeur(c.getValeur().getCompetence());
            champsCSV.add(champCSV);

            champCSV = new ChampCSV();
            champCSV.setLibelle("Urgence");
            champCSV.setCode("Urgence");
            champCSV.setValeur(c.getValeur().isUrgence() ? ReportI18n.getString("oui") : ReportI18n.getString("non"));
            champsCSV.add(champCSV);

            // When the case is not urgent, the action and measure columns stay empty.
            if (!c.getValeur().isUrgence()) {
                // Non Urgence ? mais de toute facon compte rendu est possible

                champCSV = new ChampCSV();
                champCSV.setLibelle("ActionImmediate");
                champCSV.setCode("ActionImmediate");
                champCSV.setValeur("");
                champsCSV.add(champCSV);

                champCSV = new ChampCSV();
                champCSV.setLibelle("MesurePrise");
                champCSV.setCode("MesurePrise");
                champCSV.setValeur("");
                champsCSV.add(champCSV);

                champCSV = new ChampCSV();
                champCSV.setLibelle("CompteRenduFait");
                champCSV.setCode("CompteRenduFait");
                champCSV.setValeur("");
                champsCSV.add(champCSV);
            } else {
                // Est-ce une action immédiate?
                champCSV = new ChampCSV();
                champCSV.setLibelle("ActionImmediate");
                champCSV.setCode("ActionImmediate");
                // When the case is urgent, the immediate-action flag becomes oui or non, and the
                // measure text is copied.
                champCSV.setValeur(c.getValeur().getImmediate() ? ReportI18n.getString("oui") : ReportI18n.getString("non"));
                champsCSV.add(champCSV);

                champCSV = new ChampCSV();
                champCSV.setLibelle("MesurePrise");
                champCSV.setCode("MesurePrise");
                champCSV.setValeur(c.getValeur().getMesure());
                champsCSV.add(champCSV);

                champCSV = new ChampCSV();
                champCSV.setLibelle("CompteRenduFait");
                champCSV.setCode("CompteRenduFait");
                champCSV.setValeur("");
                champsCSV.add(champCSV);
            }
        } else {
            // Any other non-empty competence leaves the Competence column empty and fills the
            // urgency, action and measure columns from the stored value.
            ChampCSV champCSV = new ChampCSV();
            champCSV.setLibelle("Competence");
            champCSV.setCode("Competence");
            champCSV.setValeur("");
            champsCSV.add(champCSV);

            champCSV = new ChampCSV();
            champCSV.setLibelle("Urgence");
            champCSV.setCode("Urgence");
            champCSV.setValeur(c.getValeur().isUrgence() ? ReportI18n.getString("oui") : ReportI18n.getString("non"));
            champsCSV.add(champCSV);

            champCSV = new ChampCSV();
            champCSV.setLibelle("ActionImmediate");
            champCSV.setCode("ActionImmediate");
            champCSV.setValeur(c.getValeur().getImmediate() ? ReportI18n.getString("oui") : ReportI18n.getString("non"));
            champsCSV.add(champCSV);

            champCSV = new ChampCSV();
            champCSV.setLibelle("MesurePrise");
            champCSV.setCode("MesurePrise");
            champCSV.setValeur(c.getValeur().getMesure());
            champsCSV.add(champCSV);

            // CompteRenduFait gets a value only when getCompteRendu() is true. Otherwise it stays
            // "".
            if (c.getValeur().getCompteRendu()) {
                champCSV = new ChampCSV();
                champCSV.setLibelle("CompteRenduFait");
                champCSV.setCode("CompteRenduFait");
                champCSV.setValeur(c.getValeur().getCompetence());
                champsCSV.add(champCSV);
            } else {
                // On laisse l'option qu'il n'y aura pas de compte-rendu
                // ---urgence+non ou non urgence+non
                champCSV = new ChampCSV();
                champCSV.setLibelle("CompteRenduFait");
                champCSV.setCode("CompteRenduFait");
                champCSV.setValeur("");
                champsCSV.add(champCSV);
            }
        }
        return champsCSV;
    }

    private boolean competenceVide(ChampPatrouilleProcedure champ) {
        // A competence counts as empty when it is null or "". Any other string, even blank spaces,
        // counts as chosen.
        if (champ.getValeur().getCompetence() != null && !champ.getValeur().getCompetence().equals("")) {
            return false;
        }
        return true;
    }

    private boolean competenceCg(ChampPatrouilleProcedure champ) {
        String competenceCg = champ.getCompetenceCg();
        String competenceSelect = champ.getValeur().getCompetence();
        // The comparison calls equals on the field's getCompetenceCg() value and passes the chosen
        // competence as the argument.
        boolean isCompetenceCg = competenceCg.equals(competenceSelect);
        return isCompetenceCg;
    }

    /*
     * (non-Javadoc)
     * @see com.normetec.prismandroid.model.evenements.champs.IComposantFactory#createView(com.normetec.prismandroid
     * .model.evenements.champs.ChampChoixImage)
     */
    @Override
    public Object createView(ChampChoixImage c) {
        List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
        ChampCSV champCSV = new ChampCSV();
        champCSV.setLibelle(c.getLibelle());
        champCSV.setCode(c.getNom());
        // A single image choice exports the selected option text, just like a radio button.
        champCSV.setValeur(c.getValeurSelectionnee());
        champsCSV.add(champCSV);
        return champsCSV;
    }

    /*
     * (non-Javadoc)
     * @see com.normetec.prismandroid.model.evenements.champs.IComposantFactory#createView(com.normetec.prismandroid
     * .model.evenements.champs.ChampImages)
     */
    @Override
    public Object createView(ChampImages champImage) {
        // Gestion des images absent en CSV.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.normetec.prismandroid.model.evenements.champs.IComposantFactory#createView(com.normetec.prismandroid
     * .model.evenements.champs.ChampSignature)
     */
    @Override
    public Object createView(ChampSignature champSignature) {
        // Gestion des signatures absent en CSV.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.normetec.prismandroid.model.evenements.champs.IComposantFactory#createView(com.normetec.prismandroid
     * .model.evenements.champs.ChampDocuments)
     */
    @Override
    public Object createView(ChampDocuments champDocuements) {
        // Gestion des documents absent en CSV.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.normetec.prismandroid.model.evenements.champs.IComposantFactory#createView(com.normetec.prismandroid
     * .model.evenements.champs.ChampCoucheBox)
     */
    @Override
    public Object createView(ChampCoucheBox champCoucheBox) {
        List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
        ChampCSV champCSV = new ChampCSV();
        champCSV.setLibelle(champCoucheBox.getLibelle());
        champCSV.setCode(champCoucheBox.getNom());
        // The value is the layer name from getNomCouche(), under the field's label and name.
        champCSV.setValeur(champCoucheBox.getNomCouche());
        champsCSV.add(champCSV);
        return champsCSV;
    }

    /*
     * (non-Javadoc)
     * @see com.normetec.prismandroid.model.evenements.champs.IComposantFactory#createView(com.normetec.prismandroid
     * .model.evenements.champs.ChampOneDrive)
     */
    @Override
    public Object createView(ChampOneDrive champOneDrive) {
        // Gestion de OneDrive absent en CSV.
        return null;
    }

    /**
     * Permet d'avoir l'axe au bon format Exemple axe = A63 et NB_CAR = 4 retournera A063
     * 
     * @param axe a formater
     * @return A63 si NB_CAR == 2
     */
    private String formatAxe(String axe) {
        // Axes already at or above the target length are returned unchanged. With NB_CAR at 0,
        // this covers every axis.
        if (axe.length() >= NB_CAR) {
            return axe;
        }
        // on découpe la chaine axe
        String[] axeDecompose = axe.split("(?=\\d)(?<=\\D)(?=\\d)");
        // sans partie numérique séparable, l'axe est laissé tel quel

        if (axeDecompose.length < 2) {
            // The split cuts only where a non-digit is followed by a digit. A name with no such
            // place, such as "ABC" or "63", gives one piece and is returned unchanged.
            return axe;
        }

        // on recompose avec le format demandé

        String retour = "";
        // With two pieces, zeros go between the letters and the digits until the length reaches
        // NB_CAR. For example, "A63" with NB_CAR 5 gives "A" + "00" + "63" = "A0063".
        if (axeDecompose.length == 2) {
            retour = axeDecompose[0];
            // The loop starts at the original length, so it adds exactly NB_CAR minus that length
            // zeros.
            for (int i = axe.length(); i < NB_CAR; i++) {
                retour += "0";
            }
            retour += axeDecompose[1];
            return retour;
        }

        // With three or more pieces, the first two are kept together and the zeros go before the
        // third. For example, "N1A2" splits into "N", "1A" and "2", and with NB_CAR 6 gives "N1A"
        // + "00" + "2" = "N1A002".
        retour = axeDecompose[0] + axeDecompose[1];

        for (int i = axe.length(); i < NB_CAR; i++) {
            retour += "0";
        }
        retour += axeDecompose[2];

        return retour;
    }
}
