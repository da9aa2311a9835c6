package com.normetec.prism.webservices.datex2;

/**
 * Fabrique des convertisseurs et des services DATEX II v2.
 */
public final class Datex2V2Factory {

	private Datex2V2Factory() {
	}

	public static ConvertisseurDatex2V2 getConvertisseurDatex2V2() {
		return new ConvertisseurDatex2V2Impl();
	}

	/**
	 * Convertisseur propre au fournisseur (nom de sa classe, complet ou dans ce paquetage), sinon le convertisseur
	 * par défaut.
	 */
	public static ConvertisseurDatex2V2 getConvertisseurDatex2V2(String nomClasse) throws Exception {
		if (nomClasse == null || nomClasse.trim().length() == 0) {
			return getConvertisseurDatex2V2();
		}
		String nom = nomClasse.trim();
		if (nom.indexOf('.') < 0) {
			nom = Datex2V2Factory.class.getPackage().getName() + "." + nom;
		}
		return (ConvertisseurDatex2V2) Class.forName(nom).getDeclaredConstructor().newInstance();
	}

	public static ConvertisseurDatex2V2Inverse getConvertisseurDatex2V2Inverse() {
		return new ConvertisseurDatex2V2InverseImpl();
	}

	public static D2LogicalModelServices getD2LogicalModelServices() {
		return new D2LogicalModelServicesImpl();
	}
}
