package oracle.upgrade.autoupgrade.rest;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonWriter;
import javax.json.JsonWriterFactory;
import javax.json.stream.JsonGenerator;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.dbtools.plugin.api.logging.Log;
import oracle.upgrade.autoupgrade.rest.pojos.Task;
import oracle.upgrade.commons.lang.BasicLanguage;

/**
 * Utilities related to the REST API resource.
 */
public class Util
{
  private Util()
  {

  }

  /**
   * Write response to the client,
   * 
   * @param response
   *          response instance
   * @param json
   *          json to write
   * @param log
   *          logger instance
   */
  public static void writeJson2Response(HttpServletResponse response, JsonObject json, Log log)
  {
    // Sets the content type itself, so callers that also set it are only repeating it.
    response.setContentType("application/json");
    Map<String, Boolean> config = new HashMap<String, Boolean>();
    config.put(JsonGenerator.PRETTY_PRINTING, true);
    JsonWriterFactory writerFactory = Json.createWriterFactory(config);
    // The JSON is rendered fully into a string first, so a serialization problem never leaves a
    // half-written body.
    try (StringWriter sw = new StringWriter();
        JsonWriter jsonWriter = writerFactory.createWriter(sw))
    {
      jsonWriter.writeObject(json);
      response.getWriter().println(sw.toString());
    }
    catch (IOException e)
    {
      // Write failures are only logged; the caller gets no exception and the client may see an
      // empty body.
      log.info(Util.getMessage(Util.class, e.getMessage()));
    }
  }

  /**
   * Returns the json string in string form
   * 
   * @param json
   *          json
   * @param key
   *          key to retrieve value
   * @return string
   */
  public static String getString(JsonObject json, String key)
  {
    // Returns null for an absent key; a present key holding a non-string value still makes
    // getString throw ClassCastException.
    if (json.get(key) == null)
    {
      return null;
    }
    return json.getString(key);
  }

  /**
   * Returns the json string in boolean form
   * 
   * @param json
   *          json
   * @param key
   *          key to retrieve the value
   * @return boolean
   */
  public static Boolean getBoolean(JsonObject json, String key)
  {
    // Same null-for-absent rule as getString; a non-boolean value throws ClassCastException.
    if (json.get(key) == null)
    {
      return null;
    }
    return json.getBoolean(key);
  }

  /**
   * validate the task id and returns the task associated with it.
   * 
   * @param request
   *          request reference
   * @param response
   *          response reference
   * @param log
   *          logger instance
   * @param type
   *          type report or config
   * @return task object associated with the ID.
   * @throws IOException
   */
  public static Task validateTaskID(HttpServletRequest request, HttpServletResponse response, Log log, String type) throws IOException
  {
    // On failure the status and an error body are already written, and null is returned so the
    // caller must stop without writing again.
    String taskID = request.getParameter("taskid");
    if (taskID == null)
    {
      response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
      generateErrorReturnJson("", "Bad Request", BasicLanguage.getInstance().txt("TASKID_REQUIRED"), null, response, type,
          log);
      return null;
    }
    Task task = null;
    @SuppressWarnings("unchecked")
    Map<String, Task> tasks = ((Map<String, Task>) request.getSession().getServletContext().getAttribute("autoupgrade_tasks"));
    if (tasks != null)
    {
      task = tasks.get(taskID);
    }
    if (task == null)
    {
      // A well-formed but unknown id gets 404 while the body's status still reads "Bad Request".
      response.setStatus(HttpServletResponse.SC_NOT_FOUND);
      generateErrorReturnJson(taskID, "Bad Request", BasicLanguage.getInstance().txt("INVALID_TASKID"), null, response, type,
          log);
      return null;
    }
    return task;
  }

  /**
   * Returns the returned value as a json object, associated with the taskID.
   * 
   * @param taskID
   *          id of task.
   * @param status
   *          status of the task.
   * @param message
   *          message for returning
   * @param report
   *          report or config to return
   * @param response
   *          reference to response.
   * @param type
   *          type of maybe report or config
   * @param log
   *          logger instance
   */
  public static void generateReturnJson(String taskID, String status, String message, Object report,
      HttpServletResponse response, String type, Log log)
  {
    response.setContentType("application/json");
    JsonObjectBuilder builder = Json.createObjectBuilder();
    builder.add("taskid", taskID);
    builder.add("status", status);
    builder.add("message", message);
    if (report != null)
    {
      // Any report that is not a JsonObject must be a String, or the cast throws
      // ClassCastException.
      if (report instanceof JsonObject)
      {
        builder.add(type, ((JsonObject) report));
      }
      else
      {
        builder.add(type, ((String) report));
      }
    }
    else
    {
      // The type key is always present, as JSON null when there is no report.
      builder.add(type, JsonObject.NULL);
    }
    writeJson2Response(response, builder.build(), log);
  }

  /**
   * Returns error returned value as a json object, associated with the taskID.
   * 
   * @param taskID
   *          id of task.
   * @param status
   *          status of the task.
   * @param message
   *          message for returning
   * @param report
   *          unused
   * @param response
   *          reference to response.
   * @param type
   *          type of maybe report or config
   * @param log
   *          logger instance
   */
  public static void generateErrorReturnJson(String taskID, String status, String message, Object report,
      HttpServletResponse response, String type, Log log)
  {
    response.setContentType("application/json");
    JsonObjectBuilder builder = Json.createObjectBuilder();
    builder.add("taskid", taskID);
    builder.add("status", status);
    builder.add("message", message);
    // Error bodies keep the same keys as TaskStatus JSON, with empty "link" and "config", so
    // clients can parse both shapes alike.
    builder.add("link", "");
    builder.add("config", "");
    writeJson2Response(response, builder.build(), log);
  }

  /**
   * Read content of a file with a given location, returns the content as string
   * 
   * @param loc
   *          file location
   * @param log
   *          logger instance
   * @return file content as string
   */
  public static String readFile(String loc, Log log)
  {
    // Line endings are normalised to the platform separator, and a trailing one is always added
    // after the last line.
    StringBuffer output = new StringBuffer();
    try (BufferedReader reader = new BufferedReader(new FileReader(loc)))
    {
      String line = reader.readLine();
      while (line != null)
      {
        output.append(line + System.lineSeparator());
        line = reader.readLine();
      }
    }
    catch (Exception e)
    {
      // Any read failure is logged and yields whatever was read so far, possibly an empty string,
      // never an exception.
      log.info(Util.getMessage(Util.class, e.getMessage()));
    }
    return output.toString();
  }

  /**
   * Return contents of a file to the client
   * 
   * @param response
   *          response
   * @param loc
   *          file location
   * @param log
   *          logger instance
   * @throws IOException
   */
  public static void generateTxtReturn(HttpServletResponse response, String loc, Log log) throws IOException
  {
    response.setContentType("text/plain");
    response.getWriter().write(readFile(loc, log));
  }

  /**
   * Returns the message associated with the class
   * 
   * @param myClass
   *          class instance
   * @param message
   *          message to modify with class name.
   * @return modified message.
   */
  public static String getMessage(Class myClass, String message)
  {
    // Example: Util.class with "x" gives "oracle.upgrade.autoupgrade.rest.Util : x".
    return myClass.getName() + " : " + message;
  }
}
