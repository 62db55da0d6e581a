/*
 * Finds the photo URI of the contact that owns a phone number. It asks the contacts provider's
 * phone-lookup filter and reads only the first matching row.
 */
package contacts;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Finds the photo of the contact that owns a phone number.
 */
public class ContactPhotoLookup {
    private final Context context;

    public ContactPhotoLookup(Context context) {
        this.context = context;
    }

    /** Null when no contact has the number or it has no photo. */
    public String getPhotoUri(String number) {
        // A null or empty number returns null and queries nothing.
        if (number == null || number.isEmpty()) {
            return null;
        }
        // Uri.encode escapes characters such as + and #, so they stay inside the filter's path
        // segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null)) {
            // The resolver may return a null cursor. When several contacts match, the first row's
            // photo is used, and that photo may itself be null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
