/*
 * Binds a list of call log entries to the rows of a list view, one row per entry, and reuses
 * inflated rows through a holder kept as each view's tag. For each position, getView chooses
 * between the name and the number, sets a call type icon, and builds an avatar: a contact photo,
 * the name's initial on a coloured circle, or a default picture. It also formats the date and the
 * duration, and shows a checkbox whose clicks write the checked state back into the entry. Name
 * parts are held in adapter fields that each named row overwrites. A public flag shows or hides
 * the checkbox column, and setItems swaps the backing list and asks the list to redraw.
 */
package calllog;

import app.resources.ArrayIds;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import compat.DrawableLoader;
import contacts.ContactPhotoLookup;
import model.CallLogEntry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class CallLogAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, load the type icons and default avatar, and read the avatar colour
     * array.
     */
    public final Context context;
    /**
     * Backing list; getCount reads its size and every bind reads the entry at the given position,
     * so it must not be null (the constructor already calls size on it).
     */
    public ArrayList<CallLogEntry> items;
    /**
     * Read on every bind, so changing it shows or hides the subtitle and checkbox only for rows
     * bound after the change.
     */
    public boolean checkVisible;

    /**
     * Queried with the entry's number to find a contact photo URI for the avatar.
     */
    public final ContactPhotoLookup photoLookup;
    /**
     * Scratch fields filled from the current named entry; for an entry without a name they keep
     * the values of the last named row, but only the initial is displayed and only for named rows.
     */
    public String initial;
    public String secondInitial;
    public String fullName;
    public String firstName;
    public String secondName;
    public String[] nameParts;


    /**
     * The list is kept by reference, not copied, so later changes to it show after the next
     * redraw.
     */
    public CallLogAdapter(Context context, ArrayList<CallLogEntry> data) {
        this.context = context;
        this.items = data;
        this.photoLookup = new ContactPhotoLookup(context);
        System.out.println("print addAtLastPosition size 1053 cuns before " + this.items.size());
    }


    /**
     * Replaces the backing list and triggers a redraw, so rows rebind against the new entries.
     */
    public void setItems(ArrayList<CallLogEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Invoked from the checkbox click listener with the position captured at bind time; storing
     * the state in the entry lets the next bind restore it, since the view itself may be recycled
     * for another row.
     */
    public final void onItemCheckChanged(int position, View view) {
        CheckBox checkbox = (CheckBox) view;
        items.get(position).setChecked(checkbox.isChecked());
    }


    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the boxed position index rather than the entry, so callers must look up the entry in
     * items themselves.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("WrongViewCast")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        System.out.println("<<<123 here in side if");
        // A new row is inflated with no parent and its child views are found once; a recycled row
        // reuses the holder stored in its tag, skipping the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(LayoutIds.callLogItem, null);
            holder.name = view.findViewById(ViewIds.nameText);
            holder.number = view.findViewById(ViewIds.numberText);
            holder.placeholderView = view.findViewById(ViewIds.placeholderImage);
            holder.iconView = view.findViewById(ViewIds.iconImage);
            holder.typeIcon = view.findViewById(ViewIds.callTypeIcon);
            holder.dateText = view.findViewById(ViewIds.dateText);
            holder.durationText = view.findViewById(ViewIds.durationText);
            holder.photo = view.findViewById(ViewIds.contactPhoto);
            holder.initialText = view.findViewById(ViewIds.initialText);
            holder.subtitle = view.findViewById(ViewIds.subtitleText);
            holder.checkBox = view.findViewById(ViewIds.checkBox);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Reset on every bind because a recycled row may carry visibility set for an earlier
        // entry.
        ViewHolder.getPlaceholderView(holder).setVisibility(View.GONE);
        ViewHolder.getIconView(holder).setVisibility(View.VISIBLE);


        /** Picking contact name, if EXISTED **/
        if (items.get(position).getName() != null &&
                !items.get(position).getName().equals("")) {
            fullName = items.get(position).getName();
            // Runs of spaces collapse to one before trimming and splitting, so "  Ann   Lee "
            // gives parts "Ann" and "Lee", initial "A" and second initial "L".
            nameParts = fullName.replaceAll("( +)", " ").trim().split(" ");
            firstName = nameParts[0];
            initial = firstName.substring(0, 1);

            // A one-word name leaves secondName and secondInitial holding values from an earlier
            // row.
            if (nameParts.length > 1) {
                secondName = nameParts[1];
                secondName = secondName.replace(" ", "");
                secondInitial = secondName.substring(0, 1);
            }
        }

        /** PICKING CALL TYPE **/
        String callType = items.get(position).getCallType();
        // Only the four listed strings set an icon; any other type, or null, clears it. The type
        // icon is set for every entry, named or not.
        if (callType != null) {
            switch (callType) {
                case ("MISSED"): {
                    ViewHolder.getTypeIcon(holder).
                            setImageDrawable(DrawableLoader.getDrawable(context, DrawableIds.missedCall));
                    break;
                }
                case ("OUTGOING"): {
                    ViewHolder.getTypeIcon(holder).
                            setImageDrawable(DrawableLoader.getDrawable(context, DrawableIds.outgoingCall));
                    break;
                }
                case ("INCOMING"): {
                    ViewHolder.getTypeIcon(holder).
                            setImageDrawable(DrawableLoader.getDrawable(context, DrawableIds.incomingCall));
                    break;
                }
                case ("REJECTED"): {
                    ViewHolder.getTypeIcon(holder).
                            setImageDrawable(DrawableLoader.getDrawable(context, DrawableIds.rejectedCall));
                    break;
                }
                default: {
                    ViewHolder.getTypeIcon(holder).setImageDrawable(null);
                }
            }
        } else {
            ViewHolder.getTypeIcon(holder).setImageDrawable(null);
        }

        // A named entry shows the name and hides the number view; otherwise the number is shown in
        // its place.
        if (items.get(position).getName() != null &&
                !items.get(position).getName().equals("")) {
            /** Picking contact name, if EXISTED ...end **/
            ViewHolder.getName(holder).setText(items.get(position).getName());
            ViewHolder.getName(holder).setVisibility(View.VISIBLE);
            ViewHolder.getNumber(holder).setVisibility(View.GONE);

        } else {

            /** Picking number, name NOT EXISTED,**/
            ViewHolder.getName(holder).setVisibility(View.GONE);
            ViewHolder.getNumber(holder).setText(items.get(position).getNumber());
            ViewHolder.getNumber(holder).setVisibility(View.VISIBLE);
            /** Picking number, name NOT EXISTED...End **/
        }


        /**  BACKGROUND Colour Generator START **/
        int[] colors = context.getResources().getIntArray(ArrayIds.avatarColors);
        // Seeded by the number, so a row keeps its colour when it binds again.
        Random rnd = new Random(String.valueOf(items.get(position).getNumber()).hashCode());
        // nextInt(colors.length) yields an index from 0 to length minus one; String.valueOf turns
        // a null number into "null", so every null number gets the same colour.
        int color = colors[rnd.nextInt(colors.length)];

        /* Setting Background Colour*/
        // mutate() gives each view its own state, so the colour does not reach other rows.
        GradientDrawable photoBackground = (GradientDrawable) ViewHolder.getPhoto(holder).getBackground().mutate();
        GradientDrawable initialBackground = (GradientDrawable) ViewHolder.getInitialText(holder).getBackground().mutate();
        photoBackground.setColor(color);
        initialBackground.setColor(color);
        /**  BACKGROUND Colour Generator End **/


        /** Picking Profile photo, If EXISTED**/
        String photoUri = photoLookup.getPhotoUri(items.get(position).getNumber());
        // With no URI, a named entry shows its initial on the coloured circle, while an unnamed
        // one shows the default avatar instead.
        if (photoUri == null ||
                photoUri.equalsIgnoreCase("")) {
            ViewHolder.getPhoto(holder).setVisibility(View.GONE);
            ViewHolder.getInitialText(holder).setVisibility(View.VISIBLE);
            if (items.get(position).getName() != null &&
                    !items.get(position).getName().equals("")) {
                ViewHolder.getInitialText(holder).setText(initial);
            } else {
                ViewHolder.getPhoto(holder).setVisibility(View.VISIBLE);
                ViewHolder.getInitialText(holder).setVisibility(View.GONE);
                ViewHolder.getPhoto(holder).setImageDrawable(
                        context.getResources().getDrawable(DrawableIds.defaultAvatar));
            }
        } else {
            // With a URI, the photo replaces the initial and its padding is cleared so the image
            // fills the circle.
            ViewHolder.getPhoto(holder).setVisibility(View.VISIBLE);
            ViewHolder.getInitialText(holder).setVisibility(View.GONE);
            ViewHolder.getPhoto(holder).
                    setImageURI(Uri.parse(photoLookup.getPhotoUri(items.get(position).getNumber())));
            ViewHolder.getPhoto(holder).setPadding(0, 0, 0, 0);

            // If loading the URI left no drawable, the row falls back to the same
            // initial-or-default choice as the no-URI case.
            if (ViewHolder.getPhoto(holder).getDrawable() == null) {
                ViewHolder.getPhoto(holder).setVisibility(View.GONE);
                ViewHolder.getInitialText(holder).setVisibility(View.VISIBLE);

                if (items.get(position).getName() != null &&
                        !items.get(position).getName().equals("")) {
                    ViewHolder.getInitialText(holder).setText(initial);

                } else {
                    ViewHolder.getPhoto(holder).setVisibility(View.VISIBLE);
                    ViewHolder.getInitialText(holder).setVisibility(View.GONE);
                    ViewHolder.getPhoto(holder).setImageDrawable(
                            context.getResources().getDrawable(DrawableIds.defaultAvatar));
                }
            }
        }
        /** Picking Profile photo, If EXISTED ...end**/


        /** Picking call date **/
        String date;
        Date dateTime = items.get(position).getDate();
        System.out.println("my date in list aapter " + dateTime);

        if (dateTime != null &&
                !dateTime.equals("")) {
            // Date.toString yields space-separated fields in the order weekday, month, day, time,
            // zone, year, with English month abbreviations, which is what the indexes below rely
            // on.
            date = dateTime.toString();
            String[] mydate = date.split(" ");
            String dayDate = mydate[0];
            String monthDate = mydate[1];
            String dateDate = mydate[2];
            String timeDate = mydate[3];
            String zoneDate = mydate[4];
            String yearDate = mydate[5];

            // The time field is "HH:mm:ss"; the seconds are split out but not shown.
            String[] time = timeDate.split(":");
            String hour = time[0];
            String min = time[1];
            String sec = time[2];
            String amPm;

            // Converts the 24-hour field to 12-hour text. "00" becomes "12" with AM, "09" stays "09"
            // with AM, "12" stays "12" with PM, and "14" becomes "2" with PM. The trailing comma is
            // part of the suffix.
            if (Integer.parseInt(hour) < 12) {
                if (Integer.parseInt(hour) == 0) {
                    hour = "12";
                }
                amPm = "AM,";
            } else {
                if (Integer.parseInt(hour) > 12) {
                    hour = String.valueOf((Integer.parseInt(hour)) - 12);
                }
                amPm = "PM,";
            }

            System.out.println("date print<<>>..  " + dayDate + "  " + monthDate + " "
                    + dateDate + " " + timeDate + "  " + zoneDate + "");
            System.out.println("date print >>>>>>>>>> " + date);
            // The text is built as day, month abbreviation and a comma, then hour, minutes and the
            // suffix; for example, time "14:07:09" and day "05" give "05 <Mon>, 2:07 PM,".
            if (monthDate.equalsIgnoreCase("jan")) {
                ViewHolder.getDateText(holder).setText(dateDate + " Jan, " +
                        hour + ":" + min + " " + amPm);
            } else if (monthDate.equalsIgnoreCase("feb")) {
                ViewHolder.getDateText(holder).setText(dateDate + " Feb, " +
                        hour + ":" + min + " " + amPm);
            } else if (monthDate.equalsIgnoreCase("Mar")) {
                ViewHolder.getDateText(holder).setText(dateDate + " Mar, " +
                        hour + ":" + min + " " + amPm);
            } else if (monthDate.equalsIgnoreCase("Apr")) {
                ViewHolder.getDateText(holder).setText(dateDate + " Apr, " +
                        hour + ":" + min + " " + amPm);
            } else if (monthDate.equalsIgnoreCase("may")) {
                ViewHolder.getDateText(holder).setText(dateDate + " May, " +
                        hour + ":" + min + " " + amPm);
            } else if (monthDate.equalsIgnoreCase("jun")) {
                ViewHolder.getDateText(holder).setText(dateDate + " Jun, " +
                        hour + ":" + min + " " + amPm);
            } else if (monthDate.equalsIgnoreCase("jul")) {
                ViewHolder.getDateText(holder).setText(dateDate + " Jul, " +
                        hour + ":" + min + " " + amPm);
            } else if (monthDate.equalsIgnoreCase("aug")) {
                ViewHolder.getDateText(holder).setText(dateDate + " Aug, " +
                        hour + ":" + min + " " + amPm);
            } else if (monthDate.equalsIgnoreCase("sep")) {
                ViewHolder.getDateText(holder).setText(dateDate + " Sep, " +
                        hour + ":" + min + " " + amPm);
            } else if (monthDate.equalsIgnoreCase("oct")) {
                ViewHolder.getDateText(holder).setText(dateDate + " Oct, " +
                        hour + ":" + min + " " + amPm);
            } else if (monthDate.equalsIgnoreCase("nov")) {
                ViewHolder.getDateText(holder).setText(dateDate + " Nov, " +
                        hour + ":" + min + " " + amPm);
            } else if (monthDate.equalsIgnoreCase("dec")) {
                ViewHolder.getDateText(holder).setText(dateDate + " Dec, " +
                        hour + ":" + min + " " + amPm);
            }
        } else {
            // A missing date clears the text so a recycled row does not show the previous entry's
            // date.
            ViewHolder.getDateText(holder).setText("");
        }
        System.out.println("## durration: " + items.get(position).getDuration());
        // The duration is expected as "H:M:S"; each field keeps its own leading zeros, so
        // "01:00:05" gives " 01hr 00m 05s", "00:03:07" gives " 03m 07s" and "00:00:42" gives "
        // 42s".
        try {
            String[] time =
                    items.get(position).getDuration().split(":");
            String hour = time[0];
            String min = time[1];
            String sec = time[2];
            if (Integer.parseInt(hour) > 0) {
                ViewHolder.getDurationText(holder).setText(" " + hour + "hr " + min + "m " + sec + "s");
            } else if (Integer.parseInt(min) > 0) {
                ViewHolder.getDurationText(holder).setText(" " + min + "m " + sec + "s");
            } else {
                ViewHolder.getDurationText(holder).setText(" " + sec + "s");
            }

        } catch (ArrayIndexOutOfBoundsException e) {
            // Fewer than three colon-separated fields, such as "42", fall back to " 00s".
            ViewHolder.getDurationText(holder).setText(" 00s");
        }

        // Set for every row, including named ones whose number view was hidden above, so the
        // hidden view still holds the current number.
        ViewHolder.getNumber(holder).setText(items.get(position).getNumber());

        // Restored from the entry before the listener is attached; setChecked does not fire a
        // click listener, so this does not write back into the entry.
        ViewHolder.getCheckBox(holder).setChecked(items.get(position).isChecked());

        // The subtitle and checkbox are shown or hidden together, following the adapter-wide flag.
        if(!checkVisible){
            ViewHolder.getSubtitle(holder).setVisibility(View.GONE);
            ViewHolder.getCheckBox(holder).setVisibility(View.GONE);
        }else {
            ViewHolder.getSubtitle(holder).setVisibility(View.VISIBLE);
            ViewHolder.getCheckBox(holder).setVisibility(View.VISIBLE);
        }

        // The listener is replaced on every bind so a recycled checkbox updates the entry at its
        // current position, not the one it was first bound to.
        ViewHolder.getCheckBox(holder).setOnClickListener(v -> onItemCheckChanged(position,v));

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Holds the child views of one inflated row so rebinding skips findViewById; getView reaches
     * them through static getters that take the holder explicitly.
     */
    public static class ViewHolder {
        public TextView name;
        public TextView number, durationText, subtitle, initialText;
        public TextView dateText;
        public ImageView placeholderView, typeIcon;
        public ImageView iconView;
        public CircleImageView photo;
        public CheckBox checkBox;

        public static ImageView getPlaceholderView(ViewHolder viewHolder) {
            return viewHolder.placeholderView;
        }

        public static TextView getDurationText(ViewHolder viewHolder) {
            return viewHolder.durationText;
        }

        public static TextView getSubtitle(ViewHolder viewHolder) {
            return viewHolder.subtitle;
        }

        public static ImageView getIconView(ViewHolder viewHolder) {
            return viewHolder.iconView;
        }

        public static TextView getDateText(ViewHolder viewHolder) {
            return viewHolder.dateText;
        }

        public static TextView getName(ViewHolder viewHolder) {
            return viewHolder.name;
        }

        public static TextView getNumber(ViewHolder viewHolder) {
            return viewHolder.number;
        }

        public static CheckBox getCheckBox(ViewHolder viewHolder) {
            return viewHolder.checkBox;
        }

        public static TextView getInitialText(ViewHolder viewHolder) {
            return viewHolder.initialText;
        }

        public static ImageView getTypeIcon(ViewHolder viewHolder) {
            return viewHolder.typeIcon;
        }

        public static CircleImageView getPhoto(ViewHolder viewHolder) {
            return viewHolder.photo;
        }

        public static void setPlaceholderView(ViewHolder viewHolder, ImageView placeholderView) {
            viewHolder.placeholderView = placeholderView;
        }

        public static void setDurationText(ViewHolder viewHolder, TextView durationText) {
            viewHolder.durationText = durationText;
        }

        public static void setSubtitle(ViewHolder viewHolder, TextView subtitle) {
            viewHolder.subtitle = subtitle;
        }

        public static void setIconView(ViewHolder viewHolder, ImageView iconView) {
            viewHolder.iconView = iconView;
        }

        public static void setDateText(ViewHolder viewHolder, TextView dateText) {
            viewHolder.dateText = dateText;
        }

        public static void setName(ViewHolder viewHolder, TextView name) {
            viewHolder.name = name;
        }

        public static void setNumber(ViewHolder viewHolder, TextView number) {
            viewHolder.number = number;
        }

        public static void setCheckBox(ViewHolder viewHolder, CheckBox checkBox) {
            viewHolder.checkBox = checkBox;
        }

        public static void setInitialText(ViewHolder viewHolder, TextView initialText) {
            viewHolder.initialText = initialText;
        }

        public static void setTypeIcon(ViewHolder viewHolder, ImageView typeIcon) {
            viewHolder.typeIcon = typeIcon;
        }

        public static void setPhoto(ViewHolder viewHolder, CircleImageView photo) {
            viewHolder.photo = photo;
        }
    }
}
