package prism.commun;

/**
 * Plain holder for an action's identifiers and codes. Every field starts null and nothing here
 * checks or converts values.
 */
public class Action_defaut {
	
	private String id_action = null;
    private String id_droit = null;
    private String authorisation = null;
    private String code_description_action = null;
    private String code_type_action = null;
    private String code_action = null;
	
	/**
	 * Leaves all six fields null.
	 */
	public Action_defaut() {
		
	}
	
	/**
	 * Leaves id_droit and authorisation null; they are only filled through their own setters.
	 */
	public Action_defaut(String id_action, String code_description_action, String code_type_action, String code_action) {
		super();
		this.id_action = id_action;
		this.code_description_action = code_description_action;
		this.code_type_action = code_type_action;
		this.code_action = code_action;
	}
	
	
	
	/**
	 * @return the id_action
	 */
	public String getId_action() {
		return id_action;
	}

	/**
	 * @param idAction the id_action to set
	 */
	public void setId_action(String idAction) {
		id_action = idAction;
	}

	/**
	 * @return the code_description_action
	 */
	public String getCode_description_action() {
		return code_description_action;
	}

	/**
	 * @param codeDescriptionAction the code_description_action to set
	 */
	public void setCode_description_action(String codeDescriptionAction) {
		code_description_action = codeDescriptionAction;
	}

	/**
	 * @return the code_type_action
	 */
	public String getCode_type_action() {
		return code_type_action;
	}

	/**
	 * @param codeTypeAction the code_type_action to set
	 */
	public void setCode_type_action(String codeTypeAction) {
		code_type_action = codeTypeAction;
	}

	/**
	 * @return the code_action
	 */
	public String getCode_action() {
		return code_action;
	}

	/**
	 * @param codeAction the code_action to set
	 */
	public void setCode_action(String codeAction) {
		code_action = codeAction;
	}

	public void setId_droit(String id_droit) {
		this.id_droit = id_droit;
	}

	public String getId_droit() {
		return id_droit;
	}

	public void setAuthorisation(String authorisation) {
		this.authorisation = authorisation;
	}

	public String getAuthorisation() {
		return authorisation;
	}

}
