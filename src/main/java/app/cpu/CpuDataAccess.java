/*
 * Imports a CPU catalogue into an encrypted SQLite database and reads it back for display. The
 * database keeps matching amd_* and intel_* tables, and a revision argument of 0 selects AMD while
 * 1 selects Intel. updateDatabase empties all eight tables and refills them from a JSON file that
 * AppUtils decrypts and unzips. It then calls refreshCpuNames so saved history labels match the
 * new names. The loaders follow the chain product → series → CPU → per-CPU data rows, and each one
 * can reuse a caller's open database or open and close its own. loadCpuDetail builds an ordered,
 * sectioned list of labelled entries, while loadCpuDetailMaps builds one map per row from column
 * name to display text.
 */
package app.cpu;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.JsonReader;
import android.util.SparseArray;

import com.dalvarel.cpul.R;

import app.util.AppUtils;
import app.evbera.main.DatabaseTask;
import app.cpu.model.MetricValue;
import app.cpu.model.BenchmarkSet;
import app.cpu.model.CpuDetail;
import app.cpu.model.CpuRecord;
import app.cpu.model.ItemTag;
import app.cpu.model.ProductLine;
import app.cpu.model.ProductRecord;
import app.cpu.model.RevisionRecord;
import app.cpu.model.SeriesRecord;
import app.cpu.model.TextIntPair;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Holds only static methods and no fields, so all state lives in the database, the shared
 * preferences and the temp files under getFilesDir().
 */
public class CpuDataAccess {

    /**
     * Every loader and the import reach the database through this call, with the name "cpusv2",
     * version 11 and the password from AppUtils. Changing any of these changes which database all
     * of them read.
     */
    public static SQLiteDatabase openDatabase(Context context) {
        return new CpuDatabaseHelper(context, "cpusv2", null, 11).getReadableDatabase(AppUtils.getDatabasePassword(context));
    }

    /**
     * Being synchronized, it lets only one import run at a time within the process. It returns 0
     * on success. It returns the non-zero code from unzipTempFile unchanged when unzipping fails,
     * and then nothing is imported. It returns -3 when any exception occurs during the import.
     */
    public static synchronized int updateDatabase(boolean overwriteDownload, int release, Context context) {

        // The decrypt step's outcome is not checked here; only unzipTempFile's return value
        // decides whether the import goes ahead.
        AppUtils.decryptAssetOrFile(overwriteDownload, context);
        int result = AppUtils.unzipTempFile(context);

        // When result is non-zero, the whole import block and its finally clause are skipped, so
        // the temp files below are not deleted on that path.
        if (result == 0) {
            File tempFile = null;
            File unzipFile = null;
            File deflatedFile = null;
            InputStream in = null;
            SQLiteDatabase db = null;
            JsonReader reader = null;
            try {
                // tmp_uz is the unzipped JSON that gets parsed. tmp_dc is never read here and is
                // only deleted in the finally block.
                deflatedFile = new File(context.getFilesDir() + "/tmp_dc");
                unzipFile = new File(context.getFilesDir() + "/tmp_uz");
                in = new FileInputStream(unzipFile);
                // The OK flag is cleared before any table is emptied. It is set back to true only
                // after the import and the name refresh finish, so an exception in between leaves
                // it false.
                AppUtils.setDbOk(false, context);
                db = openDatabase(context);
                //Clear all tables
                db.delete("intel_products", null, null);
                // These deletes run before beginTransaction, so they take effect on their own. If
                // parsing fails later, the tables stay empty rather than returning to their old
                // contents.
                db.delete("intel_series", null, null);
                db.delete("intel_cpu", null, null);
                db.delete("intel_cpu_data", null, null);
                db.delete("amd_products", null, null);
                db.delete("amd_series", null, null);
                db.delete("amd_cpu", null, null);
                db.delete("amd_cpu_data", null, null);

                //Begin Transaction
                db.beginTransaction();

                // The parser expects one top-level object whose keys are table names and whose
                // values are arrays of row objects, for example
                // {"amd_series":[{"id":"3","serie_name":"X"}]}.
                reader = new JsonReader(new InputStreamReader(in, "UTF-8"));

                String table;
                reader.beginObject();
                while (reader.hasNext()) {
                    // For a recognised key, the JSON key itself is used as the insert target. For
                    // an unknown key, the array is still entered and each element is skipped one
                    // by one, so the reader stays positioned for the next key.
                    table = reader.nextName();
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // ProductRecord reads one whole row object from the reader. Each branch
                        // must consume exactly one array element, or the loop and endArray fall
                        // out of step.
                        if (table.equals("amd_products") || table.equals("intel_products")) {
                            ProductRecord u = new ProductRecord(reader);
                            db.insert(table, null, u.toContentValues());
                        } else if (table.equals("amd_series") || table.equals("intel_series")) {
                            // Series rows are parsed inline. A field missing from the object keeps
                            // its default: 0 for the ints and null for the name.
                            String n = null;
                            int id = 0;
                            int fc = 0;
                            int f = 0;
                            reader.beginObject();
                            while (reader.hasNext()) {
                                String name = reader.nextName();
                                switch (name) {
                                    case "id":
                                        // nextString also returns numbers in string form. A value
                                        // that is not a whole integer makes parseInt throw, which
                                        // ends the whole import with -3.
                                        id = Integer.parseInt(reader.nextString());
                                        break;
                                    case "id_product_family":
                                        fc = Integer.parseInt(reader.nextString());
                                        break;
                                    case "serie_name":
                                        n = reader.nextString();
                                        break;
                                    case "order_family":
                                        f = Integer.parseInt(reader.nextString());
                                        break;
                                    default:
                                        reader.skipValue();
                                        break;
                                }
                            }
                            reader.endObject();
                            ContentValues content = new ContentValues();
                            content.put("_id", id);
                            content.put("id_product_family ", fc);
                            content.put("serie_name", n);
                            content.put("order_family", f);
                            // Only the id, product family, name and order fields are stored for a
                            // series. Any other key in the object was dropped by skipValue above.
                            db.insert(table, null, content);
                        } else if (table.equals("amd_cpu") || table.equals("intel_cpu")) {
                            // Rows of the *_cpu tables are built by SeriesRecord, and rows of the
                            // *_cpu_data tables by CpuRecord further down. Each reads one object
                            // from the reader.
                            SeriesRecord r = new SeriesRecord(reader);
                            db.insert(table, null, r.toContentValues());
                        } else if (table.equals("amd_cpu_data") || table.equals("intel_cpu_data")) {
                            CpuRecord r = new CpuRecord(reader);
                            db.insert(table, null, r.toContentValues());
                        } else {
                            // This skips a single array element of a table name that no branch
                            // recognises.
                            reader.skipValue();
                        }
                    }
                    reader.endArray();
                }
                reader.endObject();

                // This is reached only after the whole document has parsed. An exception before it
                // skips setTransactionSuccessful, so the inserts are never marked successful.
                db.setTransactionSuccessful();
                db.endTransaction();

                // The still-open connection is handed over, so refreshCpuNames reuses it instead
                // of opening a second one.
                refreshCpuNames(context, db);

                AppUtils.setDbOk(true, context);

                //Persist database release
                PreferenceManager.setDefaultValues(context, R.xml.user_settings, false);
                // setDefaultValues with readAgain false applies the defaults from user_settings
                // only if they have not been applied before, so existing user choices are kept.
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = pref.edit();
                // The installed database release is written only after a successful import.
                editor.putInt("release_main_db", release);
                // apply() writes the preference in the background, so the value is visible in
                // memory at once even if it is not yet on disk.
                editor.apply();

            } catch (Exception e) {
                // Any exception lands here, including parse errors in the JSON, I/O errors and
                // database errors. By then the tables may already have been cleared.
                result = -3;
                e.getMessage();
                e.printStackTrace();
            } finally {
                // Closing happens on both the success and failure paths. This connection belongs
                // to this method because it opened it.
                if (db != null) {
                    db.close();
                }
                // Errors while closing the reader or the stream are ignored so that the file
                // cleanup below still runs.
                try {
                    if (reader != null) {
                        reader.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                }
                // The downloaded, decrypted and unzipped temp files are all removed whether the
                // import succeeded or failed.
                tempFile = new File(context.getFilesDir() + "/tmp_dl");
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                if (deflatedFile != null && deflatedFile.exists()) {
                    deflatedFile.delete();
                }
                if (unzipFile != null && unzipFile.exists()) {
                    unzipFile.delete();
                }
            }
        }

        return result;

    }

    //Updates the stored history entries whose CPU names changed in the database
    public static void refreshCpuNames(Context context, SQLiteDatabase db) {
        // Any exception, including one from a null db, is caught and only its message read. In
        // that case no history entries are updated.
        try {
            // It loads the saved history and splits it by brand: revision 0 goes to AMD and any
            // other value to Intel. For each brand it looks up the current names by id and saves
            // back only the entries whose label differs.
            ArrayList<RevisionRecord> history = CpuDao.loadHistory(context);
            // With an empty history, no database access happens and saveHistory is not called.
            if (history.size() > 0) {
                ArrayList<RevisionRecord> changed = new ArrayList<>();
                ArrayList<RevisionRecord> amdList = new ArrayList<>();
                ArrayList<RevisionRecord> intelList = new ArrayList<>();
                for (RevisionRecord record : history) {
                    if (record.revision == 0) {
                        amdList.add(record);
                        continue;
                    }
                    intelList.add(record);
                }
                Boolean dtbl = false;
                SQLiteDatabase database;
                // A closed db is replaced by a fresh connection that is closed at the end, while a
                // caller's open connection is left open.
                if (!db.isOpen()) {
                    database = openDatabase(context);
                    dtbl = true;
                } else {
                    database = db;
                }
                // Brand 0 handles the AMD list against amd_cpu, and brand 1 handles the Intel list
                // against intel_cpu.
                for (int brand = 0; brand < 2; brand++) {
                    int count = brand == 0 ? amdList.size() : intelList.size();
                    if (count > 0) {
                        String table;
                        String[] ids;
                        if (brand == 0) {
                            ids = new String[amdList.size()];
                            for (int k = 0; k < amdList.size(); k++) {
                                ids[k] = String.valueOf(amdList.get(k).id);
                            }
                            table = "amd_cpu";
                        } else {
                            ids = new String[intelList.size()];
                            for (int k = 0; k < intelList.size(); k++) {
                                ids[k] = String.valueOf(intelList.get(k).id);
                            }
                            table = "intel_cpu";
                        }
                        String placeholders;
                        // One placeholder is built per id. For three ids the loop appends "?,"
                        // twice and then "?)", giving the selection "_id IN(?,?,?)" bound to the
                        // ids array.
                        if (ids.length > 0) {
                            String in = "IN(";
                            for (int k = 0; k < ids.length - 1; k++) {
                                in = in + "?,";
                            }
                            placeholders = in + "?)";
                        } else {
                            placeholders = "";
                        }
                        String selection = "_id " + placeholders;
                        Cursor cursor = database.query(table, new String[]{"_id", "name"}, selection, ids, null, null, null);
                        SparseArray<String> names = new SparseArray<>();
                        // The names are keyed by _id in a SparseArray, so the lookup below does
                        // not depend on the row order the query returns.
                        while (cursor.moveToNext()) {
                            names.put(cursor.getInt(0), cursor.getString(1));
                        }
                        cursor.close();
                        for (int k = 0; k < count; k++) {
                            RevisionRecord record;
                            if (brand == 0) {
                                record = amdList.get(k);
                            } else {
                                record = intelList.get(k);
                            }
                            // An id no longer in the table gives null, and that history entry is
                            // left unchanged. If the same id appears more than once in history,
                            // each copy is compared and updated.
                            String name = names.get(record.id, null);
                            if (name != null && !record.label.equals(name)) {
                                record.label = name;
                                changed.add(record);
                            }
                        }
                    }
                }
                // Only the changed records are passed on. When history is non-empty but nothing
                // changed, an empty list is still passed.
                CpuDao.saveHistory(changed, context);
                if (dtbl) {
                    database.close();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * It returns the id and name of each product of the given type, ordered by order_product from
     * highest to lowest. An out-of-range revision returns an empty list without touching the
     * database.
     */
    public static ArrayList<ItemTag> loadProducts(int type, int revision, Context c, SQLiteDatabase db) {

        ArrayList<ItemTag> list = new ArrayList<>();
        if (revision >= 0 && revision <= 1) {
            Boolean dtbl = false;
            String[] cols = {"_id", "product_name", "order_product"};
            String pBy = "";
            // The type codes map to stored type strings; for example, type 2 queries rows with
            // type "sv". An unlisted type leaves pBy as "" and queries for type "".
            switch (type) {
                case 0:
                    pBy = "dk";
                    break;
                case 1:
                    pBy = "mb";
                    break;
                case 2:
                    pBy = "sv";
                    break;
                case 3:
                    pBy = "ed";
                    break;
                case 4:
                    pBy = "cs";
                    break;
            }
            // A null or closed db makes the method open its own connection and set dtbl, so that
            // it closes only that connection. A caller's open connection stays open. The same
            // pattern recurs in every loader below.
            if (db == null) {
                db = openDatabase(c);
                dtbl = true;
            } else {
                if (!db.isOpen()) {
                    db = openDatabase(c);
                    dtbl = true;
                }
            }
            // order_product is selected, but only columns 0 and 1 are read into the ItemTag.
            Cursor cursor = db.query(revision == 0 ? "amd_products" : "intel_products", cols, "type=?", new String[]{pBy}, null, null, "order_product DESC");
            while (cursor.moveToNext()) {
                ItemTag u = new ItemTag(cursor.getInt(0), cursor.getString(1));
                list.add(u);
            }
            cursor.close();
            if (dtbl) {
                db.close();
            }
        }

        return list;

    }

    /**
     * It returns the id and name of each series whose id_product_family equals the given product
     * id, ordered by order_family from highest to lowest. An out-of-range revision returns an
     * empty list.
     */
    public static ArrayList<ItemTag> loadSeries(int product, int revision, Context c, SQLiteDatabase db) {

        ArrayList<ItemTag> list = new ArrayList<>();
        if (revision >= 0 && revision <= 1) {
            Boolean dtbl = false;
            String[] cols = {"_id", "serie_name"};
            if (db == null) {
                db = openDatabase(c);
                dtbl = true;
            } else {
                if (!db.isOpen()) {
                    db = openDatabase(c);
                    dtbl = true;
                }
            }
            // The product id is bound as a string argument instead of being joined into the
            // selection.
            Cursor cursor = db.query(revision == 0 ? "amd_series" : "intel_series", cols, "id_product_family=?", new String[]{String.valueOf(product)}, null, null, "order_family DESC");

            while (cursor.moveToNext()) {
                ItemTag u = new ItemTag(cursor.getInt(0), cursor.getString(1));
                list.add(u);
            }
            cursor.close();
            if (dtbl) {
                db.close();
            }
        }
        return list;

    }

    /**
     * It lists the CPUs whose id_serie equals the given series, ordered by the user's
     * listings_order preference. Each CPU becomes a RevisionRecord of id, revision, name and 0.
     */
    public static ArrayList<RevisionRecord> loadSeriesList(int serie, int revision, Context c, SQLiteDatabase db) {

        ArrayList<RevisionRecord> list = new ArrayList<>();
        if (revision >= 0 && revision <= 1) {
            Boolean dtbl = false;
            String[] cols = {"_id", "order_number", "name"};
            if (db == null) {
                db = openDatabase(c);
                dtbl = true;
            } else {
                if (!db.isOpen()) {
                    db = openDatabase(c);
                    dtbl = true;
                }
            }

            //Setting order by (sort)
            PreferenceManager.setDefaultValues(c, R.xml.user_settings, false);
            // setDefaultValues runs first so the listings_order lookup sees the default from
            // user_settings when the user never changed it.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
            String selectedOrder = pref.getString("listings_order", "default");
            String sortOrder = "";
            // Each known preference value maps to a fixed ORDER BY text. For example,
            // "descending_clock" maps to "core_clk DESC".
            switch (selectedOrder) {
                case "newest":
                    sortOrder = "launch DESC";
                    break;
                case "oldest":
                    sortOrder = "launch ASC";
                    break;
                case "ascending_cores":
                    sortOrder = "cores ASC";
                    break;
                case "descending_cores":
                    sortOrder = "cores DESC";
                    break;
                case "ascending_name":
                    sortOrder = "name ASC";
                    break;
                case "descending_name":
                    sortOrder = "name DESC";
                    break;
                case "ascending_clock":
                    sortOrder = "core_clk ASC";
                    break;
                case "descending_clock":
                    sortOrder = "core_clk DESC";
                    break;
                case "ascending_max_clock":
                    sortOrder = "core_clk_max ASC";
                    break;
                case "descending_max_clock":
                    sortOrder = "core_clk_max DESC";
                    break;
            }
            // The value "default", or any value not listed above, falls back to ordering by
            // order_number.
            if (sortOrder.equals("")) {
                sortOrder = "order_number";
            }

            // Only the fixed literals chosen above reach orderBy; the series id is bound as an
            // argument.
            Cursor cursor = db.query(revision == 0 ? "amd_cpu" : "intel_cpu", cols, "id_serie=?", new String[]{String.valueOf(serie)}, null, null, sortOrder);

            while (cursor.moveToNext()) {
                // Column 1 (order_number) is selected but not read. Column 2 supplies the name.
                RevisionRecord u = new RevisionRecord(cursor.getInt(0), revision, cursor.getString(2), 0);
                list.add(u);
            }
            cursor.close();
            if (dtbl) {
                db.close();
            }
        }

        return list;

    }

    /**
     * It returns at most 50 CPUs whose id_serie is above 0, newest launch first. CPUs with the
     * same launch value are ordered by higher _id first. The "50" is the query's limit argument.
     */
    public static ArrayList<RevisionRecord> loadLatestCpus(int revision, Context c, SQLiteDatabase db) {

        ArrayList<RevisionRecord> list = new ArrayList<>();
        if (revision >= 0 && revision <= 1) {
            Boolean dtbl = false;
            String[] cols = {"_id", "order_number", "name"};
            if (db == null) {
                db = openDatabase(c);
                dtbl = true;
            } else {
                if (!db.isOpen()) {
                    db = openDatabase(c);
                    dtbl = true;
                }
            }

            Cursor cursor = db.query(revision == 0 ? "amd_cpu" : "intel_cpu", cols, "id_serie>?", new String[]{"0"}, null, null, "launch DESC, _id DESC", "50");

            while (cursor.moveToNext()) {
                RevisionRecord u = new RevisionRecord(cursor.getInt(0), revision, cursor.getString(2), 0);
                list.add(u);
            }
            cursor.close();
            if (dtbl) {
                db.close();
            }
        }

        return list;

    }

    /**
     * It returns a ProductLine with one CpuDetail per matching data row, or an empty list when
     * there are none. Each CpuDetail carries a spec list of TextIntPair entries whose int is a
     * kind code: 0 for a value, 1 for a section header, 2 for notes, 3 for the summary slot and 4
     * for the unreleased marker. When history is true, it also queues a save of this CPU to
     * history.
     */
    public static ProductLine loadCpuDetail(int cpu, int revision, boolean history, Context c, SQLiteDatabase db) {

        if (revision >= 0 && revision <= 1) {
            // The pattern groups thousands and keeps at most two decimals. With comma grouping,
            // 1234.5 prints as "1,234.5" and 95.0 as "95".
            DecimalFormat decimalFormat = new DecimalFormat("#,###,##0.##");
            String mhz = " " + c.getString(R.string.txtMHz);
            // Most columns are found by name through getColumnIndex, so their order is free. The
            // exception is the last three columns, which are read by position.
            String[] columns = {"name", "variant", "launch", "lauch_price", "part_number", "fab", "transistor_count", "die_size", "pkg_size", "tdp", "ctdp_up", "ctdp_down", "mcm", "socket", "core_arch", "core_name", "core_stepping", "sspec", "cores", "threads", "core_clk", "core_clk_boost", "core_clk_boost_detail", "cache_l1_inst", "cache_l1_data", "cache_l2", "cache_l3", "cache_l4", "multiplier", "multiplier_max", "multiplier_unlock", "data_width", "multi_cpus", "bus", "bus_clk", "bus_speed", "instruction_set", "features", "pcie_revision", "pcie_lanes", "pcie_config", "mem_type", "mem_bandwidth", "mem_channels", "mem_max", "mem_ecc", "graphics_name", "graphics_clk", "graphics_clk_boost", "graphics_core_config", "bm_cinebenchr20_single", "bm_cinebenchr20_multi", "bm_cinebenchr15_single", "bm_cinebenchr15_multi", "bm_geekbench4_single", "bm_geekbench4_multi", "bm_geekbench5_single", "bm_geekbench5_multi", "max_temp", "vcore", "notes", "released", "image_cpu", "image_author"};
            // Each row is [kind, key, unit], and the row order is the display order. Kind 0
            // formats the column named key and appends unit in the default case. Kind 1 adds a
            // header whose label is cpuSpecMap.get(key). Kind 2 is the notes block, 3 is the
            // summary slot and 4 is the released check.
            String[][] map = {{"4", "released", ""}, {"3", "summary", ""}, {"1", "cmp_general", ""}, {"0", "launch", ""}, {"0", "lauch_price", " $"}, {"0", "part_number", ""}, {"0", "fab", " nm"}, {"0", "transistor_count", ""}, {"0", "die_size", " mm" + ((char) 178)}, {"0", "pkg_size", " mm"}, {"0", "tdp", " W"}, {"0", "ctdp_up", " W"}, {"0", "ctdp_down", " W"}, {"0", "mcm", ""}, {"0", "socket", ""}, {"1", "cmp_core", ""}, {"0", "core_arch", ""}, {"0", "core_name", ""}, {"0", "core_stepping", ""}, {"0", "sspec", ""}, {"0", "cores", ""}, {"0", "threads", ""}, {"0", "core_clk", ""}, {"0", "core_clk_boost", ""}, {"0", "core_clk_boost_detail", ""}, {"0", "cache_l1_inst", ""}, {"0", "cache_l1_data", ""}, {"0", "cache_l2", ""}, {"0", "cache_l3", ""}, {"0", "cache_l4", ""}, {"0", "multiplier", ""}, {"0", "multiplier_max", ""}, {"0", "multiplier_unlock", ""}, {"1", "cmp_features", ""}, {"0", "data_width", " bits"}, {"0", "multi_cpus", " CPUs"}, {"0", "bus", ""}, {"0", "bus_clk", mhz}, {"0", "bus_speed", ""}, {"0", "instruction_set", ""}, {"0", "features", ""}, {"1", "cmp_pcie", ""}, {"0", "pcie_revision", ""}, {"0", "pcie_lanes", ""}, {"0", "pcie_config", ""}, {"1", "cmp_memory", ""}, {"0", "mem_type", ""}, {"0", "mem_bandwidth", " GB/s"}, {"0", "mem_channels", ""}, {"0", "mem_max", ""}, {"0", "mem_ecc", ""}, {"1", "cmp_graphics", ""}, {"0", "graphics_name", ""}, {"0", "graphics_clk", mhz}, {"0", "graphics_clk_boost", mhz}, {"0", "graphics_core_config", ""}, {"1", "cmp_benchmark", ""}, {"0", "bm_cinebenchr20_single", ""}, {"0", "bm_cinebenchr20_multi", ""}, {"0", "bm_cinebenchr15_single", ""}, {"0", "bm_cinebenchr15_multi", ""}, {"0", "bm_geekbench4_single", ""}, {"0", "bm_geekbench4_multi", ""}, {"0", "bm_geekbench5_single", ""}, {"0", "bm_geekbench5_multi", ""}, {"1", "cmp_others", ""}, {"0", "max_temp", " " + ((char) 186) + "C"}, {"0", "vcore", ""}, {"2", "notes", ""}};

            ArrayList<CpuDetail> specs = new ArrayList<>();
            Boolean dtbl = false;
            // This map supplies the display label for both column keys and section keys. A key
            // absent from it gives a null label.
            HashMap<String, String> cpuSpecMap = AppUtils.buildCpuSpecMap(c);

            if (db == null) {
                db = openDatabase(c);
                dtbl = true;
            } else {
                if (!db.isOpen()) {
                    db = openDatabase(c);
                    dtbl = true;
                }
            }

            // Every row with this id_cpu becomes its own CpuDetail, and all of them share the same
            // cpu id.
            Cursor cursor = db.query(revision == 0 ? "amd_cpu_data" : "intel_cpu_data", columns, "id_cpu=?", new String[]{String.valueOf(cpu)}, null, null, null);
            // name ends up holding the last row's name. That value is used for the returned
            // ProductLine and for the history entry; with no rows it stays "".
            String name = "", variant = "", author = "";
            // These live outside the row loop, so a later row with a null column keeps the
            // previous row's value. released starts at 1 and imageId at 0.
            int released = 1, imageId = 0, cores = 0, cache = 0;
            // cores, cache and speed feed the MetricValue built for each row from the values
            // parsed in that row.
            float speed = 0;
            while (cursor.moveToNext()) {

                //Specs array
                ArrayList<TextIntPair> spec = new ArrayList<>();

                // A null variant is turned into "" so that CpuDetail never receives null for it.
                name = cursor.getString(0);
                variant = (cursor.getString(1) != null ? cursor.getString(1) : "");

                // The last three entries of columns are released, image_cpu and image_author, and
                // they are read by position from the end, so they must stay last. When released is
                // null, released keeps its default of 1, so the type 4 marker row is added only when
                // released is explicitly 0.
                if (cursor.getString(cursor.getColumnCount() - 3) != null) {
                    // A released value that is not an integer throws a NumberFormatException that
                    // is not caught here, so it propagates out of loadCpuDetail.
                    released = Integer.parseInt(cursor.getString(cursor.getColumnCount() - 3));
                }

                // image_cpu is parsed as an int image id, while image_author is kept as text.
                if (cursor.getString(cursor.getColumnCount() - 2) != null) {
                    imageId = Integer.parseInt(cursor.getString(cursor.getColumnCount() - 2));
                }

                if (cursor.getString(cursor.getColumnCount() - 1) != null) {
                    author = cursor.getString(cursor.getColumnCount() - 1);
                }

                // The entries for this row are appended to spec in the map's order, so an entry's
                // position in the list is its display position.
                for (int i = 0; i < map.length; i++) {

                    //Row pattern = [type 0-4, key, unit]
                    switch (map[i][0]) {
                        case "0":
                            // A null column adds no entry at all, which is what lets an empty
                            // section end up as a lone header that gets removed later.
                            String value = cursor.getString(cursor.getColumnIndex(map[i][1]));
                            if (value != null) {
                                String actualValue;
                                String actualLabel;
                                try {
                                    actualLabel = cpuSpecMap.get(map[i][1]);
                                } catch (NumberFormatException e0) {
                                    continue;
                                }
                                // Any NumberFormatException while formatting drops only this
                                // entry, and the loop moves on to the next map row.
                                try {
                                    if (map[i][1].equals("lauch_price")) {
                                        actualValue = decimalFormat.format(Double.parseDouble(value)) + map[i][2];
                                    } else if (map[i][1].equals("transistor_count")) {
                                        actualValue = decimalFormat.format(Double.parseDouble(value)) + map[i][2];
                                    } else if (map[i][1].equals("die_size")) {
                                        actualValue = decimalFormat.format(Double.parseDouble(value)) + map[i][2];
                                    } else if (map[i][1].equals("tdp")) {
                                        actualValue = decimalFormat.format(Double.parseDouble(value)) + map[i][2];
                                    } else if (map[i][1].equals("ctdp_up")) {
                                        // ctdp_up and ctdp_down merge into a single entry labelled
                                        // "cTDP". With ctdp_down 10 and ctdp_up 25 it reads "10 -
                                        // 25 W"; when ctdp_down is not above zero, only the up
                                        // value is shown.
                                        float tdpDown = cursor.getFloat(cursor.getColumnIndex("ctdp_down"));
                                        if (tdpDown > 0) {
                                            actualValue = decimalFormat.format(tdpDown) + " - " + decimalFormat.format(Double.parseDouble(value)) + map[i][2];
                                        } else {
                                            actualValue = decimalFormat.format(Double.parseDouble(value)) + map[i][2];
                                        }
                                        spec.add(new TextIntPair("cTDP", actualValue, 0));
                                        continue;
                                    } else if (map[i][1].equals("ctdp_down")) {
                                        // ctdp_down adds its own cTDP entry only when ctdp_up
                                        // reads as 0, so normally exactly one cTDP entry appears.
                                        // continue skips the shared add below.
                                        if (cursor.getFloat(cursor.getColumnIndex("ctdp_up")) == 0) {
                                            actualValue = decimalFormat.format(Double.parseDouble(value)) + map[i][2];
                                            spec.add(new TextIntPair("cTDP", actualValue, 0));
                                        }
                                        continue;
                                    } else if (map[i][1].equals("part_number") || map[i][1].equals("core_stepping") || map[i][1].equals("sspec") || map[i][1].equals("mem_type")) {
                                        // Semicolons separate several values in one field, and
                                        // each value is shown on its own line.
                                        actualValue = value.replace(";", "\n");
                                    } else if (map[i][1].equals("mcm")) {
                                        // mcm and fab are parsed as ints and formatted by
                                        // AppUtils. Text that is not an integer drops the entry
                                        // through the NumberFormatException catch.
                                        actualValue = AppUtils.formatMultiChipCount(Integer.parseInt(value), c);
                                    } else if (map[i][1].equals("fab")) {
                                        actualValue = AppUtils.formatNanometers(Integer.parseInt(value));
                                    } else if (map[i][1].equals("cores")) {
                                        // The core count is shown as it is, without a unit, and is
                                        // also kept for MetricValue.
                                        spec.add(new TextIntPair(actualLabel, value, 0));
                                        cores = Integer.parseInt(value);
                                        continue;
                                    } else if (map[i][1].equals("core_clk") || map[i][1].equals("core_clk_boost")) {
                                        // A clock of "0" adds no entry but still updates speed
                                        // below.
                                        if (!value.equals("0")) {
                                            actualValue = AppUtils.formatFrequency(Float.parseFloat(value), c);
                                            spec.add(new TextIntPair(actualLabel, actualValue, 0));
                                        }
                                        // core_clk comes before core_clk_boost in map, so a boost
                                        // value overwrites the base. Base 3600 with boost 4700
                                        // leaves speed at 4700, and a boost of "0" leaves it at 0.
                                        // A null boost keeps the base.
                                        speed = Float.parseFloat(value);
                                        continue;
                                    } else if (map[i][1].equals("core_clk_boost_detail")) {
                                        try {
                                            // Any exception from formatCoreCounts drops just this
                                            // entry instead of ending the method.
                                            actualValue = AppUtils.formatCoreCounts(value, c);
                                        } catch (Exception e1) {
                                            continue;
                                        }
                                    } else if (map[i][1].equals("multiplier_unlock")) {
                                        if (value.equals("1")) {
                                            actualValue = c.getString(R.string.txtyes);
                                        } else {
                                            actualValue = c.getString(R.string.txtno);
                                        }
                                    } else if (map[i][1].equals("cache_l1_inst")) {
                                        actualValue = AppUtils.formatMemorySize(Integer.parseInt(value));
                                        // cache_l1_inst sets cache, and cache_l1_data adds to it.
                                        // L2 and L3 each replace it, so the last non-null level
                                        // wins: L1I 32 + L1D 32 with L2 512 and L3 null leaves
                                        // cache at 512.
                                        cache = Integer.parseInt(value);
                                    } else if (map[i][1].equals("cache_l1_data")) {
                                        actualValue = AppUtils.formatMemorySize(Integer.parseInt(value));
                                        // L1 data is added to L1 instruction, so 32 and 32 give
                                        // 64. This total stands only when L2 and L3 are null.
                                        cache += Integer.parseInt(value);
                                    } else if (map[i][1].equals("cache_l2") || map[i][1].equals("cache_l3")) {
                                        actualValue = AppUtils.formatMemorySize(Integer.parseInt(value));
                                        // cache_l4 is shown but never stored in cache.
                                        cache = Integer.parseInt(value);
                                    } else if (map[i][1].equals("cache_l4")) {
                                        actualValue = AppUtils.formatMemorySize(Integer.parseInt(value));
                                    } else if (map[i][1].equals("multiplier") || map[i][1].equals("multiplier_max") || map[i][1].equals("mem_bandwidth")) {
                                        actualValue = decimalFormat.format(Double.parseDouble(value)) + map[i][2];
                                    } else if (map[i][1].equals("mem_channels")) {
                                        // With more than one CPU in multi_cpus, the channel count
                                        // is labelled " per CPU". The same rule applies to mem_max
                                        // below.
                                        if (cursor.getInt(cursor.getColumnIndex("multi_cpus")) > 1) {
                                            actualValue = value + " per CPU";
                                        } else {
                                            actualValue = value;
                                        }
                                    } else if (map[i][1].equals("mem_max")) {
                                        if (cursor.getInt(cursor.getColumnIndex("multi_cpus")) > 1) {
                                            actualValue = AppUtils.formatDiskSize(Integer.parseInt(value)) + " per CPU";
                                        } else {
                                            actualValue = AppUtils.formatDiskSize(Integer.parseInt(value));
                                        }
                                    } else if (map[i][1].equals("mem_ecc")) {
                                        // ECC is shown only when mem_type is present; otherwise no
                                        // ECC entry is added.
                                        if (cursor.getString(cursor.getColumnIndex("mem_type")) != null) {
                                            if (value.equals("1")) {
                                                actualValue = c.getString(R.string.txtyes);
                                            } else {
                                                actualValue = c.getString(R.string.txtno);
                                            }
                                        } else {
                                            continue;
                                        }
                                    } else if (map[i][1].equals("graphics_clk") || map[i][1].equals("graphics_clk_boost")) {
                                        // Graphics clocks are shown as the raw value plus the MHz
                                        // suffix, unlike core clocks, which go through
                                        // formatFrequency.
                                        actualValue = value + map[i][2];
                                    } else if (map[i][1].equals("graphics_core_config")) {
                                        // formatGpuInfo also takes the revision, so the same text
                                        // can be formatted differently for AMD and Intel.
                                        actualValue = AppUtils.formatGpuInfo(value, revision, c);
                                    } else if (map[i][1].equals("max_temp")) {
                                        actualValue = decimalFormat.format(Double.parseDouble(value)) + map[i][2];
                                    } else {
                                        // Every other key is shown as its raw value plus the unit
                                        // from map. For example, bus_clk "100" becomes "100"
                                        // followed by the MHz suffix.
                                        actualValue = value + map[i][2];
                                    }
                                    // The branches that did not continue reach this line and add
                                    // one kind-0 entry.
                                    spec.add(new TextIntPair(actualLabel, actualValue, 0));
                                } catch (NumberFormatException e) {
                                }
                            }
                            break;
                        case "1":
                            //Drop a section header that got no entries
                            if (spec.size() > 0 && spec.get(spec.size() - 1).count == 1) {
                                spec.remove(spec.size() - 1);
                            }
                            // Because a header that directly follows another header replaces it, a
                            // section with no values disappears. For example, when every PCIe
                            // column is null, the cmp_pcie header is removed as soon as cmp_memory
                            // is added.
                            spec.add(new TextIntPair(cpuSpecMap.get(map[i][1]), "", 1));
                            break;
                        case "2":
                            // Notes are kind 2, with semicolons turned into line breaks. Null
                            // notes add nothing.
                            String mValue = cursor.getString(cursor.getColumnIndex(map[i][1]));
                            if (mValue != null) {
                                mValue = mValue.replace(";", "\n");
                                String mLabel = cpuSpecMap.get(map[i][1]);
                                spec.add(new TextIntPair(mLabel, mValue, 2));
                            }
                            break;
                        case "3":
                            // The summary slot carries an empty label and value and is added once
                            // per row, right after the optional unreleased marker.
                            spec.add(new TextIntPair("", "", 3));
                            break;
                        case "4":
                            // The unreleased marker appears only when released was read as exactly
                            // 0 from this row or an earlier one.
                            if (released == 0) {
                                spec.add(new TextIntPair("", "", 4));
                            }
                            break;
                    }
                }

                // A final header with no entries after it is dropped here, just as empty middle
                // headers are dropped in case "1".
                if (spec.size() > 0) {
                    if (spec.get(spec.size() - 1).count == 1) {
                        spec.remove(spec.size() - 1);
                    }
                }

                // The metric uses cores, speed and cache as last set while building this row's
                // entries.
                MetricValue metric = new MetricValue(cores, speed, cache);
                CpuDetail cpuDetail = new CpuDetail(cpu, name, variant, released, imageId, author, metric, spec);
                specs.add(cpuDetail);
            }
            cursor.close();

            // The bundle keys idCPU, idBrand and nameCPU carry the CPU id, the revision and the
            // last row's name. The save is queued even when no row was found, in which case the
            // name is "".
            if (history) {
                Bundle b = new Bundle();
                b.putInt("idCPU", cpu);
                b.putInt("idBrand", revision);
                b.putString("nameCPU", name);
                // The task gets the context, not this connection, so closing db below does not
                // depend on the task.
                DatabaseTask dbt = new DatabaseTask(CpuAction.SAVECPUHISTORY, b, c, new NoOpIndexListener());
                dbt.execute();
            }

            // Only a connection this method opened is closed; a caller's open connection is left
            // open.
            if (dtbl) {
                db.close();
            }

            return new ProductLine(cpu, name, specs);
        }
        // An out-of-range revision gives an empty ProductLine with name "" and no database access.
        ArrayList<CpuDetail> specs = new ArrayList<>();
        return new ProductLine(cpu, "", specs);
    }

    /**
     * Each data row becomes a map from column name to display text, with "N/A" for null columns.
     * It returns a BenchmarkSet of the cpu id, the id string and the list of maps. An out-of-range
     * revision returns an empty set.
     */
    public static BenchmarkSet loadCpuDetailMaps(int cpu, int revision, Context c, SQLiteDatabase db) {

        if (revision >= 0 && revision <= 1) {
            DecimalFormat decimalFormat = new DecimalFormat("#,###,##0.##");
            // id receives column 0, the name column, of the last row read, and stays "" when no
            // row matches.
            String id = "";
            String mhz = " " + c.getString(R.string.txtMHz);
            // The branches below test array positions j, not column names. Adding, removing or
            // reordering a column here shifts every index test, and labelunit must be changed to
            // match.
            String[] columns = {"name", "variant", "launch", "lauch_price", "fab", "transistor_count", "die_size", "pkg_size", "tdp", "ctdp_up", "ctdp_down", "mcm", "socket", "core_arch", "core_name", "core_stepping", "sspec", "cores", "threads", "core_clk", "core_clk_boost", "core_clk_boost_detail", "cache_l1_inst", "cache_l1_data", "cache_l2", "cache_l3", "cache_l4", "multiplier", "multiplier_max", "multiplier_unlock", "data_width", "multi_cpus", "bus", "bus_clk", "bus_speed", "instruction_set", "features", "pcie_revision", "pcie_lanes", "pcie_config", "mem_type", "mem_bandwidth", "mem_channels", "mem_max", "mem_ecc", "graphics_name", "graphics_clk", "graphics_clk_boost", "graphics_core_config", "bm_cinebenchr20_single", "bm_cinebenchr20_multi", "bm_cinebenchr15_single", "bm_cinebenchr15_multi", "bm_geekbench4_single", "bm_geekbench4_multi", "bm_geekbench5_single", "bm_geekbench5_multi", "max_temp", "vcore", "notes"};
            // Units line up with columns by index. For example, index 8 (tdp) pairs with " W", 31
            // (multi_cpus) with " CPUs" and 33 (bus_clk) with the MHz suffix.
            String[] labelunit = {"", "", "", " $", " nm", "", " mm" + ((char) 178), " mm", " W", " W", " W", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", " bits", " CPUs", "", mhz, "", "", "", "", "", "", "", " GB/s", "", "", "", "", mhz, mhz, "", "", "", "", "", "", "", "", "", " " + ((char) 186) + "C", " V", ""};

            ArrayList<HashMap<String, String>> specIndex = new ArrayList<>();
            Boolean dtbl = false;

            if (db == null) {
                db = openDatabase(c);
                dtbl = true;
            } else {
                if (!db.isOpen()) {
                    db = openDatabase(c);
                    dtbl = true;
                }
            }

            Cursor cursor = db.query(revision == 0 ? "amd_cpu_data" : "intel_cpu_data", columns, "id_cpu=?", new String[]{String.valueOf(cpu)}, null, null, null);
            while (cursor.moveToNext()) {

                //Specs HashMap<String,String>
                HashMap<String, String> values = new HashMap<>();

                // This takes the name from column 0. The loop below starts at index 2 because name
                // and variant are stored before it.
                id = cursor.getString(0);
                if (cursor.getString(1) != null) {
                    values.put(cursor.getColumnName(1), cursor.getString(1));
                } else {
                    values.put(cursor.getColumnName(1), "");
                }

                // name is stored as it is and can be null, while a null variant becomes "".
                values.put(cursor.getColumnName(0), cursor.getString(0));

                // Every column from index 2 on gets a key, unless formatting throws a
                // NumberFormatException, in which case its key is left absent rather than set to
                // "N/A".
                for (int j = 2; j < cursor.getColumnCount(); j++) {
                    if (cursor.getString(j) != null) {
                        try {
                            if (j == 3 || j == 5 || j == 6 || j == 8) {
                                //			-- price / transistor count / die size / TDP --
                                values.put(cursor.getColumnName(j), decimalFormat.format(Double.parseDouble(cursor.getString(j))) + labelunit[j]);
                            } else if (j == 9) {
                                //			-- cTDP --
                                float tdpDown = cursor.getFloat(10);
                                // The cTDP range is always stored under "ctdp_up". With ctdp_down
                                // 10 and ctdp_up 25, it becomes "10 - 25 W".
                                if (tdpDown > 0) {
                                    values.put("ctdp_up", decimalFormat.format(tdpDown) + " - " + decimalFormat.format(Double.parseDouble(cursor.getString(j))) + labelunit[j]);
                                } else {
                                    values.put("ctdp_up", decimalFormat.format(Double.parseDouble(cursor.getString(j))) + labelunit[j]);
                                }
                            } else if (j == 10) {
                                // A non-null ctdp_down never gets a "ctdp_down" key. It fills
                                // "ctdp_up" only when column 9 reads as 0, and ctdp_down appears
                                // as a key only as "N/A" when the column is null.
                                if (cursor.getFloat(9) == 0) {
                                    values.put("ctdp_up", decimalFormat.format(Double.parseDouble(cursor.getString(j))) + labelunit[j]);
                                }
                            } else if (j == 4) {
                                //			-- fab process --
                                values.put(cursor.getColumnName(j), AppUtils.formatNanometers(Integer.parseInt(cursor.getString(j))));
                            } else if (j == 11) {
                                //			-- Multi-chip module --
                                values.put(cursor.getColumnName(j), AppUtils.formatMultiChipCount(Integer.parseInt(cursor.getString(j)), c));
                            } else if (j == 15 || j == 16) {
                                //			-- core stepping / sspec --
                                values.put(cursor.getColumnName(j), cursor.getString(j).replace(";", "\n"));
                            } else if (j == 17) {
                                //			-- cores --
                                values.put(cursor.getColumnName(j), cursor.getString(j) + labelunit[j]);
                            } else if (j == 19 || j == 20) {
                                //			-- core clock / boost clock --
                                if (cursor.getString(j).equals("0")) {
                                    // A zero clock is stored as "N/A" here, whereas loadCpuDetail
                                    // leaves the entry out.
                                    values.put(cursor.getColumnName(j), "N/A");
                                } else {
                                    values.put(cursor.getColumnName(j), AppUtils.formatFrequency(Float.parseFloat(cursor.getString(j)), c) + labelunit[j]);
                                }
                            } else if (j == 21) {
                                //			-- boost clock detail --
                                try {
                                    // If formatCoreCounts throws, core_clk_boost_detail gets no
                                    // key at all.
                                    values.put(cursor.getColumnName(j), AppUtils.formatCoreCounts(cursor.getString(j), c));
                                } catch (Exception e1) {
                                }
                            } else if (j == 22 || j == 23 || j == 24 || j == 25 || j == 26) {
                                //			-- cpu cache L1I/L1D/L2/L3/L4 --
                                values.put(cursor.getColumnName(j), AppUtils.formatMemorySize(Integer.parseInt(cursor.getString(j))) + labelunit[j]);
                            } else if (j == 27 || j == 28) {
                                //			-- multiplier / max multiplier --
                                values.put(cursor.getColumnName(j), decimalFormat.format(Double.parseDouble(cursor.getString(j))) + labelunit[j]);
                            } else if (j == 29) {
                                //			-- unlocked multiplier --
                                if (cursor.getString(j).equals("1")) {
                                    values.put(cursor.getColumnName(j), c.getString(R.string.txtyes));
                                } else {
                                    values.put(cursor.getColumnName(j), c.getString(R.string.txtno));
                                }
                            } else if (j == 40) {
                                //			-- memory type --
                                values.put(cursor.getColumnName(j), cursor.getString(j).replace(";", "\n"));
                            } else if (j == 41) {
                                //			-- memory bandwidth --
                                values.put(cursor.getColumnName(j), decimalFormat.format(Double.parseDouble(cursor.getString(j))) + labelunit[j]);
                            } else if (j == 42) {
                                //			-- memory channels --
                                if (Integer.parseInt(cursor.getString(31)) > 1) {
                                    // Reached when column 31 (multi_cpus) parses above 1. A null
                                    // multi_cpus makes parseInt throw NumberFormatException, which
                                    // leaves mem_channels or mem_max with no key.
                                    values.put(cursor.getColumnName(j), cursor.getString(j) + labelunit[j] + " per CPU");
                                } else {
                                    values.put(cursor.getColumnName(j), cursor.getString(j) + labelunit[j]);
                                }
                            } else if (j == 43) {
                                //			-- max memory ram (size) --
                                if (Integer.parseInt(cursor.getString(31)) > 1) {
                                    values.put(cursor.getColumnName(j), AppUtils.formatDiskSize(Integer.parseInt(cursor.getString(j))) + labelunit[j] + " per CPU");
                                } else {
                                    values.put(cursor.getColumnName(j), AppUtils.formatDiskSize(Integer.parseInt(cursor.getString(j))) + labelunit[j]);
                                }
                            } else if (j == 44) {
                                //			-- memory ecc support --
                                if (cursor.getString(40) != null) {
                                    if (cursor.getString(j).equals("1")) {
                                        values.put(cursor.getColumnName(j), c.getString(R.string.txtyes));
                                    } else {
                                        values.put(cursor.getColumnName(j), c.getString(R.string.txtno));
                                    }
                                } else {
                                    // Here a null mem_type gives "no" for ECC, while loadCpuDetail
                                    // leaves ECC out in that case.
                                    values.put(cursor.getColumnName(j), c.getString(R.string.txtno));
                                }
                            } else if (j == 46 || j == 47) {
                                //			-- Graphics base/boost cores clock --
                                values.put(cursor.getColumnName(j), cursor.getString(j) + labelunit[j]);
                            } else if (j == 48) {
                                //			-- Graphics core config --
                                values.put(cursor.getColumnName(j), AppUtils.formatGpuInfo(cursor.getString(j), revision, c));
                            } else if (j == 57) {
                                //			-- Tjmax --
                                values.put(cursor.getColumnName(j), decimalFormat.format(Double.parseDouble(cursor.getString(j))) + labelunit[j]);
                            } else {
                                //			-- all others data--
                                values.put(cursor.getColumnName(j), cursor.getString(j) + labelunit[j]);
                            }
                        } catch (NumberFormatException e) {
                        }
                    } else {
                        //Null strings
                        values.put(cursor.getColumnName(j), "N/A");
                    }
                }
                // The list holds one map per data row, in cursor order.
                specIndex.add(values);
            }
            cursor.close();
            if (dtbl) {
                db.close();
            }

            // The BenchmarkSet's id string is the name of the last row, or "" when no row matched.
            return new BenchmarkSet(cpu, id, specIndex);
        }
        // An out-of-range revision returns an empty set with id "" and no database access.
        ArrayList<HashMap<String, String>> specIndex = new ArrayList<>();
        return new BenchmarkSet(cpu, "", specIndex);
    }

}
