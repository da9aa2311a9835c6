/*
 * Checks that reading the sample file gives a non-null, non-empty list. Because lireXML returns an
 * empty list when parsing fails, a missing or unreadable file fails the size check.
 */
package com.normetec.export.reader;

import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.test.TestWithLog4j;

import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TestBarreauxReaderXML extends TestWithLog4j {

	@Before
	public void before() {
	}

	@Test
	public void testBarreauxReaderXML() {
		List<BarreauVH> listeBarreauVH = new BarreauxReaderXML().lireXML("test/Total_04052015_140001.xml");
		Assert.assertTrue(listeBarreauVH != null);
		Assert.assertTrue(listeBarreauVH.size() > 0);
	}
}
