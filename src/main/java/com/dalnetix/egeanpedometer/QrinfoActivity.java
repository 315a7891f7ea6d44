/*
 * Shows the text decoded from a scanned QR code, passed in the qrcontent extra, with buttons to
 * open it as a web link or copy it to the clipboard. initView shows or hides the buttons and
 * enables the link button depending on the content. btnClick picks its action by view id and works
 * on whatever text is displayed.
 */
package com.dalnetix.egeanpedometer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 对扫描后的内容显示的页面
 */
public class QrinfoActivity extends Activity {
    Intent intent;
    ImageView iv_back;
    Button btn_jump , btn_copy;
    TextView tv_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qrinfo_layout);
        initView();
    }

    private void initView() {

        iv_back = (ImageView) findViewById(R.id.iv_qrinfopage_back);
        tv_show = (TextView) findViewById(R.id.tv_qrinfopage_infoshow);
        btn_jump = (Button) findViewById(R.id.bt_qrinfopage_jump);
        btn_copy = (Button) findViewById(R.id.bt_qrinfopage_copy);

        intent = getIntent();
        String str_getcontent = intent.getStringExtra("qrcontent");

        // Null or empty content hides both buttons and shows a message in their place.
        if (str_getcontent != null && !"".equals(str_getcontent)) {
            btn_jump.setVisibility(View.VISIBLE);
            btn_copy.setVisibility(View.VISIBLE);
            if (str_getcontent.startsWith("http://") || str_getcontent.startsWith("https://")) {
                btn_jump.setClickable(true);
            } else {
                btn_jump.setBackgroundResource(R.drawable.gray_bg);
                btn_jump.setClickable(false);
            }

            tv_show.setText(str_getcontent);
        } else {
            btn_jump.setVisibility(View.GONE);
            btn_copy.setVisibility(View.GONE);
            tv_show.setText("该二维码不可用！");
        }

    }

    public void btnClick(View v) {
        // Actions use the displayed text, which is the scanned content whenever the buttons are
        // visible.
        String str_show = tv_show.getText().toString();
        switch (v.getId()) {
            case R.id.iv_qrinfopage_back:
                finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
                break;
            case R.id.bt_qrinfopage_jump:
                // CATEGORY_BROWSABLE limits the match to activities that accept links opened from
                // a browser. FLAG_ACTIVITY_NEW_TASK opens the target in its own task.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str_show))
                        .addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.bt_qrinfopage_copy:
                if (str_show != null && !"".equals(str_show)) {
                    copy(str_show, this);
                    Toast.makeText(this, "文本复制成功", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "没有内容，无法复制", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * 实现文本复制功能
     */
    @SuppressLint("NewApi")
    public static void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Leading and trailing whitespace is trimmed before the text goes on the clipboard.
        cmb.setText(content.trim());
    }
}
