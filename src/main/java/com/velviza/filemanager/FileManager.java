/*
 * Activity that lets the user browse external storage and pick one file, which is returned to the
 * caller as the activity result. It reads the caller's extras once and passes them to each
 * FileManagerFragment it stacks. Each directory level gets one fragment, tagged and
 * back-stack-named with its path, and the previous fragment is hidden rather than removed.
 * pathStack is shared with the fragments: a fragment pushes a folder name before calling
 * switchView, and the toolbar back action pops it. The subtitle shows the current path, and the
 * back menu item is shown only below the root. Without read-storage permission, an alert appears
 * instead, and its positive button closes the activity as cancelled.
 */
package com.velviza.filemanager;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.R;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * A file manager class.
 */
public class FileManager extends AppCompatActivity implements OnAlertResponse {

    /**
     * Copied from the launching intent, or an empty string when the extra is absent. These values
     * go to every fragment and come back in the result intent.
     */
    String rowId, uploadTagName, isFromTag, isFrom;
    ActionBar actionBar;
    String subTitle;
    /**
     * Read by onCreateOptionsMenu, so each change is followed by invalidateOptionsMenu to rebuild
     * the menu.
     */
    boolean isBackVisible;

    /**
     * Holds one folder name for each level entered below the root. FileManagerFragment.onItemClick
     * adds entries, and the toolbar back action removes them.
     */
    List<String> pathStack = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        subTitle = null;
        isBackVisible = false;

        // The orientation integer resource picks the lock: 0 means landscape and 1 means portrait;
        // any other value leaves the orientation unset.
        int orientation = getResources().getInteger(R.integer.orientation);
        if (orientation == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_file_manager);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The launching intent must carry extras; getExtras returns null otherwise, and the
        // containsKey calls would then throw.
        Bundle extras = getIntent().getExtras();
        String screenName = "";
        if(extras.containsKey("analytics_screenName")){
            screenName = extras.getString("analytics_screenName");
        }

        if(extras.containsKey("rowId")){
            rowId = extras.getString("rowId");
        }else{
            rowId = "";
        }
        if(extras.containsKey("tagName")){
            uploadTagName = extras.getString("tagName");
        }else{
            uploadTagName = "";
        }
        if(extras.containsKey("isFromTag")){
            isFromTag = extras.getString("isFromTag");
        }else{
            isFromTag = "";
        }
        if(extras.containsKey("isFrom")){
            isFrom = extras.getString("isFrom");
        }else{
            isFrom = "";
        }
        AppAnalyticsUtil.setAnalytics(screenName);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        subTitle = new File(Environment.getExternalStorageDirectory() + "").getAbsolutePath();
        updateActionBar();


        // The alert is posted with a 1000 ms delay, and its "permissions" tag routes the button
        // press to onAlertResponse.
        if (!AppCommonUtil.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    alertDialogUtil.alertDialogBuilder(FileManager.this, "Info",
                            "Sorry, you don't have access to perform this action.", 1,
                            FileManager.this, "permissions", 0, null);
                }
            }, 1000);
        } else {
            /*
              An empty string marks the root screen. The name used for all dynamic views is
             the path of the file manager fragment.
               */
            switchView("");
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.documents_menu, menu);

        MenuItem menuItem = menu.findItem(R.id.action_file_back);

        if (isBackVisible) {
            menuItem.setVisible(true);
        } else {
            menuItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (item.getItemId() == R.id.action_file_back) {
            // The pop runs synchronously, so the back-stack count read below already excludes the
            // removed fragment.
            getSupportFragmentManager().popBackStackImmediate();

            // The back item is visible only after entering a subfolder, and that is also when a
            // name was pushed, so the list holds at least one entry here.
            pathStack.remove(pathStack.size() - 1);
            if (pathStack.isEmpty()) {
                subTitle = new File(Environment.getExternalStorageDirectory() + "").getAbsolutePath();
                updateActionBar();
                isBackVisible = false;
                invalidateOptionsMenu();
            } else {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The new top entry's name is the full path it was added with, such as the storage
                // root plus "/Download".
                subTitle = fragmentManager.getBackStackEntryAt(
                        fragmentManager.getBackStackEntryCount() - 1).getName();
                updateActionBar();
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The hardware back button closes the whole browser as cancelled; only the toolbar back item
     * walks up one folder.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppAnalyticsUtil.activityResumed();
        AppCommonUtil appCommonUtil = new AppCommonUtil(this);
        // Checks the session on every resume, including a return from the permission alert.
        appCommonUtil.checkSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppAnalyticsUtil.activityPaused();
    }

    public void switchView(String path) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        FileManagerFragment fileManagerFragment = new FileManagerFragment();
        // Index of the topmost back-stack entry, or -1 on the first call when the stack is empty.
        int count = fragmentManager.getBackStackEntryCount() - 1;
        if (count >= 0) {
            String name = fragmentManager.getBackStackEntryAt(count).getName();
            // Entries are named and tagged with the same path string, so the name finds the
            // fragment on top. Hiding it shows the new fragment while keeping the old one's state
            // for when the new one is popped.
            Fragment fragment = fragmentManager.findFragmentByTag(name);
            fragmentTransaction.hide(fragment);
        }
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("rowId", rowId);
        bundle.putString("tagName", uploadTagName);
        bundle.putString("isFromTag", isFromTag);
        bundle.putString("isFrom", isFrom);

        fileManagerFragment.setArguments(bundle);

        // The root's empty path becomes "0" for the tag and back-stack name, while the bundle
        // keeps the empty string so the fragment still lists the root. For example, switchView("")
        // adds a fragment tagged "0" whose argument is "".
        if ("".equals(path)) {
            path = "0";
        }
        fragmentTransaction.add(R.id.file_manager_container, fileManagerFragment, path)
                .addToBackStack(path);

        fragmentTransaction.commit();

        // At the root, the subtitle set in onCreate is kept, and only the back item is hidden.
        if (!"".equals(path) && !"0".equals(path)){
            subTitle = path.toString();
            updateActionBar();
            isBackVisible = true;
        } else {
            isBackVisible = false;
        }
        invalidateOptionsMenu();
    }

    private void updateActionBar() {
       actionBar.setSubtitle(subTitle);
    }

    @Override
    public void onAlertResponse(int which, String from, View view) {
        // Only the positive button finishes the activity. Any other button leaves it open with no
        // fragment, because switchView was never called.
        if ("permissions".equals(from)) {
            if (which == AlertDialog.BUTTON_POSITIVE) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }
}
