package com.solbebex.service;

import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.solbebex.ui.BatterySaveActivity;
import com.solbebex.utils.Values;

/**
 * Force-stops the apps whose details pages BatterySaveActivity opened. While
 * Values.startAccessibility is set, each details window of Settings gets its forceStopText button
 * clicked, the confirmation dialog its okText button; then the service goes back to the next page,
 * counts the app and tells the listener. After the last checked app it broadcasts "EXIT".
 */
public class AccessibilityService extends android.accessibilityservice.AccessibilityService {
    /**
     * Set by BatterySaveActivity from the "country" array: language, force-stop text, OK text.
     */
    public static String[] arrText;
    public static String forceStopText;
    public static String okText;
    public static int countAppForceStop = 0;
    /**
     * The overlay showing the progress; FloatingViewAccessibilityService sets itself here.
     */
    public static SavingAppCompleted savingAppCompleted;

    public interface SavingAppCompleted {
        void completed(int stoppedCount);

        void start(int posi);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (!Values.startAccessibility
                || event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                || !"com.android.settings".equals(String.valueOf(event.getPackageName()))) {
            return;
        }
        AccessibilityNodeInfo source = event.getSource();
        if (source == null) {
            return;
        }
        if (String.valueOf(event.getClassName()).endsWith("AlertDialog")) {
            // The confirmation dialog: OK stops the app, back leaves its details page.
            if (click(source, okText)) {
                performGlobalAction(GLOBAL_ACTION_BACK);
                countAppForceStop++;
                // The listener shows the icon of the next app, so the last one is told by "EXIT".
                if (countAppForceStop < BatterySaveActivity.appProcessInfosChoiced.size()) {
                    if (savingAppCompleted != null) {
                        savingAppCompleted.completed(countAppForceStop);
                    }
                } else {
                    countAppForceStop = 0;
                    sendBroadcast(new Intent("EXIT"));
                }
            }
        } else if (click(source, forceStopText) && savingAppCompleted != null) {
            savingAppCompleted.start(countAppForceStop);
        }
    }

    /**
     * Clicks the enabled, clickable nodes under node whose text equals text, ignoring case; a
     * disabled force-stop button (app already stopped) is not clicked.
     */
    private boolean click(AccessibilityNodeInfo node, String text) {
        if (node == null || text == null) {
            return false;
        }
        boolean clicked = false;
        CharSequence nodeText = node.getText();
        if (nodeText != null && text.equalsIgnoreCase(nodeText.toString())
                && node.isEnabled() && node.isClickable()) {
            node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            clicked = true;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            clicked |= click(node.getChild(i), text);
        }
        return clicked;
    }

    @Override
    public void onInterrupt() {
    }
}
