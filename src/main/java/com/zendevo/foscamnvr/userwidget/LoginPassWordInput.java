/*
 * Wraps a password field with an icon and a clear button that empties the text. Focus changes and
 * text edits together decide whether the clear button shows: it appears only while the field has
 * focus and holds text. Focus also swaps the field's background and resets its side padding. init
 * wires all of this, and only the constructor taking an AttributeSet alone calls it, so the views
 * and listeners exist only for instances built that way.
 */
package com.zendevo.foscamnvr.userwidget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisania.nvrviewer.R;

/**自定义登录密码输入框
 * */
public class LoginPassWordInput extends FrameLayout  implements View.OnFocusChangeListener {

    public EditText                             passwordInput           = null;
    ImageView                                   passwordIcon   = null;
    ImageView                                   passwordClear  = null;
    /**
     * Side padding in dp, converted with dip2px on every focus change.
     */
    final int                                   paddingLeft             = 40;
    /**
     * Last focus state from onFocusChange; the text watcher reads it so that edits while unfocused
     * leave the clear button hidden.
     */
    private boolean                             hasFocus;


    public LoginPassWordInput(Context context) {
        super(context);
    }

    public LoginPassWordInput(Context context,
                              AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoginPassWordInput(Context context,
                              AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.login_password_input, this, true);
        passwordInput = (EditText) findViewById(R.id.et);
        passwordIcon = (ImageView) findViewById(R.id.imgv);
        passwordClear = (ImageView) findViewById(R.id.imgv_clear);



        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordInput.setOnFocusChangeListener(this);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made while unfocused, such as text set from code, do not show the clear
                // button.
                if (hasFocus) {
                    if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
                        passwordClear.setVisibility(View.VISIBLE);
                    } else {
                        passwordClear.setVisibility(View.GONE);
                    }
                }
            }
        });

        passwordClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                passwordInput.setText("");
                // Hides the button directly, since the text watcher only does so while the field
                // has focus.
                passwordClear.setVisibility(View.GONE);
            }
        });


    }

    int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 40 dp at density 2.0 gives 80.5, which is cast to 80.
        return (int) (dpValue * scale + 0.5f);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        // When focused, the field gets the pressed background and the clear button follows whether
        // any text is present.
        if (hasFocus) {
            passwordInput.setBackgroundResource(R.drawable.bg_input_login_press);
            passwordIcon.setImageResource(R.drawable.icon_password);
            if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
                passwordClear.setVisibility(View.VISIBLE);
            } else {
                passwordClear.setVisibility(View.GONE);
            }
        } else {
            passwordInput.setBackgroundResource(R.drawable.bg_input_login);
            passwordIcon.setImageResource(R.drawable.icon_password);
            passwordClear.setVisibility(View.GONE);
        }
        // Padding is applied after the background change, because setting a background drawable
        // can replace the view's padding with the drawable's own.
        passwordInput.setPadding(dip2px(paddingLeft), 0, dip2px(paddingLeft), 0);
    }


}
