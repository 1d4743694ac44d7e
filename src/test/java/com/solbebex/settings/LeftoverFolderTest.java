package com.solbebex.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.solbebex.Hub;
import com.solbebex.cleaner.R;
import com.solbebex.ui.CleanFolderAppRemoved;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LeftoverFolderTest {

    private static void write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    private Intent removed(String pkg) throws Exception {
        return Hub.broadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
    }

    @Test
    public void removingAnAppWithAFolderOffersItsSizeAndYesDeletesIt() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp");
        write(new File(folder, "Media/a.jpg"), 2048);
        write(new File(folder, "b.db"), 1024);

        Intent intent = removed("com.whatsapp");
        assertEquals(CleanFolderAppRemoved.class.getName(), intent.getComponent().getClassName());
        CleanFolderAppRemoved screen = Hub.launch(intent, CleanFolderAppRemoved.class);
        assertEquals("WhatsApp", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        assertEquals("3 KB", ((TextView) screen.findViewById(R.id.size)).getText().toString());

        screen.findViewById(R.id.yes).performClick();
        assertFalse(folder.exists());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noKeepsTheFolderAndNothingIsOfferedForAnUpdateAMissingFolderOrAnUnknownPackage() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "viber");
        write(new File(folder, "x"), 10);
        write(new File(Environment.getExternalStorageDirectory(), "com.other/x"), 10);
        CleanFolderAppRemoved screen = Hub.launch(removed("com.viber.voip"), CleanFolderAppRemoved.class);
        screen.findViewById(R.id.no).performClick();
        assertTrue(folder.exists());

        assertNull(Hub.broadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.viber.voip"))
                .putExtra(Intent.EXTRA_REPLACING, true)));
        assertNull(removed("com.whatsapp"));
        assertNull(removed("com.other"));
    }
}
