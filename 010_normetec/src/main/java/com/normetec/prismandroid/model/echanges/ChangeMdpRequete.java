/*
 * Carries a login and a password hash for a password change; the hash is stored and returned
 * exactly as given and never computed here.
 */
package com.normetec.prismandroid.model.echanges;

public class ChangeMdpRequete implements PrismRequete {
    private static final long serialVersionUID = 4564833550499729993L;
    private String login;
    private String hashMdp;

    public String getHashMdp() {
        return hashMdp;
    }

    public void setHashMdp(String hashMdp) {
        this.hashMdp = hashMdp;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

}
