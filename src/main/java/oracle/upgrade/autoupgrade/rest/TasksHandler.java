package oracle.upgrade.autoupgrade.rest;

import java.io.IOException;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.dbtools.plugin.api.logging.Log;
import oracle.upgrade.autoupgrade.rest.pojos.Task;

/**
 * Return the short configuration of all the tasks currently known.
 * 
 */
public class TasksHandler implements GetHandler
{
  private final Log log;

  /**
   * Constructor sets up logging.
   * 
   * @param log
   *          logger instance.
   */
  public TasksHandler(Log log)
  {
    this.log = log;
  }

  /**
   * This method takes care of every GET request made to the tasks resource.
   * 
   * @param request
   *          request made
   * @param response
   *          response
   * @throws ServletException
   * @throws IOException
   */
  @Override
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    // The task map is shared through the servlet context under "autoupgrade_tasks", so every
    // session sees the same tasks; a missing attribute means no task has been created yet.
    @SuppressWarnings("unchecked")
    Map<String, Task> tasks = ((Map<String, Task>) request.getSession().getServletContext().getAttribute("autoupgrade_tasks"));

    JsonObjectBuilder builder = Json.createObjectBuilder();
    JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();

    // With no map the response still carries an empty "tasks" array, so clients always find both
    // keys.
    if (tasks == null)
    {
      builder.add("total_tasks", 0);
    }
    else
    {
      // Iterated under the map's own lock, which the synchronized map's put also takes.
      synchronized (tasks)
      {
        builder.add("total_tasks", tasks.size());
        for (Map.Entry<String, Task> entry : tasks.entrySet())
        {
          // Each entry's link is built from this request's URL, so it points back at whatever host
          // and path the client used.
          arrayBuilder.add(entry.getValue().getShortJSON(request));
        }
      }
    }
    builder.add("tasks", arrayBuilder.build());
    response.setContentType("application/json");
    Util.writeJson2Response(response, builder.build(), log);
  }
}
