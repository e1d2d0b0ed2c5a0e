/*
 * Binds Lista_fechamento records to rows of inflater_lista_fechamentos_realizados. Each row shows
 * the planilha value, a formatted generation date and the text Funcoes.tipoFechamento gives for
 * the item's type. Rows are inflated only when no recycled view is given, with their three text
 * views cached in a ViewHolder tag. Every getView call refills them, taking date and type
 * formatting from Funcoes.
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
import br.com.talvito.amauditores.domain.Lista_fechamento;
import br.com.talvito.amauditores.extras.Funcoes;

import java.util.List;

public class ListFechamentosAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    protected List<Lista_fechamento> listaFechamento;
    private int tamFont;

    public ListFechamentosAdapter(Context c, List<Lista_fechamento> listaFechamento,
                                  int tamFont) {
        this.listaFechamento = listaFechamento;
        inflater = LayoutInflater.from(c);
        context = c;
        this.tamFont = tamFont;
    }

    @Override
    public int getCount() {
        return listaFechamento.size();
    }

    @Override
    public Lista_fechamento getItem(int posicao) {
        return listaFechamento.get(posicao);
    }

    @Override
    public long getItemId(int posicao) {
        // getListCod supplies the row id, while the code column shows getPlanilha.
        return listaFechamento.get(posicao).getListCod();
    }

    @Override
    public View getView(int posicao, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.inflater_lista_fechamentos_realizados, viewGroup, false);

            // Backgrounds alternate by position, even rows white and odd rows light gray, so
            // position 2 is white and position 3 gray.
            if (posicao % 2 == 0) {
                view.setBackgroundColor(Color.WHITE);
            } else {
                view.setBackgroundColor(Color.LTGRAY);
            }
            // This reuses the ids of the justificativa row, so this layout must also define
            // txt_CodJust and txt_Descricao, or findViewById returns null and the next call fails.
            holder.txtCod = view.findViewById(R.id.txt_CodJust);
            holder.txtCod.setTextSize(tamFont);
            holder.txtCod.setTextColor(Color.BLACK);
            holder.txtDescricao = view.findViewById(R.id.txt_Descricao);
            holder.txtDescricao.setTextSize(tamFont);
            holder.txtDescricao.setTextColor(Color.BLACK);
            holder.txtDataGerado = view.findViewById(R.id.txt_DataGerado);
            holder.txtDataGerado.setTextSize(tamFont);
            holder.txtDataGerado.setTextColor(Color.BLACK);
            view.setTag(holder);
        } else {

            // Repainted on reuse because the recycled view may come from a row of the other
            // parity.
            if (posicao % 2 == 0) {
                view.setBackgroundColor(Color.WHITE);
            } else {
                view.setBackgroundColor(Color.LTGRAY);
            }

            holder = (ViewHolder) view.getTag();
        }
        Lista_fechamento item = listaFechamento.get(posicao);
        holder.txtCod.setText(item.getPlanilha() + "");
        // getDataGerado() must be non-null, since toString() is called on it before
        // Funcoes.formatDataBdEx formats it with first argument 1.
        holder.txtDataGerado.setText(Funcoes.formatDataBdEx(1, item.getDataGerado().toString()));
        // Funcoes.tipoFechamento receives the adapter's context together with the item's type
        // value and returns the text shown.
        holder.txtDescricao.setText(Funcoes.tipoFechamento(context, item.getTipoFechamento()));
        return view;
    }

    private class ViewHolder {
        TextView txtCod;
        TextView txtDescricao;
        TextView txtDataGerado;
    }
}
