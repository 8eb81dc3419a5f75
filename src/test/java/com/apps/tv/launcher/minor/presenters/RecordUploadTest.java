/*
 * Checks how user actions and error reports travel from local storage to the cloud server that
 * TestSupport runs, and how a token refresh sends a launch ping. Each check starts by counting
 * what the server already holds for an event name, because one server serves the whole JVM and
 * keeps earlier uploads. New records are then written through the record managers while the test
 * holds a write transaction on the same database. The test waits for one upload to arrive, checks
 * the batch size and contents, and checks the rows left behind.
 */
package com.apps.tv.launcher.minor.presenters;

import static com.mk.tv.smartlauncher.TestSupport.cloudGet;
import static com.mk.tv.smartlauncher.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.apps.tv.launcher.minor.bean.ActionBean;
import com.apps.tv.launcher.minor.bean.ErrorBean;
import com.apps.tv.launcher.minor.db.ErrorActionDbHelper;
import com.apps.tv.launcher.minor.db.FileOpearHelper;
import com.apps.tv.launcher.minor.db.UserActionDbHelper;
import com.mk.tv.smartlauncher.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class RecordUploadTest {

    /**
     * Runs before each test so the token, record and other managers are rebuilt empty, as in a new
     * process, and the two record managers are bound to the application before use.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        UserActionRecordManager.getInstance().init(RuntimeEnvironment.getApplication());
        ErrorRecordManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * Fetches everything the server stored under one event name and parses it as a JSON array, so
     * size() counts the uploads received so far.
     */
    private static JSONArray stored(String name) {
        return JSON.parseArray(cloudGet("/AndroidEvent/" + name));
    }

    @Test
    public void registrationPingsLaunchAndRecordsUploadInBatchesThatCode1000Clears() throws Exception {
        // Baselines taken before any action, so later waits compare against counts plus one rather
        // than absolute values.
        int launches = stored("SecondLauncherAppLaunch").size();
        int tracks = stored("SecondLauncherTrack").size();
        AtomicBoolean registered = new AtomicBoolean();
        // Only onSuccess sets the flag, so a failed refresh leaves the wait below to time out
        // after 20 s.
        TokenManager.getInstance().refreshToken(new TokenManager.OnRequestTokenCallback() {
            @Override
            public void onSuccess(String token) {
                registered.set(true);
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        // The index of the new ping equals the old count, so it is read with launches as its
        // position.
        waitUntil("the launch ping arrives", () -> registered.get() && stored("SecondLauncherAppLaunch").size() == launches + 1);
        JSONObject launch = stored("SecondLauncherAppLaunch").getJSONObject(launches);
        assertEquals("MK-NA-51M-0001A", launch.getString("clientType"));
        assertEquals("51M", launch.getString("modelType"));

        for (int i = 1; i <= 9; i++) {
            UserActionRecordManager.getInstance().insert(click("video-" + i));
        }
        assertEquals(9, UserActionRecordManager.getInstance().size());
        // Nine stored actions must not have caused an upload; the batch is expected only at the
        // tenth.
        assertEquals(tracks, stored("SecondLauncherTrack").size());

        // The manager's private helper is read by reflection so the test can open a transaction on
        // the database the manager writes to.
        UserActionDbHelper actionDb = ReflectionHelpers.getField(UserActionRecordManager.getInstance(), "mDbHelper");
        SQLiteDatabase actions = actionDb.getWritableDatabase();
        actions.beginTransaction();
        // The tenth insert through the manager is the one expected to start the upload; video-11
        // goes in through the helper directly, so the manager does not count it.
        UserActionRecordManager.getInstance().insert(click("video-10"));
        actionDb.insert(click("video-11"));
        waitUntil("the batch arrives", () -> stored("SecondLauncherTrack").size() == tracks + 1);
        // Committing only after the batch has arrived keeps video-11 out of it: the batch holds
        // video-1 to video-10, and clearing the sent rows leaves exactly video-11.
        actions.setTransactionSuccessful();
        actions.endTransaction();
        waitUntil("the sent rows are cleared", () -> UserActionRecordManager.getInstance().size() < 11);
        assertEquals(1, UserActionRecordManager.getInstance().size());
        JSONArray batch = stored("SecondLauncherTrack").getJSONObject(tracks).getJSONArray("actionList");
        assertEquals(10, batch.size());
        assertEquals("video-10", batch.getJSONObject(9).getString("entityId"));
        assertEquals("action_click", batch.getJSONObject(0).getString("action"));

        int errors = stored("SecondLauncherErrorReport").size();
        ErrorActionDbHelper errorHelper = ReflectionHelpers.getField(ErrorRecordManager.getInstance(), "mDbHelper");
        SQLiteDatabase errorDb = errorHelper.getWritableDatabase();
        errorDb.beginTransaction();
        // Four errors go through the manager and a fifth, without an error time, goes straight to
        // the helper; the batch must hold the four, and one row must remain.
        for (int i = 1; i <= 4; i++) {
            ErrorBean error = new ErrorBean();
            error.setCode("50" + i);
            error.insertErrorTime();
            ErrorRecordManager.getInstance().insert(error);
        }
        ErrorBean late = new ErrorBean();
        late.setCode("505");
        errorHelper.insert(late);
        waitUntil("the error batch arrives", () -> stored("SecondLauncherErrorReport").size() == errors + 1);
        errorDb.setTransactionSuccessful();
        errorDb.endTransaction();
        waitUntil("the sent error rows are cleared", () -> ErrorRecordManager.getInstance().size() < 5);
        assertEquals(1, ErrorRecordManager.getInstance().size());
        JSONArray errorBatch = stored("SecondLauncherErrorReport").getJSONObject(errors).getJSONArray("errorList");
        assertEquals(4, errorBatch.size());
        // The error time must have the shape digits-dashes-space-colons, for example four-digit
        // year, two-digit month and day, then hours, minutes and seconds.
        assertTrue(errorBatch.getJSONObject(0).getString("errorTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // Each appendRecord call adds one JSON line to the action_record file in the app's files
        // directory, so two calls give two lines with video-13 last.
        FileOpearHelper file = new FileOpearHelper();
        assertTrue(file.appendRecord(click("video-12")));
        assertTrue(file.appendRecord(click("video-13")));
        List<String> lines = Files.readAllLines(new File(RuntimeEnvironment.getApplication().getFilesDir(), "action_record").toPath());
        assertEquals(2, lines.size());
        assertEquals("video-13", JSON.parseObject(lines.get(1)).getString("entityId"));
    }

    /**
     * Builds a click action that carries the current action time and the given entity id.
     */
    private static ActionBean click(String entityId) {
        ActionBean bean = new ActionBean();
        bean.setAction("action_click");
        bean.insertActionTime();
        bean.setEntityId(entityId);
        return bean;
    }
}
