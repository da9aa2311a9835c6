/*
 * JUnit tests that run BusinessServiceDAO against whatever configuration and partners the
 * environment provides, so their outcome depends on external state. One test sends barreaux for
 * the SerpeVH zone and then waits about ten seconds. Another copies a sample XML file into the
 * first XML partner's reception directory and imports barreaux. A third only touches an enum
 * constant, and in the first two any exception is printed and turned into a failure.
 */
package com.normetec.prismcentral.service;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.Partenaire;
import com.normetec.prismcentral.test.TestWithLog4j;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Vector;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * <pre>
 * Classe TestBusinessServiceDAO
 * </pre>
 * 
 */
public class TestBusinessServiceDAO extends TestWithLog4j {

    /**
     * Overrides the inherited setup with an empty body, so TestWithLog4j's own before logic does
     * not run ahead of these tests.
     */
    @Override
    @Before
    public void before() {
    }

    @Test
    public void testTransmettreBarreauxSerpeVH() {
        BusinessServiceDAO business = new BusinessServiceDAO();
        String nomZone = null;
        // The zone-specific key is tried first; if reading it throws, the general zoneroutiere key
        // is used instead.
        try {
            nomZone = ConfigurationFactory.getInstance()
                    .get("zoneroutiere.serpevh");
        } catch (Exception e) {
            nomZone = ConfigurationFactory.getInstance().get("zoneroutiere");
        }
        try {
            // The flag is true only when the zone is exactly "dirmc"; a null zone gives false
            // without throwing, because equals is called on the literal.
            boolean ok = business.transmettreBarreauxSerpeVH("dirmc".equals(nomZone));
            Assert.assertTrue(ok);
            // Attente d'environ 10 secondes avant la fin du test
            for (int i = 0; i < 100; i++) {
                Thread.yield();
                // 100 iterations of 100 ms give the roughly ten seconds of waiting, plus
                // scheduling time.
                Thread.sleep(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Assert.assertTrue(false);
        }
    }

    @Test
    public void testEnumVH() {
        // Only checks that toString and getValue on OBLIGATOIRES do not throw; their results are
        // ignored, and the assertion always passes.
        ConstantesPrismCommun.EnumVHTypeEquipement.OBLIGATOIRES.toString();
        ConstantesPrismCommun.EnumVHTypeEquipement.OBLIGATOIRES.getValue();
        Assert.assertTrue(true);
    }

    @Test
    public void testImportationBareauxVH() {
        BusinessServiceDAO business = new BusinessServiceDAO();
        List<Partenaire> partenairesExternes;
        List<Partenaire> partenairesATraiter = new Vector<Partenaire>();
        try {
            partenairesExternes = business.getListePartenaire();
            for (Partenaire partenaire : partenairesExternes) {
                // S'il est de type XML
                if ("XML".equals(partenaire.getFormatEchange())) {
                    // Only partners whose exchange format is exactly "XML" are kept, since the
                    // comparison is case-sensitive.
                    partenairesATraiter.add(partenaire);
                }
            }
            // Copie d'un fichier de barreaux de test depuis le répertoire "test"
            // vers le répertoire de réception du premier partenaire
            Partenaire partenaire = partenairesATraiter.get(0);
            if (!new File(partenaire.getRepertoireReception()).exists()) {
                new File(partenaire.getRepertoireReception()).mkdirs();
            }
            // The relative path is resolved against the working directory the tests run in.
            File fichier = new File("test/Total_04052015_140001.xml");
            Path fromPath = fichier.toPath();
            Path toPath = new File(partenaire.getRepertoireReception() + "/"
                    + fichier.getName()).toPath();
            try {
                // REPLACE_EXISTING lets the test rerun when an earlier copy is still present; a
                // copy failure is only logged, and the import still runs.
                Files.copy(fromPath, toPath,
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                Log.error("Impossible de déplacer le ficheir:" + fromPath
                        + " vers " + toPath);
                Log.error("", e);
            }
            // The whole filtered list is imported, not only the partner that received the file.
            boolean ok = business.importationBarreaux(partenairesATraiter);

            Assert.assertTrue(ok);
        } catch (Exception e) {
            e.printStackTrace();
            Assert.assertTrue(false);
        }
    }

}
