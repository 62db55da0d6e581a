/*
 * Gathers drawable ids into public static int fields: a run of literal values, then fields
 * assigned from R.drawable when the class initializes. The fields are not final, so a reassignment
 * anywhere is seen by every later reader. Because they are not compile-time constants, they cannot
 * serve as switch case labels.
 */
package app.resources;

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R;

public final class DrawableIds
{
	/**
	 * The literal values are fixed in this source and do not change when R is regenerated; the
	 * fields read from R below do follow R.
	 */
	public static int drawablea = 0x7f0801fd;
	public static int drawableb = 0x7f080204;
	public static int drawablec = 0x7f080214;
	public static int drawabled = 0x7f08021d;
	public static int drawablee = 0x7f08023c;
	public static int drawablef = 0x7f080275;
	public static int drawableg = 0x7f080288;
	public static int drawableh = 0x7f08028b;
	public static int drawablei = 0x7f0802be;
	public static int drawablej = 0x7f0802c0;
	public static int drawablek = 0x7f0802c7;
	public static int drawablel = 0x7f0802c8;
	public static int drawablem = 0x7f0802d1;
	public static int drawablen = 0x7f0802d3;
	public static int drawableo = 0x7f0802e4;
	public static int drawablep = 0x7f0802e7;
	public static int drawableq = 0x7f0802fe;
	public static int drawabler = 0x7f0802ff;
	public static int drawables = 0x7f080300;
	public static int drawablet = 0x7f080310;
	public static int drawableu = 0x7f080318;
	public static int drawablev = 0x7f080323;
	public static int drawablew = 0x7f08034a;
	public static int drawablex = 0x7f080352;
	public static int drawabley = 0x7f080357;
	public static int drawablez = 0x7f08036d;
	public static int drawableA = 0x7f08036e;
	public static int drawableB = 0x7f08036f;
	public static int drawableC = 0x7f080383;
	public static int drawableD = 0x7f0804ba;
	/**
	 * rewardedFeatureIcon and reward_prompt_icon both read R.drawable.ic_reward, so they start
	 * equal; they are still separate fields, and reassigning one leaves the other unchanged.
	 */
	public static int rewardedFeatureIcon = R.drawable.ic_reward;
	/**
	 * The four call icons each read a distinct R.drawable entry, so renaming one of those
	 * drawables means editing the matching line here.
	 */
	public static int missedCall = R.drawable.ic_missed_call;
	public static int outgoingCall = R.drawable.ic_outgoing_call;
	public static int incomingCall = R.drawable.ic_incoming_call;
	public static int rejectedCall = R.drawable.ic_rejected_call;
	public static int defaultAvatar = R.drawable.default_avatar;
	public static int reward_prompt_icon = R.drawable.ic_reward;
	public static int arrowDown = R.drawable.ic_arrow_down;
}
