/*
 * Lets a logged-in user write a post with optional pictures and submit it. Each picked picture is
 * copied into the cache folder and shown as a thumbnail. On submit, text alone goes straight to
 * commit. With pictures, they are first sent in one multipart upload, and the reply supplies the
 * url string that commit sends. The commit button stays disabled for the whole exchange and is
 * enabled again on each failure path and after the commit reply.
 */
package com.valletor.gamebox.ui.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.ABResult;
import com.valletor.gamebox.network.API;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.ui.LoginActivity;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;
import com.bumptech.glide.request.RequestOptions;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Writes a post, in the topic of the "topicId"/"topicText" extras if given: images go up through
 * API.uploadPostPic first, then commitPost; result 7856 on success.
 */
public class EditActivity extends BaseActivity implements View.OnClickListener {

    private static final int PICK_IMAGE = 1;
    private EditText etContent;
    private LinearLayout llImg;
    private TextView tvCommit;
    /**
     * Set to empty when there is no topicId extra, so commit always sends a string.
     */
    private String topicId;
    /**
     * Holds the cache copies of the picked pictures in the order they were picked, and upload
     * sends them in that order.
     */
    private List<File> images = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.post_edit_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle("发帖");
    }

    @Override
    protected void initView() {
        topicId = getIntent().getStringExtra("topicId") == null ? "" : getIntent().getStringExtra("topicId");
        String topicText = getIntent().getStringExtra("topicText");
        TextView tvTopic = (TextView) findViewById(R.id.tv_topic);
        // Without topicText the topic label is hidden; otherwise a text such as 游戏 is shown as
        // #游戏#.
        if (topicText == null) {
            tvTopic.setVisibility(View.GONE);
        } else {
            tvTopic.setText("#" + topicText + "#");
        }
        etContent = (EditText) findViewById(R.id.et_content);
        llImg = (LinearLayout) findViewById(R.id.ll_img);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        tvCommit.setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
                break;
            case R.id.tv_commit:
                if (!MyApplication.isLogined) {
                    Util.skip(mContext, LoginActivity.class);
                    return;
                }
                String content = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    toast("内容不能为空");
                    return;
                }
                // The button is disabled before any request, so a second tap cannot submit the
                // same post again.
                tvCommit.setEnabled(false);
                // With no pictures, the upload is skipped and the post is sent with an empty image
                // string.
                if (images.isEmpty()) {
                    commit(content, "");
                } else {
                    upload(content);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other requests and results without a Uri add nothing.
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The millisecond timestamp keeps each copy's name distinct; the .jpg suffix is used
        // whatever format was picked.
        File file = new File(getCacheDir(), "post_" + System.currentTimeMillis() + ".jpg");
        // Copying the content Uri gives the upload a plain File to send.
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end, and the > 0 test also stops on a zero-length read.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            // A failed copy adds neither an image nor a thumbnail.
            toast("图片读取失败");
            return;
        }
        images.add(file);
        // Converts 72 dp to pixels; for example, density 2.0 gives 144 px squares with an 18 px
        // right margin.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = size / 8;
        llImg.addView(iv, params);
        glide(file.getPath(), iv, new RequestOptions().error(R.mipmap.no_png));
    }

    /** The server answers a/b/c, c holding the uploaded urls joined by commas. */
    private void upload(final String content) {
        RequestBody uid = RequestBody.create(MediaType.parse("text/plain"), MyApplication.id);
        // Builds one part per picked file, all under the field name images[].
        MultipartBody.Part[] parts = new MultipartBody.Part[images.size()];
        for (int i = 0; i < parts.length; i++) {
            File file = images.get(i);
            parts[i] = MultipartBody.Part.createFormData("images[]", file.getName(),
                    RequestBody.create(MediaType.parse("image/*"), file));
        }
        API.Retrofit().uploadPostPic(uid, parts).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploaded(content, response.body());
                    }
                });
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed call passes a null body, which uploaded handles like an
                        // unreadable reply.
                        uploaded(content, null);
                    }
                });
            }
        });
    }

    /** On the main thread: Retrofit answers on its own thread here. */
    private void uploaded(String content, String body) {
        try {
            // A null or non-JSON body throws here and ends in the upload-failure toast.
            JSONObject json = new JSONObject(body);
            if (SUCCESS.equals(json.optString("a"))) {
                // On success, c goes to commit and the method returns with the button still
                // disabled, because commit enables it again.
                commit(content, json.optString("c"));
                return;
            }
            // A refusal shows the server's b message, and the button is then enabled again below.
            toast(json.optString("b"));
        } catch (Exception e) {
            toast("图片上传失败");
        }
        tvCommit.setEnabled(true);
    }

    private void commit(String content, String imgs) {
        NetWork.getInstance().commitPost(content, "0", topicId, imgs, new OkHttpClientManager.ResultCallback<ABResult>() {
            @Override
            public void onError(Request request, Exception e) {
                toast("提交失败");
                tvCommit.setEnabled(true);
            }

            @Override
            public void onResponse(ABResult response) {
                // The button is enabled again before the reply is checked, so a null or refused
                // reply lets the user try again.
                tvCommit.setEnabled(true);
                if (response == null) return;
                toast(response.getB());
                if (SUCCESS.equals(response.getA())) {
                    // The code is set before finish so that it reaches the screen that started
                    // this one.
                    setResult(7856);
                    finish();
                }
            }
        });
    }
}
