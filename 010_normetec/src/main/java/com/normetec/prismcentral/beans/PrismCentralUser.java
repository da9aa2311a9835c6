/*
 * Represents an application user through the IUtilisateur contract: identity, delegation and
 * centre, profile, and several admin flags. canDo decides whether the user may perform a numeric
 * action. The user whose code is "super" passes every check except action 201, which is checked
 * against the profile like any other user. Action -1 always passes, and every other action must
 * appear in the profile's action list. connectionType is kept as one comma-separated string, with
 * a list view for reading and writing.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.model.IUtilisateur;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class PrismCentralUser implements IUtilisateur, Serializable
{

	/**
	 * UID
	 */
	private static final long serialVersionUID = -4328590971664557862L;

	private int id;
	/** Code utilisateur */
	private String code;
	/** Nom et prénom de l'utilisateur */
	private String nom;

	private String delegation;

	private String centre;

	private String telephone;

	private String mail;
	/** Identifiant du profil */
	private long idProfil;
	/** Le profil de l'utilisateur */
	private Profil profil;
	/** Est-il archivé ? */
	private boolean archive;

	/** Est-il système? */
	private boolean systeme;

	private String connectionType;

	private boolean adminFonctionnel;

	private boolean adminUa;

	/**
	 * Read only through isSuperAdminUa. It is separate from isSuperAdmin, which tests the code and
	 * never looks at this field.
	 */
	private boolean superAdmin;

	@Override
	public String getCode()
	{
		return code;
	}

	public void setCode(String sna)
	{
		this.code = sna;
	}

	@Override
	public String getNom()
	{
		return nom;
	}

	public void setNom(String name)
	{
		this.nom = name;
	}

	public long getIdProfil()
	{
		return idProfil;
	}

	public void setIdProfil(long idProfil)
	{
		this.idProfil = idProfil;
	}

	public Profil getProfil()
	{
		return profil;
	}

	public void setProfil(Profil profil)
	{
		this.profil = profil;
	}

	public String getConnectionType()
	{
		return connectionType;
	}

	public List<String> getListConnectionType()
	{
		// Splits on "," without trimming: "A,B" gives [A, B], while "A, B" gives "A" and " B". The
		// list from Arrays.asList has a fixed size, so add or remove throws
		// UnsupportedOperationException. A null connectionType throws NullPointerException.
		return Arrays.asList(connectionType.split(","));
	}

	public void setConnectionType(String connectionType)
	{
		this.connectionType = connectionType;
	}

	public void setConnectionType(List<String> connectionType)
	{
		// An empty list stores "", which getListConnectionType reads back as a one-element list
		// holding "", not an empty list.
		this.connectionType = String.join(",", connectionType);
	}

	/**
	 * The super check comes first, so for the super user action -1 is already true. Action 5
	 * returns true without touching the profile, whereas action 201 requires profil to be set. For
	 * every other user, any action except -1 reads the profile, which must not be null.
	 */
	public boolean canDo(int action)
	{
		// User super
		if (isSuperAdmin())
		{
			// 201 : action soumise au profil même pour le superAdmin
			if (action == 201)
				return canDo(profil, action);

			return true;
		}

		// -1 : aucune action requise
		if (action == -1)
			return true;

		// User local

		return canDo(profil, action);
	}

	public static boolean canDo(Profil p, int action)
	{
		return p.getActions().contains(action);
	}

	@Override
	public String toString()
	{
		return "PrismCentralUser [sna=" + code + ", name=" + nom + ", idProfil=" + idProfil + ", profil=" + profil
				+ "]";
	}

	@Override
	public String getDelegation()
	{
		return delegation;
	}

	public void setDelegation(String delegation)
	{
		this.delegation = delegation;
	}

	@Override
	public String getCentre()
	{
		return centre;
	}

	public void setCentre(String centre)
	{
		this.centre = centre;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public boolean isArchive()
	{
		return archive;
	}

	public void setArchive(boolean archive)
	{
		this.archive = archive;
	}

	public boolean isSuperAdmin()
	{
		// Case-sensitive exact match, so "Super" is not treated as super. A null code throws
		// NullPointerException, and canDo calls this first.
		return code.equals("super");
	}

	public String getTelephone()
	{
		return telephone;
	}

	public void setTelephone(String telephone)
	{
		this.telephone = telephone;
	}

	public String getMail()
	{
		return mail;
	}

	public void setMail(String mail)
	{
		this.mail = mail;
	}

	public boolean isAdminFonctionnel()
	{
		return adminFonctionnel;
	}

	public void setAdminFonctionnel(boolean adminFonctionnel)
	{
		this.adminFonctionnel = adminFonctionnel;
	}

	public boolean isSysteme()
	{
		return systeme;
	}

	public void setSysteme(boolean systeme)
	{
		this.systeme = systeme;
	}

	public boolean isAdminUa()
	{
		return adminUa;
	}

	public void setAdminUa(boolean isAdminUa)
	{
		this.adminUa = isAdminUa;
	}

	public boolean isSuperAdminUa()
	{
		return superAdmin;
	}

	public void setSuperAdminUa(boolean isSuperAdminUa)
	{
		this.superAdmin = isSuperAdminUa;
	}


}
