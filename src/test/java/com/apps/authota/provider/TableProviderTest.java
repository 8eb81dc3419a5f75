/*
 * Robolectric tests of the device table behind a content provider. TableAdapter writes the device
 * row and TableDataAccess reads each column back. Resolver insert, query, update, delete, getType
 * and call are then checked for collection URIs, id URIs and unknown URIs. The row count comes
 * from a provider call that returns it in a bundle.
 */
package com.apps.authota.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TableProviderTest {

    private ContentResolver mResolver;
    private TableAdapter mAdapter;

    @Before
    public void setUp() {
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
        mAdapter = new TableAdapter(RuntimeEnvironment.getApplication());
    }

    /**
     * Asks the provider for the row count through call with the count method, read from
     * KEY_ITEM_COUNT in the returned bundle.
     */
    private int count() {
        return mResolver.call(Table.CONTENT_URI, Table.METHOD_GET_COUNT, null, null).getInt(Table.KEY_ITEM_COUNT);
    }

    /**
     * A device record with every column set except the terminal activated tag.
     */
    private static TableData device() {
        TableData data = new TableData();
        data.setProjectid("P1001");
        data.setDevicemode("MK-NA-51M-0001A");
        data.setSystemVersion("V1.0.3");
        data.setMac("00:11:22:33:44:55");
        data.setActiveFlag("1");
        data.setDeviceid("device-7");
        data.setDnum("DN0001");
        data.setActivekey("key-1");
        data.setDidtoken("did-1");
        data.SetToken("token-1");
        data.setHuanid("huan-1");
        return data;
    }

    @Test
    public void adapterWritesTheDeviceRowAndDataAccessReadsEveryColumnOfRowOne() {
        TableData data = device();
        // The first insert returns 1. After four writes the count is still 1, so each later write
        // changes that same row.
        assertEquals(1, mAdapter.insertTableDataBeforeActive(data));
        assertTrue(mAdapter.updateTableDataAfterActive(data));
        assertTrue(mAdapter.updateTableData2(data));
        data.setActivekey("key-2");
        data.setDidtoken("did-2");
        // loginStore must overwrite the key and token, read back as key-2 and did-2.
        assertTrue(mAdapter.loginStore(data));
        assertEquals(1, count());

        TableDataAccess access = new TableDataAccess(RuntimeEnvironment.getApplication());
        assertEquals("device-7", access.getDeviceid());
        assertEquals("DN0001", access.getDnum());
        assertEquals("MK-NA-51M-0001A", access.getDeviemode());
        assertEquals("P1001", access.getProjectid());
        assertEquals("key-2", access.getActivekey());
        assertEquals("did-2", access.getDidtoken());
        assertEquals("token-1", access.getToken());
        assertEquals("huan-1", access.getHuanid());
        // The terminal activated tag was never set, so it reads null.
        assertNull(access.getTerminalactivatedTag());
        assertEquals("V1.0.3", access.getSystemVersion());
        assertEquals("00:11:22:33:44:55", access.getMacAddress());
        assertEquals("1", access.getActiveFlag());
        assertEquals("P1001", access.getPidForActive());

        // A full record for row 1 that changes only huanid; the update must reach the row that the
        // access object reads.
        assertTrue(mAdapter.updateTableData2(new TableData(1, "device-7", "DN0001", "MK-NA-51M-0001A", "P1001",
                "key-2", "did-2", "token-1", "huan-2", null, "V1.0.3", "00:11:22:33:44:55", "1", "P1001")));
        assertEquals("huan-2", access.getHuanid());
        // Clearing the user id empties the device number, which reads back as "" rather than null.
        assertTrue(mAdapter.clearUserIdFromDb());
        assertEquals("", access.getDnum());
    }

    @Test
    public void uriRulesCountAndErrors() {
        mAdapter.insertTableDataBeforeActive(device());
        ContentValues second = new ContentValues();
        second.put(Table.DNUM, "DN0002");
        // A raw resolver insert gets id 2 in its URI, after the adapter's row 1.
        Uri secondUri = mResolver.insert(Table.CONTENT_URI, second);
        assertEquals(2, ContentUris.parseId(secondUri));
        // The count is taken while a cursor is still open, and both must see two rows.
        try (Cursor open = mResolver.query(Table.CONTENT_URI, null, null, null, null)) {
            assertEquals(2, count());
            assertEquals(2, open.getCount());
        }
        // The collection URI gives the directory type and an id URI gives the item type.
        assertEquals(Table.CONTENT_TYPE, mResolver.getType(Table.CONTENT_URI));
        assertEquals(Table.CONTENT_ITEM_TYPE, mResolver.getType(secondUri));

        // An id URI query returns only that row, with only the requested column.
        try (Cursor all = mResolver.query(Table.CONTENT_URI, new String[]{Table.ID}, null, null, null);
             Cursor one = mResolver.query(secondUri, new String[]{Table.DNUM}, null, null, null)) {
            assertEquals(2, all.getCount());
            assertTrue(one.moveToFirst());
            assertEquals("DN0002", one.getString(0));
            assertFalse(one.moveToNext());
        }

        ContentValues update = new ContentValues();
        update.put(Table.TOKEN, "t");
        // Updating an id URI also applies the selection: a DNUM that does not match changes 0 rows
        // and a matching one changes 1. The collection URI with no selection changes both rows.
        assertEquals(0, mResolver.update(secondUri, update, Table.DNUM + "=?", new String[]{"other"}));
        assertEquals(1, mResolver.update(secondUri, update, Table.DNUM + "=?", new String[]{"DN0002"}));
        assertEquals(2, mResolver.update(Table.CONTENT_URI, update, null, null));
        assertEquals(1, mResolver.delete(secondUri, null, null));
        assertEquals(1, count());

        // An unknown path, an insert on an item URI and an unknown call method each throw
        // IllegalArgumentException.
        Uri unknown = Uri.parse("content://" + Table.AUTHORITY + "/other");
        assertThrows(IllegalArgumentException.class, () -> mResolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> mResolver.insert(secondUri, update));
        assertThrows(IllegalArgumentException.class, () -> mResolver.delete(unknown, null, null));
        assertThrows(IllegalArgumentException.class, () -> mResolver.call(Table.CONTENT_URI, "METHOD_DROP", null, null));
    }
}
