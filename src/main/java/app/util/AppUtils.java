/*
 * Static helpers for an app that lists CPU specs: analytics events, preference-backed settings and
 * flags, a database bootstrap, display formatting of packed spec strings, theme and view
 * utilities, and argument and state checks. The bootstrap runs in two steps. decryptAssetOrFile
 * turns the bundled asset or a downloaded tmp_dl file into tmp_dc, keyed by getAppHash.
 * unzipTempFile then extracts the first zip entry of tmp_dc into tmp_uz; both return 0 on success
 * and a negative code on failure. Settings helpers seed defaults from user_settings before reading
 * preferences, and setDbOk and isDatabaseReady share the db_ok and db_sqlcipherv4 flags. The class
 * keeps no state of its own.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.ViewCompat;

import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalvarel.cpul.R;

import app.cpu.model.RevisionRecord;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.ServiceConfigurationError;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AppUtils {

    /**
     * Vendor 0 maps to the first label and every other value, including negatives, to the second,
     * so any non-zero brand code is reported under the second label.
     */
    public static String vendorName(int vendor) {
        return vendor == 0 ? "AMD" : "INTEL";
    }

    /**
     * Logs the standard Firebase view-item event with a fixed "CPU" category; the brand int goes
     * through vendorName, so its rule for non-zero codes applies here too.
     */
    public static void logViewItem (Context c, int item_id, String item_name, int item_brand) {
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putInt(FirebaseAnalytics.Param.ITEM_ID, item_id);
        analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
        analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "CPU");
        analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, vendorName(item_brand));
        FirebaseAnalytics.getInstance(c).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, analyticsBundle);
    }

    /**
     * Sends a custom event with only the item name and the fixed category; no item id or brand is
     * attached.
     */
    public static void logAddToFavorite (Context c, String item_name) {
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
        analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "CPU");
        FirebaseAnalytics.getInstance(c).logEvent("add_to_favorite", analyticsBundle);
    }

    /**
     * Sends a generic "action" event whose only parameter is the caller's action name.
     */
    public static void logActionEvent (Context c, String action_name) {
        Bundle analytics = new Bundle();
        analytics.putString("action_name", action_name);
        FirebaseAnalytics.getInstance(c).logEvent("action", analytics);
    }

    /**
     * Reads the "locale" preference and pushes the chosen Locale into the context's resources.
     * Only resources reached through this context see the change, so it must run before their
     * strings are loaded.
     */
    public static void applyLocale(Context c) {
        String lang;

        // Passing false writes the XML defaults only the first time, so a value the user already
        // chose is never overwritten.
        PreferenceManager.setDefaultValues(c, R.xml.user_settings, false);
        lang = PreferenceManager.getDefaultSharedPreferences(c).getString("locale", "auto");
        Configuration conf = new Configuration();
        // "zh" and "pt_BR" need a country part and get special cases. Any other code, such as
        // "de", becomes a language-only Locale; "auto" falls back to the JVM default locale.
        if (!lang.equals("auto")){
            Locale locale;

            if (lang.equals("zh")) {
                locale = Locale.SIMPLIFIED_CHINESE;
            } else if (lang.equals("pt_BR")) {
                locale = new Locale("pt", "BR");
            } else {
                locale = new Locale(lang);
            }
            conf.locale = locale;
            // A fresh Configuration is used, so only its locale field carries the choice into
            // updateConfiguration.
            c.getResources().updateConfiguration(conf, c.getResources().getDisplayMetrics());
        } else {
            conf.locale = Locale.getDefault();
            c.getResources().updateConfiguration(conf, c.getResources().getDisplayMetrics());
        }
    }

    /**
     * Maps the "theme" preference to the process-wide AppCompat night mode. "light" forces day and
     * "dark" forces night; "auto" or any unrecognised value follows the system setting.
     */
    public static void applyThemeMode (Context context) {
        androidx.preference.PreferenceManager.setDefaultValues(context, R.xml.user_settings, false);
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);

        String theme = prefs.getString("theme", "auto");
        switch (theme) {
            case "light":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case "dark":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
        }
    }

    /**
     * Records whether the database is usable. The second flag is always written as true alongside
     * it, so a later isDatabaseReady depends only on the db_ok value stored here.
     */
    public static void setDbOk(boolean db_ok, Context c) {
        PreferenceManager.setDefaultValues(c, R.xml.user_settings, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("db_ok", db_ok);
        // flag the database as SQLCipher v4
        editor.putBoolean("db_sqlcipherv4", true);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // an immediate isDatabaseReady already sees the new value.
        editor.apply();
    }

    /**
     * Both flags must be true. A device that never called setDbOk, where both default to false,
     * reports not ready.
     */
    public static boolean isDatabaseReady(Context c) {
        PreferenceManager.setDefaultValues(c, R.xml.user_settings, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getBoolean("db_ok", false) && prefs.getBoolean("db_sqlcipherv4", false);
    }

    /**
     * Reports a connection only when an active network exists and is both available and connected.
     * With no active network the info is null and the result is false.
     */
    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
    }

    /**
     * Stores the check timestamp in epoch milliseconds under last_check_main_db; it is written
     * asynchronously through apply().
     */
    public static void setLastCheckTime(long timeMillis, Context c){
        PreferenceManager.setDefaultValues(c, R.xml.user_settings, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last_check_main_db", timeMillis);
        editor.apply();
    }

    /**
     * Returns 0 when no release number has been stored yet.
     */
    public static int getReleaseMainDb(Context c) {
        PreferenceManager.setDefaultValues(c, R.xml.user_settings, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getInt("release_main_db", 0);
    }

    /**
     * Second step of the bootstrap: reads files/tmp_dc, which decryptAssetOrFile writes, and
     * extracts only its first entry to files/tmp_uz. It returns 0 on success and -1 when the
     * archive is empty or any read or write fails.
     */
    public static int unzipTempFile(Context c) {
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        try {
            // Create a ZipInputStream from the zip file
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(c.getFilesDir() + "/tmp_dc")));

            // Create a buffer for reading from the ZipInputStream
            byte[] buffer = new byte[16384];

            // Only the first entry of the zip file is extracted
            ZipEntry nextEntry = zis.getNextEntry();
            // A null first entry means the stream holds no entries, which is reported with the
            // same -1 as an exception.
            if (nextEntry != null) {

                // tmp_uz is truncated and rewritten on each call. If the copy fails partway, a
                // partial file can remain while -1 is returned.
                File targetFile = new File(c.getFilesDir() + "/tmp_uz");

                // Create a FileOutputStream to write the extracted file to the device storage
                fos = new FileOutputStream(targetFile);

                // Read from the ZipInputStream and write to the FileOutputStream
                int bytesRead;
                // Copies in 16 KB chunks until read returns -1 at the end of the current entry.
                // Later entries are never visited.
                while ((bytesRead = zis.read(buffer)) != -1) {
                    fos.write(buffer, 0, bytesRead);
                }

                // Successful unzip operation
                return 0;
            }

            // The zip file has no entry
            return -1;
        } catch (Exception e) {
            e.getMessage();
            // Handle the exception and return a negative value
            return -1;
        } finally {
            // Close the streams
            try {
                // Each stream is closed in its own try block, so a failure closing the zip stream
                // does not stop the output file from being closed.
                if (zis != null) {
                    zis.close();
                }
            } catch (Exception e) {
                // do nothing
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * First step of the bootstrap: decrypts either the bundled asset named "assets" (isAsset true)
     * or files/tmp_dl (false) into files/tmp_dc. It returns 0 on success, -2 when the key, IV or
     * cipher cannot be set up, and -1 for any other failure such as a missing input file.
     */
    public static int decryptAssetOrFile(boolean isAsset, Context c) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        CipherOutputStream cipherOutputStream = null;

        try {
            // get hash based on application ID
            byte[] key = getAppHash(c).getBytes();
            byte[] iv = new byte[16];
            // get 16 char from index 31 with step 2
            for (int i=0; i<key.length; i+=2) {
                // Walks the key backwards in steps of two: i=0 sets iv[0] from key[31], i=2 sets
                // iv[1] from key[29], and so on until iv[15] takes key[1].
                iv[i / 2] = key[31 - i];
            }

            // Open the encrypted file
            if (isAsset) {
                inputStream = c.getAssets().open("assets");
            } else {
                File downloadFile = new File(c.getFilesDir() + "/tmp_dl");
                inputStream = new FileInputStream(downloadFile);
            }

            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            // CFB8 without padding works byte by byte, so the decrypted output has exactly as many
            // bytes as the encrypted input.
            Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);

            // Open the decrypted file for writing
            outputStream = c.openFileOutput("tmp_dc", Context.MODE_PRIVATE);

            // Create a CipherOutputStream that decrypts into the file
            cipherOutputStream = new CipherOutputStream(outputStream, cipher);

            // Read from the input stream, decrypt the data, and write to the output stream
            byte[] buffer = new byte[16384];
            int bytesRead;
            // Every chunk read is decrypted and written out; flush pushes each chunk's output to
            // the file as the loop goes.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                cipherOutputStream.write(buffer, 0, bytesRead);
                cipherOutputStream.flush();
            }

            // Return success if decryption is successful
            return 0;
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            e.getMessage();
            // Return specific error code for this exception
            return -2;
        } catch (Exception e) {
            e.getMessage();
            // Return specific error code for other exceptions
            return -1;
        } finally {
            try {
                // Close the input and output streams
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (cipherOutputStream != null) {
                    cipherOutputStream.close();
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * Returns the lowercase hex digest of the package name's bytes, using the algorithm named by
     * the hash string resource. It returns an empty string if the platform has no such algorithm.
     * The same value serves as the decryption key and as the database password.
     */
    public static String getAppHash(Context c) {
        // hex digest of the package name, the algorithm name comes from a string resource
        byte[] bytes = c.getPackageName().getBytes();
        String algorithm = c.getString(R.string.hash);
        String hash = "";
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(bytes);
            byte[] hashBytes = digest.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : hashBytes) {
                // Masking with 0xff turns a negative byte into 0 to 255, so -1 becomes "ff" rather
                // than a sign-extended "ffffffff".
                String hex = Integer.toHexString(b & 0xff);
                // Pads single-digit values to two characters, so byte 0x0a becomes "0a" and every
                // byte adds exactly two characters.
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                builder.append(hex);
            }
            hash = builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // keep the empty hash
        }
        return hash;
    }

    /**
     * Returns the same string that decryptAssetOrFile uses as its AES key, so both depend only on
     * the package name and the hash resource.
     */
    public static String getDatabasePassword(Context c) {
        // the SQLCipher password is the hex digest of the package name
        return getAppHash(c);
    }

    /**
     * Puts an underscore before each uppercase letter and lowercases everything, so "coreClk"
     * becomes "core_clk". A leading capital also gets one, so "Name" becomes "_name"; digits and
     * other characters pass through unchanged.
     */
    public static final String toSnakeCase(String input) {
        StringBuilder output = new StringBuilder();

        for (int i = 0; i < input.length(); ++i) {
            char ch = input.charAt(i);
            if (Character.isUpperCase(ch)) {
                output.append("_");
            }
            output.append(Character.toLowerCase(ch));
        }
        return output.toString();
    }

    /**
     * Builds the default top list from a string array whose items have the form "int:int:text".
     * Each item becomes a RevisionRecord with the two parsed ints, the text and 0 as its fourth
     * argument.
     */
    public static ArrayList<RevisionRecord> loadDefaultTopList(Context c) {
        ArrayList<RevisionRecord> defaultTopList = new ArrayList<>();
        String[] items = c.getResources().getStringArray(R.array.default_top_list);

        // The try wraps the whole loop, so the first malformed item ends parsing. Items before it
        // are kept, and everything from it onward is dropped.
        try {
            for (String item : items) {
                String[] valArray = item.split(":");
                defaultTopList.add(new RevisionRecord(Integer.parseInt(valArray[0]), Integer.parseInt(valArray[1]), valArray[2], 0));
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return defaultTopList;
    }

    /**
     * Expands a packed "units:tmus:rops" string into labelled text. With brand 1 the first count
     * uses the txtGPUEU label and other brands use txtGPUSP; "24:48:16" becomes "24 <units label>,
     * 48 <TMU label>, 16 <ROP label>". Any string that does not split into exactly three parts is
     * returned unchanged.
     */
    public static String formatGpuInfo(String in, int brand, Context c) {
        String[] gpu = in.split(":");

        if (gpu.length == 3) {
            if (brand == 1) {
                in = gpu[0] + " " + c.getString(R.string.txtGPUEU) + ", ";
            } else {
                in = gpu[0] + " " + c.getString(R.string.txtGPUSP) + ", ";
            }
            in = in + gpu[1] + " " + c.getString(R.string.txtGPUTMUs) + ", ";
            in = in + gpu[2] + " " + c.getString(R.string.txtGPUROPs);
        }

        return in;
    }

    /**
     * Turns "freq:count" groups separated by "/" into one line per group. For example,
     * "3500:8/2800:4" becomes "3.5 GHz: 8 <cores>" and "2.8 GHz: 4 <cores>" on separate lines. A
     * malformed group throws a parse or index exception to the caller.
     */
    public static String formatCoreCounts(String in, Context c) {
        StringBuilder out = new StringBuilder();
        String core = c.getString(R.string.cmp_core);
        String cores = c.getString(R.string.cpu_cores);

        String[] coreCountsArray = in.split("/");

        for (int i=0; i<coreCountsArray.length; i++) {
            String[] coreCountArray = coreCountsArray[i].split(":");

            if (i>0) {
                out.append("\n");
            }
            out.append(formatFrequency(Float.parseFloat(coreCountArray[0]), c)).append(": ");
            out.append(coreCountArray[1]).append(" ");
            // The singular label is used only for the exact text "1"; "01" or "1.0" would still
            // get the plural label.
            if (coreCountArray[1].equals("1")) {
                out.append(core);
            } else {
                out.append(cores);
            }
        }

        return out.toString();
    }

    /**
     * Input is in KB. Below 1024 it prints the raw number, so 512 gives "512 KB"; otherwise it
     * divides by 1024 and keeps at most two decimals, so 1536 gives "1.5 MB" and 2048 gives "2
     * MB". DecimalFormat follows the default locale, so the decimal separator can be a comma.
     */
    public static String formatMemorySize(int memorySize) {
        DecimalFormat df = new DecimalFormat("###0.##");
        if (memorySize < 1024) {
            // 1 MB = 1024 KB
            // size in KB
            return memorySize + " KB";
        } else {
            float sizeMB = memorySize / 1024f;
            return df.format(sizeMB) + " MB";
        }
    }

    /**
     * Same scheme as formatMemorySize with GB as the input unit: 512 gives "512 GB" and 1536 gives
     * "1.5 TB".
     */
    public static String formatDiskSize(int memorySize) {
        DecimalFormat df = new DecimalFormat("###0.##");
        if (memorySize < 1024) {
            // 1 TB = 1024 GB
            return memorySize + " GB";
        } else {
            float sizeGB = memorySize / 1024f;
            return df.format(sizeGB) + " TB";
        }
    }

    /**
     * Values under 100 stay in nanometres, so 90 gives "90 nm". From 100 up they are divided by
     * 1000, so 250 gives "0.25 µm" and 100 gives "0.1 µm".
     */
    public static String formatNanometers(int fsz) {
        DecimalFormat df = new DecimalFormat("###0.##");
        if (fsz < 100) {
            // 1µm = 1000nm
            return fsz + " nm";
        } else {
            float sizeMicroMeter = fsz / 1000f;
            return df.format(sizeMicroMeter) + " µm";
        }
    }

    /**
     * Weighted blend of the two values: amount 0 yields startValue and 1 yields endValue, while
     * 0.25 between 0 and 100 gives 25. Amounts outside 0 to 1 extrapolate.
     */
    public static float lerp(float startValue, float endValue, float amount) {
        return (amount * endValue) + ((1.0F - amount) * startValue);
    }

    /**
     * A count of 0 or 1, or a negative count, yields the txtno string; larger counts are inserted
     * into the txtMCM format string.
     */
    public static String formatMultiChipCount(int count, Context c) {
        if (count <= 1) {
            return c.getString(R.string.txtno);
        } else {
            return c.getString(R.string.txtMCM, count);
        }
    }

    /**
     * Input is in MHz. Below 1000 it uses up to two optional decimals, so 800 gives "800 MHz".
     * From 1000 up it divides by 1000 and always shows at least one decimal, so 3000 gives "3.0
     * GHz" and 3456 gives "3.46 GHz".
     */
    public static String formatFrequency(float frequency, Context c) {
        DecimalFormat df = new DecimalFormat("###0.0#");
        DecimalFormat df2 = new DecimalFormat("###0.##");
        String freqString;
        if (frequency < 1000) {
            // 1 GHz = 1000 MHz
            freqString = df2.format(frequency) + " " + c.getString(R.string.txtMHz);
        } else {
            float frequency_ghz = frequency / 1000f;
            freqString = df.format(frequency_ghz) + " " + c.getString(R.string.txtGHz);
        }
        return freqString;
    }

    /**
     * Maps column-style keys to localized labels, and keys starting with "cmp_" hold section
     * headings. Lookups must use the keys exactly as spelled here, including "lauch_price", or
     * they return null.
     */
    public static HashMap<String, String> buildCpuSpecMap (Context c) {
        HashMap<String, String> res = new HashMap<>();
        // general
        res.put("cmp_general", c.getString(R.string.cmp_general));
        res.put("name", c.getString(R.string.cpu_name));
        res.put("variant", c.getString(R.string.cpu_variant));
        res.put("launch", c.getString(R.string.cpu_launch));
        res.put("lauch_price", c.getString(R.string.cpu_launch_price));
        res.put("part_number", c.getString(R.string.cpu_part_number));
        res.put("fab", c.getString(R.string.cpu_fab));
        res.put("transistor_count", c.getString(R.string.cpu_transistor));
        res.put("die_size", c.getString(R.string.cpu_die));
        res.put("pkg_size", c.getString(R.string.cpu_pkgsize));
        res.put("tdp", c.getString(R.string.cpu_tdp));
        res.put("ctdp", c.getString(R.string.cpu_ctdp));
        res.put("ctdp_up", c.getString(R.string.cpu_ctdp_up));
        res.put("ctdp_down", c.getString(R.string.cpu_ctdp_down));
        res.put("mcm", c.getString(R.string.cpu_mcm));
        res.put("socket", c.getString(R.string.cpu_socket));
        // core
        res.put("cmp_core", c.getString(R.string.cmp_core));
        res.put("core_arch", c.getString(R.string.cpu_corearch));
        res.put("core_name", c.getString(R.string.cpu_corename));
        res.put("core_stepping", c.getString(R.string.cpu_core_stepping));
        res.put("sspec", c.getString(R.string.cpu_sspec));
        res.put("cores", c.getString(R.string.cpu_cores));
        res.put("threads", c.getString(R.string.cpu_threads));
        res.put("core_clk", c.getString(R.string.cpu_coreclk));
        res.put("core_clk_boost", c.getString(R.string.cpu_coreclkboost));
        res.put("core_clk_boost_detail", c.getString(R.string.cpu_coreclkboostdetail));
        res.put("cache_l1_inst", c.getString(R.string.cpu_cachel1inst));
        res.put("cache_l1_data", c.getString(R.string.cpu_cachel1data));
        res.put("cache_l2", c.getString(R.string.cpu_cachel2));
        res.put("cache_l3", c.getString(R.string.cpu_cachel3));
        res.put("cache_l4", c.getString(R.string.cpu_cachel4));
        res.put("multiplier", c.getString(R.string.cpu_multiplier));
        res.put("multiplier_max", c.getString(R.string.cpu_multipliermax));
        res.put("multiplier_unlock", c.getString(R.string.cpu_multiplierunlock));
        // features
        res.put("cmp_features", c.getString(R.string.cmp_features));
        res.put("data_width", c.getString(R.string.cpu_datawidth));
        res.put("multi_cpus", c.getString(R.string.cpu_multi));
        res.put("bus", c.getString(R.string.cpu_bus));
        res.put("bus_clk", c.getString(R.string.cpu_busclk));
        res.put("bus_speed", c.getString(R.string.cpu_busspeed));
        res.put("instruction_set", c.getString(R.string.cpu_instuctionset));
        res.put("features", c.getString(R.string.cpu_features));
        // pcie
        res.put("cmp_pcie", c.getString(R.string.cmp_pcie));
        res.put("pcie_revision", c.getString(R.string.cpu_pcie_revision));
        res.put("pcie_lanes", c.getString(R.string.cpu_pcie_lanes));
        res.put("pcie_config", c.getString(R.string.cpu_pcie_config));
        // memory
        res.put("cmp_memory", c.getString(R.string.cmp_memory));
        res.put("mem_type", c.getString(R.string.cpu_memtype));
        res.put("mem_bandwidth", c.getString(R.string.cpu_membw));
        res.put("mem_channels", c.getString(R.string.cpu_memchannel));
        res.put("mem_max", c.getString(R.string.cpu_memmax));
        res.put("mem_ecc", c.getString(R.string.cpu_memecc));
        // graphics
        res.put("cmp_graphics", c.getString(R.string.cmp_graphics));
        res.put("graphics_name", c.getString(R.string.cpu_graphics));
        res.put("graphics_clk", c.getString(R.string.cpu_graphicsclk));
        res.put("graphics_clk_boost", c.getString(R.string.cpu_graphicsclkboot));
        res.put("graphics_core_config", c.getString(R.string.cpu_graphicsconfig));
        // benchmark
        res.put("cmp_benchmark", c.getString(R.string.cmp_benchmark));
        res.put("bm_cinebenchr20_single", c.getString(R.string.cpu_bm_cinebenchr20_single));
        res.put("bm_cinebenchr20_multi", c.getString(R.string.cpu_bm_cinebenchr20_multi));
        res.put("bm_cinebenchr15_single", c.getString(R.string.cpu_bm_cinebenchr15_single));
        res.put("bm_cinebenchr15_multi", c.getString(R.string.cpu_bm_cinebenchr15_multi));
        res.put("bm_geekbench4_single", c.getString(R.string.cpu_bm_geekbench4_single));
        res.put("bm_geekbench4_multi", c.getString(R.string.cpu_bm_geekbench4_multi));
        res.put("bm_geekbench5_single", c.getString(R.string.cpu_bm_geekbench5_single));
        res.put("bm_geekbench5_multi", c.getString(R.string.cpu_bm_geekbench5_multi));
        res.put("bm_passmark", c.getString(R.string.cpu_bm_passmark));
        // others
        res.put("cmp_others", c.getString(R.string.cmp_others));
        res.put("max_temp", c.getString(R.string.cpu_maxtemp));
        res.put("vcore", c.getString(R.string.cpu_vcore));
        res.put("notes", c.getString(R.string.cpu_notes));

        return res;
    }

    /**
     * Returns five labels in the order desktop, mobile, server, embedded, console. Both vendor
     * branches build the same list.
     */
    public static String[] getCpuTypeNames (int vendor, Context c) {
        if (vendor == 0) {
            return new String[] {
                    c.getString(R.string.cpus_desktop),
                    c.getString(R.string.cpus_mobile),
                    c.getString(R.string.cpus_server),
                    c.getString(R.string.cpus_embedded),
                    c.getString(R.string.cpus_console)
            };
        } else {
            return new String[] {
                    c.getString(R.string.cpus_desktop),
                    c.getString(R.string.cpus_mobile),
                    c.getString(R.string.cpus_server),
                    c.getString(R.string.cpus_embedded),
                    c.getString(R.string.cpus_console)
            };
        }
    }

    /**
     * Euclidean distance between two points; for (0,0) and (3,4) it returns 5. Math.hypot avoids
     * the overflow that squaring large differences directly could cause.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        float xDiff = x2 - x1;
        float yDiff = y2 - y1;
        return (float) Math.hypot(xDiff, yDiff);
    }

    /**
     * Passing true resolves references, so an attribute that points at another resource yields the
     * final value. It returns null when the theme does not define the attribute.
     */
    public static TypedValue resolveThemeAttribute(Context context, int resourceId) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        if (theme.resolveAttribute(resourceId, typedValue, true)) {
            return typedValue;
        }
        return null;
    }

    /**
     * Only a resolved boolean-typed value replaces the default; an integer or a missing attribute
     * leaves defaultValue unchanged.
     */
    public static boolean resolveBoolean(Context context, int attributeResId, boolean defaultValue) {
        TypedValue typedValue = resolveThemeAttribute(context, attributeResId);
        if (typedValue != null && typedValue.type == TypedValue.TYPE_INT_BOOLEAN) {
            defaultValue = typedValue.data != 0;
        }
        return defaultValue;
    }

    /**
     * Accepts only characters from space (0x20) through '~' (0x7e), so tabs, newlines and any
     * non-ASCII character fail. An empty string passes.
     */
    public static boolean isPrintableAscii(String s) {
        // cek apakah string ini tidak mengandung karakter unicode
        boolean res = true;
        for (int i=0; i<s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 || c > 0x7e) {
                res = false;
                break;
            }
        }
        return res;
    }

    /**
     * Maps a few integer codes to PorterDuff modes. Any code not listed, including one for which a
     * mode exists elsewhere, returns defaultMode.
     */
    public static PorterDuff.Mode toPorterDuffMode(final int mode, PorterDuff.Mode defaultMode) {
        switch (mode) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultMode;
        }
    }

    /**
     * Picks the tint colour for the drawable's current state, with 0 when no state matches. It
     * returns null when either tint or mode is missing.
     */
    public static PorterDuffColorFilter createTintFilter(Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode) {
        if (tint != null && tintMode != null) {
            int color = tint.getColorForState(drawable.getState(), 0);
            return new PorterDuffColorFilter(color, tintMode);
        }
        return null;
    }

    /**
     * Unknown family values fall through to the rounded treatment, so only CornerFamily.CUT
     * produces a cut corner.
     */
    public static CornerTreatment createCornerTreatment(int cornerFamily) {
        switch (cornerFamily) {
            case CornerFamily.CUT:
                return new CutCornerTreatment();
            case CornerFamily.ROUNDED:
            default:
                return new RoundedCornerTreatment();
        }
    }

    /**
     * Acts only when the background is a MaterialShapeDrawable; other backgrounds are left
     * untouched. The comparison skips the setter when the elevation is unchanged.
     */
    public static void setElevation(View view, float elevation) {
        Drawable background = view.getBackground();
        if (background instanceof MaterialShapeDrawable) {
            MaterialShapeDrawable shapeDrawable = (MaterialShapeDrawable) background;
            if (shapeDrawable.getElevation() != elevation) {
                shapeDrawable.setElevation(elevation);
            }
        }
    }

    /**
     * Ancestors whose parent is not a View end the walk, so only View ancestors count; parents at
     * 4 and 2 give 6. Nothing happens unless the drawable has its elevation overlay enabled.
     */
    public static void setParentAbsoluteElevation(View view, MaterialShapeDrawable shapeDrawable) {
        if (shapeDrawable.isElevationOverlayEnabled()) {
            // sum up the elevation of all parent views
            float absoluteElevation = 0.0F;
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                absoluteElevation += ViewCompat.getElevation((View) parent);
            }
            if (shapeDrawable.getParentAbsoluteElevation() != absoluteElevation) {
                shapeDrawable.setParentAbsoluteElevation(absoluteElevation);
            }
        }
    }

    /**
     * A GONE view is measured with a size of 0 in both directions, whatever width and height were
     * passed, so it takes no space.
     */
    public static void measureView(View view, int width, int height, int widthMode, int heightMode) {
        view.getMeasuredWidth();
        view.getMeasuredHeight();
        if (view.getVisibility() == View.GONE) {
            width = 0;
            height = 0;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(width, widthMode), View.MeasureSpec.makeMeasureSpec(height, heightMode));
        view.getMeasuredWidth();
        view.getMeasuredHeight();
    }

    /**
     * Width is an upper bound (AT_MOST) and height is exact.
     */
    public static void measureWithMaxWidth(View view, int width, int height) {
        measureView(view, width, height, View.MeasureSpec.AT_MOST, View.MeasureSpec.EXACTLY);
    }

    /**
     * Width is exact and height is an upper bound (AT_MOST).
     */
    public static void measureWithMaxHeight(View view, int width, int height) {
        measureView(view, width, height, View.MeasureSpec.EXACTLY, View.MeasureSpec.AT_MOST);
    }

    /**
     * Adds every element and returns true if the target changed. A Collection is handed to addAll
     * in one call; any other Iterable is added item by item. Duplicates rejected by a Set target
     * do not count as changes, and a null argument ends in a NullPointerException.
     */
    public static final <T> boolean addAllIterable(Collection<? super T> $this$addAll, Iterable<? extends T> elements) {
        if ($this$addAll == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$addAll, "$this$addAll");
            throw null;
        }
        if (elements == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(elements, "elements");
            throw null;
        }
        if (elements instanceof Collection) {
            return $this$addAll.addAll((Collection) elements);
        }
        boolean modified = false;
        Iterator<? extends T> it = elements.iterator();

        while (it.hasNext()) {
            T item = it.next();

            if ($this$addAll.add(item)) {
                modified = true;

            }
        }
        return modified;
    }

    /**
     * Gives the real size for a Collection and defaultSize for any other Iterable, whose size is
     * unknown without iterating it.
     */
    public static final <T> int collectionSizeOrDefault(Iterable<? extends T> $this$collectionSizeOrDefault, int defaultSize) {
        if ($this$collectionSizeOrDefault == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$collectionSizeOrDefault, "$this$collectionSizeOrDefault");
            throw null;
        }

        return $this$collectionSizeOrDefault instanceof Collection
                ? ((Collection<?>)$this$collectionSizeOrDefault).size() : defaultSize;
    }

    /**
     * A colour given by resource ID goes through AppCompatResources, which can load colour state
     * lists. An inline colour literal has resource ID 0, so it skips that step and is read from
     * the TypedArray, which may return null.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int index) {
        if ((typedArray.hasValue(index))
                && (typedArray.getResourceId(index, 0) != 0)) {

            ColorStateList colorStateList = AppCompatResources.getColorStateList(context, typedArray.getResourceId(index, 0));
            if (colorStateList != null) {
                return colorStateList;
            }
        }
        return typedArray.getColorStateList(index);
    }

    /**
     * Same lookup as getColorStateList, for AppCompat's TintTypedArray.
     */
    public static ColorStateList getTintColorStateList(Context context, TintTypedArray typedArray, int index) {
        if ((typedArray.hasValue(index))
                && (typedArray.getResourceId(index, 0) != 0)) {
            ColorStateList colorStateList = AppCompatResources.getColorStateList(context, typedArray.getResourceId(index, 0));
            if (colorStateList != null) {
                return colorStateList;
            }
        }
        return typedArray.getColorStateList(index);
    }

    /**
     * Same resource-first lookup for drawables; it falls back to the TypedArray's own drawable,
     * which may be null.
     */
    public static Drawable getDrawableCompat(Context context, TypedArray typedArray, int index) {
        if ((typedArray.hasValue(index))
                && (typedArray.getResourceId(index, 0) != 0)) {

            Drawable drawable = AppCompatResources.getDrawable(context, typedArray.getResourceId(index, 0));
            if (drawable != null) {
                return drawable;
            }
        }
        return typedArray.getDrawable(index);
    }

    /**
     * Scales by the display density: at density 2.0, 8 dp gives 16 px. The result is a float and
     * is not rounded.
     */
    public static float dpToPx(Context context, int dp) {
        // convert dp to pixel
        Resources r = context.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                metrics
        );
    }

    public static void requireTrue(boolean value) {
        if (!value) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Throws when value is null. cls is used only to name the missing type in the message.
     */
    public static <T> void requireSet(T value, Class<T> cls) {
        if (value == null) {
            throw new IllegalStateException(cls.getCanonicalName() + " must be set");
        }
    }

    /**
     * Returns the raw data of the resolved theme attribute. If the theme lacks it, it throws with
     * a message naming the calling method and the attribute's resource name.
     */
    public static int requireThemeValue(Context context, int themeResourceId, String methodResourceId) {
        TypedValue themeValue = resolveThemeAttribute(context, themeResourceId);
        if (themeValue != null) {
            return themeValue.data;
        }

        String errorMessage =
                String.format(
                        "%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                        methodResourceId, context.getResources().getResourceName(themeResourceId));
        throw new IllegalArgumentException(errorMessage);
    }

    /**
     * Rounds up to a power of two. For 5, value-1 is 4 with 29 leading zeros, so it returns 1<<3 =
     * 8; 8 also gives 8, and 1 gives 1. For 0, value-1 is -1 and the shift count is 32, which Java
     * masks to 0, giving 1.
     */
    public static int nextPowerOfTwo(int value) {
        return 1 << (Integer.SIZE - Integer.numberOfLeadingZeros(value - 1));
    }

    /**
     * Two nulls count as equal; otherwise a's equals decides.
     */
    public static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Builds the message for a position outside 0..size. A negative index is reported first, a
     * negative size throws instead, and anything else is reported as greater than size.
     */
    public static String badPositionIndex(int index, int size, String desc) {
        if (index < 0) {
            return formatMessage("%s (%s) must not be negative", desc, index);
        } else if (size < 0) {
            throw new IllegalArgumentException("negative size: " + size);
        } else { // index > size
            return formatMessage("%s (%s) must not be greater than size (%s)", desc, index, size);
        }
    }

    /**
     * Replaces each "%s" in order with an argument turned into a string; other format codes are
     * left as text. Example: ("%s (%s) must not be negative", "index", -1) gives "index (-1) must
     * not be negative".
     */
    public static String formatMessage(String template, Object... args) {
        template = String.valueOf(template); // null -> "null"

        if (args == null) {
            args = new Object[]{"(Object[])null"};
        } else {
            // convert the arguments to strings, tolerating failing toString() calls
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                try {
                    arg = String.valueOf(arg);
                } catch (Exception e) {
                    String objectToString = arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
                    Logger.getLogger("com.google.common.base.Strings")
                            .log(Level.WARNING, "Exception during lenientFormat for " + objectToString, e);
                    arg = "<" + objectToString + " threw " + e.getClass().getName() + ">";
                }
                args[i] = arg;
            }
        }

        // start substituting the arguments into the '%s' placeholders
        StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
        int templateStart = 0;
        int i = 0;
        while (i < args.length) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template, templateStart, placeholderStart);
            builder.append(args[i++]);
            templateStart = placeholderStart + 2;
        }
        builder.append(template, templateStart, template.length());

        // if we run out of placeholders, append the extra args in square braces
        if (i < args.length) {
            builder.append(" [");
            builder.append(args[i++]);
            while (i < args.length) {
                builder.append(", ");
                builder.append(args[i++]);
            }
            builder.append(']');
        }

        return builder.toString();
    }

    /**
     * Valid indexes are 0 up to size-1, and the index is returned unchanged. Index 5 with size 5
     * fails with "index (5) must be less than size (5)"; a negative size with a non-negative index
     * throws IllegalArgumentException instead.
     */
    public static int checkElementIndex(int index, int size) {
        if (index >= 0 && index < size) {
            return index;
        }
        String message;
        if (index >= 0) {
            if (size < 0) {
                throw new IllegalArgumentException("negative size: " + size);
            }
            message = formatMessage("%s (%s) must be less than size (%s)", "index", index, size);
        } else {
            message = formatMessage("%s (%s) must not be negative", "index", index);
        }
        throw new IndexOutOfBoundsException(message);
    }

    /**
     * Accepts 0 <= start <= end <= size. The message reports a bad start first, then a bad end,
     * and otherwise the inverted pair: start 3, end 1, size 5 gives "end index (1) must not be
     * less than start index (3)".
     */
    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException(
                    start < 0 || start > size
                            ? badPositionIndex(start, size, "start index")
                            : (end < 0 || end > size)
                            ? badPositionIndex(end, size, "end index")
                            : formatMessage("end index (%s) must not be less than start index (%s)", end, start));
        }
    }

    public static void checkState(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    /**
     * The message is formatted only when the check fails, so the template costs nothing on
     * success.
     */
    public static void checkStateObj(boolean expression, String errorMessageTemplate, Object p2) {
        if (!expression) {
            throw new IllegalStateException(formatMessage(errorMessageTemplate, p2));
        }
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static void checkArgumentMsg(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * Uses the same placeholder and bracket rules as formatMessage, but appends arguments directly
     * without converting them first. A null argument prints as "null", and a failing toString
     * propagates.
     */
    public static void checkArgumentVarargs(boolean expression, String errorMessageTemplate, Object... errorMessageArgs) {
        if (!expression) {
            // substitute the arguments into the '%s' placeholders
            StringBuilder builder = new StringBuilder(errorMessageTemplate.length() + 16 * errorMessageArgs.length);
            int templateStart = 0;
            int i = 0;
            while (i < errorMessageArgs.length) {
                int placeholderStart = errorMessageTemplate.indexOf("%s", templateStart);
                if (placeholderStart == -1) {
                    break;
                }
                builder.append(errorMessageTemplate, templateStart, placeholderStart);
                builder.append(errorMessageArgs[i++]);
                templateStart = placeholderStart + 2;
            }
            builder.append(errorMessageTemplate, templateStart, errorMessageTemplate.length());

            // append the extra args in square braces
            if (i < errorMessageArgs.length) {
                builder.append(" [");
                builder.append(errorMessageArgs[i++]);
                while (i < errorMessageArgs.length) {
                    builder.append(", ");
                    builder.append(errorMessageArgs[i++]);
                }
                builder.append(']');
            }
            throw new IllegalArgumentException(builder.toString());
        }
    }

    /**
     * Each typed variant boxes its single argument and formats the template only on failure.
     */
    public static void checkArgumentChar(boolean expression, String errorMessageTemplate, char p2) {
        if (!expression) {
            throw new IllegalArgumentException(formatMessage(errorMessageTemplate, p2));
        }
    }

    public static void checkArgumentInt(boolean expression, String errorMessageTemplate, int p2) {
        if (!expression) {
            throw new IllegalArgumentException(formatMessage(errorMessageTemplate, p2));
        }
    }

    public static void checkArgumentLong(boolean expression, String errorMessageTemplate, long p2) {
        if (!expression) {
            throw new IllegalArgumentException(formatMessage(errorMessageTemplate, p2));
        }
    }

    public static void checkArgumentObj(boolean expression, String errorMessageTemplate, Object p2) {
        if (!expression) {
            throw new IllegalArgumentException(formatMessage(errorMessageTemplate, p2));
        }
    }

    public static void checkArgumentTwo(boolean expression, String errorMessageTemplate, Object p2, Object p3) {
        if (!expression) {
            throw new IllegalArgumentException(formatMessage(errorMessageTemplate, p2, p3));
        }
    }

    /**
     * The "throw null" raises a NullPointerException with no message.
     */
    public static <T> T requireNotNull(T obj) {
        if (obj == null) {
            throw null;
        }
        return obj;
    }

    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw null;
        }
        return obj;
    }

    /**
     * String.valueOf lets a null message become the text "null" instead of failing.
     */
    public static <T> T requireNonNullMsg(T x, Object message) {
        if (x == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return x;
    }

    public static <T> T requireNonNullMsgString(T x, String message) {
        if (x == null) {
            throw new NullPointerException(message);
        }
        return x;
    }

    public static <T> T requireNonNullObj(T x, Object message) {
        if (x == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return x;
    }

    public static <T> T requireNonNullString(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    /**
     * The message records which position held the null element.
     */
    public static Object requireNonNullAt(Object element, int index) {
        if (element == null) {
            throw new NullPointerException("at index " + index);
        }
        return element;
    }

    /**
     * Any negative sum is replaced by Long.MAX_VALUE, so MAX_VALUE + 1, which wraps negative,
     * returns MAX_VALUE. This keeps results right only for non-negative operands; a negative
     * operand that gives a negative sum also maps to MAX_VALUE.
     */
    public static long saturatedAdd(long a, long b) {
        long naiveSum = a + b;
        // caps the sum at Long.MAX_VALUE when it overflows
        return naiveSum < 0L ? Long.MAX_VALUE : naiveSum;
    }

    /**
     * Requires cl to be a subtype of t with a public no-argument constructor. A failed cast,
     * missing constructor or throwing constructor is wrapped in a ServiceConfigurationError.
     */
    public static <T> T newInstanceOf(Class<?> cl, Class<T> t) {
        try {
            return cl.asSubclass(t).getConstructor().newInstance();
        } catch (Exception ex) {
            throw new ServiceConfigurationError(
                    "Provider " + cl.getName() + " could not be instantiated.", ex);
        }
    }

    /**
     * Rethrows only VM errors, thread death and linkage errors; any other throwable returns
     * normally so the caller can handle it.
     */
    public static void rethrowIfFatal(final Throwable ex) {
        if (ex instanceof VirtualMachineError) {
            throw (VirtualMachineError)ex;
        }
        if (ex instanceof ThreadDeath) {
            throw (ThreadDeath)ex;
        }
        if (ex instanceof LinkageError) {
            throw (LinkageError)ex;
        }
    }

    /**
     * Atomically adds n to the counter and returns the value it had before. A counter at
     * Long.MAX_VALUE stays there without a write. The compareAndSet loop retries when another
     * thread changed the value between the read and the update.
     */
    public static long addRequested(AtomicLong requested, long n) {
        long r;
        long u;
        do {
            r = requested.get();

            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }

            u = saturatedAdd(r, n);
        } while (!requested.compareAndSet(r, u));

        return r;
    }

    /**
     * Copies until end of stream in 16 KB chunks and returns the byte count; neither stream is
     * closed. A null stream raises a NullPointerException. Checked I/O exceptions are rethrown
     * unwrapped through sneakyThrow even though the method declares none.
     */
    public static long copyStream(InputStream from, OutputStream to) {
        try {
            if (from == null) {
                throw null;
            }
            if (to == null) {
                throw null;
            }
            byte[] buffer = new byte[0x4000]; // 16k
            long total = 0;
            while (true) {
                int r = from.read(buffer);
                if (r == -1) {
                    break;
                }
                to.write(buffer, 0, r);
                total += r;
            }
            return total;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns null for text that does not parse. Float.parseFloat throws NullPointerException for
     * a null string, and that is not caught here.
     */
    public static Float parseFloatOrNull(String s) {
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Null and unparsable text both yield defaultValue, so "12" gives 12 and "abc" or null gives
     * the default.
     */
    public static int parseIntOrDefault(String s, int defaultValue) {
        if (s != null) {
            try {
                return Integer.parseInt(s);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, so a null string also returns null
     * here.
     */
    public static Integer parseIntOrNull(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Codes 200 to 299 and 400 to 499 map to 0, and 300 to 399 and every other code map to 1.
     */
    public static int statusCodeCategory(int code) {
        if (code >= 200 && code <= 299) {
            return 0;
        }
        if (code >= 300 && code <= 399) {
            return 1;
        }
        if (code >= 400 && code <= 499) {
            return 0;
        }
        return 1;
    }

    public static TimeZone getUtcTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }

    public static Calendar getUtcCalendar() {
        return getUtcCalendarOf(null);
    }

    /**
     * A null argument yields a cleared UTC calendar, set to the epoch. Otherwise the calendar
     * copies the instant, so fields read from it are in UTC.
     */
    public static Calendar getUtcCalendarOf(Calendar rawCalendar) {
        Calendar utc = Calendar.getInstance(getUtcTimeZone());
        if (rawCalendar == null) {
            utc.clear();
        } else {
            utc.setTimeInMillis(rawCalendar.getTimeInMillis());
        }
        return utc;
    }

    /**
     * Takes year, month and day from the instant as seen in UTC and sets them on a cleared UTC
     * calendar. Every time field is therefore zero and the result is that date's midnight UTC.
     */
    public static Calendar getDayCopy(Calendar rawCalendar) {
        // keeps only year, month and day of the calendar in UTC
        Calendar rawCalendarInUtc = getUtcCalendarOf(rawCalendar);
        Calendar utcCalendar = getUtcCalendar();
        utcCalendar.set(rawCalendarInUtc.get(Calendar.YEAR), rawCalendarInUtc.get(Calendar.MONTH),
                rawCalendarInUtc.get(Calendar.DAY_OF_MONTH));
        return utcCalendar;
    }

    /**
     * The current instant's date is taken in UTC, so near midnight it can differ from the local
     * calendar date.
     */
    public static Calendar getTodayCalendar() {
        return getDayCopy(Calendar.getInstance());
    }

    /**
     * Truncates a timestamp to midnight UTC of its UTC date; 15:30 UTC on a day returns that same
     * day's 00:00 UTC in milliseconds.
     */
    public static long canonicalYearMonthDay(long timeInMillis) {
        Calendar calendar = getUtcCalendar();
        calendar.setTimeInMillis(timeInMillis);
        return getDayCopy(calendar).getTimeInMillis();
    }

    /**
     * Returns the only element; an empty array and an array with several elements throw different
     * exceptions.
     */
    public static final char singleElement(char[] $this$single) {
        switch ($this$single.length) {
            case 0:
                throw new NoSuchElementException("Array is empty.");
            case 1:
                return $this$single[0];
            default:
                throw new IllegalArgumentException("Array has more than one element.");
        }
    }

    /**
     * Copies the array into a new ArrayList, so the list can grow and later changes to the array
     * do not show in it.
     */
    public static final <T> List<T> asMutableList(T[] array) {
        return new ArrayList<T>(kotlin.collections.ArraysKt.asList(array));
    }

    /**
     * Zero elements give a shared empty list and one element gives an immutable singleton. Larger
     * lists are returned as the same instance, so changes to the input show through.
     */
    public static final <T> List<T> normalizeList(List<? extends T> list){
        switch (list.size()){
            case 0:
                return kotlin.collections.CollectionsKt.emptyList();
            case 1:
                return singletonListOf(list.get(0));
            default:
                return (List<T>) list;
        }

    }

    /**
     * Returns an immutable one-element list; the Kotlin check only asserts the result is not null.
     */
    public static final <T> List<T> singletonListOf(T t){
        List<T> singletonList = Collections.singletonList(t);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(singletonList, "java.util.Collections.singletonList(element)");
        return singletonList;
    }

    /**
     * Returns a new list of the non-null arguments in order; a null varargs array itself fails in
     * the loop.
     */
    public static final <T> List<T> listOfNonNull(T... elements){
        ArrayList<T> result = new ArrayList<>();
        for (T element: elements) {
            if (element != null){
                result.add(element);
            }
        }
        return result;
    }

    public static final void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }

    /**
     * Multiplies, rotates left by 15 and multiplies again. Int overflow wraps silently, as the
     * mixing relies on.
     */
    public static int murmurMix(int h) {
        h *= 0xcc9e2d51;
        h = Integer.rotateLeft(h, 15);
        h *= 0x1b873593;
        return h;
    }

    /**
     * The cast to T is erased at runtime, so a checked throwable escapes without being declared.
     * The RuntimeException return type lets callers write "throw sneakyThrow(t)", but the method
     * never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
