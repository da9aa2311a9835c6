/*
 * Builds an event code from a centre or fallback zone, the creation date, the nature cut to ten
 * upper-case characters, and a running index. genereCodeEvenement reads a pattern from the
 * referentiel configuration. It takes the pattern path when that pattern matches
 * CODE_EVENEMENT_PATTERN, and the fixed layout otherwise. Both paths count that day's events of
 * the nature through the DAO on the caller's connection, then format that count plus one with the
 * injected NumberFormat.
 */
package com.normetec.prismcentraldata.util;

import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.Jdbc.EvenementsDAOJDBC;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;
import gls.outils.GLSDate;

import java.sql.Connection;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Classe permettant de générer un code evenement de manière personnalisée avec un pattern de configuration
 */
public class PrismCodeEvenementGenerator {


    /**
     * Accepts text whose only % signs belong to %DATE%, %DATEINVERSEE% or %CODENATURE%, in any
     * order and any number of times, so a lone % or another %TOKEN% fails the match; the empty
     * string also matches.
     */
    private static final String CODE_EVENEMENT_PATTERN = "[^%]*((%DATE%)?[^%]*(%DATEINVERSEE%)?[^%]*(%CODENATURE%)?)*[^%]*";

    private EvenementsDAOJDBC evenementsDAOJDBC;

    private IReferentielDAO referentiel;

    private NumberFormat nf;

    public PrismCodeEvenementGenerator(EvenementsDAOJDBC evenementsDAOJDBC, IReferentielDAO referentiel,
            NumberFormat nf) {


        this.evenementsDAOJDBC = evenementsDAOJDBC;
        this.referentiel = referentiel;
        this.nf = nf;
    }


    /**
     * Utilise le pattern de configuration s'il est valide, sinon le format simple
     */
    public String genereCodeEvenement(final Connection connectionInit, final String nature, final String delegation,
            final String centre, final long dateCreation) {

        String codeEvenementPattern =
                referentiel.getConfiguration().getString("genereCodeClair.pattern");
        if (codeEvenementPattern != null && codeEvenementPattern.matches(CODE_EVENEMENT_PATTERN))
            return genereCodeEvenementPattern(connectionInit, codeEvenementPattern, nature, delegation, centre,
                    dateCreation);
        else
            return genereCodeEvenementSimple(connectionInit, nature, delegation, centre, dateCreation);

    }

    /**
     * retourne le code evenement (Centre_Date_Nature_index) sans prise en compte du pattern de paramétrage de l'utilisateur
     */
    public String genereCodeEvenementSimple(final Connection connectionInit, final String nature,
            final String delegation, final String centre, final long dateCreation) {
        // The index is the existing count plus one, so three events already recorded yield index
        // 4, shaped by nf (for example zero-padded if nf sets minimum digits).
        int nb = evenementsDAOJDBC.getNbEvenementParNatureJournee(connectionInit, nature, delegation, centre,
                dateCreation);
        // Keeps at most the first ten characters, so a fifteen-character nature such as
        // "ACCIDENTROUTIER" becomes "ACCIDENTRO".
        String codeNature = nature.substring(0, nature.length() > 10 ? 10 : nature.length()).toUpperCase();
        String codeCentre;
        if (!GLS.estVide(centre)) {
            // The centre argument is a key into the referentiel's centre-code map, not the printed
            // code itself.
            codeCentre = referentiel.getCodesCentre().get(centre) + "_";
        } else if (!GLS.estVide(delegation)) {
            // Falls back to the delegation's first three characters, or all of them if shorter, so
            // "ab" gives "AB_".
            codeCentre = delegation.substring(0, delegation.length() < 3 ? delegation.length() : 3).toUpperCase()
                    + "_";
        } else {
            codeCentre = ConfigurationFactory.getInstance().get("zoneroutiere") + "_";
        }
        Calendar date = GLSDate.toDate(dateCreation);
        String d = GLSDate.toDate(date, GLSDate.formatDateJourSimple);
        // Joins the parts as centre, day date, nature and index, each separated by an underscore.
        return codeCentre.concat(d).concat("_").concat(codeNature).concat("_").concat(nf.format(nb + 1));


    }

    /**
     * retourne le code evenement selon le pattern de la configuration de l'utilisateur sous la forme
     * 
     * CENTRE_pattern_index
     */
    public String genereCodeEvenementPattern(final Connection connectionInit, String codeEvenementPattern,
            final String nature, final String delegation, final String centre, final long dateCreation) {
        int nb = evenementsDAOJDBC.getNbEvenementParNatureJournee(connectionInit, nature, delegation, centre,
                dateCreation);
        String codeNature = nature.substring(0, nature.length() > 10 ? 10 : nature.length()).toUpperCase();
        String codeCentre;
        if (!GLS.estVide(centre)) {
            codeCentre = referentiel.getCodesCentre().get(centre);
        } else {
            codeCentre = ConfigurationFactory.getInstance().get("zoneroutiere");
        }
        // Built per call because SimpleDateFormat keeps mutable state and is not thread-safe.
        SimpleDateFormat formatDateInversee = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat formatDate = new SimpleDateFormat("ddMMyyyy");
        Calendar date = GLSDate.toDate(dateCreation);
        String d = GLSDate.toDate(date, formatDate);
        // String.replace swaps every literal occurrence; %DATE% cannot hit %DATEINVERSEE%, since
        // there DATE is followed by I, not %.
        codeEvenementPattern = codeEvenementPattern.replace("%DATE%", d);
        d = GLSDate.toDate(date, formatDateInversee);
        codeEvenementPattern = codeEvenementPattern.replace("%DATEINVERSEE%", d);
        codeEvenementPattern = codeEvenementPattern.replace("%CODENATURE%", codeNature);
        // An empty configured pattern still passes the regex and gives centre, two underscores and
        // the index.
        String codeEvenement =
                codeCentre.concat("_").concat(codeEvenementPattern).concat("_").concat(nf.format(nb + 1));
        return codeEvenement;

    }

}
