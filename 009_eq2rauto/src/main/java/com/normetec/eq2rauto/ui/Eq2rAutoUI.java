package com.normetec.eq2rauto.ui;

import com.normetec.eq2rauto.ui.admin.Admin;
import com.normetec.eq2rauto.ui.main.Home;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.vaadin.annotations.Theme;
import com.vaadin.server.Page;
import com.vaadin.server.VaadinRequest;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

/**
 * This UI is the application entry point. A UI may either represent a browser
 * window (or tab) or some part of a html page where a Vaadin application is
 * embedded.
 * <p>
 * The UI is initialized using {@link #init(VaadinRequest)}. This method is
 * intended to be overridden to add component to the user interface and
 * initialize non-component functionality.
 */
@Theme("eq2rautoui")
public class Eq2rAutoUI extends UI {

	private static final String USER_LOGED_IN = "userLogedIn";

    public static final int MENU_HEIGHT = 47;
    
    private VerticalLayout windowContent;
    private VerticalLayout mainPanel;
    private PrismCentralUser userLogedIn;
    private TopMenu menu;

    
    @Override
    protected void init(VaadinRequest request) {
        Log.debug("EQ2R application init !!!");
        
        // Read from the session so that a new UI for the same session, such as after a page
        // reload, starts already logged in.
        userLogedIn = (PrismCentralUser) getSession().getAttribute(USER_LOGED_IN);
        
        Page.getCurrent().setTitle(I18n.getString("title.short"));
        windowContent = new VerticalLayout();
        windowContent.setWidth(100, Unit.PERCENTAGE);

        // TopMenu reads the current user while it builds, so userLogedIn must be set before this
        // line.
        menu = new TopMenu();
        windowContent.addComponent(menu);

        mainPanel = new VerticalLayout();
        windowContent.addComponent(mainPanel);
        
        setContent(windowContent);
        
        getPage().addBrowserWindowResizeListener(new Page.BrowserWindowResizeListener() {
			private static final long serialVersionUID = 1L;
			@Override
			public void browserWindowResized(Page.BrowserWindowResizeEvent event) {
				resize();
			}
		});
        
        // The resize listener fires only on later changes, so the first height is set here.
        resize();
        setResizeLazy(true);
        setImmediate(true);
        
        // Build the component tree and add it to this root
        goToHome();
    }


    public void goToHome() {
		if(userLogedIn == null){
			// Si on n'est pas connecté, on renvoi sur la page de login
			goToLogin();
		}else{
        	mainPanel.removeAllComponents();
        	mainPanel.addComponent(new Home());
		}
	}

    private void goToLogin() {
    	mainPanel.removeAllComponents();
    	mainPanel.addComponent(new Login());
	}
    
	protected void resize() {
    	// Gives the panel the window height minus the menu bar. For example, an 800 px window
    	// leaves 753 px.
    	int height = Page.getCurrent().getBrowserWindowHeight() - MENU_HEIGHT;
    	mainPanel.setHeight(height, Unit.PIXELS);
    }
    
    public static Eq2rAutoUI getCurrentPrism()
    {
        // A null current UI gives null here. A UI of another class makes the cast throw.
        return (Eq2rAutoUI)getCurrent();
    }
    
    public void setUserLogedIn(PrismCentralUser user){
        this.userLogedIn = user;
        // Rebuilding the menu shows or hides the settings and logout entries for the new user.
        menu.rebuild();
        // A null user is not written to the session, so any value already stored there stays.
        if(userLogedIn != null){
            getSession().setAttribute(USER_LOGED_IN,userLogedIn);        	
        }
    }
    
    public void logout(){
		// Reloads the current address before the session is closed. The next request then opens a
		// new session with no user, which shows the login page.
		getUI().getPage().setLocation(getUI().getPage().getLocation());
		getSession().close();
    }

	public PrismCentralUser getUserLogedIn() {
		return userLogedIn;
	}


	public void goToAdmin() {
		if(userLogedIn == null){
			// Si on n'est pas connecté, on renvoi sur la page de login
			goToLogin();
		}else{
        	mainPanel.removeAllComponents();
        	mainPanel.addComponent(new Admin());
		}
	}
}
