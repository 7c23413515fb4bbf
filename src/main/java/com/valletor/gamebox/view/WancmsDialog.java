/*
 * Shows a code in a dialog and passes its two buttons to a listener the caller sets. Copy hands
 * the shown code to doBind; the other registered button calls doCancel. The dialog never dismisses
 * itself, so the listener decides what happens next.
 */
package com.valletor.gamebox.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valletor.gamebox.R;

/**
 * Shows a gift code (type 1, the only kind called) with copy and cancel buttons; the caller acts.
 */
public class WancmsDialog extends Dialog implements View.OnClickListener {
    private ClickListenerInterface clickListenerInterface;
    private TextView tvCode;

    public WancmsDialog(Context context, String code, int type) {
        super(context, R.style.style_dialog);
        setContentView(R.layout.dialog_wancms);

        tvCode = findViewById(R.id.tv_code);
        tvCode.setText(code);
        findViewById(R.id.tv_copy).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public void onClick(View v) {
        // Until setClicklistener is called, taps do nothing and the dialog stays open.
        if (clickListenerInterface == null) {
            return;
        }
        if (v.getId() == R.id.tv_copy) {
            // Reads the text view, not the constructor argument, so it passes whatever the view
            // shows now.
            clickListenerInterface.doBind(tvCode.getText().toString());
        } else {
            clickListenerInterface.doCancel();
        }
    }

    public interface ClickListenerInterface {
        void doCancel();

        void doBind(String edit);
    }
}
