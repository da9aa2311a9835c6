/*
 * Declares retrieval of Mission objects, two boolean-returning operations over a list of
 * Partenaire, and four int field positions numbered 0 to 3.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismcentral.beans.Partenaire;
import com.normetec.prismcentral.beans.ig4.Mission;

import java.util.List;

public interface IIG4DAO {

    /**
     * These are compile-time constants, so a class that reads one holds the value inlined and must
     * be recompiled if it changes.
     */
    int INDICE_CHAMP_MATRICULE = 0;
    int INDICE_CHAMP_NOM = 1;
    int INDICE_CHAMP_PRENOM = 2;
    int INDICE_CENTRE = 3;

    List<Mission> getMissionsJourPrecedent();

    boolean exportationMissionsIG4(List<Partenaire> partenaires);

    boolean importationIG4(List<Partenaire> partenaires);
}
