/*
 * Builds a PDF synthesis of the VH situation across every delegation returned by the business
 * service. For each delegation it fetches the VH bars, converts them with MetiersVH.convertir and
 * wraps them in a DistrictAdmin labelled with the delegation name. The resulting list, the logo
 * path from configuration, the map paths from the carto service and the Serpe VH comment then go
 * to SyntheseDir.genererSynthese, which writes a uniquely named file in the temporary directory.
 */
package com.normetec.prismcentral.export;

import com.normetec.prism.localisation.ICartoServiceData;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.IMailService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;

import java.util.List;
import java.util.Vector;

import prism.commun.DistrictAdmin;
import prism.commun.vh.MetiersVH;
import prism.commun.vh.document.synthese.SyntheseDir;

/**
 * Export PDF de la situation Serpe VH
 */
public class ExportSerpeVH{
	private IBusinessService business;
	private ICartoServiceData carto;
	private IMailService mail;

	public ExportSerpeVH(final IBusinessService business,
			final ICartoServiceData carto, IMailService mail) {
		super();
		this.business = business;
		this.carto = carto;
		this.mail = mail;
	}

	public void exporter() {
		SyntheseDir s = new SyntheseDir();
		new MetiersVH();
		Vector<DistrictAdmin> v = new Vector<DistrictAdmin>();

		// dir.tmp is joined directly to the generated number, so the configured directory must end
		// with a separator; the resulting path is kept only in this local variable.
		String nomFichierPdf = ConfigurationFactory.getInstance()
				.get("dir.tmp")
				.concat(GLS.genererNumeroUnique("situationVH")).concat(".pdf");
		
		// Districts are added in the order getDelegations returns them, one per delegation, even
		// when a delegation has no bars.
		for (Delegation d :  business.getDelegations()) {
			List<BarreauVH> l = business.getBarreauxVH(d.getNom(), null, false);
			DistrictAdmin district = new DistrictAdmin();
			district.setLibelle(d.getNom());
			district.setEvenementsVh(MetiersVH.convertir(l));
			v.add(district);
		}		

		String cheminImagePdf = ConfigurationFactory.getInstance().get("logo");
		String cheminCartoPdf = carto.getCarto().getCheminCarto();
		String cheminFondCartePdf = carto.getCarto().getCheminImageFondCarto();
		
		// Any exception from generation is rethrown unchecked, so the method returns normally only
		// when the PDF was written.
		try {
			// la carte sert aussi de chemin pour les barreaux horaires
			s.genererSynthese(nomFichierPdf, cheminImagePdf,
					ConfigurationFactory.getInstance().get("zoneroutiere"),
					cheminCartoPdf, cheminFondCartePdf,
					cheminCartoPdf,business.getSyntheseSerpeVH().getCommentaire(), v, false);

		} catch (Exception e2) {
			throw new IllegalStateException("Echec de la generation du PDF " + nomFichierPdf, e2);
		}		
	

	}

}
