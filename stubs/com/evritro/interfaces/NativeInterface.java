/*
 * Stand-in for the native navigation engine (a native library that is not available here). It keeps
 * in memory what the app hands it and answers from that; map drawing and guidance do nothing.
 * Config values are written to user/user_new_items.txt in the install folder by writeUserConfigFile
 * and read back from there when the engine first needs them.
 */
package com.evritro.interfaces;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.installer.InstallerConfig;

import com.evritro.common.journeystats.JourneyDriverListItem;
import com.evritro.common.journeystats.JourneyRecordListItem;
import com.evritro.common.journeystats.JourneyVehicleListItem;
import app.core.base.productlist.ProductStatus;
import app.navigation.ui.productlist.ProductCategory;
import app.navigation.ui.productlist.ProductType;

import com.evritro.common.ServiceResponse;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.account.DnxServicesAccount;
import com.evritro.common.model.productmanager.PurchaseTransaction;
import com.evritro.common.productmanager.InvoiceUserInfo;
import com.evritro.common.productmanager.ProductListItem;
import com.evritro.common.productmanager.ProductVersionListItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class NativeInterface {

	/** The engine's serial-code functions; the licence check refuses, see NativeSerialCodes. */
	public static class SerialCodes extends NativeSerialCodes {
	}

	/**
	 * What the engine holds. It lives as long as the app's process: a new application context
	 * starts it afresh.
	 */
	static final class State {
		Object context = InstallerConfig.appContext;
		/** -1 until the engine is initialized. */
		int appState = -1;
		Map<String, String> config;
		boolean textToSpeechEnabled = false;
		final Map<Integer, JourneyRecordListItem> journeys = new LinkedHashMap<>();
		final Map<Integer, JourneyDriverListItem> drivers = new LinkedHashMap<>();
		final Map<Integer, JourneyVehicleListItem> vehicles = new LinkedHashMap<>();
		int nextJourneyItemId = 1;
		JourneyRecordListItem currentJourney = null;
		JourneyRecordListItem lastJourney = null;
		Map<String, List<String[]>> data;
		DnxServicesAccount.LoginStatus loginStatus = DnxServicesAccount.LoginStatus.ERR_FAILED_LOGIN;
		String projectType = "";
		InvoiceUserInfo invoiceUserInfo = new InvoiceUserInfo();
	}

	static State state;

	static State state() {
		if (state == null || state.context != InstallerConfig.appContext)
			state = new State();
		return state;
	}

	/** Tells the app about an engine event, as the engine's receiver does. */
	static void notifyApp(String event) {
		if (InstallerConfig.appContext != null)
			LocalBroadcastManager.getInstance(InstallerConfig.appContext)
					.sendBroadcast(new Intent("com.evritro.NativeReceiver." + event));
	}

	static String installFolder() {
		return InstallerConfig.appContext == null ? null : InstallerConfig.getInstallFolder(InstallerConfig.appContext);
	}

	/**
	 * The records of one section of the engine's data file, data/engine.txt in the install folder:
	 * "[section]" lines start a section, "#" lines are comments, fields are split by ';'.
	 */
	static List<String[]> data(String section) {
		State state = state();
		if (state.data == null) {
			state.data = new HashMap<>();
			String folder = installFolder();
			if (folder != null) {
				try (BufferedReader reader = new BufferedReader(new FileReader(folder + "data" + File.separator + "engine.txt"))) {
					List<String[]> records = null;
					for (String line = reader.readLine(); line != null; line = reader.readLine()) {
						if (line.startsWith("[") && line.endsWith("]")) {
							records = new ArrayList<>();
							state.data.put(line.substring(1, line.length() - 1), records);
						} else if (records != null && !line.isEmpty() && !line.startsWith("#")) {
							records.add(line.split(";", -1));
						}
					}
				} catch (IOException e) {
				}
			}
		}
		List<String[]> records = state.data.get(section);
		return records == null ? new ArrayList<>() : records;
	}

	public static int getAppState() {
		return state().appState;
	}

	/** The migration scripts update the user databases; this engine keeps its user data in memory. */
	public static void runDatabaseMigrations(String scriptsFolder, String userFolder) {
		new File(userFolder).mkdirs();
	}

	// ------------------------------------------------------------------ config

	static Map<String, String> config() {
		State state = state();
		if (state.config == null) {
			state.config = new TreeMap<>();
			String folder = installFolder();
			if (folder != null)
				readConfigFile(new File(folder + "user" + File.separator + "user_new_items.txt"), state.config);
		}
		return state.config;
	}

	/** Reads "key = value" lines; "#" comments and "[]" section lines are skipped. */
	static void readConfigFile(File file, Map<String, String> config) {
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				int eq = line.indexOf('=');
				if (line.startsWith("#") || eq < 0)
					continue;
				config.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		} catch (IOException e) {
		}
	}

	public static void writeUserConfigFile() {
		String folder = installFolder();
		if (folder == null)
			return;
		File dir = new File(folder + "user");
		dir.mkdirs();
		try (FileWriter writer = new FileWriter(new File(dir, "user_new_items.txt"))) {
			writer.write("[]\n");
			for (Map.Entry<String, String> entry : config().entrySet())
				writer.write(entry.getKey() + " = " + entry.getValue() + "\n");
		} catch (IOException e) {
		}
	}

	public static void saveProfile() {
		writeUserConfigFile();
	}

	public static String getConfigValueS(String key) {
		String value = config().get(key);
		return value == null ? "" : value;
	}

	public static int getConfigValueI(String key) {
		try {
			return Integer.parseInt(getConfigValueS(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean getConfigValueB(String key) {
		String value = getConfigValueS(key);
		return value.equals("1") || value.equalsIgnoreCase("true");
	}

	/** With save set, the user config file is written at once. */
	public static void setConfigValueS(String key, String value, boolean save) {
		config().put(key, value);
		if (save)
			writeUserConfigFile();
	}

	public static void setConfigValueI(String key, int value, boolean save) {
		setConfigValueS(key, String.valueOf(value), save);
	}

	public static void setConfigValueB(String key, boolean value, boolean save) {
		setConfigValueS(key, value ? "1" : "0", save);
	}

	public static boolean getTextToSpeechEnabled() {
		return state().textToSpeechEnabled;
	}

	// ------------------------------------------------------------------ journey records

	static final SimpleDateFormat JOURNEY_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	/** Records whose start lies in the range, in seconds; 0 and 0 give all of them. */
	public static JourneyRecordListItem[] getJourneyRecords(long from, long to) {
		List<JourneyRecordListItem> result = new ArrayList<>();
		for (JourneyRecordListItem record : state().journeys.values()) {
			long start = journeyTime(record.startTime) / 1000;
			if ((from == 0 && to == 0) || (start >= from && start <= to))
				result.add(new JourneyRecordListItem(parcelCopy(record)));
		}
		return result.toArray(new JourneyRecordListItem[0]);
	}

	static long journeyTime(String time) {
		try {
			return JOURNEY_TIME.parse(time).getTime();
		} catch (java.text.ParseException | NullPointerException e) {
			return 0;
		}
	}

	static android.os.Parcel parcelCopy(ListItem item) {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		item.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		return parcel;
	}

	public static boolean saveJourneyRecord(JourneyRecordListItem record) {
		if (record.id == 0)
			record.id = state().nextJourneyItemId++;
		record.description = new ListItem.Description(record.route, record.startTime + " - " + record.endTime,
				String.format(Locale.getDefault(), "%.2f km", record.distance / 1000.0));
		state().journeys.put(record.id, new JourneyRecordListItem(parcelCopy(record)));
		return true;
	}

	public static void removeJourneyRecord(int id) {
		state().journeys.remove(id);
	}

	public static JourneyRecordListItem getLastJourney() {
		State state = state();
		return state.lastJourney == null ? null : state.journeys.get(state.lastJourney.id);
	}

	public static boolean isJourneyEndEnabled() {
		return state().currentJourney != null;
	}

	public static void startJourneyByUser() {
		JourneyRecordListItem journey = new JourneyRecordListItem();
		journey.startTime = JOURNEY_TIME.format(new Date());
		journey.driverId = getCurrentDriver();
		journey.vehicleId = getCurrentVehicle();
		state().currentJourney = journey;
	}

	/** Ends and stores the current journey; with notify the app is told, so it can edit it. */
	public static void endCurrentJourney(boolean notify) {
		State state = state();
		if (state.currentJourney == null)
			return;
		state.currentJourney.endTime = JOURNEY_TIME.format(new Date());
		saveJourneyRecord(state.currentJourney);
		state.lastJourney = state.currentJourney;
		state.currentJourney = null;
		if (notify)
			notifyApp("CURRENT_JOURNEY_END");
	}

	public static JourneyDriverListItem[] getDrivers() {
		return state().drivers.values().toArray(new JourneyDriverListItem[0]);
	}

	public static boolean saveDriver(JourneyDriverListItem driver) {
		if (driver.id == 0)
			driver.id = state().nextJourneyItemId++;
		driver.description = new ListItem.Description((driver.firstName + " " + driver.lastName).trim(), driver.company, "");
		state().drivers.put(driver.id, driver);
		return true;
	}

	public static void removeDriver(int id) {
		state().drivers.remove(id);
	}

	public static JourneyVehicleListItem[] getVehicles() {
		return state().vehicles.values().toArray(new JourneyVehicleListItem[0]);
	}

	public static boolean saveVehicle(JourneyVehicleListItem vehicle) {
		if (vehicle.id == 0)
			vehicle.id = state().nextJourneyItemId++;
		vehicle.description.description = vehicle.licenseNumber;
		state().vehicles.put(vehicle.id, vehicle);
		return true;
	}

	public static void removeVehicle(int id) {
		state().vehicles.remove(id);
	}

	public static int getCurrentDriver() {
		return getConfigValueI("journeyStats.currentDriver");
	}

	public static void setCurrentDriver(int id) {
		setConfigValueI("journeyStats.currentDriver", id, false);
	}

	public static int getCurrentVehicle() {
		return getConfigValueI("journeyStats.currentVehicle");
	}

	public static void setCurrentVehicle(int id) {
		setConfigValueI("journeyStats.currentVehicle", id, false);
	}

	public static void saveJourneySettings() {
		writeUserConfigFile();
	}

	public static String getLastJourneyExportDate() {
		return getConfigValueS("journeyStats.lastExportDate");
	}

	public static void setLastJourneyExportDate(String date) {
		setConfigValueS("journeyStats.lastExportDate", date, true);
	}

	/**
	 * Writes the records of the range (seconds; 0 and 0 for all) as CSV into the install folder
	 * and gives its path, or "" when there is nothing to export.
	 */
	public static String exportJourneyStats(long from, long to) {
		JourneyRecordListItem[] records = getJourneyRecords(from, to);
		String folder = installFolder();
		if (records.length == 0 || folder == null)
			return "";
		File file = new File(folder + "user" + File.separator + "journey_stats.csv");
		file.getParentFile().mkdirs();
		try (FileWriter writer = new FileWriter(file)) {
			writer.write("type;start;end;route;purpose;distance_km;driver;vehicle\n");
			for (JourneyRecordListItem r : records) {
				JourneyDriverListItem driver = state().drivers.get(r.driverId);
				JourneyVehicleListItem vehicle = state().vehicles.get(r.vehicleId);
				writer.write(r.type + ";" + r.startTime + ";" + r.endTime + ";" + r.route + ";" + r.purpose + ";"
						+ String.format(Locale.US, "%.2f", r.distance / 1000.0) + ";"
						+ (driver == null ? "" : driver.description.name) + ";"
						+ (vehicle == null ? "" : vehicle.description.name) + "\n");
			}
		} catch (IOException e) {
			return "";
		}
		return file.getAbsolutePath();
	}

	// ------------------------------------------------------------------ app info, account and e-shop

	public static void setAppInfo(String appName, int appCode, String projectType) {
		state().projectType = projectType;
	}

	public static String getAppInfoProjectType() {
		return state().projectType;
	}

	/**
	 * Logs in to the e-shop account. A regular account needs the licence's login token, which the
	 * licence check never grants, so the login is anonymous.
	 */
	public static DnxServicesAccount.LoginStatus login() {
		String data = NativeSerialCodes.token2data(getConfigValueS("login.token"), getConfigValueS("login.fingerprint"),
				NativeSerialCodes.deviceIdentifier);
		state().loginStatus = data.isEmpty() ? DnxServicesAccount.LoginStatus.OK_ANONYMOUS : DnxServicesAccount.LoginStatus.OK_REGULAR;
		return state().loginStatus;
	}

	public static DnxServicesAccount.LoginStatus currentLoginStatus() {
		return state().loginStatus;
	}

	public static void logout() {
		setConfigValueS("login.token", "", false);
		setConfigValueS("login.fingerprint", "", false);
		writeUserConfigFile();
		state().loginStatus = DnxServicesAccount.LoginStatus.ERR_FAILED_LOGIN;
	}

	/**
	 * The products of the data file's [product] section (id;sku;name;description;type;category;
	 * price;discount price;icon, prices in EUR), priced in the currency of the [currency] section
	 * (code;rate to EUR;format).
	 */
	public static ProductListItem[] getAvailableProducts(String currency) {
		double rate = 1;
		String format = "%.2f EUR";
		for (String[] c : data("currency"))
			if (c[0].equals(currency)) {
				rate = Double.parseDouble(c[1]);
				format = c[2];
			}
		List<ProductListItem> products = new ArrayList<>();
		for (String[] p : data("product")) {
			ProductListItem product = new ProductListItem(new ListItem(Integer.parseInt(p[0]), p[2], p[3], "", p[8]));
			product.sku = p[1];
			product.eshopId = product.id;
			product.type = ProductType.valueOf(p[4]);
			product.category = ProductCategory.valueOf(p[5]);
			product.price = Math.round(Double.parseDouble(p[6]) * rate * 100) / 100.0;
			product.discountPrice = Math.round(Double.parseDouble(p[7]) * rate * 100) / 100.0;
			product.formattedPrice = String.format(Locale.US, format, product.price);
			product.formattedDiscountPrice = String.format(Locale.US, format, product.discountPrice);
			product.longDescription = p[3];
			product.status = ProductStatus.AVAILABLE;
			products.add(product);
		}
		return products.toArray(new ProductListItem[0]);
	}

	/** Nothing is bought: the licence check grants no product. */
	public static ProductVersionListItem[] getPurchasedProductVersions() {
		return new ProductVersionListItem[0];
	}

	public static PurchaseTransaction[] purchaseTransactionsInfo() {
		return new PurchaseTransaction[0];
	}

	/** The licence server refuses every purchase. */
	public static ServiceResponse purchaseTransactionBegin(String sku, String transactionId, int transactionType) {
		return new ServiceResponse(403);
	}

	public static ServiceResponse purchaseTransactionEnd(String sku, String transactionId) {
		return new ServiceResponse(403);
	}

	/** Every product and promo code is rejected as invalid (RedeemResult ordinal 0). */
	public static int usePromoCode(String code) {
		return 0;
	}

	public static InvoiceUserInfo invoiceGetUserInfo() {
		return state().invoiceUserInfo;
	}

	public static ServiceResponse invoiceSetUserInfo(String firstName, String lastName, String street, String city,
			String zip, String company, String countryBranch, String vatId, String countryIso3) {
		InvoiceUserInfo info = new InvoiceUserInfo();
		info.firstName = firstName;
		info.lastName = lastName;
		info.address = street;
		info.city = city;
		info.zip = zip;
		info.company = company;
		info.dic = vatId;
		state().invoiceUserInfo = info;
		return new ServiceResponse(200);
	}

	/** The payment gateway cannot be reached, so there is no page to pay on. */
	public static String invoicePayAndRedirect(int eshopId, String sku, String currency, String method) {
		return "";
	}

	/** An anonymous account has no devices. */
	public static ListItem[] activeDevices() {
		return new ListItem[0];
	}

	public static void deactivateDevices(long[] ids) {
	}
}
