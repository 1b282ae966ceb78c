/*
 * Agreement prompt that LTUnityPlayerActivity starts for a result. It shows the tips string with
 * the privacy-policy and user-agreement titles made into tappable spans, each opening
 * LTWebViewActivity. It returns RESULT_OK with a boolean "result" extra: true from the second
 * button, false from the first button or the back key. The caller reads only that extra to store
 * acceptance or to finish itself.
 */
package com.lt.framework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.unity3d.player.R;

public class LTUserAgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_agreement);

        TextView titleTxt = findViewById(R.id.dialog_title_txt);
        TextView msgTxt = findViewById(R.id.dialog_msg_txt);
        TextView btn1 = findViewById(R.id.dialog_btn1);
        TextView btn2 = findViewById(R.id.dialog_btn2);

        String dialogTips = getString(R.string.dialog_tips_user_agreement);
        String privacyPolicy = getString(R.string.privacy_policy);
        String userAgreement = getString(R.string.user_agreement);

        // indexOf finds the first occurrence. Both titles must appear in dialogTips, because a -1
        // start makes setSpan throw.
        int startP = dialogTips.indexOf(privacyPolicy);
        int startA = dialogTips.indexOf(userAgreement);

        SpannableStringBuilder builderP = new SpannableStringBuilder(dialogTips);
        // E.g. tips "Read Privacy Policy and User Agreement" with the title "Privacy Policy" give
        // start 5 and end 19. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the
        // span.
        builderP.setSpan(new MyClickableSpan(1), startP, startP + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builderP.setSpan(new MyClickableSpan(2), startA, startA + userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msgTxt.setText(builderP);
        // ClickableSpan.onClick fires only with LinkMovementMethod set; the transparent highlight
        // hides the tap background.
        msgTxt.setMovementMethod(LinkMovementMethod.getInstance());
        msgTxt.setHighlightColor(Color.TRANSPARENT);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(false);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("result",false);
        // RESULT_OK is sent even on refusal, because the caller ignores the result code and reads
        // only the "result" extra.
        setResult(RESULT_OK,intent);
        super.onBackPressed();
    }

    public void dismiss(Boolean isAgree){
        Intent intent = new Intent();
        intent.putExtra("result", isAgree);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Inner class, so onClick can use the activity's getString and startActivity.
     */
    class MyClickableSpan extends ClickableSpan {
        //用Type来判断点击的是哪一段文字
        int type;
        public MyClickableSpan(int type) {
            this.type = type;
        }
        @Override
        public void onClick(@NonNull View widget) {
            Bundle bundle = new Bundle();
            // Type 1 is the privacy span and type 2 the agreement span, matching the constructor
            // arguments in onCreate; each adds isCloudGame=1 for the lt_cloud_game channel.
            if(type == 1){
                bundle.putString("TITLE", getString(R.string.privacy_policy));
                if (LTUnityCallNative.getChannelName().equals("lt_cloud_game")) {
                    bundle.putString("URL", "https://policy.example/privacy?isCloudGame=1");
                } else {
                    bundle.putString("URL", "https://policy.example/privacy");
                }
            }else if(type == 2){
                bundle.putString("TITLE", getString(R.string.user_agreement));
                if (LTUnityCallNative.getChannelName().equals("lt_cloud_game")) {
                    bundle.putString("URL", "https://policy.example/service?isCloudGame=1");
                } else {
                    bundle.putString("URL", "https://policy.example/service");
                }
            }
            Intent intent = new Intent(LTUserAgreementActivity.this, LTWebViewActivity.class);
            intent.putExtras(bundle);
            LTUserAgreementActivity.this.startActivity(intent);
        }

        //设置颜色并去掉下划线
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // super applies the default link color and underline; both are then replaced.
            ds.setColor(ContextCompat.getColor(LTUserAgreementActivity.this, R.color.common_yellow_color));
            ds.setUnderlineText(false);
        }
    }
}
