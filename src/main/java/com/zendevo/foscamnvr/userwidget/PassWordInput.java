/*
 * Wraps a password field with a tappable area that switches the text between hidden and shown.
 * Each constructor inflates the layout and registers that area as the click target. onClick flips
 * passwordCipher, the input type and the icon together, so the three stay in step.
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

/**自定义密码输入框
 * */
public class PassWordInput extends FrameLayout implements View.OnClickListener
{
	public EditText et_password_input = null;
	
	private ImageView passwordIcon = null;
	
	private LinearLayout ll_password_input ;	
	
	/**
	 * True while the text is masked; it starts true, so the first tap shows plain text.
	 */
	boolean passwordCipher = true;

	public PassWordInput(Context context)
	{
		super(context);
		init(context);
	}

	public PassWordInput(Context context,
			AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public PassWordInput(Context context,
			AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	void init(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.password_input, this, true);

		et_password_input = (EditText) findViewById(R.id.et_password_input);
		passwordIcon = (ImageView) findViewById(R.id.imgv);
		ll_password_input = (LinearLayout) findViewById(R.id.ll_password_input);
		ll_password_input.setOnClickListener(this);
	}
	
	/**
	 * Takes a string resource id for the hint and does nothing if the field was not found.
	 */
	public void setPasswordInput(int id){
		if (et_password_input != null){
			et_password_input.setHint(id);
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.ll_password_input:
				if (passwordCipher){
					// Plain TYPE_CLASS_TEXT drops the password variation, so the characters become
					// visible.
					et_password_input.setInputType(InputType.TYPE_CLASS_TEXT);
					passwordIcon.setImageResource(R.drawable.icon_password_show);
					passwordCipher = false;
				} else {
					et_password_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passwordIcon.setImageResource(R.drawable.icon_password_hidden);
					passwordCipher = true;
				}
				// Changing the input type can move the cursor, so it is put back after the last
				// character; empty text is skipped.
				try
				{
					if (et_password_input.getText() != null)
					{
						if (et_password_input.getText().length() > 0)
						{
							et_password_input.setSelection(et_password_input.getText().length());
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
		}
	}

}
