/*
 * Loads surveillance.properties from the classpath once, when constructed, and serves its entries
 * by key. get returns null for an absent key.
 */
package prism.services.android;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesConfiguration
{
  private static final String FILE = "surveillance.properties";
  private Properties properties;

  public PropertiesConfiguration()
  {
    try (InputStream inputStream = PropertiesConfiguration.class.getClassLoader().getResourceAsStream(FILE))
    {
      properties = new Properties();
      properties.load(inputStream);
    }
    catch (IOException e)
    {
      // A read failure is only printed, leaving whatever was loaded, possibly nothing.
      e.printStackTrace();
    }
  }

  public String get(String key)
  {
    if(properties.containsKey(key))
    {
      return properties.getProperty(key);
    }
    return null;
  }

  public Properties getProperties()
  {
    return properties;
  }
}
