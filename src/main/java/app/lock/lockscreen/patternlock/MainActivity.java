/*
 * Builds the home screen: starts the lock-screen service, then fills a tabbed ViewPager with two
 * pages, the app-lock page and the alarm page. The pages and their tab titles sit in two lists
 * kept in step by index, and the adapter reads both by the pager's position.
 */
package app.lock.lockscreen.patternlock;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.common.BaseAppCompatActivity;
import com.google.android.material.tabs.TabLayout;
import com.talvelor.service.LockScreenViewService;
import com.talvelor.settings.SettingActivity;

import java.util.ArrayList;
import java.util.List;

/** The main screen: a pager of the app's home pages, one tab each. */
public class MainActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs on every onCreate, including recreation after rotation, so the service start must
        // cope with the service already running.
        LockScreenViewService.start(this);
        // Index i of pages must match index i of titles; adding a page without its title makes
        // getPageTitle throw for that position.
        final List<Fragment> pages = new ArrayList<>();
        final List<String> titles = new ArrayList<>();
        pages.add(new MainNewFragment());
        titles.add(getString(R.string.patternlock1_main_app_lock));
        pages.add(new TimeAlarmFragment());
        titles.add(getString(R.string.alarm_page_title));

        ViewPager pager = findViewById(R.id.main_pager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches RESUMED, and
        // the neighbour the pager keeps alive stays STARTED. FragmentPagerAdapter calls getItem
        // only when the fragment manager has no fragment for that position yet.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        ((TabLayout) findViewById(R.id.main_tabs)).setupWithViewPager(pager);
    }

    // Settings: about, version and privacy policy
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.menu_main_setting, Menu.NONE, R.string.patternlock1_main_app_setting);
        // Returning true is what makes the menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item as handled; any other item goes to the default handling.
        if (item.getItemId() == R.id.menu_main_setting) {
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
