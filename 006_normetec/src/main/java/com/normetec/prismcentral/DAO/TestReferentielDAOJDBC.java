/*
 * Exercises the referential DAO: reading natures, business modules and service levels, and
 * round-tripping writes of BarreauVH records and of a synthesis. Each BarreauVH test changes the
 * first record returned, writes it, reads it back to check one field, then overwrites the same
 * record with "NR" and empty values and checks again. The setup fetches a new referential DAO
 * before every test, and the tests share nothing beyond what the DAO stores.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.NiveauService;
import com.normetec.prismcentral.beans.Synthese;
import com.normetec.prismcentral.test.TestWithLog4j;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TestReferentielDAOJDBC extends TestWithLog4j {

	IReferentielDAO refDAO;
	
	@Before
	public void before(){
		DAOFactory daoFactory = DAOFactory.getInstance();
		System.out.println("DAOFactory successfully obtained: " + daoFactory);
		refDAO = daoFactory.getReferentielDAO();
		System.out.println("IReferentielDAO successfully obtained: " + refDAO);
	}
	
	@Test
	public void testAfficherNatures(){
		List<NatureOuRaccourci> nats = refDAO.getNatures();
		for (NatureOuRaccourci nat : nats) {
			// Natures come back mixed with shortcuts; only Nature instances carry champs, so the
			// others are printed with their label alone.
			if(nat instanceof Nature){
				Nature n = (Nature) nat;
				System.out.println(n.getLabel()+" : "+n.getChamps());
			}else{
				System.out.println("raccourci "+nat.getLabel());
			}
		}
	}
	
	@Test
	public void testModuleMetier(){
		Map<Integer,ModuleMetier> modulesMetiers = refDAO.getModulesMetiers();
		Assert.assertNotNull(modulesMetiers);
	}
	
	@Test
	public void testUpdateBarreaux(){
		List<BarreauVH> liste = refDAO.getBarreauxVH();
		Assert.assertTrue(liste != null);
		// At least one BarreauVH is needed, since liste.get(0) below is the record that gets
		// modified.
		Assert.assertTrue(liste.size()> 0);
		
		BarreauVH barreau = liste.get(0);
		
		barreau.setCch("C4");
		barreau.setCch2("C4");
		barreau.setTendanceCC("+");
		barreau.setTraitement("Non r\u00e9alis\u00e9");
		barreau.setMeteo("Pluie vergla\u00e7ante");
		barreau.setCommentaire("commentaire");
		barreau.setEquipements("Obligatoires");
		barreau.setEtatChaussee("Partiellement enneig\u00e9es");
		barreau.setTemperature("-2");
		barreau.setVent("Pas de vent fort");
		barreau.setCommentaireInterne("commentaire_interne");
		barreau.setSens("positif");
		barreau.setMajDate(new Date());
		barreau.setDuree(3);
		
		// The boolean passed here matches the one given to the read below; the assertion then
		// checks the first record of that delegation and centre, assuming it is the record just
		// written.
		refDAO.updateBarreauVH(barreau, true);
		
		liste =refDAO.getBarreauxVH(barreau.getDelegation(), barreau.getCentre(), true);
		
		Assert.assertTrue("Partiellement enneig\u00e9es".equals(liste.get(0).getEtatChaussee()));
		
		barreau.setCch("NR");
		barreau.setCch2("NR");
		barreau.setTendanceCC("NR");
		barreau.setTraitement("NR");
		barreau.setMeteo("NR");
		barreau.setCommentaire("");
		barreau.setEquipements("NR");
		barreau.setEtatChaussee("NR");
		barreau.setTemperature("NR");
		barreau.setVent("NR");
		barreau.setCommentaireInterne("");
		barreau.setSens("NR");
		barreau.setMajDate(new Date());
		barreau.setDuree(2);
		
		// The second pass overwrites the test values with "NR" and empty comments and uses false
		// for both the write and the read, so each flag value is exercised once.
		refDAO.updateBarreauVH(barreau, false);

		liste =refDAO.getBarreauxVH(barreau.getDelegation(), barreau.getCentre(), false);
		
		Assert.assertTrue("NR".equals(liste.get(0).getEtatChaussee()));
	}
	
	@Test
	public void testUpdateBarreauxCCH(){
		List<BarreauVH> liste = refDAO.getBarreauxVH();
		Assert.assertTrue(liste != null);
		Assert.assertTrue(liste.size()> 0);
		
		BarreauVH barreau = liste.get(0);
		
		barreau.setCch("C4");
		barreau.setCch2("C4");
		barreau.setTendanceCC("+");
		barreau.setTraitement("Non r\u00e9alis\u00e9");
		barreau.setMeteo("Pluie vergla\u00e7ante");
		barreau.setCommentaire("commentaire");
		barreau.setEquipements("Obligatoires");
		barreau.setEtatChaussee("Partiellement enneig\u00e9es");
		barreau.setTemperature("-2");
		barreau.setVent("Pas de vent fort");
		barreau.setCommentaireInterne("commentaire_interne");
		barreau.setSens("positif");
		barreau.setMajDate(new Date());
		barreau.setDuree(3);
		
		// updateBarreauVHCCH is expected to store cch but not etatChaussee: the assertions below
		// require the reread state to differ from the value set here while cch equals C4.
		refDAO.updateBarreauVHCCH(barreau);
		
		// Reads by tronconID rather than by list position, so this check does not depend on
		// ordering.
		BarreauVH barreauModif = refDAO.getBarreauVH(barreau.getTronconID(), true);
		
		Assert.assertTrue(!"Partiellement enneig\u00e9es".equals(barreauModif.getEtatChaussee()));
		
		Assert.assertTrue("C4".equals(barreauModif.getCch()));
		
		barreau.setCch("NR");
		barreau.setCch2("NR");
		barreau.setTendanceCC("NR");
		barreau.setTraitement("NR");
		barreau.setMeteo("NR");
		barreau.setCommentaire("");
		barreau.setEquipements("NR");
		barreau.setEtatChaussee("NR");
		barreau.setTemperature("NR");
		barreau.setVent("NR");
		barreau.setCommentaireInterne("");
		barreau.setSens("NR");
		barreau.setMajDate(new Date());
		barreau.setDuree(2);
		
		refDAO.updateBarreauVHCCH(barreau);

		// Reread with false although the write took no flag; only cch is checked after this second
		// write.
		barreauModif = refDAO.getBarreauVH(barreau.getTronconID(), false);
		
		Assert.assertTrue("NR".equals(barreauModif.getCch()));
	}
	
	@Test
	public void testUpdateAllBarreaux(){
		List<BarreauVH> liste = refDAO.getBarreauxVH();
		Assert.assertTrue(liste != null);
		Assert.assertTrue(liste.size()> 0);
		
		BarreauVH barreau = liste.get(0);
		
		barreau.setCch("C4");
		barreau.setCch2("C4");
		barreau.setTendanceCC("+");
		barreau.setTraitement("Non r\u00e9alis\u00e9");
		barreau.setMeteo("Pluie vergla\u00e7ante");
		barreau.setCommentaire("commentaire");
		barreau.setEquipements("Obligatoires");
		barreau.setEtatChaussee("Partiellement enneig\u00e9es");
		barreau.setTemperature("-2");
		barreau.setVent("Pas de vent fort");
		barreau.setCommentaireInterne("commentaire_interne");
		barreau.setSens("positif");
		barreau.setMajDate(new Date());
		barreau.setDuree(3);
		
		// The whole list is written although only its first element was changed; the other records
		// go back with the values just read.
		refDAO.updateBarreauxVH(liste, true);
		
		liste =refDAO.getBarreauxVH();
		
		// Passes only if the reread list still has the modified record first.
		Assert.assertTrue("Partiellement enneig\u00e9es".equals(liste.get(0).getEtatChaussee()));
		
		// Takes the first record from the reread list, so the reset applies to the freshly loaded
		// object rather than to the one written above.
		barreau=liste.get(0);
		barreau.setCch("NR");
		barreau.setCch2("NR");
		barreau.setTendanceCC("NR");
		barreau.setTraitement("NR");
		barreau.setMeteo("NR");
		barreau.setCommentaire("");
		barreau.setEquipements("NR");
		barreau.setEtatChaussee("NR");
		barreau.setTemperature("NR");
		barreau.setVent("NR");
		barreau.setCommentaireInterne("");
		barreau.setSens("NR");
		barreau.setMajDate(new Date());
		barreau.setDuree(2);
		
		refDAO.updateBarreauxVH(liste, false);

		liste =refDAO.getBarreauxVH();
		
		Assert.assertTrue("NR".equals(liste.get(0).getEtatChaussee()));
	}
	
	@Test
	public void testUpdateSynthese(){
		// Reads the synthesis for key "CG69", which must exist for the test to proceed; the update
		// then overwrites its comment and date.
		Synthese synthese = refDAO.getSyntheseVH("CG69");
		
		Assert.assertTrue(synthese != null);
		
		synthese.setCommentaire("commentaire");
		synthese.setDate(new Date());
		
		refDAO.updateSyntheseVH(synthese);
		
		synthese = refDAO.getSyntheseVH("CG69");
		// Reloads by the same key and checks the comment, confirming that updateSyntheseVH stored
		// it.
		Assert.assertTrue("commentaire".equals(synthese.getCommentaire()));
	}
	
	@Test
	public void testNiveauService(){
		List<NiveauService> niveauxService = refDAO.getNiveauxService();
		Assert.assertNotNull(niveauxService);
	}
	
}
