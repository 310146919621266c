/*
 * Shows toasts and alert dialogs for an activity. showMessageDialog builds a dialog with an HTML
 * title and message and a single OK button, and shows it. It then passes the dialog to
 * showStyledDialog, which sets the default FontCache font on the message text.
 */
package app.util;

import com.galrono.kalosfilter.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public abstract class Dialogs {
    public static void showToastRes(Activity activity, int resId) {
        // The resource text is shown as a long toast in the screen centre.
        showToast(activity, activity.getString(resId), true, Gravity.CENTER);
    }

    public static void showToast(Activity activity, String text, boolean longDuration, int gravity) {
        Toast toast = Toast.makeText(activity, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // Zero offsets keep the toast exactly at the given gravity position.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void showStyledDialog(Activity activity, AlertDialog alertDialog) {
        TextView textView = alertDialog.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setTypeface(FontCache.getDefaultTypeface(activity));
        }
        // No dialog is shown for an activity that is finishing.
        if (!activity.isFinishing()) {
            alertDialog.show();
        }
    }

    public static void showMessageDialog(final Activity activity, String title, String message, final Runnable action) {
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // A null or empty title or message is left out of the dialog rather than parsed.
            if (title != null && title.length() > 0) {
                builder.setTitle(Html.fromHtml(title));
            }
            if (message != null && message.length() > 0) {
                builder.setMessage(Html.fromHtml(message));
            }
            // OK is set as the negative button; tapping it closes the dialog and runs action if
            // one was given.
            builder.setNegativeButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (action != null) {
                        action.run();
                    }
                }
            });
            showStyledDialog(activity, builder.show());
        }
    }
}
