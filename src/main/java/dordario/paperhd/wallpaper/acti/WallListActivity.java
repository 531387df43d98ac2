/*
 * Hosts a ViewPager whose adapter makes CategoryFragment for page 0 and HdWallFragment for page 1,
 * titled from string resources.
 */
package dordario.paperhd.wallpaper.acti;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import dordario.paperhd.wallpaper.R;

/**
 * The wallpaper lists, two titled pages: live wallpapers by category, and HD wallpapers.
 */
public class WallListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_list);
        getSupportActionBar().hide();
        ViewPager pager = findViewById(R.id.wallpager);
        // FragmentPagerAdapter calls getItem only for pages not yet in the fragment manager. The
        // ViewPager's default offscreen limit of one builds page 1 along with page 0, so both
        // lists start loading when the activity opens.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new CategoryFragment() : new HdWallFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.live_wallpapers : R.string.hd_wallpapers);
            }
        });
    }
}
