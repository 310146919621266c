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
    public static void showToastRes(Activity activity, int i) {
        showToast(activity, activity.getString(i), true, Gravity.CENTER);
    }

    public static void showToast(Activity activity, String str, boolean z, int i) {
        // Long duration when z is true, short otherwise.
        Toast makeText = Toast.makeText(activity, str, z ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // Zero offsets leave the toast exactly at the given gravity.
        makeText.setGravity(i, 0, 0);
        makeText.show();
    }

    public static void showStyledDialog(Activity activity, AlertDialog alertDialog) {
        // The message view exists only once the dialog has been created or shown. Otherwise the
        // font is skipped.
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setTypeface(FontCache.getDefaultTypeface(activity));
        }
        // Showing a dialog for a finishing activity would fail to attach its window.
        if (!activity.isFinishing()) {
            alertDialog.show();
        }
    }

    public static void showMessageDialog(final Activity activity, String str, String str2, final Runnable action) {
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Title and message are parsed as HTML, and are left out when null or empty.
            if (str != null && str.length() > 0) {
                builder.setTitle(Html.fromHtml(str));
            }
            if (str2 != null && str2.length() > 0) {
                builder.setMessage(Html.fromHtml(str2));
            }
            // The single button dismisses the dialog and then runs action, if one was given.
            builder.setNegativeButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Runnable runnable = action;
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
            // builder.show() has already created the dialog, so the message view can be restyled.
            showStyledDialog(activity, builder.show());
        }
    }
}
