/*
 * Parses one series entry from a JSON object into int and string fields, then converts it to
 * ContentValues under the same keys, except that "id" becomes "_id". Every numeric field is a
 * primitive parsed with Integer.parseInt, so an absent key leaves 0, a non-numeric value throws
 * NumberFormatException, and a JSON null makes nextString throw IllegalStateException.
 */
package app.cpu.model;

import android.content.ContentValues;
import android.util.JsonReader;

import java.io.IOException;

public class SeriesRecord {
    public int id;
    public int serieId;
    public int orderNumber;
    public String name;
    public int launch;
    public int cores;
    /**
     * coreClock and coreClockMax are ints, so a fractional clock such as "3.6" cannot be parsed
     * and throws instead of rounding.
     */
    public int coreClock;
    public int coreClockMax;

    public SeriesRecord(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            switch (jsonReader.nextName()) {
                case "id" -> id = Integer.parseInt(jsonReader.nextString());
                case "id_serie" -> serieId = Integer.parseInt(jsonReader.nextString());
                case "order_number" -> orderNumber = Integer.parseInt(jsonReader.nextString());
                case "name" -> name = jsonReader.nextString();
                case "launch" -> launch = Integer.parseInt(jsonReader.nextString());
                case "cores" -> cores = Integer.parseInt(jsonReader.nextString());
                case "core_clk" -> coreClock = Integer.parseInt(jsonReader.nextString());
                case "core_clk_max" -> coreClockMax = Integer.parseInt(jsonReader.nextString());
                // Unrecognised keys are skipped with their whole value, so new fields in the feed
                // are ignored rather than breaking the read.
                default -> jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }

    public ContentValues toContentValues() {
        var values = new ContentValues();
        // All eight fields are always put. A numeric key missing from the JSON is therefore stored
        // as 0, not NULL.
        values.put("_id", id);
        values.put("id_serie", serieId);
        values.put("order_number", orderNumber);
        values.put("name", name);
        values.put("launch", launch);
        values.put("cores", cores);
        values.put("core_clk", coreClock);
        values.put("core_clk_max", coreClockMax);
        return values;
    }

    @Override
    public String toString() {
        // String concatenation turns a null name into the text "null": a record with no name gives
        // "CPU: null", and one named "X1" gives "CPU: X1".
        return "CPU: " + name;
    }
}
