package com.normetec.prismcentraldata.util.login;

import java.text.MessageFormat;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import com.normetec.prismcentral.Log;

import gls.outils.GLS;

/**
 * Vérifie un couple login / mot de passe par une connexion (bind) simple à l'annuaire LDAP.
 * Le nom de connexion est construit par le motif "ldap.securityPrincipal.pattern" ({0} = login,
 * {1} = domaine) ; sans motif, login@domaine (ou le login seul sans domaine). Le port 636 utilise
 * LDAPS.
 */
public class LoginLdapConnection {

	public boolean login(String securityPrincipalPattern, String login, String password, String host, int port, String domainName) {
		if (GLS.estVide(login) || GLS.estVide(password) || GLS.estVide(host)) {
			return false;
		}
		String principal;
		if (!GLS.estVide(securityPrincipalPattern)) {
			principal = MessageFormat.format(securityPrincipalPattern, login, domainName);
		} else if (!GLS.estVide(domainName)) {
			principal = login + "@" + domainName;
		} else {
			principal = login;
		}
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, (port == 636 ? "ldaps://" : "ldap://") + host + ":" + port);
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, principal);
		env.put(Context.SECURITY_CREDENTIALS, password);
		try {
			DirContext ctx = new InitialDirContext(env);
			ctx.close();
			return true;
		} catch (NamingException e) {
			Log.debug("LDAP : connexion refusée pour " + principal + " : " + e.getMessage());
			return false;
		}
	}
}
