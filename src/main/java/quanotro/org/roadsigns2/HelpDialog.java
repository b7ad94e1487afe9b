/*
 * A one-off help popup: a dialog without a title that shows a text with a Close button and a
 * don't-show-again button. The tag is a key in the private "HelpDialog" shared preferences. show()
 * displays the dialog only while that key is missing or true. The second button stores false under
 * the key, so the choice lasts across launches and applies to every HelpDialog built with the same
 * tag. The dialog is built once, in the constructor. mDialog is visible to the package so that
 * owners can dismiss it.
 */
package quanotro.org.roadsigns2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class HelpDialog {
    private final Activity mParentActivity;
    private final String mText;
    private final String mTag;
    final Dialog mDialog;

    public HelpDialog(Activity parentActivity, String text, String tag) {
        this.mParentActivity = parentActivity;
        this.mText = text;
        this.mTag = tag;

        // Built eagerly, so mDialog is set once the constructor returns, even if show() later
        // declines to display it.
        mDialog = prepareDialog();
    }

    public void show() {
        if (showAllows()) {
            mDialog.show();
        }
    }

    private boolean showAllows() {
        SharedPreferences sp = mParentActivity.getSharedPreferences("HelpDialog", Context.MODE_PRIVATE);
        // The default is true: a tag that was never written counts as allowed, so the help appears
        // the first time.
        return sp.getBoolean(mTag, true);
    }

    private Dialog prepareDialog() {
        final Dialog dialog = new Dialog(mParentActivity);
        View view = mParentActivity.getLayoutInflater().inflate(R.layout.help_dialog_layout, null);

        final Button closeBtn = (Button) view.findViewById(R.id.close_btn);
        final Button dontShowAgainBtn = (Button) view.findViewById(R.id.dont_show_again_btn);
        final TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(mText);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dontShowAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes the flag synchronously before the dialog closes.
                mParentActivity.getSharedPreferences("HelpDialog", Context.MODE_PRIVATE).edit().putBoolean(mTag, false).commit();
                dialog.dismiss();
            }
        });

        // Must come before setContentView, because a window feature cannot be requested after the
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Set after the content is in place: the dialog spans the screen width, and its height
        // fits the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        return dialog;
    }
}
