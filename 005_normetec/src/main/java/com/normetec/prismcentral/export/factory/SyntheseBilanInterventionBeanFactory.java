/*
 * Turns a list of situations into a summary bean of interventions grouped by district and then by
 * centre. For each event it records a count, a duration in minutes, a trigger, a type, an agent
 * count and a day category. convert reads the trigger list from the service once and fetches agent
 * counts for every event id in one call. It then walks the events, fills the nested beans and
 * finally asks the summary to compute its percentages. typeJour, ferie and paques classify a day:
 * ferie checks fixed dates, then dates offset from the paques result.
 */
package com.normetec.prismcentral.export.factory;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismbirtbean.SyntheseBilanInterventionBean;
import com.normetec.prismbirtbean.SyntheseBilanInterventionCentreBean;
import com.normetec.prismbirtbean.SyntheseBilanInterventionDelegationBean;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IBusinessService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.net.util.Base64;

public class SyntheseBilanInterventionBeanFactory
{
	IBusinessService service;
	
	/**
	 * Attribute key used twice: to look up a component description in the service, and to read
	 * each event's trigger attribute.
	 */
	private String KEY_DECLENCHEMENT_INTERVENTION = "declenchementIntervention";
	private String KEY_TYPE_INTERVENTION = "description";
	private String KEY_DEBUT_INTERVENTION = "dateDeclenchementIntervention";
	private String KEY_FIN_INTERVENTION = "dateFinIntervention";
	
	/**
	 * Day categories are ordered so the smaller value wins when an intervention spans several
	 * days: 1 weekday, 2 weekend, 3 the ferie case. -1 remains when the dates could not be read.
	 */
	private final int JOUR_INDEFINI = -1;
	private final int JOUR_SEMAINE = 1;
	private final int JOUR_WEEKEND = 2;
	private final int JOUR_FERIE = 3;
	
	/**
	 * Pattern for the start and end attributes. Text that does not match throws, which leaves that
	 * event with zero minutes and no day category.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	
	public SyntheseBilanInterventionBeanFactory(IBusinessService service)
	{
		this.service = service;
	}
	
	public SyntheseBilanInterventionBean convert(List<Situation> listSituation)
	{
		SyntheseBilanInterventionBean retour = new SyntheseBilanInterventionBean();
		
		// The description is read as default:value;value. For "X:A;B" the default is "X" and the
		// accepted list is [A, B], while "X:" gives an empty list. Without a colon, both stay
		// empty and raw trigger values are counted as they are.
		String declenchementInterventionDescription = service.getDescriptionComposant(KEY_DECLENCHEMENT_INTERVENTION);
		String declenchementInterventionDefault = "";
		List<String> listeDeclenchementIntervention = new ArrayList<String>();
		if (declenchementInterventionDescription != null && declenchementInterventionDescription.contains(":"))
		{
			String[] partiesDescription = declenchementInterventionDescription.split(":");
			if (partiesDescription.length > 0)
			{
				declenchementInterventionDefault = partiesDescription[0];
			}
			if (partiesDescription.length > 1)
			{
				for (String declenchementIntervention : partiesDescription[1].split(";"))
				{
					listeDeclenchementIntervention.add(declenchementIntervention);
				}
			}
		}
		
		// Ids are gathered in a first pass so that getNbAgents is called once for all events
		// rather than once per event.
		List<Integer> listeKEventId = new ArrayList<Integer>();
		for (Situation situation : listSituation)
		{
			for (Evenement e : situation.getEvenements())
			{
				listeKEventId.add(e.getkEventid());
			}
		}
		
		Map<Integer, Integer> mapNbAgents = service.getNbAgents(listeKEventId);
		
		for (Situation situation : listSituation)
		{
			for (Evenement e : situation.getEvenements())
			{
				//Lecture a partir de la definition de la fiche evenement
				Nature n = DeepCopy.copy(service.getNatures().get(e.getValeurNature().getCode()));
				
				//Chargement des valeurs
				n.chargerValeurs(e.getValeurNature());
				
				//Lecture des champs de la nature
				HashMap<String, String> attributsEvenements = MetierCommun.convertirAttributs(n, e);
				
				String declenchementIntervention = attributsEvenements.get(KEY_DECLENCHEMENT_INTERVENTION);
				String typeIntervention = attributsEvenements.get(KEY_TYPE_INTERVENTION);
				
				// These defaults are kept when date reading throws. The event is still counted,
				// with zero minutes and an undefined day.
				long dureeIntervention = 0;
				int typeJour = JOUR_INDEFINI;
				try
				{
					Date debutIntervention = null;
					// An empty start falls back to the event creation time. An empty end equals
					// the start, which gives a zero duration.
					if (attributsEvenements.get(KEY_DEBUT_INTERVENTION).equals(""))
					{
						debutIntervention = new Date(e.getDateCreation());
					}
					else
					{
						debutIntervention = sdf.parse(attributsEvenements.get(KEY_DEBUT_INTERVENTION));
					}
					Date finIntervention = null;
					if (attributsEvenements.get(KEY_FIN_INTERVENTION).equals(""))
					{
						finIntervention = debutIntervention;
					}
					else
					{
						finIntervention = sdf.parse(attributsEvenements.get(KEY_FIN_INTERVENTION));
					}
					
					// Converts milliseconds to whole minutes, truncated. For example, 08:00 to
					// 10:30 is 9,000,000 ms, which gives 150.
					dureeIntervention = (finIntervention.getTime() - debutIntervention.getTime()) / 60 / 1000;
					Calendar dateDebut = Calendar.getInstance();
					dateDebut.setTime(debutIntervention);
					Calendar dateFin = Calendar.getInstance();
					dateFin.setTime(finIntervention);
					typeJour = typeJour(dateDebut);
					
					// Other days are checked only when start and end fall on different calendar
					// days. Each day from midnight of the start day up to the end is classified
					// and the smallest category is kept, so a span touching any weekday counts as
					// weekday.
					if (dateDebut.get(Calendar.YEAR) != dateFin.get(Calendar.YEAR)
							|| dateDebut.get(Calendar.DAY_OF_YEAR) != dateFin.get(Calendar.DAY_OF_YEAR))
					{
						
						Calendar dateTest = Calendar.getInstance();
						dateTest.set(dateDebut.get(Calendar.YEAR), dateDebut.get(Calendar.MONTH),
								dateDebut.get(Calendar.DATE), 0, 0, 0);
						
						while (dateTest.getTimeInMillis() < dateFin.getTimeInMillis())
						{
							int typeJourTmp = typeJour(dateTest);
							if (typeJourTmp < typeJour)
								typeJour = typeJourTmp;
							
							dateTest.add(Calendar.DAY_OF_MONTH, 1);
						}
					}
				}
				catch (Exception ex)
				{
					Log.error(ex.getLocalizedMessage());
				}
				
				// Delegation and centre beans are created on first use, keyed by district and then
				// by cei, so later events for the same pair add to the same bean.
				if (!retour.getBilanInterventionDelegation().containsKey(e.getDistrict()))
				{
					retour.getBilanInterventionDelegation().put(e.getDistrict(),
							new SyntheseBilanInterventionDelegationBean());
				}
				SyntheseBilanInterventionDelegationBean bilanDelegationBean = retour.getBilanInterventionDelegation()
						.get(e.getDistrict());
				
				if (!bilanDelegationBean.getBilanInterventionCentre().containsKey(e.getCei()))
				{
					bilanDelegationBean.getBilanInterventionCentre().put(e.getCei(),
							new SyntheseBilanInterventionCentreBean());
				}
				SyntheseBilanInterventionCentreBean bilanCentreBean = bilanDelegationBean.getBilanInterventionCentre()
						.get(e.getCei());
				
				bilanCentreBean.addNbInterventions();
				bilanCentreBean.addDureeTotaleIntervention(dureeIntervention);
				// With an accepted list, any trigger outside it, including a null value, is
				// counted under the default name. Without a list, the raw value is counted.
				if (listeDeclenchementIntervention.size() > 0)
				{
					if (listeDeclenchementIntervention.contains(declenchementIntervention))
					{
						bilanCentreBean.addDeclenchementIntervention(declenchementIntervention);
					}
					else
					{
						bilanCentreBean.addDeclenchementIntervention(declenchementInterventionDefault);
					}
				}
				else
				{
					bilanCentreBean.addDeclenchementIntervention(declenchementIntervention);
				}
				
				bilanCentreBean.addTypeIntervention(typeIntervention);
				
				// Events absent from the agent map count as one agent.
				if (mapNbAgents.get(e.getkEventid()) != null)
				{
					bilanCentreBean.addIntervenenants(mapNbAgents.get(e.getkEventid()));
				}
				else
				{
					bilanCentreBean.addIntervenenants(1);
				}
				
				// Undefined days are only logged, so the three day counters can sum to less than
				// the intervention count.
				switch (typeJour)
				{
					case JOUR_SEMAINE:
						bilanCentreBean.addInterventionSemaine();
						break;
					case JOUR_WEEKEND:
						bilanCentreBean.addInterventionWeekEnd();
						break;
					case JOUR_FERIE:
						bilanCentreBean.addInterventionJoursFeries();
						break;
					default:
						Log.debug("JOUR INDEFINI " + e.getkEventid());
				}
			}
		}
		
		// Percentages are computed once, after every event has been added.
		retour.calculPourcentage();
		
		return retour;
	}
	
	/**
	 * ferie is checked first, so a ferie date falling on a Saturday or Sunday counts as ferie
	 * rather than weekend. Any other day is a weekday.
	 */
	private int typeJour(Calendar dateTest)
	{
		if (ferie(dateTest))
		{
			return JOUR_FERIE;
		}
		
		switch (dateTest.get(Calendar.DAY_OF_WEEK))
		{
			// Weekend
			case Calendar.SUNDAY:
			case Calendar.SATURDAY:
				return JOUR_WEEKEND;
			// Normal jours ouvres
			default:
				return JOUR_SEMAINE;
		}
	}
	
	/**
	 * Reads the whole file byte by byte into a buffer sized to the file length and returns it as
	 * URL-safe Base64 text. Read errors propagate to the caller.
	 */
	private String imgToString(File img) throws Exception
	{
		Log.debug("imgToString : " + img.getName());
		FileInputStream fis = null;
		fis = new FileInputStream(img);
		Log.debug("imgToString : new FileInputStream OK");
		ByteArrayOutputStream bais = new ByteArrayOutputStream((int) img.length());
		Log.debug("imgToString : new ByteArrayOutputStream OK");
		int c = -1;
		while ((c = fis.read()) != -1)
		{
			bais.write(c);
		}
		Log.debug("imgToString : ByteArrayOutputStream write OK");
		fis.close();
		Log.debug("imgToString : fis.close OK");
		return Base64.encodeBase64URLSafeString(bais.toByteArray());
	}
	
	/**
	 * Computes, by integer arithmetic on the year alone, the date that ferie uses as the base for
	 * its movable days. Years before 1583 throw IllegalStateException. m is a one-based month and
	 * j a zero-based day, hence the m - 1 and j + 1 passed to Calendar. Only year, month and day
	 * are set, so the other fields keep the current time of day.
	 */
	public Calendar paques(int year)
	{
		if (year < 1583)
		{
			throw new IllegalStateException();
		}
		
		int n = year % 19;
		int c = year / 100;
		int u = year % 100;
		int s = c / 4;
		int t = c % 4;
		int p = (c + 8) / 25;
		int q = (c - p + 1) / 3;
		int e = (19 * n + c - s - q + 15) % 30;
		int b = u / 4;
		int d = u % 4;
		int L = (32 + 2 * t + 2 * b - e - d) % 7;
		int h = (n + 11 * e + 22 * L) / 451;
		int m = (e + L - 7 * h + 114) / 31;
		int j = (e + L - 7 * h + 114) % 31;
		
		Calendar retour = Calendar.getInstance();
		
		retour.set(Calendar.YEAR, year);
		retour.set(Calendar.MONTH, m - 1);
		retour.set(Calendar.DAY_OF_MONTH, j + 1);
		
		return retour;
	}
	
	/**
	 * Fixed month and day pairs are tested first. For months before August, the date is then
	 * compared with the paques result plus 1, 39 and 50 days, matching on month and day only. add
	 * rolls months over, so a paques result on the last day of March gives day 1 of April for the
	 * +1 case.
	 */
	public boolean ferie(Calendar date)
	{
		int day = date.get(Calendar.DAY_OF_MONTH);
		switch (date.get(Calendar.MONTH))
		{
			case Calendar.JANUARY:
				if (day == 1)
				{
					return true;
				}
				break;
			case Calendar.MAY:
				if (day == 1 || day == 8)
				{
					return true;
				}
				break;
			case Calendar.JULY:
				if (day == 14)
				{
					return true;
				}
				break;
			case Calendar.AUGUST:
				if (day == 15)
				{
					return true;
				}
				break;
			case Calendar.NOVEMBER:
				if (day == 1 || day == 11)
				{
					return true;
				}
				break;
			case Calendar.DECEMBER:
				if (day == 25)
				{
					return true;
				}
				break;
		}
		
		// Movable dates are only looked for before August, so dates from August on skip the paques
		// computation entirely.
		if (date.get(Calendar.MONTH) < Calendar.AUGUST)
		{
			Calendar paques = paques(date.get(Calendar.YEAR));
			// Lundi de paques
			Calendar lundiPaques = Calendar.getInstance();
			// Copying year, month and day into a fresh instance means add never moves paques
			// itself, which the later checks reuse.
			lundiPaques.set(paques.get(Calendar.YEAR), paques.get(Calendar.MONTH), paques.get(Calendar.DAY_OF_MONTH));
			lundiPaques.add(Calendar.DATE, 1);
			if (date.get(Calendar.MONTH) == lundiPaques.get(Calendar.MONTH)
					&& date.get(Calendar.DAY_OF_MONTH) == lundiPaques.get(Calendar.DAY_OF_MONTH))
			{
				return true;
			}
			// Ascension
			Calendar jeudiAscension = Calendar.getInstance();
			jeudiAscension.set(paques.get(Calendar.YEAR), paques.get(Calendar.MONTH), paques.get(Calendar.DAY_OF_MONTH));
			jeudiAscension.add(Calendar.DATE, 39);
			if (date.get(Calendar.MONTH) == jeudiAscension.get(Calendar.MONTH)
					&& date.get(Calendar.DAY_OF_MONTH) == jeudiAscension.get(Calendar.DAY_OF_MONTH))
			{
				return true;
			}
			// Lundi de pentecote
			Calendar lundiPentecote = Calendar.getInstance();
			lundiPentecote.set(paques.get(Calendar.YEAR), paques.get(Calendar.MONTH), paques.get(Calendar.DAY_OF_MONTH));
			lundiPentecote.add(Calendar.DATE, 50);
			if (date.get(Calendar.MONTH) == lundiPentecote.get(Calendar.MONTH)
					&& date.get(Calendar.DAY_OF_MONTH) == lundiPentecote.get(Calendar.DAY_OF_MONTH))
			{
				return true;
			}
		}
		
		return false;
	}
	
}
