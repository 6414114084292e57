/*
 * Parses one product object from JSON and converts it to ContentValues keyed by column name,
 * mapping "id" to "_id". The fields are primitives or plain strings with no null check, so a
 * missing id or order_product key leaves 0, and a JSON null for any known key makes nextString
 * throw IllegalStateException.
 */
package app.cpu.model;

import android.content.ContentValues;
import android.util.JsonReader;

import java.io.IOException;

public class ProductRecord {
    public int id;
    public String productName;
    public String family;
    public int orderProduct;
    public String type;

    public ProductRecord(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            switch (jsonReader.nextName()) {
                // Integer.parseInt throws NumberFormatException on non-numeric text such as "7a",
                // which aborts the whole object.
                case "id" -> id = Integer.parseInt(jsonReader.nextString());
                case "product_name" -> productName = jsonReader.nextString();
                case "family" -> family = jsonReader.nextString();
                case "order_product" -> orderProduct = Integer.parseInt(jsonReader.nextString());
                case "type" -> type = jsonReader.nextString();
                // Unknown keys are skipped whole, nested values included, so extra fields in the
                // feed do not disturb parsing.
                default -> jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }

    public ContentValues toContentValues() {
        var values = new ContentValues();
        // id and order_product are always put, including their default 0 when the key was absent
        // from the JSON.
        values.put("_id", id);
        values.put("product_name", productName);
        values.put("family", family);
        values.put("order_product", orderProduct);
        values.put("type", type);
        return values;
    }
}
