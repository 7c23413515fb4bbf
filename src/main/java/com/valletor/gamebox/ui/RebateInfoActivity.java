/*
 * Rebate application form. startSelf packs the recharge details into extras, and onCreate reads
 * them back into fields and shows the game, time, amount and note. The user fills in the server,
 * role name, role id and an optional remark. submit requires the first three and then sends them
 * together with the stored extras. The server's message is shown for any reply, and a '1' code
 * closes the form. The shorter startSelf passes an empty extPt.
 */
package com.valletor.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.ABResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.util.Util;

import okhttp3.Request;

/**
 * 返利申请单：显示游戏、充值时间、金额，填写区服、角色、备注后提交。
 */
public class RebateInfoActivity extends BaseActivity {
    /**
     * The remark is the only optional input.
     */
    private EditText etServer, etRole, etRoleId, etRemark;
    /**
     * Filled from the extras in onCreate and sent unchanged by submit. gamename, date, amount and
     * addition are displayed, while username and gid are sent without being shown.
     */
    private String username, date, gid, addition, amount, gamename, extPt;

    public static void startSelf(Context context, String username, String date, String gid, String addition, String amount, String gamename) {
        // Passes '' for ext_pt, so callers without that value still send an empty string rather
        // than no extra.
        startSelf(context, username, date, gid, addition, amount, gamename, "");
    }

    public static void startSelf(Context context, String username, String date, String gid, String addition, String amount, String gamename, String extPt) {
        Intent intent = new Intent(context, RebateInfoActivity.class);
        // The extra keys written here must match the keys read in onCreate.
        intent.putExtra("username", username);
        intent.putExtra("date", date);
        intent.putExtra("gid", gid);
        intent.putExtra("addition", addition);
        intent.putExtra("amount", amount);
        intent.putExtra("gamename", gamename);
        intent.putExtra("ext_pt", extPt);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebate_info);
        initTitle("返利申请");
        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        date = intent.getStringExtra("date");
        gid = intent.getStringExtra("gid");
        addition = intent.getStringExtra("addition");
        amount = intent.getStringExtra("amount");
        gamename = intent.getStringExtra("gamename");
        extPt = intent.getStringExtra("ext_pt");

        ((TextView) findViewById(R.id.tv_gamename)).setText("游戏：" + gamename);
        ((TextView) findViewById(R.id.tv_date)).setText("充值时间：" + date);
        ((TextView) findViewById(R.id.tv_amount)).setText("充值金额：" + amount + "元");
        ((TextView) findViewById(R.id.tv_addition)).setText(addition == null ? "" : addition);
        etServer = (EditText) findViewById(R.id.et_server);
        etRole = (EditText) findViewById(R.id.et_role);
        etRoleId = (EditText) findViewById(R.id.et_role_id);
        etRemark = (EditText) findViewById(R.id.et_remark);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String server = etServer.getText().toString().trim();
        String role = etRole.getText().toString().trim();
        String roleId = etRoleId.getText().toString().trim();
        // The values are trimmed before the check, so a field holding only spaces counts as empty.
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(role) || TextUtils.isEmpty(roleId)) {
            Util.toast(this, "请填写区服、角色名和角色ID");
            return;
        }
        // The remark is sent untrimmed and may be empty.
        NetWork.getInstance().submitRebateInfo(username, gid, date, amount, server, role, roleId,
                etRemark.getText().toString(), extPt, new OkHttpClientManager.ResultCallback<ABResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Util.toast(context, "提交失败，请稍后再试");
                    }

                    @Override
                    public void onResponse(ABResult response) {
                        // A null reply is dropped without a message.
                        if (response == null) return;
                        Util.toast(context, response.getB());
                        // Only '1' in a closes the form, so after a rejected submit the typed
                        // values stay for correction.
                        if ("1".equals(response.getA())) {
                            finish();
                        }
                    }
                });
    }
}
