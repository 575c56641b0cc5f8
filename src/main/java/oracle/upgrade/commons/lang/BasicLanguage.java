package oracle.upgrade.commons.lang;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Texts shown to users, read from properties resources: "base.properties" holds the English
 * text and "base_xx.properties" the text of language xx.
 */
public class BasicLanguage
{
  private static final BasicLanguage INSTANCE = new BasicLanguage();
  private final List<String> resources = new ArrayList<String>();
  private final Properties english = new Properties();
  private final Properties local = new Properties(english);

  private BasicLanguage()
  {

  }

  /**
   * Return the shared instance.
   * 
   * @return instance
   */
  public static BasicLanguage getInstance()
  {
    return INSTANCE;
  }

  /**
   * Add a resource base name, such as "/resources/rest_api/lang/text", to be read by populate.
   * 
   * @param path
   *          resource base name
   * @return this instance
   */
  public synchronized BasicLanguage addResource(String path)
  {
    resources.add(path);
    return this;
  }

  /**
   * Read the texts of every added resource, in English and in the default locale's language.
   * 
   * @return this instance
   */
  public synchronized BasicLanguage populate()
  {
    for (String path : resources)
    {
      load(english, path + ".properties");
      load(local, path + "_" + Locale.getDefault().getLanguage() + ".properties");
    }
    return this;
  }

  /**
   * Return the text of a key in the default locale, in English where it has none.
   * 
   * @param key
   *          text key
   * @return text, or the key where no resource has it
   */
  public String txt(String key)
  {
    return local.getProperty(key, key);
  }

  /**
   * Return the English text of a key.
   * 
   * @param key
   *          text key
   * @return text, or the key where no resource has it
   */
  public String entxt(String key)
  {
    return english.getProperty(key, key);
  }

  private void load(Properties texts, String name)
  {
    try (InputStream in = getClass().getResourceAsStream(name))
    {
      if (in != null)
      {
        texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
      }
    }
    catch (IOException e)
    {
      throw new IllegalStateException(name, e);
    }
  }
}
