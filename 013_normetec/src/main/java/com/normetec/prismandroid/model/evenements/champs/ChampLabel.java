/*
 * A text field that overrides getView only, so overload resolution calls the factory method for
 * this type.
 */
package com.normetec.prismandroid.model.evenements.champs;

public class ChampLabel extends ChampTexte {

	private static final long serialVersionUID = 1608919376441644084L;

	public ChampLabel(String nom) {
		super(nom);
	}
	
	@Override
	public Object getView(IComposantFactory factory) {
		return factory.createView(this);
	}

}
