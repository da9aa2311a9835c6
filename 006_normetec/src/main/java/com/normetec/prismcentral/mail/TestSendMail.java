/*
 * Sends a test mail with an empty attachment list through a MailService built on
 * BusinessServiceDAO and ExportService; the ten-second sleep keeps the test alive so the
 * background sender thread can deliver it.
 */
package com.normetec.prismcentral.mail;

import com.normetec.prismcentral.beans.IFileAttachment;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.service.BusinessServiceDAO;
import com.normetec.prismcentral.service.ExportService;
import com.normetec.prismcentral.test.TestWithLog4j;

import java.util.ArrayList;

import org.junit.Test;

public class TestSendMail extends TestWithLog4j {

	@Test
	public void test() throws InterruptedException {

		IBusinessService serv = new BusinessServiceDAO();
		MailService service = new MailService(serv, new ExportService(serv));
		service.testMessage("test.destinataire@mail.example", new ArrayList<IFileAttachment>());
		Thread.sleep(10 * 1000);
	}

}
