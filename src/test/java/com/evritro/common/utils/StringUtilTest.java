/*
 * Checks StringUtil's file size and duration formatting against fixed examples, including
 * unparsable timestamps, which are expected to give "0min".
 */
package com.evritro.common.utils;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

	@Test
	public void formatFileSizeKeepsBytesBelowOneKilobyteAndScalesAbove() {
		// Makes the decimal separator a dot. The default locale stays changed for later tests in
		// the same JVM.
		Locale.setDefault(Locale.US);
		assertEquals("1023 B", StringUtil.formatFileSize(1023));
		assertEquals("1.50 KB", StringUtil.formatFileSize(1536));
		assertEquals("15.0 MB", StringUtil.formatFileSize(15L * 1024 * 1024));
	}

	@Test
	public void formatDurationOfTwoTimestamps() {
		assertEquals("1h 30min", StringUtil.formatDuration("2024-05-01T10:00:00", "2024-05-01T11:30:00"));
		assertEquals("45min", StringUtil.formatDuration("2024-05-01T10:00:00", "2024-05-01T10:45:00"));
		// 90,000,000 ms is 25 hours, expected as 1d 1h.
		assertEquals("1d 1h", StringUtil.formatDuration(90000000L));
		assertEquals("0min", StringUtil.formatDuration("not a time", "also not"));
	}
}
