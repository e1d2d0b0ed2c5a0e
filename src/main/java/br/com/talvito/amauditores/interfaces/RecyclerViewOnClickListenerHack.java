package br.com.talvito.amauditores.interfaces;

import android.view.View;

/**
 * Taps and long presses on a list row, with the row's view and its position.
 */
public interface RecyclerViewOnClickListenerHack {
    void onClickListener(View view, int position);

    void onLongPressClickListener(View view, int position);
}
