/*
 * Starts an ACTION_SEND intent addressed to the stored email string on both click and long click.
 * If no app can handle the intent, it logs the error and shows a short toast instead.
 */
package cz.mivovik.lekarny.listener;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

public class DetailEmailListener implements View.OnClickListener, View.OnLongClickListener {
    private final String TAG = "DetailEmailListener";
    private String emails;
    private Activity activity;
    private Context context;

    public DetailEmailListener(String emails, Activity activity, Context context) {
        this.emails = emails;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        sendEmail();
    }

    private boolean sendEmail() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The whole stored string goes in as a single array element, so a string listing
            // several addresses reaches the mail app as one entry.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{this.emails});
            intent.setType("plain/text");
            // Throws ActivityNotFoundException when no installed app accepts the intent; the catch
            // below handles it.
            activity.startActivity(intent);

            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, e.getMessage());
            Toast.makeText(context, "Nepodařilo se připojit k emailovému klientu!", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press counts as consumed only when a mail app was started; on failure, false lets
        // the view's other long-press handling run.
        return sendEmail();
    }
}
