/*
 * Provides shared setup for the batch tests. preparer installs test settings once per class, and
 * donnees reloads the batchs-test.sql fixture before each test. executer and lire run raw SQL
 * through a DAOFactory connection. donnees must come after preparer, because it substitutes
 * ${dossier} with the temporary folder that preparer creates.
 */
package com.normetec.prismbatch;

import com.normetec.prismcentral.ConfigurationPourEssai;
import com.normetec.prismcentral.DAO.DAOFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;

/**
 * Réglages des essais des batchs : ceux des tests, zone routière "tstbatch", dossiers dans un dossier temporaire ;
 * données de batchs-test.sql chargées dans la base.
 */
public final class BatchsPourEssai {

	/**
	 * The folder preparer creates; it is null before the first call and replaced on each call.
	 */
	public static File dossier;

	public static Properties preparer(String... clesValeurs) throws Exception {
		dossier = Files.createTempDirectory("batchs").toFile();
		Properties p = ConfigurationPourEssai.reglages();
		// A jdbc.url system property, when set, overrides the configured database URL.
		p.setProperty("jdbc.url", System.getProperty("jdbc.url", p.getProperty("jdbc.url")));
		p.setProperty("zoneroutiere", "tstbatch");
		p.setProperty("dir.tmp", dossier.getPath() + File.separator);
		// Extra arguments are taken as key/value pairs. A trailing key without a value is ignored,
		// so three arguments set only the first pair.
		for (int i = 0; i + 1 < clesValeurs.length; i += 2)
			p.setProperty(clesValeurs[i], clesValeurs[i + 1]);
		ConfigurationPourEssai.installer(p);
		return p;
	}

	public static void donnees() throws Exception {
		executer(new String(BatchsPourEssai.class.getResourceAsStream("batchs-test.sql").readAllBytes(), StandardCharsets.UTF_8)
				.replace("${dossier}", dossier.getPath()));
	}

	public static void executer(String sql) throws Exception {
		try (Connection c = DAOFactory.getInstance().getConnection(); Statement st = c.createStatement()) {
			st.execute(sql);
		}
	}

	public static String lire(String sql) throws Exception {
		try (Connection c = DAOFactory.getInstance().getConnection(); Statement st = c.createStatement();
				java.sql.ResultSet rs = st.executeQuery(sql)) {
			// Only column 1 of the first row is returned, as text, and null is returned when the
			// query gives no row.
			return rs.next() ? rs.getString(1) : null;
		}
	}
}
