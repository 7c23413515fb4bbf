/*
 * Shows a paged list of the current user's payment records and loads the next page when scrolling
 * stops on the last row. The type fixed at creation picks the source: 0 calls searchPtbOrder, and
 * any other value calls getGamePayRecords, both with MyApplication's id and username. Each page is
 * fetched on an AsyncTask and appended on the main thread to the list the adapter displays.
 * pageCode holds the last page requested.
 */
package com.valletor.gamebox.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valletor.gamebox.R;
import com.valletor.gamebox.adapter.PaymentRecordAdapter;
import com.valletor.gamebox.domain.PayRecordsResult;
import com.valletor.gamebox.network.GetDataImpl;
import com.valletor.gamebox.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class ChargeRecordFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private List<PayRecordsResult.DataBean.ListsBean> lists = new ArrayList<>();
    private PaymentRecordAdapter paymentRecordAdapter;
    /**
     * Starts at 1, the page the first request asks for. Scrolling raises it, and a failed reply
     * sets it back to page - 1.
     */
    private int pageCode = 1;
    private int type = 0;

    /**
     * The type is set directly and also stored in the arguments. onCreateView reads it back from
     * the arguments, so that copy is the one that counts.
     */
    public static ChargeRecordFragment getInstance(int type) {
        ChargeRecordFragment chargeRecordFragment = new ChargeRecordFragment();
        chargeRecordFragment.settype(type);
        // The type goes into the arguments too, so a fragment the system recreates keeps it.
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        chargeRecordFragment.setArguments(bundle);
        return chargeRecordFragment;
    }

    public void settype(int type) {
        this.type = type;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated and the list set up only once per instance. A later call
        // returns the kept view and does not request a first page again.
        if (fragment_view == null) {
            fragment_view = inflater.inflate(R.layout.fragment_chargerecord, null);
            context = getActivity();
            // getArguments() returns null for a fragment made without arguments, so the fragment
            // must come from getInstance or this line throws a NullPointerException.
            settype(getArguments().getInt("type"));
            initView();
        }
        return fragment_view;
    }

    private void initView() {
        recyclerView = fragment_view.findViewById(R.id.charge_record_rv);
        final LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(null);
        paymentRecordAdapter = new PaymentRecordAdapter(context, lists);
        recyclerView.setAdapter(paymentRecordAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recorded on every scroll so the idle check below knows whether the last row is
                // on screen.
                lastVisibleItem = manager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loading starts only when scrolling has stopped with the last adapter position
                // visible. For example, with 20 rows, lastVisibleItem 19 gives 19 + 1 == 20, so
                // page 2 is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == paymentRecordAdapter.getItemCount()) {
                    pageCode++;
                    if (isDataOver)
                        return;
                    if (type == 0) {
                        getData(pageCode);
                    } else {
                        getpayrecord(pageCode);
                    }

                }
            }
        });
        // The first page loads right after setup, using the same type switch as the scroll
        // listener.
        if (type == 0) {
            getData(pageCode);
        } else {
            getpayrecord(pageCode);
        }

    }

    /**
     * Last visible adapter position from the latest onScrolled event; it is 0 until the list first
     * scrolls.
     */
    private int lastVisibleItem = 0;
    private boolean isDataOver = false;

    /**
     * The request runs on a background thread, and the reply is handled in onPostExecute on the
     * main thread, where the list and adapter are touched. page is captured as final, so a
     * rollback uses the page this request asked for and not whatever pageCode has since become.
     */
    private void getData(final int page) {
        new AsyncTask<Void, Void, PayRecordsResult>() {
            @Override
            protected PayRecordsResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(context).searchPtbOrder(MyApplication.id, MyApplication.username, page);
            }

            @Override
            protected void onPostExecute(PayRecordsResult payRecordsResult) {
                super.onPostExecute(payRecordsResult);
                // A failed or empty reply leaves the list unchanged and sends no notification; the
                // page number is put back so the next scroll asks for that page again.
                if (payRecordsResult == null || payRecordsResult.getData() == null || payRecordsResult.getData().getLists() == null) {
                    pageCode = page - 1;
                    return;
                }
                // Rows are appended after earlier pages and never replace them, so the list grows
                // in request order; two pages of 10 give 20 rows.
                for (int i = 0; i < payRecordsResult.getData().getLists().size(); i++) {
                    lists.add(payRecordsResult.getData().getLists().get(i));
                }
                // One full refresh after the loop rather than one per added row.
                paymentRecordAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Same flow as getData, but the records come from getGamePayRecords; it is used whenever type
     * is not 0.
     */
    private void getpayrecord(final int page) {
        new AsyncTask<Void, Void, PayRecordsResult>() {
            @Override
            protected PayRecordsResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(context).getGamePayRecords(MyApplication.id, MyApplication.username, page);
            }

            @Override
            protected void onPostExecute(PayRecordsResult payRecordsResult) {
                super.onPostExecute(payRecordsResult);
                if (payRecordsResult == null || payRecordsResult.getData() == null || payRecordsResult.getData().getLists() == null) {
                    pageCode = page - 1;
                    return;
                }
                for (int i = 0; i < payRecordsResult.getData().getLists().size(); i++) {
                    lists.add(payRecordsResult.getData().getLists().get(i));
                }
                paymentRecordAdapter.notifyDataSetChanged();
            }
        }.execute();
    }
}
