/*
 * Adapts a list of Diagnostico_Doencas to rows from inflater_diagnostico_doenca, each showing the
 * item's getCodCid value and description. A row is inflated only when no recycled view is passed
 * in, with its text views cached in a ViewHolder tag. Each getView call refills them for the
 * requested position.
 */
package br.com.talvito.amauditores.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.domain.Diagnostico_Doencas;

import java.util.List;

public class ListDiagnosticoDoencasAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	protected List<Diagnostico_Doencas> listaDiagDoencas;
	private int tamFont;

	public ListDiagnosticoDoencasAdapter(Context c,
			List<Diagnostico_Doencas> listaDiagDoencas, int tamFont) {
		this.listaDiagDoencas = listaDiagDoencas;
		inflater = LayoutInflater.from(c);
		context = c;
		this.tamFont = tamFont;
	}

	@Override
	public int getCount() {
		return listaDiagDoencas.size();
	}

	@Override
	public Diagnostico_Doencas getItem(int posicao) {
		return listaDiagDoencas.get(posicao);
	}

	@Override
	public long getItemId(int posicao) {
		// Row ids come from getIdCid, while the row displays getCodCid.
		return listaDiagDoencas.get(posicao).getIdCid();
	}

	@Override
	public View getView(int posicao, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.inflater_diagnostico_doenca,
					viewGroup, false);

			// Even positions get a white background and odd ones light gray; for example, position
			// 5 is gray.
			if (posicao % 2 == 0) {
				view.setBackgroundColor(Color.WHITE);
			} else {
				view.setBackgroundColor(Color.LTGRAY);
			}
			holder.txtCodDiagDoenca = view
					.findViewById(R.id.txt_CodDiagDoenca);
			// Text size and black color are set once at inflation, and recycled rows keep them
			// because the same layout is reused.
			holder.txtCodDiagDoenca.setTextSize(tamFont);
			holder.txtCodDiagDoenca.setTextColor(Color.BLACK);
			holder.txtdescDiagDoenca = view
					.findViewById(R.id.txt_descDiagDoenca);
			holder.txtdescDiagDoenca.setTextSize(tamFont);
			holder.txtdescDiagDoenca.setTextColor(Color.BLACK);
			view.setTag(holder);
		} else {

			// The background is set again here because a reused view may carry the other parity's
			// color.
			if (posicao % 2 == 0) {
				view.setBackgroundColor(Color.WHITE);
			} else {
				view.setBackgroundColor(Color.LTGRAY);
			}

			holder = (ViewHolder) view.getTag();
		}
		Diagnostico_Doencas item = listaDiagDoencas.get(posicao);
		holder.txtCodDiagDoenca.setText(item.getCodCid() + "");
		holder.txtdescDiagDoenca.setText(item.getDescCid());
		return view;
	}

	private class ViewHolder {
		TextView txtCodDiagDoenca, txtqtdProc, txtdescDiagDoenca;
		CheckBox checkB;
	}
}
