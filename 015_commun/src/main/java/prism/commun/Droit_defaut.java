package prism.commun;

/**
 * Classe décrivant un droit de l'application associé à une action.
 *
 */
public class Droit_defaut{
	
	/**Identifiant index du droit par défaut */
	private String id = null;
	
	/**Id de l'action*/
	private String id_action = null;
	
	/**Autorisation d'utiliser l'action*/
	private String authorisation = null;
	
	/**Code de description de la nature*/
	private String code_description_nature = null;

	/**
	 * Constructeur vide
	 */
	public Droit_defaut() { }; 

	/**
	 * Constructeur 
	 * @param p_id identifiant
	 * @param p_id_action identifiant de l'action
	 * @param p_code_autorisation autorisation
	 * @param p_code_description_nature code de description de la nature
	 */
	public Droit_defaut ( String p_id,String p_id_action, String p_code_autorisation, String p_code_description_nature )
	{
		// Arguments are stored without checks, and p_code_autorisation goes into the authorisation
		// field. After the empty constructor, every field stays null until its setter runs.
		this.id = p_id;
		this.id_action = p_id_action;
		this.authorisation = p_code_autorisation;
		this.code_description_nature = p_code_description_nature;
	};

	public String getId(){
		return this.id;
	};

	public void setId( String p_id ){
		this.id = p_id;
	};
	public String getId_action(){
		return this.id_action;
	};

	public void setId_action( String p_id_action ){
		this.id_action = p_id_action;
	};
	/**
	 * The authorisation is a string code, returned as stored with no parsing.
	 */
	public String getAuthorisation(){
		return this.authorisation;
	};

	public void setAuthorisation( String p_authorisation ){
		this.authorisation = p_authorisation;
	};
	public String getCode_description_nature(){
		return this.code_description_nature;
	};

	public void setCode_description_nature( String p_code_description_nature ){
		this.code_description_nature = p_code_description_nature;
	};
}
