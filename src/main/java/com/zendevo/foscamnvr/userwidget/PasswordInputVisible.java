/*
 * A password field with a toggle area that switches between masked and plain text, with right
 * padding that keeps the text clear of the toggle. init starts the field masked with fixed
 * paddings. A tap on the toggle measures its width into paddingRight, and onLayout applies both
 * paddings again after every layout pass, so the values stay in place.
 */
package com.zendevo.foscamnvr.userwidget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prisania.nvrviewer.R;

/**自定义密码显示输入框
 * */
public class PasswordInputVisible extends FrameLayout implements View.OnClickListener
{

	/**
	 * Raw pixels, not dp; on each tap it is replaced by the toggle's width plus 5.
	 */
	private int paddingRight = 100;
	private int paddingLeft = 20;
	public EditText passwordInput = null;
	private ImageView passwordIcon = null;
	LinearLayout passwordLinearLayout;
	/**
	 * True while masked, matching the password input type set in init.
	 */
	boolean passwordCipher = true;

	/**
	 * Every constructor calls init.
	 */
	public PasswordInputVisible(Context context)
	{
		super(context);
		init(context);
	}

	public PasswordInputVisible(Context context,
			AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public PasswordInputVisible(Context context,
			AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	void init(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.passwordinput_visible, this, true);
		passwordInput = (EditText) findViewById(R.id.et);
		passwordIcon = (ImageView) findViewById(R.id.imgv);
		passwordLinearLayout = (LinearLayout) findViewById(R.id.ll_imgv);
		passwordLinearLayout.setOnClickListener(this);
		passwordInput.setPadding(paddingLeft, 0, paddingRight, 0);
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		// 每次布局后重新设置输入框的padding
		passwordInput.setPadding(paddingLeft, 0, paddingRight, 0);
	}

	int dip2px(float dpValue)
	{
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ll_imgv:
				// Recomputed on each tap, since the width is only known after layout; a 60 px
				// toggle gives 65 px of right padding.
				paddingRight = passwordLinearLayout.getWidth() + 5;
				if (passwordCipher)
				{
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
					passwordIcon.setImageResource(R.drawable.icon_password_show);
					passwordInput.setPadding(paddingLeft, 0, paddingRight, 0);
					passwordCipher = false;
				}
				else
				{
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passwordIcon.setImageResource(R.drawable.icon_password_hidden);
					passwordInput.setPadding(paddingLeft, 0, paddingRight, 0);
					passwordCipher = true;
				}
				// Keeps the cursor after the last character once the input type has changed.
				passwordInput.setSelection(passwordInput.getText().length());
				break;
		}
	}

}
