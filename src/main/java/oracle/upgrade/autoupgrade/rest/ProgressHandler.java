/*
 * Reports a task's progress by reading progress.json from under its autoupg_log_dir and returning
 * it inside a JSON response with key autoupgrade_progress. It validates the task ID first. Any
 * failure while reading or parsing the file becomes a failed status whose message is the
 * exception's own message.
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

public class ProgressHandler implements GetHandler {
    private final Log log;

    public ProgressHandler(Log log) {
        this.log = log;
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        Task task = Util.validateTaskID(request, response, log, Constants.PROGRESS);
        if (task == null) {
            return;
        }
        // For example, "/u01/log" gives "/u01/log/cfgtoollogs/upgrade/auto/status/progress.json".
        String loc = task.getConfig().getAutoupg_log_dir() + Constants.PROGRESSFILE;

        // Both readers are closed when the block ends. readObject throws if the file does not hold
        // a single JSON object.
        try (BufferedReader reader = new BufferedReader(new FileReader(loc));
            JsonReader jsonReader = Json.createReader(reader)) {
            JsonObject progress = jsonReader.readObject();
            Util.generateReturnJson(task.getTaskID(), Constants.SUCCESSFUL, Constants.EMPTYSTR, progress, response, Constants.PROGRESS, this.log);
        } catch (Exception e) {
            Util.generateReturnJson(task.getTaskID(), Constants.FAILED, e.getMessage(), null, response, Constants.PROGRESS, this.log);
        }
    }

}
