/*
 * Shows a scrollable list of Pacientes and lets the user start a new record from a floating
 * button. A nested touch listener turns raw touches into tap and long-press callbacks on this
 * class. A tap opens the tapped item's details and stores its index in
 * MainActivity.ultposicaoFoco, which the list subclasses read to scroll back. The button's dialog
 * reads the app_convenios rows that have forms from the local database and starts the edit screen
 * with the chosen code. mList survives recreation through the saved-instance Bundle under the key
 * "mList".
 */
package br.com.talvito.amauditores.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.Telas.MainActivity;
import br.com.talvito.amauditores.Telas.Tela_CadEdit_Paciente;
import br.com.talvito.amauditores.Telas.Tela_Inf_Paciente;
import br.com.talvito.amauditores.adapters.PacAdapter;
import br.com.talvito.amauditores.domain.ListaPaciente;
import br.com.talvito.amauditores.domain.Pacientes;
import br.com.talvito.amauditores.extras.ConexaoAndroid;
import br.com.talvito.amauditores.interfaces.RecyclerViewOnClickListenerHack;

import java.util.ArrayList;
import java.util.List;

public class PacFragment extends Fragment implements RecyclerViewOnClickListenerHack, View.OnClickListener{

    /**
     * Rows shown by the adapter. It is null until restored from state or built by a subclass; this
     * class never builds it, so PacAdapter can receive null here.
     */
    protected List<Pacientes> mList;
    public RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Static, so every instance shares it. The OK handler reads it when clicked, not when the
     * dialog was built.
     */
    private static String[] items;
    protected FloatingActionButton fab;
    protected static final String TAG = "LOG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){

            // Key must match the one written in onSaveInstanceState.
            mList = savedInstanceState.getParcelableArrayList("mList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_inf_paciente, viewGroup, false);

        mRecyclerView = view.findViewById(R.id.rv_list);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager llm = (LinearLayoutManager)mRecyclerView.getLayoutManager();
                PacAdapter adapter = (PacAdapter)mRecyclerView.getAdapter();

                // Loads more once the last item is fully visible. With 20 rows the last position
                // is 19, and 19 + 1 == 20 triggers the load. With an empty list the method returns
                // -1, and -1 + 1 == 0 also matches; a null mList throws here.
                if(mList.size() == (llm.findLastCompletelyVisibleItemPosition() +1)){

                    // Type 1 is the same type Pac_Padrao_Fragment uses for its full list.
                    List<Pacientes> listArray = ListaPaciente.montagemListaPac(getActivity(), 1);

                    for(int i=0; i < listArray.size(); i++){
                        // mList.size() is read again for each item as the insert position.
                        adapter.addListItem(listArray.get(i), mList.size());
                    }
                }
            }
        });

        // This fragment is the callback, so taps reach onClickListener and long presses reach
        // onLongPressClickListener.
        mRecyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(), mRecyclerView, this));

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(llm);

        PacAdapter adapter = new PacAdapter(getActivity(), mList);

        mRecyclerView.setAdapter(adapter);

        setFloatingActionButton(view);

        return view;
    }

    public void setFloatingActionButton(View view){
        // Looks the button up in the host activity's layout, not in the fragment view, so the
        // activity must contain R.id.fab. Each call replaces the button's previous listener, so
        // the fragment that ran this last handles the click.
        fab = getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog(getActivity(), 0);
            }
        });
    }

    /**
     * Only tipo 0 builds and shows a dialog; any other value does nothing. The method returns null
     * in every case, so callers get no Dialog to keep.
     */
    public Dialog dialog(final Context ctx, int tipo){
        if(tipo == 0){
            // A one-element array lets the anonymous listeners change the chosen index while the
            // variable stays final. Its default of 0 matches the item checked at start, so
            // pressing OK without a tap picks the first row.
            final int[] iditem = new int[1];

            //PEGA OS CONVENIOS COM FORMULARIOS
            Cursor cTelasConv = ConexaoAndroid.executaSelect(ctx, "app_convenios",
                    new String[]{"Codigo", "Desc_Conv"},
                    new String[]{"INNER JOIN app_conv_form ON app_conv_form_convenio_id = app_convenios.Codigo"},
                    null,
                    "app_convenios.Codigo",
                    "app_convenios.Desc_Conv ASC");

            //PEGA QUANTIDADE PARA CRIAR O ARRAY DE CONVENIOS
            // items is static and filled with "Codigo - Desc_Conv" rows; it is empty when the
            // query returns no rows.
            items = new String[cTelasConv.getCount()];
            if (cTelasConv.getCount() > 0) {
                int i = 0;
                while (cTelasConv.moveToNext()) {
                    items[i] = cTelasConv.getString(cTelasConv.getColumnIndex("Codigo"))
                            + " - "
                            + cTelasConv.getString(cTelasConv.getColumnIndex("Desc_Conv"));

                    i++;
                }
            }

            // The cursor and database are closed before the dialog appears, because the listeners
            // only use items.
            cTelasConv.close();

            ConexaoAndroid.fechaBD();

            AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);

            // setCancelable(false) means a back press or an outside touch does not dismiss the
            // dialog; only OK or CANCELAR closes it.
            builder.setTitle("Selecione o Convênio desejado!")
                    .setCancelable(false)
                    .setIcon(R.drawable.convenio)
                    .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            iditem[0] = which;
                        }

                    })
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // With no rows, OK does nothing beyond closing the dialog.
                            if (items.length == 0) {
                                return;
                            }
                            String itemSelecionado = items[iditem[0]].toString();
                            // Cuts the code before " - ". For "12 - X", indexOf("-") is 3 and
                            // substring(0, 2) gives "12". A '-' inside the code part would make
                            // the cut happen early.
                            String codConv = itemSelecionado.substring(0, itemSelecionado.indexOf("-") -1);

                            Intent it = new Intent(ctx, Tela_CadEdit_Paciente.class);

                            Bundle bd = new Bundle();

                            bd.putString("CODCONVENIO", codConv);
                            // The edit screen receives the chosen code together with an empty
                            // CODPACIENTE.
                            bd.putString("CODPACIENTE", "");

                            it.putExtras(bd);

                            ctx.startActivity(it);
                        }
                    })
                    .setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    });

            builder.create().show();
        }


        return null;
    }

    @Override
    public void onClickListener(View view, int position) {
        // The export log lists fill no mList: a tap on their rows opens no patient.
        if (mList == null) {
            return;
        }

        Intent it = new Intent(getActivity(), Tela_Inf_Paciente.class);

        // The position comes from the RecyclerView child position, so mList must be in the same
        // order the adapter shows.
        it.putExtra("pacientes", mList.get(position));

        getActivity().startActivity(it);

        // Stored after starting the screen so a rebuilt list fragment can scroll back to this row.
        MainActivity.ultposicaoFoco = position;
    }

    @Override
    public void onLongPressClickListener(View view, int position) {
        Toast.makeText(getActivity(), "onLongPressClickListener(): " + position, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
    }

    /**
     * Static nested class, so it keeps no hidden reference to the fragment; it reaches the
     * fragment only through the callback passed in.
     */
    private static class RecyclerViewTouchListener implements RecyclerView.OnItemTouchListener{

        private Context mContext;
        private GestureDetector mGestureDetector;
        private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;

        public RecyclerViewTouchListener(Context c, final RecyclerView rv, RecyclerViewOnClickListenerHack rvoclh){
            mContext = c;
            mRecyclerViewOnClickListenerHack = rvoclh;

            mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener(){

                public void onLongPress(MotionEvent e){

                    super.onLongPress(e);

                    // Finds the row under the touch. A touch between rows gives null and is
                    // ignored.
                    View cv = rv.findChildViewUnder(e.getX(), e.getY());
                    if((cv != null) && (mRecyclerViewOnClickListenerHack != null)){

                        mRecyclerViewOnClickListenerHack.onLongPressClickListener(cv, rv.getChildPosition(cv));
                    }
                }

                public boolean onSingleTapUp(MotionEvent e){
                    View cv = rv.findChildViewUnder(e.getX(), e.getY());
                    if((cv != null) && (mRecyclerViewOnClickListenerHack != null)){

                        mRecyclerViewOnClickListenerHack.onClickListener(cv, rv.getChildPosition(cv));
                    }

                    // Returning true tells the detector that the tap was handled.
                    return true;
                }
            });
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean bln) {}

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {

            // Every event goes to the detector, and returning false lets RecyclerView keep
            // handling scrolling itself.
            mGestureDetector.onTouchEvent(event);

            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent event) {}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The cast needs mList to be an ArrayList or null; any other List type throws
        // ClassCastException.
        outState.putParcelableArrayList("mList", (ArrayList<? extends Parcelable>) mList);
    }
}
