/*
 * Shows the signed-in user's profile panel (names, head image, balances, VIP badge, fan and follow
 * counts) and sends each tap to another screen, or to login when signed out. onStart fetches
 * balances and onResume fills the identity fields, then starts the VIP and fan-count requests, or
 * resets everything to signed-out defaults. Tapping the head image opens a bottom dialog; the
 * camera or album result is decoded at a reduced size into portraitFile, uploaded, and the
 * returned URL becomes MyApplication.headimgurl. The unread-message dot follows sticky
 * MessageReadBean events from EventBus, which is registered in onCreateView and unregistered in
 * onDestroyView.
 */
package com.valletor.gamebox.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.CheckPtbResult;
import com.valletor.gamebox.domain.MessageReadBean;
import com.valletor.gamebox.domain.VIPResult;
import com.valletor.gamebox.network.GetDataImpl;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.ui.Activity_flzy;
import com.valletor.gamebox.ui.CoinExchangeActivity;
import com.valletor.gamebox.ui.GameDownloadActivity;
import com.valletor.gamebox.ui.LoginActivity;
import com.valletor.gamebox.ui.MessageActivity;
import com.valletor.gamebox.ui.MyGameActivity;
import com.valletor.gamebox.ui.MyGiftActivity;
import com.valletor.gamebox.ui.PaymentsRecordActivity;
import com.valletor.gamebox.ui.Ptb2Activity;
import com.valletor.gamebox.ui.RebateActivity;
import com.valletor.gamebox.ui.SafeActivity;
import com.valletor.gamebox.ui.ServiceActivity;
import com.valletor.gamebox.ui.SettingActivity;
import com.valletor.gamebox.ui.TaskActivity;
import com.valletor.gamebox.ui.VIPActivity;
import com.valletor.gamebox.ui.post.FansActivity;
import com.valletor.gamebox.ui.post.MyResult;
import com.valletor.gamebox.ui.post.PostActivity;
import com.valletor.gamebox.ui.video.VideoActivity;
import com.valletor.gamebox.util.APPUtil;
import com.valletor.gamebox.util.LogUtils;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout ll_ptb;
    private LinearLayout ll_Coin;
    private TextView tv_username;
    private TextView tvPtb;
    private TextView tvCoin;
    private ImageView user_iv_icon;
    private ImageView ivMessage;
    private ImageView ivPoint;
    private ImageView ivSetting;
    private TextView tvNickName;
    private Dialog dialogBottom;
    /**
     * Created empty by startCameraBefore, filled by the camera app through EXTRA_OUTPUT, read by
     * dealCameraData and deleted after a successful upload.
     */
    private File temporaryCameraFile;
    private ImageView vip_img;
    /**
     * onActivityResult matches the two START_ codes; onRequestPermissionsResult acts only on
     * READ_PERMISSION_REQUEST_CODE.
     */
    public final int CAMERA_PERMISSION_REQUEST_CODE = 0x00000010;
    public final int READ_PERMISSION_REQUEST_CODE = 0x00000011;
    public final int START_CAMERA_REQUEST_CODE = 0x00000020;
    public final int START_ALBUM_REQUEST_CODE = 0x00000021;
    private RequestOptions requestOptions;

    private ConstraintLayout cv_user;

    /**
     * Length of the camera file right after it is created empty, normally 0. dealCameraData
     * compares against it to tell whether the camera wrote anything.
     */
    private long fileLength = 0;
    /**
     * Created on the first call to portraitSaveFileCreate and reused after that; it holds the JPEG
     * that is uploaded.
     */
    private File portraitFile;
    private String portraitFileName = "portrait.jpeg";
    private TextView tvFansNum, tvCareNum;
    private TextView tvFans,tvCare;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // fragment_view and context are not declared in this class, so they come from the
        // superclass; every lookup below depends on this inflation.
        fragment_view = inflater.inflate(R.layout.fragment_user,container,false);
        cv_user = fragment_view.findViewById(R.id.cv_user);
        cv_user.setOnClickListener(this);
        ivPoint = fragment_view.findViewById(R.id.iv_point);
        // Registered here and unregistered in onDestroyView. Because of the sticky subscription, a
        // pending message state arrives during registration, and ivPoint must already be found
        // before that happens.
        EventBus.getDefault().register(this);
        ivSetting = fragment_view.findViewById(R.id.iv_setting);
        ivSetting.setOnClickListener(this);
        ivMessage = fragment_view.findViewById(R.id.iv_message);
        ivMessage.setOnClickListener(this);
        vip_img = fragment_view.findViewById(R.id.vip_img);
        ll_ptb = fragment_view.findViewById(R.id.my_ptb_parent);
        ll_ptb.setOnClickListener(this);
        ll_Coin = fragment_view.findViewById(R.id.my_jb_parent);
        ll_Coin.setOnClickListener(this);
        tv_username = fragment_view.findViewById(R.id.user_name_text);
        tvPtb = fragment_view.findViewById(R.id.ptb_text);
        tvCoin = fragment_view.findViewById(R.id.jb_text);
        user_iv_icon = fragment_view.findViewById(R.id.user_iv_icon);
        user_iv_icon.setOnClickListener(this);
        tvNickName = fragment_view.findViewById(R.id.nick_name_text);

        // Must follow the inflation above, because initView looks its views up in fragment_view.
        initView();
        // The dialog is built once per view; its three buttons send clicks back to this fragment's
        // onClick.
        initDialogBottom(context);
        // Shared by every Glide load in this class, so a missing or failed image shows as the
        // cropped default logo. onResume runs after this assignment, so the options are ready
        // there.
        requestOptions = new RequestOptions()
                .placeholder(R.mipmap.user_logo)
                .error(R.mipmap.user_logo)
                .circleCrop();
        return fragment_view;
    }

    /**
     * Finds the menu entries and the fan and follow labels and sends all their clicks to onClick.
     * Each count and its label lead to the same screen.
     */
    private void initView() {
        btnTask = fragment_view.findViewById(R.id.btn_task);
        btnTask.setOnClickListener(this);
        btnGame= fragment_view.findViewById(R.id.btn_game);
        btnGame.setOnClickListener(this);
        btnGift= fragment_view.findViewById(R.id.btn_gift);
        btnGift.setOnClickListener(this);
        btnRebate= fragment_view.findViewById(R.id.btn_rebate);
        btnRebate.setOnClickListener(this);
        btnDownload= fragment_view.findViewById(R.id.btn_download);
        btnDownload.setOnClickListener(this);
        btnBills= fragment_view.findViewById(R.id.btn_bills);
        btnBills.setOnClickListener(this);
        btnSafety= fragment_view.findViewById(R.id.btn_safety);
        btnSafety.setOnClickListener(this);
        btnService= fragment_view.findViewById(R.id.btn_service);
        btnService.setOnClickListener(this);
        btnVip= fragment_view.findViewById(R.id.btn_vip);
        btnVip.setOnClickListener(this);
        btnTransfer = fragment_view.findViewById(R.id.btn_transfer);
        btnTransfer.setOnClickListener(this);
        btnPost = fragment_view.findViewById(R.id.btn_post);
        btnPost.setOnClickListener(this);
        btnVideo = fragment_view.findViewById(R.id.btn_video);
        btnVideo.setOnClickListener(this);

        tvFansNum = fragment_view.findViewById(R.id.tv_num_fans);
        tvFansNum.setOnClickListener(this);
        tvCareNum = fragment_view.findViewById(R.id.tv_num_care);
        tvCareNum.setOnClickListener(this);
        tvFans = fragment_view.findViewById(R.id.tv_fans);
        tvFans.setOnClickListener(this);
        tvCare = fragment_view.findViewById(R.id.tv_care);
        tvCare.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Balances are fetched only when signed in; when signed out, onResume sets both to "0".
        if(MyApplication.isLogined){
            getPtb();
        }
        // Without a head image URL the default logo is shown, so an image left from an earlier
        // session does not remain.
        if(MyApplication.headimgurl==null||MyApplication.headimgurl.equals("")){
            user_iv_icon.setImageDrawable(getResources().getDrawable( R.mipmap.user_logo));
        }
        // Here nickname is dereferenced without a null check, unlike in onResume.
        if(MyApplication.nickname.equals("")){
            tvNickName.setText(MyApplication.username);
        }else{
            tvNickName.setText(MyApplication.nickname);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(MyApplication.isLogined) {
            // A WeChat login with a head image always shows username. Other logins prefer a
            // non-empty nickname.
            if(MyApplication.loginType.equals("weixin")&& MyApplication.headimgurl!=null&&!MyApplication.headimgurl.equals("")) {
                tvNickName.setText(MyApplication.username);
                Glide.with(context)
                        .load(MyApplication.headimgurl)
                        .circleCrop()
                        .apply(requestOptions)
                        .into(user_iv_icon);

            }else{
                if(MyApplication.nickname!=null&&!MyApplication.nickname.equals("")) {
                    tvNickName.setText(MyApplication.nickname);
                }else{
                    tvNickName.setText(MyApplication.username);
                }
                Glide.with(context)
                        .load(MyApplication.headimgurl)
                        .apply(requestOptions)
                        .circleCrop()
                        .into(user_iv_icon);
            }
            // The account name is shown with the prefix "用户名:", and the field is made visible; the
            // signed-out branch hides it again.
            tv_username.setText("用户名:" +MyApplication.username);
            tv_username.setVisibility(View.VISIBLE);
            // Both calls are asynchronous; the VIP badge and the counts change only when their
            // responses come back.
            checkVip();
            getFans();
        }else {
            // Resets every field this fragment fills, so values from a signed-out session do not
            // stay on screen.
            Glide.with(context)
                    .load(R.mipmap.user_logo)
                    .apply(requestOptions)
                    .circleCrop()
                    .into(user_iv_icon);
            tvNickName.setText("点击立即登录");
            tv_username.setText("");
            tv_username.setVisibility(View.GONE);
            tvCoin.setText("0");
            tvPtb.setText("0");
            vip_img.setVisibility(View.GONE);
            tvFansNum.setText("0");
            tvCareNum.setText("0");
        }
    }

    private void initDialogBottom(Context context) {
        dialogBottom = new Dialog(context,R.style.DialogBottom);
        dialogBottom.setCancelable(true);

        // Inflated with no parent, so the measure(0,0) call below measures it unconstrained and
        // gives its natural height.
        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_head_choose,null);
        dialogView.findViewById(R.id.shooting).setOnClickListener(this);
        dialogView.findViewById(R.id.album).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialogBottom.setContentView(dialogView);

        Window window = dialogBottom.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        // The window spans the full screen width and is as tall as the measured content, anchored
        // to the bottom edge.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        dialogView.measure(0,0);
        layoutParams.height = dialogView.getMeasuredHeight();
        // A window alpha of 0.9 makes the whole dialog slightly translucent.
        layoutParams.alpha = 0.9f;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {

        // While signed out, every click, including the head icon and the dialog buttons, only
        // opens LoginActivity.
        if(MyApplication.isLogined){
            switch (v.getId()){
                case R.id.user_iv_icon:
                    dialogShow();
                    break;
                case R.id.shooting:
                    startCameraBefore();
                    break;
                case R.id.album:
                    startAlbum();
                    break;
                case R.id.btn_cancel:
                    dialogCancel();
                    break;
                case R.id.my_ptb_parent:
                    startActivity(new Intent(context, Ptb2Activity.class));
                    break;
                case R.id.my_jb_parent:
                    startActivity(new Intent(context, CoinExchangeActivity.class));
                    break;
                case R.id.btn_task:
                    startActivity(new Intent(context, TaskActivity.class));
                    break;

                case R.id.btn_game:
                    Util.skip(context, MyGameActivity.class);
                    break;
                case R.id.btn_gift:
                    startActivity(new Intent(context, MyGiftActivity.class));
                    break;
                case R.id.btn_rebate:
                    startActivity(new Intent(context, RebateActivity.class));
                    break;
                case R.id.btn_download:
                    GameDownloadActivity.startSelf(context);
                    break;

                case R.id.btn_bills:
                    startActivity(new Intent(context, PaymentsRecordActivity.class));
                    break;
                // The profile card and the safety entry both open SafeActivity.
                case R.id.cv_user:
                case R.id.btn_safety:
                    startActivity(new Intent(context, SafeActivity.class));
                    break;
                case R.id.btn_service:
                    startActivity(new Intent(context, ServiceActivity.class));

                    break;
                case R.id.btn_vip:
                    startActivity(new Intent(context, VIPActivity.class));
                    break;
                case R.id.btn_transfer:
                    startActivity(new Intent(context,Activity_flzy.class));
                    break;
                case R.id.btn_post:
                    Util.skip(context, PostActivity.class);
                    break;
                case R.id.btn_video:
                    Util.skip(context, VideoActivity.class);
                    break;
                case R.id.iv_message:
                    //清空小红点的标记
                    EventBus.getDefault().postSticky(new MessageReadBean(true));
                    // The posted sticky event reaches onMessageRead at once, because this fragment
                    // is registered, and hides the dot before MessageActivity opens.
                    Util.skip(context, MessageActivity.class);
                    break;
                case R.id.iv_setting:
                    startActivity(new Intent(context, SettingActivity.class));
                    break;
                // The count and its label go to the same place: the fans entries open FansActivity
                // with no extra, and the follow entries add "type" set to FansActivity.TYPE_CARE.
                case R.id.tv_num_fans:
                    Util.skip(context, FansActivity.class);
                    break;
                case R.id.tv_num_care:
                    startActivity(new Intent(context, FansActivity.class).putExtra("type", FansActivity.TYPE_CARE));
                    break;
                case R.id.tv_fans:
                    Util.skip(context, FansActivity.class);
                    break;
                case R.id.tv_care:
                    startActivity(new Intent(context, FansActivity.class).putExtra("type", FansActivity.TYPE_CARE));
                    break;
            }
        }else{
            startActivity(new Intent(context, LoginActivity.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not read here. The camera path decides from the file length whether a
        // photo was taken, and the album path returns when data is null.
        switch(requestCode){
            case START_CAMERA_REQUEST_CODE:
                dealCameraData();
                break;
            case START_ALBUM_REQUEST_CODE:
                dealAlbumData(data);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode){
            // Only a granted read permission opens the picker. This is the second half of
            // startAlbum, which requested it when it was missing.
            case READ_PERMISSION_REQUEST_CODE:
                if(grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    startActivityAlbum();
                }
                break;
        }
    }

    /**
     * Starts a background request for the user's VIP state and updates vip_img with the result on
     * the main thread.
     */
    public void checkVip() {

        //创建异步任务
        AsyncTask<Void, Void, VIPResult> asyncTask = new AsyncTask<Void, Void, VIPResult>() {
            @Override
            protected VIPResult doInBackground(Void... params) {
                // Runs off the main thread, using the id and username held in MyApplication at the
                // time it runs.
                return GetDataImpl.getInstance(context).getCheckIsVip(MyApplication.id, MyApplication.username);
            }

            @Override
            protected void onPostExecute(VIPResult vipResult) {
                super.onPostExecute(vipResult);
                // The badge shows only when getA() is "1". Level "0" to "5" picks wan_vip_1 to
                // wan_vip_6, one step up: level "3" gives wan_vip_4. Any other level leaves the
                // image as it was.
                if (vipResult.getA() != null) {
                    if (vipResult.getA().equals("1")) {
                        vip_img.setVisibility(View.VISIBLE);
                        String viplevel = vipResult.getC().getSupermemberlevel();
                        switch (viplevel) {
                            case "1":
                                vip_img.setImageResource(R.mipmap.wan_vip_2);
                                break;
                            case "2":
                                vip_img.setImageResource(R.mipmap.wan_vip_3);
                                break;
                            case "3":
                                vip_img.setImageResource(R.mipmap.wan_vip_4);
                                break;
                            case "4":
                                vip_img.setImageResource(R.mipmap.wan_vip_5);
                                break;
                            case "5":
                                vip_img.setImageResource(R.mipmap.wan_vip_6);
                                break;
                            case "0":
                                vip_img.setImageResource(R.mipmap.wan_vip_1);
                                break;
                        }
                    } else {
                        vip_img.setVisibility(View.GONE);
                    }
                } else {
                    vip_img.setVisibility(View.GONE);
                }
            }
        };

        //启动异步任务
        asyncTask.execute();

    }

    /**
     * Requests the user's own info and puts the fan and follow counts into the two number views.
     */
    private void getFans(){
        NetWork.getInstance().getMyInfo(new OkHttpClientManager.ResultCallback<MyResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResult response) {
                // A null response or payload returns early, and onError is empty, so on failure
                // the counts keep their previous text.
                if(response == null||response.getC()==null)
                    return;
                tvFansNum.setText(response.getC().getFans());
                tvCareNum.setText(response.getC().getCollect());

            }
        });
    }
    /**
     * Fetches both balances in the background and writes them to tvPtb and tvCoin.
     */
    public void getPtb() {
        //创建异步任务
        AsyncTask<Void, Void, CheckPtbResult> asyncTask = new AsyncTask<Void, Void, CheckPtbResult>() {
            @Override
            protected CheckPtbResult doInBackground(Void... params) {
                return GetDataImpl.getInstance(context).getptbGold(MyApplication.username);
            }

            @Override
            protected void onPostExecute(CheckPtbResult ptbCoinResult) {
                super.onPostExecute(ptbCoinResult);
                // Each value is applied only when it is present, so a response without getMoney()
                // still updates the coin value, and the reverse.
                if(ptbCoinResult==null||ptbCoinResult.getC()==null)
                    return;
                if(ptbCoinResult.getC().getMoney()!=null)
                    tvPtb.setText(ptbCoinResult.getC().getMoney());
                if(ptbCoinResult.getC().getGold()!=null)
                    tvCoin.setText(ptbCoinResult.getC().getGold());
            }
        };

        //启动异步任务
        asyncTask.execute();
    }

    /**
     * Turns the camera file into a reduced JPEG in portraitFile and uploads it.
     */
    private void dealCameraData(){
        // Empties portraitFile first, so the saved bitmap never follows data from an earlier save.
        portraitSaveFileCreate();
        try {
            // With the length still at its creation value (0 for a new file), the camera wrote
            // nothing, for example when the capture was cancelled, so nothing is uploaded.
            if(temporaryCameraFile.length() == fileLength)
                return;
            // Decodes at roughly the icon's on-screen size; see getSampleSize.
            Bitmap bitmap = compressBitmap(temporaryCameraFile,user_iv_icon.getWidth(),user_iv_icon.getHeight());
            saveBitmapToFile(bitmap,portraitFile);
            uploadUserPortrait(portraitFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the picked image through the content resolver, decodes it at a reduced size, saves it
     * to portraitFile and uploads it.
     */
    private void dealAlbumData(Intent data){
        if(data==null)
            return;
        Uri uri = data.getData();
        if(uri == null){
            Toast.makeText(context,"data.getData() return null!",Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            portraitSaveFileCreate();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image dimensions. The stream is then opened a second
            // time, because the first decode consumes it.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri),null,options);
            // Builds new options from the measured size, because the bounds-only flag must not
            // carry into the real decode.
            options = dealOptions(options,user_iv_icon.getWidth(),user_iv_icon.getHeight());
            Bitmap bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri),null,options);
            saveBitmapToFile(bitmap,portraitFile);

            uploadUserPortrait(portraitFile);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the file; on success it shows the returned URL and stores it both in memory and in
     * the saved login.
     */
    private void uploadUserPortrait(File file){
        GetDataImpl.getInstance(context).uploadPortrait(file, new GetDataImpl.headPortraitLoadCallback() {
            @Override
            public void success(String headimgurl) {
                Glide.with(context)
                        .load(headimgurl)
                        .apply(requestOptions)
                        .into(user_iv_icon);
                // Set before saveLogin, so the saved login holds the new URL together with the
                // current id, username and nickname.
                MyApplication.headimgurl = headimgurl;
                Util.saveLogin(context,"1",MyApplication.id,MyApplication.username,MyApplication.nickname,MyApplication.headimgurl);


                // After an album pick, temporaryCameraFile can still be null. The catch then takes
                // that exception after portraitFile has already been deleted, and the success
                // toast still shows.
                try {
                    portraitFile.delete();
                    temporaryCameraFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(context, "成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(String str) {
                Toast.makeText(context,"失败",Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Sets portraitFile to a fixed name in the external storage root and recreates it empty. A
     * failed createNewFile is only logged.
     */
    private void portraitSaveFileCreate(){
        if(portraitFile==null){
            portraitFile = new File(Environment.getExternalStorageDirectory(),portraitFileName);
        }
        if(portraitFile.exists())
            portraitFile.delete();
        try {
            portraitFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The isShowing checks make repeated taps on the icon or the cancel button do nothing.
     */
    private void dialogShow(){
        if(dialogBottom!=null && !dialogBottom.isShowing())
            dialogBottom.show();
    }

    private void dialogCancel(){
        if(dialogBottom!=null && dialogBottom.isShowing())
            dialogBottom.cancel();
    }

    private void startAlbum(){
        dialogCancel();
        // From API 21, the read permission is checked first. When it is missing, a request is made
        // and the picker opens later from onRequestPermissionsResult; otherwise the picker opens
        // now.
        if(Build.VERSION.SDK_INT>=21){
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},READ_PERMISSION_REQUEST_CODE);
            }else{
                startActivityAlbum();
            }
        }else{
            startActivityAlbum();
        }
    }

    private void startActivityAlbum(){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // An ACTION_PICK for any image type; the chosen Uri comes back in dealAlbumData.
        startActivityForResult(intent,START_ALBUM_REQUEST_CODE);
    }

    private void startCameraBefore(){
        dialogCancel();
        if(Build.VERSION.SDK_INT>=21){
            if(ContextCompat.checkSelfPermission(context,Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED){
                requestPermission(CAMERA_PERMISSION_REQUEST_CODE,Manifest.permission.CAMERA);
            }
            if(ContextCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
                requestPermission(READ_PERMISSION_REQUEST_CODE,Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
        // A fresh empty file at a fixed path in external storage. Its length, recorded below, is
        // the baseline that dealCameraData compares against.
        temporaryCameraFile = new File(Environment.getExternalStorageDirectory(),"temporary_camera.jpeg");
        try {
            if(temporaryCameraFile.exists())
                temporaryCameraFile.delete();
            temporaryCameraFile.createNewFile();
            fileLength = temporaryCameraFile.length();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs even after the permission requests above, which do not block; the camera opens
        // without waiting for their results.
        startCamera();
    }

    private void startCamera(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoUri ;
        // From API 24, the file must be shared as a content Uri through FileProvider, with the
        // authority being the package name plus ".fileProvider", together with the read-grant
        // flag. Older versions use a plain file Uri.
        if(Build.VERSION.SDK_INT>=24){
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            photoUri = FileProvider.getUriForFile(context,APPUtil.getPackageName(context)+".fileProvider",temporaryCameraFile);
        }else{
            photoUri = Uri.fromFile(temporaryCameraFile);
        }
        // With EXTRA_OUTPUT the camera writes the full image into the file, which is why
        // dealCameraData reads the file and not the result Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
        startActivityForResult(intent,START_CAMERA_REQUEST_CODE);

    }

    /**
     * Same ratio rule as getSampleSize, but it returns new options. An image 4000 wide and 3000
     * tall, fitted to a 200 by 200 icon, gets 4000/200 = 20; BitmapFactory rounds this down to a
     * power of two, 16. A square image stays at 1.
     */
    private BitmapFactory.Options dealOptions(BitmapFactory.Options options, int destWidth, int destHeight){
        BitmapFactory.Options newOptions = new BitmapFactory.Options();
        int inSampleSize = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        if( width>height && width>destWidth){
            inSampleSize = width/destWidth;
        }else if(width<height && height>destHeight){
            inSampleSize =height/destHeight;
        }
        if(inSampleSize <0){
            inSampleSize = 1;
        }
        newOptions.inSampleSize = inSampleSize;
        newOptions.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel and no alpha, which suits an opaque photo.
        newOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        return newOptions;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100. With a null file it only logs and returns.
     */
    private void saveBitmapToFile(Bitmap bitmap,File file) throws IOException {
        if(file == null){
            Log.i("wishes","file is null in saveBitmapToFile ");
            return;
        }
        // Opening the FileOutputStream replaces whatever the file held before.
        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
        try {
            // 选择JPEG 第二个参数是图片质量，最大值是100
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        }catch (Exception e){

        }
        // Runs even when compress threw, because that exception is caught and ignored, so the
        // stream is always flushed and closed.
        outputStream.flush();
        outputStream.close();
    }

    /**
     * Decodes the file twice: first for its dimensions, then at the computed sample size in
     * RGB_565. It returns null when the first pass throws.
     */
    private Bitmap compressBitmap(File file, int destWidth, int destHeight){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try{
            BitmapFactory.decodeFile(file.getPath(),options);
        }catch (Exception e) {
            return null;
        }
        options.inSampleSize = getSampleSize(options.outWidth,options.outHeight,destWidth,destHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(file.getPath(),options);
    }

    /**
     * Divides the longer side by the matching target side and keeps at least 1. For example, 1080
     * wide and 1920 tall with a 150 target: the height is longer, so 1920/150 = 12.
     */
    private int getSampleSize(int width,int height,int destWidth,int destHeight){
        int inSampleSize = 1;
        if( width>height && width>destWidth){
            inSampleSize = width/destWidth;
        }else if(width<height && height>destHeight){
            inSampleSize =height/destHeight;
        }
        if(inSampleSize <=0){
            inSampleSize = 1;
        }
        return inSampleSize;
    }

    /**
     * Varargs wrapper that puts the request code first, the reverse of requestPermissions.
     */
    private void requestPermission(int requestCode, String ...permissions){
        requestPermissions(permissions,requestCode);
    }

    /**
     * Appends key to a fixed deep-link URI and starts it. startActivity throws when no app handles
     * the URI, which returns false after a toast.
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            Toast.makeText(context, "暂时无法加入该群", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Assigned in initView; each one sends its click to onClick.
     */
    private TextView btnTask,btnGame,btnGift ,btnRebate,btnDownload,btnBills,btnSafety,btnService,btnVip,btnTransfer,btnPost,btnVideo;


    /**
     * Sticky and on the main thread: registering in onCreateView delivers the last posted bean at
     * once, and later posts, such as the one in onClick, arrive while the view exists.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onMessageRead(MessageReadBean bean) {
        // A bean that is not read shows the dot and logs the unread state; a read bean hides it.
        if (bean.isRead()) {
            ivPoint.setVisibility(View.GONE);
        } else {
            LogUtils.e("有未读消息");
            ivPoint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view is torn down means no event reaches ivPoint afterwards.
        // The next onCreateView registers again and receives the sticky state again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
