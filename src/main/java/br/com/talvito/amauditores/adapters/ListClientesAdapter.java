/*
 * Feeds a list view with Lista_Justificativa items, showing each item's code and description in
 * rows inflated from inflater_justificativa. getView inflates a row only when no recycled view is
 * given, caching its two text views in a ViewHolder stored as the view tag. Every call then fills
 * those views from the item at the requested position.
 */
package br.com.talvito.amauditores.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.domain.Lista_Justificativa;

import java.util.List;

public class ListClientesAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    protected List<Lista_Justificativa> listaJustificativa;
    /**
     * Text size applied to both text views when a row is first inflated.
     */
    private int tamFont;

    public ListClientesAdapter(Context c, List<Lista_Justificativa> listaJustificativa,
                               int tamFont) {
        this.listaJustificativa = listaJustificativa;
        inflater = LayoutInflater.from(c);
        context = c;
        this.tamFont = tamFont;
    }

    @Override
    public int getCount() {
        return listaJustificativa.size();
    }

    @Override
    public Lista_Justificativa getItem(int posicao) {
        return listaJustificativa.get(posicao);
    }

    @Override
    public long getItemId(int posicao) {
        // The item's code serves as the row id, so getItemId and the code column show the same
        // value.
        return listaJustificativa.get(posicao).getCodJust();
    }

    @Override
    public View getView(int posicao, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.inflater_justificativa, viewGroup, false);

            // Backgrounds alternate by position parity: row 0 is white, row 1 light gray, row 2
            // white again.
            if (posicao % 2 == 0) {
                view.setBackgroundColor(Color.WHITE);
            } else {
                view.setBackgroundColor(Color.LTGRAY);
            }
            holder.txtCod = view.findViewById(R.id.txt_CodJust);
            holder.txtCod.setTextSize(tamFont);
            holder.txtCod.setTextColor(Color.BLACK);
            holder.txtDescricao = view.findViewById(R.id.txt_Descricao);
            holder.txtDescricao.setTextSize(tamFont);
            holder.txtDescricao.setTextColor(Color.BLACK);
            view.setTag(holder);
        } else {

            // A recycled view may come from a row of the other parity, so its background is set
            // again on every reuse.
            if (posicao % 2 == 0) {
                view.setBackgroundColor(Color.WHITE);
            } else {
                view.setBackgroundColor(Color.LTGRAY);
            }

            holder = (ViewHolder) view.getTag();
        }
        Lista_Justificativa item = listaJustificativa.get(posicao);
        // Appending an empty string turns the numeric code into text for setText.
        holder.txtCod.setText(item.getCodJust() + "");
        holder.txtDescricao.setText(item.getDescJust());
        return view;
    }

    private class ViewHolder {
        TextView txtCod;
        TextView txtDescricao;
    }
}
