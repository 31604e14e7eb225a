/*
 * Dialog that shows one AppInfo and forwards the user's choice to a ReportListenner. When isFile
 * is set, it shows a virus name and a REMOVE button. Otherwise it shows package, version, update
 * time and size, plus detail, backup and share actions. The negative and positive buttons call
 * onCancel or onUninstall and then dismiss. The other actions start intents or a BackupDialog.
 */
package com.quataza;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.lock.lockscreen.patternlock.R;

public class AppDetailDialog extends Dialog implements View.OnClickListener{

    ImageView imgLogo;

    TextView tvAppName;

    TextView tvPackage;

    TextView tvBackup;

    TextView tvDetail;

    TextView tvShare;

    TextView tvDescription;

    AppInfo appInfo;

    TextView tvNegative;

    TextView tvPositive;

    ReportListenner reportListenner;

    /**
     * Neither argument is checked. initData and onClick dereference both, so each must be
     * non-null.
     */
    public AppDetailDialog(Context context,AppInfo appInfo,ReportListenner reportListenner) {
        super(context);
        this.appInfo = appInfo;
        this.reportListenner = reportListenner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before window.setContentView, because window features must be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // Clearing both flags lets the dialog take focus and the soft keyboard. ADJUST_RESIZE
        // shrinks the window when the keyboard appears.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A transparent background lets only the inflated layout draw, without the default dialog
        // frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Inflated with no parent, so the root's layout params are dropped. The setLayout call
        // after setContentView then forces full width and wrap-content height.
        ViewGroup dialog = (ViewGroup) ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_app_info, null);
        window.setContentView(dialog);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        tvNegative = dialog.findViewById(R.id.tvNegative);
        tvPositive = dialog.findViewById(R.id.tvPositive);
        imgLogo = dialog.findViewById(R.id.imgLogo);
        tvAppName = dialog.findViewById(R.id.tvAppName);
        tvPackage = dialog.findViewById(R.id.tvPackage);
        tvBackup = dialog.findViewById(R.id.tvBackup);
        tvDetail = dialog.findViewById(R.id.tvDetail);
        tvShare = dialog.findViewById(R.id.tvShare);
        tvDescription = dialog.findViewById(R.id.tvDescription);

        setCancelable(true);
        // Must follow the findViewById calls, since initData uses every view field.
        initData();
    }

    private void initData() {
        tvNegative.setOnClickListener(this);
        tvPositive.setOnClickListener(this);
        imgLogo.setImageDrawable(appInfo.getAppIcon());
        tvAppName.setText(appInfo.getAppName());
        // Listeners for share, backup and detail are attached only in the else branch, so in file
        // mode the hidden views have none.
        if(appInfo.isFile){
            tvPackage.setVisibility(View.GONE);
            tvBackup.setVisibility(View.GONE);
            tvDetail.setVisibility(View.GONE);
            tvShare.setVisibility(View.GONE);
            tvPositive.setText("REMOVE");
            tvDescription.setText("VIRUS NAME: "+appInfo.getVirusName());
            tvDescription.setTextColor(Color.RED);
        }else{
            tvPackage.setVisibility(View.VISIBLE);
            tvBackup.setVisibility(View.VISIBLE);
            tvDetail.setVisibility(View.VISIBLE);
            tvShare.setVisibility(View.VISIBLE);
            tvShare.setOnClickListener(this);
            tvBackup.setOnClickListener(this);
            tvPackage.setText(getContext().getString(R.string.patternlock1_packages) + ": " + appInfo.getPackname());
            // Three lines: version, last update formatted with the pattern "dd - MM- yyyy", and
            // package size formatted by SDCardUtil.convertStorage.
            tvDescription.setText(getContext().getString(R.string.version) + ": " + appInfo.getVersion() + "\n" +
                    getContext().getString(R.string.patternlock1_createtime) + ": " + Utils.convertLongToStringWithFormat(appInfo.getLastupdate(), "dd - MM- yyyy") + "\n" +
                    getContext().getString(R.string.patternlock1_size) + ": " + SDCardUtil.convertStorage(appInfo.getPkgSize()));
            tvDetail.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvNegative:
                reportListenner.onCancel();
                dismiss();
                break;

            case R.id.tvPositive:
                reportListenner.onUninstall(appInfo);
                dismiss();
                break;

            case R.id.tvDetail:
                // Does not dismiss, so the dialog is still showing when the user returns from the
                // system details screen.
                getContext().startActivity(Utils.newAppDetailsIntent(getContext(), appInfo.getPackname()));
                break;

            case R.id.tvBackup:
                // Dismissed before the backup dialog is shown, so only one dialog is on screen.
                dismiss();
                new BackupDialog(getContext(), appInfo).show();
                break;

            case R.id.tvShare:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String url = "https://play.google.com/store/apps/details?id=" + appInfo.getPackname();
                intent.putExtra(Intent.EXTRA_TEXT, url);
                // The chooser title is the literal text "share_choose_app", not a string resource.
                getContext().startActivity(Intent.createChooser(intent, "share_choose_app"));
                break;
        }
    }


    @Override
    public void show() {
        super.show();
    }

    /**
     * The negative button calls onCancel. The positive button calls onUninstall with the AppInfo
     * this dialog was built with.
     */
    public interface ReportListenner{
        void onCancel();
        void onUninstall(AppInfo appInfo);
    }

}
