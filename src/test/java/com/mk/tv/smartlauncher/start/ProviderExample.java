/*
 * Writes the device row through TableAdapter in the stages the device goes through: before
 * activation, after activation, at login, then token and huanid. A single TableData object gathers
 * fields across stages, so each update call passes all values set so far. It then reads every
 * field back through TableDataAccess and asks the provider for its row count.
 */
package com.mk.tv.smartlauncher.start;

import android.app.Application;

import com.apps.authota.provider.Table;
import com.apps.authota.provider.TableAdapter;
import com.apps.authota.provider.TableData;
import com.apps.authota.provider.TableDataAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Another app's use of the device table provider (content://com.apps.authota.provider/item):
 * it writes the device row with TableAdapter, reads every field back with TableDataAccess and
 * asks for the row count. Run: mvn -q test -Dtest=ProviderExample
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderExample {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        TableAdapter adapter = new TableAdapter(app);
        TableData data = new TableData();
        data.setProjectid("P1001");
        data.setDevicemode("MK-NA-51M-0001A");
        data.setSystemVersion("V1.0.3");
        // Only project id, device mode and system version are set at this point; the printed value
        // is whatever insertTableDataBeforeActive returns.
        System.out.println("before activation, inserted row " + adapter.insertTableDataBeforeActive(data));

        data.setMac("00:11:22:33:44:55");
        data.setActiveFlag("1");
        data.setDeviceid("device-7");
        data.setDnum("DN0001");
        data.setActivekey("key-1");
        data.setDidtoken("did-1");
        System.out.println("after activation, updated: " + adapter.updateTableDataAfterActive(data));
        // The active key and did token are changed before loginStore, so reading them back shows
        // whether the login stage overwrote the values written after activation.
        data.setActivekey("key-2");
        data.setDidtoken("did-2");
        System.out.println("login store, updated: " + adapter.loginStore(data));
        data.SetToken("token-1");
        data.setHuanid("huan-1");
        System.out.println("token and huanid, updated: " + adapter.updateTableData2(data));

        TableDataAccess access = new TableDataAccess(app);
        // Each getter reads the provider separately; the printed values show what the last update
        // left in the row.
        System.out.println("row 1: deviceid=" + access.getDeviceid() + " dnum=" + access.getDnum()
                + " devicemode=" + access.getDeviemode() + " projectid=" + access.getProjectid()
                + " activekey=" + access.getActivekey() + " didtoken=" + access.getDidtoken()
                + " token=" + access.getToken() + " huanid=" + access.getHuanid()
                + " TerminalactivatedTag=" + access.getTerminalactivatedTag() + " systemVersion=" + access.getSystemVersion()
                + " mac=" + access.getMacAddress() + " activeFlag=" + access.getActiveFlag()
                + " pidforactive=" + access.getPidForActive());
        // Calls the provider's count method through ContentResolver.call and reads the count from
        // the returned Bundle under KEY_ITEM_COUNT.
        System.out.println("METHOD_GET_ITEM_COUNT: " + app.getContentResolver()
                .call(Table.CONTENT_URI, Table.METHOD_GET_COUNT, null, null).getInt(Table.KEY_ITEM_COUNT));
    }
}
