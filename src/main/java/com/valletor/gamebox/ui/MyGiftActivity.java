/*
 * Lists the gift packs for MyApplication.id page by page and loads the next page when scrolling
 * stops with the last row visible. A row's button copies its code to the clipboard through a
 * dialog. The scroll listener and getData share pagecode, lastVisibleItem and hasData. The
 * listener advances pagecode, getData rolls it back on a network error, and a reply whose now_page
 * equals total_page clears hasData so no further requests go out. Successful replies are appended
 * to datas, which the adapter holds.
 */
package com.valletor.gamebox.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletor.gamebox.R;
import com.valletor.gamebox.adapter.MyGiftAdapter;
import com.valletor.gamebox.domain.MyGift;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.util.APPUtil;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.view.WancmsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MyGiftActivity extends BaseActivity {

    /**
     * This class's own context field, set to this in onCreate before initView so the adapter,
     * dialog and toasts can use it.
     */
    private Context context;
    private RecyclerView recyclerView;
    private TextView tv_title;
    private ImageView tv_back;
    private LinearLayoutManager mLayoutManager;
    private MyGiftAdapter adapter;
    private List<MyGift.CBean.ListsBean> datas;
    private int pagecode=1;
    /**
     * Refreshed on every scroll and read when scrolling stops.
     */
    private int lastVisibleItem=0;
    /**
     * Cleared once the last page arrives. After that, reaching the bottom sends no request.
     */
    private boolean hasData=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gift);
        context=this;
        // Created before initView because the adapter is built around this list.
        datas=new ArrayList<>();
        initView();
        APPUtil.settoolbar(getWindow(),this);
    }

    private void initView() {
        tv_title=(TextView)findViewById(R.id.navigation_title);
        tv_title.setText("我的礼包");
        tv_back=(ImageView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        recyclerView=(RecyclerView)findViewById(R.id.mygift_rv);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滑动停止且最后一项可见时加载下一页
                if (newState==RecyclerView.SCROLL_STATE_IDLE){
                    // Example: with 10 rows and last visible index 9, 9 + 1 == 10, so pagecode
                    // moves from 1 to 2 and page 2 is requested.
                    if (lastVisibleItem + 1 == adapter.getItemCount()) {
                        pagecode++;
                        if(hasData)
                            getData(pagecode);
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //最后一个可见item的下标

                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

            }
        });
        recyclerView.setHasFixedSize(true);
        mLayoutManager=new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);//设置线性LayoutManager
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter=new MyGiftAdapter(datas,context);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickItemLitener(new MyGiftAdapter.OnItemClickListener() {
            @Override
            public void onButtonClick(int position, View view) {
                TextView tv=view.findViewById(R.id.game_tv_size);
                // The code is the text of the row's game_tv_size view without its first four
                // characters. An empty remainder means the row has no code.
                final String code=tv.getText().toString().substring(4);
                if(!code.equals("")){
                    // The dialog is given the code, and touching outside it does not close it, so
                    // only its two buttons end it.
                    final WancmsDialog codeDialog = new WancmsDialog(context,code,1);
                    codeDialog.setCanceledOnTouchOutside(false);
                    codeDialog.show();
                    //设置按钮监听
                    codeDialog.setClicklistener(new WancmsDialog.ClickListenerInterface() {
                        @Override
                        public void doCancel() {
                            codeDialog.dismiss();
                        }

                        @Override
                        public void doBind(String edit) {
                            // The dialog's edit argument is not used, and the code read from the
                            // row is what gets copied.
                            pasteGift(code);
                            codeDialog.dismiss();
                        }
                    });
                }else{
                    Toast.makeText(context,"礼包码不存在",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onItemClick(int position, View view) {

            }
        });
        // First page. pagecode already starts at 1 to match.
        getData(1);
    }

    private void getData(int page) {
        NetWork.getInstance().getMygiftUrl(MyApplication.id,page, new OkHttpClientManager.ResultCallback<MyGift>() {
            @Override
            public void onError(Request request, Exception e) {
                // The next scroll to the bottom asks for the failed page again.
                pagecode--;
                Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyGift response) {
                    // A null reply changes nothing, and pagecode stays where the scroll listener
                    // put it.
                    if (response == null) {
                        return;
                    }
                    // Only an A of "1" counts as success. Any other value shows the B text and
                    // adds no rows.
                    if (response.getA().equals("1")){
                        // An exact match of now_page and total_page marks the end. It also sets
                        // adapter.noMore, which the adapter reads.
                        if (response.getC().getNow_page()==response.getC().getTotal_page()){
                            hasData=false;
                            adapter.noMore=true;
                        }
                        // Rows are appended, so pages build up in the order their replies arrive.
                        for (int i=0;i<response.getC().getLists().size();i++){
                            datas.add(response.getC().getLists().get(i));
                        }
                        adapter.notifyDataSetChanged();
                    }else {
                        Toast.makeText(context, response.getB(), Toast.LENGTH_SHORT).show();
                    }
            }
        });

    }
    /**
     * Above API 11 this uses android.content.ClipboardManager with a plain-text clip, and
     * otherwise the older android.text.ClipboardManager. Both paths show the same long toast.
     */
    public void pasteGift(String code){
        if(android.os.Build.VERSION.SDK_INT>11){
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("simple text",code);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context,"复制成功，请尽快使用",Toast.LENGTH_LONG).show();
        }else{
            android.text.ClipboardManager clipboard= (android.text.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(code);
            Toast.makeText(context,"复制成功，请尽快使用",Toast.LENGTH_LONG).show();
        }
    }
}
