/*
 * Builds the top bar: a clickable home item, a separator and a title label that takes the spare
 * width. While a user is logged in, it adds settings and logout items, each after a separator.
 * Clicks are forwarded to the navigation methods of the current Eq2rAutoUI. The constructor builds
 * the bar once, and rebuild must run again whenever the logged-in user changes so that those items
 * appear or disappear.
 */
package com.normetec.eq2rauto.ui;

import com.normetec.prismcentral.Log;
import com.vaadin.event.LayoutEvents;
import com.vaadin.server.ThemeResource;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Image;
import com.vaadin.ui.Label;

/**
 * Composant barre de menu
 */
public class TopMenu extends HorizontalLayout {

	private static final long serialVersionUID = 1L;

	public TopMenu() {
		this.setWidth(100, Unit.PERCENTAGE);
		addStyleName("topmenu");
		rebuild();
	}

	public void rebuild() {
		// Clearing first lets rebuild be called repeatedly without duplicating items.
		this.removeAllComponents();
		
		HorizontalLayout layout = new HorizontalLayout();
		// The listener is on the whole layout, so clicking either the icon or the label goes home.
		layout.addLayoutClickListener(new LayoutEvents.LayoutClickListener() {
			private static final long serialVersionUID = 1L;
			public void layoutClick(LayoutEvents.LayoutClickEvent event) {
				Eq2rAutoUI.getCurrentPrism().goToHome();
			}
		});
		layout.addStyleName("topmenuitem");

		// Image Maison
		Image img = new Image(null, new ThemeResource("home.png"));
		layout.addComponent(img);
		Label lbl = new Label(I18n.getString("menu.home"));
		lbl.setSizeUndefined();
		layout.addComponent(lbl);
		layout.setComponentAlignment(lbl, Alignment.MIDDLE_LEFT);
		
		addComponent(layout);
		
		// Separateur
		img = new Image(null, new ThemeResource("menu-separator.png"));
		this.addComponent(img);
		this.setComponentAlignment(img, Alignment.MIDDLE_LEFT);

		// Titre
		lbl = new Label(I18n.getString("title"));
		this.addComponent(lbl);
		this.setComponentAlignment(lbl, Alignment.MIDDLE_LEFT);
		// Only the title gets an expand ratio, so it takes all remaining width and pushes the
		// later items to the right edge.
		this.setExpandRatio(lbl, 1);
		lbl.addStyleName("page-title");
			
		// Reads the user through the current UI; Eq2rAutoUI.setUserLogedIn assigns the user before
		// calling rebuild, so these items follow login.
		if(Eq2rAutoUI.getCurrentPrism().getUserLogedIn() != null){

			// Separateur
			img = new Image(null, new ThemeResource("menu-separator.png"));
			this.addComponent(img);
			this.setComponentAlignment(img, Alignment.MIDDLE_LEFT);

			// Image Réglages
			layout = new HorizontalLayout();
			layout.addLayoutClickListener(new LayoutEvents.LayoutClickListener() {
				private static final long serialVersionUID = 1L;
				public void layoutClick(LayoutEvents.LayoutClickEvent event) {
					Log.debug("settings");
					Eq2rAutoUI.getCurrentPrism().goToAdmin();
				}
			});
			layout.addStyleName("topmenuitem");
			img = new Image(null, new ThemeResource("settings.png"));
			layout.addComponent(img);
			lbl = new Label(I18n.getString("menu.settings"));
			lbl.setSizeUndefined();
			layout.addComponent(lbl);
			layout.setComponentAlignment(lbl, Alignment.MIDDLE_LEFT);

			addComponent(layout);

			// Separateur
			img = new Image(null, new ThemeResource("menu-separator.png"));
			this.addComponent(img);
			this.setComponentAlignment(img, Alignment.MIDDLE_LEFT);
			
			// Image Déconnexion
			layout = new HorizontalLayout();
			layout.addLayoutClickListener(new LayoutEvents.LayoutClickListener() {
				private static final long serialVersionUID = 1L;
				public void layoutClick(LayoutEvents.LayoutClickEvent event) {
					// Logout reloads the page and closes the session instead of clearing the user
					// here.
					Eq2rAutoUI.getCurrentPrism().logout();
				}
			});
			layout.addStyleName("topmenuitem"); 
			img = new Image(null, new ThemeResource("logout.png"));
			layout.addComponent(img);
			lbl = new Label(I18n.getString("menu.logout"));
			lbl.setSizeUndefined();
			layout.addComponent(lbl);
			layout.setComponentAlignment(lbl, Alignment.MIDDLE_LEFT);
			
			addComponent(layout);
		}
	}
}
