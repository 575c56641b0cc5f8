package oracle.upgrade.autoupgrade.rest.pojos;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonReader;
import javax.servlet.http.HttpServletRequest;

import oracle.dbtools.plugin.api.logging.Log;
import oracle.upgrade.autoupgrade.rest.Constants;
import oracle.upgrade.autoupgrade.rest.Util;
import oracle.upgrade.commons.lang.BasicLanguage;

/**
 * Global configuration POJO
 * 
 * Valid parameters are initialized if not already done so.
 */
public class Config
{

  /**
   * Loaded once from parameters.properties by the first Config built; shared by all instances and
   * read by JobConfig.
   */
  public final static List<String> global_parameters = new ArrayList<String>();
  public final static List<String> local_parameters = new ArrayList<String>();
  public final static List<String> deploy_modes = new ArrayList<String>();
  private final Map<String, String> globalConfig = new HashMap<String, String>();
  private final Map<String, JobConfig> jobsConfig = new HashMap<String, JobConfig>();
  private Log log = null;

  private boolean valid = true;

  private String configError = null;

  private JsonObject config;

  /**
   * Constructor reads the configuration passed in the request body.
   * 
   * @param request
   *          request object
   * @param log
   *          logger instance
   * @param logDir
   *          logging directory for AutoUpgrade
   */
  public Config(HttpServletRequest request, Log log, String logDir)
  {
    // Loaded under the class lock, so concurrent first requests load the lists once.
    synchronized (Config.class)
    {
      if (global_parameters.isEmpty())
      {
        try (InputStream in = getClass().getResourceAsStream("/resources/rest_api/config/parameters.properties");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));)
        {
          String line;
          while ((line = bufferedReader.readLine()) != null)
          {
            if (line.trim().startsWith("global."))
            {
              // Prefix lengths strip the key prefix: 7 for "global.", 6 for "local.", 11 for
              // "deploymode.", e.g. "global.foo" gives "foo".
              global_parameters.add(line.trim().substring(7));
            }
            else if (line.trim().startsWith("local."))
            {
              local_parameters.add(line.trim().substring(6));
            }
            else if (line.trim().startsWith("deploymode."))
            {
              deploy_modes.add(line.trim().substring(11));
            }
          }
        }
        catch (IOException e)
        {
          // A failed load marks only this instance invalid; the lists stay empty, so the next Config
          // retries the load.
          valid = false;
          configError = e.getMessage();
          log.info(Util.getMessage(getClass(), e.getMessage()));
        }
      }
    }
    try
    {
      this.log = log;
      init(request.getReader(), log, logDir);
    }
    catch (IOException e)
    {
      log.info(Util.getMessage(getClass(), e.getMessage()));
      configError = e.getMessage();
      valid = false;
    }

  }

  /**
   * Initialize Configuration
   * 
   * @param reader
   *          Reader
   * @param log
   *          logger
   * @param loc
   *          log dir of AutoUpgrade
   */
  protected void init(BufferedReader reader, Log log, String loc)
  {
    try (JsonReader jsonReader = Json.createReader(reader))
    {
      JsonObject home = jsonReader.readObject();
      this.config = home;
      JsonObject global = home.getJsonObject("global");
      if (global != null)
      {
        for (String param : global_parameters)
        {
          String value = Util.getString(global, param);
          if (value != null)
          {
            // Values become lines of a properties-style file, so a line break would inject an
            // extra parameter line.
            if (value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0)
            {
              throw new IllegalArgumentException("global." + param + " must not contain line breaks");
            }
            globalConfig.put(param, value);
          }
        }
      }
      // Always set after user values, overriding any "autoupg_log_dir" taken from the request.
      globalConfig.put("autoupg_log_dir", loc);
      JsonArray jobs = home.getJsonArray("jobs");
      if (jobs == null)
      {
        return;
      }
      for (int i = 0; i < jobs.size(); i++)
      {
        JsonObject job = jobs.getJsonObject(i);
        JobConfig jobConfig = new JobConfig(job, loc);
        // Job keys follow array position, e.g. the third entry becomes "job_2", which is the
        // prefix used in the generated file.
        jobsConfig.put("job_" + i, jobConfig);
      }
    }
    catch (Exception e)
    {
      log.info(Util.getMessage(getClass(), e.getMessage()));
      configError = e.getMessage();
      valid = false;
    }
  }

  /**
   * Return the validity of the configuration.
   * 
   * @return validity
   */
  public boolean isValid()
  {
    return valid;
  }

  /**
   * Return the logging directory of the autoupgrade.
   * 
   * @return logging directory
   */
  public String getAutoupg_log_dir()
  {
    return globalConfig.get("autoupg_log_dir");
  }

  /**
   * Get the configuration Parameters as a String. This is used to write the configuration file for AutoUpgrade.
   * 
   * @return configuration parameters as string.
   */
  public String getConfigString()
  {
    StringBuffer str = new StringBuffer();
    String jobName = "global";
    // HashMap iteration gives no fixed order for parameters or jobs in the written file.
    for (String param : globalConfig.keySet())
    {
      str.append(jobName + "." + param + "=" + globalConfig.get(param));
      str.append(Constants.NEW_LINE);
    }
    for (Map.Entry<String, JobConfig> entry : jobsConfig.entrySet())
    {
      str.append(Constants.NEW_LINE);
      str.append(entry.getValue().getConfigString(entry.getKey()));
      str.append(Constants.NEW_LINE);
    }
    return str.toString();
  }

  /**
   * Get the configuration as JsonObject
   * 
   * @return configuration parameters.
   */
  public JsonObject getConfig()
  {
    return config;
  }

  /**
   * Get the short configuration as JsonObject. This is used to show list of tasks.
   * 
   * @return configuration parameters.
   */
  public JsonObject getShortConfig()
  {
    JsonObjectBuilder builder = Json.createObjectBuilder();
    JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();
    for (Map.Entry<String, JobConfig> entry : jobsConfig.entrySet())
    {
      arrayBuilder.add(entry.getValue().getShortJson());
    }
    builder.add("jobs", arrayBuilder.build());
    return builder.build();
  }

  /**
   * Validate the configuration.
   * 
   * @return error string
   */
  public String validate()
  {
    // Parse errors take priority; job checks run only on a configuration that parsed.
    if (!valid)
    {
      return configError;
    }
    for (Map.Entry<String, JobConfig> entry : jobsConfig.entrySet())
    {
      if (!entry.getValue().validate())
      {
        String error = BasicLanguage.getInstance().txt("CONF_INVALID");
        log.info(Util.getMessage(getClass(), error));
        return error;
      }
    }
    return null;
  }

}
