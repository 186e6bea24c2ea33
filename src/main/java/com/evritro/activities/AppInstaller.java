/*
 * Runs a one-time install or upgrade screen. On the first resume it moves the install info file to
 * a .tmp name, reads the previous version numbers from it, and deletes data left by older
 * versions. Where needed it also rewrites the stored login lines without the device ID, and it
 * starts an ObbInstallTask on its own thread when the obb assets folder is not empty. Installer
 * broadcasts feed progress into the downloader fragment and into resourceInfo. When an INSTALLED
 * state arrives, completeInstallation writes a new info file, runs the database migrations and
 * finishes with RESULT_OK. initPending and resourceInfo go through the saved instance state, so a
 * recreated activity does not repeat the cleanup.
 */
package com.evritro.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import app.util.TransportUtils;
import app.actions.AppInstallerCancelListener;
import app.actions.ObbInstallTask;
import app.base.BaseActivity;
import app.productlist.DownloaderStatus;
import app.base.storage.StorageUtils;
import app.installer.InstallerConfig;
import app.ui.AppDownloaderFragment;
import app.ui.MessageDialogFragment;

import com.evritro.common.NativeReceiver;
import com.evritro.common.productmanager.ResourceInfo;
import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;
import com.evritro.navigation.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AppInstaller extends BaseActivity
{
	/*********************************************************************************/
	/********************************** INNER CLASSES ********************************/
	/*********************************************************************************/

	/** Installation state as stored in the install info file */
	public static class InstallState implements Parcelable {

		/**
		 * All five fields default to 0 or an empty string, and readInstallState returns exactly
		 * that when no info file can be opened. A fresh install therefore reads as dataVersion 0
		 * and matches every cleanup threshold in onResume.
		 */
		public int appVersionCode=0;
		public int dataVersion=0;
		public int flags=0;
		public String token="";
		public String fingerprint="";

		public InstallState() {}

		/**
		 * Reads the fields in the same order writeToParcel writes them; changing the order on one
		 * side only would shift every later value.
		 */
		private InstallState(Parcel in)
		{
			appVersionCode = in.readInt();
			dataVersion = in.readInt();
			flags = in.readInt();
			token = in.readString();
			fingerprint = in.readString();
		}

		public int describeContents()
		{
			return 0;
		}

		public void writeToParcel(Parcel out, int f)
		{
			out.writeInt(appVersionCode);
			out.writeInt(dataVersion);
			out.writeInt(flags);
			out.writeString(token);
			out.writeString(fingerprint);
		}

		/**
		 * The Parcelable contract needs this static field so the framework can rebuild instances
		 * through the private constructor.
		 */
		public static final Parcelable.Creator<InstallState> CREATOR = new Parcelable.Creator<InstallState>() {
			public InstallState createFromParcel(Parcel in) {
				return new InstallState(in);
			}

			public InstallState[] newArray(int size) {
				return new InstallState[size];
			}
		};


	}

	/*********************************************************************************/
	/*********************************** ATTRIBUTES **********************************/
	/*********************************************************************************/

	public final static int defaultCode=0;

	/**
	 * Stays true until the first onResume has run the migration and cleanup block. It is saved
	 * under "initAppInstaller" so a recreated activity skips that block.
	 */
	public boolean initPending=true;
	/**
	 * Reused from the fragment manager by tag in onCreate; callers still check it for null because
	 * onResumeFragments and the receiver can run without it.
	 */
	public AppDownloaderFragment downloaderFragment;

	/**
	 * Latest progress from the installer broadcast, replaced by each event. When restored in
	 * onCreate it can come back null if nothing was saved under "resourceInfo".
	 */
	public ResourceInfo resourceInfo = new ResourceInfo();

	/*********************************************************************************/
	/******************************** PRIVATE METHODS ********************************/
	/*********************************************************************************/

	public static InstallState readInstallState(String installFolder)
	{
		// Starts from an all-default state, which is returned unchanged when neither file can be
		// opened.
		InstallState installState = new InstallState();

		// The paths are joined by plain concatenation, so installFolder must already end with a
		// separator.
		File installInfo = new File(installFolder + "install.zip.installed");
		File tmpInstallInfo = new File(installFolder + "install.zip.installed.tmp");

		FileInputStream fin = null;
		try{
			// The final name is preferred. onResume renames that file to the .tmp name just before
			// calling here, so during an upgrade the .tmp copy is what gets read.
			fin = new FileInputStream(!installInfo.exists() ? tmpInstallInfo : installInfo);
		}
		catch( FileNotFoundException e ){
			return installState;
		}

		DataInputStream in = new DataInputStream(fin);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		try {
			// Lines are read in the order the writers produce them: version code, data version,
			// flags, token, fingerprint. At end of file readLine gives null, and
			// Integer.parseInt(null) throws NumberFormatException. A short or non-numeric file
			// therefore stops parsing and keeps the fields read so far.
			installState.appVersionCode = Integer.parseInt(br.readLine());
			installState.dataVersion = Integer.parseInt(br.readLine());
			installState.flags = Integer.parseInt(br.readLine());
			installState.token = br.readLine();
			installState.fingerprint = br.readLine();

			in.close();
			br.close();
		} catch (IOException | NumberFormatException ex) {
		} finally {
			try {
				// Closing the BufferedReader also closes the wrapped streams, and a second close
				// on an already closed reader does nothing.
				br.close();
			} catch (IOException ex) {
			}
		}

		return installState;
	}

	/**
	 * Overwrites token and fingerprint on the passed object before writing, so the caller's state
	 * changes too. Any exception is caught and dropped, so the caller cannot tell whether the file
	 * was written.
	 */
	public static void writeInstallState(Context ctx, InstallState state)
	{
		// Create token and fingerprint for app
		state.token = NativeInterface.SerialCodes.data2token("123987", ctx.getPackageName() + NativeInterface.SerialCodes.keySuffix);
		state.fingerprint = NativeInterface.SerialCodes.data2fingerprint("123987");
		try {
			// Writes the same five-line layout that readInstallState parses, always to the final
			// name and never to the .tmp one.
			String fullPath = InstallerConfig.getInstallFolder(ctx) + "install.zip.installed";
			BufferedWriter writer = new BufferedWriter( new FileWriter(new File(fullPath), false));
			writer.write(String.valueOf(state.appVersionCode));
			writer.newLine();
			writer.write(String.valueOf(state.dataVersion));
			writer.newLine();
			writer.write(String.valueOf(state.flags));
			writer.newLine();
			writer.write(state.token);
			writer.newLine();
			writer.write(state.fingerprint);
			writer.newLine();
			writer.close();
		} catch( Exception e ){
		}
	}

	/**
	 * Pushes the last known progress again once the fragments have resumed, so a recreated
	 * downloader fragment shows the current state instead of its initial one.
	 */
	@Override
	public void onResumeFragments()
	{
		super.onResumeFragments();

		if (downloaderFragment != null && resourceInfo != null)
			downloaderFragment.updateProgress(resourceInfo);
	}

	/**
	 * Reached from the receiver or from onResume when the state is INSTALLED. It ends with finish,
	 * so nothing after it in the caller should rely on this screen staying open.
	 */
	public void completeInstallation()
	{
		int appVersionCode = InstallerConfig.getPackageInfoOrDefault(getApplicationContext()).versionCode;

		// Create token and fingerprint for app
		Context ctx = getApplicationContext();
		String token = NativeInterface.SerialCodes.data2token("123987", ctx.getPackageName() + NativeInterface.SerialCodes.keySuffix);
		String fingerprint = NativeInterface.SerialCodes.data2fingerprint("123987");

		try
		{
			String fullPath = InstallerConfig.getInstallFolder(ctx) + "install.zip.installed";
			// Uses the five-line layout of writeInstallState, but with data version 480 and flags
			// 0. A later readInstallState then reports dataVersion 480, which is above every
			// cleanup threshold in onResume (235, 245, 279, 325).
			BufferedWriter writer = new BufferedWriter( new FileWriter(new File(fullPath), false));
			writer.write(String.valueOf(appVersionCode));
			writer.newLine();
			writer.write(String.valueOf(480));
			writer.newLine();
			writer.write(String.valueOf(0));
			writer.newLine();
			writer.write(token);
			writer.newLine();
			writer.write(fingerprint);
			writer.newLine();
			writer.close();
		} catch( Exception e){
		}

		// The migrations run after the new info file exists and before the result is set, so
		// RESULT_OK is returned only after they have returned.
		NativeInterface.runDatabaseMigrations(InstallerConfig.getInstallFolder(this) + File.separator + "data" + File.separator + "install" + File.separator + "db_scripts"
								,InstallerConfig.getInstallFolder(this) + File.separator + "user");

		setResult(RESULT_OK);
		finish();
	}

	/*********************************************************************************/
	/********************************* PUBLIC METHODS ********************************/
	/*********************************************************************************/

	public void onBackPressed()
	{
		// Back does not leave the screen directly. It shows a confirmation, and the positive
		// button is handled by AppInstallerCancelListener.
		MessageDialogFragment dialog = MessageDialogFragment.newInstance(getString(R.string.Do_you_really_want_to_cancel_installation_process_), 5);
		dialog.positiveListener = new AppInstallerCancelListener(this);
		dialog.show(getSupportFragmentManager(), "messageBox");
	}

	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.app_installer);

		// If there is a saved instance available, restore certain values
		if (savedInstanceState != null)
		{
			// Restores the progress and the init flag so a recreated activity neither reruns the
			// cleanup nor loses the last reported state.
			resourceInfo = savedInstanceState.getParcelable("resourceInfo");
			initPending = savedInstanceState.getBoolean("initAppInstaller");
		}

		// Reuse the downloader fragment if it is still known to the fragment manager
		downloaderFragment = (AppDownloaderFragment) getSupportFragmentManager().findFragmentByTag("FragmentAppDownloader");
		// Reusing the tagged fragment avoids a second downloader fragment after recreation, and
		// replace with the same tag keeps one in the container.
		if (downloaderFragment == null)
			downloaderFragment = new AppDownloaderFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, downloaderFragment, "FragmentAppDownloader");
		fragmentTransaction.commit();
	}

	public void onPause()
	{
		super.onPause();
		// Installer events are received only between onResume and onPause.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(installerEventReceiver);
	}

	public void onResume()
	{
		super.onResume();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evritro.NativeReceiver.INSTALLER_EVENT");
		// Registration happens before the init block starts the OBB thread below, so events from
		// that thread can reach this receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(installerEventReceiver, filter);

		if (initPending)
		{
			// Reset flag
			initPending=false;

			// Move the install info file to its temporary name and read the previous installation state
			String informationFile = InstallerConfig.getInstallFolder(getApplicationContext()) + "install.zip.installed";
			File infoFile = new File(informationFile);
			String tempInformationFile = InstallerConfig.getInstallFolder(getApplicationContext()) + "install.zip.installed.tmp";
			File tmpInfoFile = new File(tempInformationFile);

			// The old file is moved aside rather than deleted, and any stale .tmp is removed first
			// so the rename has a free target. Until completeInstallation writes a new final file,
			// an interrupted install still finds the previous state in the .tmp file on the next
			// run.
			if( infoFile.exists() ){
				tmpInfoFile.delete();
				infoFile.renameTo(tmpInfoFile);
			}

			InstallState installState = readInstallState(InstallerConfig.getInstallFolder(getApplicationContext()));

			// Each threshold is inclusive and checked on its own, so an old install runs every
			// step it matches. dataVersion 240 skips this block but runs the 245, 279 and 325
			// ones; a missing file gives 0 and runs all four.
			if (installState.dataVersion<=235)
			{
				// Delete the CA certificate cache folder
				String dirPath = InstallerConfig.getInstallFolder(AppInstaller.this) + "trustcacert";
				File dir = new File(dirPath);
				TransportUtils.deleteRecursively(dir);
			}

			if (installState.dataVersion<=245)
			{
				String dbFilePath = InstallerConfig.getInstallFolder(AppInstaller.this) + "user" + File.separator +"dynamic.db";
				File dbDynamicFile = new File(dbFilePath);
				if (dbDynamicFile.exists())
					dbDynamicFile.delete();
			}

			if (installState.dataVersion<=279)
			{
				String dbFilePath = InstallerConfig.getInstallFolder(AppInstaller.this) + "data" + File.separator +"extern_besip.db";
				File dbDynamicFile = new File(dbFilePath);
				if (dbDynamicFile.exists())
					dbDynamicFile.delete();
			}

			if (installState.dataVersion<=325)
			{
				// Delete cars, fonts and charmap
				String dirPath = InstallerConfig.getInstallFolder(AppInstaller.this) + "data" + File.separator + "cars";
				File dir = new File(dirPath);
				TransportUtils.deleteRecursively(dir);

				dirPath = InstallerConfig.getInstallFolder(AppInstaller.this) + "data" +File.separator +"fonts";
				dir = new File(dirPath);
				TransportUtils.deleteRecursively(dir);

				dirPath = InstallerConfig.getInstallFolder(AppInstaller.this) + "data" +File.separator +"charmap";
				dir = new File(dirPath);
				TransportUtils.deleteRecursively(dir);

				// Delete the table tiles in the storage folder with the most free space
				long maxFree = 0;
				String maxPath = "";
				for (File file : ContextCompat.getExternalCacheDirs(AppInstaller.this))
				{
					if ((file != null) && (file.isDirectory() || file.mkdirs()))
					{
						long freeBytes = StorageUtils.getFreeBytes(file.getAbsolutePath());
						if (freeBytes> maxFree)
						{
							maxPath = file.getAbsolutePath();
							maxFree = freeBytes;
						}
					}
				}

				String tileFolder = maxPath + File.separator;
				File tileDir = new File(tileFolder);
				if (!maxPath.isEmpty())
					TransportUtils.deleteRecursively(tileDir);
			}

			// Only the last three digits of the stored version code count: 2000339 % 1000 = 339
			// qualifies, 2000340 does not. The branch also needs an SDK below 29, where
			// getDeviceId is still usable by ordinary apps, a granted READ_PHONE_STATE and a
			// non-empty device ID.
			if( (installState.appVersionCode % 1000) <=339 && Build.VERSION.SDK_INT < 29 )
			{
				TelephonyManager telephonyManager;
				telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			    if( telephonyManager!=null && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
				{
					String imei = telephonyManager.getDeviceId();
					if( imei!=null && !imei.isEmpty() )
					{
						String inputPath= InstallerConfig.getInstallFolder(getApplicationContext()) +"user" + File.separator + "user_new_items.txt";
						File inputFile = new File(inputPath);

						String outputPath= InstallerConfig.getInstallFolder(getApplicationContext()) +"user" + File.separator + "user_new_items.txt.bak";
						File outputFile = new File(outputPath);

						try
						{
							// A missing user_new_items.txt ends this migration quietly through the
							// outer FileNotFoundException catch.
							FileInputStream fis = new FileInputStream(inputFile);
							try
							{
								InputStreamReader ips = new InputStreamReader(fis);
								BufferedReader reader = new BufferedReader(ips);
								// Every line except the login ones is copied into the .bak file.
								// It is opened in append mode, so content already in the .bak is
								// kept.
								BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile, true));

								String readLine = "";
								String fingerprint = "";
								String token = "";
								for(readLine = reader.readLine(); readLine != null; readLine = reader.readLine()) {
									if (readLine.contains("login.fingerprint")) {
										// A line counts only when splitting on '=' gives exactly
										// two parts; "login.token = abc" yields "abc" after trim,
										// while a value that itself holds '=' leaves the field
										// empty.
										String[] items = readLine.split("=");
										if( items.length==2 )
											fingerprint = items[1].trim();
									} else if( readLine.contains("login.token") ) {
										String[] items = readLine.split("=");
										if( items.length==2 )
											token = items[1].trim();
									} else
									{
										writer.write(readLine);
										writer.newLine();
									}
								}
								reader.close();
								writer.close();
								// Decode the login data with the device ID and encode it again without it
								String data = NativeSerialCodes.token2data( token, fingerprint, imei );
								// When token2data gives an empty string nothing is rewritten, and
								// the original file stays in place.
								if( !data.isEmpty() )
								{
									token = NativeSerialCodes.data2token(data, NativeSerialCodes.keySuffix);
									fingerprint = NativeSerialCodes.data2fingerprint(data);
									// Reopened in append mode to add the re-encoded pair after the
									// copied lines, under an empty [] section header.
									writer = new BufferedWriter(new FileWriter(outputFile, true));
									writer.newLine();
									writer.write("# Login automatic migration");
									writer.newLine();
									writer.write("[]");
									writer.newLine();
									writer.write("login.fingerprint = " + fingerprint);
									writer.newLine();
									writer.write("login.token = " + token);
									writer.newLine();
									writer.newLine();
									writer.close();

									// The .bak file takes the original name only if deleting the
									// original succeeded.
									if (inputFile.delete()) {
										outputFile.renameTo(inputFile);
									}
								}
							}
							catch( IOException exp )
							{
							}
						}
						catch( FileNotFoundException exp )
						{
						}
					}
				}
			}

			// dynamic.db under the user folder is deleted on every first run, whatever the stored
			// version.
			String tableTileFolder = InstallerConfig.getInstallFolder(AppInstaller.this) + "user" + File.separator + "dynamic.db";
			File tableTileFile = new File(tableTileFolder);
			TransportUtils.deleteRecursively(tableTileFile);

			// Install from the OBB files bundled in the assets
			try
			{
				// The files listed under the obb assets folder are handed to ObbInstallTask on a
				// new thread, so onResume returns at once. An empty listing starts nothing.
				String []listFiles = this.getAssets().list("obb");
				if( listFiles!=null && listFiles.length>0 )
				{
					ObbInstallTask task = new ObbInstallTask(this, listFiles);
					Thread thread = new Thread(task);
					thread.start();
				}
			} catch(IOException e)
			{
				// When listing the assets fails, the current resourceInfo is passed to
				// NativeReceiver.onInstallerEvent instead.
				NativeReceiver.onInstallerEvent(resourceInfo);
			}
		}
		else
		{
			// On later resumes a stored INSTALLED state completes the installation directly,
			// without waiting for another broadcast.
			final ResourceInfo resourceInfo = this.resourceInfo;
			ResourceInfo info = new ResourceInfo(resourceInfo);
			if (info.state== DownloaderStatus.INSTALLED)
			{
				if (this.downloaderFragment!=null)
					this.downloaderFragment.updateProgress(info);
				completeInstallation();

				return;
			}
		}
	}

	/**
	 * Keeps the latest progress so onSaveInstanceState and onResumeFragments can show it again. An INSTALLED
	 * state finishes the installation.
	 */
	public BroadcastReceiver installerEventReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Checks the action again, so only installer events are handled even if the receiver
			// is registered with a wider filter.
			if( intent!=null && "com.evritro.NativeReceiver.INSTALLER_EVENT".equals(intent.getAction()) )
			{
				// Events without an "installerData" extra are ignored.
				ResourceInfo resourceInfo = intent.getParcelableExtra( "installerData" );
				if (resourceInfo!=null)
				{
					if (downloaderFragment!=null)
						downloaderFragment.updateProgress(resourceInfo);

					AppInstaller.this.resourceInfo = resourceInfo;
					if (resourceInfo.state==DownloaderStatus.INSTALLED)
						completeInstallation();
				}
			}
		}
	};

	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// resourceInfo is saved only when non-null, and onCreate then reads null back from the
		// missing key.
		outState.putBoolean("initAppInstaller", initPending);
		if (resourceInfo!=null)
			outState.putParcelable("resourceInfo", resourceInfo);
	}
}
