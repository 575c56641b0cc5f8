package oracle.upgrade.autoupgrade.rest.pojos;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/**
 * Status POJO
 * 
 * Maintain the message,taskid and status of the task.
 */
public class TaskStatus
{
  private String status = "";
  private String taskID = "";
  private String message = "";
  private String url = "";

  public TaskStatus()
  {

  }

  /**
   * Set the status and return reference to itself.
   * 
   * @param status
   *          status
   * @return reference to TaskStatus
   */
  public TaskStatus setStatus(String status)
  {
    this.status = status;
    return this;
  }

  /**
   * Get status of the task.
   * 
   * @return status
   */
  public String getStatus()
  {
    // Getters map null to "" so getJSON never adds a null string, which the builder would reject.
    return status == null ? "" : status;
  }

  /**
   * Set taskID and return reference to itself.
   * 
   * @param taskID
   *          task ID
   * @return reference to TaskStatus
   */
  public TaskStatus setTaskID(String taskID)
  {
    this.taskID = taskID;
    return this;
  }

  /**
   * Get the taskID associated with the Status.
   * 
   * @return task ID
   */
  public String getTaskID()
  {
    return taskID == null ? "" : taskID;
  }

  /**
   * Set the Message and return reference to itself.
   * 
   * @param message
   *          message
   * @return reference to TaskStatus
   */
  public TaskStatus setMessage(String message)
  {
    this.message = message;
    return this;
  }

  /**
   * Set the short Task Link
   * 
   * @param url
   *          task Link
   * @return TaskStatus reference
   */
  public TaskStatus setURL(String url)
  {
    this.url = url;
    return this;
  }

  /**
   * Return the Message of the Status.
   * 
   * @return message
   */
  public String getMessage()
  {
    return message == null ? "" : message;
  }

  /**
   * Get the Status as a Json Object.
   * 
   * @param config
   *          configuration
   * @return json
   */
  public JsonObject getJSON(JsonObject config)
  {
    JsonObjectBuilder builder = Json.createObjectBuilder();
    builder.add("taskid", getTaskID());
    builder.add("status", getStatus());
    builder.add("message", getMessage());
    // A null link is written as an empty string, matching the error bodies from Util.
    builder.add("link", (url == null ? "" : url));
    if (config != null)
    {
      builder.add("config", config);
    }
    else
    {
      builder.add("config", JsonObject.NULL);
    }
    return builder.build();
  }

}
