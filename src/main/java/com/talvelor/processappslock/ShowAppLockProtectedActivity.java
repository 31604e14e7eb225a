/*
 * Shows the lock screen for one protected package and unlocks it when the lock view's entry
 * matches, or when the biometric prompt succeeds. onCreate builds the views from the stored lock
 * type and starts a background lookup of the package's label and icon. When enabled, it also loads
 * a random proverb from Firestore and opens the biometric prompt. Entries from CusViewLockScreen
 * arrive in checkPassword; a match goes through processIfAuthenSuccessfull, while wrong entries
 * are counted until a 30-second lockout. The screen finishes itself whenever it pauses or stops,
 * and its finish override clears the isShowLockScreen flag of LockService.appRunningLock.
 */
package com.talvelor.processappslock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.lock.lockscreen.patternlock.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.talvelor.biolock.BiometricLockCallback;
import com.talvelor.biolock.BiometricManager;
import com.talvelor.manager.Constant;
import com.talvelor.service.LockScreen;
import com.talvelor.ui.CheckSecondPassActivity;
import com.talvelor.utils.CommonUtils;
import com.talvelor.view.CusViewLockScreen;
import com.network.SwitchLockOnOffActivity;
import com.dornenia.ListProverbsActivity;

import io.paperdb.Paper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

@SuppressWarnings({"ResultOfMethodCallIgnored", "WeakerAccess"})
public class ShowAppLockProtectedActivity extends AppCompatActivity implements CusViewLockScreen.OnLockViewChange, BiometricLockCallback {

    Context mcontext;
    AppCompatActivity mActivity;
    private Button btn_forgot_password;
    RelativeLayout id_layout_lockview;
    private TextView tv_passincorrect;
    private CusViewLockScreen cusLockView;
    private ImageView imageViewAppIcon;
    private TextView textViewAppName;

    // Counts wrong entries since the last lockout; it goes back to 0 only when the lockout
    // countdown finishes.
    private int countError = 0;
    // Seconds shown in the lockout message; it starts at 30, drops by one per tick and is restored
    // to 30 when the countdown finishes.
    private int timesCount = 30;
    // Holds the running lockout countdown so onDestroy can cancel it; it stays null until the
    // fifth wrong entry.
    private CountDownTimer countDownTimer;

    // Package name from the launching intent's "PACKAGE" extra; it may also be one of the pseudo
    // names handled in TaskGetApps.
    String sPackage;

    TextView tvDrawIntro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_app_lock_protected_layout);
        initView();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        // Runs after initView so tvDrawIntro is already found when the Firestore callback writes
        // the proverb into it.
        loadProverbs();
        showAuthenBiometric();
    }

    // Finds the views, applies the stored lock type ("type", default 0) and starts loading the
    // protected app's name and icon. onConfigurationChanged calls it again after re-inflating the
    // layout, so each call finds the views afresh and starts another TaskGetApps.
    private void initView() {
        int typelock = Paper.book().read("type", 0);

        cusLockView = findViewById(R.id.id_lockview);
        cusLockView.setListenerLockViewChange(this);
        imageViewAppIcon = findViewById(R.id.ivIconApp);
        textViewAppName = findViewById(R.id.tvAppName);
        tv_passincorrect = findViewById(R.id.tv_passincorrect);

        id_layout_lockview = findViewById(R.id.id_layout_lockview);

        btn_forgot_password = findViewById(R.id.btn_forgot_password);

        btn_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recovery screen opens only when both a secret question and an answer are
                // stored; if either is empty, the toast is shown instead.
                if (!"".equals(Paper.book().read("KEY_QUESTION", "")) && !"".equals(Paper.book().read("KEY_ANSWER", ""))) {
                    Intent intent = new Intent(mcontext, CheckSecondPassActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mcontext.startActivity(intent);
                } else {
                    Toast.makeText(mcontext, "The secret answer has not yet to be setup", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvDrawIntro = findViewById(R.id.tvdraw_pattern);
        // mcontext is assigned after the click listener above is built; the listener reads it only
        // when tapped, and by then it is set.
        mcontext = this;
        mActivity = this;

        // A PIN pad needs more room, so the lock view container is set to 400dp converted to
        // pixels (for example 800 px at a display density of 2.0), and the hint switches to the
        // PIN prompt.
        if (typelock == Constant.PIN_CODE) {
            ViewGroup.LayoutParams params = id_layout_lockview.getLayoutParams();
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics());
            id_layout_lockview.setLayoutParams(params);
            tvDrawIntro.setText(getString(R.string.input_pincode));
        }

        cusLockView.setTypeLockView(typelock);

        // The extras carry "PACKAGE"; that value drives the label lookup and is what
        // onSaveInstanceState stores.
        Bundle bundle = getIntent().getExtras();
        sPackage = bundle.getString("PACKAGE");
        Log.d("app_sPackage2", sPackage);
        // Label and icon are loaded off the main thread; the header views keep their layout
        // defaults until onPostExecute fills them.
        new TaskGetApps(this, sPackage).execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the package under the same key that initView reads from the intent extras.
        outState.putString("PACKAGE", sPackage);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the static isShowing flag of SwitchLockOnOffActivity before the screen closes
        // itself.
        SwitchLockOnOffActivity.isShowing = false;
        // Leaving the screen in any way finishes it, so it must be shown again before the app can
        // be unlocked.
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        finish();
    }

    @Override
    public void finish() {
        // Clears the showing flag on LockService's current lock record on every finish path:
        // pause, stop, back and successful unlock. The null check covers the case where no record
        // is set.
        if (LockService.appRunningLock != null) {
            LockService.appRunningLock.isShowLockScreen = false;
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The lockout countdown ends with the screen, which finishes itself when it pauses.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // After finishing, goHome brings the launcher to the front, so the user lands on the home
        // screen rather than in the locked app.
        goHome();
    }

    // Holds the display label, package name and icon for one lookup result of TaskGetApps.
    public class AppItem implements Serializable {
        String name;
        String packageName;
        Drawable appIcon;
    }

    // Resolves sPackage to a label and icon off the main thread, then shows them in the header
    // views on the main thread.
    private class TaskGetApps extends AsyncTask<String, Void, AppItem> {
        Context mcontext;
        String sPackage;

        public TaskGetApps(Context mcontext, String sPackage) {
            this.mcontext = mcontext;
            this.sPackage = sPackage;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected AppItem doInBackground(String... strings) {
            PackageManager packageManager = mcontext.getPackageManager();
            try {

                // Three pseudo package names stand for system toggles rather than installed apps;
                // they get a built-in string and icon instead of a PackageManager lookup.
                if ("WIFI_PROTECTED".equals(sPackage)) {
                    AppItem item = new AppItem();
                    item.name = getString(R.string.patternlock1_wifi_enable);
                    item.packageName = sPackage;
                    item.appIcon = mcontext.getResources().getDrawable(R.drawable.ic_wifi);
                    return item;
                }
                if ("BLUETOOTH_PROTECTED".equals(sPackage)) {
                    AppItem item = new AppItem();
                    item.name = getString(R.string.patternlock1_bluetooth);
                    item.packageName = sPackage;
                    item.appIcon = mcontext.getResources().getDrawable(R.drawable.ic_bluetooth);
                    return item;
                }
                if ("MOBILEDATA_PROTECTED".equals(sPackage)) {
                    AppItem item = new AppItem();
                    item.name = getString(R.string.patternlock1_menu_mobile_data);
                    item.packageName = sPackage;
                    item.appIcon = mcontext.getResources().getDrawable(R.drawable.ic_mobile_data);
                    return item;
                } else {
                    // For a real package, the label and icon come from PackageManager; an unknown
                    // package throws, the catch below logs it, and the method returns null.
                    ApplicationInfo applicationInformation = packageManager.getApplicationInfo(sPackage,
                            PackageManager.GET_META_DATA);

                    final String applicationName = (String) packageManager.getApplicationLabel(
                            applicationInformation);

                    AppItem item = new AppItem();
                    item.name = applicationName;
                    item.packageName = sPackage;
                    item.appIcon = packageManager.getApplicationIcon(applicationInformation);
                    return item;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... voids) {

        }

        @Override
        protected void onPostExecute(AppItem selectedInfo) {
            // A null result, caused by any exception in doInBackground, leaves the header views
            // unchanged.
            if (selectedInfo != null) {
                try {
                    textViewAppName.setText(selectedInfo.name);
                    imageViewAppIcon.setImageDrawable(selectedInfo.appIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    // Sends a home intent, which moves the launcher to the front, then finishes this activity.
    public void goHome() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        mActivity.startActivity(startMain);
        mActivity.finish();
    }

    // Shared by the password and biometric paths. It clears the processing flag in LockService,
    // marks the running lock record as authenticated, then finishes with RESULT_OK; finish also
    // clears the showing flag.
    private void processIfAuthenSuccessfull() {
        LockService.setProcessingSwitchLockOnOff(false);

        if (LockService.appRunningLock != null) {
            LockService.appRunningLock.isAuthen = true;
        }

        setResult(RESULT_OK);
        Log.d("activity_result","RESULT_OK1 : "+RESULT_OK);
        finish();
    }

    @Override
    public void checkPassword(String sInput) {
        // Compares the entry with the stored "password" value by exact string match; with nothing
        // stored, the default "" matches only an empty entry.
        if (sInput.equals(Paper.book().read("password", ""))) {
            processIfAuthenSuccessfull();
        } else {
            passwordError();
        }

    }

    // Zero-pads to two digits for the countdown text, for example 7 becomes "07" and 30 stays
    // "30".
    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    private void passwordError() {
        // Attempts one to four show the message and reset the lock view. For example, the fourth
        // wrong entry gives countError 4, still below 5, while the fifth gives 5 and starts the
        // lockout.
        countError++;
        if (countError < 5) {
            // password is incorrect
            CommonUtils.normalVibration(this);

            tv_passincorrect.setVisibility(View.VISIBLE);
            tv_passincorrect.setText(getString(R.string.patternlock1_password_is_incorrect));
            btn_forgot_password.setVisibility(View.VISIBLE);
            try {
                Thread.sleep(300);
            } catch (Exception ex) {

            }
            cusLockView.reset();
        } else {
            // after 5 failed attempts, lock for 30 seconds
            cusLockView.setEnableInteractive(false);
            // Runs 30000 ms with a tick every 1000 ms. The first tick fires at start and shows
            // "30", and later ticks show 29, 28 and so on, each time replacing the "SECONDS"
            // placeholder in the message.
            countDownTimer = new CountDownTimer(30000, 1000) {
                public void onTick(long millisUntilFinished) {
                    tv_passincorrect.setText(getString(R.string.patternlock1_password_is_incorrect_5time)
                            .replace("SECONDS", checkDigit(timesCount)));
                    timesCount--;
                }

                // Ending the lockout restores a fresh run of five attempts and re-enables input on
                // the lock view.
                public void onFinish() {
                    tv_passincorrect.setText("");
                    countError = 0;
                    timesCount = 30;
                    cusLockView.reset();
                    cusLockView.setEnableInteractive(true);
                }
            };

            countDownTimer.start();
            // Asks LockScreen to run its intruder selfie check; this happens each time a lockout
            // begins.
            LockScreen.getInstance(ShowAppLockProtectedActivity.this).checkStartIntruderSelfie();
        }
    }


    // Does nothing for a null view; otherwise asks the input method manager to show the soft
    // keyboard for that view.
    protected void showKeyboard(View mEtEditText) {
        if (mEtEditText == null) return;
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    // Hides the soft keyboard attached to the view's window; a null view is ignored.
    protected void hideKeyboard(View mEtEditText) {
        if (mEtEditText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEtEditText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflates the layout and repeats initView, which finds the new views and restarts the
        // label and icon lookup.
        setContentView(R.layout.show_app_lock_protected_layout);
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_app_lock, menu);
        // hide show_fingerprint when biometric unlock is disabled
        if (!Paper.book().read("ENABLE_USE_BIOMETRIC", false)) {
            menu.findItem(R.id.show_fingerprint).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Menu actions: the proverb list, the recovery screen opened directly, the biometric
        // prompt again, and up navigation, which just finishes.
        switch (id) {
            case R.id.action_show_proverbs:
                startActivity(new Intent(mcontext, ListProverbsActivity.class));
                return true;
            case R.id.action_forgot_pass:
                Intent intent = new Intent(this, CheckSecondPassActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;
            case R.id.show_fingerprint:
                showAuthenBiometric();
                return true;
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    // Builds and shows the biometric prompt only when "ENABLE_USE_BIOMETRIC" is true. Results come
    // back through the BiometricLockCallback methods below, and only success acts on them.
    private void showAuthenBiometric() {
        if (Paper.book().read("ENABLE_USE_BIOMETRIC", false)) {
            BiometricManager.BiometricBuilder builder = new BiometricManager.BiometricBuilder(this)
                    .setBiometricLockCallback(ShowAppLockProtectedActivity.this)
                    .setTitle(getString(R.string.patternlock1_biometric_title))
                    .setSubtitle(getString(R.string.patternlock1_biometric_subtitle))
                    .setDescription(getString(R.string.patternlock1_biometric_description))
                    .setNegativeButtonText(getString(R.string.cancel));

            BiometricManager mBiometricManager = new BiometricManager(builder);
            mBiometricManager.displayPromptDialogAuthen();
        }
    }

    // The cancel, failure, error and help callbacks are empty, so the lock view remains the way to
    // unlock.
    @Override
    public void onAuthenticationCancelled() {

    }

    @Override
    public void onAuthenticationSucceeded() {
        processIfAuthenSuccessfull();
    }

    @Override
    public void onAuthenticationFailed() {

    }

    @Override
    public void onAuthenticationError(int i, CharSequence charSequence) {

    }

    @Override
    public void onAuthenticationHelp(int i, CharSequence charSequence) {

    }

    private void loadProverbs() {
        //random cau tuc ngu
        boolean enableShowProverbs = Paper.book().read("enable_show_proverbs", false);
        //get random proverb text
        if (enableShowProverbs) {
            // Reads one Firestore collection; only the first document returned is used, because
            // the loop breaks after it.
            FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
            CollectionReference collection = firebaseFirestore.collection("cate").document("iFfKVJ7qSizx51axwZnz").collection("news");

            collection.get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    Map<String, Object> item = document.getData();
                                    List<Object> list = new ArrayList<>(item.values());
                                    int listsize = list.size();
                                    // Picks one of the document's field values at random (with
                                    // three fields, nextInt(3) gives 0, 1 or 2) and shows it in
                                    // place of the drawing hint.
                                    int numberRandom = new Random().nextInt(listsize);
                                    tvDrawIntro.setText((String) list.get(numberRandom));
                                    break;
                                }
                            }
                        }
                    });
        }
    }

}
