package com.normetec.eq2rauto.ui;

import com.normetec.eq2rauto.ui.dao.BusinessServiceFactory;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.vaadin.event.ShortcutAction.KeyCode;
import com.vaadin.server.VaadinService;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Panel;
import com.vaadin.ui.PasswordField;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import javax.servlet.http.Cookie;

/**
 * Composant panel permettant la saisie login / mot de passe
 */
public class Login extends VerticalLayout {
	private static final String USER_COOKIE_NAME = "last-user-login";
	private static final long serialVersionUID = 4123102957159821120L;
	private TextField username;
	private PasswordField password;
	private Label error;

	public Login() {
		this.setSizeFull();
		
		VerticalLayout content = new VerticalLayout();
		content.setMargin(true);
		Panel form = new Panel(content);
		
		Label title = new Label(I18n.getString("login.caption"));
		title.addStyleName("titlelabel");
		content.addComponent(title);
		
		Label description = new Label(I18n.getString("login.description"));
		content.addComponent(description);
		
		username = new TextField(I18n.getString("login.username"));
		
		password = new PasswordField(I18n.getString("login.password"));

		// Built once, hidden by init(), and shown only after a refused login.
		error = new Label(I18n.getString("login.error"));
		error.addStyleName("errorlabel");
		
		FormLayout layout = new FormLayout();
		layout.addComponent(username);
		layout.addComponent(password);
		
		content.addComponent(layout);		
		content.addComponent(error);
		
		HorizontalLayout okbar = new HorizontalLayout();
		Button okbutton = new Button(I18n.getString("login.action"));
		okbar.addComponent(okbutton);
		okbutton.addClickListener(new Button.ClickListener() {
			private static final long serialVersionUID = 1L;
			public void buttonClick(Button.ClickEvent event) {
				login();
			}
		});
		okbar.setComponentAlignment(okbutton, Alignment.TOP_CENTER);
		okbar.setWidth(100, Unit.PIXELS);
		// Enter in either field submits the form.
		okbutton.setClickShortcut(KeyCode.ENTER);
		content.addComponent(okbar);
		

		form.setWidth(400, Unit.PIXELS);
		
		addComponent(form);
		this.setComponentAlignment(form, Alignment.MIDDLE_CENTER);

		init();
	}
	
	
	private void init(){
		username.setValue(getUserFromCookie());
		password.setValue("");
		error.setVisible(false);
		// When the cookie pre-filled a user code, only the password is left to type.
		if(username.getValue().length() > 0){
			password.focus();	// Focus sur le password
		}else{
			username.focus();	// Focus sur le nom d'utilisateur
		}
	}
	
	private void login() {
		PrismCentralUser user = BusinessServiceFactory.getBusinessService()
				.login(username.getValue().toString(), password.getValue().toString());
		// A null user means the credentials were refused.
		if(user != null){
			// The user must be set before goToHome(), which falls back to the login page when no
			// user is set. This call also rebuilds the menu.
			Eq2rAutoUI.getCurrentPrism().setUserLogedIn(user);
			// The cookie holds the user's code, not the typed name.
			saveUserInCookie(user);
			Eq2rAutoUI.getCurrentPrism().goToHome();
		}else{
			error.setVisible(true);
		}
	}
	
	/** 
	 * Stockage de l'identifiant utilisateur dans un cookie pour pré-remplissage 
	 */
	private void saveUserInCookie(PrismCentralUser user) {
		Cookie myCookie = new Cookie(USER_COOKIE_NAME, user.getCode()); //New Cookie() with Key Value which you are going to store as a cookie
		// 15*24*60*60 = 1,296,000 seconds.
		myCookie.setMaxAge(15*24*60*60);  // Set the maximum age in seconds for 15 days (after this the cookie gets deleted automatically)
		String contextPath = VaadinService.getCurrentRequest().getContextPath();
		// An application at the root has an empty context path, so "/" is used instead.
		if(!"".equals(contextPath)){
			myCookie.setPath(contextPath);  // Optional: Set the valid path for this cookie i.e. the cookie is send for every request to this path
		}else{
			myCookie.setPath("/");
		}
		VaadinService.getCurrentResponse().addCookie(myCookie); //Write cookie to the response to store at Client's side.
	}


	/**
	 * Lecture de l'identifiant utilisateur dans un cookie
	 */
	private String getUserFromCookie() {
		Cookie[] cookies = VaadinService.getCurrentRequest().getCookies(); //Getting all the cookies from the current request and storing in a Cookie array.
		// getCookies() returns null when the request carries no cookies.
		if(cookies != null)
			for(Cookie cookie :cookies) { //Iterate for all the cookies that are sent with the request.
				if(cookie.getName().equals(USER_COOKIE_NAME)){ //Finding the desired Cookie by name
					return cookie.getValue();
				}
			}
		// An empty value leaves the field blank, and focus goes to the user name.
		return ""; //Returning the default value
	}

}
