/*
 * Reads and updates the default rights tables: description, type and default actions, the
 * droit_defaut rows that link an action to a description nature, and the natures reached through
 * them. Each method gets a configuration for logging and a RequeteurSQL, runs its queries through
 * a DataSet or a PreparedStatement, and copies the rows into prism.commun beans. The update
 * methods return true when something went wrong, not on success. Rights grids are built in layers:
 * getlesTableauxDroitsByDescriptionNature loops over the type actions, getTableauDroit turns a
 * condition into a WHERE clause, and the second getTableauDroit runs one droit lookup and one
 * description lookup per action. Failures are handled in different ways: some methods throw
 * MyException, while others only log and return an empty or partly filled result.
 */
package prism.services;
import gls.outils.Tableau;
import gls.outils.TypeTBody;

import i2.application.banco.db.DataSet;
import i2.application.banco.db.DataSetException;
import i2.application.banco.db.RequeteurSQL;
import i2.application.banco.db.RequeteurSQLException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import prism.commun.Action_defaut;
import prism.commun.DescriptionAction;
import prism.commun.DescriptionNature;
import prism.commun.Droit_defaut;
import prism.commun.Nature;
import prism.commun.TypeAction;

/**
 * Has no fields, so every method works only from its arguments and from the configuration it
 * receives or fetches.
 */
public class ServiceBD {
    /**
     * Returns every default description action sorted by libelle. When pourComboBox is true, the
     * first element is a blank DescriptionAction("","") so a combo box can start on an empty
     * choice. Any failure is logged with its stack trace and thrown again as a MyException.
     */
    public Vector<DescriptionAction> rechercheDescriptionActionDefaut(final boolean pourComboBox) throws MyException {
        final Vector<DescriptionAction> descriptionActions = new Vector<DescriptionAction>();
        if(pourComboBox) {
            // The blank entry is added before the query runs, so it stays at index 0 whatever
            // order the rows come back in.
            descriptionActions.add(new DescriptionAction("",""));
        }
        final MyConfiguration myConfig = getMyConfig();

        final String requete = "SELECT * from description_action_defaut order by libelle";
        try {
            myConfig.getLogs().debug(requete);
            final RequeteurSQL req = getRequeteur(myConfig);
            final DataSet data = req.executeSelect(requete);

            // first() is false when there are no rows, so the do-while never reads a row that does
            // not exist. With no rows the vector holds only the optional blank entry.
            if( data.first() ) {
                do {
                    final DescriptionAction descriptionAction = new DescriptionAction();
                    descriptionAction.setCode(data.getString("code_description_action"));
                    descriptionAction.setLibelle(data.getString("libelle"));
                    descriptionActions.add(descriptionAction);
                } while( data.next() );
            }
            return descriptionActions;
        }
        catch(final RequeteurSQLException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème en base de donnée"));
        }
        catch(final DataSetException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème en base de donnée"));
        }
        catch(final Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème en base de donnée"));
        }
    }
    
    /**
     * Inserts one droit_defaut row that links the nature's unique code to the action's id. Returns
     * true on error, either an SQLException or an update count other than 1, and false on success.
     * Any other exception is thrown again as a MyException.
     */
    public boolean ajouterDroitsDefaut(final Action_defaut action_defaut,final DescriptionNature descriptionNature) throws MyException {
        final MyConfiguration myConfig = getMyConfig();
        boolean erreur = false;
        try {
            final String requete = "insert into droit_defaut (code_description_nature,id_action) VALUES(?,?)";

            // Execution de la requête
            final RequeteurSQL req = getRequeteur(myConfig);
            final PreparedStatement pstm = req.prepareStatement(requete);
            // String.valueOf gives the text form of the unique code. That text is what
            // code_description_nature holds, and getActionDefautAvecDroit matches against it
            // later.
            pstm.setString(1, String.valueOf(descriptionNature.getCodeUnique()));
            pstm.setString(2, action_defaut.getId_action());
            // executeUpdate returns the number of rows affected, so a single-row insert that works
            // gives 1.
            final int rc = pstm.executeUpdate();
            pstm.close();
            req.close();
            // Only the SQL text is logged, not the bound values, and only after the statement has
            // run.
            myConfig.getLogs().debug(new StringBuilder().append("REQUETE ").append(requete).toString());
            // Any count other than exactly one is treated as an error and reported through the
            // return value.
            if( rc != 1 ) {
                erreur = true;
                myConfig.getLogs().error("Valeur de retour de la requete de mise à jour différente de 1");
            }
        }
        catch(final SQLException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            erreur = true;
        }
        catch(final Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème"));
        }
        return (erreur);
    }
    
    /**
     * Sets authorisation to 1 on the droit_defaut row with the given id. Returns true on error and
     * false when exactly one row changed.
     */
    public boolean authoriseDroitsDefaut(final String id) throws MyException {
        boolean erreur = false;
        final MyConfiguration myConfig = getMyConfig();
        try {
            final String requete = "UPDATE droit_defaut SET authorisation = 1 WHERE id=?";
            final RequeteurSQL req = getRequeteur(myConfig);
            final PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, id);
            final int rc = pstm.executeUpdate();
            pstm.close();
            req.close();
            myConfig.getLogs().debug(new StringBuilder().append("REQUETE ").append(requete).toString());
            // For example, an id that matches no row makes executeUpdate return 0, so erreur
            // becomes true and the error is logged.
            if( rc != 1 ) {
                erreur = true;
                myConfig.getLogs().error("Valeur de retour de la requete de mise à jour différente de 1");
            }
        }
        catch(final SQLException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            erreur = true;
        }
        catch(final Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème"));
        }
        return (erreur);
    }
    
    /**
     * Does not delete the row. It sets authorisation to 0, so the droit_defaut row stays and
     * authoriseDroitsDefaut can turn it back to 1. The return convention is the same as in the
     * other update methods: true means error.
     */
    public boolean supprimeDroitsDefaut(final String id) throws MyException {
        boolean erreur = false;
        final MyConfiguration myConfig = getMyConfig();
        try {
            final String requete = "UPDATE droit_defaut SET authorisation = 0 WHERE id=?";
            final RequeteurSQL req = getRequeteur(myConfig);
            final PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, id);
            final int rc = pstm.executeUpdate();
            pstm.close();
            req.close();
            myConfig.getLogs().debug(new StringBuilder().append("REQUETE ").append(requete).toString());
            if( rc != 1 ) {
                erreur = true;
                myConfig.getLogs().error("Valeur de retour de la requete de mise à jour différente de 1");
            }
        }
        catch(final SQLException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            erreur = true;
        }
        catch(final Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème"));
        }
        return (erreur);
    }
    
    /**
     * Looks up one description action by its code, using the caller's configuration. It always
     * returns an object. When no row matches or the query fails, none of the setters has been
     * called. getTableauDroit uses its libelle as a column title.
     */
    public DescriptionAction getDescriptionActionByCode(final String code_description_action,final MyConfiguration myConfig) {
        final DescriptionAction descriptionAction = new DescriptionAction();
        final String requete = "SELECT * FROM description_action_defaut WHERE code_description_action=?";
        try {
            myConfig.getLogs().debug(requete);
            final RequeteurSQL req = getRequeteur(myConfig);
            final PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, code_description_action);
            final ResultSet rs = pstm.executeQuery();
            // Each row overwrites the fields, so if several rows matched, the last one read is the
            // one returned.
            while( rs.next() ) {
                descriptionAction.setCode(rs.getString("code_description_action"));
                descriptionAction.setLibelle(rs.getString("libelle"));
            }
            rs.close();
            pstm.close();
            req.close();
        }
        catch(final SQLException e) {
            myConfig.getLogs().error(e.getMessage(), e);
        }
        return descriptionAction;
    }

    /**
     * Joins droit_defaut with action_defaut to find the right row for one nature and one action.
     * The result is a new Action_defaut holding the droit id and its authorisation along with the
     * action's own fields. When no droit row exists, none of the setters is called on the returned
     * object.
     */
    public Action_defaut getActionDefautAvecDroit(final Action_defaut actionDefaut,final DescriptionNature descriptionNature, final MyConfiguration myConfig) {
        // Requête retournant l'action_défaut avec l'id du droit_defaut associé
        final String requete = new StringBuilder().append("SELECT dd.id, ad.id_action, ad.code_action, dd.authorisation, ")
            .append("ad.code_type_action, ad.code_description_action FROM droit_defaut dd, action_defaut ad ")
            .append("WHERE dd.id_action = ad.id_action AND code_description_nature = ? ")
            .append("AND dd.id_action = ? ").toString();
        final Action_defaut actionDefautAvecDroit = new Action_defaut();
        try {
            myConfig.getLogs().debug(requete);
            final RequeteurSQL req = getRequeteur(myConfig);
            final PreparedStatement pstm = req.prepareStatement(requete);
            // The nature is bound with the same String.valueOf(getCodeUnique()) text that
            // ajouterDroitsDefaut inserts, so rows created there are found here.
            pstm.setString(1, String.valueOf(descriptionNature.getCodeUnique()));
            pstm.setString(2, actionDefaut.getId_action());
            final ResultSet rs = pstm.executeQuery();
            // Each matching row overwrites the previous one, so the values of the last row read
            // win.
            while( rs.next() ) {
                actionDefautAvecDroit.setId_action(rs.getString("id_action"));
                actionDefautAvecDroit.setId_droit(rs.getString("id"));
                actionDefautAvecDroit.setAuthorisation(rs.getString("authorisation"));
                actionDefautAvecDroit.setCode_type_action(rs.getString("code_type_action"));
                actionDefautAvecDroit.setCode_description_action(rs.getString("code_description_action"));
                actionDefautAvecDroit.setCode_action(rs.getString("code_action"));
            }
            rs.close();
            pstm.close();
            req.close();
        }
        catch(final SQLException e) {
            myConfig.getLogs().error(e.getMessage(), e);
        }
        return actionDefautAvecDroit;
    }

    /**
     * Reads one droit_defaut row by id. When no row matches, it returns a Droit_defaut with no
     * setter called. SQL and other failures are logged and thrown again as a MyException.
     */
    public Droit_defaut getDroitDefautById(final String id) throws MyException {
        final Droit_defaut droitdefaut = new Droit_defaut();
        final MyConfiguration myConfig = getMyConfig();
        final String requete = "SELECT * FROM droit_defaut WHERE id=?";

        try {
            myConfig.getLogs().debug(requete);
            final RequeteurSQL req = getRequeteur(myConfig);
            final PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, id);
            final ResultSet rs = pstm.executeQuery();
            while( rs.next() ) {
                droitdefaut.setId(rs.getString("id"));
                droitdefaut.setId_action(rs.getString("id_action"));
                droitdefaut.setAuthorisation(rs.getString("authorisation"));
                droitdefaut.setCode_description_nature(rs.getString("code_description_nature"));
            }
            rs.close();
            pstm.close();
            req.close();
            return droitdefaut;
        }
        catch(final SQLException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème en base de donnée"));
        }
        catch(final Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème en base de donnée"));
        }
    }
    
    /**
     * Given droit_defaut ids, returns the natures reached through droit_defaut, then
     * description_nature_defaut (matched on code_perso), then nature_defaut. One Nature is added
     * per result row. After an SQLException it logs and returns whatever was collected before the
     * failure.
     */
    public Vector<Nature> getNatureByIDS(final String[] lesIds,final MyConfiguration myConfig) {
        final Vector<Nature> liste = new Vector<>();
        final StringBuilder where = new StringBuilder();
        
        // Un paramètre par id, renseignés dans l'ordre de lesIds
        for( final String id : lesIds) {
            if (lesIds.length != 1) {
                if (lesIds[0].equals(id)) {
                    where.append("(df.id = ?");
                } else if (lesIds[lesIds.length-1].equals(id)) {
                    where.append(" OR df.id = ?)");
                } else {
                    where.append(" OR df.id = ?");
                }
           }
            else {
               where.append("id = ?");
           }
        }
        
        final String requete = new StringBuilder().append("SELECT nf.code,nf.libelle,nf.code_categorie_nature_defaut FROM droit_defaut df, description_nature_defaut dnf, nature_defaut nf WHERE ")
                                            .append("df.code_description_nature = dnf.code_perso AND dnf.nature = nf.code AND ").append(where).toString();
        myConfig.getLogs().debug(new StringBuilder().append("getNatureByIDS : ").append(requete).toString());
        final RequeteurSQL req = getRequeteur(myConfig);
        try {
            final PreparedStatement pstm = req.prepareStatement(requete);
            // Placeholders are bound in array order from index 1, as JDBC counts them, one per
            // appended "?".
            for (int i = 0; i < lesIds.length; i++) {
                pstm.setString(i + 1, lesIds[i]);
            }
            final ResultSet rs = pstm.executeQuery();
            while( rs.next() ) {
                final Nature nature = new Nature(rs.getString("code"),rs.getString("libelle"),rs.getString("code_categorie_nature_defaut"));
                liste.add(nature);
            }
            rs.close();
            pstm.close();
            req.close();
            return liste;
        }
        catch(final SQLException e) {
            myConfig.getLogs().error(e);
        }
        return liste;
    }
    
    /**
     * Returns every droit_defaut row whose code_description_nature starts with the nature's code.
     * For example, code "N1" becomes the pattern "N1%", which also matches codes beginning with
     * "N10". This is a prefix match, not an exact one. SQL errors are logged and the list is
     * returned as filled so far.
     */
    public Vector<Droit_defaut> getDroitDefautByNature(final Nature nature,final MyConfiguration myConfig) {
        final Vector<Droit_defaut> liste = new Vector<>();
        final String requete = "SELECT id,id_action,code_description_nature,authorisation FROM droit_defaut WHERE code_description_nature LIKE ?";
        myConfig.getLogs().debug(new StringBuilder().append("getDroitDefautByNature : ").append(requete).toString());
        final RequeteurSQL req = getRequeteur(myConfig);
        try {
            final PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, nature.getCode() + "%");
            final ResultSet rs = pstm.executeQuery();
            while( rs.next() ) {
                final Droit_defaut droitAction = new Droit_defaut();
                droitAction.setId(rs.getString("id"));
                droitAction.setId_action(rs.getString("id_action"));
                droitAction.setCode_description_nature(rs.getString("code_description_nature"));
                droitAction.setAuthorisation(rs.getString("authorisation"));
                liste.add(droitAction);
            }
            rs.close();
            pstm.close();
            req.close();
        }
        catch(final SQLException e) {
            myConfig.getLogs().error(e);
        }
        return liste;
    }
    
    /**
     * Works in two stages. First it reads id_action and code_description_nature for the selected
     * droit ids. Then, for condition 0 only, it collects the ids of every droit_defaut row that
     * uses one of those actions under a nature code sharing the same prefix. For any other
     * condition nothing is appended, so the returned array holds no id read from the table.
     */
    public String[] getCompleteIDS(final String[] lesIds, final int condition, final MyConfiguration myConfig) {
        String[] idComplete = null;
        final Vector<String> lesTypesActions = new Vector<>();
        String codeDescriptionNature = null;
        StringBuilder liste = new StringBuilder();
        try {
            StringBuilder where = new StringBuilder();
            for( final String id : lesIds) {
                if (lesIds.length != 1) {
                    if (lesIds[0].equals(id)) {
                        where.append("(id = ?");
                    } else if (lesIds[lesIds.length-1].equals(id)) {
                        where.append(" OR id = ?)");
                    } else {
                        where.append(" OR id = ?");
                    }
               }
                else {
                   where.append("id = ?");
               }
            }

            // Récupération des différents id_action des id_droit_defaut sélectionnés
            final String requeteActionType = new StringBuilder().append("SELECT id_action,code_description_nature FROM droit_defaut WHERE ").append(where.toString()).toString();
            myConfig.getLogs().debug(new StringBuilder().append("getCompleteIDS et requeteActionType: ").append(requeteActionType).toString());
            final RequeteurSQL req = getRequeteur(myConfig);
            final PreparedStatement pstm = req.prepareStatement(requeteActionType);
            for (int i = 0; i < lesIds.length; i++) {
                pstm.setString(i + 1, lesIds[i]);
            }
            final ResultSet rs = pstm.executeQuery();
            // Every id_action is kept, but only the code_description_nature of the last row read
            // survives, so the prefix used later comes from that row.
            while( rs.next() ) {
                lesTypesActions.add(rs.getString("id_action"));
                codeDescriptionNature = rs.getString("code_description_nature");
            }
            rs.close();
            pstm.close();
            req.close();
            
            String requete = null;
            
            StringBuilder where2 = new StringBuilder();
            switch(condition) {
                case 0: // Récupération des ids de même nature
                    for( final String id : lesTypesActions) {
                        if (lesTypesActions.size() != 1) {
                            if (lesTypesActions.firstElement().equals(id)) {
                                where2.append("(id_action = ?");
                            } else if (lesTypesActions.lastElement().equals(id)) {
                                where2.append(" OR id_action = ?)");
                            } else {
                                where2.append(" OR id_action = ?");
                            }
                       }
                        else {
                           where2.append("id_action = ?");
                       }
                    }
                    
                    // Drops the last character of the code: "XY3" gives the prefix "XY" and then
                    // the pattern "XY%". If the first query returned no rows,
                    // codeDescriptionNature is still null. The exception this raises is caught
                    // below and the result comes back empty.
                    final String prefixeNature = codeDescriptionNature.substring(0,codeDescriptionNature.length()-1);
                    // With actions A1 and A2, where2 is "(id_action = ? OR id_action = ?)". The
                    // query then selects every id whose nature starts with the prefix and whose
                    // action is A1 or A2.
                    requete = new StringBuilder().append("SELECT id FROM droit_defaut WHERE code_description_nature LIKE ? AND ")
                                                        .append(where2.toString()).toString();
                    myConfig.getLogs().debug(new StringBuilder().append("getCompleteIDS et requete: ").append(requete).toString());

                    final RequeteurSQL req2 = getRequeteur(myConfig);
                    final PreparedStatement pstm2 = req2.prepareStatement(requete,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
                    pstm2.setString(1, prefixeNature + "%");
                    // Parameter 1 is the LIKE pattern, so the action ids take positions 2 onward
                    // in vector order.
                    for (int i = 0; i < lesTypesActions.size(); i++) {
                        pstm2.setString(i + 2, lesTypesActions.get(i));
                    }
                    final ResultSet rs2 = pstm2.executeQuery();
                    while( rs2.next() ) {
                        // Each id is followed by "/" so that the whole string can be split back
                        // into an array at the end.
                        liste.append(new StringBuilder().append(rs2.getString("id")).append("/").toString());
                    }
                    rs2.close();
                    pstm2.close();
                    req2.close();
                    break;
                    
                default:
                    break;
            }
        }
        catch (final SQLException e) {
           myConfig.getLogs().error(e);
        }
        catch (final Exception e) {
            myConfig.getLogs().error(e);
        }

        // split drops trailing empty strings, so the final slash adds no empty element:
        // "10/11/12/" gives ["10","11","12"].
        idComplete = liste.toString().split("/");
        for( final String id : idComplete) {
            myConfig.getLogs().debug(new StringBuilder().append("id renvoyé : ").append(id).toString());
        }
        
        return idComplete;
    }
    
    /**
     * Builds one Tableau per type action from rechercheTypeAction(false), so no blank entry is
     * included, keeping that order. The condition is passed unchanged to each getTableauDroit
     * call. A MyException from rechercheTypeAction propagates to the caller.
     */
    public Vector<Tableau> getlesTableauxDroitsByDescriptionNature(final DescriptionNature descriptionNature, final MyConfiguration myConfig, final int condition) throws MyException {
        final Vector<Tableau> lesTableaux = new Vector<>();
        final Vector<TypeAction> lesTypeActions = rechercheTypeAction(false);

        for( final TypeAction typeAction : lesTypeActions ) {
            lesTableaux.add(getTableauDroit(descriptionNature, typeAction, myConfig, condition));
        }

        return lesTableaux;
    }
    
    /**
     * Turns the condition into a WHERE clause limited to this type action. 0 excludes 'symbole'. 1
     * also excludes 'zonal'. 2 additionally requires code_type_action='type_saisie', so rows come
     * back only when the type action's own code is type_saisie. 3 excludes type_saisie instead.
     * Any other value gives an empty string, meaning no filter.
     */
    public Tableau getTableauDroit(final DescriptionNature descriptionNature, final TypeAction typeAction, final MyConfiguration myConfig, final int condition) {
        String where = null;
        switch (condition) {
        case 0:
            where = new StringBuilder().append("WHERE code_type_action ='").append(typeAction.getCode()).append("' AND NOT code_description_action ='symbole'").toString();
            break;
            
        case 1:
            where = new StringBuilder().append("WHERE code_type_action ='").append(typeAction.getCode()).append("' AND NOT code_description_action ='symbole' AND NOT code_description_action='zonal'").toString();
            break;
            
        case 2:
            where = new StringBuilder().append("WHERE code_type_action ='").append(typeAction.getCode()).append("' AND NOT code_description_action ='symbole' AND NOT code_description_action='zonal'")
                                                                                                                                                                                        .append(" AND code_type_action='type_saisie'").toString();
            break;
            
        case 3:
            where = new StringBuilder().append("WHERE code_type_action ='").append(typeAction.getCode()).append("' AND NOT code_description_action ='symbole' AND NOT code_description_action='zonal'")
                                                                                                                                                                                            .append(" AND NOT code_type_action='type_saisie'").toString();
            break;
            
            default:
                where = "";

        }
        return getTableauDroit(descriptionNature, typeAction, where, myConfig);
    }
    
    /**
     * Builds a table with a single body row. The header holds each action's description libelle,
     * and the body holds the matching droit ids in the same order, so column i of the header and
     * column i of the row refer to the same action. The row's title cell is the type action's
     * libelle.
     */
    public Tableau getTableauDroit(final DescriptionNature descriptionNature, final TypeAction typeAction, final String where, final MyConfiguration myConfig) {
        final Tableau tableau = new Tableau();
        final Vector<Action_defaut> lesActionsDefaut = rechercheActionDefaut(where,false,myConfig);
        final Vector<String> lesTitres = new Vector<>();
        final Vector<String> contenus = new Vector<>();

        for( final Action_defaut actionDefaut : lesActionsDefaut ) {
            // Each action costs two more queries: one for the droit row of this nature and one for
            // the description used as the title.
            final Action_defaut actionComplete = getActionDefautAvecDroit(actionDefaut, descriptionNature, myConfig); 
            final String titre = getDescriptionActionByCode(actionDefaut.getCode_description_action(),myConfig).getLibelle();
            lesTitres.add(titre);
            // When the nature has no droit row for this action, the object comes back with no id
            // set. A cell is still added, so the header and the row keep the same length.
            contenus.add(actionComplete.getId_droit());
        }
        tableau.setThead(lesTitres);

        final TypeTBody typeTbody = new TypeTBody();
        myConfig.getLogs().debug(new StringBuilder().append("Type action : ").append(typeAction.getLibelle()).toString());
        // When there are no actions, the title cell is empty, so an empty table shows no row
        // label.
        if (contenus.size() != 0) {
            typeTbody.setCelluleTitre(typeAction.getLibelle());
        } else {
            typeTbody.setCelluleTitre("");
        }
        typeTbody.setCellulesContenus(contenus);
        final Vector<TypeTBody> lesTypesTbodys = new Vector<>();
        lesTypesTbodys.add(typeTbody);
        tableau.setTbody(lesTypesTbodys);
        return tableau;
    }
    
    /**
     * Returns the type actions that are used by at least one action_defaut. Because the grouping
     * also includes ad.code_action, a type appears once for each distinct code_action it is used
     * with, sorted by that code. An optional blank entry comes first. Failures are thrown as
     * MyException.
     */
    public Vector<TypeAction> rechercheTypeAction(final boolean pourComboBox) throws MyException {
        final Vector<TypeAction> typeActions = new Vector<>();
        if(pourComboBox) {
            typeActions.add(new TypeAction("",""));
        }
        final MyConfiguration myConfig = getMyConfig();
        final String requete = "SELECT tad.code_type_action, tad.libelle from type_action_defaut tad, action_defaut ad "
                            + "WHERE ad.code_type_action = tad.code_type_action GROUP BY tad.code_type_action, "
                            + "tad.libelle,ad.code_action ORDER BY code_action";
        try {
            myConfig.getLogs().debug(requete);
            final RequeteurSQL req = getRequeteur(myConfig);
            final DataSet data = req.executeSelect(requete);

            if( data.first() ) {
                do {
                    final TypeAction typeAction = new TypeAction();
                    typeAction.setCode(data.getString("code_type_action"));
                    typeAction.setLibelle(data.getString("libelle"));
                    typeActions.add(typeAction);
                } while (data.next());
            }

            return typeActions;
        }
        catch(final RequeteurSQLException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème en base de donnée"));
        }
        catch(final DataSetException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème en base de donnée"));
        }
        catch(final Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème en base de donnée"));
        }
    }
   
    /**
     * Returns the description actions used by at least one action_defaut whose code_action is
     * 'gestion'. There is one entry per libelle, code and ordre combination, sorted by ordre. An
     * optional blank entry comes first for combo boxes, and failures are thrown as MyException.
     */
    public Vector<DescriptionAction> getDescriptionActionByService(final boolean pourComboBox) throws MyException {
        final Vector<DescriptionAction> service = new Vector<>();
        if(pourComboBox) {
            service.add(new DescriptionAction("",""));
        }
        final MyConfiguration myConfig = getMyConfig();
        final String requete = "SELECT dad.libelle,dad.code_description_action from description_action_defaut dad, action_defaut ad "
                            + "WHERE ad.code_description_action = dad.code_description_action AND ad.code_action ='gestion' "
                            + "GROUP BY libelle, dad.code_description_action, dad.ordre order by ordre";
        try {
            myConfig.getLogs().debug(requete);
            final RequeteurSQL req = getRequeteur(myConfig);
            final DataSet data = req.executeSelect(requete);

            // As in the other DataSet readers, first() guards the do-while, so an empty result
            // adds nothing after the optional blank entry.
            if( data.first() ) {
                do {
                    final DescriptionAction des = new DescriptionAction();
                    des.setCode(data.getString("code_description_action"));
                    des.setLibelle(data.getString("libelle"));
                    service.add(des);
                } while (data.next());
            }

            return service;
        }
        catch(final RequeteurSQLException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème en base de donnée"));
        }
        catch(final DataSetException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème en base de donnée"));
        }
        catch(final Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème en base de donnée"));
        }
    }
}
