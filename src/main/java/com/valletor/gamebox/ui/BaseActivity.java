/*
 * Common base for this package's screens. It sets up the system bar through APPUtil, hides the
 * soft keyboard when the content area is tapped or the screen finishes, binds a title and back
 * button through initTitle, and releases the ImmersionBar state in onDestroy.
 */
package com.valletor.gamebox.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.util.APPUtil;
import com.gyf.barlibrary.ImmersionBar;

public class BaseActivity extends AppCompatActivity {
    private TextView navigation_title;

    /**
     * BT, DISCOUNT and H5 are public string codes "0", "1" and "2", set once for each instance.
     */
    public BaseActivity() {
        BT = "0";
        DISCOUNT = "1";
        H5 = "2";
    }

    private ImageView tv_back;
    protected Context context;
    public String BT;
    public String DISCOUNT;
    public String H5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        APPUtil.settoolbar(getWindow(), this);
        initSoftKeyboard();
    }
    /**
     * Sets the title text and makes the back view finish the activity. It has to run after
     * setContentView so both ids can be found.
     */
    protected void initTitle(int titleId,int backId,String title){
        navigation_title = (TextView) findViewById(titleId);
        navigation_title.setText(title);
        tv_back = (ImageView) findViewById(backId);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.finish();
            }
        });
    }

    /**
     * Same as the three-argument form, using the fixed ids navigation_title and tv_back.
     */
    protected void initTitle(String name){
        navigation_title = (TextView) findViewById(R.id.navigation_title);
        navigation_title.setText(name);
        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.finish();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        ImmersionBar.with(this).destroy();


    }


    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    protected void hideSoftKeyboard() {
        View view = getContentView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Flags 0: no special hide conditions are requested.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public ViewGroup getContentView() {
        return (ViewGroup)findViewById(android.R.id.content);
    }

    /**
     * Called from onCreate before the subclass sets its layout. The listener goes on the
     * android.R.id.content frame, which later holds that layout, so taps that reach the frame
     * itself close the keyboard.
     */
    protected void initSoftKeyboard() {
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
            }
        });
    }

    @Override
    public void finish() {
        // The keyboard is hidden while the window still has its token, before the activity goes
        // away.
        hideSoftKeyboard();
        super.finish();
    }
}
