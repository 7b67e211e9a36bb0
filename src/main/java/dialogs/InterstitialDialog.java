/*
 * Shows the interstitial layout in a black full-screen theme with no title bar. onCreate goes
 * through the shared setup, which binds closeButton, and then makes that button dismiss the
 * dialog.
 */
package dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import co.caldeto.todo.R;

/**
 * The full-screen ad shown on leaving the top level. No ad loads into it, so only the labelled ad
 * frame and its close button show.
 */
public class InterstitialDialog extends BaseDialog {

    Button closeButton;

    public InterstitialDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    protected void bindViews() {
        this.closeButton = findViewById(R.id.button_ok);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // closeButton is only non-null after this call, because bindViews runs inside it.
        super.setContentLayout(savedInstanceState, R.layout.interstitial_dialog);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
