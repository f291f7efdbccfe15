package com.dorsalio.util;

import com.google.gson.reflect.TypeToken;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.util.io.DbCursor;
import com.dorsalio.util.io.DbModel;
import com.dorsalio.util.io.DbRow;

/**
 * Row of the key-value table, storing one value under data_key.
 */
public class DbKeyValue extends DbModel {

    public DbKeyValue(String key, Object value) {
        DbRow data = initRow();
        data.put("data_key", key);
        data.put("data_value", value);
    }

    /**
     * Generic method to save object to DB
     */
    public static void set(String key, Object value) {
        DbKeyValue data = new DbKeyValue(key, value);
        // Updates if the key already reads back a value, otherwise inserts. The existence check
        // costs a query before every write.
        if (get(key, new TypeToken<Object>() {}) == null) {
            new DataProvider.KeyValue().insertRows(data);
        } else {
            new DataProvider.KeyValue().updateRow(data, new String[]{"data_key"}, new String[]{key});
        }
    }


    /**
     * Generic method to read object from DB
     *
     * @param key data key
     * @return object or null if such key not exists in DB
     */
    public static <T> T get(final String key, final TypeToken<T> type) {
        // Returns null when no row matches the key. Otherwise data_value is converted to the given
        // type.
        final DbCursor cursor = new DataProvider.KeyValue().query(
                new String[]{"data_key"}, new String[]{key});
        return cursor.executeFirstRowIfExist(new DbCursor.AutoCleanupCommand<T>() {
            @Override
            public T execute(DbCursor cursor) {
                return cursor.getObject("data_value", type);
            }
        });
    }


}
