/*
 * Lists a SharePoint site's drive through Microsoft Graph and turns each children listing into
 * PrismOneDriveFolder and PrismOneDriveFile trees stamped with an expiry time. getInstance builds
 * the single instance, and its constructor loads the static settings from configuration. Until
 * then those settings keep their initial values, so getRoot, getFolder and rechercheFolder should
 * be reached through it. getToken keeps an app-only token from MSAL client credentials and renews
 * it once its expiry passes. getRoot and rechercheFolder serve cached folders and call getFolder
 * to refill expired ones, recursing into subfolders up to the configured depth. The last helpers
 * pack and unpack "driveId|folderId" strings.
 */
package com.normetec.prismcentral.onedrive;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.onedrive.PrismOneDriveFile;
import com.normetec.prismcentral.beans.onedrive.PrismOneDriveFolder;
import com.normetec.prismcentral.service.BusinessServiceDAO;
import com.microsoft.aad.msal4j.ClientCredentialFactory;
import com.microsoft.aad.msal4j.ClientCredentialParameters;
import com.microsoft.aad.msal4j.ConfidentialClientApplication;
import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.microsoft.aad.msal4j.IClientCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public class OneDriveUtils {

	private static String SITE_ID = "";	

	private static String CLIENT_ID = "";
	
	private static String AUTHORITY = "";

	private static String CLIENT_SECRET = "";

	private static Set<String> SCOPE = Collections.singleton("https://graph.microsoft.com/.default");
	
	private static String TOKEN = "";
	/**
	 * Expiry of TOKEN in epoch milliseconds; -1 makes the first getToken call fetch a token.
	 */
	private static long TOKEN_VALIDITY = -1;
	/**
	 * Cached tree returned by getRoot; getFolder refills this same object in place when it
	 * expires.
	 */
	private static PrismOneDriveFolder rootFolder = new PrismOneDriveFolder();
	/**
	 * Lifetime of a fetched folder in milliseconds; the constructor replaces it with
	 * OneDriveValidityDelay minutes, default 1, giving 60000.
	 */
	private static int VALIDITY_DELAY = 5 * 60 * 1000;
	/**
	 * Depth limit for getFolder's recursion, -1 meaning no limit; the constructor sets it from
	 * OneDriveExploreLevel, default 0.
	 */
	private static int EXPLORE_LEVEL = -1;

	private OneDriveUtils() {
		BusinessServiceDAO service = new BusinessServiceDAO();
		SITE_ID = service.getConfiguration().getString("OneDriveSiteId");	
		CLIENT_ID = service.getConfiguration().getString("OneDriveClientId");
		// The authority is the Microsoft identity platform login endpoint for the configured
		// tenant id, with a trailing slash.
		AUTHORITY = "https://login.microsoftonline.com/"+service.getConfiguration().getString("OneDriveAuthorityId")+"/";
		CLIENT_SECRET = service.getConfiguration().getString("OneDriveClientSecret");
		// Configured minutes times 60000: a setting of 5 gives 300000 ms.
		VALIDITY_DELAY = service.getConfiguration().getInt("OneDriveValidityDelay", 1) * 1000 * 60;
		EXPLORE_LEVEL = service.getConfiguration().getInt("OneDriveExploreLevel", 0);
	}

	private static String getToken()
	{
		// Renews only once the expiry has passed, with no margin, so a token close to expiry is
		// still sent.
		if(TOKEN_VALIDITY< System.currentTimeMillis())
		{
			try {
				IAuthenticationResult authResult = acquireToken();
				TOKEN = authResult.accessToken();//récupération du nouveau token
				TOKEN_VALIDITY = authResult.expiresOnDate().getTime();//récupération de la date de validité du nouveau token
				System.out.println(TOKEN_VALIDITY);
				System.out.println(System.currentTimeMillis());
				System.out.println(TOKEN_VALIDITY-System.currentTimeMillis());
			} catch (Exception e) {
				TOKEN="";
				TOKEN_VALIDITY = -1;
				e.printStackTrace();
			}
		}
		return TOKEN;
	}

	private static OneDriveUtils INSTANCE = null;

	/**
	 * Synchronized so concurrent first calls build and configure only one instance.
	 */
	public synchronized static OneDriveUtils getInstance() {
		if (INSTANCE == null)
			INSTANCE = new OneDriveUtils();
		return INSTANCE;
	}
	

	/**
	 * Serves rootFolder while its expiry lies in the future; otherwise it refetches from the drive
	 * root with an empty driveId, indent level 0 and depth counter 1.
	 */
	public synchronized PrismOneDriveFolder getRoot(Boolean recursif) throws Exception
	{
		Log.debug("expire : "+rootFolder.getExpire() +" > ? "+System.currentTimeMillis());
		if(rootFolder.getExpire() > System.currentTimeMillis())
		{
			Log.debug("recup cache");
		}
		else
		{
			Log.debug("recup cloud");
			rootFolder = getFolder(rootFolder,"","",0,1, recursif);
		}
		return rootFolder;
	}

	public synchronized PrismOneDriveFolder getFolder(PrismOneDriveFolder folderRetour, String driveId, String folderId, int niveau, int nbRecursif, boolean recursif) throws Exception
	{
		if(folderRetour == null)
		{
			folderRetour = new PrismOneDriveFolder();
		}
		String uri ="";
		// An empty driveId selects the children of the site's default drive root; otherwise the
		// folder item is addressed inside its own drive.
		if("".equals(driveId))
		{
			uri = "https://graph.microsoft.com/v1.0/sites/"+SITE_ID+"/drive/root/children";
		}
		else
		{
			uri = "https://graph.microsoft.com/v1.0/sites/"+SITE_ID+"/drives/"+driveId+"/items/"+folderId+"/children";
		}
		System.out.println(uri);
		URL url = new URL(uri);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setRequestMethod("GET");
		con.setRequestProperty("Content-Type", "application/json");
		con.setRequestProperty("Accept", "application/json");
		con.setRequestProperty("Authorization", "Bearer "+getToken());
		con.setDoInput(true);
		con.setDoOutput(true);
		con.setUseCaches(false);
		con.connect();

		BufferedReader br1 = null;
		StringBuilder sb = new StringBuilder();
		boolean error = false;
		// Statuses 100 to 399 are read from the input stream and any other status from the error
		// stream, whose body is logged below.
		if (100 <= con.getResponseCode() && con.getResponseCode() <= 399) 
		{
			br1 = new BufferedReader(new InputStreamReader(con.getInputStream()));
		} 
		else 
		{
			br1 = new BufferedReader(new InputStreamReader(con.getErrorStream()));
			error = true;
		}
		String output = "";

		sb = new StringBuilder();
		try
		{
			while ((output = br1.readLine()) != null)
			{
				sb.append(output);
			}
		}
		finally
		{
			// Closed in finally so the stream and connection are released even if reading fails.
			br1.close();
			con.disconnect();
		}
		if(error)
		{
			Log.error(sb.toString());
			// On an error status the folder comes back untouched, with its old maps and an expiry
			// that is not advanced.
			return folderRetour;
		}
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		OneDriveFolder folder  = mapper.readValue(sb.toString(),OneDriveFolder.class);

		folderRetour.setSiteId(SITE_ID);
		folderRetour.setFolderId(folderId);
		// Both maps are emptied before refilling so items removed from the drive disappear from
		// the tree.
		folderRetour.getFoldersMap().clear();
		folderRetour.getFilesMap().clear();

		for(Value value: folder.value)
		{
			if(value.folder!=null)
			{
				String folderName = "";
				// One dash per niveau, used only to indent the console trace.
				for(int i=0;i<niveau;i++)
				{
					folderName+="-";
				}
				folderName+=value.name+"("+value.folder.childCount+")";
				System.out.println(folderName);

				PrismOneDriveFolder childrenFolder = new PrismOneDriveFolder();
				// getRoot starts with nbRecursif 1, so with EXPLORE_LEVEL 0 no subfolder is
				// fetched. With 2, the contents of the root's subfolders (call with 2) and of
				// their subfolders (call with 3) are fetched, but nothing deeper. Folders with no
				// children are never fetched.
				if(value.folder.childCount > 0 && (EXPLORE_LEVEL==-1 || nbRecursif<=EXPLORE_LEVEL))
				{
					 childrenFolder = this.getFolder(childrenFolder, value.parentReference.driveId,value.id, niveau+1, nbRecursif+1, recursif);
				}
				childrenFolder.setSiteId(SITE_ID);
				childrenFolder.setDriveId(value.parentReference.driveId);
				childrenFolder.setFolderName(value.name);
				childrenFolder.setFolderId(value.id);
				childrenFolder.setParentId(folderId);
				try
				{
					// Graph gives the parent path as, for example, "/drive/root:/A/B". Splitting
					// on "root:/" leaves "A/B", so the child becomes "\A\B\Name" and this folder
					// "\A\B". Items directly under the root have "/drive/root:" with nothing after
					// it, so no path is set. Exceptions such as a missing path are printed and the
					// folder is still added.
					String[] path = value.parentReference.path.split("root:/");
					if(path.length>1)
					{       
						childrenFolder.setPath("\\"+path[1].replace("/", "\\")+"\\"+value.name);
						folderRetour.setPath("\\"+path[1].replace("/", "\\"));
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				folderRetour.getFoldersMap().put(value.id, childrenFolder);
			}
			// Checked independently of the folder facet; an entry becomes a file only when Graph
			// sends a file facet.
			if(value.file!=null)
			{
				String fileName = "";
				for(int i=0;i<niveau;i++)
				{
					fileName+="-";
				}
				fileName+=value.name+ " : "+ value.microsoftGraphDownloadUrl;

				PrismOneDriveFile childrenFile = new PrismOneDriveFile();
				childrenFile.setFileId(value.id);
				childrenFile.setFileName(value.name);
				childrenFile.setDownloadUrl(value.microsoftGraphDownloadUrl);
				childrenFile.setParentId(folderId);
				childrenFile.setLastModifiedDateTime(value.lastModifiedDateTime);
				System.out.println(fileName+" ("+value.lastModifiedDateTime+")");
				folderRetour.getFilesMap().put(value.id, childrenFile);
			}

		}
		// The expiry is stamped only after a successful listing, VALIDITY_DELAY from now.
		folderRetour.setExpire(System.currentTimeMillis() + VALIDITY_DELAY);
		return folderRetour;
	}

	/**
	 * Depth-first search for folderId through the cached tree, returning null when it is absent;
	 * folderId must not be null. The starting folder matches without a refresh. A matching child
	 * whose expiry is 0 or past is refilled in place with depth counter 0, so with EXPLORE_LEVEL 0
	 * its subfolders' contents are fetched too. A failed refresh is printed and the cached child
	 * is returned.
	 */
	public static PrismOneDriveFolder rechercheFolder(PrismOneDriveFolder folder, String folderId)
	{
		PrismOneDriveFolder retour = null;
		if(folderId.equals(folder.getFolderId()))
		{
			Log.debug("retour folder "+folder.getFolderId());
			return folder;
		}
		for(PrismOneDriveFolder children : folder.getFoldersMap().values())
		{
			if(folderId.equals(children.getFolderId()))
			{
				if(children.getExpire()!=0L && children.getExpire() >= System.currentTimeMillis())
				{
					Log.debug("recup cache");
				}
				else
				{
					Log.debug("recup cloud");
					try {
						children = OneDriveUtils.getInstance().getFolder(children,children.getDriveId() , children.getFolderId(), 1, 0, false);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				return children;
			}
			// Only children that already hold subfolders are searched, so a folder below a level
			// that was never fetched is not found.
			if(children.getFoldersMap().size()>0)
			{
				retour = rechercheFolder(children, folderId);
				if(retour!=null)
				{
					return retour;
				}
			}
		}

		return retour;
	}

	/**
	 * Returns the path that getFolder stored, which it sets only when the parent path had a part
	 * after "root:/".
	 */
	public static String getPath(PrismOneDriveFolder folder)
	{
		String retour = "\\";
		retour = folder.getPath();
		return retour;
	}

	/**
	 * A new client application is built on every call; join() rethrows a failed acquisition as an
	 * unchecked exception, which getToken catches.
	 */
	private static IAuthenticationResult acquireToken() throws Exception {
		IClientCredential credential = ClientCredentialFactory.createFromSecret(CLIENT_SECRET);

		ConfidentialClientApplication cca =
				ConfidentialClientApplication.builder(CLIENT_ID, credential)
				.authority(AUTHORITY)
				.build();

		// With client credentials flows the Scope is always ".default"
		ClientCredentialParameters clientCredentialParam = ClientCredentialParameters.builder(SCOPE)
				.build();
		// Token acquisition is asynchronous; join() waits for the result
		CompletableFuture<IAuthenticationResult> future = cca.acquireToken(clientCredentialParam);
		return future.join();
	}

	/**
	 * True only when splitting on "|" gives exactly two parts. "d|f" and "|f" pass, "d|f|g" gives
	 * three parts, and "d|" gives one because split drops trailing empty strings.
	 */
	public static boolean isValueValide(String valeur)
	{
		if(null == valeur || "".equals(valeur) || "|".equals(valeur))
		{
			return false;
		}
		Log.debug("valeur : "+valeur.split("\\|").length+" : "+valeur);
		return valeur.split("\\|").length==2;
	}

	public static String[] splitValueFrom(String valeur)
	{
		if(isValueValide(valeur))
		{
			return valeur.split("\\|");
		}
		// Any invalid value yields two empty strings, so callers can always index [0] and [1].
		String[] retour = {"",""};
		return retour;
	}

	/**
	 * Inverse of splitValueFrom; an empty folderId gives "", which isValueValide rejects.
	 */
	public static String convertValueFrom(String driveId, String folderId)
	{
		if("".equals(folderId))
		{
			return "";	
		}
		return driveId+"|"+folderId;	
	}
}
