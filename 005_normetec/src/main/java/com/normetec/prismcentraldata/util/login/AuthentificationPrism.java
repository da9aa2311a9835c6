/*
 * Authenticates a user by trying each connection method listed for that login, in order, until one
 * returns a user. The two-argument login reads the user's comma-separated method list, or the
 * configured default when there is none, and passes each entry to the three-argument login. That
 * method checks the entry against the authorized methods, then hands "prism" to the business
 * service and "ldap" to an LDAP bind. LDAP settings are read from configuration on every LDAP
 * attempt.
 */
package com.normetec.prismcentraldata.util.login;

import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.PrismConfigurationError;

import gls.outils.GLS;

public class AuthentificationPrism {
	private IBusinessService business;
	private String loginMethodsAuthorized;
	private String defaultLoginMethod;

	public AuthentificationPrism(IBusinessService business) {
		super();
		this.business = business;
		this.loginMethodsAuthorized = business.getConfiguration().getString("login.methods", "prism");
		this.defaultLoginMethod = business.getConfiguration().getString("login.method.default", "prism");
	}

	public PrismCentralUser login(String login, String mdp) {
		String connectionType = business.getUserConnectionType(login);
		if (connectionType == null) {
			connectionType = defaultLoginMethod;
		}

		// For example, "ldap,prism" tries LDAP first and then prism, and null comes back only if
		// every entry fails.
		String[] types = connectionType.split(",");
		String methodToUse = null;
		for (int i = 0; i < types.length; i++) {
			methodToUse = types[i];
			PrismCentralUser user = login(methodToUse, login, mdp);
			if (user != null) {
				return user;
			}
		}
		return null;

	}

	public PrismCentralUser login(String type, String login, String mdp) {
		// This is a substring test on the configured text, so a type is accepted whenever it
		// appears anywhere in that string.
		if (!loginMethodsAuthorized.contains(type)) {
			return null;
		}
		if (GLS.estVide(mdp)) {
			Log.debug("Erreur LOGIN " + login + " : MDP NULL");
			return null;
		}
		switch (type) {
		case "prism":
			return business.login(login, mdp);

		case "ldap":
			return loginLDAP(login, mdp);

		default:
			return null;
		}

	}

	private PrismCentralUser loginLDAP(String login, String password) {

		LoginLdapConnection ldap = new LoginLdapConnection();

		String host = null;
		String ldapLogin = null;
		String ldapPassword = null;
		int port = 0;
		String domainName = null;
		String securityPrincipalPattern;
		try {
			host = business.getConfiguration().getString("ldap.host");
			port = business.getConfiguration().getInt("ldap.port", 636);
			domainName = business.getConfiguration().getString("ldap.domainName");
			securityPrincipalPattern = business.getConfiguration().getString("ldap.securityPrincipal.pattern");
		} catch (PrismConfigurationError e) {
			Log.error(e);
			return null;
		}
		// Service-account credentials are optional, so a failure here is only logged.
		try {
			ldapLogin = business.getConfiguration().getString("ldap.user");
			ldapPassword = business.getConfiguration().getString("ldap.password");
		} catch (PrismConfigurationError e) {
			Log.error(e);
		}

		if (GLS.estVide(password)) {
			Log.debug("Erreur LOGIN " + login + " : MDP NULL");
			return null;
		}

		// When a service account is configured, it must bind first; if that fails, the user's own
		// credentials are never tried.
		if (!GLS.estVide(ldapLogin) && !GLS.estVide(ldapPassword)) {
			// dans le cas d'une authentification LDAP, une connexion est d'abord
			// etablie avec le compte LDAP
			boolean isContactedServer = ldap.login(securityPrincipalPattern, ldapLogin, ldapPassword, host, port,
					domainName);
			if (!isContactedServer) {
				Log.debug("LDAP connection error - host : " + host + " - Port : " + port + " - DomainName : "
						+ domainName);
				return null;
			}

		}
		boolean loged = ldap.login(securityPrincipalPattern, login, password, host, port, domainName);

		if (loged) {
			// The LDAP bind has already verified the password, so the business service loads the
			// user by login alone.
			return business.loginLDAP(login);
		} else {
			Log.debug("LDAP connection error - host : " + host + " - Port : " + port + " - DomainName : " + domainName);
		}
		return null;
	}

}
