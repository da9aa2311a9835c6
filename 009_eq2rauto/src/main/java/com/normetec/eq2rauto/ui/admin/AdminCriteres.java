/*
 * Lists criteria in the paginated admin page. The header and each row show an icon, the name,
 * whether the criterion is predefined or custom, and whether it is active. Clicking the icon or
 * the name opens an EditCriterePopup on that criterion. The add button opens one on a new
 * CritereLineaireDynamique.
 */
package com.normetec.eq2rauto.ui.admin;

import com.normetec.eq2rauto.critereseq2r.Critere;
import com.normetec.eq2rauto.critereseq2r.CritereFactory;
import com.normetec.eq2rauto.critereseq2r.CritereLineaireDynamique;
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
 * Page de résultat paginée dont les objets sont des critères.
 * 
 *
 */
public class AdminCriteres extends AbstractAdminPage<Critere> {

    private static final long serialVersionUID = 1L;

    @Override
    protected void fillHeaderLine(ComponentContainer container) {
        Image img = new Image(null, new ThemeResource("admin/criteres.png"));
        img.addStyleName("admin-image-header");
        container.addComponent(img);

        Label b = new Label(I18n.getString("admin.critere.name"));
        // Widths 300, 250 and 100 pixels match those in fillLine so the header and rows line up.
        b.setWidth(300, Unit.PIXELS);
        container.addComponent(b);

        Label axe = new Label();
        axe.setValue(I18n.getString("admin.critere.type"));
        axe.setWidth(250, Unit.PIXELS);
        container.addComponent(axe);

        Label prdeb = new Label();
        prdeb.setValue(I18n.getString("admin.critere.actif"));
        prdeb.setWidth(100, Unit.PIXELS);
        container.addComponent(prdeb);
    }

    @Override
    protected void fillLine(ComponentContainer container, Button.ClickListener listener, Critere object) {
        Button img = new Button();
        img.setIcon(new ThemeResource("admin/criteres.png"));
        img.setImmediate(true);
        // Both buttons carry the criterion as data so the shared listener from the base page can
        // pass it to edit.
        img.setData(object);
        img.addStyleName("link");
        img.addClickListener(listener);
        container.addComponent(img);

        Button b = new Button();
        b.addStyleName("link");
        b.setCaption(object.getName());
        b.setImmediate(true);
        b.addClickListener(listener);
        b.setData(object);
        b.setWidth(300, Unit.PIXELS);
        container.addComponent(b);

        Label axe = new Label();
        // A negative id selects the predef key, any other the perso key: id -2 gives
        // admin.critere.type.predef, id 7 gives admin.critere.type.perso.
        axe.setValue(I18n.getString(new StringBuilder("admin.critere.type.").append(object.getId() < 0 ? "predef" : "perso").toString()));
        axe.setWidth(250, Unit.PIXELS);
        container.addComponent(axe);

        Label prdeb = new Label();

        // Active unless the id appears in the business service's list of disabled criteria; that
        // list is requested again for every row displayed.
        boolean actif = !BusinessServiceFactory.getBusinessService().getCriteresEq2rDesactives().contains(object.getId());
        prdeb.setValue(I18n.getString(actif ? "admin.critere.actif.oui" : "admin.critere.actif.non"));

        prdeb.setWidth(100, Unit.PIXELS);
        container.addComponent(prdeb);
    }

    @Override
    protected void edit(Critere object) {
        EditCriterePopup popup = new EditCriterePopup(object, this);
        UI.getCurrent().addWindow(popup);
    }

    @Override
    protected void create() {
        // The popup gets this page as its RefreshableView, so a successful save rebuilds this
        // list.
        EditCriterePopup popup = new EditCriterePopup(new CritereLineaireDynamique(), this);
        UI.getCurrent().addWindow(popup);
    }

    @Override
    protected List<Critere> getObjects() {
        return CritereFactory.getInstance().getTousCritere();
    }

    @Override
    protected String getI18nTitle() {
        return "admin.critere";
    }

    @Override
    protected String getI18nAdd() {
        return "admin.critere.create";
    }

}
