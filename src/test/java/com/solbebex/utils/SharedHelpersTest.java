package com.solbebex.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.solbebex.Hub;
import com.solbebex.model.Apps;
import com.solbebex.model.StatisticApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {

    /** GETs url with a=1 and b=two, then again with the same client, and returns what the listener
     *  got the second time ("ok:body" or "error"). */
    private static String get(String url) throws InterruptedException {
        final String[] answer = new String[1];
        VolleyClientUtils client = new VolleyClientUtils(url);
        client.addParam("a", "1");
        client.addParam("b", "two");
        client.setOnRequestListener(new VolleyClientUtils.OnRequestStringListener() {
            public void onSuccess(String response) { answer[0] = "ok:" + response; }
            public void onError(VolleyError error) { answer[0] = "error"; }
        });
        for (int send = 0; send < 2; send++) {
            answer[0] = null;
            client.getString(Request.Method.GET);
            for (int i = 0; i < 200 && answer[0] == null; i++) {
                Hub.idle();
                Thread.sleep(50);
            }
        }
        return answer[0];
    }

    @Test
    public void getReachesTheServerWithItsParamsAndReportsTheBody() throws Exception {
        final String[] query = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/stat", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            assertEquals("ok:hello", get("http://127.0.0.1:" + server.getAddress().getPort() + "/stat"));
        } finally {
            server.stop(0);
        }
        List<String> sent = Arrays.asList(query[0].split("&"));
        assertTrue(query[0], sent.contains("a=1") && sent.contains("b=two"));
    }

    @Test
    public void getToAClosedPortEndsInOnError() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertEquals("error", get("http://127.0.0.1:" + port + "/stat"));
    }

    @Test
    public void statisticAppsRoundTripThroughConvertUtils() {
        StatisticApp first = app("u1", "com.a", 3, "s1");
        StatisticApp second = app("u2", "com.b", 7, "s2");
        String json = ConvertUtils.convertListStatisticAppToString(Arrays.asList(first, second));
        List<StatisticApp> back = new ConvertUtils().convertStringToStatisticApp(json);
        assertEquals(2, back.size());
        for (int i = 0; i < 2; i++) {
            StatisticApp in = i == 0 ? first : second, out = back.get(i);
            assertEquals(Arrays.asList(in.getIdUser(), in.getPackageName(), in.getPhone(), in.getEmail(),
                    in.getSession(), in.getScore(), in.getIdStatistic()),
                    Arrays.asList(out.getIdUser(), out.getPackageName(), out.getPhone(), out.getEmail(),
                    out.getSession(), out.getScore(), out.getIdStatistic()));
        }
    }

    @Test
    public void appsThatAskToStartAtBootAreListed() {
        Context context = RuntimeEnvironment.getApplication();
        for (String[] app : new String[][]{{"org.boot", "android.permission.RECEIVE_BOOT_COMPLETED"}, {"org.plain", "android.permission.VIBRATE"}}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app[0];
            info.requestedPermissions = new String[]{app[1]};
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        List<String> listed = new ArrayList<>();
        for (Apps app : ApplicationUtils.getAppHasBootComplete(context)) listed.add(app.getAppPackageName());
        assertTrue(listed.toString(), listed.contains("org.boot") && !listed.contains("org.plain"));
    }

    /** Phone rows of the contacts store in an SQLite table, queried with the caller's selection. */
    public static class Phones extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE phones (display_name TEXT, data1 TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            return db.query("phones", columns, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("phones", null, values);
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void aStoredNumberGivesItsContactName() {
        Phones phones = Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
        ContentValues row = new ContentValues();
        row.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Ann");
        row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "5550001");
        phones.insert(null, row);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Ann", ManagerContacts.getNameFromnumber(context, "5550001"));
        assertEquals("5550002", ManagerContacts.getNameFromnumber(context, "5550002"));
    }

    private static StatisticApp app(String user, String pkg, int score, String session) {
        StatisticApp app = new StatisticApp();
        app.setIdUser(user);
        app.setPackageName(pkg);
        app.setPhone("555" + score);
        app.setEmail(user + "@x.org");
        app.setScore(score);
        app.setIdStatistic(score * 10);
        app.setSession(session);
        return app;
    }
}
