package i2.application.banco.configuration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ParametresXMLTest {

	private static ParametresXML lire() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><prism>"
				+ "<format_mail><logos><chemin> /prism/logos/ </chemin></logos></format_mail>"
				+ "<mail><destinataire>a@mail.example</destinataire><smtp>localhost</smtp>"
				+ "<destinataire>b@mail.example</destinataire></mail></prism>";
		return new ParametresXML(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void litUneCleImbriqueeEtUneListe() throws Exception {
		ParametresXML p = lire();
		assertEquals("/prism/logos/", p.litParametre("/prism/format_mail/logos/chemin"));
		assertArrayEquals(new String[] { "a@mail.example", "b@mail.example" }, p.litParametres("/prism/mail/destinataire"));
		// MyConfiguration indexes the lists by length: an absent list is empty, not null.
		assertEquals(0, p.litParametres("/prism/evenement/champSupplementaire").length);
	}

	/** MyConfiguration relies on a throw to skip the optional keys (mce, datex2/webservices). */
	@Test(expected = Exception.class)
	public void cleAbsente() throws Exception {
		lire().litParametre("/prism/mce/fournisseur");
	}
}
