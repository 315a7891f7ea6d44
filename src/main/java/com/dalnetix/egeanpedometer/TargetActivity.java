/*
 * Shows and edits the user's daily step target, kept in SharedPre.TARGETSTEP and on a web service.
 * onCreate reads pn and calls findData, which fills the field from the local value or starts
 * MyThread to fetch it. Saving runs validate, then MyThread2 to send the new target. Both threads
 * post one Message to the handler, which runs on the main thread, saves good results to SharedPre,
 * shows a toast and closes the loading dialog. The threads and the handler share the fields
 * webService, str_target, info and loadingDialog.
 */
package com.dalnetix.egeanpedometer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalnetix.egeanpedometer.domain.HrConfigInfo;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.util.CommonUtil;
import com.dalnetix.egeanpedometer.util.JsonParseUtil;

@SuppressLint("HandlerLeak")
public class TargetActivity extends Activity {
    /**
     * Message codes for the handler. HANDLE_2 and HANDLE_99 come only from MyThread; every update
     * result, including errors, arrives as HANDLE_UPDATEDATA.
     */
    private static final int HANDLE_FINDDATA = 1001;// 查询目标步数
    private static final int HANDLE_UPDATEDATA = 1002;// 修改目标步数
    private static final int HANDLE_2 = 1003;// 请求账户不存在
    private static final int HANDLE_99 = 1004;// 数据异常
    private static final int HANDLE_NETWORKERROR = 1005;//网络异常


    EditText et_target;
    String pn;
    WebService webService;
    HrConfigInfo info;
    String result;
    String str_target;
    /**
     * Replaced on each showProgressDialog call; the handler always cancels the most recent one.
     */
    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.targetstep_layout);
        pn = SharedPre.get(TargetActivity.this, SharedPre.user_pn);
        et_target = (EditText) findViewById(R.id.et_target);
        // Called after et_target is bound, because a cached target is written into it at once.
        findData();
    }

    /**
     * Handles clicks by view id: the back image closes the screen with a slide-right animation,
     * and the save button runs validate.
     */
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_daystep_back:
                finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
                break;
            case R.id.btn_daystep_save:
                validate();
                break;
        }
    }

    // 验证数据
    private void validate() {
        // Only up to nine digits are parsed, so Integer.parseInt cannot throw on non-numeric
        // text or values outside int range. For example, 999 is rejected and 1000 is sent.
        str_target = et_target.getText().toString();
        // Checks run in order, and the first failure stops the rest. For example, "0000" passes
        // the digit pattern, parses to 0 and gets the zero message; "abc" fails the pattern before
        // any parse.
        if (str_target == null || str_target.equals("")) {
            Toast.makeText(this, "目标步数不能为空", Toast.LENGTH_LONG).show();
        } else if (!str_target.matches("[0-9]{1,9}")) {
            Toast.makeText(this, "目标步数无效", Toast.LENGTH_LONG).show();
        } else if (Integer.parseInt(str_target) == 0) {
            Toast.makeText(this, "目标步数不能0", Toast.LENGTH_LONG).show();
        } else if (Integer.parseInt(str_target) < 1000) {
            Toast.makeText(this, "请设置目标步数在1000步以上", Toast.LENGTH_LONG).show();
        } else {
            updateData();
        }
    }

    // 查询数据
    private void findData() {
        String local_step = SharedPre.get(TargetActivity.this,
                SharedPre.TARGETSTEP);
        // Both a missing value and "0" mean no cached target and trigger a network fetch. A stored
        // "8000" is shown directly with no request.
        if (local_step == null) {
            local_step="0";
        }
        if (local_step.equals("0")) {
            webService = new WebService();
            // The thread starts before the dialog is created, which works because the handler runs
            // on the main thread and cannot handle the reply until this method returns and
            // loadingDialog is set.
            new MyThread().start();
            showProgressDialog();
        } else {
            et_target.setText(local_step);
        }

    }

    // 更新数据
    private void updateData() {
        webService = new WebService();
        // Same order as in findData. str_target was already set by validate, so MyThread2 sends
        // the exact text that passed the checks.
        new MyThread2().start();
        showProgressDialog();
    }

    /**
     * Created as a field while the activity is built on the main thread, so the no-argument
     * constructor ties it to that thread's looper and every case can touch views. Each case closes
     * the loading dialog.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_FINDDATA:// 查询目标步数
                    info = (HrConfigInfo) msg.obj;
                    // info is null when the JSON reply does not parse; this is shown as a network
                    // error. On success the plan is cached, so the next findData skips the
                    // request.
                    if (info != null) {
                        //设置目标步数
                        SharedPre.save(TargetActivity.this, SharedPre.TARGETSTEP,
                                info.getDay_step_plan());
                        et_target.setText(info.getDay_step_plan());
                        //取消进度条
                        CommonUtil.cancelShowProgressDialog(loadingDialog);
                    } else {
                        Toast.makeText(TargetActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        //取消进度条
                        CommonUtil.cancelShowProgressDialog(loadingDialog);
                    }
                    break;
                case HANDLE_UPDATEDATA:// 修改目标步数
                    result = (String) msg.obj;
                    // "0" caches str_target as the new local target; "2" and "99" show their
                    // toasts; any other non-null reply only closes the dialog; null is shown as a
                    // network error.
                    if (result != null) {
                        if (result.equals("0")) {
                            SharedPre.save(TargetActivity.this,
                                    SharedPre.TARGETSTEP, str_target);
                            Toast.makeText(TargetActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        } else if (result.equals("2")) {
                            Toast.makeText(TargetActivity.this, "请求账户不存在", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (result.equals("99")) {
                            Toast.makeText(TargetActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                        }
                        //取消进度条
                        CommonUtil.cancelShowProgressDialog(loadingDialog);
                    } else {
                        Toast.makeText(TargetActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        //取消进度条
                        CommonUtil.cancelShowProgressDialog(loadingDialog);
                    }
                    break;
                case HANDLE_2:// 请求账户不存在
                    Toast.makeText(TargetActivity.this, "请求账户不存在", Toast.LENGTH_SHORT).show();
                    //取消进度条
                    CommonUtil.cancelShowProgressDialog(loadingDialog);
                    break;
                case HANDLE_99:// 数据异常
                    Toast.makeText(TargetActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                    //取消进度条
                    CommonUtil.cancelShowProgressDialog(loadingDialog);
                    break;
                case HANDLE_NETWORKERROR:
                    Toast.makeText(TargetActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    //取消进度条
                    CommonUtil.cancelShowProgressDialog(loadingDialog);
                    break;
                default:
                    break;
            }
        }
    };

    class MyThread extends Thread {
        @Override
        public void run() {
            super.run();
            Message msg = new Message();
            //根据手机号码pn查询配置信息的webservice
            String value = webService.findCustConfigureByPn(pn);
            if (value != null) {
                if (value.equals("2")) {
                    msg.what = HANDLE_2;// 请求账户不存在
                } else if (value.equals("99")) {
                    msg.what = HANDLE_99;// 数据异常
                } else {
                    System.out.println("查询返回的配置信息="+value);
                    info = JsonParseUtil.getParseHrConfigInfo(value);
                    msg.what = HANDLE_FINDDATA;
                    msg.obj = info;
                }
            } else {
                msg.what = HANDLE_NETWORKERROR;// 网络异常
            }
            handler.sendMessage(msg);
        }
    }

    class MyThread2 extends Thread {
        @Override
        public void run() {
            super.run();
            Message msg = new Message();
            //修改目标步数的webservice
            String value = webService
                    .modDayStepPlanByPn(pn, str_target);
            msg.what = HANDLE_UPDATEDATA;
            msg.obj = value;
            handler.sendMessage(msg);
        }

    }

    //显示进度条
    private void showProgressDialog() {
        // Builds a new dialog with the loading_dialog style on each call; CommonUtil shows it.
        loadingDialog = new Dialog(this, R.style.loading_dialog);
        CommonUtil.showProgressDialog(loadingDialog, this);
    }

}
