package oracle.upgrade.autoupgrade.rest.pojos;

import java.util.HashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import oracle.upgrade.autoupgrade.rest.Constants;
import oracle.upgrade.autoupgrade.rest.Util;

/**
 * Job POJO.
 * 
 * Maintain the configuration of a single job. Valid parameters are initialized by Config.
 */
public class JobConfig
{
  private final Map<String, String> jobConfig = new HashMap<String, String>();

  /**
   * Constructor for job configuration.
   * 
   * @param home
   *          json instance
   * @param loc
   *          logging location.
   */
  public JobConfig(JsonObject home, String loc)
  {
    // Only names listed as local parameters are copied; other keys in the job object are ignored.
    for (String param : Config.local_parameters)
    {
      String value = Util.getString(home, param);
      if (value != null)
      {
        if (value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0)
        {
          throw new IllegalArgumentException(param + " must not contain line breaks");
        }
        jobConfig.put(param, value);
      }
    }
    // Set last, so the task log directory always wins over a user-supplied "log_dir".
    jobConfig.put("log_dir", loc);
  }

  /**
   * Get SID associated with the configuration.
   * 
   * @return SID string
   */
  public String getSid()
  {
    return jobConfig.get("sid");
  }

  /**
   * Get path to source home.
   * 
   * @return source home path
   */
  public String getSource_home()
  {
    return jobConfig.get("source_home");
  }

  /**
   * Get configuration as String for the Job with the given job Id.
   * 
   * @param jobId
   *          unique ID of the job within the configuration.
   * @return configuration as string
   */
  public String getConfigString(String jobId)
  {
    StringBuffer str = new StringBuffer();
    for (String param : jobConfig.keySet())
    {
      str.append(jobId).append(".").append(param).append("=").append(jobConfig.get(param));
      str.append(Constants.NEW_LINE);
    }
    return str.toString();
  }

  /**
   * Validate the job configuration.
   * 
   * @return validity
   */
  public boolean validate()
  {
    // A job needs both "sid" and "source_home"; getShortJson depends on this, since adding a null
    // value throws.
    if (getSid() == null || getSource_home() == null)
    {
      return false;
    }
    return true;
  }

  /**
   * Save configuration to json form and return it.
   * 
   * @return json
   */
  public JsonObject getShortJson()
  {
    JsonObjectBuilder builder = Json.createObjectBuilder();
    builder.add("source_home", getSource_home());
    builder.add("sid", getSid());
    return builder.build();
  }

}
