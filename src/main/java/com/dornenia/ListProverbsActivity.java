/*
 * Shows a list of text entries loaded from Firestore and lets the user turn on the flag stored
 * under "enable_show_proverbs". onCreate builds the RecyclerView around the shared arrData list,
 * reads the stored flag into the checkbox and starts load. The asynchronous query callback refills
 * arrData and then notifies the inner adapter. The checkbox only changes the in-memory isAllow,
 * and it is written back to Paper storage only when Finish is pressed. Back navigation goes
 * through processBack, which may show an interstitial ad instead of finishing right away.
 */
package com.dornenia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.lockscreen.patternlock.R;

import com.fenroza.createalarm.adapter.AlarmClockAdapter;
import com.fenroza.listener.OnItemClickListener;
import com.fenroza.view.ErrorCatchLinearLayoutManager;
import com.common.BaseAppCompatActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.success.SuccessInfoActivity;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.ScaleInLeftAnimator;

public class ListProverbsActivity extends BaseAppCompatActivity {
    private LinearLayout mEmptyView;
    private RecyclerView mRecyclerView;
    private ListAdapter mAdapter;
    private static final int REQUEST_LOAD = 0;
    private static final int REQUEST_ALARM_CLOCK_NEW = 1;
    private static final int REQUEST_ALARM_CLOCK_EDIT = 2;
    private static final int REQUEST_ALARM_CLOCK_DUPLICATE = 3;
    CheckBox cbAllowShow;
    AppCompatActivity mActivity;
    /**
     * Working copy of the setting; it starts from storage in onCreate and is saved only by the
     * Finish button, so leaving by back or up discards changes.
     */
    boolean isAllow=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_proverbs_list);
        mActivity = this;
        // The list must exist before the adapter is built, because the adapter keeps this same
        // instance and load later fills it in place.
        arrData = new ArrayList<>();
        mAdapter = new ListAdapter(this, arrData);
        mRecyclerView = findViewById(R.id.list_view);
        mRecyclerView.setHasFixedSize(true);
        /*
        setup layout manager
         */
        ErrorCatchLinearLayoutManager layoutManager = new ErrorCatchLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        /*
         setup animator
        */
        ScaleInLeftAnimator mAnimator = new ScaleInLeftAnimator(new OvershootInterpolator(1f));
        mRecyclerView.setItemAnimator(mAnimator);
        // Each of the four item animations (add, remove, move, change) runs for 300 ms.
        mRecyclerView.getItemAnimator().setAddDuration(300);
        mRecyclerView.getItemAnimator().setRemoveDuration(300);
        mRecyclerView.getItemAnimator().setMoveDuration(300);
        mRecyclerView.getItemAnimator().setChangeDuration(300);
        mRecyclerView.setAdapter(mAdapter);
        cbAllowShow = findViewById(R.id.checkbox_allow_show_screenlock);
        // On first run nothing is stored yet, so the default false leaves the checkbox unchecked.
        isAllow = Paper.book().read("enable_show_proverbs",false);
        cbAllowShow.setChecked(isAllow);
        Button buttonFinish = findViewById(R.id.btnFinish);
        buttonFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the current isAllow before moving on; the success screen gets the title
                // string through the "activity_name" extra.
                Paper.book().write("enable_show_proverbs",isAllow);
                Intent successIntent = new Intent(mActivity, SuccessInfoActivity.class);
                successIntent.putExtra("activity_name",getString(R.string.show_proverbs));
                startActivity(successIntent);
            }
        });
        Toolbar myChildToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myChildToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle(getString(R.string.show_proverbs));
        // Runs last, after the adapter is attached, so the completion callback can notify a
        // RecyclerView that is already set up.
        load();
    }

    @Override
    public void onAdClosed() {
        finish();
    }

    public void onCheckboxClicked(View view) {
        // Is the view now checked?
        boolean checked = ((CheckBox) view).isChecked();
        // Check which checkbox was clicked
        if(view.getId() == R.id.checkbox_allow_show_screenlock){
            isAllow = checked;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, then replaces the exit animation with one that
        // moves the screen out to the bottom.
        processBack();
        overridePendingTransition(0, R.anim.move_out_bottom);
    }

    private List<String> arrData;

    /**
     * Reads a fixed nested collection once and asynchronously; rows appear only when the callback
     * runs.
     */
    private void load() {
        final FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("cate").document("iFfKVJ7qSizx51axwZnz").collection("news")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // Clearing only on success means a failed query keeps whatever rows
                            // were shown before.
                            arrData.clear();
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Map<String, Object> d = document.getData();
                                // Every field value of a document becomes its own row, in the
                                // map's iteration order. For example, two documents with 3 and 2
                                // fields give 5 rows.
                                List<Object> values = new ArrayList<>(d.values());
                                int sizeTs = values.size();
                                for(int i = 0;i<sizeTs;i++){
                                    // Each field value is cast to String, so fields must hold
                                    // text.
                                    String ts = (String) values.get(i);
                                    Log.d("db_firestore", ts);
                                    arrData.add(ts);
                                }
                            }
                        } else {
                            Log.w("db_firestore", "Error getting documents.", task.getException());
                        }
                        // Called on success and on failure alike, because the adapter reads
                        // arrData directly and only redraws when notified.
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            processBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void processBack() {
        // If an ad is shown, this method does not finish the activity; finishing is left to
        // onAdClosed.
        if (!showAdsInterstitialAd()) {
            finish();
        }
    }

    /**
     * Binds each string of the shared list to the tv_name text of one lv_proverbs_item row. Row
     * count is the list size, so an empty list shows no rows.
     */
    public class ListAdapter extends RecyclerView.Adapter<ListAdapter.MyViewHolder> {

        private final Context mContext;
        private int mWhite, mWhiteTrans;
        private List<String> mList;
        private OnItemClickListener mOnItemClickListener;
        private AlarmClockAdapter.OnItemCopyListener mOnItemCopyListener;
        private boolean isCanClick = true;

        public ListAdapter(Context context, List<String> list) {
            this.mContext = context;
            // The reference is stored as is, so changes made to the activity's arrData are the
            // rows this adapter shows.
            this.mList = list;
        }

        public void setIsCanClick(boolean isCanClick) {
            this.isCanClick = isCanClick;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.lv_proverbs_item, parent, false));
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        public void setOnItemCopyListener(AlarmClockAdapter.OnItemCopyListener onItemCopyListener) {
            this.mOnItemCopyListener = onItemCopyListener;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            String item = mList.get(position);
            holder.name.setText(item);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView name;


            public MyViewHolder(View itemView) {
                super(itemView);
                this.name = itemView.findViewById(R.id.tv_name);
            }

        }

    }
}
