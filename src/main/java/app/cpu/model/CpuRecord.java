/*
 * Parses one CPU object from a JSON stream into nullable fields and turns it back into
 * ContentValues keyed by database column names. The constructor walks the object's keys in any
 * order, matches each against a fixed set of names, converts the value and skips any key it does
 * not know. toContentValues then puts every field under its column key, null or not. JSON keys and
 * column keys are the same strings except for the identifier, which arrives as "id" and is stored
 * as "_id".
 */
package app.cpu.model;

import android.content.ContentValues;
import android.util.JsonReader;
import android.util.JsonToken;

import app.util.AppUtils;

import java.io.IOException;

/**
 * Every field uses a boxed type, so a key that is absent or null in the JSON stays null and can be
 * told apart from a real zero both here and in the stored row.
 */
public class CpuRecord {
    public Integer id;
    public Integer cpuId;
    public String name;
    public String variant;
    public String launch;
    public Float launchPrice;
    public String partNumber;

    public String coreArch;
    public String coreName;
    public String coreStepping;
    public String sspec;
    public Integer fab;
    public Float transistorCount;
    public Integer dieSize;
    public String pkgSize;

    public Float tdp;
    public Float ctdpUp;
    public Float ctdpDown;
    public Integer mcm;

    public String socket;
    public Float coreClock;
    public Float coreClockBoost;
    public String coreClockBoostDetail;

    public Integer cores;
    public Integer threads;
    public Float multiplier;
    public Float multiplierMax;
    public Integer multiplierUnlock;

    public Integer cacheL1Inst;
    public Integer cacheL1Data;
    public Integer cacheL2;
    public Integer cacheL3;
    public Integer cacheL4;

    public String bus;
    public Integer busClock;
    public String busSpeed;

    public Integer dataWidth;
    public String instructionSet;
    public String features;

    public String pcieRevision;
    public Integer pcieLanes;
    public String pcieConfig;

    public String memType;
    public Integer memEcc;
    public Float memBandwidth;
    public Integer memMax;
    public Integer memChannels;
    public Float maxTemp;
    public String vcore;

    public String graphicsName;
    public Integer graphicsClock;
    public Integer graphicsClockBoost;
    public String graphicsCoreConfig;

    public Integer multiCpus;
    public String notes;

    public Integer benchCinebenchR20Single;
    public Integer benchCinebenchR20Multi;
    public Integer benchCinebenchR15Single;
    public Integer benchCinebenchR15Multi;
    public Integer benchGeekbench4Single;
    public Integer benchGeekbench4Multi;
    public Integer benchGeekbench5Single;
    public Integer benchGeekbench5Multi;

    public Integer released;
    public Integer imageCpu;
    public String imageAuthor;

    /**
     * Expects the reader to sit just before a JSON object. It consumes the whole object through
     * endObject, which leaves the caller's reader just past it, ready for the next element of an
     * enclosing array. Every value is read with nextString, which on Android's JsonReader accepts
     * a JSON number as well as a quoted string, so both "8" and 8 give cores = 8. If a key appears
     * twice, the later value overwrites the earlier one.
     */
    public CpuRecord(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            // null values leave the field unset
            if (reader.peek() == JsonToken.NULL) {
                // The skip must come before the switch: nextString on a NULL token throws
                // IllegalStateException, so without it any null column in the feed would abort the
                // whole record.
                reader.skipValue();
                continue;
            }
            // Fields converted with Integer.parseInt or Float.parseFloat throw
            // NumberFormatException on non-numeric text, and that exception propagates out of the
            // constructor and loses the record. Fields routed through AppUtils.parseIntOrNull or
            // parseFloatOrNull leave that case to the helper.
            switch (key) {
                // id and cpuId must be plain integer text: "42" gives 42, while "42.0" throws.
                case "id" -> id = Integer.parseInt(reader.nextString());
                case "id_cpu" -> cpuId = Integer.parseInt(reader.nextString());
                case "name" -> name = reader.nextString();
                case "variant" -> variant = reader.nextString();
                case "launch" -> launch = reader.nextString();
                // The JSON key "lauch_price" is matched exactly and written back under the same
                // key in toContentValues, so the feed, this parser and the column must all use
                // that spelling.
                case "lauch_price" -> launchPrice = AppUtils.parseFloatOrNull(reader.nextString());
                case "part_number" -> partNumber = reader.nextString();
                case "core_arch" -> coreArch = reader.nextString();
                case "core_name" -> coreName = reader.nextString();
                case "core_stepping" -> coreStepping = reader.nextString();
                case "sspec" -> sspec = reader.nextString();
                case "fab" -> fab = AppUtils.parseIntOrNull(reader.nextString());
                case "transistor_count" -> transistorCount = AppUtils.parseFloatOrNull(reader.nextString());
                case "die_size" -> dieSize = AppUtils.parseIntOrNull(reader.nextString());
                case "pkg_size" -> pkgSize = reader.nextString();
                case "tdp" -> tdp = AppUtils.parseFloatOrNull(reader.nextString());
                case "ctdp_up" -> ctdpUp = AppUtils.parseFloatOrNull(reader.nextString());
                case "ctdp_down" -> ctdpDown = AppUtils.parseFloatOrNull(reader.nextString());
                case "mcm" -> mcm = AppUtils.parseIntOrNull(reader.nextString());
                case "socket" -> socket = reader.nextString();
                // core_clk goes through Float.parseFloat, so "3.6" gives 3.6f and non-numeric text
                // throws. core_clk_boost, by contrast, goes through the helper.
                case "core_clk" -> coreClock = Float.parseFloat(reader.nextString());
                case "core_clk_boost" -> coreClockBoost = AppUtils.parseFloatOrNull(reader.nextString());
                case "core_clk_boost_detail" -> coreClockBoostDetail = reader.nextString();
                // cores, threads, multiplier_unlock, data_width and multi_cpus use
                // Integer.parseInt, so a fractional value such as "1.5" in any of them throws
                // NumberFormatException.
                case "cores" -> cores = Integer.parseInt(reader.nextString());
                case "threads" -> threads = Integer.parseInt(reader.nextString());
                case "multiplier" -> multiplier = AppUtils.parseFloatOrNull(reader.nextString());
                case "multiplier_max" -> multiplierMax = AppUtils.parseFloatOrNull(reader.nextString());
                case "multiplier_unlock" -> multiplierUnlock = Integer.parseInt(reader.nextString());
                case "cache_l1_inst" -> cacheL1Inst = AppUtils.parseIntOrNull(reader.nextString());
                case "cache_l1_data" -> cacheL1Data = AppUtils.parseIntOrNull(reader.nextString());
                case "cache_l2" -> cacheL2 = AppUtils.parseIntOrNull(reader.nextString());
                case "cache_l3" -> cacheL3 = AppUtils.parseIntOrNull(reader.nextString());
                case "cache_l4" -> cacheL4 = AppUtils.parseIntOrNull(reader.nextString());
                case "bus" -> bus = reader.nextString();
                case "bus_clk" -> busClock = AppUtils.parseIntOrNull(reader.nextString());
                case "bus_speed" -> busSpeed = reader.nextString();
                case "data_width" -> dataWidth = Integer.parseInt(reader.nextString());
                case "instruction_set" -> instructionSet = reader.nextString();
                case "features" -> features = reader.nextString();
                case "pcie_revision" -> pcieRevision = reader.nextString();
                case "pcie_lanes" -> pcieLanes = AppUtils.parseIntOrNull(reader.nextString());
                case "pcie_config" -> pcieConfig = reader.nextString();
                case "mem_type" -> memType = reader.nextString();
                case "mem_ecc" -> memEcc = AppUtils.parseIntOrNull(reader.nextString());
                case "mem_bandwidth" -> memBandwidth = AppUtils.parseFloatOrNull(reader.nextString());
                case "mem_max" -> memMax = AppUtils.parseIntOrNull(reader.nextString());
                case "mem_channels" -> memChannels = AppUtils.parseIntOrNull(reader.nextString());
                case "max_temp" -> maxTemp = AppUtils.parseFloatOrNull(reader.nextString());
                case "vcore" -> vcore = reader.nextString();
                case "graphics_name" -> graphicsName = reader.nextString();
                case "graphics_clk" -> graphicsClock = AppUtils.parseIntOrNull(reader.nextString());
                case "graphics_clk_boost" -> graphicsClockBoost = AppUtils.parseIntOrNull(reader.nextString());
                case "graphics_core_config" -> graphicsCoreConfig = reader.nextString();
                case "multi_cpus" -> multiCpus = Integer.parseInt(reader.nextString());
                case "notes" -> notes = reader.nextString();

                // All benchmark scores use Integer.parseInt, so a score like "512.5" throws rather
                // than being rounded. A score missing from the feed simply leaves its field null.
                case "bm_cinebenchr20_single" -> benchCinebenchR20Single = Integer.parseInt(reader.nextString());
                case "bm_cinebenchr20_multi" -> benchCinebenchR20Multi = Integer.parseInt(reader.nextString());
                case "bm_cinebenchr15_single" -> benchCinebenchR15Single = Integer.parseInt(reader.nextString());
                case "bm_cinebenchr15_multi" -> benchCinebenchR15Multi = Integer.parseInt(reader.nextString());
                case "bm_geekbench4_single" -> benchGeekbench4Single = Integer.parseInt(reader.nextString());
                case "bm_geekbench4_multi" -> benchGeekbench4Multi = Integer.parseInt(reader.nextString());
                case "bm_geekbench5_single" -> benchGeekbench5Single = Integer.parseInt(reader.nextString());
                case "bm_geekbench5_multi" -> benchGeekbench5Multi = Integer.parseInt(reader.nextString());

                case "released" -> released = Integer.parseInt(reader.nextString());
                case "image_cpu" -> imageCpu = Integer.parseInt(reader.nextString());
                case "image_author" -> imageAuthor = reader.nextString();
                // skipValue consumes the entire value, including a nested object or array, so an
                // unknown key never leaves the reader out of step with the next name.
                default -> reader.skipValue();
            }
        }
        // hasNext has just returned false, so the next token is this object's end. Consuming it
        // here is what lets a caller loop over an array of records.
        reader.endObject();
    }

    /**
     * Builds a fresh map on each call. Each put uses the field's boxed type, so Integer fields
     * stay Integer and Float fields stay Float, and a null field is stored as a null value rather
     * than left out, which writes NULL into that column on insert or update.
     */
    public ContentValues toContentValues() {
        var values = new ContentValues();
        // The JSON "id" is stored under "_id", the row-id column name that Android cursor adapters
        // require.
        values.put("_id", id);
        values.put("id_cpu", cpuId);
        values.put("name", name);
        values.put("variant", variant);
        values.put("launch", launch);
        // Uses the same "lauch_price" key the parser reads, so the column keeps the JSON field's
        // spelling.
        values.put("lauch_price", launchPrice);
        values.put("part_number", partNumber);
        values.put("core_arch", coreArch);
        values.put("core_name", coreName);
        values.put("core_stepping", coreStepping);
        values.put("sspec", sspec);
        values.put("fab", fab);
        values.put("transistor_count", transistorCount);
        values.put("die_size", dieSize);
        values.put("pkg_size", pkgSize);
        values.put("tdp", tdp);
        values.put("ctdp_up", ctdpUp);
        values.put("ctdp_down", ctdpDown);
        values.put("mcm", mcm);
        values.put("socket", socket);
        values.put("core_clk", coreClock);
        values.put("core_clk_boost", coreClockBoost);
        values.put("core_clk_boost_detail", coreClockBoostDetail);
        values.put("cores", cores);
        values.put("threads", threads);
        values.put("multiplier", multiplier);
        values.put("multiplier_max", multiplierMax);
        values.put("multiplier_unlock", multiplierUnlock);
        values.put("cache_l1_inst", cacheL1Inst);
        values.put("cache_l1_data", cacheL1Data);
        values.put("cache_l2", cacheL2);
        values.put("cache_l3", cacheL3);
        values.put("cache_l4", cacheL4);
        values.put("bus", bus);
        values.put("bus_clk", busClock);
        values.put("bus_speed", busSpeed);
        values.put("data_width", dataWidth);
        values.put("instruction_set", instructionSet);
        values.put("features", features);
        values.put("pcie_revision", pcieRevision);
        values.put("pcie_lanes", pcieLanes);
        values.put("pcie_config", pcieConfig);
        values.put("mem_type", memType);
        values.put("mem_ecc", memEcc);
        values.put("mem_bandwidth", memBandwidth);
        values.put("mem_max", memMax);
        values.put("mem_channels", memChannels);
        values.put("max_temp", maxTemp);
        values.put("vcore", vcore);
        values.put("graphics_name", graphicsName);
        values.put("graphics_clk", graphicsClock);
        values.put("graphics_clk_boost", graphicsClockBoost);
        values.put("graphics_core_config", graphicsCoreConfig);
        values.put("multi_cpus", multiCpus);
        values.put("notes", notes);

        // Benchmark columns keep the feed's own key names, so a score parsed from
        // "bm_geekbench5_multi" lands in the column of that exact name.
        values.put("bm_cinebenchr20_single", benchCinebenchR20Single);
        values.put("bm_cinebenchr20_multi", benchCinebenchR20Multi);
        values.put("bm_cinebenchr15_single", benchCinebenchR15Single);
        values.put("bm_cinebenchr15_multi", benchCinebenchR15Multi);
        values.put("bm_geekbench4_single", benchGeekbench4Single);
        values.put("bm_geekbench4_multi", benchGeekbench4Multi);
        values.put("bm_geekbench5_single", benchGeekbench5Single);
        values.put("bm_geekbench5_multi", benchGeekbench5Multi);

        // released and image_cpu hold whatever integers the feed supplied; no range check is
        // applied between parsing and storage.
        values.put("released", released);
        values.put("image_cpu", imageCpu);
        values.put("image_author", imageAuthor);
        return values;
    }
}
