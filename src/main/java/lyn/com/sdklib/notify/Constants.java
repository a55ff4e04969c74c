/*
 * Shared string keys: the actions and extras of the reminder broadcast, and the keys under which
 * AutoRemind stores its settings.
 */
package lyn.com.sdklib.notify;

public class Constants {

    /**
     * Not final and empty by default. NotifyReceive uses it as the class name of the activity the
     * notification opens, so it must be assigned before a reminder is shown.
     */
    public static String MAIN_ACTIVITY_PACKAGENAME = "";

    public static final String NOTIFICATION_MESSAGE = "lyn.com.sdklib_NOTIFICATION_MESSAGE";
    public static final String REMIND_TIME = "REMIND_TIME";
    public static final String REMIND_STATE = "REMIND_STATE";
    public static final String REMIND_TITLE = "REMIND_TITLE";
    public static final String REMIND_CONTENT = "REMIND_CONTENT";
    public static final String NOTIFICATION_TITLE = "lyn.com.sdklib_NOTIFICATION_TITLE";
    public static final String ACTION_SHOW_NOTIFICATION = "lyn.com.sdklib.notify.action.remind";
    public static final String ACTION_SHOW_RESTART_SERVICE = "lyn.com.sdklib.notify.action.restart.service";

}
