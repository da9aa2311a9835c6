/*
 * Declares operations on PatrouilleVH, BulletinVH, TypeAxeVH and BulletinMediaVH. They cover
 * patrol reads by Calendar range or single date, bulletin save and read by int id, axis-type
 * lookups, and reading and saving media bulletins.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismcentral.beans.BulletinMediaVH;
import com.normetec.prismcentral.beans.BulletinVH;
import com.normetec.prismcentral.beans.PatrouilleVH;
import com.normetec.prismcentral.beans.TypeAxeVH;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public interface IVhDAO {

    void updatePatrouilleVH(PatrouilleVH patrouille);

    List<PatrouilleVH> getPatrouillesVH(Calendar dateDebut, Calendar dateFin);

    List<PatrouilleVH> getPatrouillesVH(Calendar dateNiveauService);

    /**
     * Returns an int for a centre code, the same type getBulletin takes as its id.
     */
    int getDernierIdBulletin(String codeCentreCourant);

    void enregistrerBulletin(BulletinVH bulletinVH);

    PatrouilleVH getPatrouilleVH(String numVH, Calendar debutNiveauService);

    BulletinVH getBulletin(int idBulletin);

    /**
     * The four lookups are overloaded on whether the first argument is an int code or a String
     * name, each with a plain and a V2 form. An int literal first argument resolves to the int
     * overload.
     */
    List<TypeAxeVH> getTypesAxe(int codeTypeAxe, int codeTypeAxeFils);

    List<TypeAxeVH> getTypesAxe(String nomTypeAxe, int codeTypeAxeFils);

    List<TypeAxeVH> getTypesAxeV2(String nomTypeAxe, int codeTypeAxeFils);

    List<TypeAxeVH> getTypesAxeV2(int codeTypeAxe, int codeTypeAxeFils);

    /**
     * Declared to return HashMap rather than Map, so an implementation must return a HashMap or a
     * subclass of it.
     */
    HashMap<String, BulletinVH> getDerniersBulletinsCTCG();

    BulletinMediaVH getStructureBulletinMediaVH();

    BulletinMediaVH getInformationsBulletinMediaVH();

    void enregistrerBulletinMedia(BulletinMediaVH bulletinMediaVH);
}
