package app.resources;

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.R;

/**
 * Each id is package 0x7f, type byte 0x0a, then a 16-bit entry index. For example, viewa is entry
 * 0x006d, which is 109 in decimal. Like every class here, the fields are mutable statics, so their
 * values are read at run time rather than inlined.
 */
public final class ViewIds
{
	/**
	 * Read by suffix group, the ids ascend without overlap: first the unsuffixed names a to z and
	 * A to Z, then the 0, 1, 2 and 3 groups. Each group starts one entry past the end of the group
	 * before it. Two fields with the same value would resolve to the same view.
	 */
	public static int viewa = 0x7f0a006d;
	/**
	 * viewa0 is 0x01aa, exactly one past viewZ at 0x01a9, which ends the unsuffixed group.
	 */
	public static int viewa0 = 0x7f0a01aa;
	/**
	 * viewa1 is 0x030f, one past viewZ0 at 0x030e.
	 */
	public static int viewa1 = 0x7f0a030f;
	/**
	 * viewa2 is 0x04af, one past viewZ1 at 0x04ae.
	 */
	public static int viewa2 = 0x7f0a04af;
	/**
	 * Only a to t have a 3 form, so this group holds 20 ids from 0x0631 to 0x066e, with gaps
	 * between them.
	 */
	public static int viewa3 = 0x7f0a0631;
	public static int viewb = 0x7f0a00a8;
	public static int viewb0 = 0x7f0a01ab;
	public static int viewb1 = 0x7f0a0310;
	public static int viewb2 = 0x7f0a04b1;
	public static int viewb3 = 0x7f0a0632;
	public static int viewc = 0x7f0a00b5;
	public static int viewc0 = 0x7f0a01ad;
	public static int viewc1 = 0x7f0a031b;
	public static int viewc2 = 0x7f0a04c0;
	public static int viewc3 = 0x7f0a0636;
	public static int viewd = 0x7f0a00e4;
	public static int viewd0 = 0x7f0a01c2;
	public static int viewd1 = 0x7f0a031c;
	public static int viewd2 = 0x7f0a04c1;
	public static int viewd3 = 0x7f0a063d;
	public static int viewe = 0x7f0a00e6;
	public static int viewe0 = 0x7f0a01c7;
	public static int viewe1 = 0x7f0a0322;
	public static int viewe2 = 0x7f0a04c2;
	public static int viewe3 = 0x7f0a063e;
	public static int viewf = 0x7f0a00f9;
	public static int viewf0 = 0x7f0a01c8;
	public static int viewf1 = 0x7f0a033c;
	public static int viewf2 = 0x7f0a04c3;
	public static int viewf3 = 0x7f0a063f;
	public static int viewg = 0x7f0a00fa;
	public static int viewg0 = 0x7f0a01d2;
	public static int viewg1 = 0x7f0a033d;
	public static int viewg2 = 0x7f0a04c4;
	public static int viewg3 = 0x7f0a0640;
	public static int viewh = 0x7f0a00fb;
	public static int viewh0 = 0x7f0a01f1;
	public static int viewh1 = 0x7f0a033e;
	public static int viewh2 = 0x7f0a04c5;
	public static int viewh3 = 0x7f0a0641;
	public static int viewi = 0x7f0a00fc;
	public static int viewi0 = 0x7f0a01fe;
	public static int viewi1 = 0x7f0a0340;
	public static int viewi2 = 0x7f0a04d6;
	public static int viewi3 = 0x7f0a0643;
	public static int viewj = 0x7f0a00fd;
	public static int viewj0 = 0x7f0a0201;
	public static int viewj1 = 0x7f0a0341;
	public static int viewj2 = 0x7f0a04d7;
	public static int viewj3 = 0x7f0a0645;
	public static int viewk = 0x7f0a00fe;
	public static int viewk0 = 0x7f0a0208;
	public static int viewk1 = 0x7f0a0342;
	public static int viewk2 = 0x7f0a04d8;
	public static int viewk3 = 0x7f0a064c;
	public static int viewl = 0x7f0a00ff;
	public static int viewl0 = 0x7f0a0226;
	public static int viewl1 = 0x7f0a034a;
	public static int viewl2 = 0x7f0a04d9;
	public static int viewl3 = 0x7f0a064d;
	public static int viewm = 0x7f0a010f;
	public static int viewm0 = 0x7f0a0227;
	public static int viewm1 = 0x7f0a035f;
	public static int viewm2 = 0x7f0a04da;
	public static int viewm3 = 0x7f0a0653;
	public static int viewn = 0x7f0a011c;
	public static int viewn0 = 0x7f0a0228;
	public static int viewn1 = 0x7f0a036e;
	public static int viewn2 = 0x7f0a04db;
	public static int viewn3 = 0x7f0a0662;
	public static int viewo = 0x7f0a0128;
	public static int viewo0 = 0x7f0a022a;
	public static int viewo1 = 0x7f0a0370;
	public static int viewo2 = 0x7f0a04df;
	public static int viewo3 = 0x7f0a0663;
	public static int viewp = 0x7f0a0129;
	public static int viewp0 = 0x7f0a022c;
	public static int viewp1 = 0x7f0a0371;
	public static int viewp2 = 0x7f0a04eb;
	public static int viewp3 = 0x7f0a0664;
	public static int viewq = 0x7f0a012f;
	public static int viewq0 = 0x7f0a022e;
	public static int viewq1 = 0x7f0a0372;
	public static int viewq2 = 0x7f0a050f;
	public static int viewq3 = 0x7f0a0666;
	public static int viewr = 0x7f0a0134;
	public static int viewr0 = 0x7f0a0230;
	public static int viewr1 = 0x7f0a0373;
	public static int viewr2 = 0x7f0a0514;
	public static int viewr3 = 0x7f0a0668;
	public static int views = 0x7f0a0136;
	public static int views0 = 0x7f0a0232;
	public static int views1 = 0x7f0a0376;
	public static int views2 = 0x7f0a0515;
	public static int views3 = 0x7f0a066c;
	public static int viewt = 0x7f0a0137;
	public static int viewt0 = 0x7f0a0234;
	public static int viewt1 = 0x7f0a0377;
	public static int viewt2 = 0x7f0a0516;
	public static int viewt3 = 0x7f0a066e;
	/**
	 * From viewu onward, each letter has only the unsuffixed, 0, 1 and 2 forms.
	 */
	public static int viewu = 0x7f0a0139;
	public static int viewu0 = 0x7f0a0236;
	public static int viewu1 = 0x7f0a0378;
	public static int viewu2 = 0x7f0a051b;
	public static int viewv = 0x7f0a013b;
	public static int viewv0 = 0x7f0a0238;
	public static int viewv1 = 0x7f0a0379;
	public static int viewv2 = 0x7f0a051e;
	public static int vieww = 0x7f0a013c;
	public static int vieww0 = 0x7f0a0239;
	public static int vieww1 = 0x7f0a0393;
	public static int vieww2 = 0x7f0a051f;
	public static int viewx = 0x7f0a013d;
	public static int viewx0 = 0x7f0a023a;
	public static int viewx1 = 0x7f0a03a9;
	public static int viewx2 = 0x7f0a0522;
	public static int viewy = 0x7f0a013f;
	public static int viewy0 = 0x7f0a023b;
	public static int viewy1 = 0x7f0a03aa;
	public static int viewy2 = 0x7f0a0527;
	public static int viewz = 0x7f0a0140;
	public static int viewz0 = 0x7f0a023c;
	public static int viewz1 = 0x7f0a03ab;
	public static int viewz2 = 0x7f0a0529;
	/**
	 * In every group, uppercase follows lowercase, so viewA at 0x0143 sits above viewz at 0x0140.
	 */
	public static int viewA = 0x7f0a0143;
	public static int viewA0 = 0x7f0a023f;
	public static int viewA1 = 0x7f0a03ac;
	public static int viewA2 = 0x7f0a052b;
	public static int viewB = 0x7f0a0144;
	public static int viewB0 = 0x7f0a0240;
	public static int viewB1 = 0x7f0a03ad;
	public static int viewB2 = 0x7f0a0535;
	public static int viewC = 0x7f0a0145;
	public static int viewC0 = 0x7f0a0241;
	public static int viewC1 = 0x7f0a03ae;
	public static int viewC2 = 0x7f0a0556;
	public static int viewD = 0x7f0a0146;
	public static int viewD0 = 0x7f0a0242;
	public static int viewD1 = 0x7f0a03af;
	public static int viewD2 = 0x7f0a056c;
	public static int viewE = 0x7f0a0148;
	public static int viewE0 = 0x7f0a0243;
	public static int viewE1 = 0x7f0a03b0;
	public static int viewE2 = 0x7f0a056d;
	public static int viewF = 0x7f0a0149;
	public static int viewF0 = 0x7f0a0245;
	public static int viewF1 = 0x7f0a03b5;
	public static int viewF2 = 0x7f0a0573;
	public static int viewG = 0x7f0a014a;
	public static int viewG0 = 0x7f0a0248;
	public static int viewG1 = 0x7f0a03bc;
	public static int viewG2 = 0x7f0a0574;
	public static int viewH = 0x7f0a014b;
	public static int viewH0 = 0x7f0a0249;
	public static int viewH1 = 0x7f0a03c5;
	public static int viewH2 = 0x7f0a05b7;
	public static int viewI = 0x7f0a014c;
	public static int viewI0 = 0x7f0a024a;
	public static int viewI1 = 0x7f0a03c7;
	public static int viewI2 = 0x7f0a05cc;
	public static int viewJ = 0x7f0a0150;
	public static int viewJ0 = 0x7f0a024b;
	public static int viewJ1 = 0x7f0a03fb;
	public static int viewJ2 = 0x7f0a05e4;
	public static int viewK = 0x7f0a0151;
	public static int viewK0 = 0x7f0a0277;
	public static int viewK1 = 0x7f0a03fd;
	public static int viewK2 = 0x7f0a05e7;
	public static int viewL = 0x7f0a0152;
	public static int viewL0 = 0x7f0a0278;
	public static int viewL1 = 0x7f0a0421;
	public static int viewL2 = 0x7f0a05ea;
	public static int viewM = 0x7f0a0155;
	public static int viewM0 = 0x7f0a0282;
	public static int viewM1 = 0x7f0a0447;
	public static int viewM2 = 0x7f0a05ee;
	public static int viewN = 0x7f0a0156;
	public static int viewN0 = 0x7f0a0283;
	public static int viewN1 = 0x7f0a044b;
	public static int viewN2 = 0x7f0a05ef;
	public static int viewO = 0x7f0a0158;
	public static int viewO0 = 0x7f0a029c;
	public static int viewO1 = 0x7f0a044c;
	public static int viewO2 = 0x7f0a05f9;
	public static int viewP = 0x7f0a015e;
	public static int viewP0 = 0x7f0a029d;
	public static int viewP1 = 0x7f0a0455;
	public static int viewP2 = 0x7f0a0607;
	public static int viewQ = 0x7f0a0166;
	public static int viewQ0 = 0x7f0a029e;
	public static int viewQ1 = 0x7f0a0458;
	public static int viewQ2 = 0x7f0a060c;
	public static int viewR = 0x7f0a0175;
	public static int viewR0 = 0x7f0a029f;
	public static int viewR1 = 0x7f0a0459;
	public static int viewR2 = 0x7f0a061a;
	public static int viewS = 0x7f0a0176;
	public static int viewS0 = 0x7f0a02a0;
	public static int viewS1 = 0x7f0a045a;
	public static int viewS2 = 0x7f0a061f;
	public static int viewT = 0x7f0a0177;
	public static int viewT0 = 0x7f0a02a1;
	public static int viewT1 = 0x7f0a045e;
	public static int viewT2 = 0x7f0a0621;
	public static int viewU = 0x7f0a0178;
	public static int viewU0 = 0x7f0a02a2;
	public static int viewU1 = 0x7f0a045f;
	public static int viewU2 = 0x7f0a0623;
	public static int viewV = 0x7f0a0185;
	public static int viewV0 = 0x7f0a02f7;
	public static int viewV1 = 0x7f0a046a;
	public static int viewV2 = 0x7f0a062b;
	public static int viewW = 0x7f0a0187;
	public static int viewW0 = 0x7f0a02f8;
	public static int viewW1 = 0x7f0a046c;
	public static int viewW2 = 0x7f0a062c;
	public static int viewX = 0x7f0a01a7;
	public static int viewX0 = 0x7f0a0309;
	public static int viewX1 = 0x7f0a047a;
	public static int viewX2 = 0x7f0a062d;
	public static int viewY = 0x7f0a01a8;
	public static int viewY0 = 0x7f0a030d;
	public static int viewY1 = 0x7f0a047b;
	public static int viewY2 = 0x7f0a062e;
	public static int viewZ = 0x7f0a01a9;
	public static int viewZ0 = 0x7f0a030e;
	public static int viewZ1 = 0x7f0a04ae;
	public static int viewZ2 = 0x7f0a0630;
	public static int swipeRefreshLayout = R.id.swipe_refresh_layout;
	public static int recyclerView = R.id.recycler_view;
	public static int noHistoryText = R.id.no_history_text;
	public static int nameText = R.id.name_text;
	public static int numberText = R.id.number_text;
	public static int placeholderImage = R.id.placeholder_image;
	public static int iconImage = R.id.icon_image;
	public static int callTypeIcon = R.id.call_type_icon;
	public static int dateText = R.id.date_text;
	public static int durationText = R.id.duration_text;
	public static int contactPhoto = R.id.contact_photo;
	public static int initialText = R.id.initial_text;
	public static int subtitleText = R.id.subtitle_text;
	public static int checkBox = R.id.check_box;
	public static int title = R.id.title;
	public static int message = R.id.message;
	public static int buttonYes = R.id.button_yes;
	public static int buttonNo = R.id.button_no;
	public static int countryCode = R.id.country_code;
	public static int number = R.id.number;
	public static int watchLayout = R.id.watch_layout;
	public static int cancelLayout = R.id.cancel_layout;
	public static int upgradeLayout = R.id.upgrade_layout;
	public static int dialogClose = R.id.dialog_close;
	public static int featureImage = R.id.feature_image;
	public static int watchVideoText = R.id.watch_video_text;
	public static int followLinkText = R.id.follow_link_text;
	public static int watchProgress = R.id.watch_progress;
	public static int followProgress = R.id.follow_progress;
	public static int featureName = R.id.feature_name;
	public static int toolbar = R.id.toolbar;
	public static int block_button = R.id.block_button;
	public static int input_number = R.id.input_number;
	public static int progress_bar = R.id.progress_bar;
	public static int total_contact = R.id.total_contact;
	public static int search_layout = R.id.search_layout;
	public static int title_text = R.id.title_text;
	public static int search_input = R.id.search_input;
	public static int cancel_button = R.id.cancel_button;
	public static int clear_button = R.id.clear_button;
	public static int search_button = R.id.search_button;
	public static int selection_bar = R.id.selection_bar;
	public static int no_contact_found = R.id.no_contact_found;
	public static int recycler_view = R.id.recycler_view;
	public static int action_hidden_first = R.id.action_select_all;
	public static int action_hidden_second = R.id.action_delete;
	public static int numberInput = R.id.number_input;
	public static int contactList = R.id.contact_list;
	public static int dialpadContainer = R.id.dialpad_container;
	public static int emptyMessage = R.id.empty_message;
	public static int dialpadLayout = R.id.dialpad_layout;
	public static int callButton = R.id.call_button;
	public static int searchInput = R.id.search_input;
	public static int addContactButton = R.id.add_contact_button;
	public static int clearButton = R.id.clear_button;
	public static int backButton = R.id.back_button;
	public static int digit0 = R.id.digit_0;
	public static int digit1 = R.id.digit_1;
	public static int digit2 = R.id.digit_2;
	public static int digit3 = R.id.digit_3;
	public static int digit4 = R.id.digit_4;
	public static int digit5 = R.id.digit_5;
	public static int digit6 = R.id.digit_6;
	public static int digit7 = R.id.digit_7;
	public static int digit8 = R.id.digit_8;
	public static int digit9 = R.id.digit_9;
	public static int digitStar = R.id.digit_star;
	public static int digitHash = R.id.digit_hash;
	public static int deleteButton = R.id.delete_button;
	public static int callNumberButton = R.id.call_number_button;
}
