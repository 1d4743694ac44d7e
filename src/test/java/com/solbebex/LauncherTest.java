package com.solbebex;

import android.widget.LinearLayout;

import com.solbebex.cleaner.R;
import com.solbebex.ui.ToolBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherStartsAndShowsItsEntries() {
        ToolBoxActivity hub = Robolectric.buildActivity(ToolBoxActivity.class).setup().get();
        assertEquals(13, ((LinearLayout) hub.findViewById(R.id.tools)).getChildCount());
        assertNotNull(Hub.find(hub.getWindow().getDecorView(), "Photo recovery"));
        assertNotNull(Hub.find(hub.getWindow().getDecorView(), "Settings"));
    }
}
