/*
 * Groups received objects by mcig and then by date. Each mcig maps to a date-ordered TreeMap whose
 * values list every object sharing that date.
 */
package prism.services.android.thread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

@SuppressWarnings("rawtypes")
public class Taches extends HashMap<String, TreeMap<Long, List<Object>>>
{
	private static final long serialVersionUID = 4711145478696520523L;

	
	public void ajouter(long date, Object obj, String mcig)
	{
		// Inner containers are created on first use, so a repeated date appends to the existing
		// list.
		if(!this.containsKey(mcig))
		{
			this.put(mcig, new TreeMap<Long, List<Object>>());
		}
		
		if(!this.get(mcig).containsKey(date))
		{
			this.get(mcig).put(date, new ArrayList<Object>());
		}
		
		this.get(mcig).get(date).add(obj);
	}
}
