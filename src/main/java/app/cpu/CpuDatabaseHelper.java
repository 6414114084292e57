/*
 * Creates and upgrades a SQLCipher database holding two parallel sets of CPU catalog tables, one
 * under the amd_ prefix and one under intel_. Each set has a cpu list, a detailed per-cpu data
 * table, a series table and a products table, with identical schemas across the two prefixes.
 * onCreate builds all eight tables empty from the DDL string fields. onUpgrade rebuilds only the
 * two data tables, so edits to other schemas do not reach existing installs.
 */
package app.cpu;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class CpuDatabaseHelper extends SQLiteOpenHelper {
    
    /**
     * Column types use MySQL spellings such as int(11) and varchar(50). SQLite maps them by type
     * affinity to INTEGER and TEXT and ignores the lengths. No PRIMARY KEY is declared, so _id is
     * an ordinary column and duplicate values are accepted.
     */
    public String amdCpuTable = "CREATE TABLE `amd_cpu` ( `_id` int(11) NOT NULL, `id_serie` int(11) NOT NULL, `order_number` int(4) NOT NULL DEFAULT '0', `name` varchar(50) NOT NULL, `launch` int(6) NOT NULL, `cores` int(4) NOT NULL, `core_clk` int(4) NOT NULL, `core_clk_max` int(4) NOT NULL )";
    /**
     * Linked to the list table through id_cpu. Most columns are nullable; name, core_arch, socket,
     * core_clk, cores and threads are NOT NULL. Fixed defaults include multiplier_unlock 0,
     * data_width 64, multi_cpus 1, released 1 and image_cpu 0. float(p,s) gets REAL affinity, so
     * the scale is not enforced.
     */
    public String amdCpuDataTable = "CREATE TABLE `amd_cpu_data` ( `_id` int(11) NOT NULL, `id_cpu` int(11) NOT NULL, `name` varchar(50) NOT NULL, `variant` varchar(30) DEFAULT NULL, `launch` varchar(30) DEFAULT NULL, `lauch_price` float(8,2) DEFAULT NULL, `part_number` varchar(127) DEFAULT NULL, `core_arch` varchar(20) NOT NULL, `core_name` varchar(30) DEFAULT NULL, `core_stepping` varchar(80) DEFAULT NULL, `sspec` varchar(127) DEFAULT NULL, `fab` int(5) DEFAULT NULL, `transistor_count` float(8,1) DEFAULT NULL, " +
    										"`die_size` int(8) DEFAULT NULL, `pkg_size` varchar(30) DEFAULT NULL, `tdp` float(4,1) DEFAULT NULL, `ctdp_up` float(4,1) DEFAULT NULL, `ctdp_down` float(4,1) DEFAULT NULL, `mcm` int(5) DEFAULT NULL, `socket` varchar(20) NOT NULL, `core_clk` float(8,2) NOT NULL, `core_clk_boost` float(8,2) DEFAULT NULL, " +
    										"`core_clk_boost_detail` varchar(127) DEFAULT NULL, `cores` int(4) NOT NULL, `threads` int(4) NOT NULL, `multiplier` float(5,2) DEFAULT NULL, `multiplier_max` float(5,2) DEFAULT NULL, `multiplier_unlock` int(1) NOT NULL DEFAULT '0', `cache_l1_inst` int(8) DEFAULT NULL, `cache_l1_data` int(8) DEFAULT NULL, `cache_l2` int(8) DEFAULT NULL, `cache_l3` int(8) DEFAULT NULL, `cache_l4` int(8) DEFAULT NULL, " +
    										"`bus` varchar(30) DEFAULT NULL, `bus_clk` int(8) DEFAULT NULL, `bus_speed` varchar(30) DEFAULT NULL, `data_width` int(4) NOT NULL DEFAULT '64', `instruction_set` varchar(127) DEFAULT NULL, `features` varchar(127) DEFAULT NULL, `pcie_revision` varchar(10) DEFAULT NULL, `pcie_lanes` int(3) DEFAULT NULL, `pcie_config` varchar(80) DEFAULT NULL, `mem_type` varchar(80) DEFAULT NULL, `mem_ecc` int(1) DEFAULT '0', " +
    										"`mem_bandwidth` float(6,1) DEFAULT NULL, `mem_max` int(8) DEFAULT NULL, `mem_channels` int(2) DEFAULT NULL, `max_temp` float(4,1) DEFAULT NULL, `vcore` varchar(16) DEFAULT NULL, `graphics_name` varchar(30) DEFAULT NULL, `graphics_clk` int(8) DEFAULT NULL, `graphics_clk_boost` int(8) DEFAULT NULL, `graphics_core_config` varchar(45) DEFAULT NULL, `multi_cpus` int(4) NOT NULL DEFAULT '1', `notes` varchar(127) DEFAULT NULL, " +
    										"`bm_cinebenchr20_single` int(8) DEFAULT NULL, `bm_cinebenchr20_multi` int(8) DEFAULT NULL, `bm_cinebenchr15_single` int(8) DEFAULT NULL, `bm_cinebenchr15_multi` int(8) DEFAULT NULL, `bm_geekbench4_single` int(8) DEFAULT NULL,`bm_geekbench4_multi` int(8) DEFAULT NULL, `bm_geekbench5_single` int(8) DEFAULT NULL, `bm_geekbench5_multi` int(8) DEFAULT NULL, " +
    										"`released` int(1) NOT NULL DEFAULT '1', `image_cpu` int(8) NOT NULL DEFAULT '0', `image_author` varchar(80) DEFAULT NULL)";
    /**
     * Series rows point to a product family through id_product_family and sort by order_family,
     * which defaults to 0.
     */
    public String amdSeriesTable = "CREATE TABLE `amd_series` ( `_id` int(11) NOT NULL, `id_product_family` int(11) NOT NULL, `serie_name` varchar(50) NOT NULL, `order_family` int(4) NOT NULL DEFAULT '0')";
    /**
     * Product rows carry a name, a family, an order_product sort key and a type limited to two
     * characters only by declaration.
     */
    public String amdProductsTable = "CREATE TABLE `amd_products` (`_id` int(11) NOT NULL,`product_name` varchar(45) NOT NULL,`family` varchar(20) NOT NULL,`order_product` int(3) NOT NULL,`type` varchar(2) NOT NULL)";
    
    /**
     * Same columns as amdCpuTable under the intel_ name.
     */
    public String intelCpuTable = "CREATE TABLE `intel_cpu` ( `_id` int(11) NOT NULL, `id_serie` int(11) NOT NULL, `order_number` int(4) NOT NULL DEFAULT '0', `name` varchar(50) NOT NULL, `launch` int(6) NOT NULL, `cores` int(4) NOT NULL, `core_clk` int(4) NOT NULL, `core_clk_max` int(4) NOT NULL )";
    /**
     * Column-for-column copy of amdCpuDataTable; onUpgrade recreates both together.
     */
    public String intelCpuDataTable = "CREATE TABLE `intel_cpu_data` ( `_id` int(11) NOT NULL, `id_cpu` int(11) NOT NULL, `name` varchar(50) NOT NULL, `variant` varchar(30) DEFAULT NULL, `launch` varchar(30) DEFAULT NULL, `lauch_price` float(8,2) DEFAULT NULL, `part_number` varchar(127) DEFAULT NULL, `core_arch` varchar(20) NOT NULL, `core_name` varchar(30) DEFAULT NULL, `core_stepping` varchar(80) DEFAULT NULL, `sspec` varchar(127) DEFAULT NULL, `fab` int(5) DEFAULT NULL, `transistor_count` float(8,1) DEFAULT NULL, " +
    										"`die_size` int(8) DEFAULT NULL, `pkg_size` varchar(30) DEFAULT NULL, `tdp` float(4,1) DEFAULT NULL, `ctdp_up` float(4,1) DEFAULT NULL, `ctdp_down` float(4,1) DEFAULT NULL, `mcm` int(5) DEFAULT NULL, `socket` varchar(20) NOT NULL, `core_clk` float(8,2) NOT NULL, `core_clk_boost` float(8,2) DEFAULT NULL, " +
    										"`core_clk_boost_detail` varchar(127) DEFAULT NULL, `cores` int(4) NOT NULL, `threads` int(4) NOT NULL, `multiplier` float(5,2) DEFAULT NULL, `multiplier_max` float(5,2) DEFAULT NULL, `multiplier_unlock` int(1) NOT NULL DEFAULT '0', `cache_l1_inst` int(8) DEFAULT NULL, `cache_l1_data` int(8) DEFAULT NULL, `cache_l2` int(8) DEFAULT NULL, `cache_l3` int(8) DEFAULT NULL, `cache_l4` int(8) DEFAULT NULL, " +
    										"`bus` varchar(30) DEFAULT NULL, `bus_clk` int(8) DEFAULT NULL, `bus_speed` varchar(30) DEFAULT NULL, `data_width` int(4) NOT NULL DEFAULT '64', `instruction_set` varchar(127) DEFAULT NULL, `features` varchar(127) DEFAULT NULL, `pcie_revision` varchar(10) DEFAULT NULL, `pcie_lanes` int(3) DEFAULT NULL, `pcie_config` varchar(80) DEFAULT NULL, `mem_type` varchar(80) DEFAULT NULL, `mem_ecc` int(1) DEFAULT '0', " +
    										"`mem_bandwidth` float(6,1) DEFAULT NULL, `mem_max` int(8) DEFAULT NULL, `mem_channels` int(2) DEFAULT NULL, `max_temp` float(4,1) DEFAULT NULL, `vcore` varchar(16) DEFAULT NULL, `graphics_name` varchar(30) DEFAULT NULL, `graphics_clk` int(8) DEFAULT NULL, `graphics_clk_boost` int(8) DEFAULT NULL, `graphics_core_config` varchar(45) DEFAULT NULL, `multi_cpus` int(4) NOT NULL DEFAULT '1', `notes` varchar(127) DEFAULT NULL, " +
    										"`bm_cinebenchr20_single` int(8) DEFAULT NULL, `bm_cinebenchr20_multi` int(8) DEFAULT NULL, `bm_cinebenchr15_single` int(8) DEFAULT NULL, `bm_cinebenchr15_multi` int(8) DEFAULT NULL, `bm_geekbench4_single` int(8) DEFAULT NULL,`bm_geekbench4_multi` int(8) DEFAULT NULL, `bm_geekbench5_single` int(8) DEFAULT NULL, `bm_geekbench5_multi` int(8) DEFAULT NULL, " +
    										"`released` int(1) NOT NULL DEFAULT '1', `image_cpu` int(8) NOT NULL DEFAULT '0', `image_author` varchar(80) DEFAULT NULL)";
    public String intelSeriesTable = "CREATE TABLE `intel_series` ( `_id` int(11) NOT NULL, `id_product_family` int(11) NOT NULL, `serie_name` varchar(50) NOT NULL, `order_family` int(4) NOT NULL DEFAULT '0')";
    public String intelProductsTable = "CREATE TABLE `intel_products` (`_id` int(11) NOT NULL,`product_name` varchar(45) NOT NULL,`family` varchar(20) NOT NULL,`order_product` int(3) NOT NULL,`type` varchar(2) NOT NULL)";
    
    
	public CpuDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// The factory argument is not passed on; the superclass always receives null and uses its
		// default cursor factory.
		super(context, name, null, version);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created; a failing statement throws and stops
		// the remaining tables from being created.
		db.execSQL(amdCpuTable);
    	db.execSQL(amdCpuDataTable);
    	db.execSQL(amdSeriesTable);
    	db.execSQL(amdProductsTable);
    	db.execSQL(intelCpuTable);
    	db.execSQL(intelCpuDataTable);
    	db.execSQL(intelSeriesTable);
    	db.execSQL(intelProductsTable);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Cases 1 through 10 share one body by falling through; an old version of 0 or above 10
		// goes to default and changes nothing. newVersion is never read, so an upgrade from 10 to
		// 11 rebuilds the data tables but one from 11 to 12 does not.
		switch(oldVersion) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:						
			// Dropping first is needed because the CREATE statements lack IF NOT EXISTS. All rows
			// in both data tables are lost, while the other six tables keep theirs.
			db.execSQL("DROP TABLE IF EXISTS amd_cpu_data");
	        db.execSQL("DROP TABLE IF EXISTS intel_cpu_data");
	        db.execSQL(amdCpuDataTable);
	        db.execSQL(intelCpuDataTable);	        
        default:
            break;
        }
	}

}
