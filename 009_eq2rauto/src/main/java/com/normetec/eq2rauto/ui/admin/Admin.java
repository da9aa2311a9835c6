/*
 * Lays out the administration screen as an absolute layout. A 200-pixel menu sits on the left and
 * a content pane starts at 220 pixels. Each menu item clears the pane and inserts a newly built
 * list page, so switching items reloads the data. The AdminTroncon page is shown first.
 */
package com.normetec.eq2rauto.ui.admin;

import com.normetec.eq2rauto.ui.I18n;
import com.vaadin.event.LayoutEvents;
import com.vaadin.server.ThemeResource;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Image;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

/**
 * Page principale d'administration. Menu de gauche à deux items : Tronçons et Critères. Juste à droite du menu, la liste
 * des objets gérés, correspondant à l'item sélectionné.
 * 
 *
 */
public class Admin extends AbsoluteLayout {

    private static final long serialVersionUID = 1L;

    /** Le menu */
    private VerticalLayout menu;

    /** Le contenu à droite du menu */
    private CssLayout content;

    /**
     * Constructeur
     */
    public Admin() {
        super();

        setSizeFull();

        VerticalLayout menuholder = new VerticalLayout();
        menuholder.setHeight(100, Unit.PERCENTAGE);
        addComponent(menuholder, "left:0px;top:10px;bottom:0px;");

        // --- Menu à gauche ---//

        menu = new VerticalLayout();
        menu.setWidth(200, Unit.PIXELS);
        menu.addStyleName("leftmenu");
        menuholder.addComponent(menu);
        menuholder.setComponentAlignment(menu, Alignment.TOP_LEFT);

        // The listeners use content, which is assigned further down; this works because they run
        // only on a click, after the constructor has finished.
        createMenuItem("troncons.png", "admin.troncon", new LayoutEvents.LayoutClickListener() {

            private static final long serialVersionUID = 1L;

            @Override
            public void layoutClick(LayoutEvents.LayoutClickEvent event) {
                // Removing first keeps a single page in the pane; a new instance is built on each
                // click, which fetches a new object list.
                content.removeAllComponents();
                content.addComponent(new AdminTroncon());
            }
        });
        createMenuSeparator();
        createMenuItem("criteres.png", "admin.critere", new LayoutEvents.LayoutClickListener() {

            private static final long serialVersionUID = 1L;

            @Override
            public void layoutClick(LayoutEvents.LayoutClickEvent event) {
                content.removeAllComponents();
                content.addComponent(new AdminCriteres());
            }
        });

        content = new CssLayout();
        content.addStyleName("content-pane");
        content.setSizeFull();
        // left:220px leaves a 20-pixel gap after the 200-pixel menu.
        addComponent(content, "right:0px;top:10px;bottom:10px;left:220px");

        content.addComponent(new AdminTroncon());
    }

    /**
     * Crée une ligne de séparation du menu.
     */
    private void createMenuSeparator() {
        CssLayout layout = new CssLayout();
        layout.setWidth(80, Unit.PERCENTAGE);
        layout.setHeight(1, Unit.PIXELS);
        layout.addStyleName("leftmenu-separator");
        menu.addComponent(layout);
        menu.setComponentAlignment(layout, Alignment.MIDDLE_CENTER);
    }

    /**
     * Crée un item de menu. Clickable.
     * 
     * @param icon l'icone
     * @param name i18n du libellé
     * @param listener listener sur le clic
     */
    private void createMenuItem(String icon, String name, LayoutEvents.LayoutClickListener listener) {
        HorizontalLayout layout = new HorizontalLayout();
        layout.addLayoutClickListener(listener);
        layout.addStyleName("topmenuitem");
        layout.setWidth(100, Unit.PERCENTAGE);

        // Null caption, so only the icon shows, with the label beside it.
        Image img = new Image(null, new ThemeResource(icon));
        layout.addComponent(img);

        Label lbl = new Label(I18n.getString(name));
        lbl.setSizeUndefined();
        layout.addComponent(lbl);
        layout.setComponentAlignment(lbl, Alignment.MIDDLE_LEFT);
        // Expand ratio 1 gives the label all the width the icon leaves, keeping the icon at its
        // natural size on the left.
        layout.setExpandRatio(lbl, 1);

        menu.addComponent(layout);
    }

}
