/*
 * Builds the main screen: a fixed-width left menu of option groups, combo boxes, check boxes and
 * date fields, with a content area to its right that shows one result view at a time. One shared
 * value-change listener calls updateLeftItemsVisibility, so only the controls that fit the chosen
 * display type, zone types and date check boxes are shown. The compute button reads the controls,
 * maps the selected localised labels back to TYPE_ZONE_GEOGRAPHIQUE values and builds either a
 * VueDetail or a VueSynthese. It refreshes that view and then puts it in place of the content
 * area's current components. Options are matched by their I18n strings, so the labels added in
 * fillLeftPane and the labels tested in compute and updateLeftItemsVisibility must come from the
 * same keys.
 */
package com.normetec.eq2rauto.ui.main;

import com.normetec.eq2rauto.critereseq2r.Critere;
import com.normetec.eq2rauto.critereseq2r.CritereFactory;
import com.normetec.eq2rauto.ui.I18n;
import com.normetec.eq2rauto.ui.dao.BusinessServiceFactory;
import com.normetec.eq2rauto.ui.main.AbstractVueResultat.TYPE_ZONE_GEOGRAPHIQUE;
import com.normetec.prismandroid.model.Delegation;
import com.vaadin.data.Property;
import com.vaadin.shared.ui.datefield.Resolution;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.DateField;
import com.vaadin.ui.Label;
import com.vaadin.ui.OptionGroup;
import com.vaadin.ui.VerticalLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * C'est le sharger d'affichage global de l'application.
 */
public class Home extends AbsoluteLayout
{
	/**
	 * Width of the left menu in pixels; the content area starts 20 px further right, at 420 px.
	 */
	public static final int LEFTPANE_WIDTH = 400;
	private static final int COMBO_WIDTH = 340;
	
	private static final long serialVersionUID = 1L;
	
	private VerticalLayout leftPane;
	private CssLayout content;
    /**
     * typeZone1 holds only the territory, delegation and commune labels, while typeZone2 also
     * offers the none label.
     */
    private OptionGroup typeZone1;
    private OptionGroup typeZone2;
    private OptionGroup typeAffichage;
    /**
     * Checked means no date: compute then passes a null date and choixDate is hidden.
     */
    private CheckBox disableDate;
    /**
     * Has the opposite sense to disableDate: checked means choixDate2 is read and shown.
     */
    private CheckBox enableDate2;
    private DateField choixDate;
    private DateField choixDate2;
    private ComboBox choixCritere;
    private ComboBox delegation2;
    private ComboBox commune2;
    private ComboBox delegation1;
    private ComboBox commune1;
    private Label labelTitreCritere;
    private Label labelTitreZone2;
    private Button buttonCalcul;
	/**
	 * Groups the second-date title, check box and field so the whole block can be hidden in detail
	 * mode.
	 */
	private CssLayout zoneDate2;
    
    public Home()
    {
        setSizeFull();
        
        VerticalLayout leftPaneholder = new VerticalLayout();
        leftPaneholder.setHeight(100.0f, Unit.PERCENTAGE);
        // The holder is pinned to the left edge, 10 px from the top and stretched to the bottom,
        // so the menu keeps its full height.
        addComponent(leftPaneholder,"left:0px;top:10px;bottom:0px;");
        leftPane = new VerticalLayout();
        leftPane.setWidth(LEFTPANE_WIDTH, Unit.PIXELS);
        leftPane.addStyleName("leftmenu");
        leftPaneholder.addComponent(leftPane);
        leftPaneholder.setComponentAlignment(leftPane, Alignment.TOP_LEFT);
        fillLeftPane();
        
        content = new CssLayout();
        content.addStyleName("content-pane");
        content.setSizeFull();
        // The content area fills the space to the right of the menu, with a 20 px gap and 10 px
        // top and bottom margins.
        addComponent(content,"right:0px;top:10px;bottom:10px;left:"+(LEFTPANE_WIDTH+20)+"px");

        // dummy content
        Label defaultContent = new Label(I18n.getString("result.defautcontent"));
        // Placeholder text shown until the first compute replaces the content area's components.
        defaultContent.addStyleName("default-content-label");
        content.addComponent(defaultContent);
    }
    
    
    /**
     * Components are added in screen order, so the order of addComponent calls sets the menu's
     * vertical layout. Every field used by updateLeftItemsVisibility must exist before that method
     * runs near the end.
     */
    private void fillLeftPane()
    {
        //titre
        Label titre = new Label(I18n.getString("note.title"));
        leftPane.addComponent(titre);
        leftPane.setMargin(true);
        titre.addStyleName("page-title");
        
        // listeners
        Property.ValueChangeListener listener = new Property.ValueChangeListener()
        {

			private static final long serialVersionUID = 1L;

			@Override
            public void valueChange(Property.ValueChangeEvent event)
            {
				// Shared by typeAffichage, typeZone1, typeZone2, disableDate and enableDate2, so
				// any change to them recomputes the visibility of every control.
				updateLeftItemsVisibility();
            }
        };
        
        //type d'affichage (detail ou synthèse)
        createMenuSeparator();
        leftPane.addComponent(new Label(I18n.getString("type.title")));
        typeAffichage = new OptionGroup();
        String synthese = I18n.getString("type.synthese"); 
        typeAffichage.addItem(synthese);
        typeAffichage.addItem(I18n.getString("type.detail"));
        typeAffichage.setValue(synthese);
        typeAffichage.addStyleName("item-indent");
        typeAffichage.addStyleName("horizontal");
        leftPane.addComponent(typeAffichage);
        // The listener is attached only after setValue, so the initial selection does not run
        // updateLeftItemsVisibility while later controls such as choixCritere are still null.
        typeAffichage.addValueChangeListener(listener);
        // Immediate mode sends each change to the server at once, so the menu updates as soon as
        // an option is clicked.
        typeAffichage.setImmediate(true);
        
        // choix de la zone
        createMenuSeparator();
        leftPane.addComponent(new Label(I18n.getString("zone.title")));
        typeZone1 = new OptionGroup();
        String typezoneterritoire = I18n.getString("zone.typeterritoire"); 
        typeZone1.addItem(typezoneterritoire);
        typeZone1.addItem(I18n.getString("zone.typedelegation"));
        typeZone1.addItem(I18n.getString("zone.typecommune"));
        typeZone1.setValue(typezoneterritoire);
        typeZone1.addStyleName("item-indent");
        typeZone1.addStyleName("horizontal");
        leftPane.addComponent(typeZone1);
        typeZone1.addValueChangeListener(listener);
        typeZone1.setImmediate(true);
        
        commune1 = new ComboBox();
        commune1.addStyleName("item-indent");
        commune1.setNullSelectionAllowed(false);
        commune1.setNewItemsAllowed(false);
        // The first commune in the returned list is preselected; if the list is empty the combo is
        // left with no value.
        List<String> communes = BusinessServiceFactory.getBusinessService().getListeCommunes();
        String initialValue = null;
        for (String string : communes)
		{
			if(initialValue == null) // take the first one.
			{
				initialValue = string;
			}
        	commune1.addItem(string);
		}
        commune1.setValue(initialValue);
        commune1.setWidth(COMBO_WIDTH, Unit.PIXELS);
        leftPane.addComponent(commune1);
        
        delegation1 = new ComboBox();        
        delegation1.addStyleName("item-indent");
        delegation1.setNullSelectionAllowed(false);
        delegation1.setNewItemsAllowed(false);       
        // liste des délégations
        List<Delegation> delegations = BusinessServiceFactory.getBusinessService().getDelegations();
        String initialValue1 = null;
        for (Delegation d : delegations)
 		{
        	// Archived delegations are left out, and the first non-archived one becomes the
        	// default choice.
        	if( !d.isArchive())
        	{
	      		if(initialValue1 == null) // take the first one.
				{
					initialValue1 = d.getNom();
				}
	      		delegation1.addItem(d.getNom());
        	}
 		}
        delegation1.setValue(initialValue1);
        delegation1.setWidth(COMBO_WIDTH, Unit.PIXELS);
        leftPane.addComponent(delegation1);
        
        //  choix de la zone 2
        createMenuSeparator();
        labelTitreZone2 = new Label(I18n.getString("zone2.title"));
        leftPane.addComponent(labelTitreZone2);
        typeZone2 = new OptionGroup();
        String typezoneaucune = I18n.getString("zone.typeaucune"); 
        typeZone2.addItem(typezoneaucune);
        typeZone2.addItem(I18n.getString("zone.typeterritoire"));
        typeZone2.addItem(I18n.getString("zone.typedelegation"));
        typeZone2.addItem(I18n.getString("zone.typecommune"));
        typeZone2.setValue(typezoneaucune);
        typeZone2.addStyleName("item-indent");
        typeZone2.addStyleName("horizontal");
        leftPane.addComponent(typeZone2);
        typeZone2.addValueChangeListener(listener);
        typeZone2.setImmediate(true);
        
        commune2 = new ComboBox();
        commune2.addStyleName("item-indent");
        commune2.setNullSelectionAllowed(false);
        commune2.setNewItemsAllowed(false);
        // commune2 is filled from a separate call to the business service, so it can be chosen
        // independently of commune1.
        List<String> communes1 = BusinessServiceFactory.getBusinessService().getListeCommunes();
        String initialValue2 = null;
        for (String string : communes1)
		{
			if(initialValue2 == null) // take the first one.
			{
				initialValue2 = string;
			}
        	commune2.addItem(string);
		}
        commune2.setValue(initialValue2);
        commune2.setWidth(COMBO_WIDTH, Unit.PIXELS);
        leftPane.addComponent(commune2);
        
        delegation2 = new ComboBox();
        delegation2.addStyleName("item-indent");
        delegation2.setNullSelectionAllowed(false);
        delegation2.setNewItemsAllowed(false);
        // liste des délégations
        List<Delegation> delegations1 = BusinessServiceFactory.getBusinessService().getDelegations();
        String initialValue3 = null;
        // Same filtering as delegation1: archived delegations are skipped and the first remaining
        // name is preselected.
        for (Delegation d : delegations1)
 		{
        	if( !d.isArchive())
        	{
	      		if(initialValue3 == null) // take the first one.
				{
					initialValue3 = d.getNom();
				}
	      		delegation2.addItem(d.getNom());
        	}
 		}
        delegation2.setValue(initialValue3);
        delegation2.setWidth(COMBO_WIDTH, Unit.PIXELS);
        leftPane.addComponent(delegation2);
        
        // choix du critere
        labelTitreCritere = new Label(I18n.getString("critere.title"));
        leftPane.addComponent(labelTitreCritere);
        choixCritere = new ComboBox();
        choixCritere.addStyleName("item-indent");
        choixCritere.setNullSelectionAllowed(false);
        choixCritere.setNewItemsAllowed(false);
        // The average label is added first and becomes the default, ahead of the names of the
        // active criteria.
        String avg = I18n.getString("critere.avg");
        choixCritere.addItem(avg);
        for (Critere d : CritereFactory.getInstance().getCriteresActifs())
		{
        	choixCritere.addItem(d.getName());
		}
        // In detail mode, compute looks up the criterion by this displayed name.
        choixCritere.setValue(avg);
        choixCritere.setWidth(COMBO_WIDTH, Unit.PIXELS);
        leftPane.addComponent(choixCritere);
        
        // date(s)
        createMenuSeparator();
        leftPane.addComponent(new Label(I18n.getString("date.title")));
        disableDate = new CheckBox(I18n.getString("date.enable"));
        disableDate.addStyleName("item-indent");
        // Checked at start, so by default no date is used and the date field stays hidden.
        disableDate.setValue(true);
        leftPane.addComponent(disableDate);
        choixDate = new DateField();
        // Defaults to the current time; minute resolution lets the user pick the hour and minute.
        choixDate.setValue(new Date()); // now
        choixDate.setResolution(Resolution.MINUTE);
        choixDate.addStyleName("item-indent");
        leftPane.addComponent(choixDate);
        disableDate.addValueChangeListener(listener);
        disableDate.setImmediate(true);
        
        createMenuSeparator();
        zoneDate2 = new CssLayout();
        leftPane.addComponent(zoneDate2);
        zoneDate2.addComponent(new Label(I18n.getString("date2.title")));
        enableDate2 = new CheckBox(I18n.getString("date2.enable"));
        enableDate2.addStyleName("item-indent");
        enableDate2.setValue(false);
        zoneDate2.addComponent(enableDate2);
        choixDate2 = new DateField();
        // Calendar.add on MONTH keeps the day where it can and otherwise clamps it, so a day 31
        // becomes the last day of a shorter previous month.
        Calendar oneMounthAgo = new GregorianCalendar();
        oneMounthAgo.add(Calendar.MONTH, -1);
        choixDate2.setValue(oneMounthAgo.getTime());
        choixDate2.setResolution(Resolution.MINUTE);
        choixDate2.addStyleName("item-indent");
        zoneDate2.addComponent(choixDate2);
        enableDate2.addValueChangeListener(listener);
        enableDate2.setImmediate(true);
        
        // calcul
        buttonCalcul = new Button(I18n.getString("note.compute"));
        buttonCalcul.addStyleName("button-calcul");
        leftPane.addComponent(buttonCalcul);
        leftPane.setComponentAlignment(buttonCalcul, Alignment.TOP_CENTER);
        
        // Called once all controls exist to set the starting state. With synthesis, territory and
        // none selected, it hides the criterion, both zone-2 combos, both zone-1 combos, choixDate
        // and choixDate2.
        updateLeftItemsVisibility();
        
        buttonCalcul.addClickListener(new Button.ClickListener()
        {
			
			private static final long serialVersionUID = 1L;

			@Override
			public void buttonClick(Button.ClickEvent event)
			{
				compute();				
			}
		});
        
    }
    
    /**
     * Procéde au calcul avec la configuration actuelle (crée une vue).
     */
	protected void compute()
	{
		// Zone names stay null for the none and territory types, and only delegation or commune
		// choices fill them.
		String zone1 = null;
		String zone2 = null;
		
		Date date = null;
		// A null date is passed on to the views when the date check box is ticked.
		if( !disableDate.getValue())
		{
			date = choixDate.getValue();
		}
		
		TYPE_ZONE_GEOGRAPHIQUE type1;
		// Labels are tested in a fixed order, and any value that matches none of the first three
		// is treated as a commune.
		if( typeZone1.getValue().equals(I18n.getString("zone.typeaucune")))
		{
			type1 = TYPE_ZONE_GEOGRAPHIQUE.AUCUNE;
		}
		else if( typeZone1.getValue().equals(I18n.getString("zone.typeterritoire")))
		{
			type1 = TYPE_ZONE_GEOGRAPHIQUE.TERRITOIRE;
		}
		else if( typeZone1.getValue().equals(I18n.getString("zone.typedelegation")))
		{
			type1 = TYPE_ZONE_GEOGRAPHIQUE.DELEGATION;
			zone1 = delegation1.getValue().toString();
		}
		else
		{
			type1 = TYPE_ZONE_GEOGRAPHIQUE.COMMUNE;
			zone1 = commune1.getValue().toString();
		}
		
		// Detail mode uses only the first zone, the criterion and the first date; the zone-2 and
		// second-date controls are ignored.
		if( typeAffichage.getValue().equals(I18n.getString("type.detail")))
		{
			Critere c = CritereFactory.getInstance().rechercherCritere(choixCritere.getValue().toString()); 
			
			VueDetail v = new VueDetail(type1, zone1, c, date);
			// The view is refreshed before it replaces the old one. Removing the old view detaches
			// it, and AbstractVueResultat.detach then deletes that view's temporary image file.
			v.refresh();
			content.removeAllComponents();
			content.addComponent(v);
		}
		else
		{
			TYPE_ZONE_GEOGRAPHIQUE type2;
			if( typeZone2.getValue().equals(I18n.getString("zone.typeaucune")))
			{
				type2 = TYPE_ZONE_GEOGRAPHIQUE.AUCUNE;
			}
			else if( typeZone2.getValue().equals(I18n.getString("zone.typeterritoire")))
			{
				type2 = TYPE_ZONE_GEOGRAPHIQUE.TERRITOIRE;
			}
			else if( typeZone2.getValue().equals(I18n.getString("zone.typedelegation")))
			{
				type2 = TYPE_ZONE_GEOGRAPHIQUE.DELEGATION;
				zone2 = delegation2.getValue().toString();
			}
			else
			{
				type2 = TYPE_ZONE_GEOGRAPHIQUE.COMMUNE;
				zone2 = commune2.getValue().toString();
			}
			
			Date date2 = null;
			// The second date is passed only when its check box is ticked; otherwise VueSynthese
			// receives null.
			if( enableDate2.getValue())
			{
				date2 = choixDate2.getValue();
			}
			
			// The synthesis view receives both zone types and names plus both dates, each possibly
			// null.
			VueSynthese v = new VueSynthese(type1,zone1, type2,zone2, date, date2);
			v.refresh();
			content.removeAllComponents();
			content.addComponent(v);
		}
	}


	private void updateLeftItemsVisibility()
	{
		// Detail mode shows the criterion choice and hides all zone-2 and second-date controls.
		if( typeAffichage.getValue().equals(I18n.getString("type.detail")))
		{
			labelTitreCritere.setVisible(true);
			choixCritere.setVisible(true);
			typeZone2.setVisible(false);
			commune2.setVisible(false);
			delegation2.setVisible(false);
			labelTitreZone2.setVisible(false);
			zoneDate2.setVisible(false);
		}
		else
		{
			labelTitreCritere.setVisible(false);
			choixCritere.setVisible(false);
			typeZone2.setVisible(true);
			commune2.setVisible(true);
			delegation2.setVisible(true);
			labelTitreZone2.setVisible(true);
			// In synthesis mode, the zone-2 combo shown depends on typeZone2: none for the none
			// and territory types, the delegation combo for delegation, and the commune combo
			// otherwise.
			if( typeZone2.getValue().equals(I18n.getString("zone.typeaucune")))
			{
				commune2.setVisible(false);
				delegation2.setVisible(false);
			}
			else if( typeZone2.getValue().equals(I18n.getString("zone.typeterritoire")))
			{
				commune2.setVisible(false);
				delegation2.setVisible(false);
			}
			else if( typeZone2.getValue().equals(I18n.getString("zone.typedelegation")))
			{
				commune2.setVisible(false);
				delegation2.setVisible(true);
			}
			else
			{
				commune2.setVisible(true);
				delegation2.setVisible(false);
			}
			zoneDate2.setVisible(true);
			// The second-date block stays visible, but its date field appears only while
			// enableDate2 is checked.
			choixDate2.setVisible(enableDate2.getValue());
		}
		// The zone-1 combos follow typeZone1 in every display mode, with the commune combo as the
		// fallback for any other label.
		if( typeZone1.getValue().equals(I18n.getString("zone.typeterritoire")))
		{
			commune1.setVisible(false);
			delegation1.setVisible(false);
		}
		else if( typeZone1.getValue().equals(I18n.getString("zone.typedelegation")))
		{
			commune1.setVisible(false);
			delegation1.setVisible(true);
		}
		else
		{
			commune1.setVisible(true);
			delegation1.setVisible(false);
		}
		
		// Unlike choixDate2, the first date field is shown when its check box is unchecked.
		choixDate.setVisible( !disableDate.getValue());
	}
	

	/**
	 * Crée un séparateur dans la liste de gauche.
	 */
    private void createMenuSeparator()
    {
        // A full-width strip 1 px high, styled by leftmenu-separator, is appended at the current
        // end of the menu.
        CssLayout layout = new CssLayout();
        layout.setWidth(100, Unit.PERCENTAGE);
        layout.setHeight(1, Unit.PIXELS);
        layout.addStyleName("leftmenu-separator");
        leftPane.addComponent(layout);
        leftPane.setComponentAlignment(layout, Alignment.MIDDLE_CENTER);
    }


}
