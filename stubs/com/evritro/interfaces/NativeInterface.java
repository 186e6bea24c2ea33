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
import app.productlist.DownloaderStatus;
import app.productlist.ProductDownloadStatus;
import app.productlist.ProductSource;
import app.navigation.ui.productlist.ProductCategory;
import app.navigation.ui.productlist.ProductType;

import com.evritro.common.CongestionItem;
import com.evritro.common.CongestionTargetItem;
import com.evritro.common.RouteWaypointItem;
import com.evritro.common.ServiceResponse;
import com.evritro.common.TspSolution;
import com.evritro.common.TspStatus;
import com.evritro.common.WgsPosition;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.PoiInfo;
import com.evritro.common.model.PoiTargetItem;
import com.evritro.common.model.TargetItem;
import com.evritro.common.productmanager.ResourceInfo;
import com.evritro.common.model.account.DnxServicesAccount;
import com.evritro.common.model.productmanager.PurchaseTransaction;
import com.evritro.common.productmanager.InvoiceUserInfo;
import com.evritro.common.productmanager.ProductBundleListItem;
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
		Map<Integer, TargetItem> targets;
		int nextTargetId = 1000000;
		final Map<Integer, List<Integer>> savedTargets = new HashMap<>();
		/** The name each target was saved under, by list and id ("21:12"). */
		final Map<String, String> savedNames = new HashMap<>();
		final Map<Integer, PoiInfo> poiInfos = new HashMap<>();
		final Map<Integer, ListItem> customClasses = new LinkedHashMap<>();
		final Map<String, List<Integer>> userDatabases = new LinkedHashMap<>();
		final List<ListItem> importedFiles = new ArrayList<>();
		int[] route = new int[0];
		int routeStart = 0;
		int routeType = 0;
		int routeVersion = 0;
		int selectedVariant = 0;
		boolean navigating = false;
		boolean simulating = false;
		/** The route set has a start of its own: navigating it simulates the drive from there. */
		boolean routeWithStart = false;
		/** The detour offered for the stretches to avoid, until it is navigated or cancelled. */
		com.evritro.common.RouteInfo detour;
		long[] detourAvoids = new long[0];
		/** The stretches (leg ids) that the route drives round: their traffic is not met. */
		long[] avoided = new long[0];
		boolean simulationPaused = false;
		boolean simulationSpeedUp = false;
		boolean pedestrian = false;
		final Map<Integer, ListItem> savedRoutes = new LinkedHashMap<>();
		final Map<Integer, int[]> savedRouteTargets = new HashMap<>();
		final Map<Integer, ListItem> jampoints = new LinkedHashMap<>();
		volatile boolean ftsInterrupted = false;
		int[] ftsDatasets = new int[0];
		WgsPosition mapCenter;
		/** Where the car is. */
		WgsPosition position;
		/** The map's scale, which zooming sets. */
		double metresPerPixel = 5;
		int surfaceWidth = 480, surfaceHeight = 800;
		float displayDensityRatio = 1;
		boolean map3D = false;
		final Map<String, List<Integer>> favoriteCameras = new LinkedHashMap<>();
		final java.util.Set<Integer> disabledInternalClasses = new java.util.TreeSet<>();
		boolean soundEnabled = true;
		boolean soundMuted = false;
		boolean trafficEnabled = false;
		int carModel = 0;
		List<TargetItem> buildings;
		int building = 0;
		/** The bundle downloads, the running one first; like the installed groups, kept under the class lock, as the app asks from several threads. */
		final List<ResourceInfo> downloads = new ArrayList<>();
		java.util.Set<String> installedGroups;
		boolean downloadsPaused = false;
		boolean downloadStepScheduled = false;
		/** How many places on the route the searches since the last one from the start gave. */
		int poisOnRouteGiven = 0;
	}

	static State state;

	static synchronized State state() {
		if (state == null || state.context != InstallerConfig.appContext)
			state = new State();
		return state;
	}

	/** Tells the app about an engine event, as the engine's receiver does. */
	static void notifyApp(String event) {
		notifyApp(event, new Intent());
	}

	/** Tells the app about an engine event, with the extras of the intent given. */
	static void notifyApp(String event, Intent extras) {
		if (InstallerConfig.appContext != null)
			LocalBroadcastManager.getInstance(InstallerConfig.appContext)
					.sendBroadcast(extras.setAction("com.evritro.NativeReceiver." + event));
	}

	static String installFolder() {
		return InstallerConfig.appContext == null ? null : InstallerConfig.getInstallFolder(InstallerConfig.appContext);
	}

	/**
	 * The records of one section of the engine's data file, data/engine.txt in the install folder:
	 * "[section]" lines start a section, "#" lines are comments, fields are split by ';'.
	 */
	static synchronized List<String[]> data(String section) {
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

	static synchronized Map<String, String> config() {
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

	public static boolean saveProfile() {
		writeUserConfigFile();
		return true;
	}

	public static String getConfigValueS(String key) {
		String value = config().get(key);
		return value == null ? "" : value;
	}

	/** The entries under a config key: each name is the rest of the key, each description its value. */
	public static ListItem[] getConfigIteratorValues(String key) {
		List<ListItem> result = new ArrayList<>();
		for (Map.Entry<String, String> entry : config().entrySet())
			if (entry.getKey().startsWith(key + "."))
				result.add(new ListItem(0, entry.getKey().substring(key.length() + 1), entry.getValue(), "", ""));
		return result.toArray(new ListItem[0]);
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

	/**
	 * The discount codes of the products on promotion: those with a last day of the discount in
	 * the [product] section, each valid until that day ends (midnight GMT after it).
	 */
	public static com.evritro.common.productmanager.DiscountCode[] getProductDiscounts() {
		List<com.evritro.common.productmanager.DiscountCode> discounts = new ArrayList<>();
		for (String[] p : data("product"))
			if (p.length > 9 && !p[9].isEmpty()) {
				long lastDay = java.time.LocalDate.parse(p[9]).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
				discounts.add(new com.evritro.common.productmanager.DiscountCode(p[1], new Date(lastDay + 86400000L)));
			}
		return discounts.toArray(new com.evritro.common.productmanager.DiscountCode[0]);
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

	// ------------------------------------------------------------------ targets and the map view

	/**
	 * All targets the engine knows: the data file's [place] section (id;name;street and number;
	 * city;latitude;longitude;feature class) and the targets made since (positions, user POIs).
	 */
	static synchronized Map<Integer, TargetItem> targets() {
		State state = state();
		if (state.targets == null) {
			state.targets = new LinkedHashMap<>();
			for (String[] p : data("place")) {
				TargetItem target = new TargetItem(Integer.parseInt(p[0]), p[1], "", "", p[2], p[3], p[6],
						Integer.parseInt(p[6]), 8);
				target.wgsPosition = new WgsPosition(Double.parseDouble(p[5]), Double.parseDouble(p[4]));
				state.targets.put(target.id, target);
			}
		}
		return state.targets;
	}

	static TargetItem copy(TargetItem target) {
		if (target == null)
			return null;
		android.os.Parcel parcel = parcelCopy(target);
		TargetItem copy = target instanceof PoiTargetItem ? new PoiTargetItem(parcel) : new TargetItem(parcel);
		parcel.recycle();
		return copy;
	}

	static TargetItem[] copies(List<TargetItem> list) {
		TargetItem[] result = new TargetItem[list.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = copy(list.get(i));
		return result;
	}

	static int addTarget(TargetItem target) {
		State state = state();
		target.id = state.nextTargetId++;
		targets().put(target.id, target);
		return target.id;
	}

	public static TargetItem getTarget(int id) {
		return copy(targets().get(id));
	}

	public static Object getTargetWgsPos(int id, int type) {
		TargetItem target = targets().get(id);
		return target == null ? null : target.wgsPosition;
	}

	public static Object getTargetWgsPos(TargetItem target, int type) {
		return target.wgsPosition != null ? target.wgsPosition : getTargetWgsPos(target.id, type);
	}

	static float distance(TargetItem a, TargetItem b) {
		if (a == null || b == null || a.wgsPosition == null || b.wgsPosition == null)
			return Float.MAX_VALUE;
		return WgsPosition.distanceBetween(a.wgsPosition, b.wgsPosition);
	}

	static TargetItem nearest(WgsPosition position, int featureClass) {
		TargetItem best = null;
		float bestDistance = Float.MAX_VALUE;
		for (TargetItem target : targets().values()) {
			if (target.wgsPosition == null || (featureClass >= 0 && target.featureClass != featureClass))
				continue;
			float d = WgsPosition.distanceBetween(position, target.wgsPosition);
			if (d < bestDistance) {
				bestDistance = d;
				best = target;
			}
		}
		return best;
	}

	/**
	 * The target at a position (0 where no map covers it): a known place within 50 m, else a new target named by its
	 * coordinates, in the city of the nearest place.
	 */
	public static int translateTargetId(WgsPosition position, int type) {
		if (!insideMaps(position))
			return 0;
		TargetItem near = nearest(position, -1);
		if (near != null && WgsPosition.distanceBetween(position, near.wgsPosition) <= 50)
			return near.id;
		TargetItem target = new TargetItem(0, formatGpsCoord(position.latitude, false) + ", "
				+ formatGpsCoord(position.longitude, true), "", "", "", near == null ? "" : near.address.postalCity, "", 0, type);
		target.wgsPosition = new WgsPosition(position.latitude, position.longitude);
		return addTarget(target);
	}

	/** Whether a map of the data file's [map] section covers the position. */
	static boolean insideMaps(WgsPosition position) {
		double latitude = position.latitude / 1e7, longitude = position.longitude / 1e7;
		for (String[] m : data("map"))
			if (m.length > 6 && latitude >= Double.parseDouble(m[3]) && longitude >= Double.parseDouble(m[4])
					&& latitude <= Double.parseDouble(m[5]) && longitude <= Double.parseDouble(m[6]))
				return true;
		return false;
	}

	/** A coordinate in degrees times 10^7, as "49.19522° N". */
	public static String formatGpsCoord(int coordinate, boolean longitude) {
		String hemisphere = longitude ? (coordinate < 0 ? "W" : "E") : (coordinate < 0 ? "S" : "N");
		return String.format(Locale.US, "%.5f° %s", Math.abs(coordinate) / 1e7, hemisphere);
	}

	/** A distance in centimetres, in metres below a kilometre. */
	public static String formatDistance(int centimetres) {
		int metres = centimetres / 100;
		return metres < 1000 ? metres + " m" : String.format(Locale.US, "%.1f km", metres / 1000.0);
	}

	/** The current position: the first place of the data, where the car stands. */
	static WgsPosition position() {
		State state = state();
		if (state.position == null) {
			for (TargetItem target : targets().values())
				if (target.wgsPosition != null) {
					state.position = new WgsPosition(target.wgsPosition.latitude, target.wgsPosition.longitude);
					break;
				}
			if (state.position == null)
				state.position = new WgsPosition();
		}
		return state.position;
	}

	static WgsPosition mapCenter() {
		State state = state();
		if (state.mapCenter == null)
			state.mapCenter = new WgsPosition(position().latitude, position().longitude);
		return state.mapCenter;
	}

	/** The map shows metresPerPixel (5 m at the start) around its centre. */
	public static WgsPosition getScreenPosToWgs(android.graphics.Point point) {
		State state = state();
		WgsPosition center = mapCenter();
		double metresEast = (point.x - state.surfaceWidth / 2.0) * state.metresPerPixel,
				metresNorth = (state.surfaceHeight / 2.0 - point.y) * state.metresPerPixel;
		double latitude = center.latitude / 1e7 + metresNorth / 111320.0;
		double longitude = center.longitude / 1e7 + metresEast / (111320.0 * Math.cos(Math.toRadians(center.latitude / 1e7)));
		return new WgsPosition(longitude, latitude);
	}

	static void centerOn(int id) {
		TargetItem target = targets().get(id);
		if (target != null && target.wgsPosition != null)
			state().mapCenter = new WgsPosition(target.wgsPosition.latitude, target.wgsPosition.longitude);
	}

	public static void focusTarget(int id, int type, boolean zoom) {
		centerOn(id);
	}

	public static void showTarget(int id, int type) {
		centerOn(id);
	}

	public static void bounceTarget(int id, int type) {
		centerOn(id);
	}

	public static void zoomTargets(TargetItem first, TargetItem second) {
		TargetItem a = targets().get(first.id), b = targets().get(second.id);
		if (a != null && b != null && a.wgsPosition != null && b.wgsPosition != null)
			state().mapCenter = new WgsPosition((a.wgsPosition.latitude + b.wgsPosition.latitude) / 2,
					(a.wgsPosition.longitude + b.wgsPosition.longitude) / 2);
	}

	public static void clearFocus() {
	}

	// ------------------------------------------------------------------ saved targets

	/**
	 * Keeps a target in a list: 20 the recent targets (newest first, at most 20), 22 home, 0 a
	 * rename of a known target, any other type its own list.
	 */
	public static boolean saveTarget(TargetItem target, int type) {
		Map<Integer, TargetItem> all = targets();
		TargetItem known = all.get(target.id);
		if (type == 0) {
			if (known == null)
				return false;
			known.description.name = target.description.name;
			return true;
		}
		if (known == null)
			addTarget(target = copy(target));
		List<Integer> list = state().savedTargets.get(type);
		if (list == null)
			state().savedTargets.put(type, list = new ArrayList<>());
		list.remove((Integer) target.id);
		if (type == 22)
			list.clear();
		list.add(0, target.id);
		state().savedNames.put(type + ":" + target.id, target.description.name);
		if (type == 20 && list.size() > 20)
			list.remove(20);
		return true;
	}

	public static TargetItem[] getTargets(int type, boolean withHome, int count, int offset) {
		List<TargetItem> result = new ArrayList<>();
		List<Integer> ids = state().savedTargets.get(type);
		if (ids != null)
			for (int id : ids)
				if (targets().containsKey(id))
					result.add(targets().get(id));
		TargetItem[] saved = copies(result);
		for (TargetItem target : saved)
			target.description.name = state().savedNames.getOrDefault(type + ":" + target.id, target.description.name);
		return saved;
	}

	public static void removeTarget(int id, int type) {
		List<Integer> ids = state().savedTargets.get(type);
		if (ids != null)
			ids.remove((Integer) id);
	}

	public static void sortTargets(int[] ids, int type) {
		List<Integer> list = new ArrayList<>();
		for (int id : ids)
			list.add(id);
		state().savedTargets.put(type, list);
	}

	public static int getHomeTarget() {
		List<Integer> home = state().savedTargets.get(22);
		return home == null || home.isEmpty() ? 0 : home.get(0);
	}

	public static void saveLastLocation() {
		WgsPosition center = mapCenter();
		setConfigValueI("lastLocation.latitude", center.latitude, false);
		setConfigValueI("lastLocation.longitude", center.longitude, true);
	}

	public static float getLastBearing() {
		return 0;
	}

	// ------------------------------------------------------------------ POI classes and user POIs

	/**
	 * The data file's [featureclass] section: id;name;kind, kind being "map" (POIs of the map
	 * data), "user" (classes for user POIs) or "collection" (classes grouping others, members
	 * listed after the kind).
	 */
	static List<ListItem> featureClasses(String kind) {
		List<ListItem> result = new ArrayList<>();
		for (String[] c : data("featureclass"))
			if (kind == null || c[2].equals(kind))
				result.add(new ListItem(Integer.parseInt(c[0]), c[1], "", "", c[0]));
		if (kind == null || kind.equals("user"))
			for (ListItem custom : state().customClasses.values())
				result.add(new ListItem(custom));
		return result;
	}

	public static String getFcName(int featureClass) {
		for (ListItem c : featureClasses(null))
			if (c.id == featureClass)
				return c.description.name;
		return "";
	}

	public static ListItem[] getAllFeatureClasses(boolean withUser) {
		List<ListItem> classes = featureClasses("map");
		if (withUser)
			classes.addAll(featureClasses("user"));
		return classes.toArray(new ListItem[0]);
	}

	public static ListItem[] getFeatureClassesForUser() {
		return featureClasses("user").toArray(new ListItem[0]);
	}

	public static ListItem[] getFeatureClassesForMap(boolean all) {
		return featureClasses("map").toArray(new ListItem[0]);
	}

	public static List<ListItem> getFeatureClassesForFinder(boolean all) {
		return featureClasses("map");
	}

	public static List<ListItem> getFeatureClassCollectionMembers(int collection) {
		List<ListItem> result = new ArrayList<>();
		for (String[] c : data("featureclass"))
			if (c.length > 3 && c[2].equals("collection") && c[0].equals(String.valueOf(collection)))
				for (int i = 3; i < c.length; i++)
					result.add(new ListItem(Integer.parseInt(c[i]), getFcName(Integer.parseInt(c[i])), "", "", c[i]));
		return result;
	}

	public static ListItem[] getCustomFeatureClasses() {
		return state().customClasses.values().toArray(new ListItem[0]);
	}

	/** 0 when added, 1 when there are too many (20), 2 when a class of that name exists. */
	public static int addCustomPoiType(String name) {
		State state = state();
		if (state.customClasses.size() >= 20)
			return 1;
		for (ListItem c : featureClasses("user"))
			if (c.description.name.equalsIgnoreCase(name))
				return 2;
		int id = 9100;
		while (state.customClasses.containsKey(id))
			id++;
		state.customClasses.put(id, new ListItem(id, name, "", "", "9009"));
		return 0;
	}

	/**
	 * Removes a custom class. Its POIs are kept under the generic custom class 9009 or deleted;
	 * the count of POIs concerned is returned.
	 */
	public static int removeCustomPoiType(int id, boolean keepPois) {
		state().customClasses.remove(id);
		int count = 0;
		for (TargetItem poi : new ArrayList<>(targets().values()))
			if (poi instanceof PoiTargetItem && poi.featureClass == id) {
				count++;
				if (keepPois)
					poi.featureClass = 9009;
				else
					removePOI(poi.id);
			}
		return count;
	}

	public static PoiInfo getPoiInfo(int id) {
		PoiInfo info = state().poiInfos.get(id);
		return info == null ? null : new PoiInfo(info);
	}

	/** Stores a user POI, new or edited; gives its id, 0 when it was not stored. */
	public static int setUserPoi(TargetItem target, boolean isNew) {
		PoiTargetItem poi = new PoiTargetItem(target);
		if (target instanceof PoiTargetItem) {
			PoiTargetItem edited = (PoiTargetItem) target;
			state().poiInfos.put(target.id, new PoiInfo(edited.getAdditionalInfo()));
		}
		if (isNew || !targets().containsKey(target.id)) {
			PoiInfo info = state().poiInfos.remove(target.id);
			addTarget(poi);
			if (info != null)
				state().poiInfos.put(poi.id, info);
			// A POI made by hand belongs to the user's own database.
			state().userDatabases.computeIfAbsent("user", name -> new ArrayList<>()).add(poi.id);
		} else {
			targets().put(poi.id, poi);
		}
		// The POI's id: 0 would tell of a failure.
		return poi.id;
	}

	public static TargetItem[] findUserPois(int featureClass, int count, int offset) {
		List<TargetItem> result = new ArrayList<>();
		// The favourite targets (list 21) are the engine's user POIs of class 9991.
		if (featureClass == 9991)
			result.addAll(java.util.Arrays.asList(getTargets(21, false, 0, 0)));
		for (TargetItem target : targets().values())
			if (target instanceof PoiTargetItem && target.featureClass == featureClass)
				result.add(target);
		if (count > 0)
			result = result.subList(Math.min(offset, result.size()), Math.min(offset + count, result.size()));
		return copies(result);
	}

	public static void removePOI(int id) {
		targets().remove(id);
		state().poiInfos.remove(id);
		for (List<Integer> ids : state().userDatabases.values())
			ids.remove((Integer) id);
	}

	public static ListItem[] encodingList() {
		return new ListItem[] { new ListItem(0, "UTF-8", "", "", ""), new ListItem(1, "windows-1250", "", "", ""),
				new ListItem(2, "ISO-8859-1", "", "", "") };
	}

	/** The files imported into the user POIs. */
	public static ListItem[] userDbList() {
		return state().importedFiles.toArray(new ListItem[0]);
	}

	/** The databases (users) that made user POIs. */
	public static ListItem[] getUsers(boolean withCount) {
		List<ListItem> users = new ArrayList<>();
		int i = 0;
		for (Map.Entry<String, List<Integer>> db : state().userDatabases.entrySet())
			users.add(new ListItem(++i, db.getKey(), withCount ? String.valueOf(db.getValue().size()) : "", "", ""));
		return users.toArray(new ListItem[0]);
	}

	public static boolean userDbImport(String path, int featureClass) {
		return userDbImportWithFC(path, 0, featureClass < 0 ? 9005 : featureClass);
	}

	/**
	 * Imports POIs from a CSV file of "longitude,latitude,name[,description]" lines (quotes
	 * allowed) into the class; the file becomes a database of its own.
	 */
	public static boolean userDbImportWithFC(String path, int encoding, int featureClass) {
		java.nio.charset.Charset charset = java.nio.charset.Charset.forName(encodingList()[Math.max(0, Math.min(2, encoding))].description.name);
		List<Integer> ids = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new java.io.InputStreamReader(new java.io.FileInputStream(path), charset))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				String[] f = line.replace("\"", "").split("[,;]", 4);
				if (f.length < 3)
					continue;
				try {
					PoiTargetItem poi = new PoiTargetItem(new ListItem(0, f[2].trim(), f.length > 3 ? f[3].trim() : "", "", ""), featureClass);
					poi.wgsPosition = new WgsPosition(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()));
					ids.add(addTarget(poi));
				} catch (NumberFormatException e) {
				}
			}
		} catch (IOException e) {
			return false;
		}
		if (ids.isEmpty())
			return false;
		String name = new File(path).getName();
		// The database is named after the file, without its extension.
		state().userDatabases.put(name.replaceFirst("\\.[^.]*$", ""), ids);
		state().importedFiles.add(new ListItem(state().importedFiles.size() + 1, name, path, "", ""));
		return true;
	}

	/**
	 * Writes the POIs of the database as CSV to <name>.csv in the export folder that the app set
	 * (user.pois.exportDir), else in user/pois/export/ of the install folder.
	 */
	public static boolean userDbExport(String name) {
		String folder = getConfigValueS("user.pois.exportDir");
		if (folder.isEmpty() && installFolder() != null)
			folder = installFolder() + "user" + File.separator + "pois" + File.separator + "export" + File.separator;
		List<Integer> ids = state().userDatabases.get(name);
		if (folder.isEmpty() || ids == null)
			return false;
		File file = new File(folder + name + ".csv");
		file.getParentFile().mkdirs();
		try (FileWriter writer = new FileWriter(file)) {
			for (int id : ids) {
				TargetItem poi = targets().get(id);
				if (poi instanceof PoiTargetItem && poi.wgsPosition != null)
					writer.write(String.format(Locale.US, "%.7f,%.7f,\"%s\",\"%s\"\n", poi.wgsPosition.longitude / 1e7,
							poi.wgsPosition.latitude / 1e7, poi.description.name, getFcName(poi.featureClass)));
			}
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/** Deletes the POIs of a database and the database. */
	public static boolean userDbDelete(String name) {
		List<Integer> ids = state().userDatabases.remove(name);
		if (ids == null)
			return false;
		for (int id : new ArrayList<>(ids))
			removePOI(id);
		return true;
	}

	// ------------------------------------------------------------------ route and guidance

	/**
	 * Sets the route through the targets in order, from the current position unless a start is
	 * given; the route type picks the speed. The one variant found goes to the app.
	 */
	public static void setRoute(int[] ids, int count, int routeType, boolean withStart) {
		State state = state();
		state.route = java.util.Arrays.copyOf(ids, count);
		state.routeStart = withStart ? 0 : translateTargetId(position(), 6);
		state.routeWithStart = withStart;
		state.avoided = new long[0];
		state.routeType = routeType;
		state.routeVersion++;
		int[] route = fullRoute();
		long[] segments = new long[route.length];
		for (int i = 0; i < segments.length; i++)
			segments[i] = route[i];
		ArrayList<com.evritro.common.RouteInfo> variants = new ArrayList<>();
		variants.add(variant(0, getDelayForCurrentRoute(), segments));
		notifyApp("VARIANT_CHANGED", new Intent().putParcelableArrayListExtra("routeVariants", variants));
	}

	/** A variant of the current route through the segments, with its delay in tenths of a second. */
	static com.evritro.common.RouteInfo variant(int id, int delay, long[] segments) {
		return new com.evritro.common.RouteInfo(id, getCurrentRouteTimeFormatted(), getCurrentRouteTime(), getCurrentRouteLengthFormatted(),
				com.evritro.common.StringUtil.formatDuration(delay * 100L), delay / 10, segments, getRouteMapNames());
	}

	/** Straight-line legs at 50 km/h, or 5 km/h walking. */
	static double speed() {
		return state().pedestrian ? 5 / 3.6 : 50 / 3.6;
	}

	/** The route's start (the current position, when no start was given) and its waypoints. */
	static int[] fullRoute() {
		State state = state();
		if (state.routeStart <= 0)
			return state.route;
		int[] route = new int[state.route.length + 1];
		route[0] = state.routeStart;
		System.arraycopy(state.route, 0, route, 1, state.route.length);
		return route;
	}

	/** The legs to the route's waypoints; the first from the current position, when the route starts there. */
	public static ArrayList<RouteWaypointItem> getCurrentRoute() {
		ArrayList<RouteWaypointItem> legs = new ArrayList<>();
		TargetItem previous = targets().get(state().routeStart);
		for (int id : state().route) {
			TargetItem target = targets().get(id);
			if (target == null)
				continue;
			RouteWaypointItem leg = new RouteWaypointItem(target);
			leg.Distance = previous == null ? 0 : distance(previous, target);
			leg.Duration = leg.Distance / speed();
			leg.FromName = previous == null ? "" : previous.description.name;
			leg.ToName = target.description.name;
			leg.Mode = state().pedestrian ? 99 : 0;
			legs.add(leg);
			previous = target;
		}
		return legs;
	}

	public static int getWaypointsCount() {
		return state().route.length;
	}

	public static void clearWaypoints() {
		state().route = new int[0];
		state().routeStart = 0;
		state().routeVersion++;
	}

	public static void clearCoarseRoutes(boolean all) {
	}

	public static int getRouteVersion() {
		return state().routeVersion;
	}

	/** Length of the route in centimetres. */
	public static int getCurrentRouteLength() {
		double metres = 0;
		for (RouteWaypointItem leg : getCurrentRoute())
			metres += leg.Distance;
		return (int) Math.round(metres * 100);
	}

	/** Time of the route in seconds. */
	public static int getCurrentRouteTime() {
		return (int) Math.round(getCurrentRouteLength() / 100.0 / speed());
	}

	public static String getCurrentRouteLengthFormatted() {
		return formatDistance(getCurrentRouteLength());
	}

	public static String getCurrentRouteTimeFormatted() {
		int minutes = Math.max(1, Math.round(getCurrentRouteTime() / 60f));
		return minutes < 60 ? minutes + " min" : (minutes / 60) + " h " + (minutes % 60) + " min";
	}

	/**
	 * The manoeuvres of the route: for each leg one that drives on (its distance in extra) and
	 * one that reaches the waypoint ("waypoint", or "finish" for the last).
	 */
	public static ListItem[] getItinerary(int version, int count) {
		List<ListItem> steps = new ArrayList<>();
		List<RouteWaypointItem> legs = getCurrentRoute();
		for (int i = firstItineraryLeg(); i < legs.size(); i++) {
			RouteWaypointItem leg = legs.get(i);
			steps.add(new ListItem(steps.size() + 1, leg.ToName, "", formatDistance((int) (leg.Distance * 100)), "straight"));
			steps.add(new ListItem(steps.size() + 1, leg.ToName, "", i == legs.size() - 1 ? "finish" : "waypoint", "finish"));
		}
		return steps.toArray(new ListItem[0]);
	}

	/** The first leg that has manoeuvres: a route with a start of its own has no leg to its first point. */
	static int firstItineraryLeg() {
		return state().routeStart > 0 ? 0 : 1;
	}

	/**
	 * Shows an itinerary step on the map, which is centred on the waypoint that the step drives to;
	 * only a step of the current route can be shown.
	 */
	public static boolean showItineraryItem(int version, int id) {
		if (version < 0 || version != getRouteVersion())
			return false;
		// Two steps a leg, counted from the first leg that getItinerary lists.
		List<RouteWaypointItem> legs = getCurrentRoute();
		int leg = firstItineraryLeg() + (id - 1) / 2;
		if (id >= 1 && leg < legs.size())
			centerOn(legs.get(leg).id);
		return true;
	}

	public static void showRoute() {
	}

	public static String getStartRouteAccessibilityHint() {
		List<RouteWaypointItem> legs = getCurrentRoute();
		return legs.isEmpty() ? "" : "Drive to " + legs.get(legs.size() - 1).ToName + ", "
				+ getCurrentRouteLengthFormatted() + ", " + getCurrentRouteTimeFormatted();
	}

	/** The maps the route runs through: every map of the data file's [map] section. */
	public static ArrayList<String> getRouteMapNames() {
		ArrayList<String> names = new ArrayList<>();
		for (String[] m : data("map"))
			names.add(m[0]);
		return names;
	}

	public static void navigate() {
		State state = state();
		state.navigating = true;
		state.simulating = state.routeWithStart;
		if (getConfigValueB("journeyStats.enabled") && state.currentJourney == null)
			startJourneyByUser();
	}

	/** Ends the guidance and drops the route. */
	public static void stopNavigation() {
		State state = state();
		state.navigating = false;
		state.simulating = false;
		state.simulationPaused = false;
		clearWaypoints();
	}

	public static void stopNavigationBlocking() {
		stopNavigation();
	}

	public static boolean isNavigating() {
		return state().navigating;
	}

	public static boolean isCarVisible() {
		return state().navigating;
	}

	public static boolean isSimulating() {
		return state().simulating;
	}

	public static boolean isSimulationPaused() {
		return state().simulationPaused;
	}

	public static boolean isSimulationSpeedUp() {
		return state().simulationSpeedUp;
	}

	public static void setSimulationPause(boolean pause) {
		state().simulationPaused = pause;
	}

	public static void switchSimulationPause() {
		state().simulationPaused = !state().simulationPaused;
	}

	public static void switchSimulationSpeed() {
		state().simulationSpeedUp = !state().simulationSpeedUp;
	}

	/** Drops the next waypoint of the route. */
	public static void skipCurrentWaypoint() {
		State state = state();
		if (state.route.length > 1) {
			state.route = java.util.Arrays.copyOfRange(state.route, 1, state.route.length);
			state.routeVersion++;
		}
	}

	public static void selectVariant(int variant) {
		state().selectedVariant = variant;
	}

	public static void highlightVariant(int variant) {
		state().selectedVariant = variant;
	}

	public static void setMulticolorRouteVariantHighlight(boolean multicolor) {
	}

	public static void refindRoute(int variant) {
		state().selectedVariant = variant;
		state().routeVersion++;
	}

	/** The route is found at once, so no refind is ever in progress: -1 (0 to 100 would be its progress). */
	public static int getRouteRefindState() {
		return -1;
	}

	public static void waitForConstructionFinished(long timeout) {
	}

	public static void setRouteType(int type) {
		setConfigValueI("route.type", type, false);
	}

	public static int getRouteType() {
		return getConfigValueI("route.type");
	}

	public static void setPedestrian(boolean pedestrian) {
		state().pedestrian = pedestrian;
	}

	public static void reloadRFinderConfigs() {
	}

	static String avoidKey(String map, String what) {
		return "route.avoid." + map + "." + what;
	}

	public static boolean getAvoidTollRoads(String map) {
		return getConfigValueB(avoidKey(map, "toll"));
	}

	public static void setAvoidTollRoads(String map, boolean avoid) {
		setConfigValueB(avoidKey(map, "toll"), avoid, false);
	}

	public static boolean getAvoidFerries(String map) {
		return getConfigValueB(avoidKey(map, "ferries"));
	}

	public static void setAvoidFerries(String map, boolean avoid) {
		setConfigValueB(avoidKey(map, "ferries"), avoid, false);
	}

	public static boolean getAvoidLocalRoads(String map) {
		return getConfigValueB(avoidKey(map, "local"));
	}

	public static void setAvoidLocalRoads(String map, boolean avoid) {
		setConfigValueB(avoidKey(map, "local"), avoid, false);
	}

	public static void setAvoidRoadClass(String map, int roadClass, boolean avoid) {
		setConfigValueB(avoidKey(map, "class" + roadClass), avoid, false);
	}

	public static int getRoadClassSpeed(String map, int roadClass, boolean inTown) {
		return getConfigValueI("route.speed." + map + "." + roadClass + (inTown ? ".in" : ".out"));
	}

	public static void setRoadClassSpeed(String map, int roadClass, int speed, boolean inTown) {
		setConfigValueI("route.speed." + map + "." + roadClass + (inTown ? ".in" : ".out"), speed, false);
	}

	/** Drops the detour offered. */
	public static void cancelAvoid() {
		state().detour = null;
	}

	/** Navigates the detour offered: the route now drives round its stretches; the app hears it at offset 0. */
	public static void navigateAvoid() {
		State state = state();
		if (state.detour != null) {
			state.avoided = state.detourAvoids;
			state.detour = null;
			sendProbe(state.avoided, 0);
		}
		navigate();
	}

	/**
	 * Offers a detour round the stretches: a variant of the route without them and their delay,
	 * reported as the variants are (AVOID_CHANGED), with the probe of where it leaves the route.
	 */
	public static void avoidCongestionSequence(com.evritro.common.CongestionItem[] sequence) {
		State state = state();
		List<Long> avoid = new ArrayList<>();
		for (com.evritro.common.CongestionItem item : sequence)
			for (long id : item.segment)
				avoid.add(id);
		List<Long> segments = new ArrayList<>();
		int delay = 0, offset = -1;
		for (CongestionItem section : getDataForCurrentRoute()) {
			if (avoid.contains(section.segment[0])) {
				if (offset < 0)
					offset = section.distance / 100;
				continue;
			}
			segments.add(section.segment[0]);
			delay += section.delay;
		}
		if (offset < 0)
			return;
		state.detourAvoids = avoid.stream().mapToLong(Long::longValue).toArray();
		state.detour = variant(1, delay, segments.stream().mapToLong(Long::longValue).toArray());
		ArrayList<com.evritro.common.RouteInfo> variants = new ArrayList<>();
		variants.add(state.detour);
		notifyApp("AVOID_CHANGED", new Intent().putParcelableArrayListExtra("routeVariants", variants));
		sendProbe(state.detourAvoids, Math.max(1, offset));
	}

	/** Tells the app of a detour round the stretches, which leaves the route offset metres ahead. */
	static void sendProbe(long[] stretches, int offset) {
		com.evritro.common.RouteProbeInfo probe = new com.evritro.common.RouteProbeInfo();
		probe.crosses = java.util.Arrays.stream(stretches).mapToInt(id -> (int) id).toArray();
		probe.offset = offset;
		notifyApp("ROUTE_PROBE_CHANGED", new Intent().putExtra("probeData", probe));
	}

	public static void viewCongestionSequence(com.evritro.common.CongestionItem[] sequence) {
	}

	public static void viewProbe(int[] crosses) {
	}

	public static void navigateProbe(int[] crosses) {
		navigate();
	}

	/** Saves the route's targets under a name; false when the name is taken. */
	public static boolean saveRoute(Object[] items, int count, String name) {
		State state = state();
		for (ListItem route : state.savedRoutes.values())
			if (route.description.name.equals(name))
				return false;
		int[] ids = new int[count];
		for (int i = 0; i < count; i++) {
			TargetItem target = (TargetItem) items[i];
			if (!targets().containsKey(target.id))
				addTarget(target = copy(target));
			ids[i] = target.id;
		}
		int id = state.savedRoutes.size() + 1;
		while (state.savedRoutes.containsKey(id))
			id++;
		state.savedRoutes.put(id, new ListItem(id, name, count + " waypoints", "", ""));
		state.savedRouteTargets.put(id, ids);
		return true;
	}

	public static Object getRoutes() {
		return state().savedRoutes.values().toArray(new ListItem[0]);
	}

	/** The saved route's targets, the target first and the first waypoint last. */
	public static TargetItem[] loadRoute(int id) {
		List<TargetItem> result = new ArrayList<>();
		int[] ids = state().savedRouteTargets.get(id);
		if (ids != null)
			for (int target : ids)
				if (targets().containsKey(target))
					result.add(0, targets().get(target));
		return copies(result);
	}

	public static void removeRoute(int id) {
		state().savedRoutes.remove(id);
		state().savedRouteTargets.remove(id);
	}

	/** Blocks the passage at a target for the routes, for the session or for good. */
	public static void addJampoint(int targetId, String name, boolean temporary) {
		TargetItem target = targets().get(targetId);
		state().jampoints.put(targetId, new ListItem(targetId, name.isEmpty() && target != null ? target.description.name : name,
				temporary ? "temporary" : "", "", ""));
	}

	public static ListItem[] getJampoints() {
		return state().jampoints.values().toArray(new ListItem[0]);
	}

	public static void removeJampoint(int id) {
		state().jampoints.remove(id);
	}

	/** Hears of a route optimization's progress or result. */
	public interface TspListener {
		void onStatus(TspStatus status);
	}

	/** Hears that a route optimization failed. */
	public interface TspErrorListener {
		void onError(String message);
	}

	/** A route optimization in progress; its listeners are told as they are set. */
	public static class TspTask {
		final TspStatus status;

		TspTask(TspStatus status) {
			this.status = status;
		}

		public TspTask on(TspListener listener) {
			listener.onStatus(status);
			return this;
		}

		public TspTask then(TspListener next) {
			if (status.solutions.length > 0)
				next.onStatus(status);
			return this;
		}

		public TspTask capture(TspErrorListener errorHandler) {
			if (status.solutions.length == 0)
				errorHandler.onError("No order found");
			return this;
		}
	}

	/**
	 * Finds the shortest order through the waypoints, keeping the first and the last: every order
	 * for up to 8 waypoints between them, else the nearest next waypoint each time.
	 */
	public static TspTask tspNavigate(WgsPosition[] waypoints) {
		TspStatus status = new TspStatus();
		int n = waypoints.length;
		if (n < 3) {
			status.state = "done";
			int[] order = new int[n];
			for (int i = 0; i < n; i++)
				order[i] = i;
			status.solutions = new TspSolution[] { new TspSolution(order) };
			return new TspTask(status);
		}
		int[] best = null;
		double bestLength = Double.MAX_VALUE;
		int[] middle = new int[n - 2];
		for (int i = 0; i < middle.length; i++)
			middle[i] = i + 1;
		if (middle.length <= 8) {
			List<int[]> orders = new ArrayList<>();
			permute(middle, 0, orders);
			status.evaluation_total = orders.size();
			for (int[] m : orders) {
				int[] order = withEnds(m, n);
				double length = tourLength(waypoints, order);
				status.evaluation_done++;
				if (length < bestLength) {
					bestLength = length;
					best = order;
				}
			}
		} else {
			List<Integer> left = new ArrayList<>();
			for (int i : middle)
				left.add(i);
			int[] order = new int[n];
			int current = 0;
			for (int i = 1; i < n - 1; i++) {
				int next = left.get(0);
				for (int candidate : left)
					if (WgsPosition.distanceBetween(waypoints[current], waypoints[candidate])
							< WgsPosition.distanceBetween(waypoints[current], waypoints[next]))
						next = candidate;
				left.remove((Integer) next);
				order[i] = current = next;
			}
			order[n - 1] = n - 1;
			best = order;
			status.evaluation_done = status.evaluation_total = 1;
		}
		status.state = "done";
		status.solutions = new TspSolution[] { new TspSolution(best) };
		return new TspTask(status);
	}

	static void permute(int[] a, int k, List<int[]> out) {
		if (k == a.length) {
			out.add(a.clone());
			return;
		}
		for (int i = k; i < a.length; i++) {
			int t = a[k]; a[k] = a[i]; a[i] = t;
			permute(a, k + 1, out);
			t = a[k]; a[k] = a[i]; a[i] = t;
		}
	}

	static int[] withEnds(int[] middle, int n) {
		int[] order = new int[n];
		order[n - 1] = n - 1;
		System.arraycopy(middle, 0, order, 1, middle.length);
		return order;
	}

	static double tourLength(WgsPosition[] points, int[] order) {
		double length = 0;
		for (int i = 1; i < order.length; i++)
			length += WgsPosition.distanceBetween(points[order[i - 1]], points[order[i]]);
		return length;
	}

	// ------------------------------------------------------------------ traffic

	public static boolean isTrafficEnabled() {
		return state().trafficEnabled;
	}

	public static void setTrafficEnabled(boolean enabled) {
		state().trafficEnabled = enabled;
	}

	/**
	 * The traffic on the current route: a section for each leg, with the data file's traffic
	 * events ([event]: id;name;latitude;longitude;delay in seconds) that lie within 500 m of the
	 * leg's end, and its cameras.
	 */
	public static CongestionItem[] getDataForCurrentRoute() {
		List<CongestionItem> sections = new ArrayList<>();
		int distance = 0;
		TargetItem start = targets().get(state().routeStart);
		List<TargetItem> cameras = cameras(-1, null);
		for (RouteWaypointItem leg : getCurrentRoute()) {
			int legStart = distance;
			distance += (int) (leg.Distance * 100);
			CongestionItem section = new CongestionItem();
			section.distance = distance;
			section.time = (int) (leg.Duration * 10);
			section.segment = new long[] { leg.id };
			section.delayTypes.add(0);
			TargetItem end = targets().get(leg.id);
			List<CongestionTargetItem> near = new ArrayList<>();
			boolean avoided = java.util.Arrays.stream(state().avoided).anyMatch(id -> id == leg.id);
			for (String[] e : data("event")) {
				WgsPosition at = new WgsPosition(Double.parseDouble(e[3]), Double.parseDouble(e[2]));
				if (!avoided && end != null && end.wgsPosition != null && WgsPosition.distanceBetween(at, end.wgsPosition) <= 500) {
					CongestionTargetItem event = new CongestionTargetItem(new TargetItem(Integer.parseInt(e[0]), e[1], "", "", "", "", "", 11008, 8));
					event.distanceOnRoute = distance / 100;
					section.event = event;
					section.delay += Integer.parseInt(e[4]) * 10;
					section.type = 3;
					near.add(event);
				}
			}
			// The cameras within 3 km of the leg, at their distance along the route (metres).
			for (TargetItem camera : cameras) {
				double[] along = start == null || end == null ? null : alongLeg(camera.wgsPosition, start.wgsPosition, end.wgsPosition);
				if (along != null && along[1] <= 3000) {
					CongestionTargetItem item = new CongestionTargetItem(camera);
					item.distanceOnRoute = legStart / 100 + (int) along[0];
					near.add(item);
				}
			}
			start = end;
			section.targets = near.toArray(new CongestionTargetItem[0]);
			sections.add(section);
		}
		return sections.toArray(new CongestionItem[0]);
	}

	/**
	 * Where a point lies by a straight leg: {metres along the leg to the point's foot on it,
	 * metres from the leg}, on a flat map around the leg's start.
	 */
	static double[] alongLeg(WgsPosition point, WgsPosition from, WgsPosition to) {
		double scale = Math.cos(Math.toRadians(from.latitude / 1e7)) * 111320 / 1e7;
		double lx = (to.longitude - from.longitude) * scale, ly = (to.latitude - from.latitude) * 111320 / 1e7;
		double px = (point.longitude - from.longitude) * scale, py = (point.latitude - from.latitude) * 111320 / 1e7;
		double length = Math.hypot(lx, ly);
		double t = length == 0 ? 0 : Math.max(0, Math.min(length, (px * lx + py * ly) / length));
		double fx = length == 0 ? 0 : lx * t / length, fy = length == 0 ? 0 : ly * t / length;
		return new double[] { t, Math.hypot(px - fx, py - fy) };
	}

	/** The delay on the route, in tenths of a second as each stretch's. */
	public static int getDelayForCurrentRoute() {
		int delay = 0;
		for (CongestionItem section : getDataForCurrentRoute())
			delay += section.delay;
		return delay;
	}

	public static int getSpeedAlertSpeedLimit() {
		return 0;
	}

	public static boolean getSpeedAlertOverSpeedState() {
		return false;
	}

	public static void updateSpeedAlert() {
	}

	// ------------------------------------------------------------------ full-text search

	public static void ftsCreate() {
		state().ftsInterrupted = false;
	}

	public static void ftsDestroy() {
		state().ftsInterrupted = true;
	}

	public static void ftsInterrupt() {
		state().ftsInterrupted = true;
	}

	public static boolean ftsIsInterrupted() {
		return state().ftsInterrupted;
	}

	public static void ftsSetDatasets(int[] datasets) {
		state().ftsDatasets = datasets;
	}

	/** The states (datasets) of the data file's [state] section: id;name;ISO code. */
	public static ListItem[] getFtsStates() {
		List<ListItem> states = new ArrayList<>();
		for (String[] st : data("state"))
			states.add(new ListItem(Integer.parseInt(st[0]), st[1], "", st[2], "flag_" + st[2].toLowerCase(Locale.US)));
		return states.toArray(new ListItem[0]);
	}

	public static String datasetToCountryCode(int dataset) {
		for (String[] st : data("state"))
			if (st[0].equals(String.valueOf(dataset)))
				return st[2];
		return "";
	}

	/**
	 * Targets whose name (or address, unless exactMatch) contains the text, ignoring case; the
	 * nearest first when a position is given. ids limits the feature classes when not empty, a
	 * filter the city.
	 */
	public static TargetItem[] ftsSearch(String text, int[] ids, boolean exactMatch, int maxResults, final WgsPosition position, String filter) {
		State state = state();
		state.ftsInterrupted = false;
		String query = text.trim().toLowerCase(Locale.getDefault());
		List<TargetItem> found = new ArrayList<>();
		// Class 9991 stands for the favourite targets (list 21), as in findUserPois.
		List<Integer> favourites = state.savedTargets.getOrDefault(21, new ArrayList<>());
		for (TargetItem target : targets().values()) {
			if (state.ftsInterrupted)
				break;
			if (ids != null && ids.length > 0 && java.util.Arrays.stream(ids).noneMatch(id -> id == target.featureClass
					|| id == 9991 && favourites.contains(target.id)))
				continue;
			// A filter names the city that the targets lie in.
			if (filter != null && !filter.isEmpty() && !target.address.postalCity.equalsIgnoreCase(filter))
				continue;
			String name = target.description.name.toLowerCase(Locale.getDefault());
			String address = target.address.toString().toLowerCase(Locale.getDefault());
			if (exactMatch ? name.equals(query) : (name.contains(query) || address.contains(query)))
				found.add(target);
		}
		if (position != null)
			found.sort((a, b) -> Float.compare(a.wgsPosition == null ? Float.MAX_VALUE : WgsPosition.distanceBetween(position, a.wgsPosition),
					b.wgsPosition == null ? Float.MAX_VALUE : WgsPosition.distanceBetween(position, b.wgsPosition)));
		if (maxResults > 0 && found.size() > maxResults)
			found = found.subList(0, maxResults);
		return copies(found);
	}

	/** POIs of a class within the radius (metres) of a target, nearest first. */
	public static TargetItem[] findNearestPois(int featureClass, Integer targetId, int count, int radius, String filter) {
		final TargetItem origin = targets().get(targetId);
		List<TargetItem> found = new ArrayList<>();
		if (origin != null)
			for (TargetItem target : targets().values())
				if (target.featureClass == featureClass && target.id != origin.id && distance(origin, target) <= radius)
					found.add(target);
		found.sort((a, b) -> Float.compare(distance(origin, a), distance(origin, b)));
		return copies(found.subList(0, Math.min(count, found.size())));
	}

	/**
	 * POIs of a class by the route: within the search radius of its legs (the charger search
	 * radius in km, 2 km at least; twice that when wide) and, when a distance (km) is given, no
	 * further along the route. Each gets its distance on the route ("111.9 km") in its extra; the
	 * nearest to the start come first. fromStart starts the search again; otherwise it goes on with
	 * the count places after those that the searches since then gave, none once all were given.
	 */
	public static synchronized TargetItem[] findPoisOnRoute(int featureClass, int count, boolean fromStart, int distance, String filter, boolean wide) {
		double reach = Math.max(2, getConfigValueI("vehicle.electric.charger_search_radius")) * 1000.0 * (wide ? 2 : 1);
		List<TargetItem> found = new ArrayList<>();
		Map<Integer, Double> onRoute = new HashMap<>();
		List<RouteWaypointItem> legs = getCurrentRoute();
		for (TargetItem target : targets().values()) {
			if (target.featureClass != featureClass || target.wgsPosition == null)
				continue;
			double legStart = 0, best = -1, bestOff = Double.MAX_VALUE;
			TargetItem from = targets().get(state().routeStart);
			for (RouteWaypointItem leg : legs) {
				TargetItem to = targets().get(leg.id);
				if (from != null && from.wgsPosition != null && to != null && to.wgsPosition != null) {
					double[] along = alongLeg(target.wgsPosition, from.wgsPosition, to.wgsPosition);
					if (along[1] < bestOff) {
						bestOff = along[1];
						best = legStart + along[0];
					}
				}
				legStart += leg.Distance;
				from = to;
			}
			if (best >= 0 && bestOff <= reach && (distance <= 0 || best <= distance * 1000.0)) {
				TargetItem poi = copy(target);
				poi.description.extra = String.format(Locale.US, "%.1f km", best / 1000);
				onRoute.put(poi.id, best);
				found.add(poi);
			}
		}
		found.sort((a, b) -> Double.compare(onRoute.get(a.id), onRoute.get(b.id)));
		int given = fromStart ? 0 : Math.min(state().poisOnRouteGiven, found.size());
		state().poisOnRouteGiven = Math.min(given + count, found.size());
		return found.subList(given, state().poisOnRouteGiven).toArray(new TargetItem[0]);
	}

	// ------------------------------------------------------------------ cameras

	/** The data file's [camera] section: id;name;state;category;latitude;longitude;image file. */
	static List<TargetItem> cameras(int state, String category) {
		List<TargetItem> result = new ArrayList<>();
		for (String[] c : data("camera"))
			if ((state < 0 || c[2].equals(String.valueOf(state))) && (category == null || c[3].equals(category))) {
				TargetItem camera = targets().get(Integer.parseInt(c[0]));
				if (camera == null) {
					camera = new TargetItem(Integer.parseInt(c[0]), c[1], c[3], "", "", "", "11010", 11010, 8);
					camera.wgsPosition = new WgsPosition(Double.parseDouble(c[5]), Double.parseDouble(c[4]));
					targets().put(camera.id, camera);
				}
				result.add(camera);
			}
		return result;
	}

	public static ListItem[] getStatesForCamera() {
		List<ListItem> states = new ArrayList<>();
		for (ListItem st : getFtsStates())
			if (!cameras(st.id, null).isEmpty())
				states.add(st);
		return states.toArray(new ListItem[0]);
	}

	public static Object getAllCameraCategoryForDataSet(int state) {
		List<ListItem> categories = new ArrayList<>();
		List<String> names = new ArrayList<>();
		for (TargetItem camera : cameras(state, null))
			if (!names.contains(camera.description.description)) {
				names.add(camera.description.description);
				categories.add(new ListItem(names.size(), camera.description.description, "", "", ""));
			}
		return categories.toArray(new ListItem[0]);
	}

	public static TargetItem[] getAllCameraByCategoryAndDataset(String category, int state) {
		return copies(cameras(state, category));
	}

	public static Object getAllFavoriteCameraCategory() {
		List<ListItem> categories = new ArrayList<>();
		for (String name : state().favoriteCameras.keySet())
			categories.add(new ListItem(categories.size() + 1, name, "", "", ""));
		return categories.toArray(new ListItem[0]);
	}

	public static TargetItem[] getAllFavoriteCameraByCategory(String category) {
		List<TargetItem> result = new ArrayList<>();
		cameras(-1, null);
		List<Integer> ids = state().favoriteCameras.get(category);
		if (ids != null)
			for (int id : ids)
				if (targets().containsKey(id))
					result.add(targets().get(id));
		return copies(result);
	}

	public static void addCameraToFavoriteCategory(String category, int[] ids) {
		List<Integer> list = state().favoriteCameras.get(category);
		if (list == null)
			state().favoriteCameras.put(category, list = new ArrayList<>());
		for (int id : ids)
			if (!list.contains(id))
				list.add(id);
	}

	public static void removeCameraFromFavoriteCategory(String category, int id) {
		List<Integer> list = state().favoriteCameras.get(category);
		if (list != null)
			list.remove((Integer) id);
	}

	public static void removeWholeCameraFavoriteCategory(String category) {
		state().favoriteCameras.remove(category);
	}

	public static boolean[] areCamerasFavorite(int[] ids) {
		boolean[] result = new boolean[ids.length];
		for (int i = 0; i < ids.length; i++)
			for (List<Integer> list : state().favoriteCameras.values())
				result[i] |= list.contains(ids[i]);
		return result;
	}

	/** Where a camera's latest image is kept: user/cameras/<id>.png in the install folder. */
	public static String imagePathFromCameraID(int id) {
		String folder = installFolder();
		return (folder == null ? "" : folder) + "user" + File.separator + "cameras" + File.separator + id + ".png";
	}

	/** Fetches a camera's image: the one that the install data holds for it (data/cameras/). */
	public static void forceDownloadImage(int id) {
		String folder = installFolder();
		if (folder == null)
			return;
		for (String[] c : data("camera"))
			if (c[0].equals(String.valueOf(id))) {
				File target = new File(imagePathFromCameraID(id));
				target.getParentFile().mkdirs();
				try {
					java.nio.file.Files.copy(new File(folder + "data" + File.separator + "cameras" + File.separator + c[6]).toPath(),
							target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
					notifyApp("CAMERA_DOWNLOADED", new Intent().putExtra("cameraID", id));
				} catch (IOException e) {
				}
			}
	}

	/** Camera pictures are copied at once, so there is nothing left to cancel. */
	public static void cancelDownloading() {
	}

	// ------------------------------------------------------------------ maps, downloads and cars

	/** The data file's [map] section: name;ISO codes;country names, the lists split by '|'. */
	public static String[] getAllMapNames() {
		return getRouteMapNames().toArray(new String[0]);
	}

	public static String[] getMapIsoCodesFromMapName(String map) {
		for (String[] m : data("map"))
			if (m[0].equals(map))
				return m[1].split("\\|");
		return new String[0];
	}

	public static String[] getCountryNamesFromMapName(String map) {
		for (String[] m : data("map"))
			if (m[0].equals(map))
				return m[2].split("\\|");
		return new String[0];
	}

	public static int numberOfMapsByFilesystem() {
		return data("map").size();
	}

	public static long selectedMap() {
		return getConfigValueI("map.selected");
	}

	public static boolean isProductUpdateAvailable() {
		return false;
	}

	public static synchronized ResourceInfo[] getDownloadingStates() {
		return state().downloads.toArray(new ResourceInfo[0]);
	}

	public static synchronized void pauseAllDownloads() {
		state().downloadsPaused = true;
		for (ResourceInfo download : state().downloads) {
			download.state = DownloaderStatus.PAUSED;
			notifyDownload(download);
		}
	}

	public static synchronized void resumeAllDownloads() {
		state().downloadsPaused = false;
		scheduleDownloadStep();
	}

	/** The space that the bundles and file groups being downloaded take once installed. */
	public static synchronized long expectedStorageUse() {
		long bytes = 0;
		for (ResourceInfo download : state().downloads)
			bytes += groupSize(bundle(download.id), download.groupId);
		return bytes;
	}

	// ------------------------------------------------------------------ product downloads

	/**
	 * The bundles of the [bundle] section: product id;bundle id;name;compressed size;uncompressed
	 * size;required (1) or not;installed with the app (1) or not;size of its extension file group
	 * (empty when the bundle is installed whole). A bundle with an extension has two file groups, the
	 * base (0) and the extension (1); one without has the base alone.
	 */
	static String[] bundle(int id) {
		for (String[] b : data("bundle"))
			if (Integer.parseInt(b[1]) == id)
				return b;
		return null;
	}

	static boolean hasExtension(String[] bundle) {
		return bundle.length > 7 && !bundle[7].isEmpty();
	}

	/** The file groups that a group value names: the base (0), the extension (1) or all (2). */
	static int[] groups(String[] bundle, int group) {
		if (!hasExtension(bundle))
			return new int[] {0};
		return group == 2 ? new int[] {0, 1} : new int[] {group};
	}

	/** The installed size of a file group. */
	static long groupSize(String[] bundle, int group) {
		long extension = hasExtension(bundle) ? Long.parseLong(bundle[7]) : 0;
		return group == 1 ? extension : Long.parseLong(bundle[4]) - extension;
	}

	/** The file groups installed ("bundle id:group"): at first the bases of those that came with the app. */
	static synchronized java.util.Set<String> installedGroups() {
		State state = state();
		if (state.installedGroups == null) {
			state.installedGroups = new java.util.TreeSet<>();
			for (String[] b : data("bundle"))
				if (b[6].equals("1"))
					state.installedGroups.add(b[1] + ":0");
		}
		return state.installedGroups;
	}

	static synchronized ResourceInfo download(int bundleId, int group) {
		for (ResourceInfo download : state().downloads)
			if (download.id == bundleId && download.groupId == group)
				return download;
		return null;
	}

	/**
	 * The products that the licence lets the user download, with their bundles and file groups and
	 * the state of each: the free map and voice products of the [product] section, as nothing is
	 * bought.
	 */
	public static synchronized ProductVersionListItem[] getDownloadableProducts() {
		List<ProductVersionListItem> versions = new ArrayList<>();
		for (ProductListItem product : getAvailableProducts("EUR")) {
			if (product.price != 0 || (product.type != ProductType.MAP && product.type != ProductType.DOWNLOADABLE))
				continue;
			ProductVersionListItem version = new ProductVersionListItem(product);
			version.productVersionId = product.id;
			version.status = ProductStatus.PURCHASED;
			for (String[] b : data("bundle"))
				if (Integer.parseInt(b[0]) == product.id) {
					ProductBundleListItem bundle = new ProductBundleListItem(new ListItem(Integer.parseInt(b[1]), b[2]));
					bundle.productVersionId = version.productVersionId;
					bundle.compressedSize = Long.parseLong(b[3]);
					bundle.uncompressedSize = Long.parseLong(b[4]);
					bundle.isRequired = b[5].equals("1");
					bundle.partialDownloadAvailable = hasExtension(b);
					for (int group : groups(b, 2)) {
						ResourceInfo fileGroup = new ResourceInfo();
						fileGroup.id = bundle.id;
						fileGroup.groupId = group;
						fileGroup.productFileGroup = ProductSource.fromValue(group);
						fileGroup.size = groupSize(b, group);
						ResourceInfo download = download(bundle.id, group);
						if (installedGroups().contains(bundle.id + ":" + group)) {
							fileGroup.status = ProductDownloadStatus.INSTALLED;
							fileGroup.state = DownloaderStatus.INSTALLED;
						} else if (download != null) {
							fileGroup.status = ProductDownloadStatus.DOWNLOADING;
							fileGroup.state = download.state;
							fileGroup.progress = download.progress;
						}
						bundle.fileGroups.add(fileGroup);
					}
					if (bundle.fileGroups.get(0).status == ProductDownloadStatus.INSTALLED) {
						bundle.status = ProductDownloadStatus.INSTALLED;
						version.status = ProductStatus.INSTALLED_UP_TO_DATE;
					}
					ResourceInfo download = download(bundle.id, 0);
					if (download != null)
						bundle.updateResourceStatus(download);
					version.productBundles.add(bundle);
				}
			versions.add(version);
		}
		return versions.toArray(new ProductVersionListItem[0]);
	}

	/** Queues the download of the file groups (see groups) that are neither installed nor being downloaded. */
	public static synchronized void startBundleDownload(int bundleId, int group) {
		String[] bundle = bundle(bundleId);
		if (bundle == null)
			return;
		for (int g : groups(bundle, group)) {
			if (installedGroups().contains(bundleId + ":" + g) || download(bundleId, g) != null)
				continue;
			ResourceInfo download = new ResourceInfo();
			download.id = bundleId;
			download.groupId = g;
			download.size = g == 1 ? groupSize(bundle, 1) : Long.parseLong(bundle[3]);
			download.state = state().downloadsPaused ? DownloaderStatus.PAUSED : DownloaderStatus.QUEUED;
			state().downloads.add(download);
			notifyDownload(download);
		}
		scheduleDownloadStep();
	}

	public static synchronized void cancelBundleDownload(int bundleId, int group) {
		String[] bundle = bundle(bundleId);
		for (int g : bundle == null ? new int[0] : groups(bundle, group)) {
			ResourceInfo download = download(bundleId, g);
			if (download != null) {
				state().downloads.remove(download);
				download.state = DownloaderStatus.CANCELLED;
				notifyDownload(download);
			}
		}
	}

	public static synchronized void removeBundle(int bundleId, int group) {
		cancelBundleDownload(bundleId, group);
		String[] bundle = bundle(bundleId);
		for (int g : bundle == null ? new int[0] : groups(bundle, group))
			installedGroups().remove(bundleId + ":" + g);
	}

	static void notifyDownload(ResourceInfo download) {
		notifyApp("DOWNLOAD_PROGRESS", new Intent().putExtra("resourceInfo", new ResourceInfo(download)));
	}

	static synchronized void scheduleDownloadStep() {
		if (!state().downloadStepScheduled && !state().downloads.isEmpty()) {
			state().downloadStepScheduled = true;
			new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(NativeInterface::downloadStep, 500);
		}
	}

	/**
	 * Moves the first download on by a quarter of its size, until it is installed. No server is
	 * reached: the bundle counts as installed from the install data. Paused downloads wait.
	 */
	static synchronized void downloadStep() {
		State state = state();
		state.downloadStepScheduled = false;
		if (state.downloadsPaused || state.downloads.isEmpty())
			return;
		ResourceInfo download = state.downloads.get(0);
		download.progress = Math.min(download.size, download.progress + download.size / 4);
		download.state = DownloaderStatus.DOWNLOADING;
		if (download.progress == download.size) {
			state.downloads.remove(0);
			installedGroups().add(download.id + ":" + download.groupId);
			download.state = DownloaderStatus.INSTALLED;
		}
		notifyDownload(download);
		scheduleDownloadStep();
	}

	/**
	 * The car models of the data file's [car] section: id;name; while the building browser is
	 * open, the buildings of its state instead.
	 */
	public static TargetItem getRendererTarget() {
		if (state().buildings != null && !state().buildings.isEmpty())
			return copy(state().buildings.get(state().building));
		List<String[]> cars = data("car");
		if (cars.isEmpty())
			return new TargetItem();
		String[] car = cars.get(itemIndex() % cars.size());
		return new TargetItem(Integer.parseInt(car[0]), car[1], "", "", "", "", "", 0, 8);
	}

	public static String getRendererTargetName() {
		return getRendererTarget().description.name;
	}

	public static int itemIndex() {
		return state().carModel;
	}

	public static void nextModel() {
		if (state().buildings != null)
			state().building = (state().building + 1) % Math.max(1, state().buildings.size());
		else
			state().carModel = (state().carModel + 1) % Math.max(1, data("car").size());
	}

	public static void prevModel() {
		if (state().buildings != null) {
			int n = Math.max(1, state().buildings.size());
			state().building = (state().building + n - 1) % n;
			return;
		}
		int n = Math.max(1, data("car").size());
		state().carModel = (state().carModel + n - 1) % n;
	}

	public static void setCar(int index) {
		setConfigValueI("vehicle.car", index, true);
	}

	/** The states that have 3D buildings: the data file's [building] section (place id;state). */
	public static ListItem[] getStatesForBuildings() {
		List<ListItem> states = new ArrayList<>();
		for (ListItem st : getFtsStates())
			for (String[] b : data("building"))
				if (b[1].equals(String.valueOf(st.id)) && !states.contains(st))
					states.add(st);
		return states.toArray(new ListItem[0]);
	}

	/** The renderer shows the buildings of the state, the first one first. */
	public static void initBuildingsGUI(int state) {
		List<TargetItem> buildings = new ArrayList<>();
		for (String[] b : data("building"))
			if (b[1].equals(String.valueOf(state)))
				buildings.add(targets().get(Integer.parseInt(b[0])));
		state().buildings = buildings;
		state().building = 0;
	}

	// ------------------------------------------------------------------ map view and rendering (drawing does nothing)

	public static void onResume(android.content.Context context, android.app.Activity activity) {
		state().appState = 2;
	}

	public static void onPause() {
	}

	public static void onTouch(float x, float y, boolean down) {
	}

	public static void onTouchMove(float x, float y) {
	}

	/** A factor above 1 zooms in: each pixel then covers less of the map. */
	public static void onScale(float x, float y, float factor) {
		if (factor > 0)
			state().metresPerPixel /= factor;
	}

	public static void onScaleBegin() {
	}

	public static void onScaleEnd() {
	}

	public static void onRotation(float degrees) {
	}

	public static void onDoubleTap(float x, float y, int fingers) {
	}

	/** The part of the map that the app's panels leave free; this engine draws nothing in it. */
	public static void setBoundingRect(int left, int top, int right, int bottom) {
	}

	/** The map surface's size, which its renderer reports: screen points are taken around its middle. */
	public static void setSurfaceSize(int width, int height) {
		state().surfaceWidth = Math.max(1, width);
		state().surfaceHeight = Math.max(1, height);
	}

	public static void setBoundingRectMargin(int left, int top, int right, int bottom) {
	}

	public static void setDisplayDensityRatio(float ratio) {
		state().displayDensityRatio = ratio;
	}

	public static float getDisplayDensityRatio() {
		return state().displayDensityRatio;
	}

	/** The renderer draws the map again, leaving the building browser. */
	public static void recreateMapRenderer() {
		state().buildings = null;
	}

	public static void recreateMapLayers() {
	}

	public static void recreateInterface() {
	}

	public static void reloadMapTheme() {
	}

	public static void switchMapMode() {
		state().map3D = !state().map3D;
	}

	public static boolean getMap3DModeSet() {
		return state().map3D;
	}

	public static boolean reachedMax3DZoom() {
		return false;
	}

	public static void swapCompassOrientation() {
		setConfigValueB("map.northUp", !getConfigValueB("map.northUp"), false);
	}

	public static void setAutozoom(boolean autozoom) {
		setConfigValueB("map.autozoom", autozoom, false);
	}

	public static void updateAutozoom() {
	}

	/** Centres the map on the current position. */
	public static void showCar() {
		state().mapCenter = new WgsPosition(position().latitude, position().longitude);
	}

	public static double getCameraAngle() {
		return getConfigValueI("map.cameraAngle");
	}

	public static void setCameraAngle(int angle) {
		setConfigValueI("map.cameraAngle", angle, false);
	}

	public static void initCarMode() {
	}

	public static void setLaneAssistantRect(int left, int top, int right, int bottom) {
	}

	public static void setRealViewRect(int left, int top, int right, int bottom) {
	}

	public static void hideRealView() {
	}

	public static boolean isRealViewVisible() {
		return false;
	}

	public static int getInfoPanelHeight() {
		return 0;
	}

	public static boolean getShowBuildings() {
		return getConfigValueB("map.showBuildings");
	}

	public static void setShowBuildings(boolean show) {
		setConfigValueB("map.showBuildings", show, false);
	}

	public static boolean getShowFootprints() {
		return getConfigValueB("map.showFootprints");
	}

	public static void setShowFootprints(boolean show) {
		setConfigValueB("map.showFootprints", show, false);
	}

	public static boolean getShowHouseNumbers() {
		return getConfigValueB("map.showHouseNumbers");
	}

	public static void setShowHouseNumbers(boolean show) {
		setConfigValueB("map.showHouseNumbers", show, false);
	}

	public static double getSpatialBuildingAlpha() {
		return getConfigValueD("map.spatialBuildingAlpha");
	}

	public static void setSpatialBuildingAlpha(double alpha) {
		setConfigValueD("map.spatialBuildingAlpha", alpha, false);
	}

	public static double getLiveDataAlpha() {
		return getConfigValueD("map.liveDataAlpha");
	}

	public static void setLiveDataAlpha(double alpha) {
		setConfigValueD("map.liveDataAlpha", alpha, false);
	}

	/** The map classes that the map shows: all but the internal ones turned off. */
	public static int[] getFeatureClassesVisibleInMap() {
		List<Integer> visible = new ArrayList<>();
		for (ListItem c : featureClasses("map"))
			if (!state().disabledInternalClasses.contains(c.id))
				visible.add(c.id);
		return visible.stream().mapToInt(Integer::intValue).toArray();
	}

	public static void enableInternalFeatureClass(int id) {
		state().disabledInternalClasses.remove(id);
	}

	public static void disableInternalFeatureClass(int id) {
		state().disabledInternalClasses.add(id);
	}

	public static int[] getDisabledInternalFeatureClasses() {
		return state().disabledInternalClasses.stream().mapToInt(Integer::intValue).toArray();
	}

	public static int getQuickBarFeatureClass(int slot) {
		return getConfigValueI("quickbar.slot" + slot);
	}

	public static void setQuickBarFeatureClass(int slot, int featureClass) {
		setConfigValueI("quickbar.slot" + slot, featureClass, true);
	}

	// ------------------------------------------------------------------ sound

	public static boolean getSoundEnabled() {
		return state().soundEnabled && !state().soundMuted;
	}

	public static void setSoundEnabled(boolean enabled) {
		state().soundEnabled = enabled;
		state().soundMuted = false;
	}

	public static void setSoundMute(boolean mute) {
		state().soundMuted = mute;
	}

	public static void setTextToSpeechEnabled(boolean enabled) {
		state().textToSpeechEnabled = enabled;
	}

	/** The recorded voices of the data file's [voice] section (code;name), or the TTS languages. */
	public static ListItem[] getVoiceLanguages(boolean tts) {
		List<ListItem> voices = new ArrayList<>();
		for (String[] v : data(tts ? "ttsvoice" : "voice"))
			voices.add(new ListItem(voices.size(), v[1], "", v[0], ""));
		return voices.toArray(new ListItem[0]);
	}

	/** Sound output is the device's; this engine plays nothing. */
	public static void playSentence(String sentence) {
	}

	public static void playRandomSentence(String language) {
	}

	/** Texts marked for translation, "_(text)", read as their text. */
	public static String parseGettext(String text) {
		return text.startsWith("_(") && text.endsWith(")") ? text.substring(2, text.length() - 1) : text;
	}

	public static void updatePoiAnnouncers() {
	}

	// ------------------------------------------------------------------ config keys, device and reports

	public static boolean configKeyExists(String key) {
		return config().containsKey(key);
	}

	/** The config keys matching a pattern where '?' stands for one or more characters. */
	public static ListItem[] getConfigIteratorKeys(String pattern) {
		String regex = java.util.regex.Pattern.quote(pattern).replace("?", "\\E[^.]+\\Q");
		java.util.Set<String> keys = new java.util.TreeSet<>();
		java.util.regex.Pattern p = java.util.regex.Pattern.compile("(" + regex + ")(\\..*)?");
		for (String key : config().keySet()) {
			java.util.regex.Matcher m = p.matcher(key);
			if (m.matches())
				keys.add(m.group(1));
		}
		List<ListItem> result = new ArrayList<>();
		for (String key : keys)
			result.add(new ListItem(result.size(), key, "", "", ""));
		return result.toArray(new ListItem[0]);
	}

	public static double getConfigValueD(String key) {
		try {
			return Double.parseDouble(getConfigValueS(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void setConfigValueD(String key, double value, boolean save) {
		setConfigValueS(key, String.valueOf(value), save);
	}

	/** The hemispheres that the maps of the data file's [map] section reach into, as "NE". */
	public static String getSupportedWgsDirections() {
		String directions = "";
		for (String[] m : data("map"))
			if (m.length > 6)
				directions += (Double.parseDouble(m[5]) > 0 ? "N" : "") + (Double.parseDouble(m[3]) < 0 ? "S" : "")
						+ (Double.parseDouble(m[6]) > 0 ? "E" : "") + (Double.parseDouble(m[4]) < 0 ? "W" : "");
		return directions;
	}

	public static void setDeviceInfo(String name, String version, String model, String token, String advertisingId, String language) {
		setConfigValueS("device.name", name, false);
		setConfigValueS("device.pushToken", token, false);
	}

	public static void setDeviceInfo(String name, String version, String model, String token, String advertisingId, String language,
			String brand, String[] abis) {
		setDeviceInfo(name, version, model, token, advertisingId, language);
	}

	/** The report server cannot be reached: the report is refused (status 0). */
	/** The report server is not here: no connection (status 4). */
	public static int sendUserReport(int type, int longitude, int latitude, double bearing, String message) {
		return 4;
	}

	/** The rating server cannot be reached: no answer (status 0). */
	public static ServiceResponse sendAppRating(int rating, String comment, String email, String category) {
		return new ServiceResponse(0);
	}
}
