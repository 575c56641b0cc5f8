package oracle.upgrade.autoupgrade.rest.pojos;

import java.io.File;

import javax.json.Json;
import javax.json.JsonObjectBuilder;
import javax.servlet.http.HttpServletResponse;

import oracle.dbtools.plugin.api.logging.Log;
import oracle.upgrade.autoupgrade.rest.Util;
import oracle.upgrade.commons.lang.BasicLanguage;

/**
 * Maintain the state of autoupgrade setup, i.e java location, autoupgrade location etc.
 */
public class Env
{
  private final BasicLanguage lang = BasicLanguage.getInstance();
  private String jvmLocation = "";
  private String autoUpgradeJar = "";
  private String working_dir = "";

  public Env()
  {

  }

  /**
   * Initializes the setup. Writes a failure response to the client if unable to do so.
   * 
   * @param resp
   *          response instance.
   * @param jarLocation
   *          jar location
   * @param workingDirectory
   *          logging directory
   * @param jvmLocation
   *          jvm location
   * @param log
   *          logger instance
   * @return current instance or null if the setup is invalid.
   */
  public Env initialize(HttpServletResponse resp, String jarLocation, String workingDirectory, String jvmLocation, Log log)
  {
    // Empty or missing values fall back to "java" on the path and "autoupgrade.jar" relative to
    // the server's working directory.
    if (jvmLocation == null || jvmLocation.length() == 0)
    {
      jvmLocation = "java";
    }
    if (jarLocation == null || jarLocation.length() == 0)
    {
      jarLocation = "autoupgrade.jar";
    }
    File auFile = new File(jarLocation);
    // The jar must exist as a regular file; only the jvm location is left unchecked.
    if (!auFile.isFile())
    {
      log.info(Util.getMessage(getClass(), lang.txt("AU_INVALID")));
      generateSetupReturn(resp, false, lang.txt("SETUP_NOT_DONE"), log);
      return null;
    }

    // A null workingDirectory makes new File throw NullPointerException instead of reporting a
    // failed setup.
    File logFile = new File(workingDirectory);
    if (!logFile.isDirectory())
    {
      log.info(Util.getMessage(getClass(), lang.txt("DIR_INVALID")));
      generateSetupReturn(resp, false, lang.txt("SETUP_NOT_DONE"), log);
      return null;
    }
    // Fields are set only after both checks pass, so a failed call leaves earlier values
    // unchanged.
    this.jvmLocation = jvmLocation;
    autoUpgradeJar = jarLocation;
    this.working_dir = workingDirectory;
    return this;
  }

  /**
   * Return jvm location
   * 
   * @return jvm location
   */
  public String getJvmLocation()
  {
    return jvmLocation;
  }

  /**
   * Return Autoupgrade location
   * 
   * @return AutoUpgrade location
   */
  public String getAutoUpgradeJar()
  {
    return autoUpgradeJar;
  }

  /**
   * Return the logging directory
   * 
   * @return logging directory
   */
  public String getWorkingDir()
  {
    return working_dir;
  }

  /**
   * Generate return to user
   * 
   * @param response
   *          response instance
   * @param status
   *          status to setup the environment
   * @param message
   *          message to return
   * @param log
   *          logger
   */
  private void generateSetupReturn(HttpServletResponse response, boolean status, String message, Log log)
  {
    JsonObjectBuilder builder = Json.createObjectBuilder();
    if (status)
    {
      builder.add("status", "successful");
      builder.add("message", message);
    }
    else
    {
      builder.add("status", "failed");
      builder.add("message", message);
    }
    Util.writeJson2Response(response, builder.build(), log);
  }
}
