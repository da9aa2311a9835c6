/*
 * Builds an edit window for one object. The constructor stores the object and the page to refresh
 * and sets the localized title. createForm then lays out the subclass fields, a hidden error label
 * and a row of save, cancel and delete buttons. Save and delete call the subclass hooks. On
 * success they close the window and refresh the owning page so its list is reloaded.
 */
package com.normetec.eq2rauto.ui.admin;

import com.normetec.eq2rauto.ui.I18n;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Window;

/**
 * Popup de gestion d'ajout/suppression d'un object.
 * 
 *
 */
public abstract class AbstractAdminPopup<T> extends Window {
    private static final long serialVersionUID = 1L;

    /** objet géré */
    protected T object;

    /** vrai si création */
    protected boolean create;

    /** label indiquant l'erreur éventuelle au moment de l'édition */
    private Label erreurLabel;

    /** page englobant la popup, rafraichie après sauvegarde ou suppression */
    private RefreshableView root;

    /** Ligne de boutons */
    protected HorizontalLayout buttons;

    public AbstractAdminPopup(T o, RefreshableView root) {
        this.object = o;
        // object and root are assigned before createForm so that addField and the button handlers
        // can use them; getI18nTitle and addField run from this constructor, before subclass field
        // initializers.
        this.root = root;
        setCaption(I18n.getString(getI18nTitle()));

        createForm();
        center();
        setResizable(true);
    }

    protected final void createForm() {
        // --- Construction de la fenêtre de l'ajout ---//
        FormLayout layout = new FormLayout();
        layout.setMargin(true);

        addField(layout);

        setContent(layout);

        erreurLabel = new Label();
        erreurLabel.addStyleName("errorlabel");
        layout.addComponent(erreurLabel);
        erreurLabel.setVisible(false);

        buttons = new HorizontalLayout();
        // When canEdit returns false there is no save button, leaving cancel and, if canDelete
        // allows, delete.
        if (canEdit()) {
            Button save = new Button(I18n.getString("admin.save"));
            save.setWidth(100, Unit.PERCENTAGE);
            buttons.addComponent(save);
            // Each button present gets expand ratio 1, so they share the row width equally.
            buttons.setExpandRatio(save, 1.0f);
            save.setImmediate(true);
            save.addClickListener(new Button.ClickListener() {

                private static final long serialVersionUID = 1L;

                @Override
                public void buttonClick(Button.ClickEvent event) {

                    // save reports failure by returning an i18n key; on null the window closes and
                    // the page is rebuilt, otherwise it stays open showing the translated message.
                    String erreur = save();

                    if (erreur == null) {
                        close();
                        root.refresh();
                    } else {
                        erreurLabel.setValue(I18n.getString(erreur));
                        erreurLabel.setVisible(true);
                    }
                }
            });
        }

        Button cancel = new Button(I18n.getString("admin.cancel"));
        cancel.setWidth(100, Unit.PERCENTAGE);
        buttons.addComponent(cancel);
        buttons.setExpandRatio(cancel, 1.0f);
        cancel.setImmediate(true);
        cancel.addClickListener(new Button.ClickListener() {
            private static final long serialVersionUID = 1L;

            @Override
            public void buttonClick(Button.ClickEvent event) {
                // cancel
                close();
            }
        });

        if (canDelete()) {
            Button delete = new Button(I18n.getString(getI18nDelete()));
            delete.setWidth(100, Unit.PERCENTAGE);
            buttons.addComponent(delete);
            buttons.setExpandRatio(delete, 1.0f);
            delete.addClickListener(new Button.ClickListener() {

                private static final long serialVersionUID = 1L;

                @Override
                public void buttonClick(Button.ClickEvent event) {
                    // No error path: the window closes and the page refreshes as soon as delete
                    // returns.
                    delete();
                    close();
                    root.refresh();
                }
            });
        }
        buttons.setWidth(100, Unit.PERCENTAGE);
        layout.addComponent(buttons);
    }

    /**
     * Indique si l'édition est autorisée.
     */
    protected boolean canEdit() {
        return true;
    }

    protected abstract String getI18nTitle();

    /**
     * Ajout des champs dans la popup.
     * 
     * @param layout conteneur des champs
     */
    protected abstract void addField(ComponentContainer layout);

    protected String getI18nDelete() {
        return "admin.delete";
    }

    protected abstract boolean canDelete();

    /**
     * Suppression de l'objet géré.
     */
    protected abstract void delete();

    /**
     * Sauvegarde les données.
     * 
     * @return null si ok sinon l'i18n du message d'erreur
     */
    protected abstract String save();

}
