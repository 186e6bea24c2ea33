/*
 * Orders ListItems numerically by description.extra, so "9" sorts before "10" where string order
 * would not. If either extra fails to parse as a long, the pair compares as equal.
 */
package app.ui;

import com.evritro.common.model.ListItem;

import java.util.Comparator;

public final class ListItemExtraComparator implements Comparator {
	public static final ListItemExtraComparator INSTANCE = new ListItemExtraComparator();

	@Override
	public final int compare(final Object o1, final Object o2) {
		ListItem localListItem = (ListItem) o1;
		ListItem remoteListItem = (ListItem) o2;
		int defaultValue = DeviceDeactivationDialogFragment.DEFAULT_VALUE;
		int res = 0;
		try {
			res = Long.compare(Long.parseLong(localListItem.description.extra), Long.parseLong(remoteListItem.description.extra));
		} catch (NumberFormatException ignored) {
		}
		return res;
	}
}
