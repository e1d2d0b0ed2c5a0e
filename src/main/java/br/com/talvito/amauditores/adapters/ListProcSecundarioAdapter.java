/*
 * Shows Proc_Secundario items in rows from inflater_pro_secundario, each with code, CihProcSec
 * text, quantity and a read-only checkbox. A row is inflated only when no recycled view is passed,
 * with its views cached in a ViewHolder tag. Every getView call rewrites all four views for the
 * position, including the checkbox state.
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
import br.com.talvito.amauditores.domain.Proc_Secundario;

import java.util.List;

public class ListProcSecundarioAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	protected List<Proc_Secundario> listaProcSecundario;
	private int tamFont;

	public ListProcSecundarioAdapter(Context c,
			List<Proc_Secundario> listaProcSecundario, int tamFont) {
		this.listaProcSecundario = listaProcSecundario;
		inflater = LayoutInflater.from(c);
		context = c;
		this.tamFont = tamFont;
	}

	@Override
	public int getCount() {
		return listaProcSecundario.size();
	}

	@Override
	public Proc_Secundario getItem(int posicao) {
		return listaProcSecundario.get(posicao);
	}

	@Override
	public long getItemId(int posicao) {
		// getIdProcSec is the row id, while the code column shows getCodProcSec.
		return listaProcSecundario.get(posicao).getIdProcSec();
	}

	@Override
	public View getView(int posicao, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.inflater_pro_secundario,
					viewGroup, false);

			// Even positions are white and odd ones light gray; position 4 gives white.
			if (posicao % 2 == 0) {
				view.setBackgroundColor(Color.WHITE);
			} else {
				view.setBackgroundColor(Color.LTGRAY);
			}
			holder.txtCod = view.findViewById(R.id.txt_CodProc);
			holder.txtCod.setTextSize(tamFont);
			holder.txtCod.setTextColor(Color.BLACK);
			holder.txtCihProc = view.findViewById(R.id.txt_CihProc);
			holder.txtCihProc.setTextSize(tamFont);
			holder.txtCihProc.setTextColor(Color.BLACK);
			holder.txtqtdProc = view.findViewById(R.id.txt_qtdProc);
			holder.txtqtdProc.setTextSize(tamFont);
			holder.txtqtdProc.setTextColor(Color.BLACK);
			holder.checkB = view.findViewById(R.id.checkBoxProc); // checkbox
			view.setTag(holder);
		} else {

			// Reset on reuse because the recycled row may still have the other parity's color.
			if (posicao % 2 == 0) {
				view.setBackgroundColor(Color.WHITE);
			} else {
				view.setBackgroundColor(Color.LTGRAY);
			}

			holder = (ViewHolder) view.getTag();
		}
		Proc_Secundario item = listaProcSecundario.get(posicao);
		holder.txtCod.setText(item.getCodProcSec() + "");
		holder.txtCihProc.setText(item.getCihProcSec());
		holder.txtqtdProc.setText(item.getQtdProcSec());
		// The box is checked only when gethExtraProcSec is exactly "1"; null or any other value
		// leaves it unchecked. Both branches are needed because a recycled row keeps its previous
		// check state.
		if ("1".equals(item.gethExtraProcSec())) {
			holder.checkB.setChecked(true);
		} else {
			holder.checkB.setChecked(false);
		}
		// Disabled so the box only displays the value and the user cannot toggle it.
		holder.checkB.setEnabled(false);

		return view;
	}

	private class ViewHolder {
		TextView txtCod, txtCihProc, txtqtdProc;
		CheckBox checkB;
	}
}
