/*
 * Builds the app's custom dialogs plus helpers for the auto-removal contact list. Each dialog is a
 * themed, title-less Dialog with a transparent window background, and its buttons report back
 * through ConfirmListener or NumberListener. Confirming dismisses the dialog here, while declining
 * or entering a number passes the Dialog to the listener, which decides whether to close it.
 * addContact checks the contact database, stores a timestamped entry and sends a local broadcast
 * so a call-log screen can refresh. scheduleSync queues background work for a number.
 */
package app.autodelete;

import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.StyleIds;
import app.resources.ViewIds;

import contacts.ContactDatabase;

import entities.BlockedContact;
import model.ContactLogEntry;

import app.calllog.ui.CallLogFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.q4u.autodelete.utils.AutoCallDeleteTask;

import engine.app.server.v2.Slave;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class AutoDeleteDialogs {

    // Confirm Dialog
    public static void showConfirmDialog(Context context, ConfirmListener listener, String message, String subMessage, String no, String yes) {
        final Dialog dialog = new Dialog(context, StyleIds.confirmTheme);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // This must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.confirmDialog);

        TextView title = dialog.findViewById(ViewIds.title);
        TextView messageText = dialog.findViewById(ViewIds.message);
        Button btnYes = dialog.findViewById(ViewIds.buttonYes);
        Button btnNo = dialog.findViewById(ViewIds.buttonNo);

        title.setText(message);
        messageText.setText(subMessage);
        btnYes.setText(yes);
        // The listener is called before the dismiss, so onConfirm runs while the dialog is still
        // showing.
        btnYes.setOnClickListener(view -> {
            listener.onConfirm();
            dialog.dismiss();
        });

        btnNo.setText(no);
        // The dialog is not dismissed here; the listener receives it and closes it if it chooses.
        btnNo.setOnClickListener(view -> listener.onDecline(dialog));
        dialog.show();
    }

    // Purchase status dialog
    public static void showPurchaseDialog(Context context, ConfirmListener listener, String restore) {
        final Dialog dialog = new Dialog(context, StyleIds.dialogTheme);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.purchaseDialog);

        TextView message = dialog.findViewById(ViewIds.message);
        Button btnYes = dialog.findViewById(ViewIds.buttonYes);
        Button btnNo = dialog.findViewById(ViewIds.buttonNo);

        if (Slave.hasPurchased(context)) {
            message.setText(context.getResources().getString(StringIds.purchasedMessage));
            btnYes.setText(context.getResources().getString(StringIds.purchaseButton));

        }else {
            message.setText(context.getResources().getString(StringIds.notPurchasedMessage));
            btnYes.setText(context.getResources().getString(StringIds.purchaseButton));
        }

        btnYes.setOnClickListener(view -> {
            listener.onConfirm();
            dialog.dismiss();
        });

        btnNo.setOnClickListener(view -> listener.onDecline(dialog));
        dialog.show();
    }


    // Asks for a country code and a number
    public static void showAddNumberDialog(Context context, NumberListener listener, String hint, String search, String no, String yes, String listHint) {
        final Dialog dialog = new Dialog(context, StyleIds.dialogTheme);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.addNumberDialog);

        TextView title = dialog.findViewById(ViewIds.title);
        TextView countryCodeText = dialog.findViewById(ViewIds.countryCode);
        final TextView numberText = dialog.findViewById(ViewIds.number);

        title.setText(hint);
        numberText.setText(search);
        // The country-code field starts with "+", so its length only goes past 1 once something
        // more is typed.
        countryCodeText.setText("+");
        countryCodeText.requestFocus();

        Button btnYes = dialog.findViewById(ViewIds.buttonYes);
        btnYes.setText(yes);
        // buttonYes only passes the dialog to onCancel; reading and checking the input happens on
        // buttonNo below.
        btnYes.setOnClickListener(view -> listener.onCancel(dialog));


        Button btnNo = dialog.findViewById(ViewIds.buttonNo);
        btnNo.setText(no);
        btnNo.setOnClickListener(view -> {
            // Both the country code (more than the prefilled "+") and the number (non-empty) are
            // required; otherwise a toast says what is missing and the dialog stays open. For
            // example, "+91" and "98765" pass as "+9198765", joined with no trimming.
            if (countryCodeText.length() > 1) {

                if (numberText.length() > 0) {
                    listener.onNumberEntered(dialog, countryCodeText.getText().toString() + numberText.getText().toString());

                } else {
                    Toast.makeText(context, "First Add Number", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Please Add Country Code", Toast.LENGTH_SHORT).show();
            }

        });
        dialog.show();
    }

    /**
     * The contact is added only if isContactListed finds no match. It is appended to the caller's
     * deletionList, and a log entry stamped "dd/MM/yyyy HH:mm:ss" in the default time zone is
     * stored. A broadcast then lets screens refresh. A contact that is already listed only gets a
     * toast.
     */
    public static void addContact(String number, String name, List<BlockedContact> deletionList, Context context) {
        ContactDatabase database = new ContactDatabase(context);
        if (!isContactListed(context, number)) {
            deletionList.add(new BlockedContact(number, name));
            Calendar cal = Calendar.getInstance();
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String date = dateFormat.format(cal.getTime());
            database.addEntry(new ContactLogEntry(name, number, date));
            broadcastUpdate(context);
            Toast.makeText(context, "Added in Auto-Removal list successfully", Toast.LENGTH_SHORT).show();


        } else {
            Toast.makeText(context, "Contact Is Already Added", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isContactListed(Context context, String number) {
        ContactDatabase database = new ContactDatabase(context);
        ContactLogEntry temp = database.findByNumber(number);
        // A match needs a stored entry whose number appears inside the queried number. For
        // example, stored "1234" matches a query of "+911234", but stored "+911234" does not match
        // a query of "1234".
        return temp != null && number.contains(temp.getNumber());
    }

    /**
     * Each call enqueues a new one-time AutoCallDeleteTask, tagged "Sync", with the number under
     * the "phoneNumber" key. Plain enqueue does not merge repeated requests for the same number.
     */
    public static void scheduleSync(Context context, String phoneNumber) {
        Data data = new Data.Builder().putString("phoneNumber", phoneNumber).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AutoCallDeleteTask.class).addTag("Sync").setInputData(data).build();
        WorkManager.getInstance(context).enqueue(request);
    }

    public static void broadcastUpdate(Context context) {
        Log.d("sender", "Broadcasting message");
        // Only receivers registered with LocalBroadcastManager in this process for
        // CallLogFragment.updateAction get this; the boolean "message" extra is always true.
        Intent intent = new Intent(CallLogFragment.updateAction);
        intent.putExtra("message", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    /**
     * onDecline receives the dialog because the decline handlers above leave dismissing it to the
     * listener.
     */
    public interface ConfirmListener {
        void onConfirm();

        void onDecline(Dialog dialog);
    }

    /**
     * Both callbacks receive the dialog because showAddNumberDialog never dismisses it itself.
     */
    public interface NumberListener {
        void onCancel(Dialog dialog);

        void onNumberEntered(Dialog dialog, String number);
    }
}
