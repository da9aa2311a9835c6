/*
 * Builds the add/edit form for a criterion and saves it through the business service. Only a
 * CritereLineaireDynamique is editable. For it, the form shows name, coefficient, a nature combo
 * and a filter subpane whose fields are rebuilt each time the nature changes. Any other criterion
 * shows a read-only name, and its delete action switches it between enabled and disabled. The
 * filtersFields map is shared between updateFiltersFields, which fills it, and save, which reads a
 * comma-joined value list from each filter. After any change, CritereFactory.clear() is called.
 */
package com.normetec.eq2rauto.ui.admin;

import com.normetec.eq2r.DefinitionCritere;
import com.normetec.eq2rauto.critereseq2r.Critere;
import com.normetec.eq2rauto.critereseq2r.CritereFactory;
import com.normetec.eq2rauto.critereseq2r.CritereLineaireDynamique;
import com.normetec.eq2rauto.ui.I18n;
import com.normetec.eq2rauto.ui.admin.filter.FilterChampFactory;
import com.normetec.eq2rauto.ui.admin.filter.FilterField;
import com.normetec.eq2rauto.ui.dao.BusinessServiceFactory;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.vaadin.data.Property;
import com.vaadin.server.Sizeable;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.Label;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ajout/edition d'un critère
 * 
 */
public class EditCriterePopup extends AbstractAdminPopup<Critere> {

    private TextField nom;
    private TextField coef;
    private ComboBox nature;
    /**
     * Filter components of the current nature, keyed by Champ.getNom(). Only created for dynamic
     * criteria, and rebuilt on every nature change.
     */
    private Map<String, FilterField> filtersFields;

    private static final long serialVersionUID = 1L;
    /**
     * Subpane that holds the filter components. It must exist before updateFiltersFields runs.
     */
    private ComponentContainer filtersForm;

    /**
     * Constructeur
     * 
     * @param critere
     * @param root
     */
    public EditCriterePopup(Critere critere, RefreshableView root) {
        super(critere, root);
    }

    @Override
    protected String getI18nTitle() {
        if (object.getName() == null) {
            return "admin.critere.create";
        } else {
            return "admin.critere.edit";
        }
    }

    @Override
    protected void addField(ComponentContainer container) {
        // A criterion without a name is treated as new. canDelete later reads this flag.
        create = object.getName() == null;

        nom = new TextField(I18n.getString("admin.critere.name"));
        nom.setWidth(230, Sizeable.Unit.PIXELS);
        if (!create) {
            nom.setValue(object.getName());
        }
        container.addComponent(nom);

        if (object instanceof CritereLineaireDynamique) {
            // Critères modifiables
            CritereLineaireDynamique c = (CritereLineaireDynamique) object;

            coef = new TextField(I18n.getString("admin.critere.coef"));
            coef.setWidth(100, Sizeable.Unit.PIXELS);
            if (!create) {
                coef.setValue(c.getCooefLineaire() + "");
            }
            container.addComponent(coef);
            Label lbl = new Label(I18n.getString("admin.critere.coef.help"));
            lbl.addStyleName("admin-help");
            container.addComponent(lbl);

            filtersFields = new HashMap<String, FilterField>();

            nature = new ComboBox(I18n.getString("admin.critere.nature"));
            // Only Nature entries are offered, so shortcut entries are skipped. The first Nature
            // found becomes the default for a new criterion, and it stays null if the list holds
            // none.
            Nature first = null;
            for (NatureOuRaccourci nat : BusinessServiceFactory.getBusinessService().getNaturesList()) {
                if (nat instanceof Nature) {
                    nature.addItem(nat);
                    nature.setItemCaption(nat, nat.getLabel());
                    if (first == null) {
                        first = (Nature) nat;
                    }
                }
            }
            // The value is set before the listener below is registered, so this initial selection
            // does not fire a filter rebuild while filtersForm is still null.
            if (create) {
                nature.setValue(first);
            } else {
                nature.setValue(c.getNature());
            }
            // With null selection forbidden, the listener and save can cast the value to Nature
            // without an empty case.
            nature.setNullSelectionAllowed(false);
            nature.setNewItemsAllowed(false);
            nature.addValueChangeListener(new Property.ValueChangeListener() {
                private static final long serialVersionUID = 1L;

                @Override
                public void valueChange(Property.ValueChangeEvent event) {
                    Nature nat = (Nature) nature.getValue();
                    updateFiltersFields(filtersForm, nat);
                }
            });
            // Immediate mode sends each selection change to the server at once, so the filter
            // fields follow the combo without waiting for a form submit.
            nature.setImmediate(true);
            container.addComponent(nature);

            filtersForm = new VerticalLayout();
            filtersForm.setCaption(I18n.getString("admin.critere.filtre"));
            filtersForm.addStyleName("admin-subpane");
            container.addComponent(filtersForm);
            // First build of the filter fields, for the nature chosen above.
            updateFiltersFields(filtersForm, (Nature) nature.getValue());

        } else {

            nom.setReadOnly(true);
            Label lbl = new Label(I18n.getString("admin.critere.predefined"));
            lbl.addStyleName("admin-help");
            container.addComponent(lbl);
        }
    }

    /**
     * Removes every previously added filter component and empties the map, then asks each Champ of
     * the nature for a view through a factory built on the current criterion. A Champ whose view
     * is null gets no filter and no map entry.
     */
    void updateFiltersFields(ComponentContainer c, Nature nat) {
        System.out.println("addFiltersFields " + nat);

        for (String name : filtersFields.keySet()) {
            FilterField comp = filtersFields.get(name);
            c.removeComponent(comp);
        }
        filtersFields.clear();

        FilterChampFactory factory = new FilterChampFactory((CritereLineaireDynamique) object);
        for (Champ champ : nat.getChamps()) {
            FilterField v = (FilterField) champ.getView(factory);
            if (v != null) {
                c.addComponent(v);
                filtersFields.put(champ.getNom(), v);
            }
        }
    }

    @Override
    protected boolean canDelete() {
        // A new criterion cannot be deleted.
        return !create;
    }

    @Override
    protected boolean canEdit() {
        return object instanceof CritereLineaireDynamique;
    }

    @Override
    protected void delete() {
        // A dynamic criterion is removed outright. A predefined one is toggled: the flag passed is
        // whether its id is currently disabled, so a disabled criterion gets enabled and vice
        // versa.
        int id = object.getId();
        if (object instanceof CritereLineaireDynamique) {
            BusinessServiceFactory.getBusinessService().supprimerCritereEq2r(id);
        } else {
            BusinessServiceFactory.getBusinessService().activerCritereEq2r(id, BusinessServiceFactory.getBusinessService().getCriteresEq2rDesactives().contains(id));
        }
        CritereFactory.clear();
    }

    @Override
    protected String getI18nDelete() {
        // The label matches delete(): "delete" for dynamic criteria, otherwise "enable" when
        // currently disabled and "disable" when enabled.
        boolean disabled = BusinessServiceFactory.getBusinessService().getCriteresEq2rDesactives().contains(object.getId());
        if (object instanceof CritereLineaireDynamique) {
            return "admin.delete";
        } else {
            return disabled ? "admin.enable" : "admin.disable";
        }
    }

    @Override
    protected String save() {
        // Returns an error i18n key on invalid input and null otherwise. A non-editable criterion
        // saves nothing and returns null.
        if (canEdit()) {
            DefinitionCritere crit = new DefinitionCritere();
            crit.setNom(nom.getValue());
            if (crit.getNom() == null || crit.getNom().length() == 0) {
                return "admin.critere.error.nom";
            }
            try {
                // The coefficient must parse as an int and be zero or more. For example "abc" and
                // "" fail the parse, and "-1" fails the check below.
                crit.setCoef(Integer.parseInt(coef.getValue()));
            } catch (NumberFormatException e) {
                return "admin.critere.error.coef";
            }
            if (crit.getCoef() < 0) {
                return "admin.critere.error.coef";
            }
            crit.setNature(((Nature) nature.getValue()).getCode());

            // Extract filters
            Map<String, String> description = new HashMap<String, String>();
            // Only fields of the currently selected nature are read. A null value list means that
            // field adds no filter. An empty list is rejected. A list such as ["A","B"] is stored
            // as "A,B" under the Champ name.
            for (Champ c : ((Nature) nature.getValue()).getChamps()) {
                FilterField f = filtersFields.get(c.getNom());
                if (f != null) {
                    List<String> values = f.getValues(); 
                    if (values != null) {
                        if (values.size() == 0) {
                            return "admin.critere.error.invalidfilter";
                        }
                        StringBuffer buff = new StringBuffer();
                        for (String val : f.getValues()) {
                            if (buff.length() > 0) {
                                buff.append(",");
                            }
                            buff.append(val);
                        }
                        description.put(c.getNom(), buff.toString());                        
                    }
                }
            }
            crit.setFiltres(MapDescription.fromMap(description));
            // The existing id is copied for both add and update.
            crit.setId(object.getId());
            if (create) {
                BusinessServiceFactory.getBusinessService().ajouterCritereEq2r(crit);
            } else {
                BusinessServiceFactory.getBusinessService().updateCritereEq2r(crit);
            }
            // Clears the CritereFactory cache after the add or update above.
            CritereFactory.clear();
        }
        return null;
    }
}
