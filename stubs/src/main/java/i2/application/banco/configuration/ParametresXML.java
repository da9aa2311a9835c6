/*
 * Stand-in for i2.application.banco.configuration.ParametresXML (proprietary "banco" library, not
 * on Maven Central): reads settings from an XML document by their path from the root element,
 * such as "/prism/base/url". litParametre gives the text of the first element on the path and
 * throws when there is none; litParametres gives the texts of all elements on the path.
 */
package i2.application.banco.configuration;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ParametresXML
{
	private final Element racine;

	public ParametresXML(InputStream flux) throws Exception
	{
		if (flux == null)
			throw new Exception("Fichier de configuration XML introuvable");
		try
		{
			racine = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(flux).getDocumentElement();
		}
		finally
		{
			flux.close();
		}
	}

	public String litParametre(String chemin) throws Exception
	{
		List<Element> elements = elements(chemin);
		if (elements.isEmpty())
			throw new Exception("Paramètre absent : " + chemin);
		return elements.get(0).getTextContent().trim();
	}

	public String[] litParametres(String chemin)
	{
		List<String> valeurs = new ArrayList<String>();
		for (Element e : elements(chemin))
			valeurs.add(e.getTextContent().trim());
		return valeurs.toArray(new String[0]);
	}

	private List<Element> elements(String chemin)
	{
		String[] noms = chemin.replaceFirst("^/", "").split("/");
		List<Element> courants = new ArrayList<Element>();
		if (noms[0].equals(racine.getNodeName()))
			courants.add(racine);
		for (int i = 1; i < noms.length; i++)
		{
			List<Element> suivants = new ArrayList<Element>();
			for (Element e : courants)
				for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
					if (n instanceof Element && n.getNodeName().equals(noms[i]))
						suivants.add((Element) n);
			courants = suivants;
		}
		return courants;
	}
}
