/*
 * Builds a CSV export in memory: a title line, the header row from
 * SynthesePatrouillesVHBean.titleCSV, then one toCSV chunk per bean, all using the given
 * separator. The text is returned as windows-1252 bytes.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismcentral.beans.SynthesePatrouillesVHBean;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

public class AnalysePatrouillesVHExport {

	public InputStream export(List<SynthesePatrouillesVHBean> listeSynthesePatrouilles, String title, String separateur) {
		StringBuffer sbRetour = new StringBuffer();
		sbRetour.append(title + "\n");
		sbRetour.append(SynthesePatrouillesVHBean.titleCSV(separateur));
		for (SynthesePatrouillesVHBean bean : listeSynthesePatrouilles) {
			sbRetour.append(bean.toCSV(separateur));
		}
		return new ByteArrayInputStream(sbRetour.toString().getBytes(Charset.forName("windows-1252")));
	}

}
