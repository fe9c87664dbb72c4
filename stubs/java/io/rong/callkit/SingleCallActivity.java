/*
 * Stand-in for Rong CallKit's call screen (io.rong.callkit), which no registry here serves: shows
 * "正在呼叫 <targetId>" and a 挂断 button that ends the screen; no audio is connected.
 */
package io.rong.callkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The status line reads the targetId extra as is, so an intent without it shows 正在呼叫 null. The two
 * views carry string tags rather than resource ids, which findViewWithTag can match.
 */
public class SingleCallActivity extends AppCompatActivity {
    public static final String EXTRA_TARGET_ID = "targetId";

    public static Intent createIntent(Context context, String targetId) {
        Intent intent = new Intent(context, SingleCallActivity.class).putExtra(EXTRA_TARGET_ID, targetId);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.rgb(0x26, 0x2B, 0x33));

        TextView calling = new TextView(this);
        calling.setTag("rc_call_status");
        calling.setText("正在呼叫 " + getIntent().getStringExtra(EXTRA_TARGET_ID));
        calling.setTextColor(Color.WHITE);
        calling.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        root.addView(calling);

        Button hangUp = new Button(this);
        hangUp.setTag("rc_call_hangup");
        hangUp.setText("挂断");
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = Math.round(48 * density);
        root.addView(hangUp, lp);
        setContentView(root);
    }
}
