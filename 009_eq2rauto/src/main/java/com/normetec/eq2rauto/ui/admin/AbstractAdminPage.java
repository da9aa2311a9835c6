/*
 * Builds a paginated administration list. buildUi asks the subclass for a title key, a header row,
 * the object list and an add-button key, then hands the list to a lazy paging component that calls
 * fillLine for each row shown. One click listener, shared by every row, passes the clicked
 * component's data to edit, and the add button calls create. refresh rebuilds everything from a
 * new getObjects call and then returns to the page that was showing.
 */
package com.normetec.eq2rauto.ui.admin;

import com.normetec.eq2rauto.ui.I18n;
import com.normetec.eq2rauto.ui.utils.MyPagingComponent;
import com.normetec.eq2rauto.ui.utils.PaginationCustomizer;
import com.vaadin.ui.AbstractComponent;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

import java.util.Collection;
import java.util.List;

import org.vaadin.pagingcomponent.listener.impl.LazyPagingComponentListener;

/**
 * Page de configuration abstraite. Un composant paginé, une entête, une ligne de commande.
 * 
 *
 * @param <T> Le type d'objet à gérer.
 */
public abstract class AbstractAdminPage<T> extends VerticalLayout implements RefreshableView {

    /** Nombre d'objet par page. */
    private static final int ITEM_PAR_PAGE = 20;

    private static final long serialVersionUID = 5705582200874457472L;

    private List<T> objects;
    /**
     * Set by each buildUi; getPage reads the old instance before it is replaced, so a refresh can
     * restore the position.
     */
    private MyPagingComponent<T> paging;

    public AbstractAdminPage() {
        super();
        setSizeFull();
        // buildUi runs inside this constructor, so the subclass hooks it calls execute before any
        // subclass field initializers and must not rely on subclass instance fields.
        buildUi();
    }

    public final void buildUi() {
        // Clears the previous layout so that a call from refresh replaces the page instead of
        // stacking a second copy under it.
        removeAllComponents();

        Label titre = new Label(I18n.getString(getI18nTitle()));
        titre.addStyleName("admin-page-title");

        VerticalLayout layout = new VerticalLayout();
        layout.addComponent(titre);
        layout.addStyleName("admin-page");

        layout.setSizeUndefined();
        addComponent(layout);
        setComponentAlignment(layout, Alignment.MIDDLE_CENTER);

        CssLayout header = new CssLayout();
        header.addStyleName("admin-row");
        header.setWidth(100, Unit.PERCENTAGE);
        fillHeaderLine(header);
        layout.addComponent(header);

        header.addStyleName("admin-text-header");
        ComponentContainer liste = new CssLayout();
        layout.addComponent(liste);

        // Fetched once per build; the paging listener slices this same list, so outside changes
        // appear only after the next buildUi.
        objects = getObjects();

        paging = new MyPagingComponent<T>(
                ITEM_PAR_PAGE,
                5,
                objects,
                PaginationCustomizer.getInstance(),
                new LazyPagingComponentListener<T>(liste) {

                    private static final long serialVersionUID = 1L;
                    // Shared by all rows: fillLine must attach it to components whose data holds
                    // the row's object, because the handler reads it back with getData and casts
                    // it to T.
                    private Button.ClickListener listener = new Button.ClickListener() {

                        private static final long serialVersionUID = 1L;

                        @Override
                        public void buttonClick(Button.ClickEvent event) {
                            @SuppressWarnings("unchecked")
                            T p = (T) ((AbstractComponent) event.getComponent()).getData();
                            edit(p);
                        }
                    };

                    @Override
                    protected Component displayItem(int index, T object) {
                        CssLayout item = new CssLayout();
                        item.addStyleName("admin-row");
                        item.setWidth(100, Unit.PERCENTAGE);
                        fillLine(item, listener, object);
                        return item;
                    }

                    @Override
                    protected Collection<T> getItemsList(int from, int to) {
                        // Caps the end index at the list size so the last, partly filled page does
                        // not overrun: with 45 objects and a range of 40 to 60 this returns
                        // subList(40, 45).
                        return AbstractAdminPage.this.objects.subList(from, Math.min(to, AbstractAdminPage.this.objects.size()));
                    }
                });

        layout.addComponent(paging);
        layout.setComponentAlignment(paging, Alignment.TOP_CENTER);

        Button add = new Button(I18n.getString(getI18nAdd()));
        layout.addComponent(add);
        add.setImmediate(true);
        add.addClickListener(new Button.ClickListener() {

            private static final long serialVersionUID = 1L;

            @Override
            public void buttonClick(Button.ClickEvent event) {
                create();
            }
        });

    }

    /**
     * Remplit la ligne d'entête.
     * 
     * @param container contient pour la ligne
     */
    protected abstract void fillHeaderLine(ComponentContainer container);

    /**
     * Remplit une ligne du composant paginé.
     * 
     * @param container contient pour la ligne
     * @param listener listener du clic
     * @param object l'objet visualisé
     */
    protected abstract void fillLine(ComponentContainer container, Button.ClickListener listener, T object);

    /**
     * Edition d'une ligne.
     * 
     * @param object objet à éditer
     */
    protected abstract void edit(T object);

    /**
     * Crée un nouvel objet.
     */
    protected abstract void create();

    protected abstract List<T> getObjects();

    protected abstract String getI18nTitle();

    protected abstract String getI18nAdd();

    @Override
    public void refresh() {
        // Must be read before buildUi, which replaces paging with a new component.
        int page = getPage();

        buildUi();

        if (paging != null)
            paging.navigateTo(page);
    }

    /**
     * Donne la page.
     * 
     * @return le numéro de la page courante, 1 par défaut
     */
    private int getPage() {

        if (paging != null) {

            int indexStart = paging.getPageRange().getIndexPageStart();
            // Turns the first item index into a 1-based page number: index 40 with 20 items per
            // page gives 40 / 20 + 1 = 3.
            return indexStart / ITEM_PAR_PAGE + 1;
        }
        return 1;
    }

}
