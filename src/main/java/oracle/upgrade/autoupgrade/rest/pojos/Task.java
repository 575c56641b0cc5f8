package oracle.upgrade.autoupgrade.rest.pojos;

import java.sql.Timestamp;
import java.util.concurrent.atomic.AtomicLong;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.servlet.http.HttpServletRequest;

import oracle.dbtools.plugin.api.logging.Log;
import oracle.upgrade.autoupgrade.rest.Constants;

/**
 * Task POJO
 * 
 * Associate mode, restore on fail, taskid and config values.
 */
public class Task
{
  private final String mode;
  private final String restore_on_fail;
  private final String taskID;
  private final Config cfg;
  private final String config;
  private final boolean valid;
  private final String configError;

  private Process process = null;
  private final Env env;
  private final String logDir;

  private static final AtomicLong sequenceNumber = new AtomicLong(0);

  /**
   * Constructor
   * 
   * @param request
   *          request object maintaining the mode,restore parameters
   * @param log
   *          logger instance
   * @param env
   *          environment
   */
  public Task(HttpServletRequest request, Log log, Env env)
  {
    this.env = env;
    mode = request.getParameter("mode");
    restore_on_fail = request.getParameter("restore_on_fail");
    taskID = getUniqueTaskID();
    // The log directory is unique per task because the task id is, e.g. "<workdir>/job_..._3".
    logDir = env.getWorkingDir() + Constants.SEPARATOR + taskID;
    cfg = new Config(request, log, logDir);
    configError = cfg.validate();
    // A task is valid only when parsing succeeded and every job has sid and source_home.
    valid = (configError == null) ? cfg.isValid() : false;
    if (valid)
    {
      config = cfg.getConfigString();
    }
    else
    {
      config = null;
    }
  }

  /**
   * Return if task is valid.
   * 
   * @return validity
   */
  public boolean isValid()
  {
    return valid;
  }

  /**
   * Return the error reported if any
   * 
   * @return error
   */
  public String getConfigError()
  {
    return configError;
  }

  /**
   * Return mode of the task.
   * 
   * @return mode
   */
  public String getMode()
  {
    return mode;
  }

  /**
   * Return the taskID of the task
   * 
   * @return taskID
   */
  public String getTaskID()
  {
    return taskID;
  }

  /**
   * Return the restore on fail status of the task
   * 
   * @return restore on fail
   */
  public String getRestore_On_Fail()
  {
    return restore_on_fail;
  }

  /**
   * Return the configuration of the task
   * 
   * @return configuration
   */
  public Config getConfig()
  {
    return cfg;
  }

  /**
   * Get process associated with the task.
   * 
   * @return process
   */
  public Process getProcess()
  {
    return process;
  }

  /**
   * Set the process for the task and return reference to the task
   * 
   * @param process
   *          process instance
   * @return task instance
   */
  public Task setProcess(Process process)
  {
    this.process = process;
    return this;
  }

  /**
   * Get the logging directory of the task,
   * 
   * @return logging directory.
   */
  public String getLogDir()
  {
    return logDir;
  }

  /**
   * Get the environment
   * 
   * @return environment
   */
  public Env getEnv()
  {
    return env;
  }

  /**
   * Return task as a json object.
   * 
   * @return json
   */
  public JsonObject getJSON()
  {
    JsonObjectBuilder builder = Json.createObjectBuilder();
    // Adding a null mode throws NullPointerException, so the request must carry a "mode"
    // parameter.
    builder.add("mode", getMode());
    builder.add("taskid", getTaskID());
    if (getRestore_On_Fail() != null)
    {
      builder.add("restore_on_fail", getRestore_On_Fail());
    }
    else
    {
      builder.add("restore_on_fail", JsonObject.NULL);
    }
    builder.add("config", cfg.getConfig());
    return builder.build();
  }

  /**
   * Return short provisional report with configuration related to the task.
   * 
   * @param request
   *          request
   * @return short report in json form
   */
  public JsonObject getShortJSON(HttpServletRequest request)
  {
    JsonObjectBuilder builder = Json.createObjectBuilder();
    builder.add("mode", getMode());
    builder.add("taskid", getTaskID());
    builder.add("config", cfg.getShortConfig());
    String url = request.getRequestURL().toString();
    // Assumes the request URL contains "/task"; otherwise the index is -1 and substring throws.
    int index = url.lastIndexOf("/task");
    url = url.substring(0, index);
    builder.add("link", url + "/task?taskid=" + taskID);
    return builder.build();
  }

  /**
   * Returns a unique task ID with the format job_DATE_NUMBER
   * 
   * @return unique taskID.
   */
  private String getUniqueTaskID()
  {
    // Spaces in the timestamp become underscores, and the shared atomic counter keeps ids distinct
    // within the same millisecond.
    return "job_" + new Timestamp(System.currentTimeMillis()).toString().replaceAll(", ", "_").replaceAll(" ", "_") + "_"
        + (sequenceNumber.getAndIncrement());
  }
}
