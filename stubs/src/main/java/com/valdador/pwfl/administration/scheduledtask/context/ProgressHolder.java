// Stand-in for the workflow platform's API: handed to a scheduled task; the plug-in calls nothing on it.
package com.valdador.pwfl.administration.scheduledtask.context;

public class ProgressHolder {
}
