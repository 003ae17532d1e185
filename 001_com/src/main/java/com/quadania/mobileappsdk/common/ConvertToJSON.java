package com.quadania.mobileappsdk.common;

import org.json.JSONArray;

/**
 * Table to JSON text: each row becomes a JSON array of its cells.
 */
public class ConvertToJSON {
    public static String array2json(String[][] rows) {
        JSONArray array = new JSONArray();
        if (rows != null) {
            for (String[] row : rows) {
                JSONArray line = new JSONArray();
                if (row != null) {
                    for (String cell : row) {
                        line.put(cell);
                    }
                }
                array.put(line);
            }
        }
        return array.toString();
    }
}
