/*
 * Supplies a two-page pager of export logs, with visits at position 0 and closings at 1. Each
 * fragment gets its index under the "position" key, and the length of titles sets the page count.
 */
package br.com.talvito.amauditores.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.fragments.List_LogExportFec_Fragment;
import br.com.talvito.amauditores.fragments.List_LogExportVis_Fragment;

public class TabsListExportAdapter extends FragmentPagerAdapter {
    /**
     * Index must line up with getItem: VISITAS is 0, FECHAMENTOS is 1.
     */
    private String[] titles = {"VISITAS", "FECHAMENTOS"};
    private int[] icons = {R.drawable.car_2, R.drawable.car_4};
    private int heightIcon;
    private Context mContext;

    public TabsListExportAdapter(FragmentManager fm, Context c) {
        super(fm);
        mContext = c;
        double scale = mContext.getResources().getDisplayMetrics().density;
        // 24dp in whole pixels: at density 2.0 this is (int)48.5, which is 48.
        heightIcon = (int) (24 * scale + 0.5);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment frag;
        if (position == 0) {
            frag = new List_LogExportVis_Fragment();
        } else if (position == 1) {
            frag = new List_LogExportFec_Fragment();
        } else {
            // Any other index falls back to the visits page.
            frag = new List_LogExportVis_Fragment();
        }

        // The new fragment is given its index under "position".
        Bundle b = new Bundle();
        b.putInt("position", position);
        frag.setArguments(b);
        return frag;
    }


    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }


}
