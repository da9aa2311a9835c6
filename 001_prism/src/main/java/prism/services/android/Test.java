/*
 * Fills a TreeMap with five long keys and prints the values. Iteration follows ascending key
 * order, so the output is ps, pos2, pos1, pos4, pos5 rather than insertion order.
 */
package prism.services.android;

import java.util.Iterator;
import java.util.TreeMap;

public class Test
{

  public static void main (String... args)
  {
    new Test ();
  }

  public Test ()
  {
    TreeMap tm = new TreeMap ();
    tm.put (1343137338467L, "pos1");
    tm.put (1343137307550L, "pos2");
    tm.put (1343137306177L, "ps");
    tm.put (1343137369468L, "pos4");
    tm.put (1343144783301L, "pos5");
    if (tm.isEmpty ())
    {
      return;
    }
    Iterator iterator = tm.values ().iterator ();
    while (iterator.hasNext ())
    {
      Object obj = iterator.next ();
      System.out.println (obj);
    }
  }
}
