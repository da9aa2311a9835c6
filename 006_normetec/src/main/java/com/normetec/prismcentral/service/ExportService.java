/*
 * Produces InputStream exports of MCIG items, Fauchage filters, Releve filters, situations and
 * work sheets, and lists the formats offered for MCIG and Fauchage exports, by handing each call
 * to one of five exporter objects. All five exporters are built in the constructor, and the
 * situation exporter is the only one that receives the business service passed in. Each method is
 * a direct forward with no checks, so format and list handling depend entirely on the exporter.
 */
package com.normetec.prismcentral.service;

import com.normetec.prismandroid.IFiltreFauchage;
import com.normetec.prismandroid.IFiltreReleve;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismcentral.beans.MCIG;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentral.export.FauchageExport;
import com.normetec.prismcentral.export.FicheTravailExport;
import com.normetec.prismcentral.export.McigExport;
import com.normetec.prismcentral.export.ReleveExport;
import com.normetec.prismcentral.export.SituationExport;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 * <pre>
 * Classe ExportService, exporte des informations.
 * </pre>
 * 
 */

public class ExportService implements IExportService {

    McigExport mcigExport; // NOSONAR
    SituationExport situationExport; // NOSONAR
    FauchageExport fauchageExport; // NOSONAR
    ReleveExport releveExport; // NOSONAR
    FicheTravailExport ficheTravailExport; // NOSONAR
    IBusinessService service;

    /**
     * Builds a fresh exporter of each kind, so each ExportService owns its own five exporters and
     * none is shared between instances.
     */
    public ExportService(IBusinessService service) {
        this.service = service;
        mcigExport = new McigExport();
        // SituationExport is the only exporter constructed with the business service.
        situationExport = new SituationExport(service);
        fauchageExport = new FauchageExport();
        releveExport = new ReleveExport();
        ficheTravailExport = new FicheTravailExport();
    }

    @Override
    public InputStream exportMCIG(List<MCIG> list, String format) {
        return mcigExport.export(list, format);
    }

    @Override
    public InputStream exportFauchage(List<IFiltreFauchage> filtresFauchage,
            String format) {
        return fauchageExport.export(filtresFauchage, format);
    }

    @Override
    public InputStream exportSituation(List<Situation> list, String format,
            PrismCentralUser user, List<String[]> criteres, String typeExport,
            Map<String, Object> parametres, String document, Object sc) {
        // sc is typed Object in the interface and cast here, so any non-null value that is not a
        // ServletContext throws ClassCastException before the exporter runs; null passes the cast
        // unchanged.
        return situationExport.export(list, format, user, criteres,
                typeExport, parametres, document, (ServletContext) sc);
    }

	/**
	 * This and getFauchageExportFormat are the only format lists this class exposes among its five
	 * exporters.
	 */
	@Override
	public List<String> getMCIGExportFormat() {
		return mcigExport.getExportFormat();
	}

	@Override
	public List<String> getFauchageExportFormat() {
		return fauchageExport.getExportFormat();
	}

	@Override
	public InputStream exportFicheTravail(List<Integer> listeEvenements,
			Map<String, Object> parametres, ServletContext servletContext,
			String format) {
		// Unlike exportSituation, this receives the ServletContext already typed and takes event
		// identifiers rather than event objects, with the format last.
		return ficheTravailExport.export(listeEvenements, parametres, servletContext, format);
	}

	@Override
	public InputStream exportReleve(List<IFiltreReleve> list, String format) {
		return releveExport.export(list, format);
	}
}
