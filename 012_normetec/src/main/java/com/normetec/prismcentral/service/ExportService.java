/*
 * Sends each export request to one exporter object per data kind, all built once in the
 * constructor and kept for the life of the service. Each public method passes its arguments
 * unchanged to its exporter and returns that exporter's InputStream. The exporters for situations,
 * work sheets, fauchage by troncon and schema routier get the shared IBusinessService; the others
 * are built without it. The lists of MCIG and Fauchage formats come from the exporters themselves.
 */
package com.normetec.prismcentral.service;

import com.normetec.prismandroid.IFiltreFauchage;
import com.normetec.prismandroid.IFiltreReleve;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueSchemaRoutierBean;
import com.normetec.prismcentral.beans.BarreauVHHisto;
import com.normetec.prismcentral.beans.MCIG;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentral.export.BarreauVHExport;
import com.normetec.prismcentral.export.FauchageExport;
import com.normetec.prismcentral.export.FauchageTronconExport;
import com.normetec.prismcentral.export.FicheTravailExport;
import com.normetec.prismcentral.export.McigExport;
import com.normetec.prismcentral.export.ReleveExport;
import com.normetec.prismcentral.export.SchemaRoutierTronconExport;
import com.normetec.prismcentral.export.SituationExport;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service exposant les services d'export dans différents formats
 *
 */

public class ExportService implements IExportService 
{
	/**
	 * One exporter per data kind, assigned only in the constructor and reused by every later call.
	 */
	McigExport mcigExport;
	SituationExport situationExport;
	FauchageExport fauchageExport;
	ReleveExport releveExport;
	FicheTravailExport ficheTravailExport;
	BarreauVHExport barreauVhExport;
	FauchageTronconExport fauchageTronconExport;
	SchemaRoutierTronconExport schemaRoutierTronconExport;
	
	/**
	 * Business service given to the constructor and passed on to the four exporters that take it.
	 */
	IBusinessService service;
	/**
	 * Builds every exporter eagerly, so any export method can be called right after construction
	 * with no further setup.
	 */
	public ExportService(IBusinessService service) 
	{
		this.service = service;
		mcigExport = new McigExport();
		situationExport = new SituationExport(service);
		fauchageExport = new FauchageExport();
		releveExport = new ReleveExport();
		ficheTravailExport = new FicheTravailExport(service);
		barreauVhExport = new BarreauVHExport();
		fauchageTronconExport = new FauchageTronconExport(service);
		schemaRoutierTronconExport = new SchemaRoutierTronconExport(service);
	}
	
	/**
	 * Export des donnees MCIG au format demande
	 */
	public InputStream exportMCIG(List<MCIG> list, String format) 
	{
		// The format string goes through as given; the exporter decides which values it accepts,
		// and getMCIGExportFormat returns that same exporter's list.
		return mcigExport.export(list, format);
	}
	
	
	/**
	 * Export des donnees Fauchage au format demande
	 */
	public InputStream exportFauchage(List<IFiltreFauchage> filtresFauchage, String format) 
	{
		return fauchageExport.export(filtresFauchage, format);
	}
	

	@Override
	public InputStream exportSituation(Object list, String format, PrismCentralUser user, List<String[]> criteres, String typeExport, Map<String, Object> parametres, String document) 
	{
		// All seven arguments go straight through; list is typed Object here, so its expected
		// shape is set by SituationExport, not by this service.
		return situationExport.export(list, format, user, criteres, typeExport, parametres, document);
	}
	
	
	/**
	 * Liste des formats d'export supportes par le service
	 */
	public List<String> getMCIGExportFormat() 
	{
		return mcigExport.getExportFormat();
	}
	
	
	/**
	 * Liste des formats d'export supportes par le service
	 */
	public List<String> getFauchageExportFormat() 
	{
		return fauchageExport.getExportFormat();
	}
	
	
	/**
	 * Export d'un ensemble de fiches de travail d'apres la liste d'id d'evenements.
	 * parametres est une Map sous forme [clef parametre -> valeur parametre] pour le rapport
	 */
	public InputStream exportFicheTravail(List<Integer> list, Map<String, Object> parametres, String format) 
	{
		// The list holds event ids, and parametres goes with them to the report unchanged.
		return ficheTravailExport.export(list, parametres, format);
	}
	
	
	public InputStream exportReleve(List<IFiltreReleve> list, String format) 
	{
		return releveExport.export(list, format);
	}
	
	
	public InputStream exportBarreauVHHisto(List<BarreauVHHisto> listPourExport, String format, Map<String, Object> parameters, String delegation, String centre, Date dateDebut,
			Date dateFin, HashMap<String, String> mapNomsCircuits) 
	{
		// The rows go out with their delegation, centre, date range and the circuit name map, all
		// given unchanged to the BarreauVH exporter.
		return barreauVhExport.export(listPourExport, format, parameters, delegation, centre, dateDebut, dateFin, mapNomsCircuits);
	}
	
	
	public InputStream exportFauchageHisto(List<SyntheseTableauBordStatistiqueSchemaRoutierBean> listTroncon, String format, Map<String, Object> parameters, String delegation, String centre, String passe) 
	{
		// passe is handed to the fauchage exporter with the rows, delegation and centre.
		return fauchageTronconExport.export(listTroncon, format, parameters, delegation, centre, passe);
	}


	public InputStream exportSchemaRoutierHisto(List<SyntheseTableauBordStatistiqueSchemaRoutierBean> list, String format, Map<String, Object> parameters, String delegation, String centre) 
	{
		return schemaRoutierTronconExport.export(list, format, parameters, delegation, centre);
	}
}
