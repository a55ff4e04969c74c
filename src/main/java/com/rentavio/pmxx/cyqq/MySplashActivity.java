/*
 * Shows the channel SDK splash on a white background, then starts MainActivity and finishes so
 * Back cannot return to it.
 */
package com.rentavio.pmxx.cyqq;

import android.content.Intent;
import android.graphics.Color;

import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;

public class MySplashActivity extends SFOnlineSplashActivity {

	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}

	@Override
	public void onSplashStop() {
		
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

}
