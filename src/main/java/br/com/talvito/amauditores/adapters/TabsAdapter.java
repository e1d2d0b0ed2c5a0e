/*
 * Supplies the five patient-list pages of a tabbed pager. Each position maps to one fragment
 * class, which receives its index under the key "position", and the title comes from the titles
 * array. getCount returns the length of titles, so the pager requests positions 0 to 4.
 */
package br.com.talvito.amauditores.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.fragments.Pac_Internacao_Fragment;
import br.com.talvito.amauditores.fragments.Pac_Padrao_Fragment;
import br.com.talvito.amauditores.fragments.Pac_Pendencias_Visitas_Fragment;
import br.com.talvito.amauditores.fragments.Pac_Pre_Cadastro;
import br.com.talvito.amauditores.fragments.Pac_UltVisita_Fragment;

public class TabsAdapter extends FragmentPagerAdapter {
    /**
     * Order must match the fragment that getItem picks for the same index.
     */
    private String[] titles = {"PACIENTES", "INTERNAÇÃO", "ULT.VISITA", "PENDÊNCIAS", "PRÉ CADASTRO"};
    private int[] icons = {R.drawable.usermultiple, R.drawable.human, R.drawable.homem_mulher, R.drawable.user_alert};
    private int heightIcon;
    private Context mContext;

    public TabsAdapter(FragmentManager fm, Context c) {
        super(fm);
        mContext = c;
        double scale = mContext.getResources().getDisplayMetrics().density;
        // 24dp rounded to pixels: at density 3.0, 24*3+0.5 = 72.5 truncates to 72.
        heightIcon = (int) (24 * scale + 0.5);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment frag;
        if (position == 0) {
            frag = new Pac_Padrao_Fragment();
        } else if (position == 1) {
            frag = new Pac_Internacao_Fragment();
        } else if (position == 2) {
            frag = new Pac_UltVisita_Fragment();
        } else if (position == 3) {
            frag = new Pac_Pendencias_Visitas_Fragment();
        } else if (position == 4) {
            frag = new Pac_Pre_Cadastro();
        } else {
            // Fallback for an index above 4, which the pager itself never requests because
            // getCount is 5.
            frag = new Pac_Padrao_Fragment();
        }

        // Each new fragment carries its own index under the "position" key.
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
        // Throws ArrayIndexOutOfBoundsException for a position outside 0 to 4.
        return titles[position];
    }


}
