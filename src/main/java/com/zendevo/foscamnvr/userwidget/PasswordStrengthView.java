/*
 * Shows a password field with a live strength rating: after the composite view inflates its
 * layout, a text watcher on the inner field re-checks the whole text on every edit. Under six
 * characters it shows the notice line and hides the rating. From six characters on, it hides the
 * notice and sets the rating icon and label to good, fair or weak, by how many of three character
 * classes occur: digits, ASCII letters and a fixed punctuation set. Callers can change the notice
 * text and read the field through the public et_pwd.
 */
package com.zendevo.foscamnvr.userwidget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisania.nvrviewer.R;

public class PasswordStrengthView extends RelativeLayout {
    private PasswordInputVisible et_ipc_pwd;
    public EditText et_pwd;
    private TextView tv_pwd_notice;
    private RelativeLayout rl_pwd_strength;
    private ImageView iv_pwd_strength;
    private TextView tv_pwd_strength;

    public PasswordStrengthView(android.content.Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public PasswordStrengthView(android.content.Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PasswordStrengthView(android.content.Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.password_strength_edittext, this, true);

        et_ipc_pwd = (PasswordInputVisible) findViewById(R.id.et_ipc_pwd_str);
        // et_pwd is the inner EditText of PasswordInputVisible; it is public so owners can read
        // the entered password directly.
        et_pwd = et_ipc_pwd.passwordInput;
        tv_pwd_notice = (TextView) findViewById(R.id.tv_pwd_notice);
        rl_pwd_strength = (RelativeLayout) findViewById(R.id.rl_pwd_strength);
        iv_pwd_strength = (ImageView) findViewById(R.id.iv_pwd_strength);
        tv_pwd_strength = (TextView) findViewById(R.id.tv_pwd_strength);
        setEditTextStyle();
        // The listener is added only after every view lookup above, because its callback writes to
        // those views.
        et_pwd.addTextChangedListener(passWordWatcher);
    }

    private void setEditTextStyle() {

    }

    /**
     * Field initializers run right after the superclass constructor returns, so this watcher
     * already exists when initView attaches it.
     */
    private TextWatcher passWordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String pwd = et_pwd.getText().toString();
            // Six characters is the minimum: "abc12" (5 chars) shows the notice and hides the
            // rating, while "abc123" goes on to the class checks.
            if (pwd.length() >= 6) {
                // Each (?![^X]+$) asserts that the text is not made only of non-X characters, that
                // is, it contains at least one X. This pattern needs a digit, a letter and a
                // listed symbol, so "abc12!" rates good.
                if (pwd.matches("(?![^0-9]+$)(?![^a-zA-Z]+$)(?![^~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")) {
                    tv_pwd_notice.setVisibility(View.INVISIBLE);
                    rl_pwd_strength.setVisibility(View.VISIBLE);
                    iv_pwd_strength.setBackgroundResource(R.drawable.pwd_strength_good);
                    tv_pwd_strength.setText(getResources().getString(R.string.register_password_strength_good));
                } else if (pwd.matches("(?![^0-9]+$)(?![^a-zA-Z]+$)(?=[^~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")
                        || pwd.matches("(?![^0-9]+$)(?=[^a-zA-Z]+$)(?![^~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")
                        || pwd.matches("(?=[^0-9]+$)(?![^a-zA-Z]+$)(?![^~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")) {
                    // Reached when exactly two classes occur: (?=[^X]+$) asserts there is no X at
                    // all, so each alternative requires two classes and forbids the third. For
                    // example, "abc123" has digits and letters but no symbol.
                    tv_pwd_notice.setVisibility(View.INVISIBLE);
                    rl_pwd_strength.setVisibility(View.VISIBLE);
                    iv_pwd_strength.setBackgroundResource(R.drawable.pwd_strength_fair);
                    tv_pwd_strength.setText(getResources().getString(R.string.register_password_strength_fair));
                } else if (pwd.matches("(?![^0-9]+$)(?=[^a-zA-Z]+$)(?=[^~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")
                        || pwd.matches("(?=[^0-9]+$)(?![^a-zA-Z]+$)(?=[^~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")
                        || pwd.matches("(?=[^0-9]+$)(?=[^a-zA-Z]+$)(?![^~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")) {
                    // Reached when exactly one of the three classes is present, e.g. "123456" or "abcdef".
                    // Text whose characters are outside all three sets, e.g. "$$$$$$", matches no
                    // branch and leaves the views as they were.
                    tv_pwd_notice.setVisibility(View.INVISIBLE);
                    rl_pwd_strength.setVisibility(View.VISIBLE);
                    iv_pwd_strength.setBackgroundResource(R.drawable.pwd_strength_weak);
                    tv_pwd_strength.setText(getResources().getString(R.string.register_password_strength_weak));
                }
            } else {
                tv_pwd_notice.setVisibility(View.VISIBLE);
                rl_pwd_strength.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Takes a string resource id and sets the notice that is visible while the password is shorter
     * than six characters.
     */
    public void setPasswordInfo(int stringID) {
        tv_pwd_notice.setText(stringID);
    }

}
