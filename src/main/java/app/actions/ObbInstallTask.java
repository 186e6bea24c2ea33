/*
 * Unpacks each named zip bundled under the assets "obb" folder into the install folder, and
 * reports progress through NativeReceiver installer events. Each archive is read twice. The first
 * pass sums the entry sizes into a new ResourceInfo, and the second writes the files while adding
 * the bytes written to progress. Each archive sends a pending-install event first, timed events
 * while it is extracted, and a final INSTALLED or ERROR event, after which its info is stored on
 * the installer.
 */
package app.actions;

import com.evritro.activities.AppInstaller;
import com.evritro.common.NativeReceiver;
import com.evritro.common.productmanager.ResourceInfo;

import app.installer.InstallerConfig;
import app.productlist.DownloaderStatus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Code used to install OBB files. */
public final class ObbInstallTask implements Runnable {

    public final AppInstaller installer;
    public final String[] obbNames;

    public ObbInstallTask(AppInstaller installer, String[] obbNames) {
        this.installer = installer;
        this.obbNames = obbNames;
    }

    public final void run() {
        AppInstaller installer = this.installer;

        // Entry names are appended to this root, so an entry "maps/a.dat" is written to
        // destDir/maps/a.dat.
        String destDir = InstallerConfig.getInstallFolder(installer.getApplicationContext());

        String[] obbNames = this.obbNames;
        for (String obbName : obbNames) {
            String assetName = "obb" + File.separator + obbName;
            // A new ResourceInfo for each archive keeps the counters of separate OBBs apart, and
            // installer.resourceInfo ends up holding the last one processed.
            ResourceInfo info = new ResourceInfo();
            info.state = DownloaderStatus.PENDING_INSTALL;
            NativeReceiver.onInstallerEvent(info);
            // Start of the reporting window that the extraction loop compares against.
            long eventTime = System.nanoTime();
            ZipInputStream zis = null;
            try {
                BufferedInputStream inputStream1 = new BufferedInputStream(installer.getAssets().open(assetName));
                zis = new ZipInputStream(inputStream1);

                // Scan the Zip file contents to get its uncompressed size
                for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
                    // The sum of the declared uncompressed sizes is the total that progress,
                    // counted in bytes written, is measured against.
                    info.size += entry.getSize();
                }
                inputStream1.close();
                zis.closeEntry();
                // A ZipInputStream cannot be rewound, so it is closed here and the asset is opened
                // again for the extraction pass.
                zis.close();

                // Now do the actual unpacking
                inputStream1 = new BufferedInputStream(installer.getAssets().open(assetName));
                zis = new ZipInputStream(inputStream1);
                // The receiver sees EXTRACTING only at the next timed event or at the final one,
                // because no event is sent here.
                info.state = DownloaderStatus.EXTRACTING;

                for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
                    byte[] buffer;

                    // Report progress at most every half second.
                    if ((System.nanoTime() - eventTime) > 500000000L) {
                        eventTime = System.nanoTime();
                        NativeReceiver.onInstallerEvent(info);
                    }
                    String filePath = entry.getName();
                    File file = new File(destDir + File.separator + filePath);

                    // Names ending in "/" are directory entries and only create folders; a file
                    // entry first creates its parent folders so that the FileOutputStream can
                    // open.
                    if (!filePath.endsWith("/")) {
                        File parent = file.getParentFile();
                        if (parent != null) {
                            parent.mkdirs();
                        }

                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            buffer = new byte[4096];
                            // read returns -1 at the end of the current entry, which ends the
                            // loop. Each chunk adds its length to progress; for example, a
                            // 10000-byte entry adds 4096, 4096 and then 1808.
                            for (int read = zis.read(buffer); read > 0; read = zis.read(buffer)) {
                                fos.write(buffer, 0, read);
                                fos.flush();
                                info.progress += read;
                            }
                        } finally {
                            // Closing in finally keeps the output file from staying open when a
                            // read or a write throws.
                            fos.close();
                        }
                    } else {
                        file.mkdirs();
                    }
                }
                info.state = DownloaderStatus.INSTALLED;
                inputStream1.close();
                zis.closeEntry();
                zis.close();

            } catch (IOException e) {
                // A failure to open, scan or write marks only this archive as ERROR; the loop then
                // goes on to the next name.
                info.state = DownloaderStatus.ERROR;
            } finally {
                // This close covers the paths where an exception left the stream open; on success
                // zis has already been closed, and closing it again is harmless.
                if (zis != null) {
                    try {
                        zis.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // The last event for this archive carries INSTALLED or ERROR.
            NativeReceiver.onInstallerEvent(info);
            installer.resourceInfo = info;
        }
    }
}
