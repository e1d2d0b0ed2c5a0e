package br.com.talvito.amauditores.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import br.com.talvito.amauditores.R;

import java.util.HashMap;
import java.util.List;

/**
 * Lista expansível da tela do paciente (evoluções, UTI e especialistas). Cada cabeçalho é uma
 * linha de texto e seus filhos são os textos guardados no mapa sob esse mesmo cabeçalho.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private List<String> listaCabecalho;
    private HashMap<String, List<String>> listaFilhos;

    public ExpandableListAdapter(Context context, List<String> listaCabecalho,
                                 HashMap<String, List<String>> listaFilhos) {
        this.inflater = LayoutInflater.from(context);
        this.listaCabecalho = listaCabecalho;
        this.listaFilhos = listaFilhos;
    }

    @Override
    public int getGroupCount() {
        return listaCabecalho.size();
    }

    @Override
    public int getChildrenCount(int grupo) {
        // Cabeçalho sem entrada no mapa fica sem filhos
        List<String> filhos = listaFilhos.get(listaCabecalho.get(grupo));
        return filhos == null ? 0 : filhos.size();
    }

    @Override
    public String getGroup(int grupo) {
        return listaCabecalho.get(grupo);
    }

    @Override
    public String getChild(int grupo, int filho) {
        return listaFilhos.get(listaCabecalho.get(grupo)).get(filho);
    }

    @Override
    public long getGroupId(int grupo) {
        return grupo;
    }

    @Override
    public long getChildId(int grupo, int filho) {
        return filho;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int grupo, boolean expandido, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        TextView txtCabecalho = view.findViewById(android.R.id.text1);
        txtCabecalho.setText(getGroup(grupo));
        txtCabecalho.setTextColor(Color.BLACK);
        txtCabecalho.setTypeface(null, Typeface.BOLD);
        return view;
    }

    @Override
    public View getChildView(int grupo, int filho, boolean ultimo, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.simple_list_item_1, parent, false);
        }
        // O layout compartilhado tem um TextView como raiz; o recuo separa o filho do cabeçalho
        TextView txtFilho = (TextView) view;
        txtFilho.setPadding(dp(view, 40), dp(view, 8), dp(view, 12), dp(view, 8));
        txtFilho.setText(getChild(grupo, filho));
        return view;
    }

    @Override
    public boolean isChildSelectable(int grupo, int filho) {
        // Precisa ser true para o OnChildClickListener da tela (editar / excluir)
        return true;
    }

    private static int dp(View view, int valor) {
        return (int) (valor * view.getResources().getDisplayMetrics().density + 0.5f);
    }
}
