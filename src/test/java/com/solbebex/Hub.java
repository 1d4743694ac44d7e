package com.solbebex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbebex.service.CleanRamService;
import com.solbebex.ui.ToolBoxActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers shared by the tests: the launcher's entries, the bound RAM service, process memory. */
public final class Hub {

    private Hub() {
    }

    /** Starts the launcher, taps the entry showing {@code text} and returns the intent it starts. */
    public static Intent open(String text) {
        ToolBoxActivity hub = Robolectric.buildActivity(ToolBoxActivity.class).setup().get();
        View entry = find(hub.getWindow().getDecorView(), text);
        if (entry == null) throw new AssertionError("no entry " + text);
        entry.performClick();
        return shadowOf(hub).getNextStartedActivity();
    }

    /** Creates the activity an intent names, as the system would, and resumes it. */
    public static <T extends Activity> T launch(Intent intent, Class<T> cls) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first visible view under root whose text equals {@code text}. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Hands a package broadcast to the receivers the manifest declares for it, as the system does
     * (Robolectric does not deliver those with a data scheme), and returns the activity they start.
     */
    public static Intent broadcast(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (android.content.pm.ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((android.content.BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
        }
        return shadowOf(app).getNextStartedActivity();
    }

    /** Installs a package as the system lists it: its label, flags and apk path. */
    public static void install(String pkg, CharSequence label, int flags, String path) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = path;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Lets bindService reach a real CleanRamService, as the system would; as there, unbinding
     *  calls no onServiceDisconnected. */
    public static CleanRamService bindCleanRamService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        CleanRamService service = Robolectric.setupService(CleanRamService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CleanRamService.class), service.onBind(new Intent(app, CleanRamService.class)));
        return service;
    }

    /** Adds a running process of {@code pkg} using {@code kb} KB, as the system lists it. */
    public static void runProcess(String pkg, int pid, int kb) {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Activity.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg});
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        java.util.List<ActivityManager.RunningAppProcessInfo> list = new java.util.ArrayList<>(am.getRunningAppProcesses());
        list.add(info);
        shadowOf(am).setProcesses(list);
        MemoryShadow.PSS.put(pid, kb);
    }

    /** Answers getProcessMemoryInfo from the sizes given to runProcess (Robolectric has no answer of its own). */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        static final Map<Integer, Integer> PSS = new HashMap<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                Integer kb = PSS.get(pids[i]);
                infos[i].dalvikPss = kb == null ? 0 : kb;
            }
            return infos;
        }
    }
}
