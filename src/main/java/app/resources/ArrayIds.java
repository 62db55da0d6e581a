/*
 * Gives code outside the R package a field holding the avatar colour array's resource id.
 */
package app.resources;

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R;

public final class ArrayIds
{
	public static int avatarColors = R.array.avatar_colors;
}
