package com.prisanex.rose;

import android.app.Application;

/**
 * The app's Application. Holds the state that the screens share.
 */
public class ApplicationClass extends Application {

    /** Set by Splash from the permission check and its result; Splash opens the main screen once true. */
    public static boolean permissionsGranted = false;

    /** Set when an image is opened in the viewer. */
    public static boolean viewerOpened = false;
}
