/*
 * Reports a task's AutoUpgrade status by parsing status.json from the task's log directory and
 * returning it under the autoupgrade_status key. The task ID is validated first. A missing file or
 * bad JSON produces a failed response that carries the exception message, not a thrown error.
 */
package oracle.upgrade.autoupgrade.rest;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.dbtools.plugin.api.logging.Log;
import oracle.upgrade.autoupgrade.rest.pojos.Task;

public class StatusHandler implements GetHandler {
    private final Log log;

    public StatusHandler(Log log) {
        this.log = log;
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        Task task = Util.validateTaskID(request, response, log, Constants.AUSTATUS);
        if (task == null) {
            return;
        }
        // For example, "/u01/log" gives "/u01/log/cfgtoollogs/upgrade/auto/status/status.json".
        String loc = task.getConfig().getAutoupg_log_dir() + Constants.STATUSFILE;

        try (BufferedReader reader = new BufferedReader(new FileReader(loc));
                JsonReader jsonReader = Json.createReader(reader)) {
            JsonObject status = jsonReader.readObject();
            Util.generateReturnJson(task.getTaskID(), Constants.SUCCESSFUL, Constants.EMPTYSTR, status, response, Constants.AUSTATUS, this.log);
        } catch (Exception e) {
            Util.generateReturnJson(task.getTaskID(), Constants.FAILED, e.getMessage(), null, response, Constants.AUSTATUS, this.log);
        }
    }

}
