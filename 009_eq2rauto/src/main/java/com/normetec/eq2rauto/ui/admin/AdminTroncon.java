/*
 * Lists TronconEq2r objects in the paginated admin page. The header and each row give an icon, the
 * name, the axe, the start and end PR and the length. Objects come from the business service.
 * Clicking a row's icon or name opens an EditTronconPopup on that object, and the add button opens
 * one on a new TronconEq2r. The popup refreshes this page after saving.
 */
package com.normetec.eq2rauto.ui.admin;

import com.normetec.eq2r.TronconEq2r;
import com.normetec.eq2rauto.ui.I18n;
import com.normetec.eq2rauto.ui.dao.BusinessServiceFactory;
import com.vaadin.server.ThemeResource;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.Image;
import com.vaadin.ui.Label;
import com.vaadin.ui.UI;

import java.util.List;

/**
 * Page de résultat paginée dont les objets sont des troncons.
 * 
 *
 */
public class AdminTroncon extends AbstractAdminPage<TronconEq2r> {

    private static final long serialVersionUID = 1L;

    @Override
    protected void fillHeaderLine(ComponentContainer container) {

        Image img = new Image(null, new ThemeResource("admin/troncons.png"));
        img.addStyleName("admin-image-header");
        container.addComponent(img);

        Label b = new Label(I18n.getString("admin.troncon.name"));
        // Widths 300, 100, 110, 110 and 100 pixels repeat in fillLine; change both together to
        // keep the columns aligned.
        b.setWidth(300, Unit.PIXELS);
        container.addComponent(b);

        Label axe = new Label();
        axe.setValue(I18n.getString("admin.troncon.axe"));
        axe.setWidth(100, Unit.PIXELS);
        container.addComponent(axe);

        Label prdeb = new Label();
        prdeb.setValue(I18n.getString("admin.troncon.prdeb"));
        prdeb.setWidth(110, Unit.PIXELS);
        container.addComponent(prdeb);

        Label prfin = new Label();
        prfin.setValue(I18n.getString("admin.troncon.prfin"));
        prfin.setWidth(110, Unit.PIXELS);
        container.addComponent(prfin);

        Label longueur = new Label();
        longueur.setValue(I18n.getString("admin.troncon.longueur"));
        longueur.setWidth(100, Unit.PIXELS);
        container.addComponent(longueur);
    }

    @Override
    protected void fillLine(ComponentContainer container, Button.ClickListener listener, TronconEq2r object) {
        Button img = new Button();
        img.setIcon(new ThemeResource("admin/troncons.png"));
        img.setImmediate(true);
        // The object stored as data is what the shared click listener hands to edit.
        img.setData(object);
        img.addStyleName("link");
        img.addClickListener(listener);
        container.addComponent(img);

        Button b = new Button();
        b.addStyleName("link");
        b.setCaption(object.getNom());
        b.setImmediate(true);
        b.addClickListener(listener);
        b.setData(object);
        b.setWidth(300, Unit.PIXELS);
        container.addComponent(b);

        Label axe = new Label();
        axe.setValue(object.getAxe());
        axe.setWidth(100, Unit.PIXELS);
        container.addComponent(axe);

        Label prdeb = new Label();
        // Joins the PR and its offset with a plus sign: 12 and 350 give 12+350.
        prdeb.setValue(object.getPrDebut() + "+" + object.getAbsPrDebut());
        prdeb.setWidth(110, Unit.PIXELS);
        container.addComponent(prdeb);

        Label prfin = new Label();
        prfin.setValue(object.getPrFin() + "+" + object.getAbsPrFin());
        prfin.setWidth(110, Unit.PIXELS);
        container.addComponent(prfin);

        Label longueur = new Label();
        // Shown with an m suffix: 1500 gives 1500m.
        longueur.setValue(object.getLongueur() + "m");
        longueur.setWidth(100, Unit.PIXELS);
        container.addComponent(longueur);

    }

    @Override
    protected void edit(TronconEq2r object) {
        // Passing this page as root lets the popup call refresh after save or delete, which
        // rebuilds the list and returns to the current page.
        EditTronconPopup popup = new EditTronconPopup(object, this);
        UI.getCurrent().addWindow(popup);
    }

    @Override
    protected void create() {
        EditTronconPopup popup = new EditTronconPopup(new TronconEq2r(), this);
        UI.getCurrent().addWindow(popup);

    }

    @Override
    protected List<TronconEq2r> getObjects() {
        return BusinessServiceFactory.getBusinessService().getTronconsEq2r();
    }

    @Override
    protected String getI18nTitle() {
        return "admin.troncon";
    }

    @Override
    protected String getI18nAdd() {
        return "admin.troncon.create";
    }

}
