/*
 * Keeps small pieces of driver app state in a content provider reached through the given Context's
 * ContentResolver, and reads them back. The state is split into six groups: driver id, location
 * data, per-user data, per-order data, offline flag and current order. Each group has insert,
 * delete, update and query methods that build a content URI from the fixed authority plus a table
 * path. Most update and delete methods first call the matching query and compare its result with a
 * sentinel ("0", "no" or "-1") to choose their branch, so each such call costs an extra query.
 * Every public method declares throws Exception, and provider failures pass straight to the
 * caller.
 */
package com.vellalor.driver.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ShareData {
    // content://com.suda.driver.provider.myprovider/person
    private static final String providerURI = "com.suda.driver.provider.myprovider";

    /**
     * Sets only driver_id and does no existence check; UpdateUserId calls it only after
     * QueryUserId reports "0".
     */
    public static void InsertUserId(Context context, String driver_id) throws Exception {
        ContentResolver content = context.getContentResolver();
        Uri uriInsert = Uri.parse("content://" + providerURI + "/person");
        ContentValues values = new ContentValues();
        values.put("driver_id", driver_id);
        content.insert(uriInsert, values);
    }

    /**
     * Deletes at the URI ending in /person/1 without querying first, unlike the other delete
     * methods here.
     */
    public static void DeleteUserId(Context context) throws Exception {
        ContentResolver content = context.getContentResolver();
        Uri uriDelete = Uri.parse("content://" + providerURI + "/person/1");
        content.delete(uriDelete, null, null);
    }

    /**
     * A stored driver_id of "0" cannot be told apart from "no row", so row 1, if any, is deleted
     * and the id inserted again.
     */
    public static void UpdateUserId(Context context, String driver_id) throws Exception {
        // Example: with no row, QueryUserId returns "0", so the delete finds nothing and the
        // insert creates the row; a stored "0" is removed and replaced the same way.
        if (QueryUserId(context).equals("0")) {
            DeleteUserId(context);
            InsertUserId(context, driver_id);
        } else {
            ContentResolver content = context.getContentResolver();
            Uri uriUpdate = Uri.parse("content://" + providerURI + "/person/1");
            ContentValues values = new ContentValues();
            values.put("driver_id", driver_id);
            content.update(uriUpdate, values, null, null);
            // notifyChange lets observers registered on this URI react; here only the update
            // branch sends it, and the insert branch does not.
            context.getContentResolver().notifyChange(uriUpdate, null);
        }
    }

    public static String QueryUserId(Context context) throws Exception {
        ContentResolver content = context.getContentResolver();
        // "0" is the no-row sentinel that UpdateUserId compares against.
        String user_id = "0";
        Uri uriQuery = Uri.parse("content://" + providerURI + "/person/1");
        // The selection is null because the /1 path names the row; only the first row of the
        // cursor is read.
        Cursor cursorQuery = content.query(uriQuery, new String[]{"_id",
                "driver_id"}, null, null, "_id");
        if (cursorQuery != null && cursorQuery.moveToNext()) {
            user_id = cursorQuery.getString(cursorQuery.getColumnIndex("driver_id"));
            if (cursorQuery != null && !cursorQuery.isClosed()) {
                // The cursor is closed on both branches before the value is returned.
                cursorQuery.close();
            }
        } else {
            if (cursorQuery != null && !cursorQuery.isClosed()) {
                cursorQuery.close();
            }
            user_id = "0";
        }
        return user_id;
    }


    //定位数据
    private static void InsertLocationData(Context context, String location_data) throws Exception {
        // Private; reached only through UpdateLocationData when QueryLocationData reports "0".
        ContentResolver content = context.getContentResolver();
        Uri uriInsert = Uri.parse("content://" + providerURI
                + "/locationdata");
        ContentValues values = new ContentValues();
        values.put("location_data", location_data);
        content.insert(uriInsert, values);
    }

    public static void DeleteLocationData(Context context) throws Exception {
        // Skips the delete when QueryLocationData returns "0", meaning no row came back at
        // /locationdata/1.
        if (!QueryLocationData(context).equals("0")) {

            ContentResolver content = context.getContentResolver();
            Uri uriDelete = Uri.parse("content://" + providerURI
                    + "/locationdata/1");

            content.delete(uriDelete, null, null);
        }
    }

    public static void UpdateLocationData(Context context, String location_data)
            throws Exception {
        // Example: the first call gets "0" and inserts; later calls find the row and update it in
        // place at /locationdata/1, then notify observers.
        if (QueryLocationData(context).equals("0")) {
            InsertLocationData(context, location_data);
        } else {
            ContentResolver content = context.getContentResolver();
            Uri uriUpdate = Uri.parse("content://" + providerURI
                    + "/locationdata/1");
            ContentValues values = new ContentValues();
            values.put("location_data", location_data);
            content.update(uriUpdate, values, null, null);
            context.getContentResolver().notifyChange(uriUpdate, null);
        }
    }

    public static String QueryLocationData(Context context) throws Exception {
        ContentResolver content = context.getContentResolver();
        // Same "0" sentinel as QueryUserId, kept when the cursor is null or empty.
        String location_data = "0";
        Uri uriQuery = Uri.parse("content://" + providerURI
                + "/locationdata/1");
        Cursor cursorQuery = content.query(uriQuery, new String[]{"loc_id",
                "location_data"}, null, null, "loc_id ");
        if (cursorQuery != null && cursorQuery.moveToNext()) {
            location_data = cursorQuery.getString(cursorQuery
                    .getColumnIndex("location_data"));

            if (cursorQuery != null && !cursorQuery.isClosed()) {
                cursorQuery.close();
            }
        } else {
            if (cursorQuery != null && !cursorQuery.isClosed()) {
                cursorQuery.close();
            }
            location_data = "0";
        }

        return location_data;
    }

    //用户的数据

    private static void InsertUserData(Context context, String user_id, String user_data) throws Exception {
        // Private; UpdateUserData calls it only after QueryUserData returns "no".
        ContentResolver content = context.getContentResolver();
        Uri uriInsert = Uri.parse("content://" + providerURI
                + "/user_data");
        ContentValues values = new ContentValues();
        values.put("user_id", user_id);
        values.put("user_data", user_data);
        content.insert(uriInsert, values);
    }

    public static void DeleteUserData(Context context, String user_id) throws Exception {
        // "no" marks absence; when a row exists, the delete removes every row whose user_id
        // matches, not just one.
        if (!QueryUserData(context, user_id).equals("no")) {
            ContentResolver content = context.getContentResolver();
            Uri uriDelete = Uri.parse("content://" + providerURI
                    + "/user_data");
            // String.valueOf on a String argument gives the string itself, or "null" for a null
            // user_id, so a null id matches rows whose user_id is the text "null".
            content.delete(uriDelete, "user_id=?", new String[]{String.valueOf(user_id)});
        }
    }

    public static void UpdateUserData(Context context, String user_id, String user_data)
            throws Exception {
        // Chooses between insert and update from the query result, so a single user_id normally
        // has one row.
        if (QueryUserData(context, user_id).equals("no")) {
            InsertUserData(context, user_id, user_data);
        } else {
            ContentResolver content = context.getContentResolver();
            Uri uriUpdate = Uri.parse("content://" + providerURI
                    + "/user_data");
            ContentValues values = new ContentValues();
            values.put("user_data", user_data);
            // Changes only the user_data column, on all rows with this user_id.
            content.update(uriUpdate, values, "user_id=?", new String[]{String.valueOf(user_id)});
            context.getContentResolver().notifyChange(uriUpdate, null);
        }
    }

    public static String QueryUserData(Context context, String user_id) throws Exception {
        ContentResolver content = context.getContentResolver();
        // Starts as "" so the else branch can turn it into "no"; a stored value is returned as it
        // is, so a stored "no" reads the same as a missing row.
        String user_data = "";
        Uri uriQuery = Uri.parse("content://" + providerURI
                + "/user_data");
        Cursor cursorQuery = content.query(uriQuery, new String[]{"user_id",
                "user_data"}, "user_id=?", new String[]{String.valueOf(user_id)}, "user_id desc");
        if (cursorQuery != null && cursorQuery.moveToNext()) {
            user_data = cursorQuery.getString(cursorQuery
                    .getColumnIndex("user_data"));

            if (cursorQuery != null && !cursorQuery.isClosed()) {
                cursorQuery.close();
            }
        } else {
            if (cursorQuery != null && !cursorQuery.isClosed()) {
                cursorQuery.close();
            }
            // In this branch user_data is still "", so the result is always "no".
            user_data = user_data.equals("") ? "no" : user_data;
        }

        return user_data;
    }


    //订单的数据

    private static void InsertOrderData(Context context, String order_id, String order_data) throws Exception {
        // Private; UpdateOrderData calls it only when QueryOrderData returns "no".
        ContentResolver content = context.getContentResolver();
        Uri uriInsert = Uri.parse("content://" + providerURI
                + "/order_data");
        ContentValues values = new ContentValues();
        values.put("order_id", order_id);
        values.put("order_data", order_data);
        content.insert(uriInsert, values);
    }

    public static void DeleteOrderData(Context context, String order_id) throws Exception {
        // Same pattern as DeleteUserData, keyed on order_id; every matching row is deleted.
        if (!QueryOrderData(context, order_id).equals("no")) {
            ContentResolver content = context.getContentResolver();
            Uri uriDelete = Uri.parse("content://" + providerURI
                    + "/order_data");
            content.delete(uriDelete, "order_id=?", new String[]{String.valueOf(order_id)});
        }
    }

    public static void UpdateOrderData(Context context, String order_id, String order_data)
            throws Exception {
        if (QueryOrderData(context, order_id).equals("no")) {
            InsertOrderData(context, order_id, order_data);
        } else {
            ContentResolver content = context.getContentResolver();
            Uri uriUpdate = Uri.parse("content://" + providerURI
                    + "/order_data");
            ContentValues values = new ContentValues();
            values.put("order_data", order_data);
            // Writes only order_data for rows whose order_id matches.
            content.update(uriUpdate, values, "order_id=?", new String[]{String.valueOf(order_id)});
            context.getContentResolver().notifyChange(uriUpdate, null);
        }
    }

    public static String QueryOrderData(Context context, String order_id) throws Exception {
        ContentResolver content = context.getContentResolver();
        // "" becomes "no" when no row is found; a found value is returned as stored.
        String order_data = "";
        Uri uriQuery = Uri.parse("content://" + providerURI
                + "/order_data");
        Cursor cursorQuery = content.query(uriQuery, new String[]{"order_id",
                "order_data"}, "order_id=?", new String[]{String.valueOf(order_id)}, "order_id desc");
        if (cursorQuery != null && cursorQuery.moveToNext()) {
            order_data = cursorQuery.getString(cursorQuery
                    .getColumnIndex("order_data"));

            if (cursorQuery != null && !cursorQuery.isClosed()) {
                cursorQuery.close();
            }
        } else {
            if (cursorQuery != null && !cursorQuery.isClosed()) {
                cursorQuery.close();
            }
            // Always "no" here, since order_data was never assigned in this branch.
            order_data = order_data.equals("") ? "no" : order_data;
        }

        return order_data;
    }


    //标识是否离线模式
    private static void InsertIs_offline(Context context) throws Exception {
        // Creates the default offline row: is_offline "4" and the marker _isoffline 1, which every
        // other offline method selects on with _isoffline='1'.
        ContentResolver content = context.getContentResolver();
        Uri uriInsert = Uri.parse("content://" + providerURI
                + "/person1");
        ContentValues values = new ContentValues();
        values.put("is_offline", "4");
        values.put("_isoffline", 1);
        content.insert(uriInsert, values);
    }

    public static void DeleteIs_offline(Context context) throws Exception {
        // QueryIs_offline creates the row when it is missing, so "-1" comes back only when the
        // stored is_offline value is "-1".
        if (!QueryIs_offline(context).equals("-1")) {
            ContentResolver content = context.getContentResolver();
            Uri uriDelete = Uri.parse("content://" + providerURI
                    + "/person1");
            content.delete(uriDelete, "_isoffline='1'", null);
        }
    }

    public static void UpdateIs_offline(Context context, String is_offline)
            throws Exception {
        // This branch runs only for a stored "-1"; it then inserts the default row, and the
        // is_offline argument is not written.
        if (QueryIs_offline(context).equals("-1")) {
            InsertIs_offline(context);
        } else {
            ContentResolver content = context.getContentResolver();
            Uri uriUpdate = Uri.parse("content://" + providerURI
                    + "/person1");
            ContentValues values = new ContentValues();
            values.put("is_offline", is_offline);
            content.update(uriUpdate, values, "_isoffline='1'", null);
            context.getContentResolver().notifyChange(uriUpdate, null);
        }
    }

    public static String QueryIs_offline(Context context) throws Exception {
        ContentResolver content = context.getContentResolver();
        // "-1" is only the start value; each path replaces it with the stored value or with "4".
        String is_offline = "-1";
        Uri uriQuery = Uri.parse("content://" + providerURI
                + "/person1");
        Cursor cursorQuery = content.query(uriQuery, new String[]{
                "_isoffline", "is_offline"}, "_isoffline='1'", null,
                "_isoffline");
        if (cursorQuery != null && cursorQuery.moveToNext()) {
            is_offline = cursorQuery.getString(cursorQuery
                    .getColumnIndex("is_offline"));
            if (cursorQuery != null && !cursorQuery.isClosed()) {
                cursorQuery.close();
            }

        } else {

            // The query has a side effect: an empty result inserts the default row, so the next
            // call finds it. Example: the first call inserts and returns "4", and the second
            // returns the stored "4".
            InsertIs_offline(context);
            if (cursorQuery != null && !cursorQuery.isClosed()) {
                cursorQuery.close();
            }

            is_offline = "4";
        }
        return is_offline;
    }


    //用来记录当前订单
    public static void InsertOrderCurrent(Context context, String orderCurrent) throws Exception {
        // Writes id 1 so that the selection id='1' used by the other current-order methods matches
        // this row; unlike the other inserts, it also notifies observers.
        ContentResolver content = context.getContentResolver();
        Uri uriInsert = Uri.parse("content://" + providerURI
                + "/order_current");
        ContentValues values = new ContentValues();
        values.put("order_id", orderCurrent);
        values.put("id", 1);
        content.insert(uriInsert, values);
        context.getContentResolver().notifyChange(uriInsert, null);
    }

    public static void DeleteOrdercurrent(Context context) throws Exception {
        // "0" means no current order is recorded, so nothing is deleted.
        if (!QueryOrdercurrent(context).equals("0")) {
            ContentResolver content = context.getContentResolver();
            Uri uriDelete = Uri.parse("content://" + providerURI
                    + "/order_current");
            content.delete(uriDelete, "id='1'", null);
        }
    }

    public static void UpdateOrdercurrent(Context context, String order_id)
            throws Exception {
        // With no current order, it inserts; otherwise it overwrites order_id on the id 1 row and
        // notifies observers.
        if (QueryOrdercurrent(context).equals("0")) {
            InsertOrderCurrent(context, order_id);
        } else {
            ContentResolver content = context.getContentResolver();
            Uri uriUpdate = Uri.parse("content://" + providerURI
                    + "/order_current");
            ContentValues values = new ContentValues();
            values.put("order_id", order_id);
            content.update(uriUpdate, values, "id='1'", null);
            context.getContentResolver().notifyChange(uriUpdate, null);
        }
    }

    public static String QueryOrdercurrent(Context context) throws Exception {
        ContentResolver content = context.getContentResolver();
        // "0" stays as the result when the cursor is null or has no row.
        String order_id = "0";
        Uri uriQuery = Uri.parse("content://" + providerURI
                + "/order_current");
        Cursor cursorQuery = content.query(uriQuery, new String[]{
                "id", "order_id"}, "id='1'", null,
                "id");
        if (cursorQuery != null && cursorQuery.moveToNext()) {
            order_id = cursorQuery.getString(cursorQuery
                    .getColumnIndex("order_id"));
        }
        // A single check after the if closes the cursor for both outcomes, unlike the other query
        // methods, which close it inside each branch.
        if (cursorQuery != null && !cursorQuery.isClosed()) {
            cursorQuery.close();
        }
        return order_id;
    }
}
