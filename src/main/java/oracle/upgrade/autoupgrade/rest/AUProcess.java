/*
 * Writes a task's configuration to its own working directory and launches the AutoUpgrade jar as a
 * child process that reads that file. The steps run in a fixed order: create the per-task
 * directory, recreate config.cfg, write the task's config string into it, and then start the JVM.
 * The child's combined output goes to console.out in the same directory. The caller gets the
 * running Process and does not wait for it.
 */
package oracle.upgrade.autoupgrade.rest;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oracle.upgrade.autoupgrade.rest.pojos.Env;
import oracle.upgrade.autoupgrade.rest.pojos.Task;
import oracle.upgrade.commons.helpers.BasicUtilities;
import oracle.upgrade.commons.lang.BasicLanguage;

/**
 * This class generate child process to run autoupgrade job.
 */
public class AUProcess {
    /**
     * True when the lower-cased os.name contains "windows", so "Windows Server" matches.
     */
    public static final boolean IS_WINDOWS = System.getProperty("os.name")
            .toLowerCase().contains("windows");
    public static final String WINDOWS_CMD_PTH = BasicUtilities
            .getWindowsCmd();
    /**
     * Argument that follows WINDOWS_CMD_PTH when a command is run through the Windows shell.
     */
    public static final String WINDOWS_CMD_PAR = "/C";

    /**
     * Create a child process to run autoupgrade job.
     * 
     * @param mode deployment mode
     * @param restore_on_fail call restore_on_fail function
     * @param task autoupgrade task
     * @return process
     * @throws IOException send IOException if file operation fail.
     */
    public Process start(String mode, boolean restore_on_fail, Task task)
            throws IOException {
        Env env = task.getEnv();
        String taskID = task.getTaskID();
        // Each task gets a subdirectory named after its ID, e.g. working dir "/w" and ID "t1" give
        // "/w/t1".
        File workingDir = new File(
                String.join(Constants.SEPARATOR, env.getWorkingDir(), taskID));
        if (!workingDir.exists()) {
            // mkdir creates only the last path level, so a missing parent makes it return false
            // and the request fails with an IOException.
            boolean successful = workingDir.mkdir();
            if (!successful) {
                throw new IOException(
                        BasicLanguage.getInstance()
                                .txt("CANNOT_USE_WORKING_DIR") + " "
                                + env.getWorkingDir());
            }
        }

        File configFile = new File(
                workingDir + Constants.SEPARATOR + "config.cfg");
        // createNewFile returns false when the file already exists, so an old config.cfg from an
        // earlier run with the same ID is deleted first.
        if (configFile.exists()) {
            configFile.delete();
        }
        boolean successful = configFile.createNewFile();
        if (!successful) {
            throw new IOException(
                    BasicLanguage.getInstance().txt("CANNOT_CREATE_CONFIG")
                            + " " + env.getWorkingDir());
        }

        String config = task.getConfig().getConfigString();

        // The try-with-resources closes the writer, so the config is fully flushed to disk before
        // the child process is started and reads it.
        try (BufferedWriter writer = new BufferedWriter(
                new FileWriter(configFile))) {
            writer.write(config);
        }

        // Each argument is passed as a separate list element, so paths containing spaces need no
        // quoting, e.g. "<jvm> -jar <jar> -config /w/t1/config.cfg -noconsole -mode <mode>".
        List<String> cmd = new ArrayList<String>();
        cmd.add(env.getJvmLocation());
        cmd.add("-jar");
        cmd.add(env.getAutoUpgradeJar());
        cmd.add("-config");
        cmd.add(configFile.getAbsolutePath());
        cmd.add("-noconsole");
        cmd.add("-mode");
        cmd.add(mode);
        if (restore_on_fail) {
            cmd.add("-restore_on_fail");
        }
        File consoleFile = new File(
                workingDir + Constants.SEPARATOR + "console.out");

        ProcessBuilder processBuilder = new ProcessBuilder();
        // stderr is merged into stdout, and Redirect.to truncates console.out, so each start
        // replaces the previous run's console output.
        processBuilder.redirectErrorStream(true);
        processBuilder.redirectOutput(ProcessBuilder.Redirect.to(consoleFile));
        processBuilder.command(cmd);
        return processBuilder.start();
    }
}
