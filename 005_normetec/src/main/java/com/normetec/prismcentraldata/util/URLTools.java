package com.normetec.prismcentraldata.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/****************************************************************************
 * This class provides utility functions to fetch URLs via http or https.  
 * 
 * Supports:
 * 
 *  	SSL-Encrypted 2-way authentication (client and server auth)
 * 		SSL-Encrypted 1-way authentication (server auth)
 * 		SSL-Encrypted no authentication
 *  	Non-encrypted communication 
 *	
 *******************************************************************************/
public class URLTools
{
	/*****************
	 * Main driver function, for testing 
	 * @param theArgs 0 or more arguments for testing
	 * @throws IOException 
	 * @throws NoSuchAlgorithmException 
	 * @throws KeyStoreException 
	 * @throws CertificateException 
	 * @throws KeyManagementException 
	 ****************/
	public static void main(String[] theArgs) throws CertificateException, KeyStoreException, NoSuchAlgorithmException, 
		KeyManagementException, IOException
	{
		String remoteUrl = "";
		URLConnection remoteConn = null;
		if (theArgs.length == 0 || theArgs.length > 2)
		{
			System.out.println("USAGE: java URLTools <url> [<cert file>]");
			System.exit(-1);
		}		
		else if (theArgs.length == 1)
		{
			remoteUrl = theArgs[0];
			remoteConn = getConnection(remoteUrl);
		}
		else if (theArgs.length == 2)
		{
			remoteUrl = theArgs[0];
			String certFile = theArgs[1];
			
			SSLSocketFactory sslSocketFactory = getSSLSocketFactory(certFile);
			remoteConn = getConnection(remoteUrl, new HashMap<String, String> (), sslSocketFactory);
		}		
		String rawData = fetchUrlString(remoteConn);
		
		System.out.println(rawData);				
	}
	
	/**********************************
	 * Format the certificate string as a PEM formatted string.  
	 * Adds missing begin/end certificates tags and newlines.
	 * Add newlines after each line and remove multiple newlines.
	 * 
	 * This routine also allows the format to be "flexible". E.g. The new lines need not be in the 
	 * input (as some applications just send base64 encoded data without the begin/end certificate markers and newlines).
	 * -----BEGIN CERTIFICATE-----
	 * ... lots of characters	 
	 * -----END CERTIFICATE-----
	 * 
	 *  @param inputCert A certificate portion with BEGIN/END certificate markers, or certificate string without new lines
	 *   
	 *  @return Properly formatted certificate PEM string
	 **********************************/
	public static String formatCert(String inputCert)
	{
		String beginCert = "-----BEGIN CERTIFICATE-----";
		String endCert = "-----END CERTIFICATE-----";
		
	    StringBuilder resultBuilder = new StringBuilder();
	   		
	    if (!inputCert.startsWith(beginCert)) inputCert = beginCert + "\n" + inputCert; 
	    if (!inputCert.endsWith(endCert)) inputCert = inputCert + "\n" + endCert; 
	    
	    // Make sure there are new lines around the BEGIN/END markers
	    inputCert = inputCert.replaceAll(beginCert, "\n" + beginCert + "\n").
	    		replaceAll(endCert, "\n" + endCert + "\n").replaceAll("\n\n", "\n");

	    // Split by new lines
	    String certLines[] = inputCert.split("[\r\n]+");
	    
	    for (String currLine : certLines)
	    {
	    	if (currLine.length() > 64)
	    	{
	    		currLine = currLine.replaceAll("(.{64})", "$1\n");
	    	}
	    	resultBuilder.append(currLine).append("\n");  // Add new lines after each line
	    }
	    return resultBuilder.toString().replaceAll("\n\n", "\n").trim();	    
	}
	
	/****************************************************************
	 * This method will load the SSL Socket Factory from a certificate file
	 * 
	 * @param certFile Cert file to use (could be certificate service certificate or another certificate)
	 * 
	 * @return The SSL Socket Factory for use with secured HTTP connections
	 * 
	 * @throws CertificateException
	 * @throws IOException
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws KeyManagementException
	 ****************************************************************/
	public static SSLSocketFactory getSSLSocketFactory(String certFile) throws 
		CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, 
		KeyManagementException
	 {
		return getSSLSocketFactory(true, certFile, "TLS", "PKIX");
	}
	
	/****************************************************************
	 * This method will load the SSL Socket Factory from certificate files
	 * 
	 * @param certFile Cert file to use (could be certificate service certificate or another certificate)
	 * @param trustCertFile Optional cert file that will be trusted
	 * 
	 * @return The SSL Socket Factory for use with secured HTTP connections
	 * 
	 * @throws CertificateException
	 * @throws IOException
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws KeyManagementException
	 * @throws UnrecoverableKeyException 
	 ****************************************************************/
	public static SSLSocketFactory getSSLSocketFactory(String certFile, String trustCertFile) throws 
		CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, 
		KeyManagementException, UnrecoverableKeyException
	 {
		return getSSLSocketFactory(true, certFile, trustCertFile, "TLS", "PKIX");
	}
	
	
	/****************************************************************
	 * This method will load the SSL Socket Factory from JKS key store files
	 * 
	 * @param certFile Cert file to use (could be certificate service certificate or another certificate)
	 * @param passWordCertFile Password for the cert file (if present, can be null)
	 * @param trustCertFile Certificate file used to verify responder
	 * @param passWordtrustCertFile Password for trusted cert (if present)
	 * 
	 * @return The SSL Socket Factory for use with secured HTTP connections
	 * 
	 * @throws CertificateException
	 * @throws IOException
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws KeyManagementException
	 * @throws UnrecoverableKeyException 
	 ****************************************************************/
	public static SSLSocketFactory getSSLSocketFactory(String certFile, String passWordCertFile, 
		String trustCertFile, String passWordtrustCertFile) throws 
		CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, 
		KeyManagementException, UnrecoverableKeyException
	 {
		return getSSLSocketFactory(certFile, passWordCertFile, trustCertFile, passWordtrustCertFile, "TLS", "PKIX");
	}
		
	
	/*******************************
	 * This method will load the SSL Socket Factory from a certificate 
	 * 
	 * @param certInFile If true theCert will be read from file otherwise from string  
	 * @param theCert Certificate filename or string to use (could be certificate service certificate or another certificate)
	 * @param secureProtocol Secure protocol to use
	 * @param tmAlgorithm Algorithm to use
	 * 
	 * @return The SSL Socket Factory for use with secured HTTP connections
	 * 
	 * @throws CertificateException
	 * @throws IOException
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws KeyManagementException
	 ********************************/
	public static SSLSocketFactory getSSLSocketFactory(boolean certInFile, String theCert, String secureProtocol, 
		String tmAlgorithm) throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, 
				KeyManagementException 
	{
		Certificate theCertificate;
		if (certInFile)
		{
			// Read certfile as a certificate name
			theCertificate = getCertificateFromFile(theCert);
		}
		else
		{
			// Read cert as a string
			theCertificate = getCertificateFromString(theCert);
		}
		KeyStore keyStore = getKeyStore(theCertificate);
		TrustManagerFactory tmFactory = getTrustManagerFactory(keyStore, tmAlgorithm);
		return getSSLSocketFactory(tmFactory, secureProtocol);
	}	

	/*******************************
	 * This method will load the SSL Socket Factory from a certificate 
	 * 
	 * @param certInFile If true theCert and theTrustCert will be read from file otherwise from string  
	 * @param theCert Certificate filename or string to use (could be certificate service certificate or another certificate)
	 * @param theTrustCert Optional certfile name to load that will be trusted
	 * @param secureProtocol Secure protocol to use
	 * @param tmAlgorithm Algorithm to use
	 * 
	 * @return The SSL Socket Factory for use with secured HTTP connections
	 * 
	 * @throws CertificateException
	 * @throws IOException
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws KeyManagementException
	 * @throws UnrecoverableKeyException 
	 ********************************/
	public static SSLSocketFactory getSSLSocketFactory(boolean certInFile, String theCert, String theTrustCert, 
		String secureProtocol, String tmAlgorithm) throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, 
				KeyManagementException, UnrecoverableKeyException
	{
		Certificate theCertificate;
		KeyStore keyStore = null; 
		
		// Load trusted cert if present
		if (theTrustCert != null)
		{
			Certificate theTrustCertificate;
			if (certInFile)
			{
				theTrustCertificate = getCertificateFromFile(theTrustCert);
			}
			else
			{
				theTrustCertificate = getCertificateFromString(theTrustCert);
			}
			keyStore = getKeyStore(theTrustCertificate);
		}
		
		TrustManagerFactory tmFactory = getTrustManagerFactory(keyStore, tmAlgorithm);
		
		// Load cert used for connection certificate to present to server if needed (2-way auth)
		if (certInFile)
		{
			theCertificate = getCertificateFromFile(theCert);
		}
		else
		{
			theCertificate = getCertificateFromString(theCert);
		}
		
		keyStore = getKeyStore(theCertificate);
		// Load cert used for connection certificate to present to server
		KeyManagerFactory kmfactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmfactory.init(keyStore, null);
		return getSSLSocketFactory(kmfactory, tmFactory, secureProtocol);
	}	
	
	/*******************************
	 * This method will load the SSL Socket Factory from key store files
	 * This routine assumes that the trust certificate and cert are in JKS file format
	 * 
	 * @param theCert Certificate file to use (could be certificate service certificate or another certificate)
	 * @param passwordTheCert Password to cert
	 * @param theTrustCert Optional certfile name to load that will be trusted
	 * @param passwordTheTrustCert Password to trust cert
	 * @param secureProtocol Secure protocol to use
	 * @param tmAlgorithm Algorithm to use
	 * 
	 * @return The SSL Socket Factory for use with secured HTTP connections
	 * 
	 * @throws CertificateException
	 * @throws IOException
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws KeyManagementException
	 * @throws UnrecoverableKeyException 
	 ********************************/
	public static SSLSocketFactory getSSLSocketFactory(String theCert, String passwordTheCert, 
		String theTrustCert, String passwordTheTrustCert, String secureProtocol, 
		String tmAlgorithm) throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, 
				KeyManagementException, UnrecoverableKeyException
	{
		KeyStore keyStore = null; 
		
		// Load trusted cert if present
		if (theTrustCert != null)
		{
			keyStore = createKeyStore(new URL("file:" + theTrustCert), passwordTheTrustCert);
		}
		
		TrustManagerFactory tmFactory = getTrustManagerFactory(keyStore, tmAlgorithm);
		
		// Load cert used for connection certificate to present to server
		KeyStore keystore = createKeyStore(new URL("file:" + theCert), passwordTheCert);		
		KeyManagerFactory kmfactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmfactory.init(keystore, passwordTheCert != null ? passwordTheCert.toCharArray() : null);
		return getSSLSocketFactory(kmfactory, tmFactory, secureProtocol);
	}		

	
	/*******************************
	 * This method will load the SSL Socket Factory from a TrustManagerFactory
	 *  
	 * @param tmFactory Trust Manager Factory
	 * @param secureProtocol Secure protocol to use (TLS if null)
	 * 
	 * @return The SSL Socket Factory for use with secured HTTP connections
	 * 
	 * @throws NoSuchAlgorithmException
	 * @throws KeyManagementException
	 ********************************/

	public static SSLSocketFactory getSSLSocketFactory(TrustManagerFactory tmFactory, 
	  String secureProtocol) 
		throws NoSuchAlgorithmException, KeyManagementException  
	{
		if (secureProtocol == null) secureProtocol = "TLS";   
		SSLContext sslContext = SSLContext.getInstance(secureProtocol);
		sslContext.init(null, tmFactory.getTrustManagers(), null);
		return sslContext.getSocketFactory();
	}		

	/*******************************
	 * This gets an SSL Socket Factory from a KeyManagerFactory and a TrustManagerFactory
	 *  
	 * @param kmfactory Key Manager Factory to use
	 * @param tmFactory Trust Manager Factory
	 * @param secureProtocol Secure protocol to use (TLS if null)
	 * 
	 * @return The SSL Socket Factory for use with secured HTTP connections
	 * 
	 * @throws NoSuchAlgorithmException
	 * @throws KeyManagementException
	 ********************************/

	public static SSLSocketFactory getSSLSocketFactory(KeyManagerFactory kmfactory, 
	  TrustManagerFactory tmFactory, String secureProtocol) 
		throws NoSuchAlgorithmException, KeyManagementException  
	{
		if (secureProtocol == null) secureProtocol = "TLS";   
		SSLContext sslcontext = SSLContext.getInstance(secureProtocol);
		sslcontext.init(kmfactory.getKeyManagers(), tmFactory.getTrustManagers(), null);
		return sslcontext.getSocketFactory();
	}
	
	/*******************************
	 * Get a TrustManagerFactory 
	 *  
	 * @param keyStore The KeyStore
	 * @param tmAlgorithm Algorithm to use (default algorithm if null)
	 * 
	 * @return The initialized TrustManagerFactory
	 * 
	 * @throws NoSuchAlgorithmException
	 * @throws KeyStoreException
	 ********************************/
	public static TrustManagerFactory getTrustManagerFactory(KeyStore keyStore, String tmAlgorithm) 
		throws NoSuchAlgorithmException, KeyStoreException
	{
		if (tmAlgorithm == null) tmAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		
		TrustManagerFactory tmFactory = TrustManagerFactory.getInstance(tmAlgorithm);

		tmFactory.init(keyStore);
		return tmFactory;		
	}
	
	/*******************************
	 * Get a key store from a certificate
	 *  
	 * @param theCert Certificate to load to key store
	 * @return The KeyStore
	 * 
	 * @throws KeyStoreException
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 ********************************/
	public static KeyStore getKeyStore(Certificate theCert) 
		throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException 
	{
		
		String  keyStoreType = KeyStore.getDefaultType();
		KeyStore keyStore = KeyStore.getInstance(keyStoreType);
		keyStore.load(null, null);
		keyStore.setCertificateEntry("theCert", theCert);
		return keyStore;
	}
	
	/** **************************************** 
	 * Method to load up a keystore from the given url. 
	 * This method assumes jks type stores.
	 * 
	 * @param url URL of the key store to open
	 * @param password Password to unlock the keystore contents
	 * 
	 * @see KeyStore
	 * @return The opened key store
	 * 
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 ****************************************** **/
	public static KeyStore createKeyStore(final URL url, final String password)
            throws KeyStoreException, 
                    NoSuchAlgorithmException, 
                    CertificateException, 
                    IOException {
        if (url == null) {
            throw new IllegalArgumentException("Keystore url may not be null");
        }
        KeyStore keystore = KeyStore.getInstance("jks");
        InputStream is = null;
        try {
            is = url.openStream();
            keystore.load(is, password != null ? password.toCharArray(): null);
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return keystore;
    }	

	/*****************************************************************
	 * Open an input stream,  read characters into a X509Certificate certificate and return it
	 * 
	 * @param pemString String representing the PEM encoded certificate
	 * 
	 * @return The opened certificate
	 * 
	 * @throws CertificateException
         * @throws IOException 
	 *****************************************************************/
	public static Certificate getCertificateFromString(String pemString) 
            throws CertificateException, IOException 
	{
		if (pemString == null || pemString.length() == 0)
		{	
			throw new CertificateException("Null or zero length Certificate string");
		}		
				
		CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
        ByteArrayInputStream certStream = new ByteArrayInputStream(pemString.getBytes("US-ASCII"));
        Certificate theCert;
        try 
        {
            theCert = certFactory.generateCertificate(certStream);
        } 
        finally 
        {
            if (certStream != null) certStream.close();
        }
        return theCert;
	}	
	
	/*****************************************************************
	 * Open an input stream, read characters into a X509Certificate certificate and return it
	 * 
	 * @param certFile certificate file
	 * 
	 * @return The Opened certificate
	 * 
	 * @throws CertificateException
	 * @throws IOException
	 *****************************************************************/
	public static Certificate getCertificateFromFile(String certFile) 
		throws CertificateException, IOException {
		
		if (certFile == null || certFile.length() == 0)
		{	
			throw new CertificateException("ERROR: Null or zero length certificate file names are not allowed.");
		}		
		
		CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
        InputStream certStream = new BufferedInputStream(new FileInputStream(certFile));
        Certificate theCert;
        try 
        {
            theCert = certFactory.generateCertificate(certStream);
        } 
        finally 
        {
            if (certStream != null) certStream.close();
        }
        return theCert;
	}
	
	/*******************************************************************
	 * Method to open a URL connection that is encrypted (read https) but does not
	 * authenticate the server. (E.g. Server cert and host name are not validated)
	 * 
	 * @param theUrl URL to get connection
	 * @param secureSocketProtocol  SSL method version (e.g. "SSL" or "TLS").
	 * 	
	 * @return The opened HTTP Connection
	 * 
	 * @throws IOException
	 ******************************************************************/
	public static HttpsURLConnection getEncryptedNoauthConnection(URL theUrl, String secureSocketProtocol) 
		throws IOException  
	{
		SSLContext sslContext = null;
		HttpsURLConnection connection = (HttpsURLConnection) theUrl.openConnection();
		
		try
		{
			sslContext = SSLContext.getInstance(secureSocketProtocol);
		}
		catch(NoSuchAlgorithmException ne)
		{
			throw new IOException("ERROR: Unable to create SSL Context using protocol: " + secureSocketProtocol + "." +
					"\nMessage: " + ne.getMessage());
		}

		TrustManager[] trustManagers = { openTrustManager };
		connection.setHostnameVerifier(openHostnameVerifier);

		// Initialize sslcontext with trust manager
		// Usually this gets initialized with key material but we don't care about that
		// for this API.
		try
		{
			sslContext.init(null, trustManagers, null);
		}
		catch (KeyManagementException ke)
		{
			throw new IOException("ERROR: Unable to initialize SSL Context using trust manager: " + trustManagers + "." +
					"\nMessage: " + ke.getMessage());	
		}
		
		connection.setSSLSocketFactory(sslContext.getSocketFactory());
		
		return connection;
	}
	
		
	/**************************************
	 * Trust manager that accepts any certificate
	 ***************************************/
	private static TrustManager openTrustManager = new X509TrustManager()
	{
		@Override
		public X509Certificate[] getAcceptedIssuers()
		{	
			return new X509Certificate[0];
		}
		
		@Override
		public void checkClientTrusted(X509Certificate[] certs, String authType) 
		{
			
		}
		
		@Override
		public void checkServerTrusted(X509Certificate[] certs, String authType) 
		{
			
		}
	};
	
	/**************************************
	 * Hostname verifier that accepts any host name
	 ***************************************/
	private static  HostnameVerifier openHostnameVerifier = new  HostnameVerifier()
	{
	    @Override
		public boolean verify(String s, SSLSession sslSession)
		{
			return true;
		}
	};
	
	/*******************************************************************
	 * Utility function to fetch data from an already opened URL connection.
	 * This function expects URL to be setup for properly.
	 * 
	 * @param theConnection Uses the current URL connection to fetch data
	 * 
	 * @return The fetched data
	 * 
	 * @throws IOException
	 * 
	 * @see URL#openConnection()
	 ****************************************************************/	
	public static byte[] getData(URLConnection theConnection)
		throws IOException
	{
		return emptyStream(theConnection.getInputStream());
	}		
	
	/*****************************************************************
	 * Utility function to fetch data from an already opened HTTPS connection and 
	 * return the certificate information in a printable form.
	 * 
	 * @param theConnection HTTPS connection
	 * 
	 * @return Certificate info in a printable form.
	 * 
	 * @throws IOException
	 * 
	 * @see HttpsURLConnection
	 ****************************************************************/	
	public static String getCertInfo(HttpsURLConnection theConnection)
		throws IOException
	{
		StringBuilder resultBuffer = new StringBuilder();

		if (theConnection != null)
		{
			try 
			{
				resultBuffer.append("Response Code : " + theConnection.getResponseCode()).append("\n");
				resultBuffer.append("Cipher Suite : " + theConnection.getCipherSuite()).append("\n");
				resultBuffer.append("\n");

				Certificate[] certificateList = theConnection.getServerCertificates();
				for(Certificate currCert : certificateList)
				{
					resultBuffer.append("Certificate Type : " + currCert.getType()).append("\n");
					resultBuffer.append("Certificate Hash Code : " + currCert.hashCode()).append("\n");
					resultBuffer.append("Certificate Public Key Algorithm : " + currCert.getPublicKey().getAlgorithm()).append("\n");
					resultBuffer.append("Certificate Public Key Format : " + currCert.getPublicKey().getFormat()).append("\n");
					resultBuffer.append("\n");
				}
			}
			catch(SSLPeerUnverifiedException e)
			{
				throw new IOException("ERROR: SSL Peer Unverified. URL: " + theConnection 
						+ ".\nMessage: " + e.getMessage());	
			}
		}
		return resultBuffer.toString();
	}	

	
	/******************************************************************
	 * Utility function to open a URL connection and set req header(s) 
	 * dependant on the type of connection it is.
	 * 
	 * @param theUrl Url of the connection.
	 * @param reqHeaders Map of HTTP headers for the URLConnection.
	 * @param sslSocketFactory A secured socket factory if present, can be null
	 * 
	 * @return Opened URL connection.
	 * 
	 * @throws IOException
	 * 
	 * @see java.net.HttpURLConnection
	 ******************************************************************/
	public static URLConnection getConnection(String theUrl, Map<String, String> reqHeaders,
		SSLSocketFactory sslSocketFactory) throws IOException
	{
		URLConnection theConnection;
		if (theUrl.toLowerCase().startsWith("https://"))
		{
			if (sslSocketFactory == null)
			{
				// If no cert is provided use the platform's default certificate and host name verification
				theConnection = new URL(theUrl).openConnection();
			}
			else
			{
				HttpsURLConnection secConnection = (HttpsURLConnection) new URL(theUrl).openConnection();
				secConnection.setSSLSocketFactory(sslSocketFactory);
				theConnection = secConnection;
			}
		}
		else  // Non-encrypted connection
			theConnection = new URL(theUrl).openConnection();
		
		if (reqHeaders != null) setHeaders(theConnection, reqHeaders);
		return theConnection;
	}

	/******************************************************************
	 * Utility function to open a URL connection and set req header(s) 
	 * dependant on the type of connection it is with no SSL info.
	 * 
	 * @param theUrl Url of the connection.
	 * @param reqHeaders Map of HTTP headers for the URLConnection.
	 * 
	 * @return Opened URL connection.
	 * 
	 * @throws IOException
	 * 
	 * @see java.net.HttpURLConnection
	 ******************************************************************/
	public static URLConnection getConnection(String theUrl, Map<String, String> reqHeaders) throws IOException
	{
		return getConnection(theUrl, reqHeaders, null);
	}
	
	/******************************************************************
	 * Utility function to open a URL connection 
	 * dependant on the type of connection it is with no HTTP headers and no SSL info.
	 * 
	 * @param theUrl Url of the connection.
	 * 
	 * @return Opened URL connection.
	 * 
	 * @throws IOException
	 * 
	 * @see java.net.HttpURLConnection
	 ******************************************************************/
	public static URLConnection getConnection(String theUrl) throws IOException
	{
		return getConnection(theUrl, null, null);
	}		

	/******************************************************************
	 * Utility function to open a URL connection 
	 * dependant on the type of connection it is with no HTTP headers.
	 * 
	 * @param theUrl Url of the connection.
	 * @param sslSocketFactory A secured socket factory if present, can be null
	 * 
	 * @return Opened URL connection.
	 * 
	 * @throws IOException
	 * 
	 * @see java.net.HttpURLConnection
	 ******************************************************************/
	public static URLConnection getConnection(String theUrl, SSLSocketFactory sslSocketFactory) throws IOException
	{
		return getConnection(theUrl, null, sslSocketFactory);
	}		

	
	/*****************************************************************
	 * Utility function to connect to a URL. 
	 * 
	 * @param theUrl URL to connect
	 * 
	 * @return Return the resulting string
	 * 
	 * @throws IOException
	 *****************************************************************/
	public static String fetchUrlString(String theUrl) throws IOException
	{
		return new String(fetchUrl(getConnection(theUrl),  (byte[]) null, "GET"));
	}

	/*****************************************************************
	 * Utility function to connect to a URL. 
	 * 
	 * @param theConnection URL connection to use (assumes GET)
	 * 
	 * @return Return the resulting string
	 * 
	 * @throws IOException
	 * 
	 * @see #getConnection(String, Map, SSLSocketFactory)
	 *****************************************************************/
	public static String fetchUrlString(URLConnection theConnection) throws IOException
	{
		return new String(fetchUrl(theConnection,  (byte[]) null, "GET"));
	}		
	
	/*****************************************************************
	 * Utility function to connect to a URL. 
	 * 
	 * @param theUrl URL to connect
	 * 
	 * @return Return the fetched data
	 * 
	 * @throws IOException
	 *****************************************************************/
	public static byte[]  fetchUrl(String theUrl)
		throws IOException
	{
		return fetchUrl(getConnection(theUrl), (byte[]) null,  "GET");
	}
	
	/*****************************************************************
	 * Utility function to connect to a URL. 
	 * 
	 * @param theConnection URL connection to use (assumes GET)
	 * 
	 * @return Return the fetched data
	 * 
	 * @throws IOException
	 * 
	 * @see #getConnection(String, Map, SSLSocketFactory)
	 *****************************************************************/
	public static byte[] fetchUrl(URLConnection theConnection) throws IOException
	{
		return fetchUrl(theConnection, (byte[]) null,  "GET");
	}	
	
	/*****************************************************************
	 * Utility function to connect to a URL and post the data in dataBuffer to it. 
	 * 
	 * @param theUrl URL to connect
	 * @param dataBuffer Data to post (GET is used if null)
	 * 
	 * @return Return the fetched data
	 * 
	 * @throws IOException
	 *****************************************************************/
	public static byte[]  fetchUrl(String theUrl, String dataBuffer) throws IOException
	{
		return fetchUrl(getConnection(theUrl), dataBuffer == null ? null : dataBuffer.getBytes(),  dataBuffer == null ? "GET" : "POST");
	}	
		
	/*****************************************************************
	 * Utility function to connect to a URL. 
	 * 
	 * @param theConnection URL to connect
	 * @param dataBuffer Data to post
	 * @param reqMethod Request method (GET, otherwise POST is used)
	 * 
	 * @return Return the fetched data
	 * 
	 * @throws IOException
	 *****************************************************************/
	public static byte[]  fetchUrl(URLConnection theConnection, byte[] dataBuffer, String reqMethod)
		throws IOException
	{
		byte[] responseBuffer = null;

		try
		{
			theConnection.setUseCaches(false);
			theConnection.setDoInput(true);		
			theConnection.setRequestProperty("Cache-Control", "no-cache"); // Force to contact server on each access

			if (reqMethod.toUpperCase().equals("GET"))
			{
				theConnection.setDoOutput(false);
				if (theConnection instanceof HttpURLConnection)
				{	
					HttpURLConnection theHttpConnection = (HttpURLConnection) theConnection;		
					theHttpConnection.setRequestMethod("GET");
				}
			}
			else
			{
				theConnection.setDoOutput(true);
				if (theConnection instanceof HttpURLConnection)
				{	
					HttpURLConnection theHttpConnection = (HttpURLConnection) theConnection;
					theHttpConnection.setRequestMethod("POST");				
				}
				
				// Send POST data
				fillStream(theConnection.getOutputStream(),  dataBuffer);				
			}
		
			responseBuffer = getData(theConnection);
		}
		catch(MalformedURLException e)
		{
			throw new IOException("ERROR: Invalid URL: " + theConnection 
					+ ".\nMessage: " + e.getMessage());
		}

		return responseBuffer;
	}
	
	/****************************************************************************************
	 * Get a response header map from a connection
	 * 
	 * @param remoteConn URLConnection A connection that has been made with a response
	 * 
	 * @return A map of response headers. If there are multiple values for a key (e.g. Cookie)
	 * 		the values are folded into 1 string separated by commas.
	 * 
	 * @see URLConnection#getHeaderFields()
	 ****************************************************************************************/
	public static Map<String, String> getResponseHeaders(URLConnection remoteConn)
	{
		Map<String, String> headerMap = new HashMap<String, String> ();
		
		Map<String, List<String>> headerFields = remoteConn.getHeaderFields();
		
		Set<String> headerFieldsSet = headerFields.keySet();
		Iterator<String> headerFieldsIter = headerFieldsSet.iterator();
		
		while (headerFieldsIter.hasNext()) 
		{
			String headerFieldKey = headerFieldsIter.next();
			if (headerFieldKey != null)
			{
				List<String> headerFieldValue = headerFields.get(headerFieldKey);
				headerMap.put(headerFieldKey, csvList(headerFieldValue));
			}
		}
		
		return headerMap;
	}

	/************************
	 * 
	 * Convenience method that converts a list to a comma separated string
	 * 
	 * @param theList The input list of strings to be merged
	 * 
	 * @return The csv list
	 ***********************/
	public static String csvList(List<String> theList)
	{
		StringBuilder mergedValue = new StringBuilder();
		
		for(String currValue : theList)
		{
			if (mergedValue.length() > 0) 
				mergedValue.append(",");
			
			mergedValue.append(currValue);
		}
		
		return mergedValue.toString();
	}
	
	/**********************
	 * 
	 * Convenience method to dump a Map to a string
	 * 
	 * @param theMap The map to dump
	 * 
	 * @return A string dump of the map
	 *  
	 **********************/
	public static String dumpMap(Map<String, String> theMap)
	{
	    final String entryTemplate = "%s=\"%s\";";
	    
		StringBuilder resultBuffer = new StringBuilder();
		
		for(Map.Entry<String, String> currEntry : theMap.entrySet())
		{
			resultBuffer.append(String.format(entryTemplate, currEntry.getKey(), currEntry.getValue()));
		}
		
		// If not empty remove trailing ;
		if (resultBuffer.length() > 1) 
			resultBuffer.deleteCharAt(resultBuffer.length() - 1);
		
		return resultBuffer.toString();
	}
	
	/****************************************************************
	 * Fill a stream with data.
	 * 
	 * @param outStream The stream to fill with data
	 * @param streamData The data to write to the stream
	 * 
	 * @throws IOException
	 ***************************************************************/
	public static void fillStream(OutputStream outStream, byte[] streamData)
			throws IOException
	{
		try
		{
			outStream.write(streamData);
			outStream.flush();
		}
		finally
		{	
			if (outStream != null)
				outStream.close();
		}
	}
	
	/******************************************************
	 * Function to empty out an InputStream into a byte array.
	 * 
	 * @param inStream The stream to read data from
	 * 
	 * @return The byte array containing stream data.
	 * 
	 * @throws IOException
	 ******************************************************/
	public static byte[] emptyStream(InputStream inStream)
		throws IOException
	{
		final int DEFAULT_BLOCK_SIZE = 4096;
		
		ByteArrayOutputStream outStream = null;
		
		if (inStream == null) return new byte[0];
		
		try
		{
			outStream = new ByteArrayOutputStream();
			
			byte[] byteBuffer = new byte[DEFAULT_BLOCK_SIZE];
			
			int numBytes;
			while ((numBytes = inStream.read(byteBuffer)) > -1)
			{
				outStream.write(byteBuffer, 0, numBytes);
			}
		}
		finally
		{
			if (outStream != null)
				outStream.close();
			if (inStream != null)
				inStream.close();
		}
		
		return outStream.toByteArray();
	}	
	
	/********************************************************
	 * Compute checksum as a type long with the Adler32 algorithm.
	 * 
	 * @param rawData Data to compute checksum for.
	 * 
	 * @return Type long checksum.
	 ********************************************************/
	public static long getAdler32(byte[] rawData)
	{
		if (rawData == null) return 0L;
		
		Checksum checksum = new Adler32();
		checksum.update(rawData,0,rawData.length);
		return checksum.getValue();
	}
	
	/*****************************************************************
	 * Convenience method to set a header on a URLConnection
	 * 
	 * @param remoteConn URLConnection to set headers for
	 * @param headerName The key corresponding to the header name
	 * @param headerValue The value corresponding to the header 
	 *****************************************************************/	
	public static void setHeader(URLConnection remoteConn, String headerName, String headerValue)
	{
		remoteConn.setRequestProperty(headerName, headerValue);			
	}
		
	/*****************************************************************
	 * Convenience method to set headers from a Map to a URLConnection
	 * 
	 * @param remoteConn URLConnection to set headers for
	 * @param httpHeaders Map of headers.
	 *****************************************************************/	
	public static void setHeaders(URLConnection remoteConn, Map<String,String> httpHeaders)
	{
		for(String headerName : httpHeaders.keySet())
		{
			remoteConn.setRequestProperty(headerName, httpHeaders.get(headerName));			
		}
	}
	
	/*****************************************************************
	 * For each request header in the connection dump them to standard out
	 * along with a prefix string.
	 * 
	 * @param remoteConn The connection whose headers are dumped
	 * @param prefix The prefix string to attach to header name and value 
	 *****************************************************************/	
	public static void  dumpRequestHeaders(URLConnection remoteConn, String prefix)
	{
		for (String currHeader : remoteConn.getRequestProperties().keySet()) 
  	  	{
			if (currHeader != null)
			{
				for(String headerValue : remoteConn.getRequestProperties().get(currHeader))
					System.out.println(prefix + " " + currHeader + ": " + headerValue);
			}
  	  	}
		
	}
	
	/*****************************************************************
	 * For each response header in the connection dump them to standard out
	 * along with a prefix string.
	 * 
	 * @param remoteConn The connection whose headers are dumped
	 * @param prefixStr The prefix string to attach to header name and value 
	 *****************************************************************/	
	public static void  dumpResponseHeaders(URLConnection remoteConn, String prefixStr)
	{
		for (String currHeader : remoteConn.getHeaderFields().keySet()) 
  	  	{
			if (currHeader != null)
			{
				for(String headerValue : remoteConn.getHeaderFields().get(currHeader))
					System.out.println(prefixStr + " " + currHeader + ": " + headerValue);
			}
  	  	}
		
	}
	
	/*****************************************************************
	 * Convenience method to put a checksum header (long type value) into a Map
	 * 
	 * @param headerName The name in the header to use for the checksum value
	 * @param theMap The map to use to set the header name and value
	 * @param rawData The raw data to compute the checksum over. This  
	 * 		data should be what is sent in the POST payload (e.g. encoded field values).
	 *****************************************************************/	
	public static void addChecksumHeader(String headerName, 
		Map<String,String> theMap, byte[] rawData)
	{
		
		if (rawData == null) 
		{
			theMap.put(headerName, "");
		}
		else 
		{
			theMap.put(headerName, Long.toString(getAdler32(rawData)));
		}
		
	}
	
	/*****************************************************************
	 * Convenience method to get a checksum header (long type value) from a Map
	 * 
	 * @param headerName The name in the header to use for the checksum value
	 * @param theMap Get the header from
	 *****************************************************************/	
	public static String getChecksumHeader(String headerName, 
		Map<String,String> theMap)
	{
		return theMap.get(headerName);			
	}
	
	/*****************************************************************
	 * Convenience method to prepend class and method name to a log msg.
	 * 
	 * @param msgType Type of msg e.g. Error, Fatal, Info, Trace, Debug, etc. 
	 * @param theThread The current thread. This method assumes that this is called from a method.
	 *****************************************************************/	
	public static String logPrefix(String msgType, Thread theThread)
	{
		StringBuffer resultStr = new StringBuffer(msgType);
		resultStr.append(": [");
		resultStr.append(theThread.getStackTrace()[2].getClassName().toString());
		resultStr.append(" :: ");
		resultStr.append(theThread.getStackTrace()[2].getMethodName().toString());
		resultStr.append("] ");
		
		return resultStr.toString();		
	}	
}
