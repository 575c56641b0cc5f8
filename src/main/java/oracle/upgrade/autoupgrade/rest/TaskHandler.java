/*
 * Handles creating and reading AutoUpgrade tasks. POST builds a Task from the request, checks its
 * configuration and deploy mode, launches AUProcess, records the task in a map stored on the
 * servlet context, and answers 201 with a Location header. GET looks up an existing task and
 * returns its config with the same kind of URL. setLocation stores the task URL in the taskURL
 * field, and generateTaskReturn reads it, so responses written before setLocation runs carry a
 * null URL.
 */
package oracle.upgrade.autoupgrade.rest;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.json.JsonObject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.dbtools.plugin.api.logging.Log;
import oracle.upgrade.autoupgrade.rest.pojos.Config;
import oracle.upgrade.autoupgrade.rest.pojos.Env;
import oracle.upgrade.autoupgrade.rest.pojos.Task;
import oracle.upgrade.autoupgrade.rest.pojos.TaskStatus;
import oracle.upgrade.commons.lang.BasicLanguage;

public class TaskHandler implements GetHandler, PostHandler {
	private final Log log;
	private final Env env;
	/**
	 * Set by setLocation and read by generateTaskReturn. It is per instance, which works because
	 * the servlet builds a new handler for each request.
	 */
	private String taskURL;

	public TaskHandler(Log log, Env env) {
		this.log = log;
		this.env = env;
	}

    @Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		Task task = new Task(request, log, env);

		String taskID = task.getTaskID();
		// An invalid config produces HTTP 400 with the task's config error message, and no process
		// is started.
		if (!task.isValid()) {
            generateTaskReturn(response, Constants.BAD_REQUEST, taskID, task.getConfigError(), null);
			return;
		}
		String mode = task.getMode();
		// A null mode becomes empty. The mode is trimmed and upper-cased with the ENGLISH locale
		// so the result does not depend on the server locale, e.g. " abc " becomes "ABC".
		mode = mode == null ? Constants.EMPTYSTR : mode.trim();
		mode = mode.toUpperCase(Locale.ENGLISH);
		if (!Config.deploy_modes.contains(mode)) {
            generateTaskReturn(response, Constants.BAD_REQUEST, taskID,
			        BasicLanguage.getInstance().txt("INVALID_MODE"), null);
			return;
		}
		boolean restore_on_fail = false;
		String restore_str = task.getRestore_On_Fail();
		// Only "true", in any case, enables restore on fail. Null or any other text leaves it
		// false.
		if ((restore_str != null) && (restore_str.equalsIgnoreCase("true")))
			restore_on_fail = true;
		try {
			new AUProcess().start(mode, restore_on_fail, task);
		} catch (Exception e) {
            generateTaskReturn(response, Constants.FAILED, taskID, e.getMessage(), null);
			return;
		}
        // Locking on the servlet context stops two concurrent POSTs from each creating a new map
        // and one overwriting the other's entries. The LinkedHashMap keeps tasks in submission
        // order.
        synchronized (request.getSession().getServletContext()) {
            Map<String, Task> tasks = (Map) request.getSession().getServletContext().getAttribute(Constants.AU_TASKS);
            if (tasks == null) {
                tasks = Collections.synchronizedMap(new LinkedHashMap<String, Task>());
            }
            // A repeated task ID replaces the earlier entry in the map.
            tasks.put(taskID, task);

            request.getSession().getServletContext().setAttribute(Constants.AU_TASKS, tasks);
        }

		setLocation(request, response, taskID);
		// The 201 status is set before the body is written.
		response.setStatus(HttpServletResponse.SC_CREATED);
        generateTaskReturn(response, Constants.SUBMITTED, taskID, Constants.EMPTYSTR, task.getConfig().getConfig());
	}

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {

        Task task = Util.validateTaskID(request, response, log, Constants.CONFIG);
        if (task == null) {
            return;
        }
        // setLocation runs before the body is written so the response JSON includes the task URL.
        setLocation(request, response, task.getTaskID());
        response.setStatus(HttpServletResponse.SC_OK);
        generateTaskReturn(response, Constants.SUBMITTED, task.getTaskID(), Constants.EMPTYSTR, task.getConfig().getConfig());
    }

    /**
     * Generate HTTP response with json document.
     *
     * @param response HTTP response
     * @param status   status define in protocol.
     * @param taskID   taskID
     * @param message  message to better understand the status.
     * @param config   a json document configuration used for autoupgrade.
     */
    private void generateTaskReturn(HttpServletResponse response, String status, String taskID, String message, JsonObject config) {
        TaskStatus taskStatus = new TaskStatus();
        taskStatus.setStatus(status).setTaskID(taskID).setMessage(message).setURL(taskURL);
        // Only BAD_REQUEST maps to HTTP 400. Other statuses keep whatever status was already set
        // on the response.
        if (status.equals(Constants.BAD_REQUEST)) {
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        }
        Util.writeJson2Response(response, taskStatus.getJSON(config), log);
    }

	private void setLocation(HttpServletRequest request, HttpServletResponse response, String taskID) {
		String scheme = request.getScheme();
		String serverName = request.getServerName();
		int port = request.getServerPort();
		String uri = request.getRequestURI();
		// Removes every character of the request URI that is outside a fixed set of letters,
		// digits and a few punctuation marks before the URI is placed in the header.
		uri = uri.replaceAll("[^\\\\ _a-zA-Z0-9-./]", Constants.EMPTYSTR);
		int index = uri.lastIndexOf("/task");
		uri = uri.substring(0, index);
		taskURL = scheme + "://" + serverName + ":" + port + uri + "/task?taskid=" + taskID;
		response.setHeader("Location", taskURL);
	}

}
