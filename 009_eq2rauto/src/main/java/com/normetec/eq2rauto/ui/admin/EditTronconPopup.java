/*
 * Builds the add/edit form for a road section (troncon), with name, axis, start and end PR with
 * their abscissas, and a commune combo. save parses the four numbers, puts start before end, and
 * asks the carto service to localise the span, which fills in commune, length and X/Y coordinates.
 * It then picks the commune, generates a name if none was given, and adds or updates the section.
 * Each failure step returns its own i18n error key, and null means success.
 */
package com.normetec.eq2rauto.ui.admin;

import com.normetec.eq2r.TronconEq2r;
import com.normetec.eq2rauto.ui.I18n;
import com.normetec.eq2rauto.ui.dao.BusinessServiceFactory;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.ICartoService;
import com.vaadin.server.Sizeable;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.TextField;

import java.util.List;

/**
 * Ajout/edition d'un troncon Eq2r
 * 
 */
public class EditTronconPopup extends AbstractAdminPopup<TronconEq2r> {

    private TextField nom;
    private TextField axe;
    private TextField prDeb;
    private TextField absPrDeb;
    private TextField prFin;
    private TextField absPrFin;
    ComboBox commune;

    private static final long serialVersionUID = 1L;

    /**
     * Constructeur
     * 
     * @param troncon
     * @param root
     */
    public EditTronconPopup(TronconEq2r troncon, RefreshableView root) {
        super(troncon, root);
    }

    @Override
    protected String getI18nTitle() {
        if (object.getNom() == null) {
            return "admin.troncon.create";
        } else {
            return "admin.troncon.edit";
        }
    }

    @Override
    protected void addField(ComponentContainer container) {
        // A section without a name is treated as new. save reads this flag to choose between add
        // and update.
        create = object.getNom() == null;

        nom = new TextField(I18n.getString("admin.troncon.name"));
        nom.setWidth(230, Sizeable.Unit.PIXELS);
        if (!create) {
            nom.setValue(object.getNom());
        }
        // The name may be left empty because save generates one.
        nom.setInputPrompt(I18n.getString("admin.troncon.name.prompt"));
        container.addComponent(nom);

        axe = new TextField(I18n.getString("admin.troncon.axe"));
        axe.setWidth(230, Sizeable.Unit.PIXELS);
        if (!create) {
            axe.setValue(object.getAxe());
        }
        container.addComponent(axe);

        prDeb = new TextField(I18n.getString("admin.troncon.prdeb"));
        prDeb.setWidth(100, Sizeable.Unit.PIXELS);
        if (!create) {
            prDeb.setValue(object.getPrDebut() + "");
        }
        container.addComponent(prDeb);

        absPrDeb = new TextField(I18n.getString("admin.troncon.prdeb.abs"));
        absPrDeb.setWidth(100, Sizeable.Unit.PIXELS);
        if (!create) {
            absPrDeb.setValue(object.getAbsPrDebut() + "");
        }
        container.addComponent(absPrDeb);

        prFin = new TextField(I18n.getString("admin.troncon.prfin"));
        prFin.setWidth(100, Sizeable.Unit.PIXELS);
        if (!create) {
            prFin.setValue(object.getPrFin() + "");
        }
        container.addComponent(prFin);

        absPrFin = new TextField(I18n.getString("admin.troncon.prfin.abs"));
        absPrFin.setWidth(100, Sizeable.Unit.PIXELS);
        if (!create) {
            absPrFin.setValue(object.getAbsPrFin() + "");
        }
        container.addComponent(absPrFin);

        commune = new ComboBox(I18n.getString("admin.troncon.commune"));
        commune.setWidth(230, Sizeable.Unit.PIXELS);
        // The "auto" caption item is the null-selection item. Choosing it makes getValue() return
        // null, which save reads as "use the commune found by localisation".
        String communeAuto = I18n.getString("admin.troncon.commune.auto");
        commune.addItem(communeAuto);
        commune.setNullSelectionItemId(communeAuto);
        commune.setNullSelectionAllowed(true);
        commune.setNewItemsAllowed(false);

        List<String> communes = BusinessServiceFactory.getBusinessService().getListeCommunes();
        String initialValue = null;
        // If the stored commune is not in the list, initialValue stays null and the combo shows
        // the auto entry.
        for (String string : communes) {
            if (string.equals(object.getCommune())) {
                initialValue = string;
            }
            commune.addItem(string);
        }
        if (!create) {
            commune.setValue(initialValue);
        }
        container.addComponent(commune);
    }

    @Override
    protected boolean canDelete() {
        if (object.getNom() != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void delete() {
        // Supprime le troncon
        BusinessServiceFactory.getBusinessService().deleteTronconEq2r(object);
    }

    @Override
    protected String save() {

        // A scratch localisation that carries the typed values into the carto service and brings
        // back its results.
        ValeurChampLocalisation localisation = new ValeurChampLocalisation("dummy");
        localisation.setAxe(axe.getValue());
        try {
            // Any parse failure, such as an empty or non-numeric field, aborts with the prcast
            // key.
            int cast = Integer.parseInt(prDeb.getValue());
            localisation.setPrDebut(cast);
            cast = Integer.parseInt(prFin.getValue());
            localisation.setPrFin(cast);
            cast = Integer.parseInt(absPrDeb.getValue());
            localisation.setAbsPrDebut(cast);
            cast = Integer.parseInt(absPrFin.getValue());
            localisation.setAbsPrFin(cast);

            // Swaps PR and abscissa together so start comes first. For example, 12+300 to 10+50
            // becomes 10+50 to 12+300. When the PR values are equal, only the abscissas decide:
            // 5+800 to 5+200 becomes 5+200 to 5+800.
            if (localisation.getPrDebut() > localisation.getPrFin()) {
                int tmp = localisation.getPrDebut();
                localisation.setPrDebut(localisation.getPrFin());
                localisation.setPrFin(tmp);
                tmp = localisation.getAbsPrDebut();
                localisation.setAbsPrDebut(localisation.getAbsPrFin());
                localisation.setAbsPrFin(tmp);
            } else if (localisation.getPrDebut() == localisation.getPrFin() && localisation.getAbsPrDebut() > localisation.getAbsPrFin()) {
                int tmp = localisation.getPrDebut();
                localisation.setPrDebut(localisation.getPrFin());
                localisation.setPrFin(tmp);
                tmp = localisation.getAbsPrDebut();
                localisation.setAbsPrDebut(localisation.getAbsPrFin());
                localisation.setAbsPrFin(tmp);
            }
        } catch (Exception e) {
            Log.error("erreur parse pr", e);
            return "localisation.erreur.prcast";
        }
        try {
            // Localisation that leaves the commune null is treated as a failure, the same as a
            // thrown LocalisationException.
            BusinessServiceFactory.getCartoService().localisation(localisation);
            if (localisation.getCommune() == null) {
                throw new ICartoService.LocalisationException();
            }
        } catch (ICartoService.LocalisationException e) {
            Log.error("erreur localisation", e);
            return "localisation.erreur.loc";
        }
        String commune = (String) this.commune.getValue();
        // A null value comes from the auto entry, so the commune computed by localisation is used.
        if (commune == null) {
            // Pas de sélection de commune spécifiée on recalcule
            commune = localisation.getCommune();
        }
        // The delegation is only logged here.
        String delegation = BusinessServiceFactory.getBusinessService().getDelegationCommune(commune);
        Log.debug("commune=" + commune + " delegation=" + delegation);

        // Values are copied from the normalised localisation, not from the text fields, so the
        // swap above is kept. The object is already changed at this point, even if persistence
        // fails below.
        object.setAbsPrDebut(localisation.getAbsPrDebut());
        object.setAbsPrFin(localisation.getAbsPrFin());
        object.setPrDebut(localisation.getPrDebut());
        object.setPrFin(localisation.getPrFin());
        object.setAxe(localisation.getAxe());
        object.setCommune(commune);
        object.setLongueur(localisation.getLongueur());
        object.setX(wrapFloatArray(localisation.getX()));
        object.setY(wrapFloatArray(localisation.getY()));
        String nom = this.nom.getValue();
        if (nom == null || nom.equals("")) {
            // The default name is filled from the pattern with, in order, axis, start PR, start
            // abscissa, end PR and end abscissa.
            nom = String.format(I18n.getString("admin.troncon.namepattern"), object.getAxe(), object.getPrDebut(), object.getAbsPrDebut(),
                    object.getPrFin(), object.getAbsPrFin());
        }
        object.setNom(nom);
        try {
            if (create) {
                BusinessServiceFactory.getBusinessService().ajouterTronconEq2r(object);
            } else {
                BusinessServiceFactory.getBusinessService().updateTronconEq2r(object);
            }
        } catch (Exception e) {
            Log.error("Erreur sauvegarde troncon " + e.getMessage(), e);
            return "admin.troncon.errorbdd";
        }
        return null;
    }

    /**
     * Boxes each float into a Float of the same length, so an empty array gives an empty array.
     */
    private Float[] wrapFloatArray(float[] src) {
        Float[] dst = new Float[src.length];
        for (int i = 0; i < src.length; i++) {
            dst[i] = src[i];
        }
        return dst;
    }

}
